/*
 * Fills the whole screen with a VideoView, attaches the standard MediaController and starts
 * playing the address from the "video_link" intent extra as soon as the activity is created.
 */
package com.quavavo.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at the "video_link" extra full screen, with the standard playback controls.
 */
public class VideoViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		VideoView videoView = new VideoView(this);
		setContentView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		videoView.setMediaController(new MediaController(this));
		// Uri.parse throws on null, so the extra must be present.
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video_link")));
		videoView.start();
	}
}
