/*
 * Resolves the values of process system variables for one process instance. Names of the form
 * Activity[defId].performer, in any letter case, are answered here from the newest activity
 * instance of that definition. Every other name is passed on to the process instance.
 * getSystemVariables returns the four names the constructor registers.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.rule.SystemVariableFactory;
import com.pelletia.workflow.datastore.db.entity.ActivityInstanceEntity;
import com.pelletia.workflow.datastore.db.entity.WorkItemEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 流程系统变量创建类
 *
 */
public class ProcessSystemVariableFactory implements SystemVariableFactory {

    /**
     *系统变量字符串List，该变量用于存放流程系统变量字符串名称，如Process.Id
     */
    List systemVariableList = new ArrayList();
    ProcessInstance procInst = null;
    /**
     * 创建流程系统变量工厂实例
     * @param procInst 流程实例
     */
    public ProcessSystemVariableFactory(ProcessInstance procInst) {
        String name = null;
        name = "Activity.Id";
        systemVariableList.add(name);
        name = "Process.Creator";
        systemVariableList.add(name);
        name = "Process.Id";
        systemVariableList.add(name);
        name = "Activity[].performer";
        systemVariableList.add(name);

        this.procInst = procInst;
    }

    /**
     * @see SystemVariableFactory#getSystemVariableValue(String)
     */
    public Object getSystemVariableValue(String variableName) {
    	// The name is lowercased only for this test, so "ACTIVITY[x].PERFORMER" matches too. The
    	// id is taken from the original text between the first "[" and the first "]":
    	// "Activity[Task1].performer" gives "Task1".
    	if (variableName.toLowerCase().matches("activity\\[.*\\]\\.performer")) {
    		String modelId=variableName.substring(variableName.indexOf("[")+1,variableName.indexOf("]"));
    		Iterator it = procInst.getActivityInstances().iterator();
    		ActivityInstanceEntity ae = null;
    		while (it.hasNext()) {
    			ActivityInstanceEntity act = (ActivityInstanceEntity) it.next();
    			if (!act.getActDefId().equalsIgnoreCase(modelId)) {
    				continue;
    			}
    			if (ae == null) {
    				ae = act;
    			} else {
    				// Among matching instances the one with the largest numeric id counts as the
    				// newest. Both ids must parse as long, or Long.parseLong throws
    				// NumberFormatException.
    				if (Long.parseLong(act.getId())>Long.parseLong(ae.getId())) {
						ae = act;
					}
    			}
    		}
    		if (ae != null) {
    			Set s = ae.getWorkItemEntities();
    			
    			// The activity was found but has no work items, so no performer can be reported.
    			if (s.size() == 0) {
    				throw new WfException(variableName +" 没有工作项,无法确定参与者");
    			}
    			
				Iterator ite = s.iterator();
				StringBuffer participant = new StringBuffer();
				while (ite.hasNext()) {
					WorkItemEntity we = (WorkItemEntity) ite.next();
					participant.append(we.getParticipant());
					participant.append(",");
				}
				// Drops the trailing comma. Participants u1 and u2 build "u1,u2," and return
				// "u1,u2". When no instance matches, the method returns null.
				return participant.substring(0,participant.length()-1);
    		}
    		return null;
    	}
        return procInst.getSystemVariableValue(variableName);
    }

    /**
     * @see SystemVariableFactory#getSystemVariables()
     */
    public List getSystemVariables() {
        return systemVariableList;
    }

}
