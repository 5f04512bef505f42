package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the Baidu push SDK's PushManager, which cannot be had here: it only keeps whether
 * push work has been started. No message is ever pushed.
 */
public class PushManager {
	private static boolean started;

	public static boolean isPushEnabled(Context context) {
		return started;
	}

	public static void startWork(Context context, int loginType, String apiKey) {
		started = true;
	}

	public static void stopWork(Context context) {
		started = false;
	}
}
