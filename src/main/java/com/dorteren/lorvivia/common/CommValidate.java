package com.dorteren.lorvivia.common;

import java.util.regex.Pattern;

public class CommValidate {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** true for an 11-digit mainland mobile number */
	public static boolean isMobile(String s) {
		return s != null && MOBILE.matcher(s).matches();
	}
}
