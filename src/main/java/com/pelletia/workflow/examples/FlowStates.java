/*
 * Holds the process-instance state codes with their Chinese labels, the activity-type codes, and
 * static lookups that turn a code into display text. Each lookup compares against the constants in
 * a fixed order and returns its input unchanged when nothing matches, so unknown codes pass
 * straight through to the display. getState trims its argument first, while getStateZH and
 * getMonitorStateZH compare it exactly. All of them throw NullPointerException on a null argument.
 * getActityType is the only lookup that needs an instance.
 */
package com.pelletia.workflow.examples;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义流程实例的状态信息
 *
 */
public class FlowStates {
	
	//实例尚未启动
	public final static String NOT_STARTED = "open.not_running.not_started";
	//实例正在处理
	public final static String IS_RUNNING = "open.running";
	//实例已挂起
	public final static String IS_SUSPENDED = "open.not_running.suspended";
	//实例已取消
	public final static String IS_ABORTED = "closed.aborted";
	//实例已终止
	public final static String IS_TERMINATED = "closed.terminated";
	//实例正常结束
	public final static String IS_COMPLETED = "closed.completed";
	
	//实例尚未启动
	public final static String NOT_STARTED_ZH = "实例尚未启动";
	//实例正在处理
	public final static String IS_RUNNING_ZH = "实例正在处理";
	//实例已挂起
	public final static String IS_SUSPENDED_ZH = "实例已挂起";
	//实例被取消
	public final static String IS_ABORTED_ZH = "实例被取消";
	//实例已终止
	public final static String IS_TERMINATED_ZH = "实例已终止";
	//实例正常结束
	public final static String IS_COMPLETED_ZH = "实例正常结束";

	/**
	 * The activity-type codes "0" to "4" below are the values compared in getActityType.
	 */
	public final static String ACTIVITY_TYPE_ROUTE = "0";

	public final static String ACTIVITY_TYPE_NO = "1";

	public final static String ACTIVITY_TYPE_TOOL = "2";

	public final static String ACTIVITY_TYPE_SUBFLOW = "3";
	
	public final static String ACTIVITY_TYPE_BLOCK = "4";

	/**
	 * Builds a new five-label list on each call, so a caller may change it without affecting other
	 * callers.
	 */
	public static List getStatusList(){
		List statusList = new ArrayList();
		statusList.add("启动");
		statusList.add("挂起");
		statusList.add("取消");
		statusList.add("终止");
		statusList.add("完成");
		return statusList;
	}

	/**
	 * Trimming means " open.running " still maps to "在处理".
	 */
	public static String getState(String strState) {
		strState = strState.trim();
		if (IS_RUNNING.equals(strState)) {
			return "在处理";
		} else if (NOT_STARTED.equals(strState)) {
			return "已创建";
		} else if (IS_SUSPENDED.equals(strState)) {
			return "已挂起";
		} else if (IS_ABORTED.equals(strState)) {
			return "已取消";
		} else if (IS_TERMINATED.equals(strState)) {
			return "已终止";
		} else if (IS_COMPLETED.equals(strState)) {
			return "已完成";
		} else {
			return strState;
		}
	}
	
	
	/**
	 * The state must match exactly. For example, "closed.completed" gives IS_COMPLETED_ZH, and an
	 * untrimmed value returns as given.
	 */
	public static String getStateZH(String state) {
		if(state.equals(FlowStates.NOT_STARTED))
            return FlowStates.NOT_STARTED_ZH;
        else
        if(state.equals(FlowStates.IS_RUNNING))
            return FlowStates.IS_RUNNING_ZH;
        else
        if(state.equals(FlowStates.IS_SUSPENDED))
            return FlowStates.IS_SUSPENDED_ZH;
        else
        if(state.equals(FlowStates.IS_COMPLETED))
            return FlowStates.IS_COMPLETED_ZH;
        else
        if(state.equals(FlowStates.IS_TERMINATED))
            return FlowStates.IS_TERMINATED_ZH;
        else
        if(state.equals(FlowStates.IS_ABORTED))
            return FlowStates.IS_ABORTED_ZH ;
        else
        	return state;
	}
	
	/**
	 * These are monitor labels. For example, "open.running" gives "恢复" and
	 * "open.not_running.not_started" gives "创建".
	 */
	public static String getMonitorStateZH(String state){
		if(state.equals(NOT_STARTED))
            return "创建";
        else
        if(state.equals(IS_RUNNING))
            return "恢复";
        else
        if(state.equals(IS_SUSPENDED))
            return "挂起";
        else
        if(state.equals(IS_COMPLETED))
            return "完成";
        else
        if(state.equals(IS_TERMINATED))
            return "终止";
        else
        if(state.equals(IS_ABORTED))
            return "取消" ;
        else
        	return state;
	}
	
	/**
	 * Maps an activity-type code to a label, for example "3" to "子流程". An unmatched code is
	 * returned as given.
	 */
	public String getActityType(String actityType){
		if(actityType.equals(ACTIVITY_TYPE_BLOCK))
            return "块活动";
        else
        if(actityType.equals(ACTIVITY_TYPE_NO))
            return "无实现活动";
        else
        if(actityType.equals(ACTIVITY_TYPE_ROUTE))
            return "路由活动";
        else
        if(actityType.equals(ACTIVITY_TYPE_SUBFLOW))
            return "子流程";
        else
        if(actityType.equals(ACTIVITY_TYPE_TOOL))
            return "ACTIVITY_TYPE_TOOL";
        else
        	return actityType;
	}

}
