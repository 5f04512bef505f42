package com.dorteren.lorvivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import com.dorteren.lorvivia.common.CommFunc;
import com.dorteren.lorvivia.model.JSAuthResult;
import com.dorteren.lorvivia.model.MenuList;
import com.dorteren.lorvivia.model.StudentList;
import com.dorteren.lorvivia.sql.MySqliteHelper;
import com.dorteren.lorvivia.util.DateUtils;
import com.dorteren.lorvivia.util.MyGetwindowsize;

import java.io.File;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * The app's shared state: server settings, the session, the logged-in user and small helpers.
 */
public class Global {
	/** The server root, ending with "/"; by default the replacement server on this machine. */
	public static String baseUrl = "http://127.0.0.1:8080/";
	/** The id and shared secret that the server knows this app by. */
	public static int appId = 1001;
	public static String key = "lorvivia-app-key";
	/** Protocol version sent at login. */
	public static String ver = "1";

	public static String sessionId = "";
	/** server time minus device time, in ms */
	public static long timeDiff = 0;

	public static MySqliteHelper myDBHelper;

	public static JSAuthResult userLoginInfo = new JSAuthResult();
	public static List<MenuList> menuDataList;
	public static List<StudentList> studentDataList;
	public static int iChildID;
	public static int userLogin;

	public enum ClientStatus {
		csOffline, csOnline
	}

	public static ClientStatus status = ClientStatus.csOffline;

	public static boolean isPushTimerRun;
	public static int svrClientVer;
	public static String clientUrl;

	/** The format of the server time that getSvrTime sends. */
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	public static String getAndroid_Id(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** The app's folder on the external storage, ending with a separator. */
	public static String getDataPath() {
		return Environment.getExternalStorageDirectory().getPath() + File.separator + "lorvivia" + File.separator;
	}

	public static int getScreenWidth(Activity activity) {
		return new MyGetwindowsize(activity).getscreenwidth();
	}

	public static int dip2px(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static boolean checkislogin() {
		return userLogin == 1;
	}

	/** The server time, or null when the text is not in the server's format. */
	public static Date getDateTime(String s) {
		try {
			return s == null ? null : DateUtils.parse(s, DATE_TIME);
		} catch (ParseException e) {
			return null;
		}
	}

	/** The server's "now". */
	public static String getDate() {
		return DateUtils.format(new Date(new Date().getTime() + timeDiff), DATE_TIME);
	}

	/** The day part (yyyy-MM-dd) of a yyyy-MM-dd HH:mm:ss text; "" for null. */
	public static String strchuli(String s) {
		return s == null ? "" : s.trim().split(" ")[0];
	}

	public static AlertDialog showWaitDlg(Context context, String msg) {
		return CommFunc.showWaitDlg(context, msg);
	}

	public static void showMsgDlg(Context context, String msg) {
		CommFunc.showMsgDlg(context, msg);
	}

	public static ProgressDialog showProgressDlg(Context context, String msg, int max, int value) {
		return CommFunc.showProgressDlg(context, msg, max, value);
	}
}
