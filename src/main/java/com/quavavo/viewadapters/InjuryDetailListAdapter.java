/*
 * Shows a fixed array of injury-detail strings, one row per string, each with an optional forward
 * arrow. A flag passed to the constructor decides whether the arrow stays visible or is removed
 * from the row layout.
 */
package com.quavavo.viewadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.customviews.TextViewPlus;

public class InjuryDetailListAdapter extends BaseAdapter{

	private DashBoardActivity mContext;
	private String[] stringArrayInjuryDetailList ;
	/**
	 * Defaults to true but is always overwritten by the constructor argument.
	 */
	private boolean isForwardSignPresent=true;
	
	public InjuryDetailListAdapter(final DashBoardActivity mActivity, final String[] stringArrayInjuryDetails, boolean isForwardSignPresent) {
		this.mContext = mActivity;
		this.stringArrayInjuryDetailList = stringArrayInjuryDetails;	
		this.isForwardSignPresent=isForwardSignPresent;
	}
			
	@Override
	public int getCount() {
		// The array must not be null, since its length is read directly.
		return stringArrayInjuryDetailList.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		final View view = inflater.inflate(R.layout.list_item_injury_report, null);
		final TextViewPlus textViewInjuryItem = (TextViewPlus) view.findViewById(R.id.textViewInjuryItem);
		
		// GONE removes the arrow from the layout, so the text can take the arrow's space, rather
		// than leaving a blank gap as INVISIBLE would.
		if(!isForwardSignPresent){
			ImageView forwardSign=(ImageView)view.findViewById(R.id.imageViewForwardSign);
			forwardSign.setVisibility(View.GONE);
		}
				
		// The row text is the array entry at this position, e.g. position 2 shows the third
		// string.
		textViewInjuryItem.setText(stringArrayInjuryDetailList[position]);
		
		return view;
	}
}
