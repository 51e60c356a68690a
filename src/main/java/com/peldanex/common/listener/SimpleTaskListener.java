/*
 * Callback pair for a task: success gets the JSON response, failure gets an error code and
 * message.
 */
package com.peldanex.common.listener;

import org.json.JSONObject;

public interface SimpleTaskListener {

	public void success(JSONObject response);

	public void failure(String errorCode, String errMsg);

}
