package thinker.eapp1248.util.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CodeTool {

	/**
	 * URL编码
	 * 
	 * @param text
	 *            文本
	 * @return the text URL-encoded as UTF-8
	 */
	public static String urlEncoder(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8.
			throw new IllegalStateException(e);
		}
	}
}
