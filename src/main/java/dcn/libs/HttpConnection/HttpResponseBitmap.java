/*
 * A bitmap request's outcome: error code, exception and bitmap.
 */
package dcn.libs.HttpConnection;

import android.graphics.Bitmap;

public class HttpResponseBitmap {
	public int errorCode;
	public Exception ex;
	public Bitmap bitmap;
}
