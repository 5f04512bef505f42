/*
 * Holds the session, key and an offset-adjusted time for a request, taken from DcnGlobalVar or
 * from the caller; getTime and getHash derive the Time and Hash query values from these stored
 * fields on each call.
 */
package com.dorteren.commpv1.DcnParams;

import pritevel.DCNEH.DCNEH;

import java.util.Date;

public class RequestParams {
	String session = "";
	Date time;
	String key = "";

	public RequestParams() {
		session = "";
		key = "";
		timeDiff = 0l;

		session = String.valueOf(DcnGlobalVar.getSession());
		key = DcnGlobalVar.getKey();
		time = new Date();
		time.setTime(time.getTime() + DcnGlobalVar.getTimeDiff());
	}

	public RequestParams(String session, String key, long timeDiff) {
		this.session = session;
		this.key = key;
		this.time = new Date();
		this.time.setTime(time.getTime() + timeDiff);
	}

	public RequestParams(String session, String key, Date time) {
		this.session = session;
		this.key = key;
		this.time = time;

	}

	// 记录时间差值
	Long timeDiff = 0l;

	public String getTime() {
		return DCNEH.dateTimeEncode(time);
	}

	/**
	 * Uses the same stored time as getTime, so both values placed in one URL match.
	 */
	public String getHash() {
		return DCNEH.getSessionStamp(session, key, time);
	}
}
