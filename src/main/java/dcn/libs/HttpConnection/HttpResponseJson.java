/*
 * A JSON request's outcome: error code, exception and parsed object.
 */
package dcn.libs.HttpConnection;

import org.json.JSONObject;

public class HttpResponseJson {
	public int errorCode;
	public Exception ex;
	public JSONObject json;
}
