/*
 * Thin org.json helpers: one parses text into a JSONObject, the other copies each element of a
 * JSONArray, read with getString, into a String array of the same length.
 */
package com.melverio.alipay.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	public static JSONObject stringToJSONObject(String json)
			throws JSONException {
		return new JSONObject(json);
	}

	public static String[] parseArrayFromJsonArray(JSONArray array)
			throws JSONException {
		String[] strings = new String[array.length()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = array.getString(i);
		}
		return strings;
	}
}
