package com.quavavo.utilities;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quavavo.fragments.waterbreaktimer.FragmentWaterBreakTimer;

/**
 * LinearLayout Touchlistener, responsible for the swiping gestures of the water break timer values
 */
public class LinearLayoutTouchListener implements View.OnTouchListener {

	private final String TAG = "LinearLayoutTouchListener";
	private FragmentWaterBreakTimer fragmentWaterBreakTimer;

	static final int MIN_DISTANCE = 5;
	private float downX, downY, upY, movedX;
	/**
	 * Static, so every instance shares it; ACTION_DOWN resets it for each new gesture.
	 */
	private static float previousDeltaX = 0;
	
	/**
	 * Paramterized Constructor, for assigning the properties
	 * @param fragmentWaterBreakTimer Object of FragmentWaterBreakTimer 
	 */
	public LinearLayoutTouchListener(FragmentWaterBreakTimer fragmentWaterBreakTimer) {
		this.fragmentWaterBreakTimer=fragmentWaterBreakTimer;
	}

	/**
	 * Decrease constant, used to defer the user interaction intends for increase or decrease the values
	 */
	public static final int ACTION_DECREASE=-1;
	/**
	 * Increase constant, used to defer the user interaction intends for increase or decrease the values
	 */
	public static final int ACTION_INCREASE=1;
	
	/**
	 * Functionality for swipe from right to left of the screen, decreases the value
	 * @param deltaX Change in X Position of the SwipeGesture
	 * @param view View on which swipe occured
	 * @return <code>void</code> Nothing
	 */
	public void onRightToLeftSwipe(View view,float deltaX) {
		Log.i(TAG, "RightToLeftSwipe!");
		fragmentWaterBreakTimer.changeValueFor(view, ACTION_DECREASE, deltaX);
	}

	/**
	 * Functionality for swipe from left to right of the screen, increases the value
	 * @param deltaX Change in X Position of the SwipeGesture
	 * @param view View on which swipe occured
	 * @return <code>void</code> Nothing
	 */
	public void onLeftToRightSwipe(View view,float deltaX) {
		Log.i(TAG, "LeftToRightSwipe!");
		fragmentWaterBreakTimer.changeValueFor(view, ACTION_INCREASE, deltaX);
	}

	/**
	 * Functionality for swipe from top to bottom of the screen
	 * @return <code>void</code> Nothing
	 */
	public void onTopToBottomSwipe() {
		Log.i(TAG, "onTopToBottomSwipe!");
	}

	/**
	 * Functionality for swipe from bottom to top of the screen
	 * @return <code>void</code> Nothing
	 */
	public void onBottomToTopSwipe() {
		Log.i(TAG, "onBottomToTopSwipe!");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:  
			// save the x position
			movedX = event.getX();
			// Measured from the touch-down point, not from the previous move event.
			float deltaX = movedX - downX;
			// The sign says which side of the start the finger is on. Whether deltaX grew or
			// shrank picks the action. Down at 100, then 150, then 140 gives 50, then 40: first an
			// increase, then a decrease while still right of the start. An equal delta fires
			// nothing.
			if (deltaX > 0) { // You swiped right
				if (deltaX > previousDeltaX) {
					onLeftToRightSwipe(v,deltaX);
				} else if (deltaX < previousDeltaX) {
					onRightToLeftSwipe(v,deltaX);
				}
				previousDeltaX = deltaX;
			} else { // You swiped left
				// A zero delta lands here too, and after a reset it fires nothing.
				if (deltaX < previousDeltaX) {
					onRightToLeftSwipe(v,deltaX);
				} else if (deltaX > previousDeltaX) {
					onLeftToRightSwipe(v,deltaX);
				}
				previousDeltaX = deltaX;
			}     
			break;

		case MotionEvent.ACTION_UP:

			break;

		case MotionEvent.ACTION_DOWN:  
			// save the x position
			downX = event.getX();
			// Zero, so the first move always compares against the start point.
			previousDeltaX = 0;
			break;

		}
		// Consuming every event, including ACTION_DOWN, keeps the move events coming to this
		// listener.
		return true;
	}

}
