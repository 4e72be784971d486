/*
 * Creates CalendarManagerImpl through a bare Spring bean factory under the name calendarManager,
 * then checks the calendar it loads. One test uses the shipped calendar.xml. The other writes a
 * small XML file and reloads the manager from it with reInitCalendarManager.
 */
package com.pelletia.workflow.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelletia.workflow.util.Relativetime;

import java.io.File;
import java.io.FileOutputStream;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * The XML calendar manager, made as the settings' calendarManager bean, from the shipped
 * calendar.xml and from a file through reInitCalendarManager.
 */
public class CalendarManagerImplTest {

	private static long at(int month, int day, int hour, int minute) {
		return new GregorianCalendar(2023, month - 1, day, hour, minute).getTimeInMillis();
	}

	/**
	 * Each call makes a fresh factory, so each test gets its own manager with no other bean
	 * definitions.
	 */
	private static CalendarManager calendarManager() {
		DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
		factory.registerBeanDefinition("calendarManager", new RootBeanDefinition(CalendarManagerImpl.class));
		return (CalendarManager) factory.getBean("calendarManager");
	}

	@Test
	public void shippedCalendarSpansWeekendAndHoliday() {
		CalendarManager cm = calendarManager();
		BaseCalendar cal = (BaseCalendar) cm.getCalendar();
		assertTrue(cal instanceof AnnualCalendar);
		assertEquals("default", cal.getDescription());
		assertTrue(cm.getWeeklyCalendar() instanceof WeeklyCalendar);
		// The shipped calendar gives 8 working hours a day, and the end dates below rest on that
		// figure.
		assertEquals(8 * 3600000L, cal.getTotalWorkTimeOfDay());
		// Friday 28 April 2023 16:30 plus 1 working day and 1 hour: Saturday, Sunday and 1 May
		// are off, so Tuesday's 8 hours end at 17:30.
		assertEquals(at(5, 2, 17, 30),
				Relativetime.getEndDate(at(4, 28, 16, 30), new Relativetime("1.1.0.0"), true, cal).getTime());
		// Without the calendar a day is 24 hours.
		assertEquals(at(4, 29, 17, 30),
				Relativetime.getEndDate(at(4, 28, 16, 30), new Relativetime("1.1.0.0"), false, cal).getTime());
	}

	@Test
	public void reInitFromFile() throws Exception {
		File file = File.createTempFile("calendar", ".xml");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		// Defines one daily calendar named night whose only working window is 22:00 to 23:00.
		out.write(("<calendars><calendar><bean id=\"daily-calendar\" name=\"night\"/></calendar>"
				+ "<daily-calendar><split from=\"22:00:00\" to=\"23:00:00\"/></daily-calendar></calendars>")
				.getBytes("UTF-8"));
		out.close();
		CalendarManager cm = calendarManager();
		assertTrue(cm.reInitCalendarManager(file.getPath()));
		BaseCalendar cal = (BaseCalendar) cm.getCalendar();
		assertTrue(cal instanceof DailyCalendar);
		assertEquals("night", cal.getDescription());
		// 21:00 falls before the 22:00 window, so it is not working time.
		assertFalse(cal.isTimeIncluded(at(4, 29, 21, 0)));
		// From 12:00, the next working time begins at 22:00, and half an hour of it (1,800,000 ms)
		// ends at 22:30.
		assertEquals(at(4, 29, 22, 30), cal.getEndTimeByRelativelyTime(at(4, 29, 12, 0), 1800000L));
	}
}
