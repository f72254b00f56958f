/*
 * Lets the user pick a water-break interval in minutes and a practice length in quarter hours, and
 * arms or cancels a repeating reminder with a sliding toggle. The user sets the values with seek
 * bars, plus/minus buttons and swipes on two rows. The chosen values and the on/off flag live in
 * static fields, so they outlast the fragment and are restored when it is created again while the
 * switch is on. Buttons and swipes end in setProgress calls, and onProgressChanged copies progress
 * back into minutes, hours and the labels. Turning the switch on validates the values, stores them
 * in seconds in shared preferences and starts TimerCounter; turning it off clears those keys and
 * stops the timer.
 */
package com.quavavo.fragments.waterbreaktimer;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.broadcast.MyReceiver;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.fragments.dashboard.FragmentDashboardHome;
import com.quavavo.utilities.LinearLayoutTouchListener;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.utilities.TimerCounter;
import com.quavavo.utilities.ToggleSwitch;

/**
 * <h1>Fragment</h1> class to handles water break timer
 */
@SuppressLint("InflateParams")
public class FragmentWaterBreakTimer extends Fragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	private View view;
	/**
	 * Shared by every instance and read by the static disableNotification; true while the reminder
	 * is armed.
	 */
	public static boolean isSwitchOn = false;
	private ImageView imageViewMinutesMinus, imageViewMinutesPlus, imageViewHoursMinus, imageViewHoursPlus;
	/**
	 * Current picks: minutes is the interval in minutes (0 to 30), while hours counts quarter
	 * hours (0 to 16, so up to four hours), not whole hours.
	 */
	public static int minutes = 0, hours = 0;

	/**
	 * Seek-bar maxima: the interval is capped at 30 minutes and the practice at 16 quarter hours.
	 * INCREASE and DECREASE are the action codes passed to the swipe handlers.
	 */
	private final int INCREASE = 1, DECREASE = -1, WATER_BREAK_TIME_INTERVAL = 30, PRACTICE_LENGTH = 16;

	private static SeekBar seekBarMinutes, seekBarHours;
	private static TextViewPlus textViewPlusMinutes, textViewPlusHours, textViewPlusFraction;

	private LinearLayout linearLayoutWaterBreak, linearLayoutPracticeLength;
	private static ToggleSwitch mToggleSwitch;
	private static SlidingDrawer toggleSwitch;
	private TextViewPlus textViewSwitch;
	private static MyReceiver myReceiver;

	/**
	 * Static so that the static helpers saveDataOfWaterBreak and disableNotification can reach
	 * preferences and TimerCounter; they skip that work while it is null.
	 */
	private static DashBoardActivity mContext;
	private static PendingIntent pendingIntent;
	private static AlarmManager alarmManager;
	private static final String TAG = "Water Break";
	/**
	 * Codes accepted by setSwitchStatus; any value other than ON is handled as off.
	 */
	public static final int ON = 1, OFF = -1;
	private Tracker mTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_water_break_timer, null);
		// Order matters: initializeComponents sets mContext, which the toggle switch needs, and
		// checkForActivatedTimer needs mToggleSwitch to exist.
		initializeComponents();
		initializeToggleSwitch();
		checkForActivatedTimer();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Get tracker.
		mTracker = EasyTracker.getInstance(getActivity());
	}

	/**
	 * Reports a screen view under TAG each time the fragment starts; mTracker is already set
	 * because onActivityCreated runs before onStart.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Set screen name.
		mTracker.set("&cd", TAG);
		// Send a screen view.
		mTracker.send(MapBuilder.createAppView().build());
	}

	/**
	 * Restores an armed timer: it re-enables the toggle, locks the inputs via setSwitchStatus(ON)
	 * and moves both seek bars back to the static values, whose listener refreshes the labels.
	 */
	private void checkForActivatedTimer() {
		mToggleSwitch.setSwitchStatus(isSwitchOn);
		if (isSwitchOn) {
			LogUtils.LOGI(TAG, "Switch status : ON");
			mToggleSwitch.enableSwitch();
			setSwitchStatus(ON);
			seekBarMinutes.setProgress(minutes);
			seekBarHours.setProgress(hours);
		}
	}

	/**
	 * Binds the views, caps the seek bars and wires every control to this fragment as listener.
	 * The activity's save view is relabelled Close and reused as the exit button. Values are
	 * zeroed only when no timer is armed, so an active timer keeps its settings.
	 */
	private void initializeComponents() {
		mContext = (DashBoardActivity) getActivity();
		mContext.setActionBarItemsVisibility(mContext.getResources().getString(R.string.water_break), 11, 4);
		mContext.setBackgroundAs(R.drawable.bg_water_break);
		linearLayoutPracticeLength = (LinearLayout) view.findViewById(R.id.linearLayoutPracticeLength);
		linearLayoutWaterBreak = (LinearLayout) view.findViewById(R.id.linearLayoutWaterBreak);
		textViewSwitch = (TextViewPlus) view.findViewById(R.id.textViewSwitch);
		textViewPlusMinutes = (TextViewPlus) view.findViewById(R.id.textViewPlusMinutes);
		textViewPlusHours = (TextViewPlus) view.findViewById(R.id.textViewPlusHours);
		textViewPlusFraction = (TextViewPlus) view.findViewById(R.id.textViewPlusFraction);
		// The fraction label starts hidden; toggleFractionValue shows it with 1/4, 1/2 or 3/4 as
		// the hours progress moves.
		textViewPlusFraction.setText(Html.fromHtml("<sup><small>1</small></sup>/<sub><small>2</small></sub>"));
		textViewPlusFraction.setVisibility(View.GONE);
		seekBarMinutes = (SeekBar) view.findViewById(R.id.seekBarMinutes);
		seekBarHours = (SeekBar) view.findViewById(R.id.seekBarHours);
		seekBarMinutes.setMax(WATER_BREAK_TIME_INTERVAL);
		seekBarHours.setMax(PRACTICE_LENGTH);
		imageViewMinutesMinus = (ImageView) view.findViewById(R.id.imageViewMinutesMinus);
		imageViewMinutesPlus = (ImageView) view.findViewById(R.id.imageViewMinutesPlus);
		imageViewHoursMinus = (ImageView) view.findViewById(R.id.imageViewHoursMinus);
		imageViewHoursPlus = (ImageView) view.findViewById(R.id.imageViewHoursPlus);
		TextViewPlus textViewClose = (TextViewPlus) mContext.findViewById(R.id.textViewSave);
		textViewClose.setText(mContext.getResources().getString(R.string.close));
		linearLayoutWaterBreak.setOnTouchListener(new LinearLayoutTouchListener(this));
		linearLayoutPracticeLength.setOnTouchListener(new LinearLayoutTouchListener(this));
		seekBarMinutes.setOnSeekBarChangeListener(this);
		seekBarHours.setOnSeekBarChangeListener(this);
		imageViewHoursMinus.setOnClickListener(this);
		imageViewHoursPlus.setOnClickListener(this);
		imageViewMinutesMinus.setOnClickListener(this);
		imageViewMinutesPlus.setOnClickListener(this);
		textViewClose.setOnClickListener(this);
		if (!isSwitchOn) {
			resetMinutesHours();
		}
	}

	/**
	 * The switch starts disabled, and checkForActivatedTimer enables it again if the timer was
	 * already on. Opening it arms the reminder only when isTimerSet passes; otherwise the switch
	 * is disabled again.
	 */
	private void initializeToggleSwitch() {
		toggleSwitch = (SlidingDrawer) view.findViewById(R.id.toggleSwitch);
		toggleSwitch.setOnClickListener(this);
		mToggleSwitch = new ToggleSwitch(mContext, toggleSwitch, isSwitchOn, new ToggleSwitch.OnSwitchChange() {

			@Override
			public void switchOpened() {
				LogUtils.LOGI(TAG, "Switched : ON");
				if (isTimerSet()) {
					setSwitchStatus(ON);
					onSaveButtonClicked();
				} else {
					mToggleSwitch.disableSwitch();
				}
			}

			@Override
			public void switchClosed() {
				LogUtils.LOGI(TAG, "Switched : OFF - Deactivating alram");
				setSwitchStatus(OFF);
			}
		});
		toggleSwitch.setOnDrawerScrollListener(mToggleSwitch);
		mToggleSwitch.disableSwitch();
	}

	/**
	 * Checks in order and shows a toast for the first failure: interval set, practice length set,
	 * interval no longer than practice. Since hours is in quarter hours, hours * 15 is minutes;
	 * e.g. minutes 30 with hours 2 gives 1800 <= 1800 and passes, while hours 1 gives 1800 <= 900
	 * and fails.
	 */
	private boolean isTimerSet() {
		if (minutes <= 0) {
			Toast.makeText(mContext, R.string.please_set_water_break_time_interval, Toast.LENGTH_LONG).show();
		} else if (hours <= 0) {
			Toast.makeText(mContext, R.string.please_enter_practice_length_time, Toast.LENGTH_LONG).show();
		} else if ((minutes * 60) <= (hours * 15 * 60)) {
			return true;
		} else {
			Toast.makeText(mContext, R.string.water_break_time_interval_should_be_less, Toast.LENGTH_LONG).show();
		}
		return false;
	}

	/**
	 * ON sets the static flag and the preference and locks the inputs, but schedules nothing;
	 * switchOpened calls onSaveButtonClicked for that. Any other status cancels the timer and,
	 * when the views are bound, unlocks and zeroes the inputs.
	 */
	public void setSwitchStatus(int status) {
		if (status == ON) {
			isSwitchOn = true;
			SharedPreferenceManager mPreferenceManager = new SharedPreferenceManager(mContext);
			mPreferenceManager.setBooleanValue("is_timer_running", true);
			// textViewSwitch stays null until onCreateView has bound the views, so the UI part is
			// skipped before then.
			if (textViewSwitch != null) {
				textViewSwitch.setText(mContext.getResources().getString(R.string.on));
				setComponentStatusAs(false);
			}
		} else {
			disableNotification();
			SharedPreferenceManager mPreferenceManager = new SharedPreferenceManager(mContext);
			mPreferenceManager.setBooleanValue("is_timer_running", false);
			if (textViewSwitch != null) {
				textViewSwitch.setText(mContext.getResources().getString(R.string.off));
				setComponentStatusAs(true);
				// The static values are zeroed first, and the labels and seek bars are then set
				// from them.
				resetMinutesHours();
				textViewPlusFraction.setVisibility(View.GONE);
				textViewPlusHours.setText(String.valueOf(hours));
				textViewPlusMinutes.setText(String.valueOf(minutes));
				seekBarHours.setProgress(hours);
				seekBarMinutes.setProgress(minutes);
			}
		}
	}

	/**
	 * true unlocks every input control and false locks them while the timer runs; the toggle
	 * itself is left as it is.
	 */
	private void setComponentStatusAs(boolean status) {
		seekBarMinutes.setEnabled(status);
		seekBarHours.setEnabled(status);
		linearLayoutWaterBreak.setEnabled(status);
		linearLayoutPracticeLength.setEnabled(status);
		imageViewHoursMinus.setEnabled(status);
		imageViewHoursPlus.setEnabled(status);
		imageViewMinutesMinus.setEnabled(status);
		imageViewMinutesPlus.setEnabled(status);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textViewSave:
			LogUtils.LOGI(TAG, "Close button is clicked");
			onClickCloseButton();
			break;
		case R.id.toggleSwitch:
			LogUtils.LOGI(TAG, "toggle switch clicked");
			break;
		case R.id.imageViewMinutesMinus:
			LogUtils.LOGI(TAG, "decrease minutes");
			// This local shadows the static minutes for the rest of the switch, including the plus
			// case below. The label gets the parsed value (post-decrement), the seek bar gets one
			// less, and onProgressChanged then rewrites the label and the static field. The range
			// check tests the value before the step, so the seek bar's own range bounds the
			// result.
			int minutes = Integer.parseInt(textViewPlusMinutes.getText().toString());
			if (minutes <= WATER_BREAK_TIME_INTERVAL && minutes >= 0) {
				textViewPlusMinutes.setText(String.valueOf(minutes--));
				seekBarMinutes.setProgress(minutes);
			}
			break;

		case R.id.imageViewMinutesPlus:
			LogUtils.LOGI(TAG, "increase minutes");
			// Assigns the local declared in the minus case, not the static field; same pattern,
			// one higher.
			minutes = Integer.parseInt(textViewPlusMinutes.getText().toString());
			if (minutes <= WATER_BREAK_TIME_INTERVAL && minutes >= 0) {
				textViewPlusMinutes.setText(String.valueOf(minutes++));
				seekBarMinutes.setProgress(minutes);
			}
			break;
		case R.id.imageViewHoursMinus:
			LogUtils.LOGI(TAG, "decrease hours");
			// Hours change directly in quarter-hour steps within 0..PRACTICE_LENGTH, and
			// setProgress then refreshes the labels.
			if (hours > 0 && hours <= PRACTICE_LENGTH) {
				--hours;
				seekBarHours.setProgress(hours);
			}
			break;
		case R.id.imageViewHoursPlus:
			LogUtils.LOGI(TAG, "increase hours");
			if (hours >= 0 && hours < PRACTICE_LENGTH) {
				++hours;
				seekBarHours.setProgress(hours);
			}
			break;
		}
	}

	private void onClickCloseButton() {
		mContext.popFragmentFromStack(0);
		mContext.gotoPageWithBackground(FragmentDashboardHome.class.getName(), R.drawable.bg_team_invites, null);
	}

	/**
	 * Converts the displayed values to minutes and schedules the reminder. Practice length is the
	 * whole hours from the label times 60, plus the quarter from getPracticeLengthFromFraction
	 * when the fraction label is shown; e.g. hours 7 shows 1 and 3/4, giving 60 + 45 = 105. A zero
	 * interval does nothing, and a zero length with no fraction shows a toast.
	 */
	private void onSaveButtonClicked() {
		if (isSwitchOn) {
			int waterBreakTimeIntervalInMin = Integer.parseInt(textViewPlusMinutes.getText().toString());
			if (waterBreakTimeIntervalInMin > 0) {
				int practiceLengthInMin = Integer.parseInt(textViewPlusHours.getText().toString()) * 60;
				if (practiceLengthInMin == 0) {
					if (textViewPlusFraction.isShown()) {
						practiceLengthInMin = getPracticeLengthFromFraction();
						setAlarmNotificationFor(waterBreakTimeIntervalInMin, practiceLengthInMin);
					} else {
						Toast.makeText(mContext, R.string.please_enter_practice_length_time, Toast.LENGTH_LONG).show();
					}
				} else {
					if (textViewPlusFraction.isShown()) {
						// whole hours plus the quarter-hour fraction
						practiceLengthInMin += getPracticeLengthFromFraction();
						setAlarmNotificationFor(waterBreakTimeIntervalInMin, practiceLengthInMin);
					} else {
						setAlarmNotificationFor(waterBreakTimeIntervalInMin, practiceLengthInMin);
					}
				}
			}
		} else {
			Toast.makeText(mContext, R.string.turn_on_the_switch_to_activate_alarm, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Gets the minutes past the whole hour from the fractional part of hours / 4. Quarters are
	 * exact in float, so the equality tests hold; e.g. hours 6 gives 1.5, fraction 0.5, so 30
	 * minutes.
	 */
	private int getPracticeLengthFromFraction() {
		int practiceLengthInMin = 0;
		float value = (hours / 4F);
		int number = (int) value;
		float fractionPart = (value - number);

		if (fractionPart == 0) {
			practiceLengthInMin = 0;
		} else if (fractionPart == 0.25) {
			practiceLengthInMin = 15;
		} else if (fractionPart == 0.5) {
			practiceLengthInMin = 30;
		} else if (fractionPart == 0.75) {
			practiceLengthInMin = 45;
		}
		return practiceLengthInMin;
	}

	/**
	 * The values are saved before TimerCounter is initialized, and the toast formats the interval
	 * into the string resource.
	 */
	private void setAlarmNotificationFor(int waterBreakTimeIntervalInMin, int practiceLengthInMin) {
		saveDataOfWaterBreak(waterBreakTimeIntervalInMin, practiceLengthInMin);
		initializeWaterBreakTime();
		Toast.makeText(
				mContext,
				String.format(mContext.getResources()
						.getString(R.string.water_break_timer_toast, waterBreakTimeIntervalInMin)), Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Stores both values in seconds, e.g. 105 minutes becomes 6300. If either value is zero, both
	 * keys are written as null strings instead.
	 */
	private static void saveDataOfWaterBreak(int waterBreakTimeIntervalInMin, int practiceLengthInMin) {
		if (mContext != null) {
			SharedPreferenceManager mPreferenceManager = new SharedPreferenceManager(mContext);
			if (waterBreakTimeIntervalInMin != 0 && practiceLengthInMin != 0) {
				mPreferenceManager.setIntValue("practice_length", practiceLengthInMin * 60);
				mPreferenceManager.setIntValue("time_interval", waterBreakTimeIntervalInMin * 60);
			} else {
				mPreferenceManager.setStringValue("practice_length", null);
				mPreferenceManager.setStringValue("time_interval", null);
			}
		}
	}

	private void initializeWaterBreakTime() {
		if (mContext != null) {
			TimerCounter.getInstance(mContext).initializeTimerCounter(mContext);
		}
	}

	/**
	 * Static so it can run without a fragment instance. It clears the flag even when mContext is
	 * null, but touches the preference, timer and stored values only when mContext is set.
	 */
	public static void disableNotification() {
		isSwitchOn = false;
		if (mContext != null) {
			SharedPreferenceManager mPreferenceManager = new SharedPreferenceManager(mContext);
			mPreferenceManager.setBooleanValue("is_timer_running", false);
			TimerCounter.getInstance(mContext).disableTimer();
			saveDataOfWaterBreak(0, 0);
		}
	}

	public static void resetMinutesHours() {
		minutes = 0;
		hours = 0;
	}

	/**
	 * Entry point for swipes on the two rows; dispatches on the row's id and ignores other views.
	 */
	public void changeValueFor(View view, int action, float changeInXposition) {
		switch (view.getId()) {
		case R.id.linearLayoutWaterBreak:
			changeMinuteOfWaterBreak(action, changeInXposition);
			break;
		case R.id.linearLayoutPracticeLength:
			changeHourOfpracticeLength(action, changeInXposition);
			break;
		}
	}

	/**
	 * Steps only when the truncated x change is even, so only every other integer offset counts;
	 * e.g. 4.7 truncates to 4 and steps, while 5.2 truncates to 5 and does not.
	 */
	public void changeMinuteOfWaterBreak(int action, float changeInXposition) {
		if (action == INCREASE && ((int) changeInXposition) % 2 == 0 && minutes >= 0
				&& minutes <= WATER_BREAK_TIME_INTERVAL) {
			changeMinuteValue(INCREASE);
		}
		if (action == DECREASE && ((int) changeInXposition) % 2 == 0 && minutes >= 0
				&& minutes <= WATER_BREAK_TIME_INTERVAL) {
			changeMinuteValue(DECREASE);
		}
	}

	/**
	 * Sets the label to the value before the step; setProgress then triggers onProgressChanged,
	 * which shows the new value. Stepping stops at 0 and at WATER_BREAK_TIME_INTERVAL.
	 */
	private void changeMinuteValue(int action) {
		textViewPlusMinutes.setText(String.valueOf(minutes));
		if (action == INCREASE) {
			if (minutes != WATER_BREAK_TIME_INTERVAL) {
				++minutes;
			}
			seekBarMinutes.setProgress(minutes);
		} else {
			if (minutes != 0) {
				--minutes;
			}
			seekBarMinutes.setProgress(minutes);
		}
	}

	/**
	 * Same swipe throttling with modulo 3, so hours move less often than minutes; each step is one
	 * quarter hour, bounded to 0..PRACTICE_LENGTH.
	 */
	public void changeHourOfpracticeLength(int action, float changeInXposition) {
		if (action == INCREASE && ((int) changeInXposition) % 3 == 0 && hours >= 0 && hours < PRACTICE_LENGTH) {
			hours++;
			seekBarHours.setProgress(hours);
		}
		if (action == DECREASE && ((int) changeInXposition) % 3 == 0 && hours > 0 && hours <= PRACTICE_LENGTH) {
			hours--;
			seekBarHours.setProgress(hours);
		}
	}

	/**
	 * Shows the quarter beside the whole-hour label: e.g. hours 5 gives 1.25 and shows 1/4, while
	 * a multiple of four hides the label.
	 */
	private void toggleFractionValue() {
		float value = (hours / 4F);
		int number = (int) value;
		float fractionPart = (value - number);

		if (fractionPart == 0) {
			textViewPlusFraction.setVisibility(View.GONE);
		} else if (fractionPart == 0.25) {
			textViewPlusFraction.setVisibility(View.VISIBLE);
			textViewPlusFraction.setText(Html.fromHtml("<sup><small>1</small></sup>/<sub><small>4</small></sub>"));
		} else if (fractionPart == 0.5) {
			textViewPlusFraction.setVisibility(View.VISIBLE);
			textViewPlusFraction.setText(Html.fromHtml("<sup><small>1</small></sup>/<sub><small>2</small></sub>"));
		} else if (fractionPart == 0.75) {
			textViewPlusFraction.setVisibility(View.VISIBLE);
			textViewPlusFraction.setText(Html.fromHtml("<sup><small>3</small></sup>/<sub><small>4</small></sub>"));
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.seekBarMinutes:
			minutes = progress;
			textViewPlusMinutes.setText(String.valueOf(progress));
			break;

		case R.id.seekBarHours:
			hours = progress;
			textViewPlusHours.setText(String.valueOf(progress / 4));
			toggleFractionValue();
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
