/*
 * Builds rows for team-invite contacts, each showing a first name, a last name and a tick that
 * marks whether the contact is selected. Rows are recycled through convertView, and the tick is
 * driven only by each model's checked flag, so selection is changed elsewhere and shown here on
 * the next bind.
 */
package com.quavavo.viewadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavo.R;
import com.quavavo.model.TeamInvitesContactModel;

import java.util.List;

/**
 * List Adapter for Team Invite Contacts
 *
 */
public class ContactListAdapter extends BaseAdapter implements View.OnClickListener 
{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<TeamInvitesContactModel> listTeamInviteContactModel;
	
	public ContactListAdapter(final Context mContext , final List<TeamInvitesContactModel> listTeamInviteContactModel) {
		this.mContext = mContext;
		this.listTeamInviteContactModel = listTeamInviteContactModel;
		mInflater = LayoutInflater.from(this.mContext);
	}
	
	/**
	 * Replaces the backing list without notifying the ListView; the caller must trigger a refresh
	 * to show the new data.
	 */
	public void setListTeamInviteContactModels(List<TeamInvitesContactModel> listTeamInviteContactModels) {
		this.listTeamInviteContactModel = listTeamInviteContactModels;
	}
	
	@Override
	public int getCount() {
		// The list must not be null; a null list throws when the ListView asks for the count.
		return listTeamInviteContactModel.size();
	}

	@Override
	public Object getItem(int position) {
		return listTeamInviteContactModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so ids are not stable if the list is reordered or
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		// Recycles a row view when the ListView supplies one, so only as many rows are inflated as
		// fit on screen.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.list_item_team_invites_contacts, null);
		}
		
		final TextView textViewContactFirstName = (TextView) convertView.findViewById(R.id.textViewContactFirstName);		
		final TextView textViewContactLastName = (TextView) convertView.findViewById(R.id.textViewContactLastName);
		final ImageView imageViewTick = (ImageView) convertView.findViewById(R.id.imageViewTick);
		
		// Both branches set visibility because a recycled row still carries the tick state of the
		// contact it showed before; INVISIBLE keeps the tick's space so names stay aligned.
		if(listTeamInviteContactModel.get(position).isChecked()) {
			imageViewTick.setVisibility(View.VISIBLE);
		}else{
			imageViewTick.setVisibility(View.INVISIBLE);
		}
		
		textViewContactFirstName.setText(listTeamInviteContactModel.get(position).getUser().getFirstname());
		textViewContactLastName.setText(listTeamInviteContactModel.get(position).getUser().getLastname());

		return convertView;
	}

	@Override
	public void onClick(View v) {
			
	}
	
		
}
