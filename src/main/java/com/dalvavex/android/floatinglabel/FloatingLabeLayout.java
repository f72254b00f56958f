package com.dalvavex.android.floatinglabel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field with a floating label (layout float_label).
 */
public class FloatingLabeLayout extends FloatingLabelBase {

	public FloatingLabeLayout(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.float_label, R.id.edit_text);
	}

	public EditText getEditText() {
		return (EditText) mField;
	}
}
