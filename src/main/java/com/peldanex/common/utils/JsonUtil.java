/*
 * Reads values from a JSONObject leniently: a missing key yields "" or 0 instead of an exception,
 * and errors are printed rather than thrown.
 */
package com.peldanex.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	public static String getString(JSONObject jData, String key){
		String value="";
		if(jData.has(key)){
			try {
				value = jData.getString(key);
				// The text "null", in any letter case, is treated as empty.
				if("null".equalsIgnoreCase(value)){
					value = "";
				}
				
				return value;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	public static long getLong(JSONObject jData, String key){
		long value = 0l;
		if(jData.has(key)){
			try {
				value = jData.getLong(key);
				return value;
			} catch (JSONException e) {
				e.printStackTrace();
				try{
					// The fallback parses the string form; if that also fails, value stays 0.
					String s = getString(jData, key);
					value = Long.parseLong(s);
				}catch(Exception exp){
					exp.printStackTrace();
				}
			}
		}
		return value;
	}
	
	public static int getInt(JSONObject jData, String key){
		int value = 0;
		if(jData.has(key)){
			try {
				value = jData.getInt(key);
				return value;
			} catch (JSONException e) {
				e.printStackTrace();
				try{
					String s = getString(jData, key);
					// Same string-parsing fallback as getLong, leaving 0 on failure.
					value = Integer.parseInt(s);
				}catch(Exception exp){
					exp.printStackTrace();
				}
			}
		}
		return value;
	}
	
}
