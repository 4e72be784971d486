/*
 * Exercises calendar storage and working-time arithmetic through WfClient on the engine started by
 * TestEngine, with calendars switched on in WorkflowConfig. One admin session and one default
 * calendar named office are set up before any test and shared by all of them. addOfficeCalendar
 * gives every calendar a test adds the same office-hours pattern, so each expected time is worked
 * out from that pattern. Each test names its calendars differently (upkeep, second, saturday),
 * which keeps the listCalendars lookups by name apart while earlier calendars stay stored.
 */
package com.pelletia.workflow.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pelletia.workflow.api.WfAnnualCalendar;
import com.pelletia.workflow.api.WfCalendar;
import com.pelletia.workflow.api.WfCalendarParticipant;
import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfDailyCalendar;
import com.pelletia.workflow.api.WfWeeklyCalendar;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.impl.WfAnnualCalendarImpl;
import com.pelletia.workflow.api.impl.WfCalendarImpl;
import com.pelletia.workflow.api.impl.WfCalendarParticipantImpl;
import com.pelletia.workflow.api.impl.WfDailyCalendarImpl;
import com.pelletia.workflow.api.impl.WfWeeklyCalendarImpl;
import com.pelletia.workflow.util.TestEngine;
import com.pelletia.workflow.util.WorkflowConfig;

import java.util.GregorianCalendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Calendars, their entries and working times through WfClient on the database calendar manager
 * of the shipped settings, with calendars switched on.
 */
public class CalendarClientJobsTest {

	/**
	 * Connected as admin in startEngine and disconnected only after the last test, so all tests
	 * share one session.
	 */
	private static WfClient client;

	/** the default calendar */
	private static String officeId;

	/**
	 * Takes a 1-based month and passes month - 1 to GregorianCalendar, which counts from 0, in the
	 * default time zone; for example at(5, 2, 9, 30) is 2 May 2023 at 09:30.
	 */
	private static long at(int month, int day, int hour, int minute) {
		return new GregorianCalendar(2023, month - 1, day, hour, minute).getTimeInMillis();
	}

	@BeforeClass
	public static void startEngine() {
		TestEngine.start();
		// Switched on before any calendar is added or used; the end times expected below depend on
		// it.
		WorkflowConfig.getWorkflowConfig().setUseCalendar("true");
		client = WfClientManager.getInstance().getWfClient();
		client.connect(new WfConnectInfo("admin", "admin", null, '0'));
		officeId = addOfficeCalendar("office", true);
	}

	@AfterClass
	public static void disconnect() {
		client.disconnect();
	}

	/**
	 * Gives the calendar two working windows a day, 08:30 to 12:00 and 13:00 to 17:30, for 3.5 +
	 * 4.5 = 8 hours, valid from 0101 to 1231. It then adds weekly entries for days 6 and 7 and an
	 * annual entry excluding 0501, and returns the new calendar's id.
	 */
	private static String addOfficeCalendar(String name, boolean isDefault) {
		WfCalendar calendar = new WfCalendarImpl();
		calendar.setName(name);
		calendar.setIsDefault(isDefault);
		calendar.setDescription("office hours");
		String id = client.addCalendar(calendar);
		// addCalendar returns the id as a string, while each entry takes it as a Long.
		Long calendarId = new Long(id);
		String[][] windows = { { "08:30:00", "12:00:00" }, { "13:00:00", "17:30:00" } };
		for (String[] window : windows) {
			WfDailyCalendar daily = new WfDailyCalendarImpl();
			daily.setCalendarId(calendarId);
			daily.setBeginTime(window[0]);
			daily.setEndTime(window[1]);
			daily.setValidityStartDate("0101");
			daily.setValidityEndDate("1231");
			client.addDailyCalendar(daily);
		}
		// By the end times in workingAndEndTime, these two weekly entries make Saturday and Sunday
		// non-working.
		for (String week : new String[] { "6", "7" }) {
			WfWeeklyCalendar weekly = new WfWeeklyCalendarImpl();
			weekly.setCalendarId(calendarId);
			weekly.setWeek(week);
			client.addWeeklyCalendar(weekly);
		}
		WfAnnualCalendar holiday = new WfAnnualCalendarImpl();
		holiday.setCalendarId(calendarId);
		holiday.setDate("0501");
		holiday.setType("exclude");
		client.addAnnualCalendar(holiday);
		return id;
	}

	@Test
	public void calendarsAndTheirEntries() {
		String id = addOfficeCalendar("upkeep", false);
		assertEquals(2, client.listDailyCalendars(id).size());
		assertEquals(2, client.listWeeklyCalendars(id).size());
		List annual = client.listAnnualCalendars(id);
		assertEquals(1, annual.size());

		// The update is made on the object listed by name, not on a newly built one.
		WfCalendar calendar = (WfCalendar) client.listCalendars("upkeep", false).get(0);
		calendar.setDescription("changed");
		client.updateCalendar(calendar);
		assertEquals("changed", client.getCalendar(id).getDescription());

		WfAnnualCalendar holiday = (WfAnnualCalendar) annual.get(0);
		holiday.setDate("1001");
		client.updateAnnualCalendar(holiday);
		assertEquals("1001", client.getAnnualCalendar(holiday.getId().toString()).getDate());
		WfWeeklyCalendar weekly = (WfWeeklyCalendar) client.listWeeklyCalendars(id).get(0);
		client.deleteWeeklyCalendar(weekly.getId().toString());
		assertEquals(1, client.listWeeklyCalendars(id).size());

		WfCalendarParticipant participant = new WfCalendarParticipantImpl();
		participant.setCalendarId(new Long(id));
		participant.setParticipantId("admin");
		participant.setParticipantType("user");
		client.addCalendarParticipant(participant);
		List participants = client.listParticipantCalendars(id, "admin", "user");
		assertEquals(1, participants.size());
		client.deleteParticipantCalendar(((WfCalendarParticipant) participants.get(0)).getId().toString());
		assertEquals(0, client.listParticipantCalendars(id, "admin", "user").size());

		// Deleting the calendar must also remove its daily entries, as the last check shows.
		client.deleteCalendar(id);
		assertEquals(0, client.listCalendars("upkeep", false).size());
		assertEquals(0, client.listDailyCalendars(id).size());
	}

	@Test
	public void onlyOneDefaultCalendarWhichStays() {
		try {
			addOfficeCalendar("second", true);
			fail("a second default calendar");
		} catch (WfException e) {
		}
		try {
			client.deleteCalendar(officeId);
			fail("the default calendar deleted");
		} catch (WfException e) {
		}
		assertEquals(1, client.listCalendars("office", true).size());
	}

	@Test
	public void workingAndEndTime() {
		// Friday 16:30 plus two working hours: Tuesday 09:30, past the weekend and 1 May.
		long start = at(4, 28, 16, 30);
		// Friday 28 April 16:30 leaves one working hour, to 17:30. Saturday, Sunday and Monday 1
		// May are off, so the second hour runs 08:30 to 09:30 on Tuesday 2 May.
		assertEquals(at(5, 2, 9, 30), client.calculateEndTime(start, "0.2.0.0", officeId));
		// With no calendar id, the default office calendar is used and gives the same end.
		assertEquals(at(5, 2, 9, 30), client.calculateEndTime(start, "0.2.0.0"));
		assertEquals(2 * 3600000L, client.calculateWorkingTime(start, at(5, 2, 9, 30), officeId).getTotalTimesInMillin());
		// With start equal to end, the day total still reports the calendar's 8 working hours per
		// day.
		assertEquals(8 * 3600000L, client.calculateWorkingTime(start, start).getDayTotalWorkingTime());
		// An unknown calendar id falls back to the default calendar.
		assertEquals(at(5, 2, 9, 30), client.calculateEndTime(start, "0.2.0.0", "999"));

		// A Saturday included by the annual entries works.
		String id = addOfficeCalendar("saturday", false);
		WfAnnualCalendar included = new WfAnnualCalendarImpl();
		included.setCalendarId(new Long(id));
		included.setDate("0429");
		included.setType("include");
		// Including Saturday 29 April makes that day work, so the second hour runs 08:30 to 09:30
		// that Saturday.
		client.addAnnualCalendar(included);
		assertEquals(at(4, 29, 9, 30), client.calculateEndTime(start, "0.2.0.0", id));
	}
}
