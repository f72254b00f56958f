/*
 * Builds a vertical layout from an inflated resource holding a label TextView and the field whose
 * id the subclass passes, copies the styled attributes onto the field, and shows the same hint in
 * the label and the field. A text watcher then calls the animator only when the field switches
 * between empty and non-empty, with mIsLabelShown keeping the last state. getText and setText go
 * straight to the field.
 */
package com.dalvavex.android.floatinglabel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavo.utilities.LabelAnimator;

/**
 * A field under a label that holds the field's hint and shows while the field holds text. Reads
 * the FloatingLabeLayout attributes.
 */
abstract class FloatingLabelBase extends LinearLayout {

	protected final TextView mField;
	private final TextView mLabel;
	private final LabelAnimator mLabelAnimator = new LabelAnimator();
	private boolean mIsLabelShown;

	FloatingLabelBase(Context context, AttributeSet attrs, int defaultLayout, int fieldId) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatingLabeLayout);
		// The android:layout attribute overrides the subclass default; whichever layout is
		// inflated must contain both ids looked up next, or the following lines fail on a null
		// view.
		inflate(context, a.getResourceId(R.styleable.FloatingLabeLayout_android_layout, defaultLayout), this);
		mLabel = (TextView) findViewById(R.id.float_label);
		mField = (TextView) findViewById(fieldId);

		CharSequence hint = a.getText(R.styleable.FloatingLabeLayout_android_hint);
		mLabel.setText(hint);
		mField.setHint(hint);
		if (a.hasValue(R.styleable.FloatingLabeLayout_android_inputType)) {
			mField.setInputType(a.getInt(R.styleable.FloatingLabeLayout_android_inputType, 0));
		}
		if (a.hasValue(R.styleable.FloatingLabeLayout_android_maxLength)) {
			// This replaces any filters already on the field with a single length limit; a value
			// of 0 would allow no text at all.
			mField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					a.getInt(R.styleable.FloatingLabeLayout_android_maxLength, 0)) });
		}
		ColorStateList textColor = a.getColorStateList(R.styleable.FloatingLabeLayout_android_textColor);
		if (textColor != null) {
			mField.setTextColor(textColor);
		}
		ColorStateList hintColor = a.getColorStateList(R.styleable.FloatingLabeLayout_android_textColorHint);
		if (hintColor != null) {
			mField.setHintTextColor(hintColor);
		}
		Drawable background = a.getDrawable(R.styleable.FloatingLabeLayout_editTextBackground);
		if (background != null) {
			mField.setBackgroundDrawable(background);
		}
		// This is set after the filters, so the initial text is cut to the length limit; with no
		// attribute the field is left empty.
		mField.setText(a.getText(R.styleable.FloatingLabeLayout_android_text));
		a.recycle();

		// The starting state is set directly, without animation, because the watcher is added
		// afterwards and never sees the initial text.
		mIsLabelShown = mField.length() > 0;
		mLabel.setAlpha(mIsLabelShown ? 1.0f : 0.0f);
		mField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				boolean hasText = s.length() > 0;
				// Only a change between empty and non-empty reaches the animator: typing "a" into
				// an empty field shows the label, typing "b" after it does nothing, and deleting
				// both hides it.
				if (hasText != mIsLabelShown) {
					mIsLabelShown = hasText;
					if (hasText) {
						mLabelAnimator.onDisplayLabel(mLabel);
					} else {
						mLabelAnimator.onHideLabel(mLabel);
					}
				}
			}
		});
	}

	public String getText() {
		return mField.getText().toString();
	}

	public void setText(CharSequence text) {
		mField.setText(text);
	}
}
