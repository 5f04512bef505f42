package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the Baidu push SDK's PushSettings, which cannot be had here: there is no push
 * service whose debug output could be switched.
 */
public class PushSettings {
	public static void enableDebugMode(Context context, boolean debug) {
	}
}
