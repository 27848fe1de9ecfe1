/*
 * Fetches one page of communication records from the remote API and maps the reply into a
 * SearchList of Communication entries. The method writes the inherited strURL and postData before
 * calling getJSONObject, which sends the request and unwraps the reply's data object. Because
 * these fields belong to the instance, calls on one instance should not overlap.
 */
package thinker.eapp1248.business;

import java.util.LinkedList;
import java.util.List;

import thinker.eapp1248.entry.Communication;
import thinker.eapp1248.entry.SearchList;
import thinker.eapp1248.util.http.HttpClientException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationBI extends BaseBI {
	/**
	 * 获取沟通信息
	 * 
	 * @param maxId
	 *            最大沟通信息Id
	 * @param appId
	 *            应用Id
	 * @return 沟通信息分页列表
	 * @throws EntryException
	 *             实体异常
	 * @throws ParseJsonException
	 *             Json字符串解析异常
	 * @throws ServerException
	 *             服务端错误信息异常
	 * @throws HttpClientException
	 *             Http服务异常（例如，网络不通、无效返回等）
	 * @throws JSONException
	 *             JSON解析异常，一般为JSON解析错误引起
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public SearchList<Communication> get(int maxId, int appId)
			throws EntryException, ParseJsonException, ServerException,
			HttpClientException, JSONException {
		strURL = "http://api.service.example/v3.0/communication!get.action";
		// Clearing first drops keys left by an earlier request on this instance.
		postData.clear();
		postData.put("id", maxId);
		postData.put("appid", appId);
		JSONObject obj = getJSONObject();
		SearchList s = new SearchList();
		s.pageNo = obj.getInt("pageno");
		s.totalPage = obj.getInt("totalpages");
		s.hasNextPage = obj.getBoolean("hasnext");
		s.itemCount = obj.getInt("totalcount");
		// If result is absent or has length 0, data stays null instead of an empty list, so
		// callers must check for null.
		if (obj.has("result")) {
			JSONArray result = obj.getJSONArray("result");
			int len = result.length();
			if (len > 0) {
				List<Communication> c = new LinkedList<Communication>();
				for (int i = 0; i < len; i++) {
					c.add(new Communication(result.getJSONObject(i)));
				}
				s.data = c;
			}
		}
		return s;
	}
}
