/*
 * Entry screen for tackling, hosted inside DashBoardActivity, that adjusts the host's action bar
 * and background while its view is created. Tapping the start button opens HUFTacklingActivity. As
 * with the other screens, the tracker is fetched in onActivityCreated and a screen view is sent on
 * each onStart.
 */
package com.quavavo.fragments.huftackling;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.activities.HUFTacklingActivity;
import com.quavavo.customviews.ButtonTextPlus;

public class FragmentStartHUFTackling extends Fragment implements View.OnClickListener {

	private final String TAG = "Start HUF Tackling";

	private View view;
	private DashBoardActivity mContext;

	private Tracker mTracker;

	// UI Components
	private ButtonTextPlus buttonTextPlusStartHUF;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout_ attributes are not resolved against the
		// container.
		view = inflater.inflate(R.layout.fragment_start_huf_tackling, null);
		initializeViews();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	private void initializeViews() {
		// Requires a DashBoardActivity host; the host's action bar and background are changed on
		// every view creation, not only the first.
		mContext = (DashBoardActivity) getActivity();

		mContext.setActionBarItemsVisibility(null, 11, -1);

		mContext.setBackgroundAs(R.drawable.huf_tackling_splash);
		buttonTextPlusStartHUF = (ButtonTextPlus) view.findViewById(R.id.buttonTextPlusStartHUF);
		buttonTextPlusStartHUF.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.buttonTextPlusStartHUF:
			goToHUFTackling();
			break;

		default:
			break;
		}
	}

	private void goToHUFTackling() {
		// No extras are passed, so HUFTacklingActivity starts with its own defaults.
		Intent intent = new Intent(mContext, HUFTacklingActivity.class);
		startActivity(intent);
	}

}
