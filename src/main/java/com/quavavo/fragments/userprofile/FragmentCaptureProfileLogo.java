/*
 * Runs a screen where the user takes a square logo photo with the device camera or picks one from
 * the gallery, then hands the chosen image to the logo preview fragment. onCreateView reads the
 * entry animation code, wires the buttons, sizes the top and bottom bars from the screen size and
 * plays the entry animation. onResume opens the back camera and attaches its preview, and onStop
 * releases it. A capture goes through takePicture and the mPicture callback, and a gallery pick
 * comes back through onActivityResult. Both paths set strLogoUri, selection and animationCode 2,
 * then animateViews plays the exit animation and adds the next fragment when it ends. Which camera
 * is active is kept in the shared flag Constants.IS_FRONT_CAMERA_ACTIVE.
 */
package com.quavavo.fragments.userprofile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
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

/**
 * This class is used for display the Fragment Capture Profile Logo screen. In
 * this screen user can camera open and click photo from camera or select photo
 * from gallary screen.
 */
public class FragmentCaptureProfileLogo extends BaseFragment implements OnClickListener {

    // Declaration of variable
    private final String TAG = "Profile - Capture Logo";
    /**
     * Root view inflated in onCreateView; initializeComponents looks up every child through it, so
     * it must be set first.
     */
    private View view;
    private DashBoardActivity mContext;
    private ImageButton imageButtonCancel,  imageButtonFlipCamera, imageButtonCapture, imageButtonGallery;
    private TextViewPlus textViewPlusSkip;
    private LinearLayout linearLayoutTop, linearLayoutBottom;
    /**
     * Holds only the gallery, capture and flip buttons, in that order, so cancel and skip are not
     * animated; the last entry, the flip button, carries the listener that opens the next screen.
     */
    private ArrayList<View> allViews;
    private CameraManager mCameraManager;
    private CameraPreview mPreview;
    private Camera mCamera;
    private Parameters cameraParameters;
    /**
     * Screen sizes are written by getLayoutParameters and later used to size the camera preview.
     * animationCode stays -1 until a bundle or a click sets it; 2 and 3 both hide the views after
     * animating, but only 2 opens another fragment.
     */
    private int screenWidth, screenHight, animationCode = -1;
    private FrameLayout preview;

    /**
     * These two values are what setBundleData passes on: selection is 1 for a gallery pick and 0
     * for a camera capture.
     */
    private String strLogoUri;
    private int selection;
    public static final int MEDIA_TYPE_IMAGE = 1;
    protected Size mPreviewSize, mPictureSize;

    protected List<Size> mPreviewSizeList, mPictureSizeList;
    private Tracker mTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be a DashBoardActivity, or this cast throws ClassCastException.
        mContext = (DashBoardActivity) getActivity();
        view = inflater.inflate(R.layout.fragment_team_logo, container, false);
        mContext.hideActionBar();
        // Must run before initializeComponents, because the animateViews(null) call at its end
        // reads animationCode.
        getBundleData();
        initializeComponents();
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
        // Set screen name.
        mTracker.set(Fields.SCREEN_NAME, TAG);
        // Send a screen view.
        mTracker.send(MapBuilder
                .createAppView()
                .build());
    }

    /**
     * Get bundle data 
     */
    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When the bundle exists but lacks the key, getInt returns 0, not the -1 default of
            // the field.
            animationCode = bundle.getInt("animation_code");
        }
    }

    /**
     * This method initialize the components of fragment Team Logo
     */
    private void initializeComponents() {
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
        // Each call re-measures the screen, so the second call overwrites screenWidth and
        // screenHight with the same values.
        linearLayoutTop.setLayoutParams(getLayoutParameters(Gravity.TOP));
        linearLayoutBottom = (LinearLayout) view.findViewById(R.id.linearLayoutBottom);
        linearLayoutBottom.setLayoutParams(getLayoutParameters(Gravity.BOTTOM));
        animateViews(null);
    }

    /**
     * 
     * This method is used for calculate height and width of screen. 
     * 
     */
    private LayoutParams getLayoutParameters(int gravityValue) {
        WindowManager windoManager = mContext.getWindowManager();
        Display mOnPictureListener = windoManager.getDefaultDisplay();
        Point size = new Point();
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // getRealSize on API 17 and up includes system decorations such as the navigation bar,
        // getSize gives the app area, and older versions fall back to getHeight and getWidth.
        if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mOnPictureListener.getRealSize(size);
            screenHight = size.y;
            screenWidth = size.x;
        } else if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            mOnPictureListener.getSize(size);
            screenHight = size.y;
            screenWidth = size.x;
        }  else {
            screenHight = mOnPictureListener.getHeight();
            screenWidth = mOnPictureListener.getWidth();
        }
        // The space left beside the square preview is split between top and bottom bars.

        int diffResolution = screenHight - screenWidth;
        LayoutParams mLayoutParams =  new FrameLayout.LayoutParams(
                screenWidth, diffResolution / 2,gravityValue);
        return mLayoutParams;
    }

    @Override
    public void onResume() {
        // The camera is released in onStop, so a resume with none held reopens the back camera and
        // resets the front-camera flag to match.
        if (mCamera == null) {
            // Example: after returning from another app, onStop has set mCamera to null, so the
            // back camera is opened again even if the front one was in use before.
            initializeCameraResources(Camera.CameraInfo.CAMERA_FACING_BACK);
            Constants.IS_FRONT_CAMERA_ACTIVE = false;
        }
        super.onResume();
    }

    /**
     * Initialize the camera and set the parameters for camera. 
     * @param cameraType
     */
    private void initializeCameraResources(int cameraType) {
        // A new manager is created on each call, including every flip.
        mCameraManager = new CameraManager(mContext);
        // Only opens a camera when none is held; this is why flipFrontBackCamera releases the
        // current camera before calling here.
        if (mCamera == null) {
            mCamera = mCameraManager.getCameraInstance(cameraType);
            mCameraManager.setCameraDisplayOrientation(mContext, cameraType, mCamera);
            // Parameters are read after the orientation is set, and setCameraAutoFocus needs both
            // cameraParameters and mCamera, so it must come after this line.
            cameraParameters = mCamera.getParameters();
            setCameraAutoFocus();
            mPreview = new CameraPreview(mContext, mCamera);
            // The preview uses the full screen size measured in getLayoutParameters, so
            // initializeComponents must have run before the camera is opened.
            preview.addView(mPreview, screenWidth, screenHight);
            LogUtils.LOGI(TAG, "Screen size " + screenHight + "<<<<<<<<<<<<<<>>>>>>>>>>>>>>>" + screenWidth);
            LogUtils.LOGI(TAG, "Camera components initialized.");
        }
    }

    /**
     * Set the continuous focus for capturing video and photos.
     */

    private void setCameraAutoFocus() {
        List<String> FocusModes = cameraParameters.getSupportedFocusModes();
        // Continuous picture focus is applied only when the camera lists it; otherwise the camera
        // keeps its default focus mode.
        if (FocusModes != null && FocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(cameraParameters);
            LogUtils.LOGI(TAG, "Camera focus mode set.");
        }
    }

    /**
     * this method handle all click events of activity
     * 
     * @param paramView
     */
    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            // Cancel and skip behave the same: both play the exit animation and then open the user
            // profile.
            case R.id.imageButtonCancel:
                LogUtils.LOGV(TAG, "cancel");
                animationCode = 2;
            gotoProfile();
            break;
            case R.id.textViewPlusSkip:
                animationCode = 2;
            gotoProfile();
            break;
            case R.id.imageButtonGallery:
                // Opens a picker over external images; the result arrives in onActivityResult,
                // which does not check the request code 0.
                Intent mIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(mIntent, 0);
            break;
            case R.id.imageButtonCapture:
                try {
                    // takePicture throws a RuntimeException when the camera cannot capture, for
                    // example if the preview is not running; the user then gets a toast and the
                    // error is reported.
                    mCamera.takePicture(null, null, mPicture);
                } catch (RuntimeException e) {
                    LogUtils.LOGV(TAG, "Run time exception, Camera hardware was not ready.");
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.camera_not_ready),
                            Toast.LENGTH_SHORT).show();
                    new ExceptionTracking(mContext).sendExceptionTracking(e);
                }
            break;
            case R.id.imageButtonFlipCamera:
                flipFrontBackCamera();
            break;
        }
    }

    /**
     * Remove all fragments and animate to the user profile screen.
     */
    private void gotoProfile() {
        // All fragments are removed first; the profile fragment itself is added only when the exit
        // animation ends.
        mContext.removeAllFragment();
        animateViews(FragmentUserProfile.class.getName());
    }

    /**
     * Store the image picked from the gallery and launch the Fragment Logo
     * Preview screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick is handled, so a cancelled picker leaves this screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            Uri selectedImage = data.getData();
            strLogoUri = selectedImage.toString();
            selection = 1;
            animationCode = 2;
            animateViews(FragmentLogoPreview.class.getName());
        }
    }

    /**
     * Launch the logo preview screen with the captured image.
     * @param strLogoUri
     * @param selection 
     */
    private void gotoTeamLogoPage(String strLogoUri, int selection) {
        this.strLogoUri = strLogoUri;
        this.selection = selection;
        animationCode = 2;
        animateViews(FragmentLogoPreview.class.getName());
    }

    /**
     * Switch between front to back camera and back to front camera.   
     */
    private void flipFrontBackCamera() {
        // The current camera is released before the other one is opened, because
        // initializeCameraResources opens nothing while mCamera is set.
        if (mCameraManager.checkFrontCamera()) {
            releaseAllCameraResources();
            if (!Constants.IS_FRONT_CAMERA_ACTIVE) {
                initializeCameraResources(Camera.CameraInfo.CAMERA_FACING_FRONT);
                Constants.IS_FRONT_CAMERA_ACTIVE = true;
            } else {
                initializeCameraResources(Camera.CameraInfo.CAMERA_FACING_BACK);
                Constants.IS_FRONT_CAMERA_ACTIVE = false;
            }
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_front_camera), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Release all camera resource objects.
     */
    private void releaseAllCameraResources() {
        // The null check makes repeat calls do nothing. The preview view is removed before the
        // camera is stopped and released.
        if (mCamera != null) {
            preview.removeView(mPreview);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onStop() {
        // The camera is freed whenever the screen is no longer visible; onResume opens it again.
        releaseAllCameraResources();
        super.onStop();
    }

    /**
     * This method is for Picture Call Back
     * 
     */
    private PictureCallback mPicture = new PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // data holds the captured JPEG bytes; the decoded bitmap is transformed and written to
            // a new media file.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            File pictureFile = HelperClass.getOutputMediaFile(MEDIA_TYPE_IMAGE);

            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                Matrix matrix = new Matrix();
                // The front camera uses the helper's matrix, while a back-camera shot is rotated
                // 90 degrees clockwise before it is cropped square.
                if (Constants.IS_FRONT_CAMERA_ACTIVE) {
                    matrix = HelperClass.setOrientationForFrontCamera();
                } else {
                    matrix.postRotate(90);
                }
                Bitmap resizedBitmap = HelperClass.getSquareImage(bitmap, matrix);
                // Written as JPEG at quality 95; the stream is closed before the file is scanned.
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                fos.close();
                // Before KitKat, a media-mounted broadcast rescans all of external storage. From
                // KitKat on, the platform allows only the system to send that broadcast, so just
                // the new file is scanned.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                } else {
                    MediaScannerConnection.scanFile(mContext, new String[]{pictureFile.getAbsolutePath().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            LogUtils.LOGV("ExternalStorage", "Scanned " + path + ":");
                            LogUtils.LOGV("ExternalStorage", "-> uri=" + uri);
                        }
                    });
                }

                // A file URI with selection 0 marks the image as a camera capture.
                gotoTeamLogoPage(pictureFile.getAbsoluteFile().toURI().toString(), 0);
            } catch (IOException e) {
                e.printStackTrace();
                new ExceptionTracking(mContext).sendExceptionTracking(e);
                if (mCamera != null) {
                    mCamera.startPreview();
                }
            }
        }
    };
    /**
     * Set the back reference page to come previous page. 
     */
    private void onClickBack() {
        LogUtils.LOGV(TAG, "back button clicked");
        // Code 3 hides the views with the back animation, but the end listener opens a fragment
        // only for code 2, so no screen is added here.
        animationCode = 3;
        animateViews(null);
    }

    /**
     * Animate all views in xml while launch the next screen
     * @param intentName
     */
    private void animateViews(String intentName) {
        AnimationUtil animationUtil = new AnimationUtil();
        LogUtils.LOGI(TAG, "animationCode : " + animationCode);
        for (int i = 0; i < allViews.size(); i++) {
            // Each view gets its own new animation object for the current code.
            allViews.get(i).setAnimation(animationUtil.animation(mContext, animationCode));
            if (animationCode == 2 || animationCode == 3) {
                // Only the last view's animation gets a listener, so the next screen opens when
                // that view's animation ends.
                if (i == allViews.size() - 1) {
                    // A final copy is needed so the anonymous listener can capture the name.
                    final String fragmentName = intentName;
                    allViews.get(i).getAnimation().setAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            LogUtils.LOGI(TAG, "onAnimationEnd : ");
                            // animationCode is read when the animation ends, not when it started,
                            // so a later change to it decides the outcome.
                            if (animationCode == 2) {
                                mContext.addFragment(fragmentName, false, setBundleData(), 0, 0);
                            }
                        }
                    });
                }
                // The views are made invisible so they stay hidden once the exit animation
                // finishes.
                allViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Set data in Bundle and pass with fragment.
     * @return Bundle
     */
    private Bundle setBundleData() {
        Bundle mBundle = new Bundle();
        mBundle.putInt("selete_logo_from", selection);
        mBundle.putString("logo_uri", strLogoUri);
        // The next fragment receives animation code 1 for its entry animation, and
        // "selete_logo_from" is the key it reads to learn the image's source.
        mBundle.putInt("animation_code", 1);
        return mBundle;
    }

    @Override
    public void onBackPressedCallback() {
        // A back press plays the back animation through onClickBack.
        onClickBack();
    }
}
