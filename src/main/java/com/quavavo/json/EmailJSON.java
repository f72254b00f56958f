/*
 * Builds a flat JSON object from parallel key and value arrays, and reads an email-check response
 * to set the static flag FragmentEnterEmail.isEmailExists.
 */
package com.quavavo.json;

import com.quavavo.fragments.login.FragmentEnterEmail;
import com.quavavo.utilities.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailJSON {

	public JSONObject createEmailJSON(String[] key, String[] value)
			throws JSONException {

		JSONObject emailJsonObject = new JSONObject();
		// Iterates over key.length, so value must hold at least as many entries; any extra values
		// are ignored.
		for (int i = 0; i < key.length; i++) {
			emailJsonObject.put(key[i], value[i]);
		}
		return emailJsonObject;
	}

	public void parseEmailJSONResponse(String emailReponse) {
		
		// Null or empty input only logs, and a JSON error leaves the flag as it was; the status
		// field is not checked here.
		if(emailReponse != null && !emailReponse.equals("")){
			
			try {
				
				JSONObject emailResponseJsonObject = new JSONObject(emailReponse);
				JSONObject emailResponseDataObject =emailResponseJsonObject.getJSONObject("data");
				FragmentEnterEmail.isEmailExists =emailResponseDataObject.getBoolean("isEmailExists");
				
				if(FragmentEnterEmail.isEmailExists)
					LogUtils.LOGD(getClass().getName(), "Email Exists");
				else
					LogUtils.LOGD(getClass().getName(), "Email not registered");
					
			} catch (JSONException jsonException) {
				
				jsonException.printStackTrace();
				
			}
			
		}else{
			
			LogUtils.LOGD(getClass().getName(), "OOPS!!Something went wrong. Please try again.");
			
		}
		
	}

}
