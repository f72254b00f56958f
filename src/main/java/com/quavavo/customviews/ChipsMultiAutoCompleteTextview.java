package com.quavavo.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

/**
 * The app's multi-value auto-complete field, inflated from its layouts.
 */
public class ChipsMultiAutoCompleteTextview extends MultiAutoCompleteTextView {

	public ChipsMultiAutoCompleteTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
