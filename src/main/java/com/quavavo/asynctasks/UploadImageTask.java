/*
 * Builds and sends multipart/form-data POSTs. The task uploads in-memory JPEG bytes with text
 * fields chosen by its constructor. The static multipart method streams any text fields plus one
 * file part to a URL and returns the reply body. The constructors fill fields, setFilename may
 * rename the file, doInBackground passes both to multipart, and onPostExecute reads image_url,
 * injury_id and team_logo_url from the answer's data.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.model.UploadImageModel;
import com.quavavo.utilities.BuildConfig;
import com.quavavo.utilities.SharedPreferenceManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads a JPEG as multipart/form-data (file part "image") to BASE_URL + the caller's path:
 * a team logo with the team id (the stored one when null), or an injury image with its injury id
 * and the parents' emails. execute(jpegBytes). Also holds the multipart request the voice message
 * upload shares.
 */
public class UploadImageTask extends AsyncTask<byte[], Void, String> {

	public interface UploadPictureTaskListener {
		void onReceivedResponse(String message, UploadImageModel mUploadImageModel);

		void onErrorResponse(String message);
	}

	private Context mContext;
	private UploadPictureTaskListener mListener;
	/**
	 * Without setFilename, the file is sent as image.jpg.
	 */
	private String path, filename = "image";
	/**
	 * Insertion-ordered, so the fields appear in the body in the order the constructors put them.
	 */
	private Map<String, String> fields = new LinkedHashMap<String, String>();

	public UploadImageTask(Context mContext, UploadPictureTaskListener mListener, String path, String teamId) {
		// Delegating with a null injury id adds no injury fields, so team_id is the only field.
		this(mContext, mListener, path, null, null);
		// A null teamId falls back to the team id stored in shared preferences.
		fields.put("team_id", teamId != null ? teamId : new SharedPreferenceManager(mContext).getStringValue("team_id"));
	}

	public UploadImageTask(Context mContext, UploadPictureTaskListener mListener, String path, String injuryId,
			String email) {
		this.mContext = mContext;
		this.mListener = mListener;
		this.path = path;
		// Only a non-null injury id adds injury_id and email together.
		if (injuryId != null) {
			fields.put("injury_id", injuryId);
			fields.put("email", email);
		}
	}

	/** Names the uploaded file (without ".jpg"). */
	public void setFilename(String filename) {
		// Must be called before execute, because doInBackground reads filename on the worker
		// thread.
		this.filename = filename;
	}

	@Override
	protected String doInBackground(byte[]... params) {
		return multipart(BuildConfig.BASE_URL + path, fields, "image", filename + ".jpg", "image/jpeg",
				new ByteArrayInputStream(params[0]));
	}

	@Override
	protected void onPostExecute(String result) {
		// The message is extracted before the success check so that both callbacks can use it.
		String message = PasswordAuthenticationTasks.message(mContext, result);
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			JSONObject data = PasswordAuthenticationTasks.data(result);
			UploadImageModel model = new UploadImageModel();
			UploadImageModel.Data modelData = model.new Data();
			// Each key falls back to null, so only the keys present in the answer are set.
			modelData.setImageUrl(data.optString("image_url", null));
			modelData.setInjuryId(data.optString("injury_id", null));
			modelData.setTeamLogoUrl(data.optString("team_logo_url", null));
			model.setData(modelData);
			mListener.onReceivedResponse(message, model);
		} else {
			mListener.onErrorResponse(message);
		}
	}

	/**
	 * Posts the text fields and one file part as multipart/form-data to the URL; the answer, or null
	 * when none came.
	 */
	static String multipart(String url, Map<String, String> fields, String name, String filename, String type,
			InputStream content) {
		// The boundary is "----" followed by the current milliseconds. Each part starts with "--"
		// plus the boundary, and the body ends with "--" boundary "--".
		String boundary = "----" + System.currentTimeMillis();
		HttpURLConnection connection = null;
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Each field part is a disposition line, a blank line, the value and CRLF. The file
			// part's headers end in a blank line so the raw bytes follow directly.
			StringBuilder head = new StringBuilder();
			for (Map.Entry<String, String> field : fields.entrySet()) {
				head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
						.append(field.getKey()).append("\"\r\n\r\n").append(field.getValue()).append("\r\n");
			}
			head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(name)
					.append("\"; filename=\"").append(filename).append("\"\r\nContent-Type: ").append(type)
					.append("\r\n\r\n");
			// getOutputStream connects, so the method and Content-Type must already be set at this
			// point.
			out = connection.getOutputStream();
			out.write(head.toString().getBytes("UTF-8"));
			byte[] buffer = new byte[4096];
			for (int n; (n = content.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			// The caller's stream is closed here once copied, so callers must not reuse it.
			content.close();
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			// getInputStream throws for status codes of 400 and above, so such replies end in the
			// catch and return null.
			InputStream in = connection.getInputStream();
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
		} finally {
			// On success these repeat the earlier close and disconnect; after an exception they
			// release the connection.
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
