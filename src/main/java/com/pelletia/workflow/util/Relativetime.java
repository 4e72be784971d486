/*
 * Parses a "days.hours.minutes.seconds" offset into four integer fields and adds it to a start
 * time in milliseconds to produce an end Date. The getEndDate overloads differ in how they pick a
 * calendar: the default calendar from the calendar manager, one looked up by id, or one passed in.
 * When a calendar applies, the total offset is handed to the calendar's
 * getEndTimeByRelativelyTime; otherwise it is added as plain elapsed time.
 */
package com.pelletia.workflow.util;

import com.pelletia.workflow.calendar.BaseCalendar;
import com.pelletia.workflow.calendar.CalendarManager;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.logging.Logger;

import java.util.Date;

/**
 * Relative time in the form "days.hours.minutes.seconds" and helpers
 * to compute an end date from it.
 */
public class Relativetime {

	private int afterDays;

	private int afterHours;

	private int afterMins;

	private int afterSeconds;

	private static Logger logger=Logger.getLogger("com.pelletia.workflow.util.Relativetime");

	public Relativetime(String relativetimeString) {
		try {
			int firstNot = relativetimeString.indexOf(".");
			int secondNot = relativetimeString.indexOf(".", firstNot + 1);
			int thirdNot = relativetimeString.indexOf(".", secondNot + 1);
			afterDays = Integer.parseInt(relativetimeString.substring(0,
					firstNot));
			afterHours = Integer.parseInt(relativetimeString.substring(
					firstNot + 1, secondNot));
			afterMins = Integer.parseInt(relativetimeString.substring(
					secondNot + 1, thirdNot));
			afterSeconds = Integer.parseInt(relativetimeString.substring(
					thirdNot + 1, relativetimeString.length()));
		} catch (Exception e) {
			String message=logger
			.generateLocaleString(
					new String[] {
							"Relativetime",
							"WfInvalidParameterException",
							"Error.InvalidParameter.AttrValue",
							"AttrValue",
							"$V" + relativetimeString });
			logger.error(message);
		}
	}

	public int getAfterDays() {
		return afterDays;
	}

	public int getAfterHours() {
		return afterHours;
	}

	public int getAfterMins() {
		return afterMins;
	}

	public int getAfterSeconds() {
		return afterSeconds;
	}

	public static Date getEndDate(long startTimeInMills,
			String relativetimeString, boolean userCalendar) {
		Relativetime rt = new Relativetime(relativetimeString);
		return getEndDate(startTimeInMills, rt, userCalendar);
	}

	public static Date getEndDate(long startTimeInMills, Relativetime rt,
			boolean userCalendar) {
		// Stays 0 when there is no calendar manager or no default calendar, so in that case the
		// result is the Date at epoch millisecond 0, whatever userCalendar is.
		long endTimeStemp = 0L;
		CalendarManager cm = WorkflowManagerFactory.getCalendarManager();
		if (cm != null && cm.getCalendar() != null) {
			BaseCalendar calendar = (BaseCalendar)cm.getCalendar();
			if (userCalendar) {
				// The day part uses the calendar's getTotalWorkTimeOfDay times the day count
				// instead of 86400 seconds per day; hours, minutes and seconds are converted to
				// milliseconds before the sum.
				long daySeconds = calendar.getTotalWorkTimeOfDay()
						* rt.getAfterDays();
				long hourSeconds = 3600 * rt.getAfterHours();
				long minuteSeconds = 60 * rt.getAfterMins();
				//滞后时间（毫秒）
				long totalMills = daySeconds
				+ (hourSeconds + minuteSeconds + rt.getAfterSeconds()) * 1000;
				endTimeStemp = calendar.getEndTimeByRelativelyTime(startTimeInMills, totalMills);
			}else{
				long daySeconds = 86400
						* rt.getAfterDays();
				long hourSeconds = 3600 * rt.getAfterHours();
				long minuteSeconds = 60 * rt.getAfterMins();
				endTimeStemp = startTimeInMills
						+ (daySeconds + hourSeconds + minuteSeconds + rt.getAfterSeconds()) * 1000;
			}
		}
		return new Date(endTimeStemp);
	}
	
	public static Date getEndDate(long startTimeInMills,
			String relativetimeString, boolean userCalendar,String calendarId) {
		Relativetime rt = new Relativetime(relativetimeString);
		return getEndDate(startTimeInMills, rt, userCalendar,calendarId);
	}

	public static Date getEndDate(long startTimeInMills, Relativetime rt,
			boolean userCalendar,String calendarId) {
		long endTimeStemp = 0L;
		// Falls through to plain elapsed-time arithmetic when userCalendar is false, no calendar
		// manager exists, or no calendar matches calendarId.
		if (userCalendar) {
			CalendarManager cm = WorkflowManagerFactory.getCalendarManager();
			if (cm != null) {
				BaseCalendar calendar = (BaseCalendar)cm.getCalendar(calendarId);
				if (calendar != null) {
					long daySeconds = calendar.getTotalWorkTimeOfDay()
							* rt.getAfterDays();
					long hourSeconds = 3600 * rt.getAfterHours();
					long minuteSeconds = 60 * rt.getAfterMins();
					//滞后时间（毫秒）
					long totalMills = daySeconds
					+ (hourSeconds + minuteSeconds + rt.getAfterSeconds()) * 1000;
					endTimeStemp = calendar.getEndTimeByRelativelyTime(startTimeInMills, totalMills);
					return new Date(endTimeStemp);
				}
			}
		}
		long daySeconds = 86400
		* rt.getAfterDays();
		long hourSeconds = 3600 * rt.getAfterHours();
		long minuteSeconds = 60 * rt.getAfterMins();
		endTimeStemp = startTimeInMills
				+ (daySeconds + hourSeconds + minuteSeconds + rt.getAfterSeconds()) * 1000;

		return new Date(endTimeStemp);
	}
	public static Date getEndDate(long startTimeInMills, Relativetime rt,
			boolean userCalendar,BaseCalendar calendar) {
		long endTimeStemp = 0L;
		// The supplied calendar is used directly; a null calendar or a false userCalendar gives
		// plain elapsed time, as in the other overloads.
		if (userCalendar && calendar != null) {
				long daySeconds = calendar.getTotalWorkTimeOfDay()
						* rt.getAfterDays();
				long hourSeconds = 3600 * rt.getAfterHours();
				long minuteSeconds = 60 * rt.getAfterMins();
				//滞后时间（毫秒）
				long totalMills = daySeconds
				+ (hourSeconds + minuteSeconds + rt.getAfterSeconds()) * 1000;
				endTimeStemp = calendar.getEndTimeByRelativelyTime(startTimeInMills, totalMills);
				return new Date(endTimeStemp);
		}
		long daySeconds = 86400
		* rt.getAfterDays();
		long hourSeconds = 3600 * rt.getAfterHours();
		long minuteSeconds = 60 * rt.getAfterMins();
		endTimeStemp = startTimeInMills
				+ (daySeconds + hourSeconds + minuteSeconds + rt.getAfterSeconds()) * 1000;
		return new Date(endTimeStemp);
	}
}
