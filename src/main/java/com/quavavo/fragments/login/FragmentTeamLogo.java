/*
 * Shows a chosen team logo during login and uploads it when the user confirms. onCreateView reads
 * the logo URI, source selection and animation code from the arguments, binds the views, then
 * decodes a downsampled bitmap into the ImageView and keeps a full-quality JPEG encoding of it in
 * byteArrayImage. The Use Logo button uploads those bytes through UploadImageTask with a timestamp
 * filename; on success the result is saved through FragmentLogoPreview and the dashboard replaces
 * the login activity. Tapping the logo plays the exit animation and pops this fragment, while back
 * only plays the exit animation.
 */
package com.quavavo.fragments.login;

import android.content.Intent;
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
import com.quavavo.activities.LoginActivity;
import com.quavavo.asynctasks.UploadImageTask;
import com.quavavo.customviews.ButtonTextPlus;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.fragments.userprofile.FragmentLogoPreview;
import com.quavavo.model.UploadImageModel;
import com.quavavo.utilities.AnimationUtil;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.ExceptionTracking;
import com.quavavo.utilities.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FragmentTeamLogo extends BaseFragment implements View.OnClickListener {
    /**
     * Serves as both the log tag and the analytics screen name sent in onStart.
     */
    private static final String TAG = "Use Logo";
    private LoginActivity mContext;
    private View view;
    private ImageView imageViewTeamLogo;
    private TextViewPlus textViewPlusTapToChoose;
    private ButtonTextPlus buttonTextPlusUseLogo;
    private ArrayList<View> allViews;
    /**
     * Stays null until setTeamLogo encodes a bitmap; while it is null, pressing Use Logo does
     * nothing.
     */
    private byte[] byteArrayImage = null;
    /**
     * Static, so every instance of this fragment reads and writes the same value.
     */
    private static int animationCode = -1;

    private Tracker mTracker;

    /**
     * Content URI string of the chosen image, read from the "logo_uri" argument.
     */
    private String strLogoUri;
    /**
     * Read from "selete_logo_from"; getInt gives 0 when the key is missing, and decodeFile treats
     * 0 as the camera case.
     */
    private int selection;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is assigned before the other setup steps because each of them uses it.
        mContext = (LoginActivity) getActivity();
        view = inflater.inflate(R.layout.fragment_use_logo, container, false);
        getBundleData();
        initializeComponents();
        // Runs after initializeComponents because it writes into imageViewTeamLogo, which is bound
        // there.
        setTeamLogo(strLogoUri);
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

    /** fetching and initializing all components */
    private void initializeComponents() {
        // Only the profile-creation title is shown here; this screen makes no separate hide call
        // beforehand.
        mContext.setActionBarItemsVisibility(mContext.getResources().getString(R.string.create_your_profile), View.VISIBLE);
        allViews = new ArrayList<View>();

        imageViewTeamLogo = (ImageView) view.findViewById(R.id.imageViewTeamLogo);
        allViews.add(imageViewTeamLogo);
        imageViewTeamLogo.setOnClickListener(this);

        textViewPlusTapToChoose = (TextViewPlus) view.findViewById(R.id.textViewPlusTapToChoose);
        allViews.add(textViewPlusTapToChoose);

        buttonTextPlusUseLogo = (ButtonTextPlus) view.findViewById(R.id.buttonTextPlusUseLogo);
        allViews.add(buttonTextPlusUseLogo);
        buttonTextPlusUseLogo.setOnClickListener(this);

        // Plays the entry animation chosen by the animationCode that getBundleData read just
        // before.
        animateViews(null);

    }

    private void getBundleData() {

        /** selection logo from camera= 0 or gallary = 1 */

        Bundle bundle = getArguments();
        if (bundle != null) {
            strLogoUri = bundle.getString("logo_uri");
            selection = bundle.getInt("selete_logo_from");
            LogUtils.LOGD(TAG, "Actor Type : " + strLogoUri);
            // Written to the static field, so a later instance without arguments keeps this value.
            animationCode = bundle.getInt("animation_code");
        }
    }




    /**
     * Returns null for a null URI or on any exception, which is reported first. For camera picks
     * whose EXIF orientation reads 0, the bitmap is rotated 90 degrees; if the front-camera flag
     * is also set, postRotate(180) adds to the first rotation, giving 270 degrees in total.
     */
    public Bitmap decodeFile(String strLogoUri) {
        if (strLogoUri == null)
            return null;

        try {

            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            final int REQUIRED_SIZE = 70;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 0;

            while (true) {

                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
                    break;

                width_tmp /= 2;
                height_tmp /= 2;
                scale++;
            }
            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            Bitmap bitmapUnformated = BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(Uri.parse(strLogoUri)));
            Bitmap bitmap = bitmapUnformated;

            // The same string is used as a content URI for decoding and as a file path for EXIF
            // reading.
            ExifInterface exif = new ExifInterface(strLogoUri);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.e("orientation", "" + orientation);
            Matrix m = new Matrix();


            /**
             * If camera selected
             */
            if (selection == 0) {
                if (orientation == 0) {
                    m.postRotate(90);
                    Log.e("in orientation", "" + orientation);
                    bitmap = Bitmap.createBitmap(bitmapUnformated, 0, 0, bitmapUnformated.getWidth(), bitmapUnformated.getHeight(), m, true);

                    if (Constants.IS_FRONT_CAMERA_ACTIVE) {
                        m.postRotate(180);
                        Log.e("in orientation", "" + orientation);
                        bitmap = Bitmap.createBitmap(bitmapUnformated, 0, 0, bitmapUnformated.getWidth(), bitmapUnformated.getHeight(), m, true);
                    }
                }

            }
            return bitmap;
        } catch (Exception e) {
            // send exception crash report
            new ExceptionTracking(mContext).sendExceptionTracking(e);

            return null;
        }
    }

    /** SET LOGO IMAGE IN ImageView */
    private void setTeamLogo(String strLogoUri) {

        try {
            // Null input, a missing file or a failed decode leave bm null; the compress call below
            // then throws, the exception is reported, and byteArrayImage stays null.
            Bitmap bm = getDecodedBitmapImage(strLogoUri);
            imageViewTeamLogo.setImageBitmap(bm);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 keeps as much of the downsampled image as JPEG allows; these bytes are
            // what gets uploaded.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            byteArrayImage = baos.toByteArray();
        } catch (NullPointerException e) {
            e.printStackTrace();

            // send exception crash report
            new ExceptionTracking(mContext).sendExceptionTracking(e);
        }
    }

    /**
     * Decodes in two passes, each on its own stream: the first reads only the dimensions, the
     * second decodes at a power-of-two sample size. Failures are printed and return null.
     */
    private Bitmap getDecodedBitmapImage(String strLogoUri) {
        Bitmap correctBitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
            // allocating pixels.
            options.inJustDecodeBounds = true;

            InputStream boundsStream = mContext.getContentResolver().openInputStream(Uri.parse(strLogoUri));
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();

            final int REQUIRED_SIZE = 70;

            // Find the correct scale value. It should be the power of 2.
            int width_tmp = options.outWidth, height_tmp = options.outHeight;

            // Example: a 1000x800 image is checked at scale 1 (500, 400), 2 (250, 200) and 4 (125,
            // 100), then stops at 8 because 1000/8/2 = 62 is under 70. The result is decoded at
            // about 125x100.
            int scale = 1;

            while (true) {
                if (width_tmp / scale / 2 < REQUIRED_SIZE || height_tmp / scale / 2 < REQUIRED_SIZE) {
                    break;
                }

                scale *= 2;

            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // The first stream was already consumed by the bounds pass, so a new one is opened for
            // the real decode.
            InputStream decodeStream = mContext.getContentResolver().openInputStream(Uri.parse(strLogoUri));
            correctBitmap = BitmapFactory.decodeStream(decodeStream, null, o2);
            decodeStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return correctBitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The logo tap acts as "choose again": it plays the exit animation and pops this fragment
        // off the stack.
        case R.id.imageViewTeamLogo:
            mContext.hideSoftKeybord();
            onClickBack();
            mContext.popFragmentFromStack();
            break;

        case R.id.buttonTextPlusUseLogo:

            // The task is created on every click, even when it is not executed because the image
            // or the network is missing.
            UploadImageTask uploadTeamLogoTask = new UploadImageTask(mContext, mTaskListener, "organization_team/upload_team_logo", null);

            // Without encoded bytes the click is ignored without any message.
            if (byteArrayImage != null) {
                if (Constants.IS_NETWORK_AVAILABLE) {

                    // get current time stamp
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String currentDateandTime = sdf.format(new Date());
                    // The filename is the current local time formatted as yyyyMMdd_HHmmss.
                    uploadTeamLogoTask.setFilename(currentDateandTime);
                    uploadTeamLogoTask.execute(byteArrayImage);

                } else {
                    Toast.makeText(mContext, R.string.network_not_available, Toast.LENGTH_SHORT).show();
                }

            }
            break;
        }

    }

    /**
     * Code 3 makes animateViews play the exit animation and hide the views; no fragment is added
     * afterwards.
     */
    private void onClickBack() {
        LogUtils.LOGV(TAG, "back button clicked");
        mContext.hideSoftKeybord();
        animationCode = 3;
        animateViews(null);
    }

    /**
     * Every view gets a new animation for the current code. For codes 2 and 3, a listener on the
     * last view's animation runs when it ends, and each view is set invisible.
     */
    private void animateViews(final String fragmentName) {
        AnimationUtil animationUtil = new AnimationUtil();
        LogUtils.LOGI(TAG, "animationCode : " + animationCode);

        for (int i = 0; i < allViews.size(); i++) {
            allViews.get(i).setAnimation(animationUtil.animation(mContext, animationCode));

            if (animationCode == 2 || animationCode == 3) {
                // Only the last view gets the listener, so the follow-up step runs once, after the
                // final view's animation ends.
                if (i == allViews.size() - 1) {
                    allViews.get(i).getAnimation().setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            LogUtils.LOGI(TAG, "onAnimationEnd : ");
                            // Only code 2 adds the next fragment, passing fragmentName and a
                            // bundle whose animation code is 1; code 3 only hides.
                            if (animationCode == 2) {
                                mContext.addFragment(fragmentName, false, setBundleData(), 0, 0);
                            }
                        }
                    });

                }

                allViews.get(i).setVisibility(View.INVISIBLE);
            }
        }

    }

    /** SET BUNDLE DATA */
    private Bundle setBundleData() {

        Bundle bundle = new Bundle();
        // The next fragment gets code 1 as its animation_code argument.
        bundle.putInt("animation_code", 1);

        return bundle;
    }

    /** UPLOAD PICTURE ASYNC CALL */
    private UploadImageTask.UploadPictureTaskListener mTaskListener = new UploadImageTask.UploadPictureTaskListener() {

        @Override
        public void onReceivedResponse(String mUrl, UploadImageModel mUploadImageModel) {

            // The toast shows the URL string returned by the upload.
            Toast.makeText(mContext, mUrl, Toast.LENGTH_SHORT).show();
            FragmentLogoPreview mFragmentLogoPreview = new FragmentLogoPreview();
            // Uses a new FragmentLogoPreview instance only for its helper that stores the uploaded
            // image data in shared preferences.
            mFragmentLogoPreview.saveImageUrlInSharedPreferences(mContext, mUploadImageModel);

            LogUtils.LOGV(TAG, "uploding logo : COMPLETE");
            Intent intent = new Intent();
            intent.setClass(mContext, DashBoardActivity.class);
            startActivity(intent);
            // Finishing LoginActivity removes the login screens from the back stack.
            mContext.finish();

        }

        @Override
        public void onErrorResponse(String mError) {
            LogUtils.LOGV(TAG, "uploding logo : INCOMPLETE");
            // The user stays on this screen with the bytes kept, so pressing Use Logo again
            // retries the upload.
            Toast.makeText(mContext, mError, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onBackPressedCallback() {
        // Overrides BaseFragment's back-press hook so that hardware back plays the exit animation.
        onClickBack();
    }


}
