package com.quavavo.utilities;

import android.content.Context;
import android.widget.Toast;

/**
 * Custom toast for showing latest toast, reusing the previous one if it is still there
 * 
 *
 */
public class ToastUtil {

	/**
	 * One toast per instance, reused so that rapid messages replace each other instead of queuing.
	 */
	private Toast toast;
	private Context mContext;
	
	/**
	 * Constructor
	 * @param context Context for displaying the toast
	 */
	public ToastUtil(Context context) {
		mContext=context;
	}
	
	/**
	 * Shows toast with duaration as Toast Long
	 * @param msg Messaage to be shown
	 */
	public void showToast(String msg) {
		if(toast==null) { //if no toast is there
			toast=Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
		} else if(toast.getView()==null) { //if toast is there but has no view
			toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
		} else {
			toast.setText(msg); //if toast is there, reuse it
		}
		toast.show();
	}
	
	/**
	 * Cancels the toast, if visible
	 */
	public void cancel() {
		// Only the most recent toast from this instance can be cancelled.
		if (toast != null) {
			toast.cancel();
		}
	}
}
