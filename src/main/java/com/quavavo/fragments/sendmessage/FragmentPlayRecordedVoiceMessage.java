/*
 * Plays back a recorded voice message and animates a speaker icon from amplitude samples captured
 * during recording. The file path and the amplitude list come from the arguments into static
 * fields. A MediaPlayer is created and prepared before the views are set up, because the
 * total-time label reads its duration. Tapping play starts the player and a CountDownTimer; every
 * 100 ms the timer moves the progress bar and the time label from the player position and shows
 * the next amplitude sample as zero to three wave lines. onStop stops the player and timer,
 * onDestroyView releases the player, and the other two buttons go back to re-record or forward to
 * contact selection with type 2.
 */
package com.quavavo.fragments.sendmessage;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.BaseFragment;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.utilities.LogUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This Fragment is responsible to play the recording which has been recorded by the user.
 */
public class FragmentPlayRecordedVoiceMessage extends BaseFragment implements View.OnClickListener {

	private final String TAG = "Play Recorded Voice Message";

	/**
	 * XML related
	 */
	private View view;
	private ImageView imageViewSpeaker, imageViewAmplitudeLeveler, imageViewPlayPauseIcon;
	private TextViewPlus textViewPlusCurrentTime, textViewPlusMaxTime, textViewPlusRedoRecording,
			textViewplusChooseRecipients;
	private ProgressBar progressBarAudioLength;

	/**
	 * General
	 */
	private DashBoardActivity mContext;
	/**
	 * Static, so it is kept across instances and replaced only when new arguments carry a non-null
	 * value; a fragment created without them reuses the previous recording.
	 */
	private static String audioFileNameWithLoc;
	private static List<Integer> listAmplitudeValues;
	private MediaPlayer mediaPlayer = null;
	/**
	 * True after onStop has stopped the player, so it must be prepared again before the next start.
	 */
	private boolean isPlayerStopped = false;
	/**
	 * The last player position shown, in ms. Starting at 1 means the first tick that finds the
	 * position past 1 ms updates the bar, and onFinish sets it back to 1 for the next play.
	 */
	private int intTempDuration = 1;
	/**
	 * Index of the next amplitude sample: one sample is used per timer tick, and the index is
	 * reset on resume, on pause and when the timer finishes.
	 */
	private int intAmplitude = 0;
	private MyTimer myTimer;
	private Tracker mTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_play_voice_sms, container, false);
		getBundleData();
		// Must come before initializeViews, which reads the player's duration for the total-time
		// label.
		setMediaPath();
		initializeViews();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Get tracker.
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Set fragment name for Google Analytics
		mTracker.set(Fields.SCREEN_NAME, TAG);
		// Send fragment name with view action
		mTracker.send(MapBuilder.createAppView().build());

	}

	/**
	 * Get the data provided to this Fragment
	 */
	private void getBundleData() {
		Bundle bundle = getArguments();

		if (null != bundle) {
			if (null != bundle.getString("audio_file_name")) {
				audioFileNameWithLoc = bundle.getString("audio_file_name");
			}
			if (null != bundle.getIntegerArrayList("ampValue")) {
				listAmplitudeValues = bundle.getIntegerArrayList("ampValue");
			}

		}
	}

	/**
	 * Initialize the view related to the xml.
	 */
	private void initializeViews() {

		mContext = ((DashBoardActivity) getActivity());
		mContext.setActionBarItemsVisibility(mContext.getResources().getString(R.string.new_voice_message),
				0, -1);

		imageViewSpeaker = (ImageView) view.findViewById(R.id.imageViewSpeaker);
		imageViewAmplitudeLeveler = (ImageView) view.findViewById(R.id.imageViewAmplitudeLeveler);
		textViewPlusCurrentTime = (TextViewPlus) view.findViewById(R.id.textViewPlusCurrentTime);
		progressBarAudioLength = (ProgressBar) view.findViewById(R.id.progressBarAudioLength);
		textViewPlusMaxTime = (TextViewPlus) view.findViewById(R.id.textViewPlusMaxTime);
		textViewPlusMaxTime.setText(getformattedTime(mediaPlayer.getDuration()));

		imageViewPlayPauseIcon = (ImageView) view.findViewById(R.id.imageViewPlayPauseIcon);
		imageViewPlayPauseIcon.setOnClickListener(this);

		textViewPlusRedoRecording = (TextViewPlus) view.findViewById(R.id.textViewPlusRedoRecording);
		textViewPlusRedoRecording.setOnClickListener(this);

		textViewplusChooseRecipients = (TextViewPlus) view.findViewById(R.id.textViewplusChooseRecipients);
		textViewplusChooseRecipients.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		intAmplitude = 0;
		// Together with the index reset, this makes playback start from an empty bar and the first
		// amplitude sample after returning to the screen.
		progressBarAudioLength.setProgress(0);
	}

	@Override
	public void onPause() {
		super.onPause();
		intAmplitude = 0;
		// Re-enables the play icon, which startPlaying disables, so playback can be started again
		// after the fragment comes back.
		imageViewPlayPauseIcon.setEnabled(true);
	}

	@Override
	public void onStop() {

		if (mediaPlayer != null) {
			mediaPlayer.stop();
			// A stopped MediaPlayer has to be prepared again before it can start, and this flag
			// tells startPlaying to do that.
			isPlayerStopped = true;

		}
		if (null != myTimer) {
			myTimer.cancel();
		}
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		if (mediaPlayer != null) {
			// The field is set to null after release, so later null checks skip the released
			// player.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroyView();
	}

	/**
	 * Create media player mediaPlayer and set media path to play.
	 */
	private void setMediaPath() {
		mediaPlayer = new MediaPlayer();
		isPlayerStopped = false;
		try {
			LogUtils.LOGE(TAG, audioFileNameWithLoc);
			mediaPlayer.setDataSource(audioFileNameWithLoc);
			// Prepared synchronously, so the duration is known as soon as the views are built. On
			// IOException only a log entry is written.
			mediaPlayer.prepare();
		} catch (IOException e) {
			LogUtils.LOGE(TAG, "prepare() failed");
		}

	}

	/**
	 * Starts the play of the recorded audio
	 */
	private void startPlaying() {

		try {
			LogUtils.LOGI(TAG, "play");

			if (isPlayerStopped) {
				mediaPlayer.prepare();
				isPlayerStopped = false;
			}
			mediaPlayer.start();
			// Disabled so that a second tap cannot restart playback while the timer runs; onFinish
			// and onPause enable it again.
			imageViewPlayPauseIcon.setEnabled(false);

		} catch (IOException e) {
			e.printStackTrace();
			// Each catch returns before the timer is created, so a failed start leaves the display
			// unchanged.
			return;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return;
		}

		// The timer runs 200 ms past the audio length, so the last ticks see the final position
		// before onFinish resets the display. For example, a 5,000 ms file gives a 5,200 ms timer
		// ticking every 100 ms.
		setTimerClock(mediaPlayer.getDuration() + 200);
		// The bar's maximum is the duration in ms, so player positions can be used as progress
		// values directly.
		progressBarAudioLength.setMax(mediaPlayer.getDuration());
	}

	/**
	 * Set Timer
	 * 
	 * @param duration
	 */
	private void setTimerClock(int duration) {

		myTimer = new MyTimer(duration, 100);
		myTimer.start();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavavo.activities.BaseFragment#onBackPressedCallback()
	 */
	@Override
	public void onBackPressedCallback() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.textViewPlusRedoRecording:
			// Pops this fragment off the stack.
			mContext.popFragmentFromStack();
			break;

		case R.id.textViewplusChooseRecipients:
			Bundle bundle = new Bundle();
			bundle.putString("audio_file_name", audioFileNameWithLoc);
			// The cast holds when the list came from getIntegerArrayList. Type 2 marks the message
			// as voice for the screens that follow.
			bundle.putIntegerArrayList("ampValue", (ArrayList<Integer>) listAmplitudeValues);
			bundle.putInt("send_message", 2);
			mContext.addFragment(FragmentSelectContact.class.getName(), false, bundle,
					R.anim.slide_in_right, R.anim.slide_out_left);
			break;

		case R.id.imageViewPlayPauseIcon:
			startPlaying();
			break;
		default:
			break;
		}

	}

	/**
	 * Returns in Minutes and seconds format.
	 * 
	 * @param val
	 * @return {@link CharSequence}
	 */
	private CharSequence getformattedTime(int val) {

		// Integer division of the ms value: 75,500 ms gives 1 min 15 s, shown as "1:15", and 5,000
		// ms gives "0:05" because the "#00.##" pattern pads seconds to two digits. Minutes are not
		// padded.
		int min = (val / 1000) / 60;
		int sec = (val / 1000) % 60;

		DecimalFormat df = new DecimalFormat("#00.##");
		df.setDecimalSeparatorAlwaysShown(false);

		String time = String.valueOf(min) + ":" + df.format(sec);
		return time;
	}

	/**
	 * An inner class, so its callbacks can reach the fragment's player, views and counters.
	 */
	public class MyTimer extends CountDownTimer {

		public MyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			intAmplitude = 0;
			textViewPlusCurrentTime.setText(getformattedTime(mediaPlayer.getDuration()));
			imageViewPlayPauseIcon.setEnabled(true);
			// Fills the bar and then clears it, leaving it at 0 for the next play.
			progressBarAudioLength.setProgress(progressBarAudioLength.getMax());
			progressBarAudioLength.setProgress(0);
			imageViewAmplitudeLeveler.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.img_speaker_wave_transparent));
			textViewPlusCurrentTime.setText(R.string._0_00);
			intTempDuration = 1;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Progress moves only while the position grows past the last shown value. Once it
			// stops advancing, at the end of the audio or during the extra 200 ms, the bar is
			// filled to its maximum.
			if (intTempDuration < mediaPlayer.getCurrentPosition()) {
				progressBarAudioLength.setProgress(mediaPlayer.getCurrentPosition());

				intTempDuration = mediaPlayer.getCurrentPosition();
				LogUtils.LOGV(TAG, "================" + mediaPlayer.getCurrentPosition());
				textViewPlusCurrentTime.setText(getformattedTime(mediaPlayer.getCurrentPosition()));

			} else {
				progressBarAudioLength.setProgress(progressBarAudioLength.getMax());
			}

			// Each tick takes the next sample. Once the list is used up, the icons keep their last
			// state until onFinish.
			if (intAmplitude < listAmplitudeValues.size()) {
				int amplitudeVal = listAmplitudeValues.get(intAmplitude);

				imageViewSpeaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_speaker));

				// Thresholds: 15,000 to 29,999 shows one wave line, 30,000 to 49,999 two, and
				// 50,000 and above three. Below 1, both speaker and waves turn transparent. Values
				// from 1 to 14,999 leave the wave image from the previous tick.
				if (amplitudeVal >= 15000 && amplitudeVal < 30000) {
					imageViewAmplitudeLeveler
							.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_speaker_wave_one_line));
				} else if (amplitudeVal >= 30000 && amplitudeVal < 50000) {
					imageViewAmplitudeLeveler.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.img_speaker_wave_two_lines));
				} else if (amplitudeVal >= 50000) {
					imageViewAmplitudeLeveler.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.img_speaker_wave_three_lines));
				} else if (amplitudeVal < 1) {
					imageViewSpeaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_speaker_trans));
					imageViewAmplitudeLeveler.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.img_speaker_wave_transparent));
				}
				intAmplitude++;
			}

		}

	}
}
