/*
 * Turns a list of SeatAvail items into list-view rows, one row per item, in list order. Each row
 * is inflated from the seatavailability layout and shows the item's date and status, and the
 * item's id is stored as the row's tag.
 */
package com.example.vivek.myfinalrailway;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class SeatAvailAdapter extends BaseAdapter
{

    private Context mContext;
    private List<SeatAvail> mSeatAvail;
    public SeatAvailAdapter(Context context, List<SeatAvail> seatAvail)
    {
        mContext   = context;
        mSeatAvail = seatAvail;
    }

    @Override
    public int getCount()
    {
        return mSeatAvail.size();
    }

    @Override
    public Object getItem(int i)
    {
        return mSeatAvail.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // A new row is inflated on every call and the passed-in view is not reused.
        View v = View.inflate(mContext,R.layout.seatavailability,null);
        TextView date = (TextView) v.findViewById(R.id.date);
        TextView status = (TextView) v.findViewById(R.id.status);
        date.setText(mSeatAvail.get(i).getDate());
        status.setText(mSeatAvail.get(i).getStatus());
        // The item's own id goes in the tag, while getItemId returns only the position.
        v.setTag(mSeatAvail.get(i).getId());

        return v;
    }
}
