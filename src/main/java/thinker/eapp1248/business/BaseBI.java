package thinker.eapp1248.business;

import java.util.HashMap;

import thinker.eapp1248.util.http.HttpClient;
import thinker.eapp1248.util.http.HttpClientException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the API callers. Each subclass method sets strURL, clears postData, fills it, then
 * calls one getter. These fields are rewritten on every call, so calls on one instance must not
 * overlap.
 */
@SuppressWarnings("deprecation")
public class BaseBI {

	protected HashMap<String, String> httpHeaders = new HashMap<String, String>();

	protected HashMap<String, Object> postData = new HashMap<String, Object>();

	/**
	 * One client per instance, using the headers set in the constructor.
	 */
	protected HttpClient http = new HttpClient();

	protected String strURL = "";

	/**
	 * 默认构造函数
	 */
	public BaseBI() {
		// All requests from this instance carry this form Content-Type.
		httpHeaders.put("Content-Type", "application/x-www-form-urlencoded");
		http.setHttpHeaders(httpHeaders);
	}

	/**
	 * 带参构造函数
	 * 
	 * @param apptypeid
	 *            接口类型ID
	 * @param platformid
	 *            平台ID
	 * @param city
	 *            城市名
	 * @param district
	 *            区县名
	 */
	public BaseBI(Integer apptypeid, Integer platformid, String city,
			String district) {
		httpHeaders.put("Content-Type", "application/x-www-form-urlencoded");
		// String.valueOf on a null Integer yields the text "null", so a missing id is sent as that
		// string instead of being left out.
		httpHeaders.put("apptypeid", String.valueOf(apptypeid));
		httpHeaders.put("platformid", String.valueOf(platformid));
		httpHeaders.put("city", city);
		httpHeaders.put("district", district);
		http.setHttpHeaders(httpHeaders);
	}

	/**
	 * 获取JSON对象
	 * 
	 * @return JSON对象
	 * @throws ParseJsonException
	 *             Json字符串解析异常
	 * @throws ServerException
	 *             服务端错误信息异常
	 * @throws HttpClientException
	 *             Http服务异常（例如，网络不通、无效返回等）
	 * @throws JSONException
	 *             JSON解析异常，一般为JSON解析错误引起
	 */
	public JSONObject getJSONObject() throws ParseJsonException,
			ServerException, HttpClientException, JSONException {
		// Each getter sends a new request with the current strURL and postData, then unwraps the
		// response's "data" field. Calling two getters sends the request twice.
		return new ParseJsonString().ParseApiJSONStringToJSONObject(http
				.getString(strURL, postData));
	}

	/**
	 * 获取String内容
	 * 
	 * @return String
	 * @throws ParseJsonException
	 *             Json字符串解析异常
	 * @throws ServerException
	 *             服务端错误信息异常
	 * @throws HttpClientException
	 *             Http服务异常（例如，网络不通、无效返回等）
	 * @throws JSONException
	 *             JSON解析异常，一般为JSON解析错误引起
	 */
	public String getString() throws ParseJsonException, ServerException,
			HttpClientException, JSONException {
		return new ParseJsonString().ParseApiJSONStringToString(http.getString(
				strURL, postData));
	}

	/**
	 * 获取JSON数组对象
	 * 
	 * @return JSON数组对象
	 * @throws ParseJsonException
	 *             Json字符串解析异常
	 * @throws ServerException
	 *             服务端错误信息异常
	 * @throws HttpClientException
	 *             Http服务异常（例如，网络不通、无效返回等）
	 * @throws JSONException
	 *             JSON解析异常，一般为JSON解析错误引起
	 */
	public JSONArray getJSONArray() throws ParseJsonException,
			ServerException, HttpClientException, JSONException {
		return new ParseJsonString().ParseApiJSONStringToJSONArray(http
				.getString(strURL, postData));
	}

	/**
	 * 获取判断true/false
	 * 
	 * @return Boolean值
	 * @throws ParseJsonException
	 *             Json字符串解析异常
	 * @throws ServerException
	 *             服务端错误信息异常
	 * @throws HttpClientException
	 *             Http服务异常（例如，网络不通、无效返回等）
	 * @throws JSONException
	 *             JSON解析异常，一般为JSON解析错误引起
	 */
	public Boolean getBoolean() throws ParseJsonException, ServerException,
			HttpClientException, JSONException {
		return new ParseJsonString().ParseApiJSONStringToBoolean(http
				.getString(strURL, postData));
	}

	/**
	 * 获取整型数字
	 * 
	 * @return 整型值
	 * @throws ParseJsonException
	 *             Json字符串解析异常
	 * @throws ServerException
	 *             服务端错误信息异常
	 * @throws HttpClientException
	 *             Http服务异常（例如，网络不通、无效返回等）
	 * @throws JSONException
	 *             JSON解析异常，一般为JSON解析错误引起
	 */
	public Integer getInteger() throws ParseJsonException, ServerException,
			HttpClientException, JSONException {
		return new ParseJsonString().ParseApiJSONStringToInteger(http
				.getString(strURL, postData));
	}

	/**
	 * 获取浮点型数字
	 * 
	 * @return 双精度浮点数
	 * @throws ParseJsonException
	 *             Json字符串解析异常
	 * @throws ServerException
	 *             服务端错误信息异常
	 * @throws HttpClientException
	 *             Http服务异常（例如，网络不通、无效返回等）
	 * @throws JSONException
	 *             JSON解析异常，一般为JSON解析错误引起
	 */
	public Double getDouble() throws ParseJsonException, ServerException,
			HttpClientException, JSONException {
		return new ParseJsonString().ParseApiJSONStringToDouble(http.getString(
				strURL, postData));
	}
}
