package com.quavavo.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field, inflated from its layouts.
 */
public class EditTextPlus extends EditText {

	public EditTextPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
