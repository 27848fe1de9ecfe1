/*
 * Checked exception holding the data text of a reply whose status marks an error.
 */
package thinker.eapp1248.business;

public class ServerException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 服务器抛出的异常提示
	 * @param message 提示信息
	 */
	public ServerException(String message) {
        super(message);
    }

}
