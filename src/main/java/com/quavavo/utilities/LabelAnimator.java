/*
 * Slides a label view in or out vertically. On Ice Cream Sandwich and later it animates alpha and
 * y through the property animator; on older versions it attaches a TranslateAnimation and toggles
 * visibility.
 */
package com.quavavo.utilities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class LabelAnimator {

    @SuppressLint("NewApi")
	public void onDisplayLabel(View view) {
        // The division is done on integers before widening, so a height of 101 gives 50, the
        // offset the label starts from.
        float h = view.getHeight() / 2;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            float y = view.getY();
            if (y != h) {
                view.setY(h);
            }

            // Fades in while rising from half its height back to y = 0.
            view.animate().alpha(1.0f).y(0.0f);
        } else {
            Animation animation = new TranslateAnimation(view.getLeft(), view.getLeft(), view.getTop(), view.getBottom());
            view.setAnimation(animation);
            view.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("NewApi")
    public void onHideLabel(View view) {
        float h = view.getHeight() / 2;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            float y = view.getY();
            if (y != 0) {
                view.setY(0);
            }

            // Mirrors showing: it starts at y = 0, then fades out while dropping by half its
            // height.
            view.animate().alpha(0.0f).y(h);
        } else {
            Animation animation = new TranslateAnimation(view.getLeft(), view.getLeft(), view.getBottom(), view.getTop());
            view.setAnimation(animation);
            view.setVisibility(View.GONE);
        }
    }
}
