/*
 * Starts the system package installer on a downloaded APK by sending a view intent for its file
 * URI.
 */
package dcn.libs.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class XsAppUtils {

	/** Hands the downloaded package to the system installer. */
	public static void updateApk(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// Lets a context that is not an activity start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
