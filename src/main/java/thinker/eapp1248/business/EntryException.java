/*
 * Checked exception that only wraps a message, with no extra fields or cause.
 */
package thinker.eapp1248.business;

public class EntryException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 业务层异常，主要为实体的合法性验证错误提示
	 * @param message 提示信息
	 */
	public EntryException(String message) {
        super(message);
    }

}
