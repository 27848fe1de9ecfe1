/*
 * getString encodes the form, POSTs it with the headers from setHttpHeaders, and returns the body
 * of a 200 reply as UTF-8 text. Any other status, and any I/O failure, surfaces as
 * HttpClientException.
 */
package thinker.eapp1248.util.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the API's form POSTs through HttpURLConnection, so the platform's proxy settings apply.
 */
public class HttpClient {

	/**
	 * setHttpHeaders replaces this map instead of merging into it; by default no extra header is
	 * sent.
	 */
	private HashMap<String, String> httpHeaders = new HashMap<String, String>();

	public void setHttpHeaders(HashMap<String, String> httpHeaders) {
		this.httpHeaders = httpHeaders;
	}

	/**
	 * POST提交表单并返回响应文本
	 * 
	 * @param url
	 *            地址
	 * @param postData
	 *            表单数据，每个值按UTF-8编码，null值发送为空
	 * @return 响应文本
	 * @throws HttpClientException
	 *             无法连接，或响应码不是200
	 */
	public String getString(String url, HashMap<String, Object> postData)
			throws HttpClientException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, Object> entry : postData.entrySet()) {
			Object value = entry.getValue();
			if (form.length() > 0) {
				form.append('&');
			}
			// Keys are sent as they are and values are URL-encoded, so "eApp 1248 & co" becomes
			// "eApp+1248+%26+co". HashMap gives the fields no fixed order.
			form.append(entry.getKey()).append('=')
					.append(value == null ? "" : CodeTool.urlEncoder(String.valueOf(value)));
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Allows 10 s to connect and 20 s per read, so a server that cannot be reached fails
			// the call instead of hanging it.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			for (Map.Entry<String, String> header : httpHeaders.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				throw new HttpClientException(url + " answered HTTP " + code);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// Decoding only after the whole body is read keeps intact a multi-byte character that
			// was split across two reads.
			return body.toString("UTF-8");
		} catch (IOException e) {
			throw new HttpClientException("cannot reach " + url + ": " + e);
		}
	}
}
