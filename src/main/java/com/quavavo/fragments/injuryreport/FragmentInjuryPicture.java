/*
 * Runs the photo step of the injury report. The take-photo button opens a camera app, and the skip
 * link moves straight on. When the camera returns a result for this request code with RESULT_OK,
 * the Bitmap under the "data" extra is stored on the shared FragmentInjuryReport.mInjuryModel. The
 * flow then continues to FragmentInjuryCause. Both paths go through gotoNextScreen. The analytics
 * screen view is sent on every start.
 */
package com.quavavo.fragments.injuryreport;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.utilities.LogUtils;

public class FragmentInjuryPicture extends Fragment implements View.OnClickListener {

	// Variable Declaration
	private DashBoardActivity mContext;
	private View view;
	private ImageView imageViewInjuryPicture;
	private final String TAG = "Injury Report - Picture";
	// Google Analytics
	private Tracker mTracker;
	/**
	 * Passed to startActivityForResult and checked again in onActivityResult, so results that
	 * belong to other requests are ignored.
	 */
	private final int REQUEST_IMAGE_CAPTURE = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_injury_report_injury_picture,
				null);
		initializeComponents();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// INITIALIZING GOOGLE ANALYTICS
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		// mTracker is assigned in onActivityCreated, which the fragment lifecycle runs before
		// onStart. "&cd" sets the screen name for the hits sent after it.
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	private void initializeComponents() {
		// The fragment must be hosted by a DashBoardActivity, or this cast throws
		// ClassCastException.
		mContext = (DashBoardActivity) getActivity();
		mContext.setActionBarItemsVisibility(mContext.getResources().getString(
				R.string.injury_report_caps), 0, 0);
		imageViewInjuryPicture = (ImageView) view
				.findViewById(R.id.imageViewInjuryPicture);
		Button buttonTakePhoto = (Button) view
				.findViewById(R.id.buttonTakePhoto);
		TextViewPlus textViewSkipPhoto = (TextViewPlus) view
				.findViewById(R.id.textViewSkipPhoto);
		buttonTakePhoto.setOnClickListener(this);
		textViewSkipPhoto.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buttonTakePhoto:
			onClickTakePhoto();
			break;
		case R.id.textViewSkipPhoto:
			gotoNextScreen();
			break;
		default:
			break;
		}
	}

	private void onClickTakePhoto() {
		Intent intentTakePicture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// resolveActivity returns null when no installed app handles the capture intent. In that
		// case the tap does nothing, and startActivityForResult cannot throw
		// ActivityNotFoundException.
		if (intentTakePicture.resolveActivity(mContext.getPackageManager()) != null) {
			startActivityForResult(intentTakePicture,REQUEST_IMAGE_CAPTURE);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves the stored image unchanged and keeps the user on this screen.
		if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == mContext.RESULT_OK) {
			Bundle extras = data.getExtras();
			Bitmap imageBitmap = (Bitmap) extras.get("data");
			FragmentInjuryReport.mInjuryModel.getInjuries().setInjuryImage(imageBitmap);
			LogUtils.LOGI(TAG, "Pictured captured");
			Toast.makeText(mContext, "Picture captured",
					Toast.LENGTH_SHORT).show();
			gotoNextScreen();
		}
	}

	private void gotoNextScreen() {
		Bundle bundle = new Bundle();
		// Tells the next step that it was reached by moving forward.
		bundle.putBoolean("isFromPreviousScreen", true);
		mContext.addFragment(FragmentInjuryCause.class.getName(), false,
				bundle, R.anim.slide_in_right, R.anim.slide_out_left);
	}

}
