/*
 * Shows pending team invites, one row per invited user with a name line and an email line.
 * getCount follows the list size directly, so the list must not be null. Every row is inflated
 * fresh and stretched to at least the stored screen width.
 */
package com.quavavo.viewadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.model.TeamInviteModel;
import com.quavavo.utilities.Constants;

import java.util.List;

public class PendingInvitesListAdapter extends BaseAdapter{
    List<TeamInviteModel.UserDetail> listPendingInvites;
    private Context mContext;

    public PendingInvitesListAdapter(DashBoardActivity activity, List<TeamInviteModel.UserDetail> listInvitations) {
        this.mContext = activity;
        this.listPendingInvites = listInvitations;

    }

    @Override
    public int getCount() {
        return listPendingInvites.size();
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
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_item_pending_invites,null);

        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayoutPendingInvitesListItem);
        // Forces the row to be at least Constants.SCREEN_WIDTH pixels wide, whatever width the
        // layout declares.
        relativeLayout.setMinimumWidth(Constants.SCREEN_WIDTH);

        TextView textViewListNamePendingInvites = (TextView) view.findViewById(R.id.textViewListNamePendingInvites);
        TextView textViewListEmailPendingInvites = (TextView) view.findViewById(R.id.textViewListEmailPendingInvites);

        // Guards the lookup; with an empty list the inflated row is returned with the layout's
        // default text.
        if (!listPendingInvites.isEmpty()) {
            TeamInviteModel.UserDetail mInviteModel = listPendingInvites.get(position);

            // A missing name part becomes a single space, so a null first name and last name "Lee"
            // give "  Lee" rather than the text null.
            String firstName = mInviteModel.getFirstname() == null ? " " : mInviteModel.getFirstname();
            String lastName = mInviteModel.getLastname() == null ? " " : mInviteModel.getLastname();
            String name = firstName + " " + lastName;
            String email = mInviteModel.getEmail();

            if (name != null) {
                textViewListNamePendingInvites.setText(name);
            }

            // Email is set only when present, leaving the layout's text otherwise.
            if (email != null) {
                textViewListEmailPendingInvites.setText(email);
            }
        }

        return view;
    }
}
