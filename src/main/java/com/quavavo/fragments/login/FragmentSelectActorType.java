package com.quavavo.fragments.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.LoginActivity;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;

/**
 * FragmentSelectActorType {@link Fragment} : This fragment will ask user to
 * select Player, parent or coach. And accordingly move to next screen.
 * 
 */
public class FragmentSelectActorType extends Fragment implements
		View.OnClickListener {

	/** TAG of the class send as a screen name in Google Analytic */
	private static final String TAG = "Select Actor Type";
	
	/** Instance of the Activity of current fragment */
	private LoginActivity mContext;
	/** Coach selection image */
	private ImageView ivCoach;
	/** Parent selection image */
	private ImageView ivParent;
	/** Player selection image */
	private ImageView ivPlayer;
	/** Email passed from the previous screen */
	private String strEmail = null;
	/** Contents of the current screen */
	private View view;

	private Tracker mTracker;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing the container with false applies its layout params without attaching; the
		// fragment manager attaches the view.
		view = inflater.inflate(R.layout.fragment_select_actor_type, container,
				false);
		initializeComponents();

		Bundle bundle = getArguments();
		if (bundle != null) {
			strEmail = bundle.getString("email");
			LogUtils.LOGD(TAG, "Actor Type : " + strEmail);
		}

		return view;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Instantiate the Tracker
		mTracker = EasyTracker.getInstance(getActivity());

	}

	@Override
	public void onStart() {
		super.onStart();
		// Send a screen view.
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}
	
	
	private void initializeComponents() {
		// Getting access of current activity
		mContext = (LoginActivity) getActivity();
		// Items are hidden first, then shown again with the profile title.
		mContext.setActionBarItemsVisibility(null,
				View.GONE);
		mContext.setActionBarItemsVisibility(
				getActivity().getString(R.string.create_your_profile),
				View.VISIBLE);
		ivCoach = (ImageView) view.findViewById(R.id.ivCoach);
		ivCoach.setOnClickListener(this);
		ivParent = (ImageView) view.findViewById(R.id.ivParent);
		ivParent.setOnClickListener(this);
		ivPlayer = (ImageView) view.findViewById(R.id.ivPlayer);
		ivPlayer.setOnClickListener(this);

	}

	

	@Override
	public void onClick(View v) {
		
		// Set on every click, including ids not handled below.
		Constants.IS_ASSOCIATED_WITH_TEAM = true;		
		switch (v.getId()) {
		
		// Determine here actor type that which one is selected
		case R.id.ivCoach:
			// Uses the same 12/13/14 codes that FragmentLoginPassword stores for Coaching, Parent
			// and Player.
			Constants.ACTOR_TYPE = 12;
			gotoNextScreen(12);
			break;
		case R.id.ivParent:
			Constants.ACTOR_TYPE = 13;
			gotoNextScreen(13);
			break;
		case R.id.ivPlayer:
			Constants.ACTOR_TYPE = 14;
			gotoNextScreen(14);
			break;
		default:
			break;
		}
	}

	/**
	 * Send actor type value to next screen via bundle, moving to enter name
	 * screen for unregistered users, otherwise to find and create team screen.
	 * 
	 * @param valueActorTypeCoach
	 *            : Actor type is pass to this method from click listener
	 */
	private void gotoNextScreen(int valueActorTypeCoach) {
		new SharedPreferenceManager(mContext).setIntValue("actor_type", valueActorTypeCoach);
		// strEmail is null when no arguments were passed.
		Bundle bundle = new Bundle();
		// put integer value to a bundle
		bundle.putInt("actor_type", valueActorTypeCoach);

		// put email to a bundle
		bundle.putString("email", strEmail);
		// If user is not registered user than go to enter first name and last
		// name screen

		if (!new SharedPreferenceManager(mContext).getBooleanValue("is_registered_user")) {
			mContext.addFragment(
					FragmentEnterFirstNameLastName.class.getName(), false,
					bundle, R.anim.slide_in_right, R.anim.slide_out_left);
		} else {
			// if the user is already registerd, then go to find and create
			// team
			mContext.addFragment(FragmentFindCreateTeam.class.getName(), false,
					bundle, R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
}
