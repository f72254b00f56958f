/*
 * Draws the camera's live picture on this SurfaceView. It registers itself as the holder's
 * callback, starts the preview when the surface is created and restarts it on every surface
 * change. The camera passed in must already be open. surfaceDestroyed does nothing, so the preview
 * is not stopped here.
 */
package com.quavavo.utilities;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's live picture. The screen that opens the camera also releases it.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "CameraPreview";
	private Camera mCamera;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		mCamera = camera;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// With no surface there is nothing to draw on, so the restart is skipped.
		if (holder.getSurface() == null) {
			return;
		}
		// The preview must be stopped before the surface changes hands.
		try {
			mCamera.stopPreview();
		} catch (Exception e) {
			// Stopping when no preview runs is expected, so the exception is only logged at info
			// level.
			LogUtils.LOGI(TAG, "No preview to stop");
		}
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			LogUtils.LOGE(TAG, "Error starting camera preview", e);
		}
	}
}
