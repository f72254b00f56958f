/*
 * Shows one tackling technique, chosen by an integer argument, and lets the user open that
 * technique's full video. onCreateView reads "tackling_type" from the arguments. It then inflates
 * the matching layout, records the matching video URL in videoLink and wires the full-video
 * button. A click starts VideoViewActivity with that URL as "video_link". The tracker is fetched
 * in onActivityCreated and a screen view is sent on every onStart, which relies on
 * onActivityCreated having run first.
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
import com.quavavo.activities.HUFTacklingActivity;
import com.quavavo.activities.VideoViewActivity;
import com.quavavo.customviews.ButtonTextPlus;

public class FragmentHUFTacklingType extends Fragment implements View.OnClickListener {

	private final String TAG = "HUF Tackling";

	private View view;
	private HUFTacklingActivity mContext;

	private Tracker mTracker;

	// UI Components
	private ButtonTextPlus buttonTextPlusFullVideo;

	private int tacklingType;
	private String videoLink;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run before getTacklingTypeView, which switches on tacklingType; with no arguments
		// tacklingType stays 0 and the default case applies.
		getBundleData();

		view = getTacklingTypeView(inflater, container);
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

	private void getBundleData() {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// getInt returns 0 when the key is absent, which also lands in the default case.
			tacklingType = bundle.getInt("tackling_type");
		}
	}

	private View getTacklingTypeView(LayoutInflater inflater, ViewGroup container) {
		View view;
		// Every branch sets both the layout and videoLink, so playVideo never sees an unset link;
		// values 1 to 5 pick distinct layouts, and any other value, such as 0, behaves exactly
		// like 1.
		switch (tacklingType) {
		case 1:
			view = inflater.inflate(R.layout.fragment_huf_tackling_breakdown, container, false);
			videoLink = "http://player.vimeo.com/external/61104594.mobile.mp4?s=fba7b1b77e975668e85cce2ea3e56c18";
			break;
		case 2:
			view = inflater.inflate(R.layout.fragment_huf_tackling_buzz, container, false);
			videoLink = "http://player.vimeo.com/external/61105237.mobile.mp4?s=c555a6e1dc0e39291e6b77e9e99982bc";
			break;
		case 3:
			view = inflater.inflate(R.layout.fragment_huf_tackling_hit, container, false);
			videoLink = "http://player.vimeo.com/external/61105243.mobile.mp4?s=fd57c574c335a3b3de50c8d176d82236";
			break;
		case 4:
			view = inflater.inflate(R.layout.fragment_huf_tackling_shoot, container, false);
			videoLink = "http://player.vimeo.com/external/61105246.mobile.mp4?s=e91041be0c0347a612beaa7211e8a5d2";
			break;
		case 5:
			view = inflater.inflate(R.layout.fragment_huf_tackling_rip, container, false);
			videoLink = "http://player.vimeo.com/external/61105245.mobile.mp4?s=c83d149234a9f5aa6597c3988f3147fc";
			break;

		default:
			view = inflater.inflate(R.layout.fragment_huf_tackling_breakdown, container, false);
			videoLink = "http://player.vimeo.com/external/61104594.mobile.mp4?s=fba7b1b77e975668e85cce2ea3e56c18";
			break;
		}
		return view;
	}

	private void initializeViews() {
		// The host must be a HUFTacklingActivity or this cast throws; mContext is only used as the
		// Intent's context.
		mContext = (HUFTacklingActivity) getActivity();

		// Every layout chosen above must contain this id, otherwise findViewById returns null and
		// the next line throws.
		buttonTextPlusFullVideo = (ButtonTextPlus) view.findViewById(R.id.buttonTextPlusFullVideo);
		buttonTextPlusFullVideo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.buttonTextPlusFullVideo:
			playVideo();
			break;

		default:
			break;
		}
	}

	private void playVideo() {
		Intent intent = new Intent(mContext, VideoViewActivity.class);
		intent.putExtra("video_link", videoLink);
		startActivity(intent);
	}

}
