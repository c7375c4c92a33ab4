/*
 * Turns a list of PnrDetailPass items into list-view rows, one row per item, in list order. Each
 * row is inflated from the pnrdetail layout and filled with that item's passenger number, current
 * status and booking status. The item's id is stored as the row's tag.
 */
package com.example.vivek.myfinalrailway;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class PnrDetailPassAdapter extends BaseAdapter
{

    private Context mContext;
    private List<PnrDetailPass> mPnrDeatilPass;

    public PnrDetailPassAdapter(Context context, List<PnrDetailPass> pnrDeatilPass)
    {
        mContext = context;
        mPnrDeatilPass = pnrDeatilPass;
    }

    @Override
    public int getCount()
    {
        return mPnrDeatilPass.size();
    }

    @Override
    public Object getItem(int i)
    {
        return mPnrDeatilPass.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The position is the id, so ids follow list order and not the items' own ids.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // A new row is inflated on every call and the passed-in view is not reused, so nothing
        // from an earlier row carries over.
        View v = View.inflate(mContext,R.layout.pnrdetail,null);
        TextView passengerNo = (TextView) v.findViewById(R.id.passengerNo);
        TextView currentStatus = (TextView) v.findViewById(R.id.currentStatus);
        TextView bookingStatus = (TextView) v.findViewById(R.id.bookingStatus);

        passengerNo.setText(mPnrDeatilPass.get(i).getPassengerNo());
        currentStatus.setText(mPnrDeatilPass.get(i).getCurrentStatus());
        bookingStatus.setText(mPnrDeatilPass.get(i).getBookingStatus());
        v.setTag(mPnrDeatilPass.get(i).getId());

        return v;

    }
}
