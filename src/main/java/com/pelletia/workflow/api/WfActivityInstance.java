/*
 * Read-only view of one activity instance in a workflow process, extending WorkflowInstance with
 * its state, timing, actor and definition links. JAXB cannot bind an interface by itself, so the
 * annotation routes marshalling through WfActivityInstanceAdapter.
 */
package com.pelletia.workflow.api;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfActivityInstanceAdapter;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(WfActivityInstanceAdapter.class)
public interface WfActivityInstance extends WorkflowInstance {
	public String getName();
	public String getId();
	public String getProcessInstanceId();
	public String getState();
	public String getPriority();
	public String getActivityLevel();
	public String getActor();
	public String getActorType();
	/**
	 * Duration is a primitive int, so it always has a value; its unit is not fixed by this
	 * interface.
	 */
	public int getDuration();
	public String getPerformer();
	public String getActivityType();
	public String getActDefinitionId();
	public boolean getIsBack();
	/**
	 * Raw List with no element type, so callers must cast each element.
	 */
	public List getFromNodes();
	public String getProcessModelId();
	public String getExpression();
	public Date getReceiveTime();
	public Date getCompleteTime();
	public String getSubflowId();
	public String getParentActInstId();
	public String getPreviousState();
	public String getInstCode();
	public String getProcDefId();
	public String getDescription();
	public Date getCreateTime();
	public Date getLastStateChangeTime();
	public String getOwnerActivitySetId();
	public String getExecutionLimit();
	public String getActivityStarter();
	public String getBackState();
}
