package com.dalvavex.android.floatinglabel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button showing a picked value, with a floating label (layout float_label_button).
 */
public class FloatingLabelButtonLayout extends FloatingLabelBase {

	public FloatingLabelButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.float_label_button, R.id.button);
	}

	public Button getButton() {
		return (Button) mField;
	}
}
