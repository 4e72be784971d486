/*
 * Declares how callers reach the engine's working calendars. Some getters return
 * org.quartz.Calendar objects for scheduling and some return stored entry beans by id.
 * calculateEndTime turns a start time and a relative time into an end time, and the remaining
 * methods list, save, update and delete calendars, their daily, weekly and annual entries and
 * their participants. Ids pass as strings here, while the entry beans hold Long ids.
 */
package com.pelletia.workflow.calendar;

import com.pelletia.workflow.api.WfAnnualCalendar;
import com.pelletia.workflow.api.WfCalendar;
import com.pelletia.workflow.api.WfDailyCalendar;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfWeeklyCalendar;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;

import java.util.List;

import org.quartz.Calendar;

/**
 * Working calendars of the engine (bean "calendarManager"): the scheduler calendars built from
 * them and the upkeep of calendars, their daily, weekly and annual entries and participants.
 */
public interface CalendarManager {

	/**
	 * Returns the Quartz calendar type, so the result can be handed to a Quartz scheduler, for
	 * example through addCalendar.
	 */
	public Calendar getCalendar();

	public Calendar getCalendar(String calendarId);

	public Calendar getAnnualCalendar();

	public Calendar getWeeklyCalendar();

	public Calendar getDailyCalendar();

	/**
	 * Shares its name with the Quartz getter above, but takes an entry id and returns the stored
	 * entry bean instead of a Quartz calendar.
	 */
	public WfAnnualCalendar getAnnualCalendar(String id) throws WfException;

	public WfWeeklyCalendar getWeeklyCalendar(String id) throws WfException;

	public WfDailyCalendar getDailyCalendar(String id) throws WfException;

	/**
	 * The start arrives as epoch milliseconds and the relative time as text; the end comes back as
	 * a string, and the work item is passed along with them.
	 */
	public String calculateEndTime(long startTimeInMills,
			String relativetimeString, WfWorkItem workItem) throws WfException;

	/**
	 * Takes a calendar as text and reports the outcome as a boolean instead of throwing.
	 */
	public boolean reInitCalendarManager(String calendar);

	public boolean useCalendarInStart();

	public boolean useCalendarInSchedule();

	/** Whether changes of calendar entries update the scheduler's calendar at once. */
	public boolean updateCalendar();

	/**
	 * Returns a raw List; this interface does not state the element type.
	 */
	public List listCalendars(String name, boolean isDefault) throws WfException;

	public List listCalendars(WfFilter filter) throws WfException;

	public WfCalendar loadCalendar(String id) throws WfException;

	/**
	 * Returns the new calendar's id as a string. Saving, updating and deleting a calendar throw
	 * WorkflowStoreException rather than WfException.
	 */
	public String saveCalendar(String name, boolean isDefault,
			String description) throws WorkflowStoreException;

	public void updateCalendar(String id, String name, boolean isDefault,
			String description) throws WorkflowStoreException;

	public void deleteCalendar(String id) throws WorkflowStoreException;

	public List listDailyCalendars(String calendarId) throws WfException;

	/**
	 * The begin and end times and both validity dates pass as strings, matching the fields of
	 * WfDailyCalendar.
	 */
	public void saveDailyCalendar(String calendarId, String beginTime,
			String endTime, String validityStartDate, String validityEndDate)
			throws WfException;

	public void updateDailyCalendar(String id, String calendarId,
			String beginTime, String endTime, String validityStartDate,
			String validityEndDate) throws WfException;

	public void deleteDailyCalendar(String id) throws WfException;

	/**
	 * The plural deletes take a calendar id and remove its entries; the singular deletes take one
	 * entry's id.
	 */
	public void deleteDailyCalendars(String calendarId)
			throws WorkflowStoreException;

	public List listWeeklyCalendars(String calendarId) throws WfException;

	public void saveWeeklyCalendar(String calendarId, String week)
			throws WfException;

	/**
	 * Updates take the entry id first, then the same values as the matching save method.
	 */
	public void updateWeeklyCalendar(String id, String calendarId, String week)
			throws WfException;

	public void deleteWeeklyCalendar(String id) throws WfException;

	public void deleteWeeklyCalendars(String calendarId)
			throws WorkflowStoreException;

	public List listAnnualCalendars(String calendarId) throws WfException;

	/**
	 * type selects whether the month/day is excluded or included, as WfAnnualCalendar holds it.
	 */
	public void saveAnnualCalendar(String calendarId, String date, String type)
			throws WfException;

	public void updateAnnualCalendar(String id, String calendarId, String date,
			String type) throws WfException;

	public void deleteAnnualCalendar(String id) throws WfException;

	public void deleteAnnualCalendars(String calendarId)
			throws WorkflowStoreException;

	public List listParticipantCalendars(String calendarId,
			String participantId, String participantType) throws WfException;

	/**
	 * The array overload matches several participant ids of one type in a single call.
	 */
	public List listParticipantCalendars(String calendarId,
			String[] participantIds, String participantType) throws WfException;

	public void saveCalendarParticipant(String calendarId,
			String participantId, String participantType) throws WfException;

	public void updateParticipantCalendar(String id, String calendarId,
			String participantId, String participantType) throws WfException;

	public void deleteParticipantCalendar(String id) throws WfException;

	public void deleteParticipantCalendars(String calendarId)
			throws WorkflowStoreException;
}
