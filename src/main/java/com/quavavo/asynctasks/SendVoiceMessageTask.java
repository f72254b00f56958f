package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.utilities.BuildConfig;
import com.quavavo.utilities.SharedPreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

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
	private String audioFilePath;
	private String[] phoneNumbers;

	public SendVoiceMessageTask(Context mContext, SendVoiceMessageTaskListener mListener, String audioFilePath,
			String[] phoneNumbers) {
		this.mContext = mContext;
		this.mListener = mListener;
		this.audioFilePath = audioFilePath;
		this.phoneNumbers = phoneNumbers;
	}

	@Override
	protected String doInBackground(String... params) {
		String boundary = "----" + System.currentTimeMillis();
		try {
			File file = new File(audioFilePath);
			HttpURLConnection connection = (HttpURLConnection) new URL(BuildConfig.BASE_URL_VOICE_MESSAGE).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"phonenumbers\"\r\n\r\n"
					+ new JSONArray(Arrays.asList(phoneNumbers)) + "\r\n--" + boundary
					+ "\r\nContent-Disposition: form-data; name=\"user_id\"\r\n\r\n"
					+ new SharedPreferenceManager(mContext).getStringValue("user_id") + "\r\n--" + boundary
					+ "\r\nContent-Disposition: form-data; name=\"voice_mail\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: audio/mpeg\r\n\r\n";
			OutputStream out = connection.getOutputStream();
			out.write(head.getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			for (int n; (n = in.read(buffer)) > 0;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			connection.disconnect();
			return answer.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			mListener.onReceivedResponse();
		} else {
			mListener.onErrorResponse(PasswordAuthenticationTasks.message(mContext, result));
		}
	}
}
