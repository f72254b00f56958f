package com.quavavo.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button, inflated from its layouts.
 */
public class ButtonTextPlus extends Button {

	public ButtonTextPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
