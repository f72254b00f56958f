/*
 * Builds one row per pending connection request, showing the requester's name and email next to an
 * approve checkbox. The adapter works on the list passed in and writes the checkbox state straight
 * into each UserDetail's checked flag, then hands the whole list to a FragmentConnectionRequests
 * instance that the adapter itself creates. Because the listener is attached before the saved
 * state is applied to the checkbox, restoring the state also fires the listener and pushes the
 * list again.
 */
package com.quavavo.viewadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.fragments.teaminvites.FragmentConnectionRequests;
import com.quavavo.model.TeamInviteModel;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;

import java.util.List;

/**This class provides views for list items. It also sets-up the data in the views*/
public class ConnectionRequestsListAdapter extends BaseAdapter
{
	private static final String TAG = "ConnectionRequestsListAdapter";
	private LayoutInflater inflater;
	/**
	 * Holds the entry of the row that was bound most recently; it is overwritten on every getView
	 * call, so it only describes the last row drawn.
	 */
	private TeamInviteModel.UserDetail connectionRequest;
	private Context mContext;
	private List<TeamInviteModel.UserDetail> listConnectionRequests;
	/**
	 * A separate FragmentConnectionRequests built in the constructor; every checkbox change sends
	 * the full list to this instance's updateListRequestModel.
	 */
	private FragmentConnectionRequests mConnectionRequests;
	
	public ConnectionRequestsListAdapter(final DashBoardActivity mContext, final List<TeamInviteModel.UserDetail> listConnectionRequests)
	{
		this.mContext = mContext;
		this.listConnectionRequests = listConnectionRequests;
		mConnectionRequests = new FragmentConnectionRequests();
		inflater = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}
	
	@Override
	public int getCount()
	{
			// No null check here, so the list handed to the constructor must not be null.
			return listConnectionRequests.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A final copy of the position, so the anonymous listener below can capture it and update
		// the matching model entry.
		final int checkedPosition = position;
		//inflate layout
		//assign view obj of layout to views
		final View view = inflater.inflate(R.layout.list_item_connection_requests, null);
		
		final RelativeLayout relativeLayoutConnectionRequestsListItem = (RelativeLayout)view.findViewById(R.id.linearLayoutConnectionRequestsListItem);		
		// Forces each row to be at least as wide as the value held in Constants.SCREEN_WIDTH.
		relativeLayoutConnectionRequestsListItem.setMinimumWidth(Constants.SCREEN_WIDTH);
		
		final TextView textViewListNameConnectionRequests = (TextView)view.findViewById(R.id.textViewListNameConnectionRequests);
		final TextView textViewListEmailConnectionRequests = (TextView)view.findViewById(R.id.textViewListEmailConnectionRequests);
		final CheckBox checkBoxApprove = (CheckBox)view.findViewById(R.id.checkBoxApprove);
		
		// Attached before setChecked is called further down, so binding a checked entry fires this
		// once and writes the same true value back.
		checkBoxApprove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//get data from data model and set in the views
				LogUtils.LOGV(TAG, "check box clicked "+buttonView.getId()+"::::"+isChecked+":::::"+checkedPosition);				
				if (isChecked) {
					//set the model
					listConnectionRequests.get(checkedPosition).setChecked(true);
				}else{
					//set the model
					listConnectionRequests.get(checkedPosition).setChecked(false);
				}
				// Runs on every toggle, including those caused by binding, so the fragment
				// instance always receives the list after the flag has been updated.
				mConnectionRequests.updateListRequestModel(listConnectionRequests);
			}
		});
		
		// The name is built from parts: first name and last name joined by a space when both are
		// valid, e.g. "Ana" and "Silva" give "Ana Silva", while an invalid first name with "Silva"
		// gives " Silva" with a leading space.
		StringBuilder name = new StringBuilder();
		String email;
		// When the list is empty getCount returns 0 and no rows are asked for, so this guard only
		// matters if the list is emptied between a count and a bind.
		if(!listConnectionRequests.isEmpty()){
			connectionRequest = listConnectionRequests.get(position);
			
			if(HelperClass.isValidString(connectionRequest.getFirstname())){
				name.append(connectionRequest.getFirstname());
			}
			if(HelperClass.isValidString(connectionRequest.getLastname())){
				name.append(" ").append(connectionRequest.getLastname());
			}
			
			email = connectionRequest.getEmail();
			
			textViewListNameConnectionRequests.setText(name.toString());
			textViewListEmailConnectionRequests.setText(email);
			
			// Both branches set the box explicitly, so the view always shows the model's flag for
			// this position.
			if(listConnectionRequests.get(position).isChecked()){
				checkBoxApprove.setChecked(true);
			}else{
				checkBoxApprove.setChecked(false);
			}
		}
		
		/**Return view*/		
		return view;
	}
	
}
