/*
 * Lets the user set a team logo during login by taking a photo or picking one from the gallery,
 * with skip and cancel. A live camera preview fills the frame, and the top and bottom bars are
 * sized so the area between them is square. A capture is rotated, cropped to a square, saved as
 * JPEG and passed to the media scanner. Either path plays an exit animation and then adds
 * FragmentTeamLogo with the logo URI, the source (0 camera, 1 gallery) and animation code 1. The
 * camera is opened in onResume and released in onStop. The shared flag
 * Constants.IS_FRONT_CAMERA_ACTIVE records which camera is open and decides how the saved photo is
 * rotated.
 */
package com.quavavo.fragments.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.BaseFragment;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.activities.LoginActivity;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.utilities.AnimationUtil;
import com.quavavo.utilities.CameraManager;
import com.quavavo.utilities.CameraPreview;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.ExceptionTracking;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FragmentCaptureSelectLogo extends BaseFragment implements View.OnClickListener  {

	private View view;
	private LoginActivity mContext;
	private ImageButton imageButtonGallery, imageButtonCapture, imageButtonFlipCamera, imageButtonCancel;
	private LinearLayout linearLayoutTop, linearLayoutBottom;
	private TextViewPlus textViewPlusSkip;
	/**
	 * The three buttons that animateViews animates together. Cancel and skip are not in this list.
	 */
	private ArrayList<View> allViews;
	private final String TAG = "Capture Logo";
	private String strLogoUri;
	/**
	 * animationCode is -1 until arguments set it; 2 hides the views and then navigates, 3 only
	 * hides them. selection is 0 for a captured photo and 1 for a gallery pick.
	 */
	private int animationCode = -1, selection;
	private FrameLayout preview;
	private Tracker mTracker;
	private Camera mCamera;
	/**
	 * Written by getLayoutParameters and reused as the preview's size in
	 * initializeCameraResources.
	 */
	private int screenHight, screenWidth;
	private CameraPreview mPreview;

	private CameraManager mCameraManager;
	private Camera.Parameters cameraParameters;

	protected List<Camera.Size> mPreviewSizeList, mPictureSizeList;
	protected Camera.Size mPreviewSize, mPictureSize;

	public static final int MEDIA_TYPE_IMAGE = 1;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mContext = (LoginActivity) getActivity();
		view = inflater.inflate(R.layout.fragment_team_logo, container, false);

		mContext.hideActionBar();
		// Must run before initializeComponents, whose animateViews call reads animationCode.
		getBundleData();
		initializeComponents();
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
		mTracker.set(Fields.SCREEN_NAME, TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	private void getBundleData(){
		Bundle bundle = getArguments();

		if(bundle != null){
			// getInt returns 0 when the key is absent.
			animationCode = bundle.getInt("animation_code");
		}
	}

	private void initializeComponents(){
		allViews = new ArrayList<View>();

		imageButtonGallery = (ImageButton) view.findViewById(R.id.imageButtonGallery);
		allViews.add(imageButtonGallery);
		imageButtonGallery.setOnClickListener(this);

		imageButtonCapture = (ImageButton) view.findViewById(R.id.imageButtonCapture);
		allViews.add(imageButtonCapture);
		imageButtonCapture.setOnClickListener(this);

		imageButtonFlipCamera = (ImageButton) view.findViewById(R.id.imageButtonFlipCamera);
		allViews.add(imageButtonFlipCamera);
		imageButtonFlipCamera.setOnClickListener(this);

		imageButtonCancel = (ImageButton) view.findViewById(R.id.imageButtonCancel);
		imageButtonCancel.setOnClickListener(this);

		textViewPlusSkip = (TextViewPlus) view.findViewById(R.id.textViewPlusSkip);
		textViewPlusSkip.setOnClickListener(this);

		preview = (FrameLayout) view.findViewById(R.id.frameLayoutCamera);

		linearLayoutTop = (LinearLayout) view.findViewById(R.id.linearLayoutTop);
		linearLayoutTop.setLayoutParams(getLayoutParameters(Gravity.TOP));

		linearLayoutBottom= (LinearLayout) view.findViewById(R.id.linearLayoutBottom);
		linearLayoutBottom.setLayoutParams(getLayoutParameters(Gravity.BOTTOM));

		animateViews(null);
	}

	/**
	 * Reads the screen size and stores it in the fields: real size on API 17+, getSize on 13+, and
	 * the older getHeight/getWidth otherwise. Each bar is half of (height - width) tall, which
	 * leaves a width-by-width square between them. Example: 1920x1080 gives a difference of 840,
	 * so each bar is 420 tall and the middle is 1080 square.
	 */
	private ViewGroup.LayoutParams getLayoutParameters(final int Gravity) {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		WindowManager wm =  mContext.getWindowManager();
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		int difference;

		if (currentapiVersion >= 17) {
			display.getRealSize(size);
			screenHight = size.y;
			screenWidth = size.x;
		}
		else if(currentapiVersion >= 13){
			display.getSize(size);
			screenHight = size.y;
			screenWidth = size.x;
		}
		else{
			screenHight = display.getHeight();
			screenWidth = display.getWidth();
		}

		difference=  screenHight - screenWidth;

		ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth, difference/2, Gravity);
		LogUtils.LOGI(TAG, screenHight + "<<<<<<<<<<<<<<>>>>>>>>>>>>>>>" + screenWidth);

		return lp;

	}

	public void onResume() {

		// Opens the back camera when none is held, so the front flag is reset to match it.
		if (mCamera == null) {
			// Index 0 opens the back camera, so the front flag is cleared to match.
			initializeCameraResources(0);
			Constants.IS_FRONT_CAMERA_ACTIVE = false;
		}

		super.onResume();
	}

	private void initializeCameraResources(int intCamera){

		// A new CameraManager is created on each call, including flips.
		mCameraManager = new CameraManager(mContext);

		// Opens a camera only when none is held. flipFrontBackCamera releases first so that this
		// branch runs.
		if (mCamera == null) {
			// Open a instance of camera. Default back camera.
			mCamera = mCameraManager.getCameraInstance(intCamera);
			mCameraManager.setCameraDisplayOrientation(mContext, intCamera, mCamera); 
			cameraParameters  = mCamera.getParameters();

			setCameraAutoFocus();

			// Create the preview view and add it to the camera frame.
			mPreview = new CameraPreview(mContext, mCamera);
			preview.addView(mPreview, screenWidth, screenHight);
			LogUtils.LOGI(TAG, "Screen size " + screenHight + "<<<<<<<<<<<<<<>>>>>>>>>>>>>>>" + screenWidth);
			LogUtils.LOGI(TAG, "Camera components initialized.");
		}
	}

	private void setCameraAutoFocus(){

		// Continuous-picture focus is set only when it is listed as supported; otherwise the
		// camera's default focus mode stays.
		List<String> focusModes = cameraParameters.getSupportedFocusModes();

		if (focusModes != null) {
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(cameraParameters);
				LogUtils.LOGI(TAG, "Camera focus mode set.");
			}
		}
	}

	public void onClick(View view) {
		switch(view.getId()){
		case R.id.textViewPlusSkip:

			gotoDashBoard();
			break;

		case R.id.imageButtonCancel:

			LogUtils.LOGV(TAG, "cancel");
			mContext.popFragmentFromStack();
			break;

		case R.id.imageButtonGallery:

			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 0. onActivityResult checks only the result code, not the request code.
			startActivityForResult(intent, 0);

			break;

		case R.id.imageButtonCapture:

			try {
				// mPicture is passed as the JPEG callback; the shutter and raw callbacks are null.
				// A RuntimeException, for example when the preview is not running, only shows a
				// toast and is reported.
				mCamera.takePicture(null, null, mPicture);
			} catch (RuntimeException exception) {
				LogUtils.LOGV(TAG, "Run time exception, Camera hardware was not ready.");
				Toast.makeText(mContext, mContext.getResources().getString(R.string.camera_not_ready), Toast.LENGTH_SHORT).show();
				new ExceptionTracking(mContext).sendExceptionTracking(exception);
			}
			break;

		case R.id.imageButtonFlipCamera:
			flipFrontBackCamera();

			break;

		default:
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == Activity.RESULT_OK){  
			// On success the picked content URI is used directly, with selection 1 marking a
			// gallery pick.
			Uri uri = data.getData();
			strLogoUri = uri.toString();
			gotoTeamLogoPage(uri.toString(), 1);
		}
	}
	
	private void gotoTeamLogoPage(String strLogoUri, int selection){
		this.strLogoUri = strLogoUri;
		this.selection  = selection;
		// Code 2 makes animateViews hide the buttons and add the given fragment once the last
		// animation ends.
		animationCode = 2;
		animateViews(FragmentTeamLogo.class.getName());
	}

	private void flipFrontBackCamera() {

		// Without a front camera nothing is released and only a toast shows. Otherwise the held
		// camera is released before the other one is opened.
		if (mCameraManager.checkFrontCamera()) {
			releaseAllCameraResources();

			if (!Constants.IS_FRONT_CAMERA_ACTIVE) {
				initializeCameraResources(1);
				Constants.IS_FRONT_CAMERA_ACTIVE = true;
			}else {
				initializeCameraResources(0);
				Constants.IS_FRONT_CAMERA_ACTIVE = false;
			}
		} else {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.no_front_camera), Toast.LENGTH_SHORT).show();
		}

	}

	private void gotoDashBoard() {
		LogUtils.LOGV(TAG, "skip");
		Intent intentDashBoard = new Intent(mContext, DashBoardActivity.class);
		startActivity(intentDashBoard);
		// Finishing the login activity keeps Back on the dashboard from returning here.
		mContext.finish();
	}

	private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

		@Override    
		public void onPictureTaken(byte[] data, Camera camera) {

			// data holds the JPEG bytes delivered by takePicture.
			Bitmap cameraBitmap= BitmapFactory.decodeByteArray(data, 0, data.length);
			File pictureFile = HelperClass.getOutputMediaFile(MEDIA_TYPE_IMAGE);

			try {
				FileOutputStream fos = new FileOutputStream(pictureFile);
				Bitmap returnedBitmap = null;
				Matrix matrix = new Matrix();

				// Front-camera shots use the helper's matrix, and back-camera shots are rotated 90
				// degrees. getSquareImage then crops the result square before it is saved at JPEG
				// quality 95.
				if(Constants.IS_FRONT_CAMERA_ACTIVE){
					matrix = HelperClass.setOrientationForFrontCamera();
				}else{
					matrix.postRotate(90);
				}

				Bitmap scaledBitmap = HelperClass.getSquareImage(cameraBitmap, matrix);
				returnedBitmap = scaledBitmap;
				returnedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
				
				fos.close();
				

				// Below API 19, a broadcast for the whole external storage triggers a rescan. From
				// API 19 apps can no longer send that broadcast, so only the new file is scanned.
				if (Build.VERSION.SDK_INT < 19) {
					mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));

				} else {
					
					MediaScannerConnection.scanFile(mContext ,new String[] {pictureFile.getAbsolutePath().toString() },
							null, new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri)
						{
							LogUtils.LOGV("ExternalStorage", "Scanned " + path + ":");
							LogUtils.LOGV("ExternalStorage", "-> uri=" + uri);
						}
					});
				}
				
				strLogoUri = pictureFile.getAbsoluteFile().toURI().toString();
				gotoTeamLogoPage(strLogoUri, 0);
			}

			catch (IOException e) {

				e.printStackTrace();
				new ExceptionTracking(mContext).sendExceptionTracking(e);
				// Preview stops after takePicture, so it is restarted here and the user can try
				// again.
				camera.startPreview();
			}
		}

	};

	public void onStop() {

		// Releasing here frees the camera whenever the fragment is no longer visible; onResume
		// reopens it.
		releaseAllCameraResources();
		super.onStop();
	}

	private void releaseAllCameraResources(){

		if (mCamera != null){
			// The preview view is removed, the preview stopped and the camera released. mCamera is
			// then set to null so initializeCameraResources will open a camera again.
			preview.removeView(mPreview);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onBackPressedCallback() {
		 
		onClickBack();
	}
	
	private void onClickBack(){
		LogUtils.LOGV(TAG, "back button clicked");
		// Code 3 plays the exit animation and hides the buttons; its end listener does nothing
		// further because it acts only on code 2.
		animationCode = 3;
		animateViews(null);
	}

	private void animateViews(final String fragmentName){

		final AnimationUtil animationUtil = new AnimationUtil();
		LogUtils.LOGI(TAG, "animationCode : "+animationCode);

		// Every button gets the animation for the current code. For codes 2 and 3 the listener is
		// attached only to the last button, so navigation happens once. The buttons are set
		// INVISIBLE so they stay hidden after the animation.
		for (int x = 0; x < allViews.size(); x++) {

			allViews.get(x).setAnimation(animationUtil.animation(mContext, animationCode));

			if(animationCode == 2 || animationCode == 3){

				if(x== allViews.size()-1){

					allViews.get(x).getAnimation().setAnimationListener(new Animation.AnimationListener() { 

						public void onAnimationStart(Animation animation) {}

						public void onAnimationRepeat(Animation animation) {}

						public void onAnimationEnd(Animation animation) {
							LogUtils.LOGI(TAG, "onAnimationEnd : ");
							// animationCode is read when the animation ends, not when the listener
							// was attached.
							if(animationCode == 2)
								mContext.addFragment(fragmentName, false, setBundleData(), 0, 0);
						}
					});
				}

				allViews.get(x).setVisibility(View.INVISIBLE);
			}
		}
	}

	private Bundle setBundleData(){
		final Bundle bundle = new Bundle();
		// These keys and values are what FragmentTeamLogo receives. Animation code 1 is always
		// sent onward.
		bundle.putInt("selete_logo_from", selection);
		bundle.putString("logo_uri", strLogoUri);
		bundle.putInt("animation_code", 1);
		return bundle;
	}
}
