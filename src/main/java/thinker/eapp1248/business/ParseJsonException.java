/*
 * Checked exception thrown by ParseJsonString when the reply text is null or blank.
 */
package thinker.eapp1248.business;

public class ParseJsonException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Json字符串解析异常
	 * @param message 提示信息
	 */
	public ParseJsonException(String message) {
        super(message);
    }

}
