/*
 * Keeps one instant in three matching forms: a Calendar, a Date and a long whose digits read
 * yyMMddHHmm. Every constructor and setter takes one form and rebuilds the other two, so the three
 * agree as long as the setters are used. A caller who mutates the returned Calendar or Date does
 * not update the other forms.
 */
package com.dorteren.commpv1.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DcnTime {
	private long dcnTime;
	private Calendar calendar;
	private Date date;
	
	public DcnTime() {
		this(Calendar.getInstance());
	}
	public DcnTime(Calendar calendar) {
		this.calendar = calendar;
		this.date = this.calendar.getTime();
		this.dcnTime = parseCalendarToDcnTime(calendar);
	}
	public DcnTime(Date date) {
		this.date = date;
		this.calendar = Calendar.getInstance();
		this.calendar.setTime(date);
		this.dcnTime = parseCalendarToDcnTime(calendar);
	}
	public DcnTime(long dcntime) {
		this.dcnTime = dcntime;
		this.calendar = parseDcnTimeToCalendar(dcntime);
		this.date = this.calendar.getTime();
	}
	
	public long getDcnTime() {
		return dcnTime;
	}
	public void setDcnTime(long dcnTime) {
		this.dcnTime = dcnTime;
		this.calendar = parseDcnTimeToCalendar(dcnTime);
		this.date = this.calendar.getTime();
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
		this.calendar = Calendar.getInstance();
		this.calendar.setTime(date);
		this.dcnTime = parseCalendarToDcnTime(calendar);
	}
	public Calendar getCalendar() {
		return calendar;
	}
	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
		this.date = this.calendar.getTime();
		this.dcnTime = parseCalendarToDcnTime(this.calendar);
	}
	
	/**
	 * Appends a four-digit year and two-digit month, day, hour and minute; for example, month
	 * index 2 becomes 3 and then "03". It then drops the first two characters of the year before
	 * parsing, and returns -1 only if parsing fails.
	 */
	private static long parseCalendarToDcnTime(Calendar calendar) {
		long res = -1;
		StringBuffer sb = new StringBuffer();
		sb.append(calendar.get(Calendar.YEAR));
		int month = calendar.get(Calendar.MONTH) + 1;
		sb.append(month<10?"0"+month:month);
		int date = calendar.get(Calendar.DAY_OF_MONTH);//天（每月中的第几天）
		sb.append(date<10?"0"+date:date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		sb.append(hour<10?"0"+hour:hour);
		int minute = calendar.get(Calendar.MINUTE);
		sb.append(minute<10?"0"+minute:minute);
		System.out.println(sb.substring(2));
		try {
			res = Long.parseLong(sb.substring(2));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * Reads the digits from the right in pairs: minute, hour, day, month, then year plus 2000. A
	 * value with fewer than ten digits throws inside the try, and the Calendar is returned still
	 * holding the current time. Seconds and milliseconds are never set here, so they keep the
	 * current clock's values.
	 */
	private static Calendar parseDcnTimeToCalendar(long dcntime) {
		Calendar res = Calendar.getInstance();
		String ss = String.valueOf(dcntime);
		System.out.println(ss.length());
		try {
			String mm = ss.substring(ss.length() - 2);
			String hh = ss.substring(ss.length() - 4, ss.length() - 2);
			String dd = ss.substring(ss.length() - 6, ss.length() - 4);
			String MM = ss.substring(ss.length() - 8, ss.length() - 6);
			String YY = ss.substring(ss.length() - 10, ss.length() - 8);
			
			res.set(Byte.parseByte(YY) + 2000, Byte.parseByte(MM) - 1, Byte.parseByte(dd), Byte.parseByte(hh), Byte.parseByte(mm));
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			System.out.println(df.format(res.getTime()));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("时间无效");
		}
		return res;
	}
}
