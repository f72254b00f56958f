/*
 * Lets the user mark injury spots on a body outline seen from four sides. Each spot is stored in
 * the static FragmentInjuryReport.mInjuryModel area list as bitmap-relative percentages plus a
 * side and a tag. Side icons swap a reused inflated layout into linearLayoutFrameHolder; a touch
 * on a body pixel adds a spot view and a record, and tapping a spot hides it and drops its record.
 * Once the first layout pass gives the image size, setMarkedSpots redraws the saved areas.
 * onResume applies the arguments, and Next opens FragmentInjuryType only when at least one area
 * exists.
 */
package com.quavavo.fragments.injuryreport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.model.InjuryAreaModel;
import com.quavavo.utilities.LogUtils;

import java.util.List;

public class FragmentInjuryMarker extends Fragment implements View.OnClickListener,
		View.OnTouchListener {

	private View view;
	/**
	 * Static, and reassigned from getActivity() each time initializeComponent runs.
	 */
	private static DashBoardActivity mContext;

	private LinearLayout linearLayoutFrameHolder;

	private View viewFrameFront, viewFrameRight, viewFrameBack, viewFrameLeft;

	/**
	 * This array, imageViewSource, imageViewSourceActive and bodySide are parallel: index i in
	 * each describes the same side (0 front, 1 right, 2 back, 3 left).
	 */
	private final int[] imageViewIds = { R.id.imageViewFront,
			R.id.imageViewRight, R.id.imageViewBack, R.id.imageViewLeft };
	private final int[] imageViewSource = { R.drawable.icon_front,
			R.drawable.icon_right, R.drawable.icon_back, R.drawable.icon_left };
	private final int[] imageViewSourceActive = { R.drawable.icon_front_active,
			R.drawable.icon_right_active, R.drawable.icon_back_active,
			R.drawable.icon_left_active };

	private String[] bodySide = { "front", "right", "back", "left" };

	private ImageView imageViewBody;

	private TextViewPlus textViewNext, textViewTapArea;

	private FrameLayout frameLayoutInjuryMarker;

	/**
	 * Null until a side is chosen. Afterwards it holds one of the bodySide String instances
	 * itself, which is what the reference comparisons in addNewRecordInWith match.
	 */
	private String bodyPosition = null;

	/**
	 * Zero until the global layout listener measures the initial body image. The values are then
	 * reused for every side.
	 */
	private float imageViewWidth, imageViewHeight;

	/**
	 * Cleared by getBundleData when arguments exist without isJerseyNumberSelected. It gates touch
	 * marking, spot removal and the Next button.
	 */
	private boolean canMarkOnBody = true;

	/**
	 * Set on the first clear, so later resumes of the same instance keep the areas marked since
	 * then.
	 */
	private boolean isInjuryAreasCleared = false;

	/* Google Analytics */
	private Tracker mTracker;
	private final String TAG = "Injury Report - Marker";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_injury_report_injury_marker,
				null);
		initializeComponent();
		initializeAllViewComponents();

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
		// Set screen name.
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	private void initializeComponent() {
		mContext = (DashBoardActivity) getActivity();
		mContext.setActionBarItemsVisibility(getActivity().getString(
				R.string.injury_report_caps), 0, 7);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inactive front layout is shown until a side is picked. Its body image only gets a
		// click listener, not a touch listener, so tapping it just switches to the front side.
		View viewFrameHolder = inflater.inflate(
				R.layout.injury_report_body_front_deactive, null);
		linearLayoutFrameHolder = (LinearLayout) view
				.findViewById(R.id.linearLayoutFrameHolder);
		linearLayoutFrameHolder.addView(viewFrameHolder);
		textViewTapArea = (TextViewPlus) view.findViewById(R.id.textViewTapArea);
		imageViewBody = (ImageView) viewFrameHolder
				.findViewById(R.id.imageViewBody);

		textViewNext = (TextViewPlus) mContext.findViewById(R.id.textViewNext);
		ImageView imageViewFront = (ImageView) view
				.findViewById(R.id.imageViewFront);
		ImageView imageViewRight = (ImageView) view
				.findViewById(R.id.imageViewRight);
		ImageView imageViewLeft = (ImageView) view
				.findViewById(R.id.imageViewLeft);
		ImageView imageViewBack = (ImageView) view
				.findViewById(R.id.imageViewBack);
		imageViewBody.setOnClickListener(this);
		ViewTreeObserver viewTreeObserver = imageViewBody
				.getViewTreeObserver();
		// The listener removes itself, so it runs once. It uses removeOnGlobalLayoutListener above
		// API level 16 and the older removeGlobalOnLayoutListener otherwise.
		if (viewTreeObserver.isAlive()) {
			viewTreeObserver
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							if (Integer.valueOf(Build.VERSION.SDK_INT) > 16) {
								imageViewBody.getViewTreeObserver()
										.removeOnGlobalLayoutListener(this);
							} else {
								imageViewBody.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							}
							// Width and height are read here because before layout they are 0,
							// which would make the scaling factors in setInjuryMarkAtPosition
							// zero.
							imageViewWidth = imageViewBody.getWidth();
							imageViewHeight = imageViewBody.getHeight();
							LogUtils.LOGV(TAG, "imageViewWidth : " + imageViewWidth
									+ " :: imageViewHeight : " + imageViewHeight);
							setMarkedSpots();
						}
					});
		}

		textViewNext.setOnClickListener(this);
		imageViewBack.setOnClickListener(this);
		imageViewFront.setOnClickListener(this);
		imageViewLeft.setOnClickListener(this);
		imageViewRight.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume. With isJerseyNumberSelected it clears all marked areas the
		// first time only.
		getBundleData();
		enableDisableNextButton();
	}

	private void enableDisableNextButton() {
		if (canMarkOnBody)
			setVisibilityForAs(textViewNext, View.VISIBLE);
		else {
			setVisibilityForAs(textViewNext, View.GONE);
		}
	}

	private void setVisibilityForAs(TextViewPlus textView, int visibility) {
		if (textView != null) {
			textView.setVisibility(visibility);
		}
	}

	private void getBundleData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.getBoolean("isJerseyNumberSelected")) {
				if (isInjuryAreasCleared) {
					return;
				}
				isInjuryAreasCleared = true;
				// Removes every stored area from the shared model, walking from the last index
				// down to 0.
				int injuryMarkCount = FragmentInjuryReport.mInjuryModel.getInjuryAreas().size();
				for (int i = injuryMarkCount - 1; i >= 0; i--) {
					FragmentInjuryReport.mInjuryModel.getInjuryAreas().remove(i);
				}
			} else {
				// Arguments without the flag make the screen read-only: no new spots, no spot
				// removal and no Next button.
				disableViewForBody();
			}
		}
	}

	private void disableViewForBody() {
		canMarkOnBody = false;
	}

	private void initializeAllViewComponents() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewFrameFront = inflater
				.inflate(R.layout.injury_report_body_front, null);
		viewFrameRight = inflater.inflate(R.layout.injury_report_body_right,
				null);
		viewFrameBack = inflater
				.inflate(R.layout.injury_report_body_back, null);
		viewFrameLeft = inflater
				.inflate(R.layout.injury_report_body_left, null);
	}

	/**
	 * For each stored area, switches to that area's side and then places its mark in that side's
	 * frame. Frames are reused, so marks on other sides reappear when the user switches back. The
	 * side of the last area stays on screen, and an unknown position uses whatever frame is
	 * current.
	 */
	private void setMarkedSpots() {
		if (FragmentInjuryReport.mInjuryModel == null
				|| FragmentInjuryReport.mInjuryModel.getInjuryAreas() == null) {
			return;
		}
		int injurySpotCount = FragmentInjuryReport.mInjuryModel.getInjuryAreas().size();
		if (injurySpotCount > 0) {
			for (int i = 0; i < injurySpotCount; i++) {
				String bodyPosition = FragmentInjuryReport.mInjuryModel
						.getInjuryAreas().get(i).getPosition();
				if (bodyPosition.equalsIgnoreCase(bodySide[0])) {
					setViewFor(viewFrameFront);
					changeBackgroundImageOf(R.id.imageViewFront);
				} else if (bodyPosition.equalsIgnoreCase(bodySide[1])) {
					setViewFor(viewFrameRight);
					changeBackgroundImageOf(R.id.imageViewRight);
				} else if (bodyPosition.equalsIgnoreCase(bodySide[2])) {
					setViewFor(viewFrameBack);
					changeBackgroundImageOf(R.id.imageViewBack);
				} else if (bodyPosition.equalsIgnoreCase(bodySide[3])) {
					setViewFor(viewFrameLeft);
					changeBackgroundImageOf(R.id.imageViewLeft);
				}
				setInjuryMarkAtPosition(i);
			}
		}
	}

	/**
	 * Reverses addNewRecordInWith. With a bitmap height of 400, a view height of 800 and a stored
	 * y of 25: the factor is 2.0, 25*2=50, and 400*50/100 gives 200. x is converted without
	 * scaling; the width factor is only logged.
	 */
	private void setInjuryMarkAtPosition(int i) {
		Bitmap bitmap = ((BitmapDrawable) imageViewBody.getDrawable())
				.getBitmap();
		int actualBitmapWidth = bitmap.getWidth();
		int actualBitmapHeight = bitmap.getHeight();
		float xCoordinatePercentage = Float.parseFloat(FragmentInjuryReport.mInjuryModel
				.getInjuryAreas().get(i).getXCoordinate());
		float yCoordinatePercentage = Float.parseFloat(FragmentInjuryReport.mInjuryModel
				.getInjuryAreas().get(i).getYCoordinate());
		float multiplicationFactorForHeight = imageViewHeight
				/ actualBitmapHeight;
		float multiplicationFactorForWidth = imageViewWidth / actualBitmapWidth;
		LogUtils.LOGV(TAG, "multiplicationFactorForHeight: "
				+ multiplicationFactorForHeight
				+ ":::: multiplicationFactorForWidth : "
				+ multiplicationFactorForWidth);
		// The factor is 0 when imageViewHeight has not been measured, and then no mark is placed.
		if (multiplicationFactorForHeight > 0) {
			float x = getNumberFromPercentage(actualBitmapWidth,
					xCoordinatePercentage);
			float y = getNumberFromPercentage(actualBitmapHeight,
					yCoordinatePercentage * multiplicationFactorForHeight);
			String tag = FragmentInjuryReport.mInjuryModel
					.getInjuryAreas().get(i).getTag();
			setInjuryMarkAtLocation(x, y, tag);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewFront:
			setViewFor(viewFrameFront);
			changeBackgroundImageOf(R.id.imageViewFront);
			break;
		case R.id.imageViewRight:
			setViewFor(viewFrameRight);
			changeBackgroundImageOf(R.id.imageViewRight);
			break;
		case R.id.imageViewBack:
			setViewFor(viewFrameBack);
			changeBackgroundImageOf(R.id.imageViewBack);
			break;
		case R.id.imageViewLeft:
			setViewFor(viewFrameLeft);
			changeBackgroundImageOf(R.id.imageViewLeft);
			break;
		// The initial inactive body image acts like the front icon.
		case R.id.imageViewBody:
			setViewFor(viewFrameFront);
			changeBackgroundImageOf(R.id.imageViewFront);
			break;
		// Does nothing when marking is disabled. Otherwise it needs at least one stored area, and
		// it passes isFromPreviousScreen to the next fragment.
		case R.id.textViewNext:
			if (canMarkOnBody) {
				LogUtils.LOGI(TAG, "Clicked on the next button");
				if (FragmentInjuryReport.mInjuryModel.getInjuryAreas().size() > 0) {

					Bundle bundle = new Bundle();
					bundle.putBoolean("isFromPreviousScreen", true);
					mContext.addFragment(FragmentInjuryType.class.getName(),
							false, bundle, R.anim.slide_in_right,
							R.anim.slide_out_left);
				} else {
					Toast.makeText(mContext, "Point out injured part",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The four frame views are inflated once and reused, so spots added to them survive side
	 * switches. imageViewBody and frameLayoutInjuryMarker are repointed to the new frame's
	 * children, and only then does the body accept touches.
	 */
	private void setViewFor(View viewFrame) {
		linearLayoutFrameHolder.removeAllViews();
		linearLayoutFrameHolder.addView(viewFrame);
		initializeNewViewComponents(viewFrame);
	}

	private void initializeNewViewComponents(View viewFrameHolder) {
		frameLayoutInjuryMarker = (FrameLayout) viewFrameHolder
				.findViewById(R.id.frameLayoutInjuryMarker);
		imageViewBody = (ImageView) viewFrameHolder
				.findViewById(R.id.imageViewBody);
		imageViewBody.setOnTouchListener(this);
	}

	/**
	 * Hides the tap hint and sets the active icon for the chosen side and the normal icon for the
	 * other three, recording the chosen side in bodyPosition.
	 */
	private void changeBackgroundImageOf(int imageId) {
		textViewTapArea.setVisibility(View.GONE);
		for (int i = 0; i < imageViewIds.length; i++) {
			ImageView imageView = (ImageView) view.findViewById(imageViewIds[i]);
			if (imageId == imageViewIds[i]) {
				imageView.setImageResource(imageViewSourceActive[i]);
				bodyPosition = bodySide[i];
			} else {
				imageView.setImageResource(imageViewSource[i]);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touch coordinates in view pixels are used directly as bitmap pixel coordinates. The
		// width/height check keeps getPixel within the bitmap.
		Bitmap bitmap = ((BitmapDrawable) imageViewBody.getDrawable())
				.getBitmap();
		int x = (int) event.getX();
		int y = (int) event.getY();
		if (x < bitmap.getWidth() && y < bitmap.getHeight()) {
			int pixel = bitmap.getPixel(x, y);
			// Only pixels with nonzero red, green and blue count as body. A pure black, fully
			// transparent or pure red pixel is ignored.
			if ((Color.red(pixel) != 0) && (Color.blue(pixel) != 0)
					&& (Color.green(pixel) != 0)) {
				LogUtils.LOGV(TAG, "RRR " + Color.red(pixel) + "-----BBB "
						+ Color.blue(pixel) + "----GGG " + Color.green(pixel));
				if (canMarkOnBody) {
					setInjuryMark(x, y);
				}
			}
		}
		// Returning false leaves the event unconsumed.
		return false;
	}

	private void setInjuryMark(int x, int y) {
		// The tag comes from the touch point, for example "TAG_120_340", and links the spot view
		// to its record for removal. Two touches on the same pixel produce the same tag.
		String tag = "TAG_" + x + "_" + y;
		setInjuryMarkAtLocation(x, y, tag);
		addNewRecordInWith(x, y, tag);
	}

	/**
	 * Shifts by half the spot dimension so the spot sits centred on the point. For example, size
	 * 20 and x 120 give a left margin of 110.
	 */
	private void setInjuryMarkAtLocation(float x, float y, String tag) {
		int size = (int) mContext.getResources().getDimension(
				R.dimen.injury_report_body_spot);
		x = x - (size / 2);
		y = y - (size / 2);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins((int) x, (int) y, 0, 0);
		layoutParams.gravity = Gravity.TOP;

		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(R.drawable.icon_spot);
		imageView.setLayoutParams(layoutParams);
		imageView.setTag(tag);
		frameLayoutInjuryMarker.addView(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (canMarkOnBody) {
					// The view is hidden rather than removed. The visibility check ensures a
					// spot's record is removed only on the first tap.
					if (v.getVisibility() == View.VISIBLE) {
						v.setVisibility(View.GONE);
						removeSpotRecordFromListWith(v.getTag().toString());
					}
				}
			}
		});
	}

	/**
	 * Compares tags ignoring case and removes matching records from the shared list.
	 */
	private void removeSpotRecordFromListWith(String tag) {
		List<InjuryAreaModel> listInjuryAreas = FragmentInjuryReport.mInjuryModel.getInjuryAreas();
		if (listInjuryAreas != null) {
			for (int i = 0; i < listInjuryAreas.size(); i++) {
				if (listInjuryAreas.get(i).getTag().equalsIgnoreCase(tag)) {
					FragmentInjuryReport.mInjuryModel.getInjuryAreas().remove(i);
				}
			}
		}
	}

	/**
	 * x is stored as a percent of bitmap width without scaling. y is first scaled by bitmap height
	 * over view height: bitmap height 400, view height 800 and touch y 200 give 0.5, then 100, and
	 * 100*100/400 = 25.
	 */
	private void addNewRecordInWith(float x, float y, String tag) {
		if (imageViewBody != null) {
			Bitmap bitmap = ((BitmapDrawable) imageViewBody.getDrawable())
					.getBitmap();
			int actualBitmapWidth = bitmap.getWidth();
			int actualBitmapHeight = bitmap.getHeight();
			float multiplicationFactorForHeight = actualBitmapHeight
					/ imageViewHeight;
			float multiplicationFactorForWidth = actualBitmapWidth
					/ imageViewWidth;
			LogUtils.LOGV(TAG, "multiplicationFactorForHeight: "
					+ multiplicationFactorForHeight
					+ ":::: multiplicationFactorForWidth : "
					+ multiplicationFactorForWidth);
			InjuryAreaModel mInjuryAreaModel = new InjuryAreaModel();
			mInjuryAreaModel.setXCoordinate(String
					.valueOf(getCoordinateInPercentOf(actualBitmapWidth, x)));
			mInjuryAreaModel.setYCoordinate(String.valueOf(
					getCoordinateInPercentOf(actualBitmapHeight, y * multiplicationFactorForHeight)));
			mInjuryAreaModel.setTag(tag);
			// The position is set only when bodyPosition is one of the four side strings;
			// otherwise the record keeps its default position.
			if (bodyPosition == bodySide[0]) {
				mInjuryAreaModel.setPosition(bodyPosition);
			} else if (bodyPosition == bodySide[1]) {
				mInjuryAreaModel.setPosition(bodyPosition);
			} else if (bodyPosition == bodySide[2]) {
				mInjuryAreaModel.setPosition(bodyPosition);
			} else if (bodyPosition == bodySide[3]) {
				mInjuryAreaModel.setPosition(bodyPosition);
			}
			FragmentInjuryReport.mInjuryModel.getInjuryAreas().add(mInjuryAreaModel);
		}
	}

	/**
	 * For example, number 300 and coordinate 150 give 50. A number of 0 gives an infinite or NaN
	 * float instead of throwing.
	 */
	private float getCoordinateInPercentOf(int number, float coordinate) {
		float coordinateInPercent = (100 * coordinate) / number;
		LogUtils.LOGV(TAG, "getCoordinateInPercentOf:" + number + "::::" + coordinate
				+ ":::" + coordinateInPercent);
		return coordinateInPercent;
	}

	/**
	 * The int cast truncates toward zero. For example, 300 * 33.3 / 100 = 99.9 returns 99.
	 */
	private int getNumberFromPercentage(int number, float percentageValue) {
		float value = (number * percentageValue) / 100;
		LogUtils.LOGV(TAG, "getNumberFromPercentage:" + number + "::::"
				+ percentageValue + ":::::" + value);
		return (int) value;
	}

}
