/*
 * Builds search-result rows for teams, each showing the team name, the coach's name and email, and
 * a rounded team logo. The image options are built once in the constructor, and each getView call
 * inflates a fresh row, reads the TeamModel at that position and hands the logo URL to the shared
 * ImageLoader.
 */
package com.quavavo.viewadapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavavo.R;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.model.TeamModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class FindTeamListAdapter extends BaseAdapter{
	
	private static final String TAG = "FindTeamListAdapter";
	private Activity mContext;
	private List<TeamModel> listTeamModels;	
	private String strSearchText;
	private DisplayImageOptions options;
	
	public FindTeamListAdapter(final Activity mContext, final List<TeamModel> listTeams) {
		this.mContext = mContext;
		this.listTeamModels = listTeams;
		// Rounded corners use the team_logo_size dimension as the radius; images are cached in
		// memory and on disc, and RGB_565 uses two bytes per pixel with no alpha channel.
		options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(mContext.getResources().getDimensionPixelSize(R.dimen.team_logo_size))).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();	    	
	}
	@Override
	public int getCount() {
		return listTeamModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer rather than the TeamModel, so callers get only
		// the index back from this method.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The inflater is fetched from the activity on every call rather than stored in a field.
		final LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A fresh row is inflated each time; convertView is ignored, so each row has its own views
		// for the image loader to write into.
		View rowView = inflater.inflate(R.layout.list_item_team_search, null);
			
		final TextViewPlus txtViewPlusTeamName = (TextViewPlus) rowView.findViewById(R.id.txtViewPlusTeamName);
		final TextViewPlus txtViewPlusCoachName = (TextViewPlus) rowView.findViewById(R.id.txtViewPlusCoachName);
		final TextViewPlus txtViewPlusCoachEmail = (TextViewPlus) rowView.findViewById(R.id.txtViewPlusCoachEmail);		
		final ImageView ivTeamLogo  = (ImageView)rowView.findViewById(R.id.ivTeamLogo);
		
		TeamModel teamModel =  new TeamModel(); 
		
		// The TeamModel built on the line above is replaced here by the list entry, which is what
		// the row shows.
		teamModel  = listTeamModels.get(position);			
	
		txtViewPlusTeamName.setText(teamModel.getTeamName());
		
		txtViewPlusCoachName.setText(teamModel.getCoachName());
		txtViewPlusCoachEmail.setText(teamModel.getCoachEmail());
		
		ImageLoader imageLoader = ImageLoader.getInstance();
		// ImageLoader.getInstance returns the shared singleton, which must already have been
		// initialised before any row is bound.
		imageLoader.displayImage(teamModel.getTeamLogoUrl(), ivTeamLogo, options);		
		return rowView;
	}

	/**
	 * To associate data with the view
	 */
	static class ViewHolder{
		ImageView ivTeamLogo;
		TextViewPlus txtViewPlusCoachEmail;
		TextViewPlus txtViewPlusCoachName;
		TextViewPlus txtViewPlusTeamName;
	}
}
