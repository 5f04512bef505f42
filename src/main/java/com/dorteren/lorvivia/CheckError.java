/*
 * Maps server codes and exceptions to a pass flag. The two code checks return true only for code
 * 0, and handleExceptionError returns true only when the exception is null. The context, message
 * and error code do not affect any result.
 */
package com.dorteren.lorvivia;

import android.content.Context;

public class CheckError {

	public static boolean serviceErrorCode(Context context, int dcCode,
			String message) {
		boolean result = false;
		switch (dcCode) {
		case 0:
			result = true;
			break;
		default:
			result = false;

		}
		return result;
	}

	public static boolean handleSvrErrorCode(Context context, int dcCode,
			String message) {
		boolean result = false;
		switch (dcCode) {
		case 0:
			result = true;
			break;
		default:
			result = false;

		}
		return result;
	}

	public static boolean handleExceptionError(Context context,
			int errorCode, Exception exp) {
		boolean result = false;

		if (exp == null) {
			result = true;
		}
		return result;
	}
}
