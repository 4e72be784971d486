package com.pelletia.workflow.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * The daily calendar at the bottom of the chain that both calendar managers build (annual over
 * weekly over daily); the chain itself runs in CalendarClientJobsTest.
 */
public class WorkingCalendarTest {

	/**
	 * GregorianCalendar counts months from 0, so month 4 here is April; all times are in the
	 * default time zone.
	 */
	private static long at(int month, int day, int hour, int minute) {
		return new GregorianCalendar(2023, month - 1, day, hour, minute).getTimeInMillis();
	}

	@Test
	public void severalDailyWindows() {
		// The windows are given out of order, 13:00 before 08:30, and the results below only hold
		// if the calendar sorts them. They total 3.5 h (08:30–12:00) plus 4.5 h (13:00–17:30),
		// which makes 8 h.
		DailyCalendar daily = new DailyCalendar(new String[] { "13:00:00", "08:30:00" },
				new String[] { "17:30:00", "12:00:00" });
		assertEquals(8 * 3600000L, daily.getTotalWorkTimeOfDay());
		assertFalse(daily.isTimeIncluded(at(4, 27, 12, 30)));
		assertEquals(at(4, 27, 13, 0), daily.getNextIncludedTime(at(4, 27, 12, 30)));
		// The end of the last window is already outside it, so the next included time is the first
		// window of the next day.
		assertEquals(at(4, 28, 8, 30), daily.getNextIncludedTime(at(4, 27, 17, 30)));
		// One hour from 11:30 skips the lunch break.
		assertEquals(at(4, 27, 13, 30), daily.getEndTimeByRelativelyTime(at(4, 27, 11, 30), 3600000L));
		// From midnight of the 27th to 09:00 of the 28th: the whole 8 h of the 27th plus
		// 08:30–09:00 of the 28th, that is 8 h + 30 min.
		assertEquals(8 * 3600000L + 1800000L, daily.getRelativelyTimeSplit(at(4, 27, 0, 0), at(4, 28, 9, 0)));
	}
}
