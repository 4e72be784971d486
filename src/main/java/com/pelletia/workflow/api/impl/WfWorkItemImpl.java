/*
 * Carries a read-only snapshot of one work item. The 23-argument constructor sets it, or the
 * no-argument constructor leaves it at defaults, and there are no setters. Getters return the
 * stored references as they are, so the masterUserIds list and the Date values are shared with the
 * code that built the object. Date and java.util.Date in the declarations name the same type.
 */
package com.pelletia.workflow.api.impl;

import com.pelletia.workflow.api.WfWorkItem;

import java.util.Date;
import java.util.List;

public class WfWorkItemImpl implements WfWorkItem {

	private static final long serialVersionUID = 7558296113680947712L;
	
	 private String name;
     private String id;
     private String processInstanceId;
     private String activityInstanceId;
     private String state;
     private String participant;
     /**
      * Declared next to participant, but it is passed as the constructor's last argument.
      */
     private String workitemStarter;
     /**
      * A primitive, so an instance from the no-argument constructor reads priority 0, not null.
      */
     private int priority;
     private java.util.Date  receiveTime;
     private java.util.Date completeTime;      
             
     private java.util.Date createTime;
     private String howClosed;
     private String previousState;
     private String instCode;
     private String processModelId;
     private String actDefId;
     private java.util.Date lastStateChangeTime;
     private String procDefId;
     private String description;
     private String groupId;
     /**
      * A raw List with no element type, so callers of getMasterUserIds must cast its elements, and
      * any changes they make to it show up here.
      */
     private List masterUserIds;
     private String executionLimit;
     private Date expirationTime;
     
     /**
      * Arguments are positional and mostly Strings, so a swapped pair compiles and stores values
      * under the wrong fields. Note that procInstId feeds processInstanceId and actInstId feeds
      * activityInstanceId.
      */
     public WfWorkItemImpl(String name,String id,String procInstId,String actInstId,String state,String participant,int priority,
    		 Date receiveTime,Date completeTime,String howClosed,String previousState,String instCode,
    		 String processModelId,Date createTime,String actDefId,Date lastStateChangeTime,String procDefId,String description,String groupId,List masterUserIds,
    		 String executionLimit,Date expirationTime,String workitemStarter){
    	 this.name=name;
    	 this.id=id;
    	 this.processInstanceId=procInstId;
    	 this.activityInstanceId=actInstId;
    	 this.state=state;
    	 this.participant=participant;
    	 this.priority=priority;
    	 this.receiveTime=receiveTime;
    	 this.completeTime=completeTime;
    	 this.howClosed=howClosed;
    	 this.previousState=previousState;
    	 this.instCode=instCode;
    	 this.processModelId=processModelId;
    	 this.createTime=createTime;
    	 this.actDefId=actDefId;
    	 this.lastStateChangeTime=lastStateChangeTime;
    	 this.procDefId=procDefId;
    	 this.description=description;
    	 this.groupId=groupId;
    	 this.masterUserIds=masterUserIds;
    	 this.executionLimit=executionLimit;
    	 this.expirationTime=expirationTime;
    	 this.workitemStarter=workitemStarter;
     }
     
     /**
      * Leaves all references null and priority at 0, and with no setters they stay that way.
      */
     public WfWorkItemImpl(){		
     }

	 public String getActivityInstanceId() {
	        return activityInstanceId;
	    }

	    public String getId() {
	        return id;
	    }

	    public String getName() {
	        return name;
	    }
	  public String getParticipant(){
		return participant;  
	  }

	    public String getProcessInstanceId() {
	        return processInstanceId;
	    }

	    public String getState() {
	        return state;
	    }
	    public int getPriority(){
	    	return priority;
	    }
		public java.util.Date getCompleteTime(){
       		return completeTime;
        }
		public java.util.Date getReceiveTime(){
			return receiveTime;
		}
		public String getHowClosed(){
			return howClosed;
		}
		public String getPreviousState(){
			return previousState;
		}
		public String getInstCode(){
			return instCode;
		}
		public String getProcessModelId(){
			return processModelId;
		}
		public java.util.Date getCreateTime(){
			return createTime;
		}

		public String getActDefId(){
			return actDefId;
		}

		public String getDescription(){
			return description;
		}
		public java.util.Date getLastStateChangeTime(){
			return lastStateChangeTime;
		}

		public String getProcDefId(){
			return procDefId;
		}
		
		public String getGroupId(){
			return groupId;
		}
		public List getMasterUserIds(){
			return masterUserIds;
		}

		public String getExecutionLimit(){
			return executionLimit;
		}
		public Date getExpirationTime(){
			return expirationTime;
		}
	    public String getWorkitemStarter() {
	        return workitemStarter;
	    }
   
	
}
