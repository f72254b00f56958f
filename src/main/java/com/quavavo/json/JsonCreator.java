/*
 * Turns parallel key and value arrays into org.json objects, JSON strings or JSON arrays, and
 * builds a coach record that can gain a team_coach_id entry.
 */
package com.quavavo.json;

import com.quavavo.utilities.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonCreator {
	private static final String TAG = "JsonCreator";
	public JSONObject getJson(String[] key, String[] value)
			throws JSONException, NullPointerException {

		JSONObject jsonObject = new JSONObject();
		// Runs to key.length, so value needs at least as many entries or an
		// ArrayIndexOutOfBoundsException escapes; a null key array gives the declared
		// NullPointerException.
		for (int i = 0; i < key.length; i++) {

			jsonObject.put(key[i], value[i]);
		}
		return jsonObject;
	}

	/**
	 * Creates json formatted string out of given key and value parameters.
	 * Make sure that number of keys should be same as that of number of values in respective arrays
	 * @param keys
	 * @param values
	 * @return
	 */
	public static String getValueInJsonFormatFrom(String[] keys, String[] values) {
		JSONObject parameters = new JSONObject();
		// On null arrays or a length mismatch nothing is added, and the result is the empty object
		// "{}".
		if(keys != null && values != null && keys.length == values.length) {
		for (int i = 0; i < values.length; i++) {
			try {
				LogUtils.LOGI(TAG, "sending param - " + keys[i] + " : " + values[i]);
				parameters.put(keys[i], values[i]);
			} catch (JSONException e) {
				// A failed put skips only that pair; the remaining pairs are still added.
				e.printStackTrace();
			}
		}
		LogUtils.LOGI(TAG, "sending param - json prepared - sending string");
		}
		return parameters.toString();
	}

	/**
	 * Creates a JSON array out of given key and values parameters
	 * @param key
	 * @param values
	 * @return
	 */
	public static JSONArray getValueInJsonArrayFormatFrom(String key, 
			String[] values) {
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = null;
		// Each value gets its own one-entry object, e.g. key "id" with ["3","7"] gives
		// [{"id":"3"},{"id":"7"}]; a null key or values gives an empty array.
		if(key != null && values != null)
		for (int i = 0; i < values.length; i++) {
			try {
				jsonObject = new JSONObject();
				jsonObject.put(key, values[i]);
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArray;
	}

	public static JSONObject getCoachJson(String action, String[] key, String[] value, int id){
	    
		JSONObject coachJson= null;
		String [] key1 = null;
		String [] value1 =null;
		 
	    // action must be non-null. For "edit" in any case, the id is appended as a string under
	    // team_coach_id, e.g. keys [name], values [x] and id 12 give
	    // {"name":"x","team_coach_id":"12"}.
	    if(action.equalsIgnoreCase("edit")){
	    	
	    	List<String> key_list = null;
			List<String> value_list =null;
	  		key_list = new ArrayList<String>(Arrays.asList(key));
	  		value_list = new ArrayList<String>(Arrays.asList(value));
	  		key_list.add("team_coach_id");
	  		value_list.add(id+"");
			key1 = new String[key_list.size()];
			value1 = new String[value_list.size()];
			key1 = key_list.toArray(key1);
			value1 = value_list.toArray(value1);
			
			
		}
	    
	    
	    JsonCreator jc = new JsonCreator();
	    
	    // Exceptions from getJson are caught and printed, and the method then returns null.
	    try {
			if(action.equalsIgnoreCase("edit")){
			
				coachJson =jc.getJson(key1, value1);
			}
			else{
				
				coachJson =jc.getJson(key, value);
			}
		} catch (NullPointerException e) {
			
			
			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		}
	    LogUtils.LOGI(TAG, "teamCoachData : "+ coachJson);
	    return coachJson;
	}
}
