package com.dorteren.commpv1.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DcnTimeTest {
	@Test
	public void dcnTimeIsTheYearMonthDayHourMinuteOfItsCalendar() {
		Calendar c = new DcnTime(1905061230).getCalendar();
		assertEquals(2019, c.get(Calendar.YEAR));
		assertEquals(Calendar.MAY, c.get(Calendar.MONTH));
		assertEquals(6, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(12, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, c.get(Calendar.MINUTE));
		assertEquals(1905061230, new DcnTime(c).getDcnTime());
	}
}
