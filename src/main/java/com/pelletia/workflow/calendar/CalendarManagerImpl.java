/*
 * Loads a scheduling calendar from an XML document, found on the classpath or else at a file path,
 * and exposes it as a Quartz Calendar. Each private constructor runs init, which parses the
 * document with a reader that has external entities turned off. It then hands the document to
 * readTxElement(Document), which reads the first calendar bean and, by its id, calls one of three
 * build methods; these may call each other to build a base calendar. Built calendars stay in
 * per-type fields and the chosen one in calendar, so later getters see the last load. Three string
 * flags, set through setters, are read back as case-insensitive "true" checks.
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

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.quartz.Calendar;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.xml.sax.SAXException;

public class CalendarManagerImpl implements CalendarManager {

	private static final Log log = LogFactory
	.getLog("com.pelletia.workflow.core.calendar.CalendarManagerImpl");

	/**
	 * Type names are matched case-insensitively, both against a bean's id attribute and against a
	 * basecalendar attribute value.
	 */
	private static final String DAILYCALENDARTPE = "daily-calendar";

	private static final String WEEKLYCALENDARTPE = "weekly-calendar";

	private static final String ANNUALCALENDARTPE = "annual-calendar";

	/**
	 * The calendar chosen by the last readTxElement(Document) run, which is one of the per-type
	 * fields below. It is null when no document was read or the bean id matched no type.
	 */
	private Calendar calendar;

	/**
	 * Each per-type field holds the last object its build method made, including one built only to
	 * serve as another calendar's base.
	 */
	private Calendar dailyCalendar;

	private Calendar weeklyCalendar;

	private Calendar annualCalendar;

	/**
	 * These flag strings are set from outside and read back only through a case-insensitive
	 * comparison with "true", so null or any other text means false.
	 */
	private String useCalendarInStartJob;

	private String useCalendarInScheduleJob;

	private String updateCalendar;

	private static CalendarManagerImpl calendarManager;

	public String calculateEndTime(long startTimeInMills,
			String relativetimeString, WfWorkItem workItem) throws WfException {
		return "";
	}

	private CalendarManagerImpl() {
		this(null, null);
	}

	private CalendarManagerImpl(String calendarFile) {
		this(calendarFile, null);
	}

	/**
	 * Every constructor ends here: init loads the document first, and a non-empty description then
	 * replaces the bean name that readTxElement put on the calendar.
	 */
	private CalendarManagerImpl(String calendarFile, String descriptionAsName) {
		init(calendarFile);
		if (calendar != null && descriptionAsName != null
				&& descriptionAsName.length() > 0) {
			calendar.setDescription(descriptionAsName);
		}
	}

	public Calendar getCalendar() {
		return calendar;
	}

	/**
	 * The id is not used; every call returns the single active calendar.
	 */
	public Calendar getCalendar(String calendarId) {

		return getCalendar();
	}

	public Calendar getAnnualCalendar() {
		return annualCalendar;
	}

	public Calendar getWeeklyCalendar() {
		return weeklyCalendar;
	}

	public Calendar getDailyCalendar() {
		return dailyCalendar;
	}

	/**
	 * Each split element gives one from value and one to value, kept at the same index in the two
	 * lists so the arrays reach DailyCalendar as pairs. A missing attribute adds null at that
	 * index.
	 */
	private Calendar buildDailyCalendar(Document document) {
		log.info("buildDailyCalendar");
		List list = document.selectNodes("/calendars/daily-calendar/split");
		List fromList = new ArrayList();
		List toList = new ArrayList();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Element eElement = (Element) iter.next();
			fromList.add(eElement.attributeValue("from"));
			toList.add(eElement.attributeValue("to"));
		}
		// With no split elements the field is left unchanged, so the method returns the earlier
		// daily calendar, or null if none was built.
		if (fromList.size() > 0) {
			dailyCalendar = new DailyCalendar((String[]) fromList
					.toArray(new String[fromList.size()]), (String[]) toList
					.toArray(new String[toList.size()]));
		}

		return dailyCalendar;
	}

	private Calendar buildWeeklyCalendar(Document document) {
		log.info("buildWeeklyCalendar");
		String baseCalendarType = null;

		// The weekly-calendar element must carry a basecalendar attribute, since an empty result
		// makes next() throw NoSuchElementException. A value other than the daily or annual type
		// leaves the weekly calendar without a base.
		List list = document.selectNodes("/calendars/weekly-calendar/@basecalendar");
		Attribute attribute = (Attribute) list.iterator().next();
		baseCalendarType = attribute.getValue();

		Calendar baseCalendar = null;
		if (DAILYCALENDARTPE.equalsIgnoreCase(baseCalendarType)) {
			baseCalendar = buildDailyCalendar(document);
		} else if (ANNUALCALENDARTPE.equalsIgnoreCase(baseCalendarType)) {
			baseCalendar = buildAnnualCalendar(document);
		}

		list = document.selectNodes("/calendars/weekly-calendar/excluds/excluded");
		// The array is indexed by java.util.Calendar DAY_OF_WEEK values, Sunday 1 through Saturday
		// 7, so index 0 stays unused and the layout matches WeeklyCalendar. A day not listed stays
		// false and is therefore included; for example "Saturday" and "sunday" set indexes 7 and
		// 1.
		boolean[] excludeDays = new boolean[8];
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Element eElement = (Element) iter.next();
			String dayName = eElement.getTextTrim();
			if ("Sunday".equalsIgnoreCase(dayName)) {
				excludeDays[1] = true;
			} else if ("Monday".equalsIgnoreCase(dayName)) {
				excludeDays[2] = true;
			} else if ("Tuesday".equalsIgnoreCase(dayName)) {
				excludeDays[3] = true;
			} else if ("Wednesday".equalsIgnoreCase(dayName)) {
				excludeDays[4] = true;
			} else if ("Thursday".equalsIgnoreCase(dayName)) {
				excludeDays[5] = true;
			} else if ("Friday".equalsIgnoreCase(dayName)) {
				excludeDays[6] = true;
			} else if ("Saturday".equalsIgnoreCase(dayName)) {
				excludeDays[7] = true;
			} else {
				log.error("the defintion of the weekly-calendar is incorrect: "
						+ dayName);
			}
		}
		weeklyCalendar = new WeeklyCalendar();
		((WeeklyCalendar) weeklyCalendar).setDaysExcluded(excludeDays);
		if (baseCalendar != null)
			weeklyCalendar.setBaseCalendar(baseCalendar);
		return weeklyCalendar;
	}

	private Calendar buildAnnualCalendar(Document document) {
		log.info("buildAnnualCalendar");
		String baseCalendarType = null;

		// As with the weekly calendar, the basecalendar attribute is required here.
		List list = document.selectNodes("/calendars/annual-calendar/@basecalendar");
		Attribute attribute = (Attribute) list.iterator().next();
		baseCalendarType = attribute.getValue();

		Calendar baseCalendar = null;
		if (DAILYCALENDARTPE.equalsIgnoreCase(baseCalendarType)) {
			baseCalendar = buildDailyCalendar(document);
		} else if (WEEKLYCALENDARTPE.equalsIgnoreCase(baseCalendarType)) {
			baseCalendar = buildWeeklyCalendar(document);
		}

		// Each excluded entry is a month.day string parsed by fillCalendar; entries it rejects are
		// logged and then dropped.
		list = document.selectNodes("/calendars/annual-calendar/excluds/excluded");
		ArrayList exDaysList = new ArrayList();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Element eElement = (Element) iter.next();
			String dayName = eElement.getTextTrim();
			java.util.Calendar dayCal = fillCalendar(dayName);
			if (dayCal != null) {
				exDaysList.add(dayCal);
			}
		}
		annualCalendar = new AnnualCalendar();
		((AnnualCalendar) annualCalendar).setDaysExcluded(exDaysList);
		if (baseCalendar != null)
			annualCalendar.setBaseCalendar(baseCalendar);

		list = document.selectNodes("/calendars/annual-calendar/includs/included");
		ArrayList includDaysList = new ArrayList();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Element eElement = (Element) iter.next();
			String dayName = eElement.getTextTrim();
			java.util.Calendar dayCal = fillCalendar(dayName);
			if (dayCal != null) {
				includDaysList.add(dayCal);
			}
		}
		// The returned calendar receives each list only when that list is non-empty, and the base
		// calendar only when one was built.
		annualCalendar = new AnnualCalendar();
		if (exDaysList.size() > 0)
			((AnnualCalendar) annualCalendar).setDaysExcluded(exDaysList);
		if (includDaysList.size() > 0)
			((AnnualCalendar) annualCalendar).setDaysIncluded(includDaysList);
		if (baseCalendar != null)
			annualCalendar.setBaseCalendar(baseCalendar);

		return annualCalendar;
	}

	/**
	 * Turns a month.day string into a java.util.Calendar: "12.25" splits into "12" and "25",
	 * giving month 11 (zero-based) and day 25. The year and time of day come from the current
	 * moment returned by getInstance. A string without a dot, a non-numeric part, a month outside
	 * 1 to 12 or a day outside 0 to 31 is logged and yields null.
	 */
	private java.util.Calendar fillCalendar(String dayString) {
		if (dayString != null && dayString.indexOf('.') < 0) {
			log
					.error("the defintion of the annual-calendar is incorrect: "
							+ dayString);
			return null;
		}
		String[] parts = dayString.split("\\.");
		java.util.Calendar date = java.util.Calendar.getInstance();
		// A string such as "5." splits into one part, because split drops trailing empty strings,
		// so the current date is returned unchanged.
		if (parts.length > 1) {
			int month = 0;
			int day = 0;
			try {
				month = Integer.parseInt(parts[0]) - 1;
				day = Integer.parseInt(parts[1]);
			} catch (Exception e) {
				log
						.error("the defintion of the annual-calendar is incorrect: "
								+ dayString);
				return null;
			}

			if (month < 0 || month > 11 || day < 0 || day > 31) {
				log
						.error("the defintion of the annual-calendar is incorrect: "
								+ dayString);
				return null;
			}

			date.set(java.util.Calendar.MONTH, month);
			date.set(java.util.Calendar.DAY_OF_MONTH, day);
		}
		return date;
	}

	/**
	 * A classpath resource of the given name is tried first, with "calendar.xml" used for a null
	 * or blank name. Only when opening it throws IOException is the name read as a file path. If
	 * neither exists, nothing is parsed and calendar stays null.
	 */
	private synchronized void init(String calendarFile) {
		// Once the static instance field is set, a later construction loads nothing.
		if (calendarManager != null)
			return;
		if (calendarFile == null || calendarFile.trim().length() < 1)
			calendarFile = "calendar.xml";
		Resource resource = new ClassPathResource(calendarFile);
		InputStream inputStream;
		try {
			inputStream = resource.getInputStream();
			if (inputStream != null) {
				readTxElement(inputStream);
			}
		} catch (IOException e1) {
			File file = new File(calendarFile);
			if (file.exists()) {
				readTxElement(file);
			}
		}
	}

	/**
	 * Creates a reader that does not resolve external entities or DTDs.
	 */
	private SAXReader createSaxReader() {
		SAXReader saxReader = new SAXReader();
		try {
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			log.warn("Could not disable external entities for the calendar.xml reader: " + e);
		}
		return saxReader;
	}

	/**
	 * Parse failures are logged and rethrown as WfException. Since no throws clause is declared,
	 * WfException is unchecked and reaches whoever started the load.
	 */
	private void readTxElement(File file) {
		log.info("read the calendar.xml files: " + file.getPath());
		if (file == null) {
			return;
		}
		SAXReader saxReader = createSaxReader();
		Document document = null;
		try {
			document = saxReader.read(file);
		} catch (DocumentException e) {
			e.printStackTrace();
			log.error("Errors founded when reading the calendar.xml files: "
					+ file.getPath() + "." + e);
			throw new WfException(e);
		}
		readTxElement(document);
	}

	private void readTxElement(InputStream inputStream) {
		log.info("read the calendar.xml files from inputStream");
		if (inputStream == null) {
			return;
		}
		SAXReader saxReader = createSaxReader();
		Document document = null;
		try {
			document = saxReader.read(inputStream);
		} catch (DocumentException e) {
			log
					.error("Errors founded when reading the calendar.xml files from inputStream "
							+ e);
			throw new WfException(e);
		}
		readTxElement(document);
	}

	/**
	 * Only the first /calendars/calendar/bean element counts. Its id picks which build method runs
	 * and which result becomes the active calendar, and its name becomes that calendar's
	 * description. With no bean element, next() throws NoSuchElementException; an id matching no
	 * type leaves calendar as it was.
	 */
	private void readTxElement(Document document) {
		List list = document.selectNodes("/calendars/calendar/bean");
		Element element = (Element) list.iterator().next();
		String name = element.attributeValue("name");
		String calendarType = element.attributeValue("id");
		if (ANNUALCALENDARTPE.equalsIgnoreCase(calendarType)) {
			buildAnnualCalendar(document);
			calendar = annualCalendar;
		} else if (WEEKLYCALENDARTPE.equalsIgnoreCase(calendarType)) {
			buildWeeklyCalendar(document);
			calendar = weeklyCalendar;
		} else if (DAILYCALENDARTPE.equalsIgnoreCase(calendarType)) {
			buildDailyCalendar(document);
			calendar = dailyCalendar;
			calendarType = "";
		}
		if (calendar != null) {
			calendar.setDescription(name);
		}

	}

	public boolean useCalendarInSchedule() {
		return "true".equalsIgnoreCase(useCalendarInScheduleJob);
	}

	public void setUseCalendarInScheduleJob(String useCalendarInScheduleJob) {
		this.useCalendarInScheduleJob = useCalendarInScheduleJob;
	}

	public boolean useCalendarInStart() {
		return "true".equalsIgnoreCase(useCalendarInStartJob);
	}

	public void setUseCalendarInStartJob(String useCalendarInStartJob) {
		this.useCalendarInStartJob = useCalendarInStartJob;
	}

	/**
	 * Repeats the load done by init, but without its static-instance check and without its lock,
	 * rebuilding into the same fields. A type that is not rebuilt keeps its earlier object. Parse
	 * errors propagate as WfException; otherwise the result is always true.
	 */
	public boolean reInitCalendarManager(String calendarFile) {
		if (calendarFile == null || calendarFile.trim().length() < 1)
			calendarFile = "calendar.xml";
		Resource resource = new ClassPathResource(calendarFile);
		InputStream inputStream;
		try {
			inputStream = resource.getInputStream();
			if (inputStream != null) {
				readTxElement(inputStream);
			}
		} catch (IOException e1) {
			File file = new File(calendarFile);
			if (file.exists()) {
				readTxElement(file);
			}
		}
		return true;
	}

	public void saveDailyCalendar(String calendarId, String beginTime,
			String endTime, String startDate, String endDate)
			throws WfException {
	}

	public void deleteAnnualCalendar(String id) throws WfException {
	}

	public void deleteAnnualCalendars(String calendarId)
			throws WorkflowStoreException {
	}

	public void deleteCalendar(String id) throws WorkflowStoreException {
	}

	public void deleteDailyCalendar(String id) throws WfException {
	}

	public void deleteDailyCalendars(String calendarId)
			throws WorkflowStoreException {
	}

	public void deleteParticipantCalendar(String id) throws WfException {
	}

	public void deleteParticipantCalendars(String calendarId)
			throws WorkflowStoreException {
	}

	public void deleteWeeklyCalendar(String id) throws WfException {
	}

	public void deleteWeeklyCalendars(String calendarId)
			throws WorkflowStoreException {
	}

	public List listAnnualCalendars(String calendarId) throws WfException {
		return null;
	}

	public List listCalendars(String name, boolean isDefault)
			throws WfException {
		return null;
	}

	public List listCalendars(WfFilter filter) throws WfException {
		return null;
	}

	public List listDailyCalendars(String calendarId) throws WfException {
		return null;
	}

	public List listParticipantCalendars(String calendarId,
			String participantId, String participantType) throws WfException {
		return null;
	}

	public List listParticipantCalendars(String calendarId,
			String[] participantIds, String participantType) throws WfException {
		return null;
	}

	public List listWeeklyCalendars(String calendarId) throws WfException {
		return null;
	}

	public WfCalendar loadCalendar(String id) throws WfException {
		return null;
	}

	public void saveAnnualCalendar(String calendarId, String date, String type)
			throws WfException {
	}

	public String saveCalendar(String name, boolean isDefault,
			String description) throws WorkflowStoreException {
		return "";
	}

	public void saveCalendarParticipant(String calendarId,
			String participantId, String participantType) throws WfException {
	}

	public void saveWeeklyCalendar(String calendarId, String week)
			throws WfException {
	}

	public void updateAnnualCalendar(String id, String calendarId, String date,
			String type) throws WfException {
	}

	public void updateCalendar(String id, String name, boolean isDefault,
			String description) throws WorkflowStoreException {
	}

	public void updateDailyCalendar(String id, String calendarId,
			String beginTime, String endTime, String startDate, String endDate)
			throws WfException {
	}

	public void updateParticipantCalendar(String id, String calendarId,
			String participantId, String participantType) throws WfException {
	}

	public void updateWeeklyCalendar(String id, String calendarId, String week)
			throws WfException {
	}

	public WfAnnualCalendar getAnnualCalendar(String id) throws WfException {
		return null;
	}

	public WfDailyCalendar getDailyCalendar(String id) throws WfException {
		return null;
	}

	public WfWeeklyCalendar getWeeklyCalendar(String id) throws WfException {
		return null;
	}

	/**
	 * Case-insensitive "true" check of the flag set through setUpdateCalendar.
	 */
	public boolean updateCalendar() {
		return "true".equalsIgnoreCase(updateCalendar);
	}

	public void setUpdateCalendar(String updateCalendar) {
		this.updateCalendar = updateCalendar;
	}

}
