/*
 * A download's outcome: error code, exception and success flag.
 */
package dcn.libs.HttpConnection;

public class HttpResponseDownFile {
	public int errorCode;
	public Exception ex;
	public boolean isSucess;
}
