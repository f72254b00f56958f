/*
 * Shows the entry screen where the user taps the coach, parent or player image, the login button,
 * or the skip-setup text. While the static LoginActivity.runAnimation flag is set, a parent layout
 * fades out, then the top container fades in, and the start of that fade triggers a delayed
 * fade-in of the bottom container; otherwise both containers appear at once. Each role or login
 * tap records an actor type and a permission string in a static constant and shared preferences,
 * then asks the hosting LoginActivity to add the next fragment. Skipping records guest permission
 * and opens the dashboard.
 */
package com.quavavo.fragments.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.BaseFragment;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.activities.LoginActivity;
import com.quavavo.customviews.ButtonTextPlus;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.SharedPreferenceManager;

/**
 * Must be hosted by a LoginActivity, because initializeComponents casts the activity to that type
 * and a different host throws ClassCastException.
 */
public class FragmentLogin extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "Login";
	private View view;
	private LoginActivity mContext;
	private LinearLayout linearLayoutParent, linearLayoutContainerTop, linearLayoutContainerBottom;
	private TextViewPlus textViewPlusSkipSetup;
	private Tracker mTracker;
	private ImageView imageViewCoach, imageViewParent, imageViewPlayer;
	private ButtonTextPlus buttonTextPlusLogin;

	public FragmentLogin() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_login, container, false);
		initializeComponents();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The tracker is fetched here and first used in onStart, which the fragment lifecycle runs
		// after onActivityCreated, so it is set before use.
		mTracker = EasyTracker.getInstance(getActivity());

	}

	@Override
	public void onStart() {
		super.onStart();
		mTracker.set(Fields.SCREEN_NAME, TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	private void initializeComponents() {
		mContext = (LoginActivity) getActivity();
		mContext.setActionBarItemsVisibility(null, View.GONE);
		linearLayoutParent = (LinearLayout) view.findViewById(R.id.linearLayoutParent);
		linearLayoutContainerTop = (LinearLayout) view.findViewById(R.id.linearLayoutContainerTop);
		linearLayoutContainerBottom = (LinearLayout) view.findViewById(R.id.linearLayoutContainerBottom);
		textViewPlusSkipSetup = (TextViewPlus) view.findViewById(R.id.textViewPlusSkipSetup);
		imageViewCoach = (ImageView) view.findViewById(R.id.imageViewCoach);
		imageViewParent = (ImageView) view.findViewById(R.id.imageViewParent);
		imageViewPlayer = (ImageView) view.findViewById(R.id.imageViewPlayer);
		buttonTextPlusLogin = (ButtonTextPlus) view.findViewById(R.id.buttonTextPlusLogin);
		imageViewParent.setOnClickListener(this);
		textViewPlusSkipSetup.setOnClickListener(this);
		imageViewCoach.setOnClickListener(this);
		imageViewPlayer.setOnClickListener(this);
		buttonTextPlusLogin.setOnClickListener(this);
		// The flag is cleared before the animation is attached, so the intro plays only until
		// something sets the flag true again.
		if (LoginActivity.runAnimation) {
			LoginActivity.runAnimation = false;
			Animation animationParent = AnimationUtils.loadAnimation(mContext, R.anim.fade_out_long);
			animationParent.setAnimationListener(new AnimationListenerParent());
			linearLayoutParent.setAnimation(animationParent);
		} else {
			// With no intro, the layouts go straight to the state the animation chain would end
			// in.
			linearLayoutParent.setVisibility(View.GONE);
			linearLayoutContainerTop.setVisibility(View.VISIBLE);
			linearLayoutContainerBottom.setVisibility(View.VISIBLE);
		}
	}

	private class AnimationListenerParent implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			// The parent layout is hidden only after its fade-out ends, and the top container is
			// made visible before its fade-in is attached.
			linearLayoutParent.setVisibility(View.GONE);
			linearLayoutContainerTop.setVisibility(View.VISIBLE);
			Animation animationTop = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
			animationTop.setAnimationListener(new AnimationListenerTop());
			linearLayoutContainerTop.setAnimation(animationTop);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	private class AnimationListenerTop implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		/**
		 * The bottom fade is chained to the start of the top fade, not its end, and the 500 ms
		 * start offset makes the bottom appear half a second behind the top.
		 */
		@Override
		public void onAnimationStart(Animation animation) {
			linearLayoutContainerBottom.setVisibility(View.VISIBLE);
			Animation animationBottom = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
			animationBottom.setStartOffset(500);
			linearLayoutContainerBottom.setAnimation(animationBottom);
		}
	}

	@Override
	public void onClick(View view) {
		// Each case maps a tap to an actor type and permission: coach gives 12 with a null
		// permission, parent 13 and player 14 both give "player", and the login button gives 4
		// with "guest".
		switch (view.getId()) {

		case R.id.imageViewCoach:
			replaceFragment(FragmentEnterEmail.class, 12, null);
			break;

		case R.id.imageViewParent:
			replaceFragment(FragmentEnterEmail.class, 13, "player");
			break;

		case R.id.imageViewPlayer:
			replaceFragment(FragmentEnterEmail.class, 14, "player");
			break;

		case R.id.buttonTextPlusLogin:
			replaceFragment(FragmentLoginPassword.class, 4, "guest");
			break;

		case R.id.textViewPlusSkipSetup:
			onClickSkipButton();
			break;

		default:
			break;
		}
	}

	/**
	 * Despite its name, this adds the next fragment with a slide-in-right and slide-out-left
	 * transition. The actor type is written to three places: the static Constants.ACTOR_TYPE, the
	 * "actor_type" preference and the bundle.
	 */
	private void replaceFragment(Class fragmentClass, int valueActorType, String userPermission) {
		final Bundle bundle = new Bundle();
		Constants.ACTOR_TYPE = valueActorType;
		new SharedPreferenceManager(mContext).setIntValue("actor_type", valueActorType);
		// For a coach, the permission argument is null and is passed to the preference store
		// unchanged.
		new SharedPreferenceManager(mContext).setStringValue("user_permission", userPermission);
		bundle.putInt("actor_type", valueActorType);
		// The bundle also carries an animation_code of 1 for the next fragment to read.
		bundle.putInt("animation_code", 1);
		mContext.addFragment(fragmentClass.getName(), false, bundle, R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private void onClickSkipButton() {
		new SharedPreferenceManager(mContext).setStringValue("user_permission", "guest");
		Intent intent = new Intent();
		intent.setClass(mContext, DashBoardActivity.class);
		startActivity(intent);
		// Finishing the login activity keeps the back button from returning to this screen from
		// the dashboard.
		mContext.finish();
	}

	@Override
	public void onBackPressedCallback() {
		// Back presses pop the host activity's fragment stack instead of closing the activity.
		mContext.popFragmentFromStack();
	}
}
