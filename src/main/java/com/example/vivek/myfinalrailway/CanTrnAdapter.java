/*
 * Supplies rows for the cancelled-trains list. For each position it inflates the cancelledtrain
 * layout and fills five text views from the CanTrn at that position.
 */
package com.example.vivek.myfinalrailway;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CanTrnAdapter extends BaseAdapter {
	/**
	 * Holds the list that was passed to the constructor; this class makes no copy of it.
	 */
	private List<CanTrn> mCanTrn;

	private Context mContext;

	public CanTrnAdapter(Context mContext, List<CanTrn> mCanTrn) {
		this.mContext = mContext;
		this.mCanTrn = mCanTrn;

	}

	@Override
	public int getCount() {

		return mCanTrn.size();
	}

	@Override
	public Object getItem(int position) {

		return mCanTrn.get(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new row is inflated on every call, and the recycled view passed in is ignored.
		view = View.inflate(mContext, R.layout.cancelledtrain, null);

		TextView mTrainName = (TextView) view.findViewById(R.id.trainName);
		TextView mFromStation = (TextView) view.findViewById(R.id.fromStation);
		TextView mToStation = (TextView) view.findViewById(R.id.toStation);
		TextView mStartDate = (TextView) view.findViewById(R.id.startDate);
		TextView mTrainType = (TextView) view.findViewById(R.id.trainType);

		mTrainName.setText(mCanTrn.get(position).getTrainName());
		mFromStation.setText(mCanTrn.get(position).getSourceStn());
		mToStation.setText(mCanTrn.get(position).getDestStn());
		mStartDate.setText(mCanTrn.get(position).getStartDate());
		mTrainType.setText(mCanTrn.get(position).getTrainType());

		// The tag is the item's id; CancelledTrain creates every item with id 1.
		view.setTag(mCanTrn.get(position).getId());

		return view;
	}

	@Override
	public long getItemId(int position) {

		// The row position itself serves as the item id.
		return position;
	}
}
