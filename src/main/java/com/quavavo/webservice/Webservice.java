/*
 * Sends HTTP requests to one service URL and returns the replies as strings, streams or raw
 * responses. The constructor builds a shared Apache HttpClient through getHttpClient with
 * 60-second timeouts. setServiceUrl must run before webPost, webGet, webGET, webGetHeader and
 * webConnect, which all read strServiceUrl; postHttpStream takes its own URL. httpPost,
 * httpResponse and strResult are fields, so one instance keeps the last request and result, and
 * abort cancels that last POST. Most failures are logged or reported through ExceptionTracking and
 * become a null or empty result, while postHttpStream throws IOException instead.
 */
package com.quavavo.webservice;

import com.quavavo.AppHost;
import com.quavavo.utilities.ExceptionTracking;
import com.quavavo.utilities.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class Webservice {

	/**
	 * Last response from webPost, webGet or webGetHeader, overwritten by each of them.
	 */
	HttpResponse httpResponse = null;
	String strServiceUrl, strResult = null;
	private HttpContext localContext;
	/**
	 * Last POST built by webPost or webGetHeader; abort cancels this one.
	 */
	HttpPost httpPost = null;
	HttpGet httpGet = null;
	private String TAG = "Webservice";
	HttpClient httpClient;
	/**
	 * Milliseconds, so 60 seconds, applied to both the connect and the read timeout.
	 */
	private final int CONNECTION_TIMEOUT = 60000;
	public static Webservice webservice;

	public Webservice() {
		// getHttpClient also sets the field itself, but on its fallback path only the return value
		// holds the client, so this assignment is still needed.
		httpClient = getHttpClient(CONNECTION_TIMEOUT);
	}

	// Set the URL
	public void setServiceUrl(String strServiceUrl) {
		this.strServiceUrl = strServiceUrl;
		LogUtils.LOGV(TAG, "Service Url :: " + strServiceUrl);
	}

	public String webPost(List<NameValuePair> params) {
		httpPost = new HttpPost(strServiceUrl);
		if (params != null) {
			try {
				// Reset first so that a failed request returns null rather than the previous
				// reply.
				strResult = null;
				LogUtils.LOGI(TAG, "Parameters : " + params);
				// Pairs are form-encoded into the body, so a=1 and b=x y become a=1&b=x+y.
				httpPost.setEntity(new UrlEncodedFormEntity(params));
				httpResponse = httpClient.execute(httpPost);
				// Reading the entity to a string consumes it, which frees the pooled connection
				// for the next request.
				strResult = EntityUtils.toString(httpResponse.getEntity());
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// strResult is an instance field, so null params returns whatever the previous call left
		// there.
		return strResult;
	}

	public String webGet() {
		// This local shadows the strResult field, so the empty string is returned when execute
		// fails.
		String strResult = "";
		HttpGet httpGet = new HttpGet(strServiceUrl);
		LogUtils.LOGE(TAG + "webGet: ", strServiceUrl + " "
				+ httpGet.toString());
		try {
			httpResponse = httpClient.execute(httpGet);
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "httpClient.execute(httpGet) Exception: "
					+ e.getMessage());

			ExceptionTracking et = new ExceptionTracking(new AppHost()
					.getApplicationContext());
			et.sendExceptionTracking(e);
			// Return early so the body read below never touches a missing or stale response.
			return strResult;
		}
		try {
			strResult = EntityUtils.toString(httpResponse.getEntity());

			LogUtils.LOGV(TAG, " RESULT == " + strResult);
		} catch (Exception e) {
			// Exception Handling
			e.printStackTrace();
			ExceptionTracking et = new ExceptionTracking(new AppHost()
					.getApplicationContext());
			et.sendExceptionTracking(e);
		}

		return strResult;
	}

	public String webGET(List<NameValuePair> nameValuePairs) {
		// Append the parameters to a copy of the service URL as a query string
		String url = strServiceUrl;
		if (nameValuePairs != null && !nameValuePairs.isEmpty()) {
			// Names and values go in as given, so escaping is the caller's job. For example,
			// pairs a=1 and b=2 give "url?a=1&b=2".
			url += "?";
			for (Iterator iterator = nameValuePairs.iterator(); iterator
					.hasNext();) {
				NameValuePair nameValuePair = (NameValuePair) iterator
						.next();
				url += nameValuePair.getName();
				url += "=";
				url += nameValuePair.getValue();

				if (iterator.hasNext()) {
					url += "&";
				}

			}
		}

		LogUtils.LOGV(TAG + "RestClient", "Url GET: " + url);

		HttpGet request = new HttpGet(url);

		// BasicResponseHandler returns the body for statuses below 300 and throws
		// HttpResponseException otherwise, a ClientProtocolException, so an error status yields
		// null here.
		ResponseHandler<String> handler = new BasicResponseHandler();

		request.setHeader("accept", "text/mobile");
		String result = null;
		// A fresh client for each call rather than the shared one, so it has none of the
		// configured timeouts or stored cookies, and finally shuts it down.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			result = httpclient.execute(request, handler);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			ExceptionTracking et = new ExceptionTracking(new AppHost()
					.getApplicationContext());
			et.sendExceptionTracking(e);
		} catch (IOException e) {
			e.printStackTrace();
			ExceptionTracking et = new ExceptionTracking(new AppHost()
					.getApplicationContext());
			et.sendExceptionTracking(e);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return result;
	}

	public HttpResponse webGetHeader(List<NameValuePair> params) {

		String strURL = strServiceUrl;

		// Unlike webPost, this builds the POST even when params is null.
		httpPost = new HttpPost(strURL);

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params));
		} catch (UnsupportedEncodingException uee) {
			LogUtils.LOGE(TAG, uee.getMessage());
		}

		LogUtils.LOGE(TAG + "WebGetURL: ", strURL);

		// Cleared so that a failed execute returns null instead of the earlier response.
		httpResponse = null;
		try {
			httpResponse = httpClient.execute(httpPost);
		} catch (Exception e) {
			if (e.getMessage() != null) {
				LogUtils.LOGE(TAG, "httpClient.execute(httpPost) Exception: "
						+ e.getMessage());
			} else {
				LogUtils.LOGE(TAG, "httpClient.execute(httpPost) Exception: "
						+ e.getClass().toString());
			}
		}

		// If execute fails, this returns null. The caller
		// must consume the entity, for example with getResponseString.
		return httpResponse;
	}

	public String getResponseString(HttpResponse response) {

		// Cleared so a failed read returns null; a null response also lands in the catch, because
		// getEntity throws on it.
		strResult = null;
		try {
			strResult = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {

			// Exception Handling
			if (e.getMessage() != null) {
				LogUtils.LOGE(TAG, e.getMessage());
			} else {
				LogUtils.LOGE(TAG, e.getClass().toString());
			}
			ExceptionTracking et = new ExceptionTracking(new AppHost()
					.getApplicationContext());
			et.sendExceptionTracking(e);
		}

		return strResult;
	}

	/**
	 * webConnect method to create the connection to the server
	 * 
	 * @param strAction
	 *            {@link String} which specifies the type of action to be
	 *            performed
	 * @return {@link String} to the response receiving from the server
	 */
	public String webConnect(String strAction) {
		// Uses HttpURLConnection, not the shared client, so cookies and the configured timeouts do
		// not apply here.
		HttpURLConnection conn = null;
		InputStreamReader in = null;
		StringBuilder jsonResults = new StringBuilder();
		try {

			URL url = new URL(strServiceUrl);
			conn = (HttpURLConnection) url.openConnection();
			// strAction is the HTTP method, such as "GET"; an unknown one throws
			// ProtocolException, an IOException, which the catch below reports.
			conn.setRequestMethod(strAction);
			in = new InputStreamReader(conn.getInputStream());

			int read;
			// Reads in 1024-character chunks; after a failure, whatever was read so far, possibly
			// an empty string, is returned.
			char[] buff = new char[1024];
			while ((read = in.read(buff)) != -1) {
				jsonResults.append(buff, 0, read);
			}
		} catch (MalformedURLException e) {
			// Exception Handling
			e.printStackTrace();
			ExceptionTracking et = new ExceptionTracking(new AppHost()
					.getApplicationContext());
			et.sendExceptionTracking(e);
		} catch (IOException e) {
			// Exception Handling
			e.printStackTrace();
			ExceptionTracking et = new ExceptionTracking(new AppHost()
					.getApplicationContext());
			et.sendExceptionTracking(e);
		} finally {
			if (conn != null) {
				// Disconnect in finally so the connection is released on success and on failure
				// alike.
				conn.disconnect();
			}
		}
		LogUtils.LOGV(TAG, " response = " + jsonResults.toString());
		return jsonResults.toString();
	}

	/**
	 * Sends a POST with no body and returns the open stream only on status 200, which the caller
	 * must close; other statuses give null.
	 */
	public InputStream postHttpStream(String strURL) throws IOException {
		InputStream in = null;

		URL url = new URL(strURL);
		URLConnection conn = url.openConnection();

		// A URL with another scheme, such as file:, opens a non-HTTP connection and is refused
		// here.
		if (!(conn instanceof HttpURLConnection))
			throw new IOException("Not an HTTP connection");

		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("POST");
			httpConn.connect();

			int response = httpConn.getResponseCode();

			if (response == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			} else {
				httpConn.disconnect();
			}
		} catch (Exception e) {
			// Any failure in connecting or reading the status is rethrown as this single message.
			throw new IOException("Error connecting");
		}

		return in;
	}

	/**
	 * The cast holds because getHttpClient only ever produces a DefaultHttpClient.
	 */
	public void clearCookies() {
		((AbstractHttpClient) httpClient).getCookieStore().clear();
	}

	/**
	 * Cancels the last POST; if none was built yet, httpPost is null and the exception is caught
	 * and printed.
	 */
	public void abort() {
		try {
			if (httpClient != null) {
				LogUtils.LOGE(TAG, "No http client.");
				httpPost.abort();
			}
		} catch (Exception e) {
			// Exception Handling
			e.printStackTrace();
		}
	}

	/**
	 * Also replaces the instance's httpClient field, so calling it later swaps the client used by
	 * webPost, webGet and webGetHeader.
	 */
	public HttpClient getHttpClient(int iTimeOut) {

		HttpParams Current_Parameter = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(Current_Parameter, iTimeOut);
		// The same value bounds both connecting and waiting for data between packets.
		HttpConnectionParams.setSoTimeout(Current_Parameter, iTimeOut);

		SchemeRegistry Current_Scheme = new SchemeRegistry();
		// Plain HTTP on port 80 and HTTPS on port 443 are the only schemes the pooled client
		// accepts.
		Current_Scheme.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		// for https
		ThreadSafeClientConnManager Current_Manager;
		HttpClient Current_httpClient = null;
		try {
			Current_Scheme.register(new Scheme("https",
					SSLSocketFactory.getSocketFactory(), 443));

			// The thread-safe pooled manager lets one shared client serve concurrent requests.
			Current_Manager = new ThreadSafeClientConnManager(
					Current_Parameter, Current_Scheme);
			httpClient = new DefaultHttpClient(Current_Manager, Current_Parameter);
			localContext = new BasicHttpContext(); // Create HTTP Protocol
													// Context

			Current_httpClient = httpClient;
		} catch (Exception e) {
			// On failure, a default client without the timeouts or scheme setup is returned but
			// not stored in the field here.
			Current_httpClient = new DefaultHttpClient();
		}
		return Current_httpClient;
	}
}
