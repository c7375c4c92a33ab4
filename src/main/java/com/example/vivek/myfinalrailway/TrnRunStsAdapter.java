/*
 * Feeds a list of TrnRunSts into a ListView. The count and items come straight from the list
 * passed to the constructor, and each item's id is its position. getView builds a row view and
 * copies the item's text fields into it. It marks rows for stations not yet reached with a
 * different track background.
 */
package com.example.vivek.myfinalrailway;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class TrnRunStsAdapter extends BaseAdapter {

    private Context mContext;
    private List<TrnRunSts> mTTrnRunSts;

    public TrnRunStsAdapter(Context context, List<TrnRunSts> aTrnRunSts ) {
        mContext = context;
        // The list reference is kept as given, so later changes to that list appear the next time
        // the ListView asks for rows.
        this.mTTrnRunSts = aTrnRunSts;
    }

    @Override
    public int getCount() {
        return mTTrnRunSts.size();
    }

    @Override
    public Object getItem(int position) {
        return mTTrnRunSts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, because the id stored in each TrnRunSts is the same for
        // every row built by TrainRunningStatus.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // inflate the layout for each list row
        View view = View.inflate(mContext, R.layout.trainrunningstatus, null);

        // get the control view which is to be modified
        TextView imgView = (TextView) view.findViewById(R.id.img1);

        TextView days = (TextView) view.findViewById(R.id.days);
        TextView stationName = (TextView) view.findViewById(R.id.stationName);
        TextView viewSchActArrival = (TextView) view.findViewById(R.id.viewSchActArrival);
        TextView viewSchActDeparture = (TextView) view.findViewById(R.id.viewSchActDeparture);

        TextView valueSchActArrival = (TextView) view.findViewById(R.id.valueSchActArrival);
        TextView valueSchActDeparture = (TextView) view.findViewById(R.id.valueSchActDeparture);

        TextView viewDistance = (TextView) view.findViewById(R.id.distance);
        TextView status = (TextView) view.findViewById(R.id.status);

        // set the data for each row
        days.setText(mTTrnRunSts.get(position).getDays());
        stationName.setText(mTTrnRunSts.get(position).getStationName());
        viewSchActArrival.setText(mTTrnRunSts.get(position).getViewSchActArrival());
        viewSchActDeparture.setText(mTTrnRunSts.get(position).getViewSchActDeparture());

        valueSchActArrival.setText(mTTrnRunSts.get(position).getValueSchActArrival());
        valueSchActDeparture.setText(mTTrnRunSts.get(position).getValueSchActDeparture());

        viewDistance.setText(mTTrnRunSts.get(position).getDistance());
        status.setText(mTTrnRunSts.get(position).getStatus());

        // Only rows whose flag is exactly "true" keep the layout's default background on img1; all
        // other rows get the trackno drawable. Because fetchApiData may set the flag from later
        // stations, a skipped stop before a reached one also keeps the default.
        if(!mTTrnRunSts.get(position).getHasArrived().equals("true")) {
            imgView.setBackgroundResource(R.drawable.trackno);
        }

        // The tag holds the item's id, which is 1 for every row built by TrainRunningStatus.
        view.setTag(mTTrnRunSts.get(position).getId());
        return view;
    }
}
