/*
 * Feeds a list of LiveStation items to a ListView. The count and items come straight from the
 * list, and each row is inflated from the livestation layout and filled with one item's seven
 * strings.
 */
package com.example.vivek.myfinalrailway;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class LiveStationAdapter extends BaseAdapter {
    private Context mContext;
    private List<LiveStation> mLiveStation;

    /**
     * The list is kept by reference, not copied, so later changes to it appear in rows the
     * ListView asks for afterwards.
     */
    public LiveStationAdapter(Context context, List<LiveStation> LiveStation) {
        mContext = context;
        mLiveStation = LiveStation;
    }

    @Override
    public int getCount() {
        return mLiveStation.size();
    }

    @Override
    public Object getItem(int position) {
        return mLiveStation.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, not LiveStation.getId.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row from the layout and fills it from the item at position.
        View view = View.inflate(mContext, R.layout.livestation, null);

        TextView trainName = (TextView) view.findViewById(R.id.trainName);
        TextView viewSchActArrival = (TextView) view.findViewById(R.id.viewSchActArrival);
        TextView viewSchActDeparture = (TextView) view.findViewById(R.id.viewSchActDeparture);
        TextView valueSchActArrival = (TextView) view.findViewById(R.id.valueSchActArrival);
        TextView valueSchActDeparture = (TextView) view.findViewById(R.id.valueSchActDeparture);

        TextView delayArr = (TextView) view.findViewById(R.id.delayArr);
        TextView delayDept = (TextView) view.findViewById(R.id.delayDept);



        trainName.setText(mLiveStation.get(position).getTrainName());
        viewSchActArrival.setText(mLiveStation.get(position).getViewSchActArrival());
        viewSchActDeparture.setText(mLiveStation.get(position).getViewSchActDeparture());
        valueSchActArrival.setText(mLiveStation.get(position).getValueSchActArrival());
        valueSchActDeparture.setText(mLiveStation.get(position).getValueSchActDeparture());
        delayArr.setText(mLiveStation.get(position).getDelayArr());
        delayDept.setText(mLiveStation.get(position).getDelayDept());

        // The item's id is stored as the row tag, boxed as an Integer.
        view.setTag(mLiveStation.get(position).getId());

        return view;
    }
}
