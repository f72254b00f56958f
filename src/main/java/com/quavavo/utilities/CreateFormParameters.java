package com.quavavo.utilities;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds form parameters for a web request.
 */
public class CreateFormParameters {

	/**
	 * Pairs keys[i] with values[i]; both arrays must have the same length.
	 */
	public static List<NameValuePair> getFormParamters(String[] keys, String[] values) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < keys.length; i++) {
			params.add(new BasicNameValuePair(keys[i], values[i]));
		}
		return params;
	}
}
