/*
 * Shows team invites as rows of name and email, one per user in the list. A null list counts as
 * zero rows. Each row is inflated fresh and stretched to at least the stored screen width.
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

public class TeamInvitesListAdapter extends BaseAdapter {
    private DashBoardActivity mContext;
    private List<TeamInviteModel.UserDetail> listConnections;

    public TeamInvitesListAdapter(DashBoardActivity activity, List<TeamInviteModel.UserDetail> listConnections) {
        this.mContext = activity;
        this.listConnections = listConnections;
    }

    @Override
    public int getCount() {
        // A null list reports no rows, so getView is not asked for any.
        return listConnections != null ? listConnections.size() : 0;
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
        View view = inflater.inflate(R.layout.list_item_team_invites, null);

        RelativeLayout linearLayoutTeamInvitesListItem = (RelativeLayout) view
                .findViewById(R.id.linearLayoutTeamInvitesListItem);
        // Widens the row to at least Constants.SCREEN_WIDTH pixels, whatever the layout declares.
        linearLayoutTeamInvitesListItem.setMinimumWidth(Constants.SCREEN_WIDTH);
        TextView textViewListNameTeamInvites = (TextView) view.findViewById(R.id.textViewListNameTeamInvites);
        TextView textViewListEmailTeamInvites = (TextView) view.findViewById(R.id.textViewListEmailTeamInvites);

        // Joins first and last name with one space, e.g. "Ann" and "Lee" give "Ann Lee"; string
        // concatenation writes a null part as the text null.
        String name = listConnections.get(position).getFirstname() + " "
                + listConnections.get(position).getLastname();
        String email = listConnections.get(position).getEmail();

        textViewListNameTeamInvites.setText(name);
        textViewListEmailTeamInvites.setText(email);
        return view;
    }
}
