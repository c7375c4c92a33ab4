/*
 * Adapts a list of route stops into read-only list rows. Each row shows the day, station name,
 * arrival and departure times and distance for one stop. TrainNoDetails fills the list from a
 * parsed route response. Rows have no click handling.
 */
package com.example.vivek.myfinalrailway;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class TrainDetailRouteAdapter extends BaseAdapter {
    private List<TrainDetailRoute> mTrainDetailRoute;
    private Context mContext;

    public TrainDetailRouteAdapter(Context mContext, List<TrainDetailRoute> mTrainDetailRoute) {
        this.mContext = mContext;
        this.mTrainDetailRoute = mTrainDetailRoute;
    }

    @Override
    public int getCount() {
        return mTrainDetailRoute.size();
    }

    @Override
    public Object getItem(int position) {
        return mTrainDetailRoute.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call with no parent and convertView is ignored, so each
        // call returns a fresh view.
        View view = View.inflate(mContext, R.layout.traindetailroute,null);

        TextView days = (TextView) view.findViewById(R.id.days);
        TextView stationName = (TextView) view.findViewById(R.id.stationName);
        TextView arrTime = (TextView) view.findViewById(R.id.arrTime);
        TextView deptTime = (TextView) view.findViewById(R.id.deptTime);
        TextView distance = (TextView) view.findViewById(R.id.distance);

        // All values are passed to setText as they are stored, so the route list shows the
        // response's own strings unchanged.
        days.setText(mTrainDetailRoute.get(position).getDays());
        stationName.setText(mTrainDetailRoute.get(position).getStationName());
        arrTime.setText(mTrainDetailRoute.get(position).getArrTime());
        deptTime.setText(mTrainDetailRoute.get(position).getDeptTime());
        distance.setText(mTrainDetailRoute.get(position).getDistance());

        view.setTag(mTrainDetailRoute.get(position).getId());
        return view;
    }
}
