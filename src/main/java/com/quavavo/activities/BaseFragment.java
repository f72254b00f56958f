/*
 * Fragment base that requires each subclass to handle the back presses passed to it.
 */
package com.quavavo.activities;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
	
	public abstract void onBackPressedCallback();
	
}
