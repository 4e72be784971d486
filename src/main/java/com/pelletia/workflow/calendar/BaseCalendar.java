package com.pelletia.workflow.calendar;

import java.util.List;

import org.quartz.Calendar;

/**
 * Base of the working calendars (daily windows, weekly and annual exclusions) chained through
 * their base calendars, with the working time arithmetic used for time limits.
 */
public class BaseCalendar extends org.quartz.impl.calendar.BaseCalendar {
	private static final long serialVersionUID = -3518164578542713226L;

	public BaseCalendar() {
	}

	public BaseCalendar(Calendar baseCalendar) {
		super(baseCalendar);
	}

	/**
	 * The base calendar's next included time where the given month/days override weekday
	 * exclusions.
	 */
	protected long getNextIncludedTime(long timeStamp, List includedDays) {
		// Walks the chain while bases are of this class. At the first other base, Quartz's own
		// lookup takes over.
		Calendar base = getBaseCalendar();
		if (base instanceof BaseCalendar) {
			return ((BaseCalendar) base).getNextIncludedTime(timeStamp, includedDays);
		}
		return super.getNextIncludedTime(timeStamp);
	}

	/**
	 * Working windows of a day as seconds of the day: from, to, from, to... The daily calendar
	 * of the chain gives them; without one the whole day works.
	 */
	protected int[] getWorkSecondsOfDay() {
		Calendar base = getBaseCalendar();
		if (base instanceof BaseCalendar) {
			return ((BaseCalendar) base).getWorkSecondsOfDay();
		}
		// The whole day: 0 to 86400 seconds.
		return new int[] { 0, 86400 };
	}

	/**
	 * Working time of one day in milliseconds.
	 */
	public long getTotalWorkTimeOfDay() {
		int[] secs = getWorkSecondsOfDay();
		long total = 0;
		// Reads pairs; a trailing odd element is ignored. Example: {28800, 43200, 46800, 64800} is
		// 4 h + 5 h = 32,400,000 ms.
		for (int i = 0; i + 1 < secs.length; i += 2) {
			// The 1000L keeps the product in long.
			total += (secs[i + 1] - secs[i]) * 1000L;
		}
		return total;
	}

	/**
	 * End of the given working time (milliseconds) counted from start in working windows of the
	 * included days; 0 when no day within a year works.
	 */
	public long getEndTimeByRelativelyTime(long start, long workMillis) {
		long left = workMillis;
		int[] secs = getWorkSecondsOfDay();
		java.util.Calendar day = getStartOfDayJavaCalendar(start);
		// idle counts days in a row with no usable window. It resets whenever a window is used, so
		// the search gives up after 366 such days.
		for (int idle = 0; idle < 366; idle++) {
			for (int i = 0; i + 1 < secs.length; i += 2) {
				// The first day's windows are clipped to start.
				long from = Math.max(timeOfDay(day, secs[i]), start);
				long to = timeOfDay(day, secs[i + 1]);
				// Only a window's start is tested against the calendars.
				if (from >= to || !isTimeIncluded(from)) {
					continue;
				}
				idle = 0;
				// Example: start at 09:30 with windows 08:00-12:00 and 13:00-18:00 and 3 h of
				// work. That is 2.5 h in the morning, then 0.5 h from 13:00, ending at 13:30.
				if (to - from >= left) {
					return from + left;
				}
				left -= to - from;
			}
			day.add(java.util.Calendar.DATE, 1);
		}
		return 0L;
	}

	/**
	 * Working time in milliseconds between start and end.
	 */
	public long getRelativelyTimeSplit(long start, long end) {
		long total = 0;
		int[] secs = getWorkSecondsOfDay();
		java.util.Calendar day = getStartOfDayJavaCalendar(start);
		// An end at or before start gives 0, because every window is clipped to both bounds.
		while (day.getTimeInMillis() < end) {
			for (int i = 0; i + 1 < secs.length; i += 2) {
				long from = Math.max(timeOfDay(day, secs[i]), start);
				long to = Math.min(timeOfDay(day, secs[i + 1]), end);
				if (from < to && isTimeIncluded(from)) {
					total += to - from;
				}
			}
			day.add(java.util.Calendar.DATE, 1);
		}
		return total;
	}

	/**
	 * The given second of the day starting at day.
	 */
	protected long timeOfDay(java.util.Calendar day, int seconds) {
		// Works on a clone, so the caller's day is not moved.
		java.util.Calendar cal = (java.util.Calendar) day.clone();
		// Example: 46800 seconds becomes 13:00:00 of that day.
		cal.set(java.util.Calendar.HOUR_OF_DAY, seconds / 3600);
		cal.set(java.util.Calendar.MINUTE, seconds / 60 % 60);
		cal.set(java.util.Calendar.SECOND, seconds % 60);
		return cal.getTimeInMillis();
	}
}
