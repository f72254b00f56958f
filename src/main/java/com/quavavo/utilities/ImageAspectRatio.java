/*
 * Sizes image views to the full width of the default display, with a height of nine sixteenths of
 * that width, returned as LinearLayout parameters.
 */
package com.quavavo.utilities;

import android.content.Context;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * Maintains the 16:9 aspect ratio with the width of phone for displaying the remote images
 */
public class ImageAspectRatio {

	private Display display;

	public ImageAspectRatio(Context mContext) {
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public ViewGroup.LayoutParams getImageAspectRatio() {
		int width = display.getWidth();
		// The integer math runs before ceil, so a 1080-pixel width gives 9720 / 16 = 607.
		int height = (int) Math.ceil((width * 9) / 16);
		ViewGroup.LayoutParams mParams = new LinearLayout.LayoutParams(width, height);
		return mParams;
	}

}
