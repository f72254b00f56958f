package com.quavavo.utilities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.SlidingDrawer;

import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;

/**
 * This class used to create toggle switch for swiching actions with the slinding drawer
 *
 */
@SuppressLint("HandlerLeak")
public class ToggleSwitch implements SlidingDrawer.OnDrawerScrollListener {

	/**
	 * Static, so a newly constructed ToggleSwitch changes the drawer and the state seen by all
	 * existing ones.
	 */
	private static SlidingDrawer mDrawer;
	private static boolean isPrevDrawerStateOpen;
	private DashBoardActivity mContext;
	private OnSwitchChange mOnSwitchChange;
	
	/**
	 * Constructor for ToggleSwitch
	 * @param context DashBoardActivity
	 * @param drawer SlidingDrawer
	 * @param isOppened isSlidingDrawer open or not
	 * @param onSwitchChange onSwitchChange callback
	 */
	public ToggleSwitch(DashBoardActivity context, SlidingDrawer drawer, final boolean isOppened, OnSwitchChange onSwitchChange) {
		mOnSwitchChange = onSwitchChange;
		mDrawer = drawer;
		mContext = context;
		isPrevDrawerStateOpen = isOppened;
	}

	@Override
	public void onScrollEnded() {
		// A new thread per scroll end waits for the drawer to settle without blocking the UI
		// thread.
		new Thread(mRunnable).start();
	}

	@Override
	public void onScrollStarted() {

	}

	/**
	 * Worker Thread to check if SlidingDrawer is moving or not
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Busy-waits, yielding, until the drawer stops moving.
			while (mDrawer.isMoving()) {
				Thread.yield();
			}
			// Hands the final state back to the handler's thread, where the drawer is changed.
			mHandler.sendEmptyMessage(0);
		}
	};

	/**
	 * Created with the constructing thread's Looper, so handleMessage runs on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// An open drawer means the switch is off. A callback fires only when the state differs
			// from the last recorded one, so a drag that snaps back does nothing.
			if (mDrawer.isOpened()) {
				if (!isPrevDrawerStateOpen) {
					setSwitchStatus(false);
				}
			} else {
				if (isPrevDrawerStateOpen) {
					setSwitchStatus(true);
				}
			}
		};
	};

	/**
	 * Sets the SwitchStauts either enable for disable.
	 * @param isSwitchOn true for enable otherwise disable.
	 */
	public void setSwitchStatus(boolean isSwitchOn) {
		if(isSwitchOn) {
			enableSwitch();
			mOnSwitchChange.switchOpened();
		} else {
			disableSwitch();
			mOnSwitchChange.switchClosed();
		}
	}

	/**
	 * Enables the switch by closing the drawer and setting the background as BTN_GREEN
	 */
	public void enableSwitch() {
		mDrawer.setBackgroundResource(R.drawable.btn_green);
		// Recorded before close() so the next state check matches the new position.
		isPrevDrawerStateOpen = false;
		mDrawer.close();
	}

	/**
	 * Disables the switch by opening the drawer and setting the background as BTN_WHITE
	 */
	public void disableSwitch() {
        mDrawer.setBackgroundResource(R.drawable.btn_white);
        isPrevDrawerStateOpen = true;
        mDrawer.open();
	}

	//Interface definition for callback to be invoked when the switch action done
    public interface OnSwitchChange
    {
        void switchOpened();
        void switchClosed();
    }
}
