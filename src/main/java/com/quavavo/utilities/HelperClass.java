package com.quavavo.utilities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvavex.android.floatinglabel.FloatingLabeLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Small helpers shared by the screens: text checks, name and phone formats, camera pictures.
 */
public class HelperClass {

	/** The value the capture screens pass to getOutputMediaFile for a picture. */
	private static final int MEDIA_TYPE_IMAGE = 1;

	/**
	 * False for null and for text that is empty or only spaces.
	 */
	public static boolean isValidString(String value) {
		return value != null && value.trim().length() > 0;
	}

	/**
	 * Capitalises each word and lowercases the rest, so "jOHN smith" gives "John Smith". Null
	 * stays null.
	 */
	public static String convertToProperNameFormat(String name) {
		if (name == null) {
			return null;
		}
		StringBuilder properName = new StringBuilder(name.trim().toLowerCase(Locale.US));
		for (int i = 0; i < properName.length(); i++) {
			if (i == 0 || properName.charAt(i - 1) == ' ') {
				properName.setCharAt(i, Character.toUpperCase(properName.charAt(i)));
			}
		}
		return properName.toString();
	}

	/**
	 * The Next key of the first field moves the focus to the second. Every field holds an edit
	 * text with the same id, so this is done by listener rather than by next focus id.
	 */
	public static void setFloatingLabelFocusFromTo(FloatingLabeLayout from,
			final FloatingLabeLayout to) {
		EditText editText = from.getEditText();
		editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					to.getEditText().requestFocus();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Drops brackets, plus signs, spaces and dashes, so "(555) 123-4567" gives "5551234567".
	 * Null stays null.
	 */
	public static String removePhoneNumberFormatting(String phoneNumber) {
		if (phoneNumber == null) {
			return null;
		}
		return phoneNumber.replaceAll("[()+\\s-]", "");
	}

	/**
	 * Whether every field holds a valid string.
	 */
	public static boolean isMandatoryFieldsPresent(List<String> fields) {
		for (String field : fields) {
			if (!isValidString(field)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The installed version name as a number from parseVersion; 0 when the package is not found.
	 */
	public static float getAppCurrentVersion(Context context) {
		try {
			return parseVersion(context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** A "major.minor" version as a number that orders as versions do, so 1.10 comes after 1.9. */
	public static float parseVersion(String version) {
		String[] parts = version.split("\\.", 2);
		return Integer.parseInt(parts[0]) * 1000f + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
	}

	public static boolean isCameraPresent(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * A new time-stamped JPEG file in the public pictures folder; null when the folder cannot be
	 * made or the type is not a picture.
	 */
	public static File getOutputMediaFile(int type) {
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "TeamLogo");
		if (type != MEDIA_TYPE_IMAGE
				|| (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs())) {
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		return new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg");
	}

	/**
	 * The centre square of the bitmap, transformed by the matrix.
	 */
	public static Bitmap getSquareImage(Bitmap bitmap, Matrix matrix) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
				(bitmap.getHeight() - size) / 2, size, size, matrix, true);
	}

	/**
	 * Mirrors the front camera's picture and turns it upright, so it looks as the preview did.
	 */
	public static Matrix setOrientationForFrontCamera() {
		Matrix matrix = new Matrix();
		matrix.postScale(-1, 1);
		matrix.postRotate(90);
		return matrix;
	}

	/**
	 * Keeps the first of equal values, in their order.
	 */
	public static String[] removeDuplicatesFrom(String[] values) {
		Set<String> uniqueValues = new LinkedHashSet<String>();
		for (String value : values) {
			uniqueValues.add(value);
		}
		return uniqueValues.toArray(new String[uniqueValues.size()]);
	}

	public static boolean isDuplicatePresent(String[] values) {
		Set<String> uniqueValues = new HashSet<String>();
		for (String value : values) {
			if (!uniqueValues.add(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the link, without its query, ends in a picture file extension.
	 */
	public static boolean isUrlHasImageFormat(String url) {
		if (!isValidString(url)) {
			return false;
		}
		String path = url.trim().toLowerCase(Locale.US).split("\\?")[0];
		return path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png")
				|| path.endsWith(".gif") || path.endsWith(".bmp");
	}

	/**
	 * The size scaled by the screen's font density.
	 */
	public static float getSizeInSp(Context context, int size) {
		return size * context.getResources().getDisplayMetrics().scaledDensity;
	}

	/**
	 * Seconds as "mm:ss", so 75 gives "01:15".
	 */
	public static String getProperTimeFormat(int seconds) {
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
