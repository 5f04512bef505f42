/*
 * Keeps five process-wide values in static fields behind plain setters and getters, with no checks
 * or locking, so each reader gets whatever the last setter stored, or the starting value if no
 * setter has run yet.
 */
package com.dorteren.commpv1.DcnParams;

/**
 * The values that AuthParams and RequestParams read: set at start and after each login.
 */
public class DcnGlobalVar {
	/**
	 * Starts as an empty string rather than null, as key does; appId, timeDiff and session read 0
	 * until set.
	 */
	private static String androidId = "";
	private static int appId;
	private static String key = "";
	private static long timeDiff;
	private static int session;

	public static String getAndroidId() {
		return androidId;
	}

	public static void setAndroidId(String androidId) {
		DcnGlobalVar.androidId = androidId;
	}

	public static int getAppId() {
		return appId;
	}

	public static void setAppId(int appId) {
		DcnGlobalVar.appId = appId;
	}

	public static String getKey() {
		return key;
	}

	public static void setKey(String key) {
		DcnGlobalVar.key = key;
	}

	public static long getTimeDiff() {
		return timeDiff;
	}

	public static void setTimeDiff(long timeDiff) {
		DcnGlobalVar.timeDiff = timeDiff;
	}

	public static int getSession() {
		return session;
	}

	public static void setSession(int session) {
		DcnGlobalVar.session = session;
	}
}
