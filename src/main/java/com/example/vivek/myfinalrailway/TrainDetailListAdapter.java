/*
 * Adapts a list of train search results into list rows and gives each row an options button. The
 * button opens a popup menu. Each menu choice copies that row's values into static fields on the
 * fare enquiry, seat availability or route activity class, then starts that activity. No intent
 * extras are used, so those static fields are the only channel between the row and the screen it
 * opens. The list is held by reference, and every adapter method reads from it at call time.
 */
package com.example.vivek.myfinalrailway;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class TrainDetailListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so changes the caller makes to the list show up the next time
     * the list view asks for counts or rows.
     */
    private List<TrainDetailList> mTrainDetailList;
    private Context mContext;

    public TrainDetailListAdapter(Context context, List<TrainDetailList> trainDetailList) {
        mContext = context;
        mTrainDetailList = trainDetailList;
    }

    @Override
    public int getCount() {
        return mTrainDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTrainDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so a row's id shifts if the list is reordered or items are
        // inserted before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view;

        // A new row view is inflated on every call; convertView is never reused, so each row gets
        // its own listeners bound to its own position.
        view = inflater.inflate(R.layout.traindetaillist, null);

        TextView trainName = (TextView) view.findViewById(R.id.trainName);
        TextView fromStation = (TextView) view.findViewById(R.id.fromStation);
        TextView deptTime = (TextView) view.findViewById(R.id.deptTime);
        TextView toStation = (TextView) view.findViewById(R.id.toStation);
        TextView arrTime = (TextView) view.findViewById(R.id.arrTime);
        TextView travelTime = (TextView) view.findViewById(R.id.travelTime);
        TextView runningDays = (TextView) view.findViewById(R.id.runningDays);



        // The title combines number and name with one space, for example "12345 Some Express"; the
        // same format is handed to the other screens below.
        trainName.setText(mTrainDetailList.get(position).getTrainNo() + " " + mTrainDetailList.get(position).getTrainName());
        fromStation.setText(mTrainDetailList.get(position).getFromStation());
        deptTime.setText(mTrainDetailList.get(position).getDeptTime());
        toStation.setText(mTrainDetailList.get(position).getToStation());
        arrTime.setText(mTrainDetailList.get(position).getArrTime());
        travelTime.setText(mTrainDetailList.get(position).getTravelTime());
        runningDays.setText(mTrainDetailList.get(position).getRunningDays());

        final Button btnOption = (Button) view.findViewById(R.id.btnOption);
        btnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh popup is built on every tap and anchored to this row's button, so it
                // appears beside the row that was tapped.
                PopupMenu popup = new PopupMenu(mContext, btnOption);
                popup.inflate(R.menu.option_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String fromStn;
                        String toStn;
                        switch (item.getItemId()) {
                            case R.id.menu_item_fare_enquiry:
                                // The station text is reshaped by turning "(" into "-" and ")"
                                // into a space, then trimming; for example "CITY (ABC)" becomes
                                // "CITY -ABC " and then "CITY -ABC".
                                fromStn = mTrainDetailList.get(position).getFromStation().replace('(', '-').replace(')', ' ').trim();
                                toStn = mTrainDetailList.get(position).getToStation().replace('(', '-').replace(')', ' ').trim();
                                // These static fields are set before the activity starts because
                                // the intent below carries no extras. The fields are the only way
                                // the selected train, stations and journey date reach the fare
                                // screen.
                                FareEnquiry.calledValueTrainNo = mTrainDetailList.get(position).getTrainNo()+" "+mTrainDetailList.get(position).getTrainName();
                                FareEnquiry.calledValueFromStn = fromStn;
                                FareEnquiry.calledValueToStn = toStn;
                                FareEnquiry.calledJournetDt = mTrainDetailList.get(position).getJourneyDate();

                                Toast.makeText(mContext, "Getting Fare Details..", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(mContext, FareEnquiry.class);
                                // Starting an activity from a context that may not be an Activity
                                // requires FLAG_ACTIVITY_NEW_TASK, so the flag keeps startActivity
                                // from failing when the adapter holds an application context.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                                break;
                            case R.id.menu_item_seat_avail:
                                fromStn = mTrainDetailList.get(position).getFromStation().replace('(', '-').replace(')', ' ');
                                toStn = mTrainDetailList.get(position).getToStation().replace('(', '-').replace(')', ' ').trim();
                                SeatAvailability.calledValueTrainNo = mTrainDetailList.get(position).getTrainNo()+" "+mTrainDetailList.get(position).getTrainName();
                                SeatAvailability.calledValueFromStn = fromStn;
                                SeatAvailability.calledValueToStn = toStn;
                                SeatAvailability.calledJournetDt = mTrainDetailList.get(position).getJourneyDate();

                                Toast.makeText(mContext, "Getting seat availability..", Toast.LENGTH_SHORT).show();

                                Intent intent1 = new Intent(mContext, SeatAvailability.class);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent1);
                                break;
                            case R.id.menu_item_train_route:
                                // TrainNoDetails reads this field in onCreate. When it is
                                // non-blank, that screen hides its search controls and looks up
                                // the route at once.
                                TrainNoDetails.calledValueTrainNo = mTrainDetailList.get(position).getTrainNo()+" "+mTrainDetailList.get(position).getTrainName();

                                Toast.makeText(mContext, "Fetching route details..", Toast.LENGTH_SHORT).show();
                                Intent intent2 = new Intent(mContext, TrainNoDetails.class);
                                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent2);
                                break;
                        }
                        // Returning false reports the menu click as not consumed; the activity has
                        // already been started by then.
                        return false;
                    }
                });
                popup.show(); //showing popup menu
            }
        });

        // The row is tagged with the item's own id, which is separate from the position-based
        // getItemId.
        view.setTag(mTrainDetailList.get(position).getId());
        return view;
    }
}
