package thinker.eapp1248.business;

import thinker.eapp1248.entry.EApp;
import thinker.eapp1248.util.http.HttpClientException;
import org.json.JSONException;
import org.json.JSONObject;

public class EAppBI extends BaseBI {

	/**
	 * 获取应用详细信息
	 * 
	 * @param appId
	 *            应用Id
	 * @return 应用对象
	 * @throws ParseJsonException
	 *             Json字符串解析异常
	 * @throws ServerException
	 *             服务端错误信息异常
	 * @throws HttpClientException
	 *             Http服务异常（例如，网络不通、无效返回等）
	 * @throws JSONException
	 *             JSON解析异常，一般为JSON解析错误引起
	 */
	public EApp get(String appId) throws ParseJsonException,
			ServerException, HttpClientException, JSONException {
		// appid is sent as a string here, unlike the int appid in CommunicationBI. The unwrapped
		// "data" object goes straight to the EApp constructor.
		strURL = "http://api.service.example/v3.0/eapp!get.action";
		postData.clear();
		postData.put("appid", appId);
		JSONObject obj = getJSONObject();
		return new EApp(obj);
	}
}
