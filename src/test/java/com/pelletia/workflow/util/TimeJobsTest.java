/*
 * Starts the engine and checks that TimeUtil's clock is the AppTimeManager bean and stays close to
 * the system clock. It then round-trips TimeAndStr's string and date conversions.
 */
package com.pelletia.workflow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelletia.workflow.examples.time.AppTimeManager;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * The clock comes from the settings' timeManager bean; TimeAndStr's conversions.
 */
public class TimeJobsTest {

	@Test
	public void clockFromTimeManagerBean() {
		TestEngine.start();
		assertTrue(TimeUtil.timeManager instanceof AppTimeManager);
		// The tolerance of 60000 ms only requires the bean's time to be near the JVM clock, not
		// equal to it.
		assertTrue(Math.abs(TimeUtil.getCurrentTimeStamp().getTime() - System.currentTimeMillis()) < 60000L);
	}

	@Test
	public void timeStrings() {
		TestEngine.start();
		// A time given without seconds comes back with :00; a date alone comes back at midnight.
		assertEquals("2023-04-28 16:30:00", TimeAndStr.TimeToString(TimeAndStr.StringToTime("2023-04-28 16:30")));
		assertEquals("2023-04-28 00:00:00", TimeAndStr.DateToString(TimeAndStr.StringToTime("2023-04-28")));
		// Month and day only, here May 1; the year is filled in as the current one, which the last
		// assertion checks.
		Date mayDay = TimeAndStr.StringToDateOnlyDay("0501");
		Calendar cal = Calendar.getInstance();
		cal.setTime(mayDay);
		assertEquals(Calendar.MAY, cal.get(Calendar.MONTH));
		assertEquals(1, cal.get(Calendar.DATE));
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), cal.get(Calendar.YEAR));
	}
}
