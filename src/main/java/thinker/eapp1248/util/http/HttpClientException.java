/*
 * Checked exception that carries only a message string; no cause is chained.
 */
package thinker.eapp1248.util.http;

public class HttpClientException extends Exception
{
	private static final long serialVersionUID = 1L;

	public HttpClientException(String msg)
	{
		super(msg);
	}
}
