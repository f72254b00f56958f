package com.quavavo.httpconnection;

import android.os.Build;

import com.quavavo.utilities.LogUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.http.HttpResponse;

/**
 * Sends requests to a web service using <code>HttpUrlConnection</code>
 * and returns the response as a string.
 *
 */
public class HttpConnectionClass {

	private final String TAG = "HttpConnectionClass";

	@SuppressWarnings("unused")
	private HttpResponse httpResponse = null;

	/*
	 * configuration parameters
	 */
	private final int CONNECTION_TIMEOUT = 2 * 60 * 1000; // 2 minutes
	/**
	 * 120 * 60 * 1000 = 7,200,000, which is appended unchanged as the max-stale value of the
	 * Cache-Control header.
	 */
	private int maxStale = 120 * 60 * 1000; // value to be kept for
											// setting cache stamp
	private final String REQUEST_METHOD = "GET";
	private final String CONTENT_TYPE = "application/x-www-form-urlencoded";

	private String webService;
	private HttpURLConnection urlConnection;

	private String response;

	/**
	 * The URL is kept as a string and parsed again on every getResponse call, so a malformed URL
	 * only shows up there.
	 */
	public HttpConnectionClass(String url) {
		this.webService = url;
	}

	/**
	 * Writes the given params to the request body and reads the response.
	 *
	 * @return response string after completion, empty string if the response
	 *         code is not 200, null if the request failed
	 */
	public String getResponse(String params) {
		// When an exception is caught this returns null.
		response = null;
		try {
			URL webServiceUrl = new URL(webService);
			LogUtils.LOGD(TAG, "URl :: "+webService);
			LogUtils.LOGD(TAG, "Params :: "+params);
			urlConnection = (HttpURLConnection) webServiceUrl.openConnection();
			// Properties must be set before getOutputStream, because that call connects and a
			// connected HttpURLConnection rejects further changes.
			configureConnectionProperties(urlConnection);

			DataOutputStream dStream = new DataOutputStream(
					urlConnection.getOutputStream());
			// With null params the stream is still opened and closed, sending an empty body.
			if (params != null) {
				dStream.writeBytes(params);
			}
			dStream.flush();
			dStream.close();

			// getResponseCode waits for the server to answer the body written above.
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						urlConnection.getInputStream(), "UTF-8"));
				StringBuffer strBuffer = new StringBuffer();

				// readLine strips line terminators, so a multi-line body comes back joined into
				// one line.
				for (String line; (line = br.readLine()) != null; strBuffer
						.append(line))
					;

				br.close();

				if (strBuffer != null) {

					response = strBuffer.toString();
					LogUtils.LOGD(TAG, "Response :: " + response);

				}
			} else
				// if response code is not 200, just return empty string
				response = "";

			urlConnection.disconnect();

		} catch (MalformedURLException e1) {
			e1.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * This method is used to configure all properties of
	 * <code>HttpUrlConnection</code> such as caching, keep-alive etc.
	 *
	 * @param con
	 *            HttpUrlConnection object
	 *
	 * @throws ProtocolException
	 */
	private void configureConnectionProperties(HttpURLConnection con)
			throws ProtocolException {

		// Below SDK 8 keep-alive is switched off. This is a process-wide system property, so it
		// affects every connection made afterwards.
		if (Build.VERSION.SDK_INT < 8) {
			System.setProperty("http.keepAlive", "false");
		}

		con.setDoInput(true);
		con.setDoOutput(true);

		// enable caching
		con.setUseCaches(true);

		// Only the connect timeout is set. The read timeout keeps its default.
		timeOut(con, CONNECTION_TIMEOUT);
		con.setRequestMethod(REQUEST_METHOD);
		con.setRequestProperty("Content-Type", CONTENT_TYPE);

		con.addRequestProperty("Cache-Control", "max-stale=" + maxStale);
	}

	/**
	 * Helper method to set connection time out
	 *
	 * @param urlConnection
	 * @param timeoutTime
	 */
	private void timeOut(HttpURLConnection urlConnection, int timeoutTime) {

		// Milliseconds; 2 * 60 * 1000 = 120,000.
		urlConnection.setConnectTimeout(timeoutTime); // Maximum time to wait
														// for the connection
														// to be established
	}
}
