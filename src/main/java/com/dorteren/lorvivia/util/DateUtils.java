/*
 * Formats and parses dates with a pattern the caller gives, in the China locale. A new formatter
 * is made on each call, so no SimpleDateFormat is shared between threads.
 */
package com.dorteren.lorvivia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static Date parse(String s, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern, Locale.CHINA).parse(s);
	}

	public static String currentDate(String pattern) {
		return format(new Date(), pattern);
	}
}
