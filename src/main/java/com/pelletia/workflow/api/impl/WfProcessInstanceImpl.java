/*
 * Holds a snapshot of one process instance. The 23-argument constructor fills it, or the
 * no-argument constructor leaves it at defaults. There are no setters, so values cannot change
 * afterward through this class. Getters return the stored references, so the participants array
 * and the Date fields are shared with the code that built the object. Completion time has no field
 * of its own and is reported from lastStateChangeTime.
 */
package com.pelletia.workflow.api.impl;

import com.pelletia.workflow.api.WfProcessInstance;

import java.util.Date;

/**
 * 流程实例类
 */
public class WfProcessInstanceImpl implements WfProcessInstance {

	private static final long serialVersionUID = 8645174490795034557L;
	
	private String name;
	private String id;
	private String processDefinitionId;
	private String state;
	/**
	 * Kept as the array passed in, so writing to the array returned by getParticipants alters this
	 * instance.
	 */
	private String[] participants;
	private int priority;
	private String creator;
	private String assignMode;
	private String description;
	private java.util.Date createTime;
	private java.util.Date lastStateChangeTime;
	private String previousState;
	private String procModelId;
	private String instCode;
	private String reviveNum;
	private java.util.Date startTime;
	private String parentActInstId;
	private String executionLimit;
	/**
	 * Five generic extension slots that this class never interprets; each getter returns its value
	 * exactly as the constructor received it.
	 */
	private String extendedField1;
	private String extendedField2;
	private String extendedField3;
	private String extendedField4;
	private String extendedField5;

	/**
	 * Arguments are positional: procDefId lands in processDefinitionId, descripition in
	 * description, and procModelId is exposed as getProcessModelId. instCode and reviveNum are
	 * adjacent Strings, so swapping them compiles without complaint.
	 */
	public WfProcessInstanceImpl(String name, String id, String procDefId,String state,
			String[] participants,int priority,String creator,String assignMode,String descripition,Date createTime,Date lastStateChangeTime,
			String previousState,String procModelId,String instCode,String reviveNum,Date startTime,
			String parentActInstId,String executionLimit,String extendedField1,String extendedField2,String extendedField3,String extendedField4,String extendedField5){
		
		this.name=name;
		this.id=id;
		this.processDefinitionId=procDefId;
		this.state=state;
		this.participants=participants;
		this.priority=priority;
		this.creator=creator;
		this.assignMode=assignMode;
		this.description=descripition;
		this.createTime=createTime;
		this.lastStateChangeTime=lastStateChangeTime;
		this.previousState=previousState;
		this.procModelId=procModelId;
		this.reviveNum=reviveNum;
		this.instCode=instCode;
		this.startTime=startTime;
		this.parentActInstId=parentActInstId;
		this.executionLimit=executionLimit;
		this.extendedField1=extendedField1;
		this.extendedField2=extendedField2;
		this.extendedField3=extendedField3;
		this.extendedField4=extendedField4;
		this.extendedField5=extendedField5;
		
	}
	
	/**
	 * Leaves every object field null and priority at 0, and with no setters an instance built this
	 * way keeps those defaults.
	 */
	public WfProcessInstanceImpl() {		
	}

	public String getAssignMode(){
		return assignMode;		
	}
	public java.util.Date getCreateTime(){
		return createTime;
	}
	public String getCreator(){
		return creator;
	}
	public String getDescription(){
		return description;
	}
	public String getId(){
		return id;
	}
	public java.util.Date getLastStateChangeTime(){
		return lastStateChangeTime;
	}
	public String getName(){
		return name;
	} 
	public String[] getParticipants(){
		return participants;
	}
	public int getPriority(){
		return priority;
	}
	public String getProcessDefinitionId(){
		return processDefinitionId;
	}
	public String getState(){
		return state;
	}
	public String getPreviousState(){
		return previousState;
	}
	public String getProcessModelId(){
		return procModelId;
	}
	/**
	 * Returns lastStateChangeTime, so it always equals getLastStateChangeTime rather than giving
	 * an independent completion timestamp.
	 */
	public java.util.Date getCompleteTime(){
		return lastStateChangeTime;
	}
	public String getInstCode(){
		return instCode;
	}
	public String getReviveNum(){
		return reviveNum;
	}
	public java.util.Date getStartTime(){
		return startTime;
	}
	public String getParentActInstId(){
		return parentActInstId;
	}
	public String getExecutionLimit(){
		return executionLimit;
	}
	public String getExtendedField1(){
		return extendedField1;
	}
	public String getExtendedField2(){
		return extendedField2;
	}
	public String getExtendedField3(){
		return extendedField3;
	}
	public String getExtendedField4(){
		return extendedField4;
	}
	public String getExtendedField5(){
		return extendedField5;
	}
}
