/*
 * Builds the authentication values for a request. Each constructor fixes the key, app id, device
 * id and an offset-adjusted time, then computes the device data once from them with
 * DCNEH.encryptDeviceInfo. getTime and getHash later derive their strings from those stored
 * values, so a changed global value only takes effect in a new instance.
 */
package com.dorteren.commpv1.DcnParams;

import pritevel.DCNEH.DCNEH;

import java.util.Date;

public class AuthParams {
	String key;
	String appId;
	String androidId;
	Date time;
	String data;
	
	public AuthParams() {
		key = "";
		androidId = "";
		appId = "";
		timeDiff = 0l;
		data = "";
		
		key = DcnGlobalVar.getKey();
		appId = String.valueOf(DcnGlobalVar.getAppId());
		time = new Date();
		// Adds the stored millisecond offset to the local clock, so an offset of 1000 moves the
		// time one second ahead.
		time.setTime(time.getTime() + DcnGlobalVar.getTimeDiff());
		androidId = DcnGlobalVar.getAndroidId();
		data = DCNEH.encryptDeviceInfo(appId, androidId, time, key);
		
	}
    public AuthParams(String appId, String key, String androidId, long timeDiff) {
		this.key = key;
		this.appId = appId;
		this.time = new Date();
		this.time.setTime(time.getTime() + timeDiff);
		this.androidId = androidId;
		
		this.data = DCNEH.encryptDeviceInfo(appId, androidId, time, key);
    }

    public AuthParams(String appId, String key, String androidId, Date time) {
		this.key = key;
		this.appId = appId;
		// Keeps the caller's Date object itself, so changing it afterwards alters getTime and
		// getHash but not the data already computed.
		this.time = time;
		this.androidId = androidId;
		this.data = DCNEH.encryptDeviceInfo(appId, androidId, time, key);
    }

    //记录时间差值
    Long timeDiff = 0l;
    public String getTime() {
		return DCNEH.dateTimeEncode(time);
    }
    public String getEncryptDeviceInfo() {
    	return data;
    }
    public String getHash()
    {
		return DCNEH.getDeviceStamp(data, key, time);
    }
}
