/*
 * Shows a preview of a chosen team logo and uploads it on request. On creation it reads the logo
 * URI, selection source and animation code from the arguments. It decodes a downsampled bitmap
 * from that URI, displays it and keeps a full-quality JPEG copy in byteArrayImage. The Use Logo
 * button sends those bytes through UploadImageTask. A successful reply stores the returned logo
 * URL in shared preferences and opens the user profile. Tapping the image or pressing back plays
 * the exit animation and then returns to FragmentCaptureProfileLogo. A screen view is sent to
 * analytics on each start.
 */
package com.quavavo.fragments.userprofile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.BaseFragment;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.asynctasks.UploadImageTask;
import com.quavavo.customviews.ButtonTextPlus;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.model.UploadImageModel;
import com.quavavo.utilities.AnimationUtil;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.ExceptionTracking;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FragmentLogoPreview extends BaseFragment implements
		View.OnClickListener {
	private final static String TAG = "Profile - Logo Preview";
	private View view;
	/**
	 * -1 means no arguments were supplied; 2 and 3 are exit animations, and 3 also opens the next
	 * fragment once the last view's animation ends.
	 */
	private int animationCode = -1;
	/**
	 * Views animated together in insertion order; the last one added (the Use Logo button) carries
	 * the exit-animation listener.
	 */
	private ArrayList<View> allViews;
	private TextViewPlus textViewPlusTapToChoose;
	private DashBoardActivity mContext;
	private ImageView imageViewTeamLogo;
	private String strLogoUri;
	/**
	 * Source of the logo, read from "selete_logo_from"; decodeFile applies its rotation only when
	 * this is 0.
	 */
	private int selection;
	private ButtonTextPlus buttonTextPlusUseLogo;
	/**
	 * JPEG bytes of the previewed logo; stays null if decoding failed, which makes the Use Logo
	 * button do nothing.
	 */
	private byte[] byteArrayImage = null;

	private Tracker mTracker;

	/**
	 * Initiate the view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = (DashBoardActivity) getActivity();
		view = inflater.inflate(R.layout.fragment_use_logo, container, false);
		// Arguments must be read before the views are built, because initializeComponents animates
		// with animationCode and setTeamLogo needs strLogoUri.
		getBundleData();
		initializeComponents();
		setTeamLogo(strLogoUri);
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
		mTracker.send(MapBuilder.createAppView().build());
	}

	/**
	 * initialize the xml component
	 */
	private void initializeComponents() {
		allViews = new ArrayList<View>();
		mContext.setActionBarItemsVisibility(mContext.getResources().getString(
				R.string.my_profile_caps), View.GONE, View.GONE);
		mContext.setBackgroundAs(R.drawable.bg_login);
		imageViewTeamLogo = (ImageView) view
				.findViewById(R.id.imageViewTeamLogo);
		allViews.add(imageViewTeamLogo);
		imageViewTeamLogo.setOnClickListener(this);
		textViewPlusTapToChoose = (TextViewPlus) view
				.findViewById(R.id.textViewPlusTapToChoose);
		allViews.add(textViewPlusTapToChoose);
		buttonTextPlusUseLogo = (ButtonTextPlus) view
				.findViewById(R.id.buttonTextPlusUseLogo);
		allViews.add(buttonTextPlusUseLogo);
		buttonTextPlusUseLogo.setOnClickListener(this);
		// With no target fragment, an exit code here would hide the views without opening anything
		// afterwards.
		animateViews(null);
	}

	private void getBundleData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			strLogoUri = bundle.getString("logo_uri");
			// Bundle.getInt returns 0 when a key is absent, so missing keys give selection 0 and
			// animation code 0, not -1.
			selection = bundle.getInt("selete_logo_from");
			LogUtils.LOGD(TAG, "Actor Type : " + strLogoUri);
			animationCode = bundle.getInt("animation_code");
		}
	}

	public Bitmap decodeFile(String mImageUri) {
		Bitmap bitmapUnformated = null;
		if (mImageUri == null) {
			return null;
		}
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			int REQUIRED_SIZE = 70;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 0;
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE
						|| height_tmp / 2 < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale++;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			bitmapUnformated = BitmapFactory.decodeStream(mContext
					.getContentResolver().openInputStream(
							Uri.parse(mImageUri)));
			Bitmap bitmap = bitmapUnformated;
			ExifInterface exif = new ExifInterface(mImageUri);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			Log.e("orientation", "" + orientation);
			Matrix m = new Matrix();

			// Rotates the decoded bitmap only when the source is 0 and the EXIF orientation reads
			// undefined. A missing tag yields the default 1, so no rotation is applied in that
			// case.
			if ((selection == 0)
					&& (orientation == ExifInterface.ORIENTATION_UNDEFINED)) {
				m.postRotate(90);
				Log.e("in orientation", "" + orientation);
				{
					bitmap = Bitmap.createBitmap(bitmapUnformated, 0, 0,
							bitmapUnformated.getWidth(),
							bitmapUnformated.getHeight(), m, true);

					// The matrix already holds 90 degrees, so adding 180 rebuilds the bitmap from
					// the unrotated original at 270 degrees in total.
					if (Constants.IS_FRONT_CAMERA_ACTIVE) {
						m.postRotate(180);
						Log.e("in orientation", "" + orientation);
						{
							bitmap = Bitmap
									.createBitmap(bitmapUnformated, 0, 0,
											bitmapUnformated.getWidth(),
											bitmapUnformated.getHeight(), m,
											true);
						}
					}
				}
			}
			return bitmap;
		} catch (Exception e) {
			// Any failure (unreadable URI, EXIF read error) is reported and turns into a null
			// bitmap.
			new ExceptionTracking(mContext).sendExceptionTracking(e);
			return null;
		}

	}

	private void setTeamLogo(String strLogoUri) {
		try {
			Bitmap logoBitmap = getDecodedBitmapImage(strLogoUri);

			// A null bitmap clears the image view.
			imageViewTeamLogo.setImageBitmap(logoBitmap);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// A null bitmap makes this call throw. The catch below swallows it, leaving
			// byteArrayImage null, so no upload can start.
			logoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byteArrayImage = baos.toByteArray();
		} catch (NullPointerException e) {
			e.printStackTrace();new ExceptionTracking(mContext).sendExceptionTracking(e);
		}
	}

	/**
	 * Decodes in two passes. The first reads only the dimensions, then the image is decoded with a
	 * power-of-two sample size. That size is the largest one that keeps both sides at least 70
	 * pixels after the last halving step. For a 1000x800 image, the scale goes 1→2→4→8 and then
	 * stops because 1000/8/2 = 62 < 70. The result is about 125x100. Open or read errors are
	 * printed and return null.
	 */
	private Bitmap getDecodedBitmapImage(String strLogoUri) {
		int scale = 1;
		Bitmap logoBitmap = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			InputStream boundsStream = mContext.getContentResolver().openInputStream(
					Uri.parse(strLogoUri));
			// With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight
			// are filled in.
			BitmapFactory.decodeStream(boundsStream, null, o);
			boundsStream.close();
			final int REQUIRED_SIZE = 70;
			// Both sides must stay at or above 70 after halving, so the smaller side limits the
			// scale; images smaller than 140 pixels on either side keep scale 1.
			while ((o.outWidth / scale / 2 >= REQUIRED_SIZE)
					&& (o.outHeight / scale / 2 >= REQUIRED_SIZE)) {
				scale *= 2;
			}

			BitmapFactory.Options o3 = new BitmapFactory.Options();
			o3.inSampleSize = scale;
			// A second stream is opened because the first was consumed by the bounds pass.
			InputStream imageStream = mContext.getContentResolver().openInputStream(
					Uri.parse(strLogoUri));
			logoBitmap = BitmapFactory.decodeStream(imageStream, null, o3);
			imageStream.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return logoBitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewTeamLogo:
			mContext.hideSoftKeybord();
			// Code 3 makes animateViews open the capture fragment once the exit animation
			// finishes.
			animationCode = 3;
			animateViews(FragmentCaptureProfileLogo.class.getName());
			break;
		case R.id.buttonTextPlusUseLogo:
			UploadImageTask uploadTeamLogoTask = new UploadImageTask(mContext,
					mTaskListener, "organization_team/upload_team_logo", null);
			if (byteArrayImage != null) {
				if (Constants.IS_NETWORK_AVAILABLE) {
					// The file name is a local timestamp of the form yyyyMMdd_HHmmss, so uploads
					// made in different seconds get distinct names.
					String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
							.format(new Date());
					uploadTeamLogoTask.setFilename(timeStamp);
					uploadTeamLogoTask.execute(byteArrayImage);
				} else {
					Toast.makeText(mContext, R.string.network_not_available,
							Toast.LENGTH_SHORT).show();
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the upload outcome. Success saves the URL, shows the server message and moves to
	 * the profile with the roster background. Errors only show the message and leave the preview
	 * open for a retry.
	 */
	private UploadImageTask.UploadPictureTaskListener mTaskListener 
	= new UploadImageTask.UploadPictureTaskListener() {
		@Override
		public void onReceivedResponse(String strMsg, UploadImageModel mUploadImageModel) {
			saveImageUrlInSharedPreferences(mContext,mUploadImageModel);
			Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
			LogUtils.LOGV(TAG, "uploding logo : COMPLETE");
			mContext.gotoPageWithBackground(
					FragmentUserProfile.class.getName(), R.drawable.bg_roster,
					null);
		}
		@Override
		public void onErrorResponse(String strMsg) {
			LogUtils.LOGV(TAG, "uploding logo : INCOMPLETE");
			Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
		}
	};

	public void saveImageUrlInSharedPreferences(Context mContext,UploadImageModel mUploadImageModel){
		// The key is written only when the reply holds a non-empty logo URL; otherwise any
		// previously stored "team_logo_url" is left as it was.
		if (mUploadImageModel != null && mUploadImageModel.getData() != null
				&& HelperClass.isValidString(mUploadImageModel.getData().getTeamLogoUrl())) {
			String imageUrl = mUploadImageModel.getData().getTeamLogoUrl();
			SharedPreferenceManager mSharedPreferenceManager = new SharedPreferenceManager(
					mContext);
			mSharedPreferenceManager.setStringValue(
					"team_logo_url", imageUrl);
		} 
	}
	
	private void onClickBack() {
		LogUtils.LOGV(TAG, "back button clicked");
		mContext.hideSoftKeybord();
		animationCode = 3;
		animateViews(FragmentCaptureProfileLogo.class.getName());
	}

	/**
	 * animate the view
	 * 
	 * @param fragmentName fragment to open once the exit animation ends
	 */
	private void animateViews(final String fragmentName) {
		AnimationUtil animationUtil = new AnimationUtil();
		LogUtils.LOGI(TAG, "animationCode : " + animationCode);
		// Each view gets its own animation instance from AnimationUtil for the same code.
		for (int i = 0; i < allViews.size(); i++) {
			allViews.get(i).setAnimation(
					animationUtil.animation(mContext, animationCode));
			if (animationCode == 2 || animationCode == 3) {
				// Only the last view gets the listener, so navigation happens once, after the
				// final view's animation ends.
				if (i == allViews.size() - 1) {
					allViews.get(i).getAnimation()
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									LogUtils.LOGI(TAG, "onAnimationEnd : ");
									// Rechecked at the end because the field may have changed
									// while the animation ran. Code 2 hides the views without
									// navigating.
									if (animationCode == 3) {
										mContext.addFragment(fragmentName,
												false, setBundleData(), 0, 0);
									}
								}
							});
				}
				// The views are hidden so they stay invisible after the exit animation instead of
				// snapping back.
				allViews.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * set the bundle data
	 * 
	 * @return bundle carrying the entry animation code
	 */
	private Bundle setBundleData() {
		Bundle bundle = new Bundle();
		// Code 1 tells the next fragment to play its entry animation.
		bundle.putInt("animation_code", 1);
		return bundle;
	}

	@Override
	public void onBackPressedCallback() {
		onClickBack();
	}
}
