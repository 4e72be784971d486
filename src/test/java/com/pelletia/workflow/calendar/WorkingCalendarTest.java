package com.pelletia.workflow.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * The calendar chain that both calendar managers build: annual over weekly over daily.
 */
public class WorkingCalendarTest {

	private static long at(int month, int day, int hour, int minute) {
		return new GregorianCalendar(2023, month - 1, day, hour, minute).getTimeInMillis();
	}

	private static Calendar day(int month, int day) {
		return new GregorianCalendar(2023, month - 1, day);
	}

	/** 08:30-12:00 and 13:00-17:30, no Saturdays and Sundays, 1 May off, the given days worked. */
	private static AnnualCalendar officeCalendar(Calendar... includedDays) {
		DailyCalendar daily = new DailyCalendar(new String[] { "13:00:00", "08:30" },
				new String[] { "17:30:00", "12:00" });
		WeeklyCalendar weekly = new WeeklyCalendar();
		boolean[] excludes = new boolean[8];
		excludes[Calendar.SATURDAY] = true;
		excludes[Calendar.SUNDAY] = true;
		weekly.setDaysExcluded(excludes);
		weekly.setBaseCalendar(daily);
		AnnualCalendar annual = new AnnualCalendar();
		ArrayList<Calendar> holidays = new ArrayList<Calendar>();
		holidays.add(day(5, 1));
		annual.setDaysExcluded(holidays);
		ArrayList<Calendar> included = new ArrayList<Calendar>();
		for (Calendar c : includedDays) {
			included.add(c);
		}
		annual.setDaysIncluded(included);
		annual.setBaseCalendar(weekly);
		return annual;
	}

	@Test
	public void spanAcrossWeekendAndHoliday() {
		AnnualCalendar cal = officeCalendar();
		// Friday 28 April 16:30 plus two working hours: one on Friday, Saturday to Monday
		// (1 May) are off, the second hour ends Tuesday 09:30.
		long start = at(4, 28, 16, 30);
		long end = at(5, 2, 9, 30);
		assertEquals(end, cal.getEndTimeByRelativelyTime(start, 2 * 3600000L));
		assertEquals(2 * 3600000L, cal.getRelativelyTimeSplit(start, end));
		assertFalse(cal.isTimeIncluded(at(5, 1, 10, 0)));
		assertEquals(at(5, 2, 8, 30), cal.getNextIncludedTime(at(4, 28, 18, 0)));
	}

	@Test
	public void includedDayOverridesWeeklyExclusion() {
		AnnualCalendar cal = officeCalendar(day(4, 29));
		assertTrue(cal.isTimeIncluded(at(4, 29, 10, 0)));
		assertFalse(cal.isTimeIncluded(at(4, 30, 10, 0)));
		assertEquals(at(4, 29, 8, 30), cal.getNextIncludedTime(at(4, 28, 18, 0)));
		assertEquals(at(4, 29, 9, 30), cal.getEndTimeByRelativelyTime(at(4, 28, 16, 30), 2 * 3600000L));
	}

	@Test
	public void severalDailyWindows() {
		DailyCalendar daily = new DailyCalendar(new String[] { "13:00:00", "08:30:00" },
				new String[] { "17:30:00", "12:00:00" });
		assertEquals(8 * 3600000L, officeCalendar().getTotalWorkTimeOfDay());
		assertFalse(daily.isTimeIncluded(at(4, 27, 12, 30)));
		assertEquals(at(4, 27, 13, 0), daily.getNextIncludedTime(at(4, 27, 12, 30)));
		assertEquals(at(4, 28, 8, 30), daily.getNextIncludedTime(at(4, 27, 17, 30)));
		// One hour from 11:30 skips the lunch break.
		assertEquals(at(4, 27, 13, 30), daily.getEndTimeByRelativelyTime(at(4, 27, 11, 30), 3600000L));
		assertEquals(8 * 3600000L + 1800000L, daily.getRelativelyTimeSplit(at(4, 27, 0, 0), at(4, 28, 9, 0)));
	}
}
