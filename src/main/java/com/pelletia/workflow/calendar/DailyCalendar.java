package com.pelletia.workflow.calendar;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Includes only the working windows of each day, given as "HH:mm:ss" (or "HH:mm") from/to pairs
 * at the same index.
 */
public class DailyCalendar extends BaseCalendar {
	private static final long serialVersionUID = 3381637620961484472L;

	/** from, to, from, to... in seconds of the day, ordered by from */
	private int[] workSeconds;

	public DailyCalendar(String[] fromTimes, String[] toTimes) {
		final int[] from = new int[fromTimes.length];
		Integer[] order = new Integer[fromTimes.length];
		for (int i = 0; i < fromTimes.length; i++) {
			from[i] = toSeconds(fromTimes[i]);
			order[i] = i;
		}
		// Indexes are sorted rather than the times, so each toTimes entry stays paired with the
		// fromTimes entry at its own index. For example, "13:00","08:00" gives the order 1,0.
		Arrays.sort(order, Comparator.comparingInt(i -> from[i]));
		workSeconds = new int[order.length * 2];
		for (int i = 0; i < order.length; i++) {
			workSeconds[2 * i] = from[order[i]];
			workSeconds[2 * i + 1] = toSeconds(toTimes[order[i]]);
		}
	}

	private static int toSeconds(String time) {
		String[] parts = time.trim().split(":");
		// "08:30" gives 8*3600+30*60 = 30600, and "08:30:15" gives 30615.
		int seconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60;
		if (parts.length > 2) {
			seconds += Integer.parseInt(parts[2]);
		}
		return seconds;
	}

	protected int[] getWorkSecondsOfDay() {
		return workSeconds;
	}

	private int secondOfDay(long timeStamp) {
		java.util.Calendar cal = createJavaCalendar(timeStamp);
		return cal.get(java.util.Calendar.HOUR_OF_DAY) * 3600
				+ cal.get(java.util.Calendar.MINUTE) * 60 + cal.get(java.util.Calendar.SECOND);
	}

	public boolean isTimeIncluded(long timeStamp) {
		if (!super.isTimeIncluded(timeStamp)) {
			return false;
		}
		int second = secondOfDay(timeStamp);
		// A window is half open: from is inclusive and to is exclusive. A window whose to is not
		// after its from includes no second.
		for (int i = 0; i + 1 < workSeconds.length; i += 2) {
			if (second >= workSeconds[i] && second < workSeconds[i + 1]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The time itself inside a window, else the start of the next window (of the next day after
	 * the last one), moved on as long as the base calendar excludes it.
	 */
	public long getNextIncludedTime(long timeStamp) {
		long next = timeStamp;
		while (true) {
			next = nextWindowTime(next);
			long baseTime = super.getNextIncludedTime(next);
			// If the base calendar returns a time not after next, it includes next. Otherwise its
			// later time is fed back in, because that time may lie outside every window.
			if (baseTime <= next) {
				return next;
			}
			next = baseTime;
		}
	}

	protected long getNextIncludedTime(long timeStamp, List includedDays) {
		return getNextIncludedTime(timeStamp);
	}

	private long nextWindowTime(long timeStamp) {
		int second = secondOfDay(timeStamp);
		java.util.Calendar day = getStartOfDayJavaCalendar(timeStamp);
		for (int i = 0; i + 1 < workSeconds.length; i += 2) {
			if (second < workSeconds[i]) {
				return timeOfDay(day, workSeconds[i]);
			}
			if (second < workSeconds[i + 1]) {
				return timeStamp;
			}
		}
		// After the end of the last window, the answer is the first window of the next day. With
		// no windows at all, workSeconds[0] throws.
		day.add(java.util.Calendar.DATE, 1);
		return timeOfDay(day, workSeconds[0]);
	}
}
