package com.quavavo.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A titled dialog with an optional layout as its body and two buttons. The positive button leaves
 * the dialog open, so its listener can check the input and call dismiss; the negative button
 * closes it.
 */
public class DialogCreator {

	public interface OnDialogButtonClickListener {
		/** view is the dialog's body, or null when it has none. */
		void onClickPositiveButton(View view);

		void onClickNegativeButton(View view);
	}

	public interface OnViewListener {
		void onViewListener(View view);
	}

	private Context mContext;
	private OnDialogButtonClickListener mButtonClickListener;
	private AlertDialog mDialog;
	private View mView;

	public DialogCreator(Context context, OnDialogButtonClickListener listener) {
		mContext = context;
		mButtonClickListener = listener;
	}

	/**
	 * Shows the dialog. layoutId 0 gives a dialog with the title only.
	 */
	public void createDialogWithView(int layoutId, String title, String positiveButton,
			String negativeButton) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(title)
				.setPositiveButton(positiveButton, null)
				.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mButtonClickListener.onClickNegativeButton(mView);
					}
				});
		if (layoutId != 0) {
			mView = LayoutInflater.from(mContext).inflate(layoutId, null);
			builder.setView(mView);
		}
		mDialog = builder.show();
		// Set after show, as the builder's listener would close the dialog on every click.
		mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mButtonClickListener.onClickPositiveButton(mView);
					}
				});
	}

	/**
	 * Hands the body of the dialog shown by createDialogWithView to the listener at once.
	 */
	public void setOnViewListener(OnViewListener listener) {
		listener.onViewListener(mView);
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
}
