package com.pelletia.workflow.calendar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Excludes month/days of every year (holidays); the included month/days work even on a weekday
 * that the weekly base calendar excludes. Both lists are kept ordered by month and day, as
 * WeeklyCalendar's lookup expects.
 */
public class AnnualCalendar extends BaseCalendar {
	private static final long serialVersionUID = -4519178291587004016L;

	/**
	 * Compares month and day only, ignoring year. Two Calendars in different years with the same
	 * month and day compare as 0. January against March gives 0 - 2 = -2.
	 */
	private static final Comparator<java.util.Calendar> MONTH_DAY = new Comparator<java.util.Calendar>() {
		public int compare(java.util.Calendar c1, java.util.Calendar c2) {
			int m = c1.get(java.util.Calendar.MONTH) - c2.get(java.util.Calendar.MONTH);
			return m != 0 ? m : c1.get(java.util.Calendar.DATE) - c2.get(java.util.Calendar.DATE);
		}
	};

	private ArrayList<java.util.Calendar> daysExcluded = new ArrayList<java.util.Calendar>();

	private ArrayList<java.util.Calendar> daysIncluded = new ArrayList<java.util.Calendar>();

	public AnnualCalendar() {
	}

	/**
	 * Sorts the given list in place and keeps that list, so the caller's list is reordered and
	 * later changes to it show here.
	 */
	public void setDaysExcluded(ArrayList<java.util.Calendar> days) {
		daysExcluded = days;
		Collections.sort(daysExcluded, MONTH_DAY);
	}

	public void setDaysIncluded(ArrayList<java.util.Calendar> days) {
		daysIncluded = days;
		Collections.sort(daysIncluded, MONTH_DAY);
	}

	private boolean isDayExcluded(java.util.Calendar day) {
		// A linear scan, so the sort order is not needed for this check.
		for (java.util.Calendar cal : daysExcluded) {
			if (MONTH_DAY.compare(cal, day) == 0) {
				return true;
			}
		}
		return false;
	}

	public boolean isTimeIncluded(long timeStamp) {
		if (isDayExcluded(createJavaCalendar(timeStamp))) {
			return false;
		}
		// Only a WeeklyCalendar base is told about the included days. Any other base ignores them.
		if (getBaseCalendar() instanceof WeeklyCalendar) {
			return ((WeeklyCalendar) getBaseCalendar()).isTimeIncluded(timeStamp, daysIncluded);
		}
		return super.isTimeIncluded(timeStamp);
	}

	/**
	 * Asks the base calendars (with the included days) until they agree on a time that is not
	 * on an excluded day.
	 */
	public long getNextIncludedTime(long timeStamp) {
		long next = timeStamp;
		while (true) {
			long baseTime = super.getNextIncludedTime(next, daysIncluded);
			// A result of 0 or less from the chain means no included time, so the search ends with
			// 0.
			if (baseTime <= 0) {
				return 0L;
			}
			// A base moved the time, so loop again and have every base check the new time.
			if (baseTime != next) {
				next = baseTime;
				continue;
			}
			java.util.Calendar day = getStartOfDayJavaCalendar(next);
			if (!isDayExcluded(day)) {
				return next;
			}
			// On an excluded day, restart the search from the next midnight.
			day.add(java.util.Calendar.DATE, 1);
			next = day.getTimeInMillis();
		}
	}

	/**
	 * Overrides the chain hook so a calendar using this one as its base still applies the
	 * exclusions. The caller's includedDays are not used.
	 */
	protected long getNextIncludedTime(long timeStamp, List includedDays) {
		return getNextIncludedTime(timeStamp);
	}
}
