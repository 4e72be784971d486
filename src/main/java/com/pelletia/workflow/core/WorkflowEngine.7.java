package com.pelletia.workflow.core;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import java.util.List;

/**
 * Calendar-maintenance facade over wapiExt: each public method checks its arguments, then the
 * session, then runs the single wapiExt call with the session bound to the transaction manager,
 * and unbinds it in a finally block.
 */
public class WorkflowEngine
	extends WAPIDecorator
	
{  
    /**
     * One logger shared by all instances; every failure is logged at error level before its
     * exception is thrown, so callers need not log it again.
     */
    static private Logger logger = Logger.getLogger("com.pelletia.workflow.core.WorkflowEngine");
    
    /**
     * Lists annual calendar entries for one calendarId. The result is whatever wapiExt returns,
     * with no copying or null check.
     */
    public List listAnnualCalendars(String sessionId, String calendarId) throws WfException {
        // An empty string is rejected the same as null; the rejected value is still passed after
        // the "$V" prefix so the message can show it, giving "$Vnull" for null.
        if (null == calendarId || calendarId.length() <= 0) {
                    // Array layout: method name, exception class name, message key, parameter
                    // label, then "$V" plus the value. The other argument checks in this class
                    // follow the same layout.
                    String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.listAnnualCalendars", "WfInvalidParameterException", "Error.InvalidParameter.CalendarId",
                    "CalendarId", "$V" + calendarId});
                    logger.error(msg);
                    throw new WfInvalidParameterException(msg);
            }
            // A session that fails validation gets WfConnectException, kept apart from
            // WfInvalidParameterException for bad arguments.
            if (false == validateSession(sessionId)) {
                    String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.listAnnualCalendars", "WfConnectException", "Error.ConnectException"});
                    logger.error(msg);
                    throw new WfConnectException(msg);
            }
            List calendarIds = null;
            try {
                    WfTxManager.getInstance().associated(sessionId);
                    calendarIds = wapiExt.listAnnualCalendars(sessionId, calendarId);
            }
            finally {
                    // Runs on every exit path so the session is never left associated; this
                    // read-only method never calls setTransactionSuccess, unlike the add, update
                    // and delete methods.
                    WfTxManager.getInstance().disAssociated(sessionId);
            }
            return calendarIds;
    }

	/**
	 * startDate and endDate are not checked here and may reach wapiExt as null or empty; only
	 * calendarId, beginTime and endTime must be non-empty.
	 */
	public void addDailyCalendar(String sId, String calendarId,
                String beginTime, String endTime, String startDate , String endDate) throws WfException {
            if (null == calendarId || calendarId.length() <= 0) {
                    String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addDailyCalendar", "WfInvalidParameterException",
                                    "Error.InvalidParameter.CalendarId", "CalendarId", "$V" + calendarId});
                    logger.error(msg);
                    throw new WfInvalidParameterException(msg);
            }
            if (null == beginTime || beginTime.length() <= 0) {
                    String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addDailyCalendar", "WfInvalidParameterException",
                                    "Error.InvalidParameter.beginTime", "DailyCalendar_beginTime", "$V" + beginTime});
                    logger.error(msg);
                    throw new WfInvalidParameterException(msg);		
            }
            if (null == endTime || endTime.length() <= 0) {
                    String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addDailyCalendar", "WfInvalidParameterException",
                                    "Error.InvalidParameter.endTime", "DailyCalendar_endTime", "$V" + endTime});
                    logger.error(msg);
                    throw new WfInvalidParameterException(msg);		
            }
            // The session is checked only after every argument check passes, so a call with both a
            // blank argument and a bad session reports WfInvalidParameterException, not
            // WfConnectException.
            if (false == validateSession(sId)) {
                    String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addDailyCalendar", "WfConnectException", "Error.ConnectException"});
                    logger.error(msg);
                    throw new WfConnectException(msg);
            }
            // associated is called inside the try, so disAssociated still runs if associated
            // itself throws.
            try {
                    WfTxManager.getInstance().associated(sId);
                    wapiExt.addDailyCalendar(sId, calendarId, beginTime, endTime, startDate, endDate);
                    // The transaction is flagged successful only after wapiExt returns, so an
                    // exception from the call leaves it unflagged when disAssociated runs in the
                    // finally block.
                    WfTxManager.getInstance().setTransactionSuccess(sId);
            }
            finally {
                    WfTxManager.getInstance().disAssociated(sId);
            }
	}
	
	/**
	 * id names the daily entry to change and calendarId the calendar it belongs to; both must be
	 * non-empty, as must beginTime and endTime. startDate and endDate pass through unchecked.
	 */
	public void updateDailyCalendar(String sId, String id, String calendarId,
                String beginTime, String endTime, String startDate , String endDate) throws WfException {
            // The id is checked first, so a call with a blank id and a blank calendarId reports
            // only the id error.
            if (null == id || id.length() <= 0) {
                    String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateDailyCalendar", "WfInvalidParameterException",
                                    "Error.InvalidParameter.DailyCalendarId", "DailyCalendar_id", "$V" + id});
                    logger.error(msg);
                    throw new WfInvalidParameterException(msg);
            }
            if (null == calendarId || calendarId.length() <= 0) {
                    String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateDailyCalendar", "WfInvalidParameterException",
                                    "Error.InvalidParameter.CalendarId", "CalendarId", "$V" + calendarId});
                    logger.error(msg);
                    throw new WfInvalidParameterException(msg);
            }
            if (null == beginTime || beginTime.length() <= 0) {
                    String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateDailyCalendar", "WfInvalidParameterException",
                                    "Error.InvalidParameter.beginTime", "DailyCalendar_beginTime", "$V" + beginTime});
                    logger.error(msg);
                    throw new WfInvalidParameterException(msg);		
            }
            if (null == endTime || endTime.length() <= 0) {
                    String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateDailyCalendar", "WfInvalidParameterException",
                                    "Error.InvalidParameter.endTime", "DailyCalendar_endTime", "$V" + endTime});
                    logger.error(msg);
                    throw new WfInvalidParameterException(msg);		
            }
            if (false == validateSession(sId)) {
                    String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateDailyCalendar", "WfConnectException", "Error.ConnectException"});
                    logger.error(msg);
                    throw new WfConnectException(msg);
            }
            try {
                    WfTxManager.getInstance().associated(sId);
                    wapiExt.updateDailyCalendar(sId, id, calendarId, beginTime, endTime, startDate,endDate);
                    WfTxManager.getInstance().setTransactionSuccess(sId);
            }
            finally {
                    WfTxManager.getInstance().disAssociated(sId);
            }
	}
	
	/**
	 * Only the entry id is required; the calendar it belongs to is not passed.
	 */
	public void deleteDailyCalendar(String sId, String id) throws WfException {
			if (null == id || id.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.deleteDailyCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.DailyCalendarId", "DailyCalendar_id", "$V" + id});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);
			}
			if (false == validateSession(sId)) {
        String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.deleteDailyCalendar", "WfConnectException", "Error.ConnectException"});
        logger.error(msg);
        throw new WfConnectException(msg);
      }
			try
            {
            	WfTxManager.getInstance().associated(sId);
                wapiExt.deleteDailyCalendar(sId, id);
                WfTxManager.getInstance().setTransactionSuccess(sId);
            }
      finally
      {
              WfTxManager.getInstance().disAssociated(sId);
      }
	}
	
	/**
	 * week must be non-empty; its format is not checked here.
	 */
	public void addWeeklyCalendar(String sId, String calendarId, String week) throws WfException {
			if (null == calendarId || calendarId.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addWeeklyCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.CalendarId", "CalendarId", "$V" + calendarId});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);
			}
			if (null == week || week.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addWeeklyCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.week", "WeeklyCalendar_week", "$V" + week});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);	
			}
			if (false == validateSession(sId)) {
        String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addWeeklyCalendar", "WfConnectException", "Error.ConnectException"});
        logger.error(msg);
        throw new WfConnectException(msg);
      } 
			try 
            { 
            	WfTxManager.getInstance().associated(sId);
				wapiExt.addWeeklyCalendar(sId, calendarId, week); 
				WfTxManager.getInstance().setTransactionSuccess(sId);
			} 
      finally
      {
              WfTxManager.getInstance().disAssociated(sId);
      }
	}
	
	/**
	 * Same required arguments as addWeeklyCalendar, plus the id of the weekly entry being
	 * replaced.
	 */
	public void updateWeeklyCalendar(String sId, String id, String calendarId, String week) throws WfException {
			if (null == id || id.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateWeeklyCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.WeeklyCalendarId", "WeeklyCalendar_id", "$V" + id});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);
			}
			if (null == calendarId || calendarId.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateWeeklyCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.CalendarId", "CalendarId", "$V" + calendarId});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);
			}
			if (null == week || week.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateWeeklyCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.week", "WeeklyCalendar_week", "$V" + week});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);
			}
			if (false == validateSession(sId)) {
        String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateWeeklyCalendar", "WfConnectException", "Error.ConnectException"});
        logger.error(msg);
        throw new WfConnectException(msg);
      }
			try
            {
            	WfTxManager.getInstance().associated(sId);
				wapiExt.updateWeeklyCalendar(sId, id, calendarId, week);
				WfTxManager.getInstance().setTransactionSuccess(sId);
            }
      finally
      {
              WfTxManager.getInstance().disAssociated(sId);
      }
	}
	
	public void deleteWeeklyCalendar(String sId, String id) throws WfException {
			if (null == id || id.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.deleteWeeklyCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.WeeklyCalendarId", "WeeklyCalendar_id", "$V" + id});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);
			}
			if (false == validateSession(sId)) {
        String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.deleteWeeklyCalendar", "WfConnectException", "Error.ConnectException"});
        logger.error(msg);
        throw new WfConnectException(msg);
      }
			try
            {
            	WfTxManager.getInstance().associated(sId);
				wapiExt.deleteWeeklyCalendar(sId, id);
				WfTxManager.getInstance().setTransactionSuccess(sId);
            }
      finally
      {
              WfTxManager.getInstance().disAssociated(sId);
      }
	}
	
	/**
	 * date and type must both be non-empty; their content and format are not checked here.
	 */
	public void addAnnualCalendar(String sId, String calendarId, String date, String type) throws WfException {
			if (null == calendarId || calendarId.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addAnnualCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.CalendarId", "CalendarId", "$V" + calendarId});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);
			}
			if (null == date || date.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addAnnualCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.AnnualCalendarDate", "AnnualCalendar_date", "$V" + date});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);	
			}
                        if (null == type || type.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addAnnualCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.AnnualCalendarType", "AnnualCalendar_type", "$V" + type});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);	
			}
			if (false == validateSession(sId)) {
        String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addAnnualCalendar", "WfConnectException", "Error.ConnectException"});
        logger.error(msg);
        throw new WfConnectException(msg);
      } 
			try 
            { 
            	WfTxManager.getInstance().associated(sId);
				wapiExt.addAnnualCalendar(sId, calendarId, date, type); 
				WfTxManager.getInstance().setTransactionSuccess(sId);
			} 
      finally
      {
              WfTxManager.getInstance().disAssociated(sId);
      }
	}
	
	/**
	 * All four of id, calendarId, date and type must be non-empty, checked in that order; the
	 * first failure is the one reported.
	 */
	public void updateAnnualCalendar(String sId, String id, String calendarId, String date, String type) throws WfException {
			if (null == id || id.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateAnnualCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.AnnualCalendarId", "AnnualCalendar_id", "$V" + id});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);
			}
			if (null == calendarId || calendarId.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateAnnualCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.CalendarId", "CalendarId", "$V" + calendarId});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);
			}
			if (null == date || date.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateAnnualCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.AnnualCalendarDate", "AnnualCalendar_date", "$V" + date});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);	
			}
                        if (null == type || type.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateAnnualCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.AnnualCalendarType", "AnnualCalendar_type", "$V" + type});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);	
			}
			if (false == validateSession(sId)) {
        String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateAnnualCalendar", "WfConnectException", "Error.ConnectException"});
        logger.error(msg);
        throw new WfConnectException(msg);
      }
			try
            {
            	WfTxManager.getInstance().associated(sId);
				wapiExt.updateAnnualCalendar(sId, id, calendarId, date, type);
				WfTxManager.getInstance().setTransactionSuccess(sId);
            }
      finally
      {
              WfTxManager.getInstance().disAssociated(sId);
      }
	}
	
	/**
	 * Only the annual entry id is required.
	 */
	public void deleteAnnualCalendar(String sId, String id) throws WfException {
			if (null == id || id.length() <= 0) {
					String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.deleteAnnualCalendar", "WfInvalidParameterException",
									"Error.InvalidParameter.AnnualCalendarId", "AnnualCalendar_id", "$V" + id});
					logger.error(msg);
					throw new WfInvalidParameterException(msg);
			}
			if (false == validateSession(sId)) {
        String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.deleteAnnualCalendar", "WfConnectException", "Error.ConnectException"});
        logger.error(msg);
        throw new WfConnectException(msg);
      }
			try
            {
            	WfTxManager.getInstance().associated(sId);
				wapiExt.deleteAnnualCalendar(sId, id);
				WfTxManager.getInstance().setTransactionSuccess(sId);
            }
      finally
      {
              WfTxManager.getInstance().disAssociated(sId);
      }
	}
	
	/**
	 * No argument is checked here: calendarId, participantId and participantType may be null or
	 * empty and go to wapiExt as given. Only the session is validated.
	 */
	public List listParticipantCalendars(String sId, String calendarId ,String participantId,String participantType ) throws WfException {
		if (false == validateSession(sId)) {
       String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.listParticipantCalendars", "WfConnectException", "Error.ConnectException"});
       logger.error(msg);
       throw new WfConnectException(msg);
     }
		// Stays null only if wapiExt returns null; any exception from the call escapes after the
		// finally block runs.
		List participantIds = null;
		try
    {
    	WfTxManager.getInstance().associated(sId);
			participantIds = wapiExt.listParticipantCalendars(sId,calendarId,participantId,participantType);
    }
    finally
    {
            WfTxManager.getInstance().disAssociated(sId);
    }
		return participantIds;
	}
	
	/**
	 * calendarId, participantId and participantType must all be non-empty before the session is
	 * checked.
	 */
	public void addCalendarParticipant(String sId, String calendarId, String participantId,String participantType) throws WfException {
		if (null == calendarId || calendarId.length() <= 0) {
				String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addCalendarParticipant", "WfInvalidParameterException",
								"Error.InvalidParameter.CalendarId", "CalendarId", "$V" + calendarId});
				logger.error(msg);
				throw new WfInvalidParameterException(msg);
		}
		if (null == participantId || participantId.length() <= 0) {
				String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addCalendarParticipant", "WfInvalidParameterException",
								"Error.InvalidParameter.participantId", "ParticipantId", "$V" + participantId});
				logger.error(msg);
				throw new WfInvalidParameterException(msg);	
		}
		// The message key and label name CalendarParticipant, the same pair
		// updateParticipantCalendar uses for its participantType check.
		if (null == participantType || participantType.length() <= 0) {
				String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addCalendarParticipant", "WfInvalidParameterException",
								"Error.InvalidParameter.CalendarParticipantParticipantType", "CalendarParticipant_participantType", "$V" + participantType});
				logger.error(msg);
				throw new WfInvalidParameterException(msg);	
		}
		if (false == validateSession(sId)) {
       String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.addCalendarParticipant", "WfConnectException", "Error.ConnectException"});
       logger.error(msg);
       throw new WfConnectException(msg);
     } 
		try
    {
    	WfTxManager.getInstance().associated(sId);
			wapiExt.addCalendarParticipant(sId,calendarId,participantId,participantType);
			WfTxManager.getInstance().setTransactionSuccess(sId);
    }
    finally
    {
            WfTxManager.getInstance().disAssociated(sId);
    }
	}
	
	/**
	 * id names the participant-calendar link to change; all four identifying arguments must be
	 * non-empty.
	 */
	public void updateParticipantCalendar(String sId, String id, String calendarId,String participantId,String participantType) throws WfException {
		if (null == id || id.length() <= 0) {
				String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateParticipantCalendar", "WfInvalidParameterException",
								"Error.InvalidParameter.ParticipantCalendarId", "ParticipantCalendar_id", "$V" + id});
				logger.error(msg);
				throw new WfInvalidParameterException(msg);
		}
		if (null == calendarId || calendarId.length() <= 0) {
				String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateParticipantCalendar", "WfInvalidParameterException",
								"Error.InvalidParameter.CalendarId", "CalendarId", "$V" + calendarId});
				logger.error(msg);
				throw new WfInvalidParameterException(msg);
		}
		if (null == participantId || participantId.length() <= 0) {
				String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateParticipantCalendar", "WfInvalidParameterException",
								"Error.InvalidParameter.participantId", "ParticipantId", "$V" + participantId});
				logger.error(msg);
				throw new WfInvalidParameterException(msg);	
		}
		if (null == participantType || participantType.length() <= 0) {
				String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateParticipantCalendar", "WfInvalidParameterException",
								"Error.InvalidParameter.CalendarParticipantParticipantType", "CalendarParticipant_participantType", "$V" + participantType});
				logger.error(msg);
				throw new WfInvalidParameterException(msg);	
		}
		if (false == validateSession(sId)) {
       String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.updateParticipantCalendar", "WfConnectException", "Error.ConnectException"});
       logger.error(msg);
       throw new WfConnectException(msg);
		}
		try
                {
                    WfTxManager.getInstance().associated(sId);
                    wapiExt.updateParticipantCalendar(sId, id, calendarId,participantId,participantType);
                    WfTxManager.getInstance().setTransactionSuccess(sId);
                }
		finally
		{
                    WfTxManager.getInstance().disAssociated(sId);
		}

	}
	
	/**
	 * Only the link id is required.
	 */
	public void deleteParticipantCalendar(String sId, String id) throws WfException {
		if (null == id || id.length() <= 0) {
				String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.deleteParticipantCalendar", "WfInvalidParameterException",
								"Error.InvalidParameter.ParticipantCalendarId", "ParticipantCalendar_id", "$V" + id});
				logger.error(msg);
				throw new WfInvalidParameterException(msg);
		}
		if (false == validateSession(sId)) {
       String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.deleteParticipantCalendar", "WfConnectException", "Error.ConnectException"});
       logger.error(msg);
       throw new WfConnectException(msg);
     }
		try 
        { 
        	WfTxManager.getInstance().associated(sId);
			wapiExt.deleteParticipantCalendar(sId, id);
			WfTxManager.getInstance().setTransactionSuccess(sId);
		} 
    finally
    {
            WfTxManager.getInstance().disAssociated(sId);
    }
	}
	
	
}
