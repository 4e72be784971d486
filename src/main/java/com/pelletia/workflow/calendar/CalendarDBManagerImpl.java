/*
 * Stores workflow calendars, their daily, weekly and annual entries and their participant links
 * through the entity manager that WorkflowManagerFactory supplies. It also assembles one stored
 * calendar into a chained scheduler Calendar object. Reads convert entity rows to Wf* API objects
 * through WorkflowHelper. Writes build a fresh entity from string arguments, stamp the current
 * time and pass it to the entity manager. The save, update and delete methods for daily, weekly
 * and annual entries finish with updateCalendarInScheduler, which rebuilds the calendar through
 * initCalendar and pushes it to the workflow scheduler only when the updateCalendar flag reads
 * "true". The built calendar nests annual over weekly over daily, and the getDailyCalendar,
 * getWeeklyCalendar and getAnnualCalendar overloads that take a Calendar walk that nesting back
 * down.
 */
package com.pelletia.workflow.calendar;

import com.pelletia.workflow.api.WfAnnualCalendar;
import com.pelletia.workflow.api.WfCalendar;
import com.pelletia.workflow.api.WfDailyCalendar;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfWeeklyCalendar;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.api.query.entity.CalendarEntity;
import com.pelletia.workflow.core.WorkflowHelper;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.instance.CalendarParticipant;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.datastore.db.entity.AnnualCalendarEntity;
import com.pelletia.workflow.datastore.db.entity.CalendarParticipantEntity;
import com.pelletia.workflow.datastore.db.entity.DailyCalendarEntity;
import com.pelletia.workflow.datastore.db.entity.WeeklyCalendarEntity;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.TimeAndStr;
import com.pelletia.workflow.util.TimeUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.quartz.Calendar;

/**
 * Holds three string switches that are read case-insensitively as "true". Any other value reads as
 * false, including the null that the two use-calendar fields start with. Apart from these flags
 * there is no instance state, and initCalendar is the only synchronized method.
 */
public class CalendarDBManagerImpl implements CalendarManager

{
    private static final Logger logger = Logger.getLogger("com.pelletia.workflow.core.calendar.CalendarDBManagerImpl");
    /* 是否在流程启动时段使用日历 */
    private String useCalendarInStartJob;
    /* 是否在调度超时任务时段使用日历，缺省值为false */
    private String useCalendarInScheduleJob;
    /** 是否在增加，修改日历条目时同时更新调度器中的日历，缺省值为false，即一般情况下运行时对日历的修改是不生效的，除非明确执行了更新调度器中日历的操作，这个主要是考虑运行过程中大量的超时任务定时扫描需要效率 */
    private String updateCalendar = "false";

    /**
     * 计算结束时间 功能描述：当前实现总是返回空字符串
     * 
     * @throws
     */
    public String calculateEndTime(long startTimeInMills, String relativetimeString, WfWorkItem item)
            throws WfException
    {
        // Ignores all three arguments, so callers always get an empty string and never null.
        return "";
    }

    /**
     * 获取默认日历 功能描述：没有传入日历id，返回默认日历
     * 
     * @return Calendar
     * @throws
     */
    public Calendar getCalendar()
    {
        // Passes null so initCalendar takes its default-calendar branch. That branch throws
        // WfInvalidParameterException when no calendar is flagged default; otherwise it uses the
        // first default calendar that listCalendars returns.
        return initCalendar(null);
    }

    /**
     * 获取日历 功能描述：根据传入的calendarId，获得日历
     * 
     * @param calendarId --日历的ID号
     * @return Calendar 日历
     * @throws
     */

    public Calendar getCalendar(String calendarId)
    {
        // A null or empty id behaves like getCalendar(). An id with no stored record falls back to
        // the first default calendar. If there is no default either, the result is null rather
        // than an exception.
        return initCalendar(calendarId);
    }

    /**
     * Leaves the three flags at their initial values; only the setters change them afterwards.
     */
    public CalendarDBManagerImpl()
    {

    }

    public CalendarDBManagerImpl(String calendarId)
    {
        // The built calendar is discarded. The call still reads the stored rows, and for a null or
        // empty id it throws when no default calendar exists, so construction can fail.
        initCalendar(calendarId);
    }

    /**
     * 初始日历
     *
     * @param calendarId
     * @return Calendar
     * @throws
     */
    private synchronized Calendar initCalendar(String calendarId)
    {
        // Synchronized on this instance, so rebuilds triggered from several entry writes through
        // updateCalendarInScheduler run one at a time on the same manager.
        WfCalendar wfc = null;
        //如果为空日历id传入，则初始化缺省日历，若有多个缺省日历，则取第一个日历
        if (calendarId == null || "".equals(calendarId))
        {
            //获取默认的日历参数
            List list = listCalendars(null, true);
            // An empty id requires a default calendar: with none stored, the build fails with an
            // exception instead of returning null, unlike the explicit-id branch below.
            if (list.size() == 0)
            {
                String message = logger.generateLocaleString(new String[]{"WorkflowSchedulerImpl",
                        "WfInvalidParameterException", "Error.WorkflowSchedulerImpl.noDefaultCalendar"});
                logger.error(message);
                throw new WfInvalidParameterException(message);
            }

            // When several calendars carry the default flag, the first in the order listCalendars
            // returns is used.
            wfc = (WfCalendar) list.get(0);

        }
        else
        {//若有日历id传入，初始该日历
            //获取日历参数
            wfc = loadCalendar(calendarId);
            //若日历为空，则初始缺省日历
            if (wfc.getId() == null)
            {
                List list = listCalendars(null, true);
                // Cleared so that when no default exists either, the method returns null below
                // instead of building from a calendar that has no id.
                wfc = null;
                if (list.size() > 0)
                {
                    wfc = (WfCalendar) list.get(0);
                }
            }
        }
        if (wfc == null)
        {
            // Reached when an explicit id has no stored record and no default calendar exists.
            return null;
        }

        Calendar calendar = null;

        // Each part is built only when its entry list is non-empty, and stays null otherwise. The
        // list-size checks, not these variables, decide the chaining and the returned part further
        // down.
        Calendar dayC = null, weekC = null, yearC = null;
        //获取日历下所有的日历条目
        List dayList = listDailyCalendars(wfc.getId().toString());

        if (dayList != null && dayList.size() > 0)
        {
            List<String> fromList = new ArrayList<String>();
            List<String> toList = new ArrayList<String>();

            // Every entry is judged against this one timestamp taken at build time. An entry whose
            // validity starts after this moment is left out until the calendar is rebuilt, and an
            // entry that expires later stays in the built object.
            Timestamp curTimestamp = TimeUtil.getCurrentTimeStamp();
            for (int j = 0; j < dayList.size(); j++)
            {
                WfDailyCalendar cday = (WfDailyCalendar) dayList.get(j);

                // Validity dates are read at day precision through TimeAndStr. isValid treats a
                // null Date as an open bound on that side.
                Date start = TimeAndStr.StringToDateOnlyDay(cday.getValidityStartDate());
                Date end = TimeAndStr.StringToDateOnlyDay(cday.getValidityEndDate());
                if (!isValid(curTimestamp, start, end))
                    continue;

                // Begin and end times are trimmed and kept paired by position, so fromTime[i] and
                // toTime[i] together describe one window. They follow the order in which
                // listDailyCalendars returns the entries.
                fromList.add(cday.getBeginTime().trim());
                toList.add(cday.getEndTime().trim());
            }

            //初始缺省的日历条目
            if (fromList.size() == 0)
            {
                // This applies when daily entries exist but none is valid right now. Example: two
                // entries that have both passed their end date still yield a DailyCalendar with
                // this single window. With no daily entries at all, no DailyCalendar is built.
                fromList.add("00:00:00");
                toList.add("23:59:59");
            }

            String[] fromTime = new String[fromList.size()];
            String[] toTime = new String[toList.size()];
            // The arrays are presized to the list length, so toArray fills them in place;
            // assigning the result back changes nothing.
            fromTime = fromList.toArray(fromTime);
            toTime = toList.toArray(toTime);
            //在quartz框架中，日历有不同种类，日历按天，日历按周，日历按年，都实现了Calendar接口，along framework
            //自定义的CalendarManager接口也对Calendar进行封装，对其创建和更新等。
            dayC = new DailyCalendar(fromTime, toTime);

        }
        // Weekly rows are read whether or not daily rows exist. Without daily rows, the weekly
        // part gets no base calendar.
        List weekList = listWeeklyCalendars(wfc.getId().toString());
        if (weekList != null && weekList.size() > 0)
        {
            weekC = new WeeklyCalendar();
            // Eight slots so that indices 1 to 7 match java.util.Calendar DAY_OF_WEEK values, from
            // SUNDAY = 1 to SATURDAY = 7. Slot 0 is never set. Stored week "1" therefore sets slot
            // 2, "7" sets slot 1, and listed days are marked true in the array passed to
            // setDaysExcluded.
            boolean[] excludes = new boolean[8];
            for (int i = 0; i < weekList.size(); i++)
            {
                WfWeeklyCalendar cweek = (WfWeeklyCalendar) weekList.get(i);
                // A null or unrecognised value such as "0" or "Mon" fails every comparison. It is
                // only logged, and the remaining entries still apply.
                String week = cweek.getWeek();
                // 星期一到星期六对应"1"到"6"，星期日对应"7"
                if ("1".equalsIgnoreCase(week))
                {
                    excludes[2] = true;

                }
                else if ("2".equalsIgnoreCase(week))
                {

                    excludes[3] = true;

                }
                else if ("3".equalsIgnoreCase(week))
                {

                    excludes[4] = true;

                }
                else if ("4".equalsIgnoreCase(week))
                {

                    excludes[5] = true;
                }
                else if ("5".equalsIgnoreCase(week))
                {

                    excludes[6] = true;

                }
                else if ("6".equalsIgnoreCase(week))
                {

                    excludes[7] = true;

                }
                else if ("7".equalsIgnoreCase(week))
                {

                    excludes[1] = true;
                }
                else
                {
                    logger.error("the defintion of the weekly-calendar is incorrect: " + week);
                }
            }

            ((WeeklyCalendar) weekC).setDaysExcluded(excludes);
            //如果有每天的日历条目，则在周日历上设置基本日历为每天的日历
            if (dayList != null && dayList.size() > 0)
                ((WeeklyCalendar) weekC).setBaseCalendar(dayC);

        }

        List yearList = listAnnualCalendars(wfc.getId().toString());
        if (yearList != null && yearList.size() > 0)
        {
            yearC = new AnnualCalendar();
            // Entries are split by an exact, case-sensitive type of "exclude" or "include". Rows
            // of any other type, and dates that fillCalendar rejects, are dropped without
            // affecting the others.
            ArrayList<java.util.Calendar> cays_excluded = new ArrayList<java.util.Calendar>();
            ArrayList<java.util.Calendar> cays_included = new ArrayList<java.util.Calendar>();
            for (int i = 0; i < yearList.size(); i++)
            {
                WfAnnualCalendar cyear = (WfAnnualCalendar) yearList.get(i);
                java.util.Calendar cc = null;
                // fillCalendar returns null for a malformed MMDD string, which skips the row.
                // Otherwise it returns a calendar set to that month and day.
                if ((cc = fillCalendar(cyear.getDate())) != null)
                {
                    if (cyear.getType().equals("exclude"))
                    {
                        cays_excluded.add(cc);
                    }
                    else if (cyear.getType().equals("include"))
                    {
                        cays_included.add(cc);
                    }
                }
            }

            // Each setter is called only for a non-empty list, so a side with no valid rows is
            // left as a new AnnualCalendar starts.
            if (cays_excluded.size() > 0)
                ((AnnualCalendar) yearC).setDaysExcluded(cays_excluded);

            if (cays_included.size() > 0)
                ((AnnualCalendar) yearC).setDaysIncluded(cays_included);

            // Annual sits on top. Its base is the weekly part when weekly rows exist, and that
            // part already holds the daily part; otherwise its base is the daily part. With all
            // three kinds the nesting is annual, then weekly, then daily.
            if (weekList != null && weekList.size() > 0)
            {
                ((AnnualCalendar) yearC).setBaseCalendar(weekC);
            }
            else if (dayList != null && dayList.size() > 0)
            {
                ((AnnualCalendar) yearC).setBaseCalendar(dayC);
            }
        }

        // Returns the outermost built part: annual if any annual rows exist, else weekly, else
        // daily, and null when there are no entries at all. Example: weekly and daily rows with no
        // annual rows give the WeeklyCalendar whose base is the DailyCalendar. Annual rows that
        // were all dropped still make an AnnualCalendar with no days set the outermost part.
        if (yearList != null && yearList.size() > 0)
        {
            calendar = yearC;
        }
        else if (weekList != null && weekList.size() > 0)
        {
            calendar = weekC;
        }
        else if (dayList != null && dayList.size() > 0)
        {
            calendar = dayC;
        }
        if (calendar != null)
        {
            // The stored calendar id is written into the description, so the built object carries
            // the id of the calendar it came from.
            calendar.setDescription(wfc.getId().toString());
        }
        return calendar;
    }

    /**
     * 判断日历条目是否有效
     * 
     * @param curTimestamp 当前时间
     * @param start 日历开始时间
     * @param end 日历结束时间
     * @return boolean true--有效;false--无效
     * @throws
     */
    private boolean isValid(Timestamp curTimestamp, Date start, Date end)
    {

        // Both checks compare against the full current timestamp. A start date after now, or an
        // end date before now, rejects the entry. Example: a start two days ahead gives false,
        // while a null start and null end give true.
        if (start != null && start.after(curTimestamp))
        {//当前时间早于日历开始时间，表示未生效
            return false;
        }
        if (end != null && end.before(curTimestamp))
        {//当前时间晚于日历结束时间，表示已经过期失效
            return false;
        }

        return true;
    }

    /**
     * Not implemented
     * 
     * @return boolean
     * @throws
     */
    public boolean reInitCalendarManager(String calendarId)
    {
        // Always reports false and changes no state.
        return false;
    }

    /**
     * 是否在调度超时任务时使用日历
     * 
     * @return boolean
     * @throws
     */
    public boolean useCalendarInSchedule()
    {
        // Case-insensitive, so "TRUE" and "True" enable it, while null, "yes" or "1" read as
        // false.
        return "true".equalsIgnoreCase(useCalendarInScheduleJob);
    }

    /**
     * 设置是否在调度超时任务时使用日历
     * 
     * @throws
     */
    public void setUseCalendarInScheduleJob(String useCalendarInScheduleJob)
    {
        this.useCalendarInScheduleJob = useCalendarInScheduleJob;
    }

    /**
     * 是否在流程启动时使用日历
     * 
     * @return boolean
     * @throws
     */
    public boolean useCalendarInStart()
    {
        // Same parsing as useCalendarInSchedule: only a case-insensitive "true" enables it, and
        // the initial null reads as false.
        return "true".equalsIgnoreCase(useCalendarInStartJob);
    }

    /**
     * 设置是否在流程启动时使用日历
     * 
     * @throws
     */
    public void setUseCalendarInStartJob(String useCalendarInStartJob)
    {
        this.useCalendarInStartJob = useCalendarInStartJob;
    }

    /**
     * 组装日期
     * 
     * @param strForm 月日如1231表示12月31日
     * @return Calendar
     * @throws
     */
    private java.util.Calendar fillCalendar(String strForm) 
    {
        // Exactly four characters in MMDD form are required. Inputs such as "115" or "01155" are
        // logged and return null, which makes initCalendar skip the row.
        if (strForm == null || strForm.length() != 4)
        {
            logger.error("the defintion of the annual-calendar is incorrect: " + strForm);
            return null;
        }

        // getInstance starts from the current date and time in the default time zone. The year,
        // hour and smaller fields keep the values of the moment of the call; only month and day
        // are overwritten.
        java.util.Calendar cc = java.util.Calendar.getInstance();
        int month = 0, day = 0;
        try
        {
            // The month is stored zero-based, as java.util.Calendar expects: "1231" gives month 11
            // and day 31, and "0115" gives month 0 and day 15. A non-numeric part such as "12ab"
            // throws NumberFormatException, which the catch turns into a logged null.
            month = Integer.parseInt(strForm.substring(0, 2)) - 1;
            day = Integer.parseInt(strForm.substring(2, 4));
        }
        catch (Exception e)
        {
            logger.error("the defintion of the annual-calendar is incorrect: " + strForm);
            return null;
        }

        // Range check after parsing. Example: "1301" parses to month 12, which is out of range,
        // and "0132" parses to day 32; both are logged and return null.
        if (month < 0 || month > 11 || day < 0 || day > 31)
        {
            logger.error("the defintion of the annual-calendar is incorrect: " + strForm);
            return null;
        }

        cc.set(java.util.Calendar.MONTH, month);
        cc.set(java.util.Calendar.DAY_OF_MONTH, day);
        return cc;
    }

    /**
     * 查询日历列表 功能描述：获取引擎中定义的日历的列表
     * 
     * @param name --日历名称
     * @param isDefault --是否为默认日历
     * @return List
     * @throws
     */

    public List listCalendars(String name, boolean isDefault) throws WfException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.listCalendar",
                "name", "$V" + name, "isDefault", "$V" + isDefault});
        WfFilter filter = null;
        // A null name means no filter, so every stored calendar is fetched and then narrowed only
        // by the default flag.
        if (name != null)
        {
            filter = new WfFilter(CalendarEntity.CalendarName, "=", name);
        }

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        List list = workflowEntityManager.listCalendars(filter);
        List relist = new ArrayList();

        // A null result from the entity manager yields an empty list, so callers such as
        // initCalendar can call size() without a null check.
        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                com.pelletia.workflow.core.instance.Calendar cl = (com.pelletia.workflow.core.instance.Calendar) list.get(i);
                // Keeps only rows whose default flag equals the argument, so isDefault=false
                // returns the non-default calendars rather than all of them.
                if (isDefault == cl.getIsDefault())
                {

                    relist.add(WorkflowHelper.fromCalendar(cl));

                }

            }
            return relist;
        }

        return relist;
    }

    /**
     * 查询日历列表 功能描述：获取引擎中定义的日历的列表
     * 
     * @param filter 过滤条件
     * @return List 日历列表
     * @throws
     * @depricated
     */
    public List listCalendars(WfFilter filter) throws WfException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.listCalendar"});

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        List list = workflowEntityManager.listCalendars(filter);

        // No default-flag narrowing here. The whole filtered result is converted by
        // WorkflowHelper.fromCalendars.
        return WorkflowHelper.fromCalendars(list);
    }

    /**
     * 获取日历 功能描述：根据传入的日历ID，获得日历
     * 
     * @param id --日历ID号
     * @return WfCalendar
     * @throws
     */
    public WfCalendar loadCalendar(String id) throws WfException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.loadCalendar",
                "id", "$V" + id});

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        com.pelletia.workflow.core.instance.Calendar cl = workflowEntityManager.loadCalendar(id);
        // An id with no record gives an empty calendar (null id), which initCalendar treats as
        // "not found".
        WfCalendar wfc = WorkflowHelper.fromCalendar(cl);

        return wfc;
    }

    /**
     * 增加日历 功能描述：在引擎中增加日历
     * 
     * @param calendarName --日历的名称
     * @param isDefault --是否为默认日历
     * @param description 描述
     * @return 日历id
     * @throws
     */
    public String saveCalendar(String calendarName, boolean isDefault, String description) throws WorkflowStoreException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.saveCalendar",
                "name", "$V" + calendarName});

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

        // Every calendar is fetched, but the list is only examined when the new calendar is meant
        // to be the default.
        List list = workflowEntityManager.listCalendars(null);

        if (isDefault)
        {
            if (list != null && list.size() > 0)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    com.pelletia.workflow.core.instance.Calendar cl = (com.pelletia.workflow.core.instance.Calendar) list.get(i);

                    // Any existing default blocks saving another one, so this path never adds a
                    // second default. To move the default, first clear the flag on the old
                    // calendar through updateCalendar, which skips this check for isDefault=false.
                    if (cl.getIsDefault())
                    {
                        String message = logger.generateLocaleString(new String[]{"CalendarDBManagerImpl",
                                "WfInvalidParameterException", "Error.CalendarDBManagerImpl.validateParam.addCalendar",});
                        logger.error(message);
                        throw new WfInvalidParameterException(message);
                    }
                }
            }
        }

        com.pelletia.workflow.core.instance.Calendar calendar;
        // A new entity with no id. The id comes back from the entity manager's saveCalendar and
        // becomes this method's result.
        calendar = new com.pelletia.workflow.datastore.db.entity.CalendarEntity();

        calendar.setName(calendarName);
        calendar.setIsDefault(isDefault);
        calendar.setDescription(description);
        calendar.setUpdateTime(TimeUtil.getCurrentTimeStamp());

        String id = workflowEntityManager.saveCalendar(calendar);

        logger.debug(new String[]{"CalendarDBManagerImpl.saveCalendar.success",
                "name", "$V" + calendarName});
        return id;
    }

    /**
     * 更新日历 功能描述：更新日历信息
     * 
     * @param id --日历ID
     * @param name --日历名称
     * @param isDefault --是否为默认日历
     * @param description 描述
     * @return
     * @throws
     */
    public void updateCalendar(String id, String name, boolean isDefault, String description) throws WorkflowStoreException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.updateCalendar",
                "id", "$V" + id, "name", "$V" + name});

        WfFilter filter;
        // The "!=" filter leaves out the calendar being updated. Re-saving the current default
        // with isDefault=true therefore passes, while a different calendar that is already default
        // blocks it.
        filter = new WfFilter(CalendarEntity.CalendarId, "!=", id);

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        List list = workflowEntityManager.listCalendars(filter);

        if (isDefault && list != null && list.size() > 0)
        {
            for (int i = 0; i < list.size(); i++)
            {
                com.pelletia.workflow.core.instance.Calendar cl = (com.pelletia.workflow.core.instance.Calendar) list.get(i);

                if (cl.getIsDefault())
                {
                    String message = logger.generateLocaleString(new String[]{"CalendarDBManagerImpl",
                            "WfInvalidParameterException", "Error.CalendarDBManagerImpl.validateParam.addCalendar",});
                    logger.error(message);
                    throw new WfInvalidParameterException(message);
                }
            }
        }
        com.pelletia.workflow.core.instance.Calendar calendar;
        calendar = new com.pelletia.workflow.datastore.db.entity.CalendarEntity();
        // The id must be numeric, or Long.parseLong throws NumberFormatException before the update
        // is written.
        calendar.setId(Long.parseLong(id));
        calendar.setName(name);
        calendar.setIsDefault(isDefault);
        calendar.setDescription(description);
        calendar.setUpdateTime(TimeUtil.getCurrentTimeStamp());

		// The entity is built only from the arguments, not from the stored row, so the caller
		// supplies every field, including the default flag and description.
		workflowEntityManager.updateCalendar(calendar);

        logger.debug(new String[]{"CalendarDBManagerImpl.updateCalendar.success",
                "id", "$V" + id, "name", "$V" + name, "isDefault"});
    }

    /**
     * 删除日历 功能描述：删除日历信息
     * 
     * @param id --日历ID
     * @return
     * @throws
     */
    public void deleteCalendar(String id) throws WorkflowStoreException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.deleteCalendar",
                "id", "$V" + id});
        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

        // The stored row is loaded to read its default flag, and a default calendar cannot be
        // deleted. Its stored id is then used for the child deletions.
        com.pelletia.workflow.core.instance.Calendar cl = workflowEntityManager.loadCalendar(id);
        if (cl.getIsDefault())
        {
            String message = logger.generateLocaleString(new String[]{"CalendarDBManagerImpl",
                    "WfInvalidParameterException", "Error.CalendarDBManagerImpl.validateParam.deleteCalendar",});
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        // Child rows are removed before the calendar row itself, daily, weekly and annual in turn,
        // so no entry row outlives its calendar.
        String calendarId=cl.getId().toString();
 
        workflowEntityManager.deleteDailyCalendars(calendarId);
        workflowEntityManager.deleteWeeklyCalendars(calendarId);
        workflowEntityManager.deleteAnnualCalendars(calendarId);
        // Unlike the entry-level deletions, this path does not call updateCalendarInScheduler.
        workflowEntityManager.deleteCalendar(id);

        logger.debug(new String[]{"CalendarDBManagerImpl.deleteCalendar.success",
                "id", "$V" + id});
    }

    /**
     * 删除日历条目 功能描述：根据传入的日历id删除该日历下的所有日历条目
     * 
     * @return
     * @throws
     */
    public void deleteDailyCalendars(String calendarId) throws WorkflowStoreException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.deleteDailyCalendars", "calendarId", "$V" + calendarId});
        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        workflowEntityManager.deleteDailyCalendars(calendarId);

        // The refresh runs after the rows are gone, so the rebuilt calendar has no daily part, and
        // a weekly or annual part built from it has no daily base.
        updateCalendarInScheduler(calendarId);

        logger.debug(new String[]{"CalendarDBManagerImpl.deleteDailyCalendars.success", "calendarId", "$V" + calendarId});
    }

    /**
     * 删除每周的日历条目 功能描述：根据传入的日历id删除该日历下的所有每周的日历条目
     * 
     * @return
     * @throws
     */
    public void deleteWeeklyCalendars(String calendarId) throws WorkflowStoreException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.deleteWeeklyCalendars", "calendarId", "$V" + calendarId});

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        workflowEntityManager.deleteWeeklyCalendars(calendarId);

        // Refresh after the deletion, so a rebuilt calendar with remaining annual rows gets the
        // daily part as its base directly.
        updateCalendarInScheduler(calendarId);

        logger.debug(new String[]{"CalendarDBManagerImpl.deleteWeeklyCalendars.success", "calendarId", "$V" + calendarId});
    }

    /**
     * 删除年度日历条目 功能描述：根据传入的日历id删除该日历下的所有年度日历条目
     * 
     * @return
     * @throws
     */
    public void deleteAnnualCalendars(String calendarId) throws WorkflowStoreException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.deleteAnnualCalendars", "calendarId", "$V" + calendarId});

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        workflowEntityManager.deleteAnnualCalendars(calendarId);

        // Refresh after the deletion, so the rebuilt calendar's outermost part becomes the weekly
        // or daily part, if either remains.
        updateCalendarInScheduler(calendarId);

        logger.debug(new String[]{"CalendarDBManagerImpl.deleteAnnualCalendars.success", "calendarId", "$V" + calendarId});
    }

    /**
     * 移除参与者 功能描述：取消对某上日历的引用
     * 
     * @param calendarId-日历ID号
     * @return
     * @throws
     */
    public void deleteParticipantCalendars(String calendarId) throws WorkflowStoreException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.deleteParticipantCalendars",
                "calendarId", "$V" + calendarId});

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        // Only participant links are removed; the calendar and its entries stay as they are.
        workflowEntityManager.deleteParticipantCalendars(calendarId);

        logger.debug(new String[]{"CalendarDBManagerImpl.deleteParticipantCalendars.success",
                "calendarId", "$V" + calendarId});

    }

    /**
     * 查询日历条目 功能描述：根据日历id，查询日历下的日历条目，按照起始时间排序
     * 
     * @param calendarId --日历ID号
     * @return List
     * @throws
     */
    public List listDailyCalendars(String calendarId) throws WfException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.listDailyCalendars",
                "calendarId", "$V" + calendarId});
        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

        List list = workflowEntityManager.listDailyCalendars(calendarId);

        // Sorts the entity list in place, before conversion, so initCalendar receives the entries
        // in begin-time order.
        sortDailyCalendars(list);

        return WorkflowHelper.fromDailyCalendars(list);
    }

    /**
     * 排序日历
     * 
     * @param dailyCalendars 日历条目
     * @return List
     * @throws
     */
    private List sortDailyCalendars(List dailyCalendars)
    {
        // Compares beginTime strings lexicographically, which follows time order only for
        // zero-padded values of equal width: "08:30:00" sorts before "13:00:00". Every element
        // must be a DailyCalendarEntity for the casts to succeed.
        Collections.sort(dailyCalendars, new Comparator()
        {
            public int compare(Object org1, Object org2)
            {
                DailyCalendarEntity entity1 = (DailyCalendarEntity) org1;
                DailyCalendarEntity entity2 = (DailyCalendarEntity) org2;

                return (entity1.getBeginTime().compareTo(entity2.getBeginTime()));
            }
        });

        return dailyCalendars;
    }

    /**
     * 查询每周日历条目 功能描述：根据日历id，查询日历下的每周的日历条目
     * 
     * @param calendarId --日历ID号
     * @return
     * @throws
     */
    public List listWeeklyCalendars(String calendarId) throws WfException
    {
        logger.info(new String[]{"CalendarDBManagerImpl.listWeeklyCalendars",
                "calendarId", "$V" + calendarId});

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

        List list = workflowEntityManager.listWeeklyCalendars(calendarId);

        return WorkflowHelper.fromWeeklyCalendars(list);
    }

    /**
     * 查询年度日历条目 功能描述：根据日历id，查询日历下的年度的日历条目
     * 
     * @param calendarId --日历ID号
     * @return List
     * @throws
     */
    public List listAnnualCalendars(String calendarId) throws WfException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.listAnnualCalendars",
                "calendarId", "$V" + calendarId});

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

        List list = workflowEntityManager.listAnnualCalendars(calendarId);

        return WorkflowHelper.fromAnnualCalendars(list);
    }

    /**
     * 保存每天的日历 功能描述：根据日历id，增加一个每天的日历
     * @param calendarId --日历ID号
     * @param beginTime 开始生效时间
     * @param endTime 结束生效时间
     * @param validityStartDate 开始生效日期
     * @param validityEndDate 结束生效日期
     * @return void
     * @throws
     */
    public void saveDailyCalendar(String calendarId,
                                  String beginTime,
                                  String endTime,
                                  String validityStartDate,
                                  String validityEndDate) throws WfException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.saveDailyCalendar",
                "calendarId", "$V" + calendarId,
                "beginTime", "$V" + beginTime,
                "endTime", "$V" + endTime,
                "startDate", "$V" + validityStartDate,
                "endDate", "$V" + validityEndDate});

        // A fresh entity is built from the strings, and calendarId must be numeric for
        // Long.parseLong. Begin and end times are stored as given and only trimmed when
        // initCalendar reads them.
        com.pelletia.workflow.core.instance.DailyCalendar daily = new DailyCalendarEntity();
        daily.setCalendarId(Long.parseLong(calendarId));
        daily.setBeginTime(beginTime);
        daily.setEndTime(endTime);
        daily.setValidityStartDate(validityStartDate);
        daily.setValidityEndDate(validityEndDate);
        daily.setUpdateTime(TimeUtil.getCurrentTimeStamp());

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        workflowEntityManager.saveDailyCalendar(daily);

        // The refresh uses the parsed id, so an argument of "007" reaches initCalendar as "7".
        updateCalendarInScheduler(daily.getCalendarId().toString());

        logger.debug(new String[]{"CalendarDBManagerImpl.saveDailyCalendar.success",
                "calendarId", "$V" + calendarId,
                "beginTime", "$V" + beginTime,
                "endTime", "$V" + endTime});
    }

    /**
     * 修改每天的日历条目 功能描述：修改日历id下某一天的日历
     *
     * @param id 日历条目id
     * @param calendarId 日历id
     * @param beginTime 开始生效时间
     * @param endTime 结束生效时间
     * @param validityStartDate 开始生效日期
     * @param validityEndDate 结束生效日期
     * @return void
     * @throws
     */
    public void updateDailyCalendar(String id,
                                    String calendarId,
                                    String beginTime,
                                    String endTime,
                                    String validityStartDate,
                                    String validityEndDate) throws WfException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.updateDailyCalendar",
                "id", "$V" + id,
                "calendarId", "$V" + calendarId,
                "beginTime", "$V" + beginTime,
                "endTime", "$V" + endTime});

        com.pelletia.workflow.core.instance.DailyCalendar daily = new DailyCalendarEntity();
        // Both id and calendarId are parsed, so a non-numeric value in either fails with
        // NumberFormatException before anything is written.
        daily.setId(Long.parseLong(id));
        daily.setCalendarId(Long.parseLong(calendarId));
        daily.setBeginTime(beginTime);
        daily.setEndTime(endTime);
        daily.setValidityStartDate(validityStartDate);
        daily.setValidityEndDate(validityEndDate);
        daily.setUpdateTime(TimeUtil.getCurrentTimeStamp());

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        workflowEntityManager.updateDailyCalendar(daily);

        updateCalendarInScheduler(daily.getCalendarId().toString());

        logger.debug(new String[]{"CalendarDBManagerImpl.updateDailyCalendar.success",
                "id", "$V" + id,
                "calendarId", "$V" + calendarId,
                "beginTime", "$V" + beginTime,
                "endTime", "$V" + endTime});
    }

    /**
     * 删除每天的日历条目 功能描述：
     * 
     * @param id --日历条目ID
     * @return
     * @throws
     */

    public void deleteDailyCalendar(String id) throws WfException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.deleteDailyCalendar",
                "id", "$V" + id});

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        // The entry is read first because its calendar id is needed for the scheduler refresh, and
        // the row can no longer be looked up once it is deleted.
        String calendarId = getDailyCalendar(id).getCalendarId().toString();

        workflowEntityManager.deleteDailyCalendar(id);

        updateCalendarInScheduler(calendarId);

        logger.debug(new String[]{"CalendarDBManagerImpl.deleteDailyCalendar.success",
                "id", "$V" + id});
    }

    /**
     * 增加每周的日历 功能描述：根据日历id，增加一个每周的日历
     * @param calendarId --日历ID号
     * @param week 日历中的一周，星期1，星期2,...,星期日
     * @return void
     * @throws
     */
    public void saveWeeklyCalendar(String calendarId, String week) throws WfException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.saveWeeklyCalendar",
                "calendarId", "$V" + calendarId,
                "week", "$V" + week});

        com.pelletia.workflow.core.instance.WeeklyCalendar weekly = new WeeklyCalendarEntity();
        weekly.setCalendarId(Long.parseLong(calendarId));
        // The week string is stored unchecked. Only "1" through "7" take effect when initCalendar
        // builds the calendar; other values are logged there each time and skipped.
        weekly.setWeek(week);
        weekly.setUpdateTime(TimeUtil.getCurrentTimeStamp());

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        workflowEntityManager.saveWeeklyCalendar(weekly);

        updateCalendarInScheduler(weekly.getCalendarId().toString());

        logger.debug(new String[]{"CalendarDBManagerImpl.saveWeeklyCalendar.success",
                "calendarId", "$V" + calendarId,
                "week", "$V" + week});
    }

    /**
     * 修改每周的日历条目 功能描述：修改日历id下某一周的日历
     *
     * @param id 每周日历条目id
     * @param calendarId 日历id
     * @param week 日历中的一周，星期1，星期2,...,星期日
     * @return void
     * @throws
     */
    public void updateWeeklyCalendar(String id, String calendarId, String week) throws WfException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.updateWeeklyCalendar",
                "id", "$V" + id,
                "calendarId", "$V" + calendarId,
                "week", "$V" + week});

        com.pelletia.workflow.core.instance.WeeklyCalendar weekly = new WeeklyCalendarEntity();
        weekly.setId(Long.parseLong(id));
        weekly.setCalendarId(Long.parseLong(calendarId));
        weekly.setWeek(week);
        weekly.setUpdateTime(TimeUtil.getCurrentTimeStamp());

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        workflowEntityManager.updateWeeklyCalendar(weekly);

        updateCalendarInScheduler(weekly.getCalendarId().toString());

        logger.debug(new String[]{"CalendarDBManagerImpl.updateWeeklyCalendar.success",
                "id", "$V" + id,
                "calendarId", "$V" + calendarId,
                "week", "$V" + week});
    }

    /**
     * 删除每周的日历条目 功能描述：
     * 
     * @param id --日历条目ID
     * @return
     * @throws
     */

    public void deleteWeeklyCalendar(String id) throws WfException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.deleteWeeklyCalendar",
                "id", "$V" + id});

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

        // Read before the deletion for the same reason as in deleteDailyCalendar: the owning
        // calendar id is needed for the refresh afterwards.
        String calendarId = getWeeklyCalendar(id).getCalendarId().toString();

        workflowEntityManager.deleteWeeklyCalendar(id);

        updateCalendarInScheduler(calendarId);

        logger.debug(new String[]{"CalendarDBManagerImpl.deleteWeeklyCalendar.success",
                "id", "$V" + id});
    }

    /**
     * 增加年度日历 功能描述：根据日历id，增加一个年度的日历
     * @param calendarId --日历ID号
     * @param date 日历中的一天，如0115表示1月15日
     * @param type 日历条目类型，排除、包括
     * @return void
     * @throws
     */
    public void saveAnnualCalendar(String calendarId, String date, String type)
            throws WfException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.saveAnnualCalendar",
                "calendarId", "$V" + calendarId,
                "date", "$V" + date,
                "type", "$V" + type});

        com.pelletia.workflow.core.instance.AnnualCalendar annual = new AnnualCalendarEntity();
        annual.setCalendarId(Long.parseLong(calendarId));
        // date and type are stored unchecked. A date that fillCalendar cannot read, or a type
        // other than exactly "exclude" or "include", stays in the store but is skipped on every
        // rebuild.
        annual.setDate(date);
        annual.setType(type);
        annual.setUpdateTime(TimeUtil.getCurrentTimeStamp());
        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        workflowEntityManager.saveAnnualCalendar(annual);

        updateCalendarInScheduler(annual.getCalendarId().toString());

        logger.debug(new String[]{"CalendarDBManagerImpl.saveAnnualCalendar.success",
                "calendarId", "$V" + calendarId,
                "date", "$V" + date,
                "type", "$V" + type});

    }
    
    /**
     * 修改年度日历条目 功能描述：修改某天日历
     * 
     * @param id 日历条目id
     * @param calendarId 日历id
     * @param date 日期
     * @param type 日历条目类型，排除、包括
     * @return void
     * @throws
     */
    public void updateAnnualCalendar(String id, String calendarId, String date,
                                     String type) throws WfException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.addAnnualCalendar",
                "id", "$V" + id,
                "calendarId", "$V" + calendarId,
                "date", "$V" + date,
                "type", "$V" + type});

        com.pelletia.workflow.core.instance.AnnualCalendar annual = new AnnualCalendarEntity();
        annual.setId(Long.parseLong(id));
        annual.setCalendarId(Long.parseLong(calendarId));
        annual.setDate(date);
        annual.setType(type);
        annual.setUpdateTime(TimeUtil.getCurrentTimeStamp());

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        workflowEntityManager.updateAnnualCalendar(annual);

        // Refreshes the owning calendar's parsed id. If calendarId now names a different calendar
        // than the row belonged to before, only the new owner is rebuilt.
        updateCalendarInScheduler(annual.getCalendarId().toString());

        logger.debug(new String[]{"CalendarDBManagerImpl.addWeeklyCalendar.success",
                "id", "$V" + id,
                "calendarId", "$V" + calendarId,
                "date", "$V" + date,
                "type", "$V" + type});

    }
    
    /**
     * 删除年度日历条目 功能描述：
     * 
     * @param id --日历条目ID
     * @return
     * @throws
     */
    public void deleteAnnualCalendar(String id) throws WfException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.deleteAnnualCalendar",
                "id", "$V" + id});

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        // The owning calendar id is taken from the stored row before deleting it, so the refresh
        // targets the right calendar.
        String calendarId = getAnnualCalendar(id).getCalendarId().toString();

        workflowEntityManager.deleteAnnualCalendar(id);

        updateCalendarInScheduler(calendarId);

        logger.debug(new String[]{"CalendarDBManagerImpl.deleteAnnualCalendar.success",
                "id", "$V" + id});
    }

    /**
     * 查询日历参与者 功能描述：在引用日历的是派遣员、用户或角色列表 return 返回List<WfCalendarParticipant>
     * 
     * @param calendarId --日历ID号
     * @param id --参与者ID
     * @param type --类型 "user","group"由这些参数确定参与者是用户或角色
     * @return 参与者列表
     * @throws
     */
    public List listParticipantCalendars(String calendarId, String id, String type)
            throws WfException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.listParticipantCalendars",
                "calendarId", "$V" + calendarId});

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        // Filtering by calendar, participant and type is done by the entity manager; this method
        // only logs and converts the rows.
        List list = workflowEntityManager.listParticipantCalendars(calendarId, id, type);

        return WorkflowHelper.fromParticipantCalendars(list);
    }
    
    /**
     * 查询日历参与者 功能描述：在引用日历的是派遣员、用户或角色列表 return 返回List<WfCalendarParticipant>
     * 
     * @param calendarId --日历ID号
     * @param participantIds -参与者ids，
     * @param type --类型 "user","group"由这些参数确定参与者是用户或角色
     * @return 参与者列表
     * @throws
     */
    public List listParticipantCalendars(String calendarId, String[] participantIds,
                                         String type) throws WfException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.listParticipantCalendars",
                "calendarId", "$V" + calendarId});

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        List list = workflowEntityManager.listParticipantCalendars(calendarId,
                                                                   participantIds,
                                                                   type);

        // Same conversion as the single-id variant. Matching against several participant ids at
        // once is left to the entity manager.
        return WorkflowHelper.fromParticipantCalendars(list);
    }

	/**
     * 添加参与者 功能描述：表示对日历引用的操作表示对某一个派遣员或某一个角色的引用、添加参与者
     * 
     * @param calendarId --日历ID号
     * @param participantId --用户或派遣员或角色ID
     * @param participantType --类型 "user","group"
     * @return
     * @throws
     */
    public void saveCalendarParticipant(String calendarId, String participantId,
                                      String participantType) throws WfException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.saveCalendarParticipant",
                "calendarId", "$V" + calendarId,
                "participantId", "$V" + participantId,
                "participantType", "$V" + participantType});

        CalendarParticipant participant = new CalendarParticipantEntity();
        participant.setCalendarId(Long.parseLong(calendarId));
        participant.setParticipantId(participantId);
        participant.setParticipantType(participantType);
        participant.setUpdateTime(TimeUtil.getCurrentTimeStamp());

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        // Participant links are not read by initCalendar, so saving, updating or deleting them
        // triggers no scheduler refresh.
        workflowEntityManager.saveCalendarParticipant(participant);

        logger.debug(new String[]{"CalendarDBManagerImpl.saveCalendarParticipant.success",
                "calendarId", "$V" + calendarId,
                "participantId", "$V" + participantId,
                "participantType", "$V" + participantType});
    }
    
    /**
     * 修改日历关联的参与者 功能描述：修改某一个日历关联的参与者
     *
     * @param id 关联id
     * @param calendarId 日历id
     * @param participantId 参与者id
     * @param participantType 参与者类型
     * @return void
     * @throws
     */
    public void updateParticipantCalendar(String id,
                                          String calendarId,
                                          String participantId,
                                          String participantType) throws WfException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.updateParticipantCalendar",
                "id", "$V" + id,
                "calendarId", "$V" + calendarId,
                "participantId", "$V" + participantId,
                "participantType", "$V" + participantType});
        
        CalendarParticipant participant = new CalendarParticipantEntity();
        // id and calendarId must both be numeric for Long.parseLong. The entity is built from the
        // arguments only, not merged with the stored row.
        participant.setId(Long.parseLong(id));
        participant.setCalendarId(Long.parseLong(calendarId));
        participant.setParticipantId(participantId);
        participant.setParticipantType(participantType);
        participant.setUpdateTime(TimeUtil.getCurrentTimeStamp());
        
        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        workflowEntityManager.updateParticipantCalendar(participant);
                
        logger.debug(new String[]{"CalendarDBManagerImpl.updateParticipantCalendar.success",
                "id", "$V" + id,
                "calendarId", "$V" + calendarId,
                "participantId", "$V" + participantId,
                "participantType", "$V" + participantType});
    }

    /**
     * 删除日历关联的参与者 功能描述：取消对某一个日历的引用.
     * 
     * @param id --ID
     * @return
     * @throws
     */
    public void deleteParticipantCalendar(String id) throws WfException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.deleteParticipantCalendar",
                "id", "$V" + id});

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();
        workflowEntityManager.deleteParticipantCalendar(id);

        logger.debug(new String[]{"CalendarDBManagerImpl.deleteParticipantCalendar.success",
                "id", "$V" + id});

    }

    /**
     * 获取年度日历 功能描述：由传入的ID获得某个年度日历
     * 
     * @param id --日历条目ID
     * @return WfAnnualCalendar
     * @throws
     */

    public WfAnnualCalendar getAnnualCalendar(String id) throws WfException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.getAnnualCalendar",
                "id", "$V" + id});

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

        // The caller gets whatever WorkflowHelper makes of the loaded row. deleteAnnualCalendar
        // calls getCalendarId() on this result directly.
        return WorkflowHelper.fromAnnualCalendar(workflowEntityManager.loadAnnualCalendar(id));
    }

    /**
     * 获取每天日历条目 功能描述：由传入的ID获得某个日历条目
     * 
     * @param id --每天的年历条目
     * @return WfDailyCalendar
     * @throws
     */
    public WfDailyCalendar getDailyCalendar(String id) throws WfException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.getDailyCalendar",
                "id", "$V" + id});

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

        // Used by deleteDailyCalendar to learn the owning calendar id before the row is removed.
        return WorkflowHelper.fromDailyCalendar(workflowEntityManager.loadDailyCalendar(id));
    }

    /**
     * 获取每周的日历条目 功能描述：由传入的ID获得某个日历条目
     * 
     * @param id --每周的日历条目
     * @return WfWeeklyCalendar
     * @throws
     */
    public WfWeeklyCalendar getWeeklyCalendar(String id) throws WfException
    {
        logger.debug(new String[]{"CalendarDBManagerImpl.getWeeklyCalendar",
                "id", "$V" + id});

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory.getWfEntityManager();

        // Used by deleteWeeklyCalendar to learn the owning calendar id before the row is removed.
        return WorkflowHelper.fromWeeklyCalendar(workflowEntityManager.loadWeeklyCalendar(id));
    }

    /**
     * 更新日历工作对象，在调度器中的日历 功能描述：根据Id，更新相应日历
     * @param calendarId 日历id
     * @return
     * @throws
     */
    private void updateCalendarInScheduler(String calendarId)
    {

        // 对日历的增加，修改，删除操作时，只有开启updateCalendar才更新调度器中的日历，
        // 因为目前更新日历的作用主要是在超时扫描时，确定是否在日历的工作时间内。
        // updateCalendar默认是false
        if (updateCalendar())
        {
            // Rebuilds the whole calendar for this id through initCalendar, including validity
            // filtering at the current moment, and casts the result to BaseCalendar before handing
            // it to the scheduler.
            WorkflowManagerFactory.getWorkflowScheduler().updateCalendar((BaseCalendar) initCalendar(calendarId));
        }
    }

    /**
     * 是否立即更新调度器中的信息
     * 
     * @return
     * @throws
     */
    public boolean updateCalendar()
    {
        // 只有在修改日历时，该参数才有效
        return "true".equalsIgnoreCase(updateCalendar);
    }

    /**
     * The value is parsed on every read by updateCalendar(); only a case-insensitive "true" turns
     * scheduler refreshes on.
     */
    public void setUpdateCalendar(String updateCalendar)
    {
        this.updateCalendar = updateCalendar;
    }

    /**
     * 获取默认日历中的年度日历
     * 
     * @return Calendar
     * @throws
     */
    public Calendar getAnnualCalendar()
    {

        // getCalendar() throws when no default calendar exists, so the no-argument lookups throw
        // too.
        return getAnnualCalendar(getCalendar());
    }

    /**
     * 获取年度日历
     * 
     * @param childCalendar 日历
     * @return Calendar
     * @throws
     */
    public Calendar getAnnualCalendar(Calendar childCalendar)
    {
        // initCalendar only ever places the annual part outermost, so checking the argument itself
        // is enough. A calendar whose outermost part is weekly or daily gives null.
        if (childCalendar instanceof AnnualCalendar)
            return childCalendar;

        return null;
    }

    /**
     * 获取默认日历中的天日历条目
     * 
     * @return Calendar
     * @throws
     */
    public Calendar getDailyCalendar()
    {

        return getDailyCalendar(getCalendar());
    }

    /**
     * 获取天日历条目
     * 
     * @param childCalendar 日历，在其本身及最多两层基本日历中查找
     * @return Calendar
     * @throws
     */
    public Calendar getDailyCalendar(Calendar childCalendar)
    {
        // Searches at most two base levels because initCalendar nests at most annual over weekly
        // over daily. A daily part can be the argument itself, its base or its base's base, and
        // null input gives null.
        if (childCalendar instanceof DailyCalendar)
            return childCalendar;
        if (childCalendar != null)
        {
            Calendar bas = childCalendar.getBaseCalendar();
            if (bas instanceof DailyCalendar)
                return bas;
            if (bas != null)
            {
                Calendar basbas = bas.getBaseCalendar();
                if (basbas instanceof DailyCalendar)
                    return basbas;
            }

        }
        return null;
    }

    /**
     * 获取默认日历中的周日历
     * 
     * @return Calendar
     * @throws
     */
    public Calendar getWeeklyCalendar()
    {

        return getWeeklyCalendar(getCalendar());
    }

    /**
     * 获取周日历
     * 
     * @param childCalendar 日历，在其本身及其基本日历中查找
     * @return Calendar
     * @throws
     */
    public Calendar getWeeklyCalendar(Calendar childCalendar)
    {
        // A weekly part is either the outermost calendar or the direct base of an annual one, so
        // one base level is enough. A daily-only calendar gives null.
        if (childCalendar instanceof WeeklyCalendar)
            return childCalendar;
        if (childCalendar != null)
        {
            Calendar bas = childCalendar.getBaseCalendar();
            if (bas instanceof WeeklyCalendar)
                return bas;
        }
        return null;
    }
}
