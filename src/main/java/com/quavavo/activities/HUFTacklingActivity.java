/*
 * Shows one tackling type at a time in a single container. A custom action bar offers five header
 * options and a cancel button that closes the screen. Each option click replaces the container
 * with a new FragmentHUFTacklingType carrying its type number from 1 to 5, and recolors the header
 * so only the chosen option is white. fragmentStack tracks the fragments added here and gates
 * every transaction, and the activity reports screen views to Google Analytics on start and stop.
 */
package com.quavavo.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.quavavo.R;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.fragments.huftackling.FragmentHUFTacklingType;
import com.quavavo.utilities.LogUtils;

import java.util.ArrayList;
import java.util.Stack;

public class HUFTacklingActivity extends ActionBarActivity implements View.OnClickListener {

	private ActionBar actionBar;
	private TextViewPlus textViewPlusBreakdown;
	private TextViewPlus textViewPlusBuzz;
	private TextViewPlus textViewPlusHit;
	private TextViewPlus textViewPlusShoot;
	private TextViewPlus textViewPlusRip;
	/**
	 * Holds the header options in the order they are added; toggleSelection walks this list to set
	 * their colors.
	 */
	private ArrayList<TextViewPlus> textViewPlusHeaderOptionsList;
	private ImageView imageViewCancel;
	/**
	 * Stays null until onCreate creates it after the action bar setup; while it is null,
	 * performFragmentTransaction commits nothing.
	 */
	private Stack<Fragment> fragmentStack;
	private final String TAG = "HUFTacklingActivity";
	private EasyTracker mTracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs first because it requests a window feature, and window features must be requested
		// before setContentView.
		setupActionBar();
		setContentView(R.layout.activity_huf_tackling);
		
		fragmentStack = new Stack<Fragment>();
		
		// Starts on type 1 with no animations, matching the Breakdown option that is highlighted
		// during action bar setup.
		Bundle bundle = new Bundle();
		bundle.putInt("tackling_type", 1);
		addFragment(FragmentHUFTacklingType.class.getName(), false, bundle, 0, 0);
		
	 	//Google Analytics
		// Assigned here and used in onStart and onStop.
		mTracker = EasyTracker.getInstance(this);

	}
	
	private void setupActionBar() {
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_huf_tackling);
		
		initializeActionBarComponents();
	}
		
	private void initializeActionBarComponents() {
		textViewPlusHeaderOptionsList = new ArrayList<TextViewPlus>();
		textViewPlusBreakdown = (TextViewPlus) findViewById(R.id.textViewPlusBreakdown);
		textViewPlusBreakdown.setOnClickListener(this);
		textViewPlusHeaderOptionsList.add(textViewPlusBreakdown);
		// The click runs onClick at once, before the other options are added and before
		// fragmentStack exists. As a result, addFragment(1, ...) commits no fragment because the
		// stack is null, and toggleSelection sees only this option, so it just turns Breakdown
		// white. onCreate then adds the first fragment itself.
		textViewPlusBreakdown.performClick();
		
		textViewPlusBuzz = (TextViewPlus) findViewById(R.id.textViewPlusBuzz);
		textViewPlusBuzz.setOnClickListener(this);
		textViewPlusHeaderOptionsList.add(textViewPlusBuzz);
		
		textViewPlusHit = (TextViewPlus) findViewById(R.id.textViewPlusHit);
		textViewPlusHit.setOnClickListener(this);
		textViewPlusHeaderOptionsList.add(textViewPlusHit);
		
		textViewPlusShoot = (TextViewPlus) findViewById(R.id.textViewPlusShoot);
		textViewPlusShoot.setOnClickListener(this);
		textViewPlusHeaderOptionsList.add(textViewPlusShoot);
		
		textViewPlusRip = (TextViewPlus) findViewById(R.id.textViewPlusRip);
		textViewPlusRip.setOnClickListener(this);
		textViewPlusHeaderOptionsList.add(textViewPlusRip);
		
		imageViewCancel = (ImageView) findViewById(R.id.imageViewCancel);
		imageViewCancel.setOnClickListener(this);
	}
	

	/**
	 * Instantiates the fragment class by name with the given arguments; the two animation ids go
	 * to setCustomAnimations, where 0 means no animation.
	 */
	public void addFragment(String cls, boolean popOut, Bundle bundle, int inAnimation, int outAnimation) {
		Fragment fragment = Fragment.instantiate(this, cls, bundle);
		performFragmentTransaction(fragment, popOut, inAnimation, outAnimation);	
	}
	
	public void addFragment(String cls, boolean popOut, int inAnimation, int outAnimation) {
		Fragment fragment = Fragment.instantiate(this, cls);
		performFragmentTransaction(fragment, popOut, inAnimation, outAnimation);	
	}
	
	/**
	 * With popOut, the top of the stack is removed and the new fragment is not pushed, yet it
	 * still replaces the container; popOut on an empty stack throws EmptyStackException. Otherwise
	 * the fragment is pushed. Each fragment is tagged with its class name, and replace removes
	 * whatever the container held, so only one fragment shows at a time.
	 */
	private void performFragmentTransaction(Fragment fragment, boolean popOut, int inAnimation, int outAnimation) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if(fragmentStack != null) {
			if(popOut) {
				fragmentStack.pop();
				LogUtils.LOGD(TAG, "After Pop out :: fragmentStackCount : " + fragmentStack.size());
			} else {
				fragmentStack.push(fragment);
				LogUtils.LOGD(TAG, "After pushing in :: fragmentStackCount : " + fragmentStack.size());
			}
			LogUtils.LOGD(TAG, "Adding Fragment : " + fragment.getClass().getName());
			ft.setCustomAnimations(inAnimation, outAnimation);
			ft.replace(R.id.frameLayoutFragmentHolder, fragment, fragment.getClass().getName());
			ft.commit();
		}
	}
	
	/**
	 * Commits a transaction that holds only a back stack entry named by the fragment's tag; the
	 * fragment itself is not added or replaced here.
	 */
	public void addFragToBackStack(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.addToBackStack(fragment.getTag());
		LogUtils.LOGD(TAG, "Fragment Added : " + fragment.getTag());
		ft.commit();
	}
	
	/**
	 * Clears only the local stack; the fragment already in the container stays.
	 */
	public void removeAllFragment() {
		fragmentStack.removeAllElements();	
	}
	
	@Override
	public void onClick(View v) {

		
		int viewId = v.getId();
		// Each header option maps to its tackling type, from Breakdown as 1 to Rip as 5, and
		// passes its own view id for highlighting.
		switch(viewId) {
		case R.id.imageViewCancel:
			finish();
			break;
		case R.id.textViewPlusBreakdown:
			addFragment(1, R.id.textViewPlusBreakdown);
			break;
		case R.id.textViewPlusBuzz:
			addFragment(2, R.id.textViewPlusBuzz);
			break;
		case R.id.textViewPlusHit:
			addFragment(3, R.id.textViewPlusHit);
			break;
		case R.id.textViewPlusShoot:
			addFragment(4, R.id.textViewPlusShoot);
			break;
		case R.id.textViewPlusRip:
			addFragment(5, R.id.textViewPlusRip);
			
			break;
		}
	}
	
	/**
	 * Compares view ids, so each option in the list turns white when its id equals tacklingTypeId
	 * and takes blue_team_roaster_text_color otherwise.
	 */
	private void toggleSelection(int tacklingTypeId) {
		TextViewPlus textViewPlusHeaderOption;
		for(int i = 0; i< textViewPlusHeaderOptionsList.size(); i++) {
			textViewPlusHeaderOption = textViewPlusHeaderOptionsList.get(i);
			if(textViewPlusHeaderOption.getId() == tacklingTypeId) {
				textViewPlusHeaderOption.setTextColor(getResources().getColor(R.color.white));
			} else {
				textViewPlusHeaderOption.setTextColor(getResources().getColor(R.color.blue_team_roaster_text_color));
			}
		}
	}
	
	/**
	 * Every switch pushes a new fragment without popping, so fragmentStack grows by one per click;
	 * fade_in and fade_out_long animate the swap.
	 */
	private void addFragment(int tacklingType, int tacklingTypeId) {
		Bundle bundle = new Bundle();
		bundle.putInt("tackling_type", tacklingType);
		addFragment(FragmentHUFTacklingType.class.getName(), false, bundle, R.anim.fade_in, R.anim.fade_out_long);
		toggleSelection(tacklingTypeId);
	}
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// activityStart runs before the screen view is sent, and in onStop the view is sent before
		// activityStop.
		EasyTracker.getInstance(this).activityStart(this);
		//Google Analytics
		mTracker.set(Fields.SCREEN_NAME, TAG);
		// Send a screen view.
		mTracker.send(MapBuilder.createAppView().build());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mTracker.set(Fields.SCREEN_NAME, TAG);
		mTracker.send(MapBuilder.createAppView().build());
		//Google Analytics: Stops the tracker when it is no longer needed.
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	
}
