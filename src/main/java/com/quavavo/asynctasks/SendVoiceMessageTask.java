/*
 * Sends a voice recording, a list of phone numbers and the stored user id in one multipart POST,
 * off the main thread. doInBackground builds the text fields and streams the file through
 * UploadImageTask.multipart. onPostExecute then calls exactly one listener method.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.utilities.BuildConfig;
import com.quavavo.utilities.SharedPreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Uploads a recorded voice message for phone numbers (BASE_URL_VOICE_MESSAGE) as
 * multipart/form-data: file part "voice_mail", with the numbers (JSON array) and the user id.
 */
public class SendVoiceMessageTask extends AsyncTask<String, Void, String> {

	public interface SendVoiceMessageTaskListener {
		void onReceivedResponse();

		void onErrorResponse(String message);
	}

	private Context mContext;
	private SendVoiceMessageTaskListener mListener;
	/**
	 * This path is read only when the task runs, not when it is built, so the file must exist by
	 * then.
	 */
	private String audioFilePath;
	private String[] phoneNumbers;

	public SendVoiceMessageTask(Context mContext, SendVoiceMessageTaskListener mListener, String audioFilePath,
			String[] phoneNumbers) {
		this.mContext = mContext;
		this.mListener = mListener;
		this.audioFilePath = audioFilePath;
		this.phoneNumbers = phoneNumbers;
	}

	/**
	 * params is unused because every input comes from the constructor. Any exception is printed
	 * and yields a null result, for example FileNotFoundException from FileInputStream when the
	 * file is missing.
	 */
	@Override
	protected String doInBackground(String... params) {
		try {
			File file = new File(audioFilePath);
			// LinkedHashMap keeps insertion order, so phonenumbers is written into the body before
			// user_id.
			Map<String, String> fields = new LinkedHashMap<String, String>();
			// For the numbers {"555", "777"}, the field value is the JSON text ["555","777"].
			fields.put("phonenumbers", new JSONArray(Arrays.asList(phoneNumbers)).toString());
			fields.put("user_id", new SharedPreferenceManager(mContext).getStringValue("user_id"));
			return UploadImageTask.multipart(BuildConfig.BASE_URL_VOICE_MESSAGE, fields, "voice_mail", file.getName(),
					"audio/mpeg", new FileInputStream(file));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// A null result from a failed upload is also judged by isSuccess here.
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			mListener.onReceivedResponse();
		} else {
			mListener.onErrorResponse(PasswordAuthenticationTasks.message(mContext, result));
		}
	}
}
