/*
 * Holds shared codes for workflow states, resource and activity types, transaction modes,
 * policies, tool attribute keys, subflow handling, calendars and proxies. Apart from the array,
 * every field is a compile-time constant. Classes that use a constant copy its value in when they
 * are compiled, so they must be recompiled after a value changes.
 */
package com.pelletia.workflow.api;

public interface Global
{
	/**
	 * State values are dotted paths: active states start with "open." and finished ones with
	 * "closed.", so a prefix test separates the two groups.
	 */
	public static final String NOT_STARTED = "open.not_running.not_started";
	public static final String RUNNING = "open.running";
	public static final String SUSPENDED = "open.not_running.suspended";
	public static final String LOCKED = "open.locked";

	public static final String ABORTED = "closed.aborted";
	public static final String TERMINATED = "closed.terminated";
	public static final String COMPLETED = "closed.completed";
	
	/**
	 * Resource codes run from "0" to "9" and then "a"; they are one-character Strings, not chars
	 * or numbers.
	 */
	public static final String RESOURCE_HUMAN="1";
	public static final String RESOURCE_ROLE="0";
	public static final String RESOURCE_EXPRESSION="2";
	public static final String RESOURCE_ROLE_EXPRESSION="3";
	public static final String RESOURCE_COMPUTER="4";
	public static final String RESOURCE_SUBFLOW="5";
	public static final String RESOURCE_ROUTE="6";
	public static final String RESOURCE_BLOCK="7";
	public static final String RESOURCE_MULTI_GROUP="8";
	public static final String RESOURCE_SINGLE_GROUP="9";
	public static final String RESOURCE_METHOD="a";
	
	/**
	 * These are the same codes as the ACTIVITY_TYPE_ constants in WfActivityDefinition: subflow
	 * "0", none "1", route "2", tool "3", block "4".
	 */
	public static final String ACTIVITY_TYPE_ROUTE="2";
	public static final String ACTIVITY_TYPE_NO="1";
	public static final String ACTIVITY_TYPE_TOOL="3";
	public static final String ACTIVITY_TYPE_SUBFLOW="0";
	public static final String ACTIVITY_TYPE_BLOCK="4";
	
	/**
	 * These codes are chars, unlike most codes here; WorkflowService compares
	 * WorkflowConfig.defaultTxType against '1', which is TRAN_TX.
	 */
	public static final char NO_TX = '0';//不需要事务的
	public static final char TRAN_TX = '1';//本地事务
	public static final char SEP_TX = '2';//独立事务
	public static final char JTA_TX = '3';//JTA事务

	public static final String IN="In";
	public static final String OUT="Out";
	public static final String INOUT="In and out";
	
	/**
	 * Holds IN, OUT and INOUT in that order; final fixes only the array reference, so its elements
	 * are shared and writable by every user.
	 */
	public static final String[] formalParameterModelArray={Global.IN,Global.OUT ,Global.INOUT};
	
	
	public static final String ASSIGNPOLICY_SINGLE = "single";
	/**
	 * ASSIGNPOLICY_ALL and COMPLETEPOLICY_ALL are both "all", so the value alone does not show
	 * which policy it belongs to.
	 */
	public static final String ASSIGNPOLICY_ALL = "all";
	
	public static final String COMPLETEPOLICY_ONE = "one";
	public static final String COMPLETEPOLICY_ALL = "all";
	/**
	 * Start and complete modes share the same two values, "Automatic" and "Manual", which
	 * WfActivityDefinition.AUTOMATIC and MANUAL also hold.
	 */
	public static final String STARTMODE_AUTOMATIC="Automatic";
	public static final String STARTMODE_MANUAL="Manual";
	public static final String COMPLETEMODE_AUTOMATIC="Automatic";
	public static final String COMPLETEMODE_MANUAL="Manual";
	public static final int INSTANCENAME_LENGTH = 100;
	public static final int DEFINENAME_LENGTH = 100;
	public static final int DATAFIELDNAME_LENGTH = 100;
	public static final int DATAFIELDVALUE_LENGTH = 200;
	/**
	 * Tool attribute names are exact, case-sensitive strings; TOOL_URL is lower-case "url", while
	 * the others are capitalised.
	 */
	public static final String TOOL_INDEX = "Index";
	public static final String TOOL_PRECONDITION = "PreCondition";
	public static final String TOOL_STARTEFFECT = "StartEffect";
	public static final String TOOL_COMMITEFFECT = "CommitEffect";
	public static final String TOOL_MUSTBEDONE = "MustBeDone";
	public static final String TOOL_DISPOSEDTIME = "DisposedTime";
	public static final String TOOL_URL = "url";
	
	public static final String APPLICATION_OPERATION = "0";
	public static final String APPLICATION_BUSINESSUNIT = "1";
	
	public static final String XPDL_FILENAME_SPLITE = ".";

	public static final String XPDL_PACKAGEID_SPLITE="*";
	public static final String XPDL_PACKAGEID_JION="_";
	
	//====package的状态
	public static final int PROCMODEL_IMPORTED=0;		//导入的
	
	/**
	 * The package state codes are consecutive ints, from 0 for imported up to 5 for edited.
	 */
	public static final int PROCMODEL_SINGLE_REFERANCED=1;		//单引用
	
	public static final int PROCMODEL_MULTI_REFERANCED=2;		//多引用
	
	public static final int PROCMODEL_SINGEL_INSTANCED=3;		//单实例
	
	public static final int PROCMODEL_MULTI_INSTANCED=4;		//多实例
	
	public static final int PROCMODEL_EDITED=5;		//被编辑保存
	
	//流程定义字符串的放置方式
	
	public static final String DEF_OBJECTCONENT="0"; 	//字段内容
	public static final String DEF_FILECONTENT="1";  	//文件
	public static final String DEF_RESOURCECONTENT="2";	//资源文件
	
	public static final String ACTIVITYPARTICIPANTSET = "ActivityParticipantSet";
	
	//运行时对象
	public static final String WORKFLOWENGINE="WorkflowEngine";
	public static final String PROCESSINSTANCE="ProcessInstance";
	public static final String ACTIVITYINSTANCE="ActivityInstance";
	public static final String WORKITEM="WorkItem";
	
	//子流程的状态
	public static final String SUBFLOW_STATE_CREATED="created";
	public static final String SUBFLOW_STATE_COMPLETED="completed";
	
	//配置的子流程启动后父流程动作
	public static final String SUBFLOW_PARENTDEALTYPE_RESUMEANDSUBMIT="resumeAndSubmit";
	public static final String SUBFLOW_PARENTDEALTYPE_SUBMIT="submit";
	public static final String SUBFLOW_PARENTDEALTYPE_NONE="none";
	public static final String SUBFLOW_PARENTDEALTYPE_RESUME="resume";
	
	//流程相关参与者定义
	public static final String RELEVANTDATA_ISSERIAL = "isSerial";
	//是否是串行任务（值是true（串行），flase（并行））
	public static final String RELEVANTDATA_FIRSTPERFORMER = "firstPerformer";
	//串行任务的第一个处理人
	public static final String RELEVANTDATA_NEXTPERFORMERSTR = "nextPerformerStr";
	//串行任务指定的下一个处理人
	
		public static final String PERFORMER_IS_DEPARTMENT = "@";
		/**
		 * The "@" marker is the same character as PROXY_ITEM_ACTIVITY_SPLIT below, so one
		 * character carries both meanings.
		 */
		public static final String PERFORMER_IS_STATION = "#";	//是否表示部门和岗位

	//日历参与者类型
	public static final String CALENDAR_PARTICIPANTTYPE_USER="user";//用户
	public static final String CALENDAR_PARTICIPANTTYPE_ROLE="role";//角色
	public static final String CALENDAR_PARTICIPANTTYPE_ORG="org";//组织
	
	//日历年份类型
	public static final String CALENDAR_YEAR_TYPE_EXCLUDE="exclude";//不包括
	public static final String CALENDAR_YEAR_TYPE_INCLUDE="include";//包括
	
	public static final String CALENDAR_DEFAULT_NAME="默认日历";
	
	//代理配置信息
	public static final String PROXY_TYPE_ALL="all";//全部
	public static final String PROXY_TYPE_PART="part";//部分
	
	/**
	 * These are the same "user" and "role" values as the calendar participant types above.
	 */
	public static final String PROXY_OBJECT_TYPE_USER="user";//用户
	public static final String PROXY_OBJECT_TYPE_ROLE="role";//角色
	
	public static final String PROXY_ITEM_PROCESS="process";//流程
	public static final String PROXY_ITEM_ACTIVITY="activity";//环节
	public static final String PROXY_ITEM_ACTIVITY_SPLIT="@";//活动名称+环节名称=代理事项
	
	public static final String CLASSIFICATION_USER="virtualExecutor";//虚拟人
	public static final String CLASSIFICATION_OFFICE="interface";//接口
	//流程实例的关联流程信息
	public static final String ASSOCIATEDFLOW_BACKTOSUB = "isBackToSub";
	public static final String ASSOCIATEDFLOW_BACKTOPARENT = "isBackToParent";

	//Activity的参与者规则的持续时间
	public static final String ACTIVITY_DURATION = "ActivityDuration";
	
	//模型初始化类型
	public static final char Model_INIT_TYPE_ALL = '0';//所有的model都缓存
	public static final char Model_INIT_TYPE_LAZY = '1';//按需缓存
	
	//join类型
	public static final String ACTIVITY_JOINTYPE_XOR = "XOR";	//XOR
	/**
	 * The join types differ in case, "XOR" and "And"; under equals, "AND" does not match
	 * ACTIVITY_JOINTYPE_AND, and WfActivityDefinition.ANDJOIN holds the same "And".
	 */
	public static final String ACTIVITY_JOINTYPE_AND = "And";	//AND
	}
