/*
 * Holds one time value as unparsed text, which readers must parse themselves.
 */
package com.dorteren.lorvivia.model;

/**
 * 
 * @Description 从服务端获取当前时间实体类
 */

public class SvrTime {
	private String Time;// 时间字符串

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}
	
}
