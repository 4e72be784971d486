/*
 * A Quartz-style calendar that excludes whole days of the week, layered over a base calendar
 * through BaseCalendar. Exclusions live in an eight-slot array indexed by java.util.Calendar
 * DAY_OF_WEEK values. A cached excludeAll flag, recomputed by both setters, makes every lookup
 * fail at once when all seven days are off. The list-taking overloads accept a list of dated
 * Calendar objects whose month and day override a weekday exclusion, and isDayIncluded scans that
 * list.
 */
package com.pelletia.workflow.calendar;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.quartz.Calendar;

public class WeeklyCalendar extends BaseCalendar {
    private static final long serialVersionUID = 1052948071694540917L;
    /**
     * Slot 0 is unused; slots 1 to 7 are Sunday to Saturday.
     */
    private boolean[] excludeDays = new boolean[8];
    private boolean excludeAll = false;

    public WeeklyCalendar() {
    }

    public WeeklyCalendar(Calendar baseCalendar) {
        super(baseCalendar);
    }

    public boolean[] getDaysExcluded() {
        return excludeDays;
    }

    public boolean isDayExcluded(int wday) {
        return excludeDays[wday];
    }

    /**
     * The array is stored as given, not copied, and excludeAll is recomputed only here and in
     * setDayExcluded, so direct changes to the stored array do not update that flag. The array
     * needs at least eight slots, since isAllDaysExcluded reads up to index 7.
     */
    public void setDaysExcluded(boolean[] weekDays) {
        if (weekDays == null) {
            return;
        }

        excludeDays = weekDays;
        excludeAll = isAllDaysExcluded();
    }

    public void setDayExcluded(int wday, boolean exclude) {
        excludeDays[wday] = exclude;
        excludeAll = isAllDaysExcluded();
    }

    public boolean isAllDaysExcluded() {
        if (isDayExcluded(java.util.Calendar.SUNDAY) == false) {
            return false;
        }
        if (isDayExcluded(java.util.Calendar.MONDAY) == false) {
            return false;
        }
        if (isDayExcluded(java.util.Calendar.TUESDAY) == false) {
            return false;
        }
        if (isDayExcluded(java.util.Calendar.WEDNESDAY) == false) {
            return false;
        }
        if (isDayExcluded(java.util.Calendar.THURSDAY) == false) {
            return false;
        }
        if (isDayExcluded(java.util.Calendar.FRIDAY) == false) {
            return false;
        }
        if (isDayExcluded(java.util.Calendar.SATURDAY) == false) {
            return false;
        }
        return true;
    }

    public boolean isTimeIncluded(long timeStamp) {
        if (excludeAll) {
            return false;
        }

        if (!super.isTimeIncluded(timeStamp)) {
            return false;
        }

        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(new Date(timeStamp));
        int wday = cal.get(java.util.Calendar.DAY_OF_WEEK);
        return !(isDayExcluded(wday));
    }

    /**
     * An entry in includedDays overrides a weekday exclusion, but excludeAll and the base calendar
     * are checked first and can still reject the time.
     */
    public boolean isTimeIncluded(long timeStamp, List includedDays) {
		if (excludeAll)
			return false;

		if (!super.isTimeIncluded(timeStamp)) {
			return false;
		}

		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(new Date(timeStamp));
		if (isDayIncluded(includedDays, cal)) {
			return true;
		}

		int wday = cal.get(java.util.Calendar.DAY_OF_WEEK);
		return !(isDayExcluded(wday));
	}

    /**
     * Returns 0 when every weekday is excluded. Otherwise it starts from the later of the given
     * time and a positive superclass result. If that day's weekday is allowed, the time is
     * returned as is; otherwise the result is the start of the next allowed day from
     * getStartOfDayJavaCalendar. For example, with Saturday and Sunday excluded, Saturday 10:00
     * gives Monday at the start of day.
     */
    public long getNextIncludedTime(final long timeStamp) {

        // Call base calendar implementation first
        if (excludeAll) {
            return 0L;
        }

        long baseTime = super.getNextIncludedTime(timeStamp);
        long newTimeStamp = timeStamp;
        if ((baseTime > 0) && (baseTime > newTimeStamp)) {
            newTimeStamp = baseTime;
        }

        // Get timestamp for 00:00:00
        java.util.Calendar cal = getStartOfDayJavaCalendar(newTimeStamp);
        int wday = cal.get(java.util.Calendar.DAY_OF_WEEK);

        if (!isDayExcluded(wday)) {
            return newTimeStamp;
        }

        // Increment day by day
        while (isDayExcluded(wday)) {
            cal.add(java.util.Calendar.DATE, 1);
            wday = cal.get(java.util.Calendar.DAY_OF_WEEK);
            cal = getStartOfDayJavaCalendar(cal.getTimeInMillis());
        }

        return cal.getTime().getTime();
    }

    protected long getNextIncludedTime(final long timeStamp,
            final List includedDays) {
		// Call base calendar implementation first
		if (excludeAll)
			return 0;

		long baseTime = super.getNextIncludedTime(timeStamp, includedDays);
		long newTimeStamp = timeStamp;
		if ((baseTime > 0) && (baseTime > newTimeStamp)) {
			newTimeStamp = baseTime;
		}

		// Get timestamp for 00:00:00
		java.util.Calendar cal = getStartOfDayJavaCalendar(newTimeStamp);
		if (isDayIncluded(includedDays, cal))
			return newTimeStamp;

		int wday = cal.get(java.util.Calendar.DAY_OF_WEEK);

		if (!isDayExcluded(wday)) {
			return newTimeStamp;
		}

		// Increment day by day
		while (isDayExcluded(wday) && (!isDayIncluded(includedDays, cal))) {
			cal.add(java.util.Calendar.DATE, 1);
			wday = cal.get(java.util.Calendar.DAY_OF_WEEK);
			cal = getStartOfDayJavaCalendar(cal.getTimeInMillis());
		}

		return cal.getTime().getTime();
	}

    /**
     * 判断指定日期是否包含在包含列表中
     * 
     * @param includedDays
     *            包含天列表
     * @param day
     *            检查日期
     * @return 如果指定日期包含在包含列表中则返回true，否则返回false
     */
    private boolean isDayIncluded(final List includedDays,
			java.util.Calendar day) {
		if (day == null)
			throw new IllegalArgumentException(
					"Parameter day must not be null");
		int dmonth = day.get(java.util.Calendar.MONTH); // 0-based
		int dday = day.get(java.util.Calendar.DATE);

		java.util.Calendar cal;
		Iterator iter = includedDays.iterator();
		while (iter.hasNext()) {
			cal = (java.util.Calendar) iter.next();
			// The early break assumes includedDays is sorted by month ascending: once an entry's
			// month is past the checked day's month, no later entry can match. The year is
			// ignored, so an entry matches that month and day in any year.
			if (dmonth < cal.get(java.util.Calendar.MONTH)) {
				break;
			}

			if ((dday == cal.get(java.util.Calendar.DATE))
					&& (dmonth == cal.get(java.util.Calendar.MONTH))) {
				return true;
			}
		}
		return false;
	}
}
