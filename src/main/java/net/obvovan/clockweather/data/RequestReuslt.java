/*
 * Turns a JSON response into a numeric status code, an error message and the data field as raw
 * JSON text. A missing or empty "status", or text that is not a JSON object, gives code -1, and
 * callers compare code against SUCESS (1).
 */
package net.obvovan.clockweather.data;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestReuslt {

	public static final int SUCESS = 1;
	public int code;
	public String data;
	public String msg;

	public static RequestReuslt getResult(String json) {
		RequestReuslt result = new RequestReuslt();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// optString returns a numeric status as its text, so both 1 and "1" parse to code 1.
			String number = jsonObject.optString("status");
			if (!TextUtils.isEmpty(number)) {
				result.code = Integer.parseInt(number);

				result.msg = jsonObject.optString("errmsg");
				JSONArray dataArray = jsonObject.optJSONArray("data");
				if (dataArray != null) {
					result.data = dataArray.toString();
				}

				// A key holds only one type, so at most one of the array and object branches sets
				// data; it stays null when "data" is neither.
				JSONObject dataObject = jsonObject.optJSONObject("data");
				if (dataObject != null) {
					result.data = dataObject.toString();
				}

			} else {
				result.code = -1;
			}
		} catch (JSONException e) {
			result.code = -1;
		}

		return result;
	}

}
