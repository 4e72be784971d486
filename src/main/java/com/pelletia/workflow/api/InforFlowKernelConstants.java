/*
 * Names the string keys shared by scheduler jobs, participant calculation, mail notification,
 * reassignment, participant service data and calendar settings. Several values differ from their
 * constant names. Code that stores or reads these keys sees the value, not the name.
 */
package com.pelletia.workflow.api;

public interface InforFlowKernelConstants
{
	//Job trigger
	public static final String	JOB_TRIGGER_SIMPLE				= "SimpleTrigger";
	/**
	 * The trigger names equal the simple class names of Quartz's SimpleTrigger,
	 * NthIncludedDayTrigger and CronTrigger.
	 */
	public static final String	JOB_TRIGGER_NTHINCLUDEDDAY		= "NthIncludedDayTrigger";
	public static final String	JOB_TRIGGER_CRON				= "CronTrigger";
	//Job context
	public static final String	JOB_CONTEXT_PROCESSDEFID		= "ProcessDefId";
	/**
	 * The context keys name what a job carries, such as "ProcessDefId" and "ProcessInstanceId",
	 * along with the initial process context and extended attributes.
	 */
	public static final String	JOB_CONTEXT_INITPROCESSMAP		= "InitProcessContxt";
	public static final String	JOB_CONTEXT_WORKITEMINSTANCEID	= "WorkItemInstanceId";
	public static final String	JOB_CONTEXT_EXTENDEDATTRIBUTES	= "ExtendedAttributes";
	public static final String	JOB_CONTEXT_PROCESSINSTANCEID	= "ProcessInstanceId";
	public static final String	JOB_CONTEXT_ACTIVITYINSTID		= "ActivityInstanceId";
			
	//Job group
	public static final String	JOB_GROUP_PROCESSSTART			= "ProcessStart";
	public static final String	JOB_GROUP_DYNAMICPROCESSSTART	= "ProcessDynamicStart";
	//Work item execution limit
	public static final String	JOB_GROUP_WORKITEMEXECUTIONLIMIT	= "WorkItemExecutionLimit";
	//Process execution limit
	public static final String	JOB_GROUP_PROCESSEXECUTIONLIMIT			= "ProcessExecutionLimit";
	/**
	 * Each reminder group reuses the base name of its limit group with "Reminder" appended, for
	 * example "ProcessExecutionLimit" and "ProcessExecutionLimitReminder".
	 */
	public static final String	JOB_GROUP_PROCESSEXECUTIONL_REMINDER	= "ProcessExecutionLimitReminder";
	//Activity execution limit
	public static final String	JOB_GROUP_ACTIVITYEXECUTION_LIMIT			= "ActivityExecutionLimit";
	public static final String	JOB_GROUP_ACTIVITYEXECUTION_REMINDER		= "ActivityExecutionLimitReminder";
	//App group
	public static final String	JOB_GROUP_APP												= "AppGroup";
	public static final String	JOB_GROUP_ACTIVITYSTART                                     = "ActivityStart";

	/**
	 * "Executionlimit" has a lower-case "l", unlike the "ExecutionLimit" inside the group names
	 * above, so the two are distinct strings.
	 */
	public static final String	EXECUTIONLIMIT  = "Executionlimit";
	
	//参与者计算类型
	public static final String HumanType = "Human";
	/**
	 * The participant calculation types are words such as "Role-Express", a different encoding
	 * from the one-character resource codes in Global.
	 */
	public static final String RoleType = "Role";
	public static final String RoleExpressType = "Role-Express";//岗位表达式
	public static final String HumanExpressType = "Human-Express";//人表达式
	
	
	/***************邮件通知相关信息******************/
	public static final String ToRecipientsCurrentParticipant = "ToRecipientsCurrentParticipant";//下一处理人是当前环节的执行者，是系统邮件的键（固定）
	public static final String CCRecipientsCurrentParticipant = "CCRecipientsCurrentParticipant";//邮件抄送下一处理人是当前环节的执行者，是系统邮件的键（固定）
	public static final String CurrentParticipant="$S{CurrentParticipant}";//当前环节的参与者数据保存时使用的常量（固定）
	
	public static final String ToRecipientsId       ="ToRecipientsId";//收件人id
	public static final String ToRecipientsExpress  ="ToRecipientsExpress";//动态变量
	public static final String CCRecipientsId       ="CCRecipientsId";//抄送id
	public static final String CCRecipientsExpress  ="CCRecipientsExpress";//动态变量
	public static final String Subject              ="Subject" ;//下一处理人通知主题（邮件标题）
	/**
	 * The constant is named Context, but its value is "Content", and that is the string that ends
	 * up as the key.
	 */
	public static final String Context              ="Content";//下一处理人通知内容
	
	//工作项转办/重新分配时的通知相关信息
	public static final String Reassign_HumanID	    ="ReassignHumanID";//转办（重新分配）人ID
	public static final String Reassign_RoleID      ="ReassignRoleID";//转办 岗位Id
	public static final String Reassign_Express     ="ReassignExpress";//转办 表达式
	public static final String Reassign_Type        ="ReassignType";  //转办依据的类型
	public static final String Reassign_Virtual_Performer = "ReassignVirtualPerformer";//转办的虚拟参与者
	//服务数据相关信息
	public static final String ParticipantMail        = "ParticipantMail";//参与者邮箱
	public static final String ParticipantTelephone   = "ParticipantTelephone";//参与者电话（固定电话、座机）
	/**
	 * The name reads Mobliephone, but the value is "ParticipantMobilephone".
	 */
	public static final String ParticipantMobliephone = "ParticipantMobilephone";//参与者手机
	public static final String ParticipantWorkload      = "ParticipantWorkload";//参与者工作负载
	public static final String ParticipantExecuteWeight = "ParticipantExecuteWeight";//参与者执行力度
	
	/***************日历相关信息******************/
	public static final String CALENDAR_PROCESSCALENDAR = "ProcessCalendar";//流程日历
	/**
	 * CALENDAR_PROCESSCALENDAR, which is a key, and CALENDAR_ACTIVITY_TYPEVALUE_PROCESS, which is
	 * a value, are both "ProcessCalendar", so the same text can appear as a key and as a value.
	 */
	public static final String CALENDAR_ACTIVITY_CALENDARTYPE = "ActivityCalendarType";//日历关联活动（环节）属性的键
	public static final String CALENDAR_ACTIVITY_CUSTOMCALENDAR = "ActivityCalendar";//自定义日历，环节属性的键
	public static final String CALENDAR_ACTIVITY_TYPEVALUE_PROCESS = "ProcessCalendar";//环节日历类型为使用流程日历
	public static final String CALENDAR_ACTIVITY_TYPEVALUE_PARTICIPANT = "ParticipantCalendar";//环节日历类型为使用参与者日历
	public static final String CALENDAR_ACTIVITY_TYPEVALUE_CUSTOM = "CustomCalendar";//环节日历类型为自定义日历
}
