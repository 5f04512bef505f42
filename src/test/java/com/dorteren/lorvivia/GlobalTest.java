package com.dorteren.lorvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;

import org.junit.Test;

public class GlobalTest {

	@Test
	public void serverTimeParsesOnlyInTheServersFormat() {
		Calendar c = Calendar.getInstance();
		c.setTime(Global.getDateTime("2026-12-17 22:30:05"));
		assertEquals(2026, c.get(Calendar.YEAR));
		assertEquals(22, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, c.get(Calendar.SECOND));
		assertNull(Global.getDateTime("17/12/2026 22:30"));
		assertNull(Global.getDateTime(null));
	}
}
