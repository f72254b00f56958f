/*
 * Loads one of five slide or fade animations chosen by an int code and staggers them. Each call
 * uses the current offset as the start delay and then raises it by the increment. With the
 * defaults, successive animations start at 0, 100 and 200 ms.
 */
package com.quavavo.utilities;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quavavo.R;

public class AnimationUtil {
	private int offset = 0;
	private int offsetIncrement = 100;

	public Animation animation(Context context, int animType) {
		Animation animation = null;
		switch (animType) {

		case 0: // left in
			animation = AnimationUtils.loadAnimation(context,
					R.anim.slide_in_left);
			break;

		case 1: // right in
			animation = AnimationUtils.loadAnimation(context,
					R.anim.slide_in_right);
			break;

		case 2: // left out
			animation = AnimationUtils.loadAnimation(context,
					R.anim.slide_out_left);
			break;

		case 3: // right out
			animation = AnimationUtils.loadAnimation(context,
					R.anim.slide_out_right);
			break;

		// Every code outside 0–3, negative ones included, loads the fade.
		default: // fade in
			animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
			break;
		}
		animation.setStartOffset(offset);
		offset += offsetIncrement;
		return animation;
	}

	/**
	 * Setting this to 0 restarts the stagger, so the next animation call starts with no delay.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setOffsetIncrement(int offsetIncrement) {
		this.offsetIncrement = offsetIncrement;
	}
}
