/*
 * doInBackground reads name and email rows from the contacts Email table through
 * getPhoneContactList, with one row per email address. It splits each name at its last space into
 * first and last name, wraps each in a TeamInvitesContactModel and sorts them by last name,
 * ignoring case. onPostExecute then reports either the non-empty list or a no-data message.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.Email;

import com.quavavo.R;
import com.quavavo.model.ContactModel;
import com.quavavo.model.TeamInvitesContactModel;
import com.quavavo.model.TeamRoasterDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the phone's contacts that have an email, through the contacts provider; no server.
 * The task gives them sorted by last name (the display name's last word).
 */
public class GetPhoneContactsTask extends AsyncTask<Void, Void, List<TeamInvitesContactModel>> {

	public interface GetPhoneContactsTaskListener {
		void onResponseReceived(List<TeamInvitesContactModel> listTeamInviteContactModels);

		void onErrorReceived(String message);
	}

	private Context mContext;
	private GetPhoneContactsTaskListener mListener;

	public GetPhoneContactsTask(Context mContext, GetPhoneContactsTaskListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	/** Name and email of each contact email; null when the contacts can't be read. */
	public List<ContactModel> getPhoneContactList(Context context) {
		List<ContactModel> list = new ArrayList<ContactModel>();
		Cursor cursor;
		try {
			cursor = context.getContentResolver().query(Email.CONTENT_URI,
					new String[] { Email.DISPLAY_NAME_PRIMARY, Email.ADDRESS }, null, null, null);
		} catch (SecurityException e) {
			return null;
		}
		if (cursor == null) {
			return null;
		}
		while (cursor.moveToNext()) {
			ContactModel contact = new ContactModel();
			// A null display name becomes empty, so the name splitting below never sees null.
			contact.setName(cursor.getString(0) != null ? cursor.getString(0).trim() : "");
			contact.setEmail(cursor.getString(1));
			list.add(contact);
		}
		cursor.close();
		return list;
	}

	@Override
	protected List<TeamInvitesContactModel> doInBackground(Void... params) {
		List<ContactModel> contacts = getPhoneContactList(mContext);
		if (contacts == null) {
			return null;
		}
		List<TeamInvitesContactModel> list = new ArrayList<TeamInvitesContactModel>();
		for (ContactModel contact : contacts) {
			TeamRoasterDataModel.DetailsModel user = new TeamRoasterDataModel().new DetailsModel();
			// "Mary Ann Lee" gives first name "Mary Ann" and last name "Lee". "Cher" has no space
			// (-1), so the first name is empty and the last name is the whole name; an empty name
			// gives two empty parts.
			int space = contact.getName().lastIndexOf(' ');
			user.setFirstname(space > 0 ? contact.getName().substring(0, space) : "");
			user.setLastname(contact.getName().substring(space + 1));
			user.setEmail(contact.getEmail());
			TeamInvitesContactModel model = new TeamInvitesContactModel();
			model.setUser(user);
			list.add(model);
		}
		Collections.sort(list, new Comparator<TeamInvitesContactModel>() {
			@Override
			public int compare(TeamInvitesContactModel a, TeamInvitesContactModel b) {
				return a.getUser().getLastname().compareToIgnoreCase(b.getUser().getLastname());
			}
		});
		return list;
	}

	@Override
	protected void onPostExecute(List<TeamInvitesContactModel> result) {
		// An empty contact list is reported like a failure, with the same no-data message.
		if (result != null && result.size() > 0) {
			mListener.onResponseReceived(result);
		} else {
			mListener.onErrorReceived(mContext.getString(R.string.no_data_is_present));
		}
	}
}
