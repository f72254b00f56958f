/*
 * Forwards each scroll change to one optional listener, after the base ScrollView has handled it.
 */
package com.quavavo.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that tells its listener each time it scrolls.
 */
public class ScrollViewPlus extends ScrollView {

	public interface OnScrollViewListener {
		public void onScrollChanged(ScrollViewPlus scrollView, int x, int y, int oldx, int oldy);
	}

	/**
	 * Holds one listener only: setting another replaces it, and null stops the callbacks.
	 */
	private OnScrollViewListener mScrollViewListener;

	public ScrollViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(OnScrollViewListener scrollViewListener) {
		mScrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// super runs first, so the view's own scroll state is updated before the listener sees the
		// new offsets.
		super.onScrollChanged(x, y, oldx, oldy);
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
