/*
 * A text request's outcome: error code, exception and body string.
 */
package dcn.libs.HttpConnection;

public class HttpResponseStr {
	public int errorCode;
	public Exception ex;
	public String str;
}
