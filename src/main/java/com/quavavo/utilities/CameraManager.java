package com.quavavo.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Opens and turns the cameras of the logo capture screens.
 */
@SuppressWarnings("deprecation")
public class CameraManager {

	private Context mContext;

	public CameraManager(Context context) {
		mContext = context;
	}

	/**
	 * Opens the first camera facing the given way (Camera.CameraInfo.CAMERA_FACING_BACK or
	 * CAMERA_FACING_FRONT); camera 0 when none is listed that way.
	 */
	public Camera getCameraInstance(int facing) {
		int cameraId = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				cameraId = i;
				break;
			}
		}
		return Camera.open(cameraId);
	}

	public boolean checkFrontCamera() {
		return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
	}

	/**
	 * Turns the preview to match the screen's rotation, for the camera with the given id.
	 */
	public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		default:
			break;
		}
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// The front preview is mirrored, so it turns the other way.
			result = (360 - (info.orientation + degrees) % 360) % 360;
		} else {
			result = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
	}
}
