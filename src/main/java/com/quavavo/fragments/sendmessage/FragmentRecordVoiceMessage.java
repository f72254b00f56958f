/*
 * Records microphone audio into an MP3 file and hands the file's path, with the amplitudes sampled
 * while recording, to the playback fragment. onCreateView builds the timestamped file name and the
 * recorder once. The first tap on the record icon takes audio focus and starts the recorder and a
 * countdown timer, whose ticks append the recorder's current amplitude to a list and swap the
 * level image. A second tap stops the recorder, releases focus and the timer, and opens
 * FragmentPlayRecordedVoiceMessage with a bundle. isRecording decides which branch a tap takes,
 * and a back press stops a running recording.
 */
package com.quavavo.fragments.sendmessage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.BaseFragment;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.utilities.LogUtils;
import com.uraroji.garage.android.lame.RecMicToMp3;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 *
 * This fragment is responsible to Record Voice messages and pass it to play
 * Fragment. User will be able to start and stop the recording.
 */
public class FragmentRecordVoiceMessage extends BaseFragment implements
		View.OnClickListener {
	private final String TAG = "Record Voice Message";

	private DashBoardActivity mContext;
	private View view;
	private ImageView imageViewRecordStopIcon, imageViewAmplitudeLeveler;
	private TextViewPlus textViewPlusTapToRecordMessage;

	private List<Integer> listAmplitudeValues;
	private MyTimer myTimer;
	/**
	 * Static and set on every onCreateView; stopRecording rebuilds the full path from it through
	 * getFilename, so it must still hold the name of the file being recorded.
	 */
	private static String AUDIO_FILE_NAME = "";
	private static final String AUDIO_RECORDER_FOLDER = "Recorder";
	private MediaPlayer mediaPlayer = null;
	private static Handler  handlerAudioRecord = null;
	/**
	 * Static so that the static setHandlerForRecording can reach it; it is replaced each time the
	 * view is created.
	 */
	private static RecMicToMp3 recMicToMp3;
	/**
	 * True from the first tap until the stop tap; it picks the branch in onClick and tells
	 * onBackPressedCallback whether the recorder must be stopped.
	 */
	private boolean isRecording = false;
	private Tracker mTracker;

	private AudioManager audioManager;
	private ComponentName componentNameRemoteControlResponder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_record_voice_sms, container,
				false);

		getBundleData();
		initializeViews();
		// Must follow initializeViews, because getFilename falls back to mContext.getCacheDir()
		// when external storage is not writable.
		setUpVoiceRecordingComponents();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onStart reads mTracker, and onActivityCreated always runs before onStart, so the tracker
		// is set in time.
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	private void getBundleData() {
	}

	private void initializeViews() {
		mContext = (DashBoardActivity) getActivity();
		mContext.setActionBarItemsVisibility(mContext.getResources().getString(
				R.string.new_voice_message), 11, -1);

		imageViewRecordStopIcon = (ImageView) view
				.findViewById(R.id.imageViewRecordStopIcon);
		imageViewRecordStopIcon.setOnClickListener(this);

		imageViewAmplitudeLeveler = (ImageView) view
				.findViewById(R.id.imageViewAmplitudeLeveler);

		textViewPlusTapToRecordMessage = (TextViewPlus) view
				.findViewById(R.id.textViewPlusTapToRecordMessage);

		listAmplitudeValues = new ArrayList<Integer>();
		// Records for at most 5 minutes, sampling the amplitude every 100 ms.
		myTimer = new MyTimer(300000L, 100L);
	}

	/**
	 * Creates the file name for the voice recording, the recorder and its
	 * message handler.
	 */
	private void setUpVoiceRecordingComponents() {
		// Locale.ENGLISH keeps the digits ASCII on any device locale; the pattern gives eight date
		// digits, an underscore and six time digits.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
       String currentDateandTime = sdf.format(new Date());
		
		 
		AUDIO_FILE_NAME = "voicemail"+currentDateandTime + ".mp3";

		// Building the path here also calls deleteOldFiles, which removes every other plain file
		// in the chosen directory.
		recMicToMp3 = new RecMicToMp3((getFilename(AUDIO_FILE_NAME)),
				8000);
		
		// Must run after recMicToMp3 is assigned, since it calls setHandle on that static field.
		setHandlerForRecording();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {

		case R.id.imageViewRecordStopIcon:

			LogUtils.LOGI(TAG, "isRecording :: " + isRecording);
			if (isRecording) {
				stopRecording();
				// Releases the player created in toggleImage; it is nulled so a later start
				// creates a fresh one.
				mediaPlayer.release();
				mediaPlayer = null;
				isRecording = false;
			} else {
				toggleImage();
			}

			break;
		default:
			break;
		}
	}

	
	/**
	 * Switches the action bar and the icon to the recording state and calls
	 * start recording method.
	 */
	private void toggleImage() {

		mContext.setActionBarItemsVisibility(mContext.getResources().getString(
				R.string.new_voice_message), 1, -1);
		imageViewRecordStopIcon.setImageDrawable(mContext.getResources()
				.getDrawable(R.drawable.icon_stop_recording));
		textViewPlusTapToRecordMessage.setVisibility(View.GONE);
		// Set before startRecording runs, so the next tap takes the stop branch.
		isRecording = true;

		mediaPlayer = new MediaPlayer();
		mediaPlayer.pause();
		startRecording();

	}

	/**
	 * Returns the name of the file in which voice recording will be stored, it
	 * also checks the availability of directory
	 * 
	 * @param fileName
	 *            : name of file which will be stored on sd card
	 * @return Directory path of the file
	 */
	public String getFilename(String fileName) {
		final String filepath;
		File sdCardPath, applicationDirectory;
		// Uses a "Recorder" folder on external storage when it is mounted and writable, and the
		// app cache directory in every other case.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			if (android.os.Environment.getExternalStorageDirectory()
					.canWrite()) {
				filepath = android.os.Environment.getExternalStorageDirectory()
						.toString();

				applicationDirectory = new File(filepath,
						AUDIO_RECORDER_FOLDER);

				LogUtils.LOGE("SD CARD available" , "and Directory Name "
						+ applicationDirectory);
			} else {
				applicationDirectory = mContext.getCacheDir();

				LogUtils.LOGE("SD CARD NOt available" , "and Directory Name "
						+ applicationDirectory);
			}
		} else {
			applicationDirectory = mContext.getCacheDir();
		}

		// A new directory is only created; an existing one is pruned so that the current file name
		// alone survives.
		if (!applicationDirectory.exists()) {
			boolean isDirectoryCreated = applicationDirectory.mkdirs();
			LogUtils.LOGI("FILE CACHE",
					String.valueOf(isDirectoryCreated));
		} else {
			deleteOldFiles(
					applicationDirectory,
					applicationDirectory.getAbsolutePath() + "/" + fileName);
		}

		return (applicationDirectory.getAbsolutePath() + "/" + fileName);
	}

	/**
	 * Deletes all old files other than the current so that only a single file is available anytime.
	 * 
	 * @param fileOrDirectory : passed the objects of available file Name
	 * @param currentFileName : string file name which will not be deleted
	 */
	public void deleteOldFiles(File fileOrDirectory, String currentFileName) {

		try {
			if (fileOrDirectory.isDirectory()) {
				// A null result from listFiles throws inside the try and is only logged by the
				// catch below.
				for (File child : fileOrDirectory.listFiles()) {
					if (!child.isDirectory()) {
						// The test is a substring match against the full current path, so any file
						// whose name appears inside that path is kept.
						if (!currentFileName.contains(child.getName())) {
							child.delete();
							LogUtils.LOGE("deleted File"," file Name"+child);
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtils.LOGE("Error in Deleting old Files",
					"" + e.toString());
		}
	}
	
	/**
	 * Sets the handler that receives the recorder's messages.
	 * 
	 */
	private static void setHandlerForRecording() {

		// A Handler built without a Looper binds to the calling thread's looper, which is the main
		// thread when called from onCreateView; the empty switch ignores every message.
		handlerAudioRecord = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				}
			}
		};
		recMicToMp3.setHandle(handlerAudioRecord);

	}

	@SuppressLint("NewApi")
	private void startRecording() {

		// Takes the media button receiver and audio focus; releaseMediaButtonAndFocus undoes both
		// on stop, on back press and on permanent focus loss.
		audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		componentNameRemoteControlResponder = new ComponentName(mContext.getPackageName(),
		        RemoteControlReceiver.class.getName());

		mContext.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audioManager.registerMediaButtonEventReceiver(componentNameRemoteControlResponder);

		audioManager.requestAudioFocus(afChangeListener,
		                                // Use the music stream.
		                                AudioManager.STREAM_MUSIC,
		                                // Request permanent focus.
		                                AudioManager.AUDIOFOCUS_GAIN);
		
		LogUtils.LOGI("start clicked", "Start");
		try {
			
			
			recMicToMp3.start();
			myTimer.start();
			
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}
	
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
	    @Override
	    public void onAudioFocusChange(int focusChange) {
	        // Only permanent loss releases the receiver and focus; transient losses are ignored
	        // and recording goes on.
	        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
	            releaseMediaButtonAndFocus();
	        }
	    }
	};

	/** Gives up the media button receiver and the audio focus that startRecording takes. */
	private void releaseMediaButtonAndFocus() {
		audioManager.unregisterMediaButtonEventReceiver(componentNameRemoteControlResponder);
		audioManager.abandonAudioFocus(afChangeListener);
	}

	public class RemoteControlReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Media button broadcasts and all other intents alike end without any action.
			if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
				return;
			}
		}
	}

	/**
	 * On press of on Stop Recording Button this method will be called.
	 */
	private void stopRecording() {
		LogUtils.LOGI("stop recording clicked", "stop");

		Bundle bundle = new Bundle();
		// Calling getFilename again rebuilds the same path from AUDIO_FILE_NAME and prunes the
		// directory again, keeping the new recording.
		bundle.putString("audio_file_name", getFilename(AUDIO_FILE_NAME));
		// The cast holds because initializeViews creates listAmplitudeValues as an ArrayList.
		bundle.putIntegerArrayList("ampValue",
				(ArrayList<Integer>) listAmplitudeValues);

		recMicToMp3.stop();
		releaseMediaButtonAndFocus();
		myTimer.cancel();

		mContext.addFragment(FragmentPlayRecordedVoiceMessage.class.getName(),
				false, bundle, 0, 0);
	}

	@Override
	public void onBackPressedCallback() {
		myTimer.cancel();
		if (isRecording) {
			recMicToMp3.stop();
			releaseMediaButtonAndFocus();
			isRecording = false;
		}
	}

	/**
	 * Its ticks drive the amplitude sampling; onFinish does nothing, so after 300000 ms the
	 * sampling stops while the recorder waits for the stop tap.
	 */
	public class MyTimer extends CountDownTimer {
		public MyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Reads the static amplitude the recorder publishes; at one tick per 100 ms, a
			// five-second recording adds about 50 values.
			int amplitudeVal = RecMicToMp3.mAmplitude;

			listAmplitudeValues.add(amplitudeVal);

			// Below 15000 the level image is transparent, 15000 to 29999 shows one circle, 30000
			// to 49999 two and 50000 or more three; a value of 32000, for example, shows two
			// circles.
			if (amplitudeVal >= 15000 && amplitudeVal < 30000) {
				imageViewAmplitudeLeveler.setBackgroundDrawable(
						getResources().getDrawable(R.drawable.wave_one_circle));
			} else if (amplitudeVal >= 30000 && amplitudeVal < 50000) {
				imageViewAmplitudeLeveler.setBackgroundDrawable(
						getResources().getDrawable(R.drawable.wave_two_circle));
			} else if (amplitudeVal >= 50000) {
				imageViewAmplitudeLeveler.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.wave_three_circle));
			} else if (amplitudeVal < 15000) {
				imageViewAmplitudeLeveler.setBackgroundDrawable(
						getResources().getDrawable(R.color.transparent));
			}
		}
	}
}
