package com.dorteren.lorvivia.chatuidemo;

import com.dorteren.lorvivia.Global;

/**
 * The chat side of the app. There is no chat service here, so the chat user is the app's
 * logged-in user.
 */
public class DemoHelper {
	private static DemoHelper instance = new DemoHelper();

	public static DemoHelper getInstance() {
		return instance;
	}

	public boolean isLoggedIn() {
		return Global.checkislogin();
	}
}
