/*
 * Unwraps API replies of the form {status, data}: each method rejects null or blank text, parses
 * it as a JSON object, checks status and then returns data read as one type. All six methods
 * repeat the same status check, so a change to the error rule must be made in each. A text status
 * fails when it equals ERROR ignoring case; any other status must read as an int, and 0 fails. On
 * failure, the data value read as a string becomes the ServerException message.
 */
package thinker.eapp1248.business;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonString {
	
	/**
	 * Json字符串转换为JSON对象
	 * 
	 * @param JSONString
	 *            Json字符串
	 * @return JSON对象
	 */
	public JSONObject ParseApiJSONStringToJSONObject(String JSONString)
			throws ParseJsonException, ServerException, JSONException {
		// trim() makes whitespace-only text count as empty, so a string of spaces throws
		// ParseJsonException before any parsing.
		if (JSONString == null || JSONString.trim().length() <= 0) {
			throw new ParseJsonException("输入的JSON字符串为空！");
		}
		// Text that is not a JSON object, or a reply without a status key, raises JSONException
		// here or on the next line.
		JSONObject jsonObj = new JSONObject(JSONString);
		Object objStatus = jsonObj.get("status");
		
		// For example, a status of "error" or "Error" fails after upper-casing while "ok" passes;
		// a numeric status of 1 passes and 0 fails; a boolean status makes getInt throw
		// JSONException.
		if (objStatus instanceof String) {
			if (jsonObj.getString("status").toUpperCase().equals("ERROR")) {
				// If data is missing, getString throws JSONException instead of the intended
				// ServerException.
				throw new ServerException(jsonObj.getString("data"));
			}
		} else {
			if (jsonObj.getInt("status") == 0) {
				throw new ServerException(jsonObj.getString("data"));
			}
		}
		// data must be a JSON object here; an array or plain value makes getJSONObject throw
		// JSONException.
		return jsonObj.getJSONObject("data");
	}
	
	/**
	 * Json字符串转换为JSON数组对象
	 * 
	 * @param JSONString
	 *            Json字符串
	 * @return JSON数组对象
	 */
	public JSONArray ParseApiJSONStringToJSONArray(String JSONString)
			throws ParseJsonException, ServerException, JSONException {
		if (JSONString == null || JSONString.trim().length() <= 0) {
			throw new ParseJsonException("输入的JSON字符串为空！");
		}
		JSONObject jsonObj = new JSONObject(JSONString);
		
		Object objStatus = jsonObj.get("status");
		
		if (objStatus instanceof String) {
			if (jsonObj.getString("status").toUpperCase().equals("ERROR")) {
				throw new ServerException(jsonObj.getString("data"));
			}
		} else {
			if (jsonObj.getInt("status") == 0) {
				throw new ServerException(jsonObj.getString("data"));
			}
		}
		// Same checks as above, but here data must be a JSON array.
		return jsonObj.getJSONArray("data");
	}

	/**
	 * 从API返回的JSONString中解析出String数据
	 * 
	 * @param JSONString
	 *            JSON字符串
	 * @return String 字符串
	 */
	public String ParseApiJSONStringToString(String JSONString)
			throws ParseJsonException, ServerException, JSONException {
		if (JSONString == null || JSONString.trim().length() <= 0) {
			throw new ParseJsonException("输入的JSON字符串为空！");
		}
		JSONObject jsonObj = new JSONObject(JSONString);
		Object objStatus = jsonObj.get("status");
		
		if (objStatus instanceof String) {
			if (jsonObj.getString("status").toUpperCase().equals("ERROR")) {
				throw new ServerException(jsonObj.getString("data"));
			}
		} else {
			if (jsonObj.getInt("status") == 0) {
				throw new ServerException(jsonObj.getString("data"));
			}
		}
		return jsonObj.getString("data");
	}

	/**
	 * 从API返回的JSONString中解析出boolean数据
	 * 
	 * @param JSONString
	 *            JSON字符串
	 * @return boolean
	 */
	public Boolean ParseApiJSONStringToBoolean(String JSONString)
			throws ParseJsonException, ServerException, JSONException {
		if (JSONString == null || JSONString.trim().length() <= 0) {
			throw new ParseJsonException("输入的JSON字符串为空！");
		}
		JSONObject jsonObj = new JSONObject(JSONString);
		
		Object objStatus = jsonObj.get("status");
		
		if (objStatus instanceof String) {
			if (jsonObj.getString("status").toUpperCase().equals("ERROR")) {
				throw new ServerException(jsonObj.getString("data"));
			}
		} else {
			if (jsonObj.getInt("status") == 0) {
				throw new ServerException(jsonObj.getString("data"));
			}
		}
		// The org.json getBoolean also accepts the strings "true" and "false" in any case.
		return jsonObj.getBoolean("data");
	}

	/**
	 * 从API返回的JSONString中解析出int数据
	 * 
	 * @param JSONString
	 *            JSON字符串
	 * @return int
	 */
	public Integer ParseApiJSONStringToInteger(String JSONString)
			throws ParseJsonException, ServerException, JSONException {
		if (JSONString == null || JSONString.trim().length() <= 0) {
			throw new ParseJsonException("输入的JSON字符串为空！");

		}
		JSONObject jsonObj = new JSONObject(JSONString); 
		Object objStatus = jsonObj.get("status");
		
		if (objStatus instanceof String) {
			if (jsonObj.getString("status").toUpperCase().equals("ERROR")) {
				throw new ServerException(jsonObj.getString("data"));
			}
		} else {
			if (jsonObj.getInt("status") == 0) {
				throw new ServerException(jsonObj.getString("data"));
			}
		}
		// A fractional number such as 2.7 in data is truncated to 2 by getInt.
		return jsonObj.getInt("data");
	}

	/**
	 * 从API返回的JSONString中解析出Double数据
	 * 
	 * @param JSONString
	 *            JSON字符串
	 * @return Double
	 */
	public Double ParseApiJSONStringToDouble(String JSONString)
			throws ParseJsonException, ServerException, JSONException {
		if (JSONString == null || JSONString.trim().length() <= 0) {
			throw new ParseJsonException("输入的JSON字符串为空！");
		}
		JSONObject jsonObj = new JSONObject(JSONString);
		Object objStatus = jsonObj.get("status");
		
		if (objStatus instanceof String) {
			if (jsonObj.getString("status").toUpperCase().equals("ERROR")) {
				throw new ServerException(jsonObj.getString("data"));
			}
		} else {
			if (jsonObj.getInt("status") == 0) {
				throw new ServerException(jsonObj.getString("data"));
			}
		}
		// An integer reply such as 5 comes back as 5.0.
		return jsonObj.getDouble("data");
	}
}
