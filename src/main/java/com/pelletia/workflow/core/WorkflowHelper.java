/*
 * Converts workflow objects between the engine's internal persistent forms and the API forms
 * handed to callers, almost entirely through static methods. Each plural method walks a List or
 * Set, casts every element to the expected internal type, passes it to the matching single-object
 * converter and collects the results in a new ArrayList. Most single converters build a fresh Impl
 * object from getter values. Several instead return their argument unchanged, the process-model
 * converter edits the definition object in place, and fromWfProxyInfo runs the opposite way, from
 * an API object to an entity. The class holds no fields, so no state is shared between calls and
 * no call order is required.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WdActivity;
import com.pelletia.workflow.api.WdApplication;
import com.pelletia.workflow.api.WdCatalog;
import com.pelletia.workflow.api.WdContextData;
import com.pelletia.workflow.api.WdModelDefinition;
import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfAnnualCalendar;
import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfApplicationInstance;
import com.pelletia.workflow.api.WfAttribute;
import com.pelletia.workflow.api.WfCalendar;
import com.pelletia.workflow.api.WfCalendarParticipant;
import com.pelletia.workflow.api.WfDailyCalendar;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfFormalParameter;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.WfProxyInfo;
import com.pelletia.workflow.api.WfSubflow;
import com.pelletia.workflow.api.WfToolDefinition;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.WfWeeklyCalendar;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.ehcache.MhProcess;
import com.pelletia.workflow.api.ehcache.MhProcessImpl;
import com.pelletia.workflow.api.ehcache.MhWorkItem;
import com.pelletia.workflow.api.ehcache.MhWorkItemImpl;
import com.pelletia.workflow.api.impl.WdActivityImpl;
import com.pelletia.workflow.api.impl.WdApplicationImpl;
import com.pelletia.workflow.api.impl.WdCatalogImpl;
import com.pelletia.workflow.api.impl.WdContextDataImpl;
import com.pelletia.workflow.api.impl.WdModelDefinitionImpl;
import com.pelletia.workflow.api.impl.WfActivityInstanceImpl;
import com.pelletia.workflow.api.impl.WfAnnualCalendarImpl;
import com.pelletia.workflow.api.impl.WfApplicationInstanceImpl;
import com.pelletia.workflow.api.impl.WfAttributeImpl;
import com.pelletia.workflow.api.impl.WfCalendarImpl;
import com.pelletia.workflow.api.impl.WfCalendarParticipantImpl;
import com.pelletia.workflow.api.impl.WfDailyCalendarImpl;
import com.pelletia.workflow.api.impl.WfProcessInstanceImpl;
import com.pelletia.workflow.api.impl.WfProxyInfoImpl;
import com.pelletia.workflow.api.impl.WfSubflowImpl;
import com.pelletia.workflow.api.impl.WfWeeklyCalendarImpl;
import com.pelletia.workflow.api.impl.WfWorkItemImpl;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.AnnualCalendar;
import com.pelletia.workflow.core.instance.ApplicationInstance;
import com.pelletia.workflow.core.instance.Calendar;
import com.pelletia.workflow.core.instance.CalendarParticipant;
import com.pelletia.workflow.core.instance.DailyCalendar;
import com.pelletia.workflow.core.instance.IMhProcess;
import com.pelletia.workflow.core.instance.IMhWorkItem;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.instance.ProxyInfo;
import com.pelletia.workflow.core.instance.SubFlow;
import com.pelletia.workflow.core.instance.WHActivityInstance;
import com.pelletia.workflow.core.instance.WHApplicationInstance;
import com.pelletia.workflow.core.instance.WHProcessInstance;
import com.pelletia.workflow.core.instance.WHWorkItem;
import com.pelletia.workflow.core.instance.WeeklyCalendar;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.core.model.ModelDefinition;
import com.pelletia.workflow.core.model.ProcessDefinition;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.core.model.WDActivity;
import com.pelletia.workflow.core.model.WDApplication;
import com.pelletia.workflow.core.model.WDCatalog;
import com.pelletia.workflow.core.model.WDContextData;
import com.pelletia.workflow.datastore.db.entity.ProxyInfoEntity;
import com.pelletia.workflow.util.IntegerUtil;
import com.pelletia.workflow.util.StrAndList;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.TimeAndStr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unchecked warnings are suppressed because every collection here is a raw List, Map or Set whose
 * elements are cast one by one; a wrong element type shows up as a ClassCastException at the cast,
 * not at compile time.
 */
@SuppressWarnings("unchecked")
// WorkflowHelper: convert PO to BO
public class WorkflowHelper {

	/**
	 * Returns the caller's list itself, not a new list, so later changes to either one show in the
	 * other.
	 */
	public static List fromApplicationInstanceStates(final List ais) {
		return ais;
	}

	/**
	 * Overload for sets: results follow whatever order the set's iterator yields, and an empty set
	 * gives an empty list.
	 */
	public static List fromApplicationInstances(final Set apps) {
		final List list = new ArrayList();
		for (Iterator it = apps.iterator(); it.hasNext();) {
			final ApplicationInstance ai = (ApplicationInstance) it.next();
			final WfApplicationInstance wali = fromApplicationInstance(ai);
			list.add(wali);
		}
		return list;
	}

	public static List fromApplicationInstances(final List apps) {
		final List list = new ArrayList();
		for (int i = 0; i < apps.size(); i++) {
			// A null element throws NullPointerException inside fromApplicationInstance, which
			// dereferences its argument at once; there is no empty-object fallback here.
			final ApplicationInstance ai = (ApplicationInstance) apps.get(i);
			final WfApplicationInstance wali = fromApplicationInstance(ai);
			list.add(wali);
		}
		return list;
	}

	public static WfApplicationInstance fromApplicationInstance(
			final ApplicationInstance ai) {
		// The work item supplies the process, activity instance and work item ids below, so it
		// must be non-null.
		final WorkItem wi = ai.getWorkItem();
		WfExtendedAttribute ea = null;
		// A missing MustBeDone attribute becomes an empty string, which the test below counts as
		// true, so application instances default to must-be-done. Only a value other than null,
		// empty or exactly "true" clears the flag; "false" and "TRUE" both give false because
		// equals is case-sensitive.
		ea = ai.getExtendedAttribute("MustBeDone");
		final String mustbeDone = ea == null ? "" : ea.getValue();
		boolean isMustBeDone = false;
		if (mustbeDone == null || mustbeDone.length() == 0
				|| mustbeDone.equals("true")) {
			isMustBeDone = true;
		} // end.mustbeDone

		// getDisposeTimes() fills two constructor slots here, where fromWHApplicationInstance puts
		// the DisposedTime attribute into the second; getProcModelId() must be non-null because
		// toString() is called on it.
		return new WfApplicationInstanceImpl(ai.getProcModelId().toString(),
				wi.getProcessId(), wi.getActivityInstanceId(), wi.getId(), ai
						.getId(), ai.getWorkState(), ai.getPreviousState(), ai
						.getDisposeTimes(), ai.getAppDefId(), ai.getType(),
				isMustBeDone, ai.getDescription(), ai.getDisposeTimes(), ai
						.getCreateTime(), ai.getStartTime(), ai
						.getCompleteTime(), ai.getLastStateChangeTime(), ai
						.getName(), ai.getPerformer());
	} // end.fromApplicationInstance

	/**
	 * Pass-through like fromApplicationInstanceStates: the same list object comes back.
	 */
	public static List fromProcessInstanceStates(final List piss) {
		return piss;
	}

	/**
	 * Pass-through as well; no elements are converted or copied.
	 */
	public static List fromWorkItemStates(final List wiss) {
		return wiss;
	}

	/**
	 * Null elements do not break this loop, because fromWorkItem returns an empty WfWorkItemImpl
	 * for them; the output size always equals the input size.
	 */
	public static List fromWorkItems(final List wis) {
		final List list = new ArrayList();
		for (int i = 0; i < wis.size(); i++) {
			final WorkItem wi = (WorkItem) wis.get(i);
			final WfWorkItem wwi = fromWorkItem(wi);
			list.add(wwi);
		} // end.for
		return list;
	} // end.fromWorkItems

	/**
	 * Rekeys a map whose keys are WfDataField objects by each field's id, keeping values as they
	 * are. Two fields with the same id collapse into one entry, and which value survives depends
	 * on HashMap iteration order. An empty map gives an empty map; a null map throws
	 * NullPointerException.
	 */
	public static Map fromAttributes(final Map wisi) {
		final Iterator wis = wisi.keySet().iterator();
		final Map map = new HashMap();
		while (wis.hasNext()) {
			final WfDataField df = (WfDataField) wis.next();
			final Object value = wisi.get(df);
			map.put(df.getId(), value);
		}
		return map;
	}

	/**
	 * A null list is replaced by an empty one, so null input yields an empty map instead of an
	 * exception. Attributes are keyed by name; when two share a name, the one later in the list
	 * overwrites the earlier.
	 */
	public static Map fromExtendedAttributes(List wisi) {
		if (wisi == null) {
			wisi = new ArrayList();
		}
		final Map map = new HashMap();
		final Iterator wis = wisi.iterator();
		while (wis.hasNext()) {
			final WfExtendedAttribute value = (WfExtendedAttribute) wis.next();
			map.put(value.getName(), value.getValue());
		}
		return map;
	}

	/**
	 * Unlike the application-instance loop, null elements are safe here because
	 * fromProcessInstance returns an empty object for them.
	 */
	public static List fromProcessInstances(final List pis) {
		final List list = new ArrayList();
		for (int i = 0; i < pis.size(); i++) {
			final ProcessInstance pi = (ProcessInstance) pis.get(i);
			final WfProcessInstance wpi = fromProcessInstance(pi);
			list.add(wpi);
		}
		return list;
	}

	/**
	 * Null elements are turned into empty WfActivityInstanceImpl objects by fromActivityInstance,
	 * keeping one output per input.
	 */
	public static List fromActivityInstances(final List ais) {
		final List list = new ArrayList();
		for (int i = 0; i < ais.size(); i++) {
			final ActivityInstance ai = (ActivityInstance) ais.get(i);
			final WfActivityInstance wai = fromActivityInstance(ai);
			list.add(wai);
		}
		return list;
	}

	/**
	 * Null input yields an empty WfWorkItemImpl rather than null, so callers and list converters
	 * never receive a null work item.
	 */
	public static WfWorkItem fromWorkItem(final WorkItem wi) {
		if (wi == null)
			return new WfWorkItemImpl();

		String masterUserId = wi.getMasterUserId();
		List masterUserIds = null;
		// The stored master user id string is trimmed and then turned into a list by
		// StrAndList.StringToList; only that list, not the raw string, is passed on.
		masterUserId = StringUtil.trim(masterUserId);
		masterUserIds = StrAndList.StringToList(masterUserId);

		// Priority is held as a string and converted by IntegerUtil.stringToInt with -1 as the
		// second argument; getProcModelId() must be non-null because toString() is called on it.
		return new WfWorkItemImpl(wi.getName(), wi.getId(),
				wi.getProcessId(), wi.getActivityInstanceId(), wi
						.getCurState(), wi.getParticipant(), IntegerUtil
						.stringToInt(wi.getPriority(), -1), wi
						.getReceiveTime(), wi.getCompleteTime(), wi
						.getHowClosed(), wi.getPreviousState(), wi
						.getInstCode(), wi.getProcModelId().toString(), wi
						.getCreateTime(), wi.getActDefId(), wi
						.getLastStateChangeTime(), wi.getProcDefId(), wi
						.getDescription(), wi.getGroupId(), masterUserIds, wi
						.getExecutionLimit(), wi.getExpirationTime(), wi.getWorkitemStarter());
	} // end.fromWorkItem

	/**
	 * Entries can be null in the result, because fromProcessModel returns null for a model without
	 * a definition.
	 */
	public static List fromProcessModels(final List pms) {
		final List list = new ArrayList();
		for (int i = 0; i < pms.size(); i++) {
			final ProcessModel pm = (ProcessModel) pms.get(i);
			final WfProcessDefinition wpd = fromProcessModel(pm);
			list.add(wpd);
		}
		return list;
	}

	/**
	 * Writes the process model id onto the definition and returns that same object; the cast
	 * throws ClassCastException when the definition is not a ProcessDefinition.
	 */
	public static WfProcessDefinition fromProcessDefinition(
			final WfProcessDefinition pd, final String procModeId) {
		((ProcessDefinition) pd).setProcessModelId(procModeId);
		return pd;
	}

	public static WfProcessDefinition fromProcessModel(
			final ProcessModel pm) {
		// A null model and a model with a null definition both map to null instead of an empty
		// object.
		if (pm == null || pm.getDefinition() == null) {
			return null;
		} else {
			// The definition held by the model is changed in place: department id, uuid and,
			// through fromProcessDefinition, the model id are written onto it, so every holder of
			// that definition sees the new values.
			final WfProcessDefinition pdf = pm.getDefinition();
			((ProcessDefinition) pdf).setDepartId(pm.getDepartId());
			((ProcessDefinition) pdf).setUuid(pm.getUuid());
			return WorkflowHelper.fromProcessDefinition(pdf, pm
					.getId().toString());
		}
	}

	/**
	 * Activity definitions need no conversion, so the argument itself is returned.
	 */
	public static WfActivityDefinition fromActivityModel(
			final WfActivityDefinition am) {
		return am;
	}

	public static WfProcessInstance fromProcessInstance(
			final ProcessInstance pi) {
		if (pi == null) {
			return new WfProcessInstanceImpl();
		}
		// Ids are turned into strings with StringBuilder.append, which writes the text "null" for
		// a null id instead of throwing, while the parent activity instance id is tested first and
		// stays a Java null. An empty String[] fills the fifth slot, priority uses the same -1
		// argument as work items, and getProcModelId() must be non-null.
		return new WfProcessInstanceImpl(pi.getName(), new StringBuilder()
				.append(pi.getId()).toString(), new StringBuilder().append(
				pi.getProcDefId()).toString(), pi.getCurState(), new String[0],
				IntegerUtil.stringToInt(pi.getPriority(), -1), pi.getCreator(),
				pi.getAssignMode(), pi.getDescription(), pi.getCreateTime(), pi
						.getLastStateChangeTime(), pi.getPreviousState(), pi
						.getProcModelId().toString(), pi.getInstCode(),
				new StringBuilder().append(pi.getReviveNum()).toString(),
				pi.getStartTime(),
				(pi.getParentActInstId() == null) ? null : pi
						.getParentActInstId().toString(), pi
						.getExecutionLimit(), pi.getExtendedField1(), pi
						.getExtendedField2(), pi.getExtendedField3(), pi
						.getExtendedField4(), pi.getExtendedField5());
	} // end.fromProcessInstance

	public static WfActivityInstance fromActivityInstance(
			final ActivityInstance ai) {
		if (ai == null) {
			return new WfActivityInstanceImpl();
		}
		String subFlowId = null;
		// Only when the activity has spawned a sub-process is that sub-process id recorded;
		// otherwise subFlowId stays null.
		final ProcessInstance pi = ai.getSubFlowInstance();
		if (pi != null) {
			subFlowId = pi.getId();
		}

		final String priority = ai.getPriority();

		// getProcessInstance() must be non-null; its id is passed twice, in the third and
		// sixteenth slots. Null create count and duration become 0, and a null block activity
		// instance id stays null rather than becoming text.
		return new WfActivityInstanceImpl(ai.getName(), ai.getId(), ai
				.getProcessInstance().getId(), ai.getProcessInstance()
				.getProcDefId(), ai.getCurState(), priority, ai
				.getActivityLevel(), ai.getActor(), ai.getActorType(), (ai
				.getCreateNum() == null) ? 0 : ai.getCreateNum().intValue(),
				(ai.getDuration() == null) ? 0 : ai.getDuration().intValue(),
				ai.getPerformer(), ai.getActivityType(), ai.getActDefId(), ai
						.getIsBack(), ai.getProcessInstance().getId(), ai
						.getFromNodes(), ai.getProcModelId().toString(), ai
						.getExpression(), ai.getStartTime(), ai
						.getCompleteTime(), subFlowId,
				(ai.getBlockActInstId() == null) ? null : ai
						.getBlockActInstId().toString(), ai.getPreviousState(),
				ai.getInstCode(), ai.getDescription(), ai.getCreateTime(), ai
						.getLastStateChangeTime(), ai.getOwnerActivitySetId(),
				ai.getExecutionLimit(), ai.getActivityStarter(), ai.getBackState());
	} // end.fromActivityInstance

	public void startSession() {
	}

	public void commitSession() {
	}

	public void rollbackSession() {
	}

	/**
	 * Combines the data field's id, name, type and length with the given value; dataField must be
	 * non-null, while value is passed on as it is.
	 */
	public static WfAttribute fromRelevantData(final WfDataField dataField,
			final Object value) {
		return new WfAttributeImpl(dataField.getId(), dataField
				.getName(), dataField.getDataType(), dataField.getLength(),
				value);
	}

	/**
	 * Same loop as fromProcessInstances, applied to WHProcessInstance records; null elements
	 * become empty objects.
	 */
	public static List fromWHProcessInstances(final List pis) {
		final List list = new ArrayList();
		for (int i = 0; i < pis.size(); i++) {
			final WHProcessInstance pi = (WHProcessInstance) pis.get(i);
			final WfProcessInstance wpi = fromWHProcessInstance(pi);
			list.add(wpi);
		}
		return list;
	}

	public static WfProcessInstance fromWHProcessInstance(
			final WHProcessInstance pi) {
		if (pi == null)
			return new WfProcessInstanceImpl();

		// Differs from fromProcessInstance in two slots: getHowClosed() fills the state slot, and
		// getCompleteTime() fills the slot that fromProcessInstance fills with the last state
		// change time.
		final WfProcessInstance wpi = new WfProcessInstanceImpl(pi
				.getName(), new StringBuilder().append(pi.getId()).toString(),
				new StringBuilder().append(pi.getProcDefId()).toString(), pi
						.getHowClosed(), new String[0], IntegerUtil
						.stringToInt(pi.getPriority(), -1), pi.getCreator(), pi
						.getAssignMode(), pi.getDescription(), pi
						.getCreateTime(), pi.getCompleteTime(), pi
						.getPreviousState(), pi.getProcModelId().toString(), pi
						.getInstCode(), new StringBuilder().append(
						pi.getReviveNum()).toString(), pi.getStartTime(),
				(pi.getParentActInstId() == null) ? null : pi
						.getParentActInstId().toString(), pi
						.getExecutionLimit(), pi.getExtendedField1(), pi
						.getExtendedField2(), pi.getExtendedField3(), pi
						.getExtendedField4(), pi.getExtendedField5());
		
		return wpi;
	} // end.fromWHProcessInstance

	/**
	 * Null elements become empty WfActivityInstanceImpl objects through fromWHActivityInstance.
	 */
	public static List fromWHActivityInstances(final List ais) {
		final ArrayList list = new ArrayList();
		for (int i = 0; i < ais.size(); i++) {
			final WHActivityInstance ai = (WHActivityInstance) ais.get(i);
			final WfActivityInstance wai = fromWHActivityInstance(ai);
			list.add(wai);
		}
		return list;
	}

	public static WfActivityInstance fromWHActivityInstance(
			final WHActivityInstance ai) {
		if (ai == null)
			return new WfActivityInstanceImpl();

		String subFlowId = null;
		// Sub-flow lookup mirrors fromActivityInstance, but the sub-process here is a
		// WHProcessInstance.
		final WHProcessInstance pi = ai.getSubFlowInstance();
		if (pi != null) {
			subFlowId = pi.getId();
		}

		// Unlike fromActivityInstance, the instance id, process instance ids and activity
		// definition id all go through StringBuilder, so a null becomes the text "null".
		// getHowClosed() takes the state slot, and getCompleteTime() fills both the completion
		// slot and the last-state-change slot.
		return new WfActivityInstanceImpl(ai.getName(), new StringBuilder()
				.append(ai.getId()).toString(), new StringBuilder().append(
				ai.getProcessInstance().getId()).toString(), ai
				.getProcessInstance().getProcDefId(), ai.getHowClosed(), ai
				.getPriority(), ai.getActivityLevel(), ai.getActor(), ai
				.getActorType(),
				(ai.getCreateNum() == null) ? 0 : ai.getCreateNum().intValue(),
				(ai.getDuration() == null) ? 0 : ai.getDuration().intValue(),
				ai.getPerformer(), ai.getActivityType(), new StringBuilder()
						.append(ai.getActDefId()).toString(), ai.getIsBack(),
				new StringBuilder().append(ai.getProcessInstance().getId())
						.toString(), ai.getFromNodes(), ai.getProcModelId()
						.toString(), ai.getExpression(), ai.getStartTime(), ai
						.getCompleteTime(), subFlowId,
				(ai.getBlockActInstId() == null) ? null : ai
						.getBlockActInstId().toString(), ai.getPreviousState(),
				ai.getInstCode(), ai.getDescription(), ai.getCreateTime(), ai
						.getCompleteTime(), ai.getOwnerActivitySetId(), ai
						.getExecutionLimit(), ai.getActivityStarter(), ai.getBackState());
	} // end.fromWHActivityInstance

	/**
	 * Null elements become empty WfWorkItemImpl objects through fromWHWorkItem.
	 */
	public static List fromWHWorkItems(final List wis) {
		final List list = new ArrayList();
		for (int i = 0; i < wis.size(); i++) {
			final WHWorkItem wi = (WHWorkItem) wis.get(i);
			final WfWorkItem wwi = fromWHWorkItem(wi);
			list.add(wwi);
		} // end.for
		return list;
	} // end.fromWHWorkItems

	public static WfWorkItem fromWHWorkItem(final WHWorkItem wi) {
		if (wi == null)
			return new WfWorkItemImpl();

		// Master user ids are trimmed and turned into a list exactly as in fromWorkItem.
		String masterUserId = wi.getMasterUserId();
		List masterUserIds = null;
		masterUserId = StringUtil.trim(masterUserId);
		masterUserIds = StrAndList.StringToList(masterUserId);

		// The process id is reached through the activity instance, so getActivityInstance() and
		// its process instance must both be non-null. getHowClosed() fills both the current-state
		// and how-closed slots, getCompleteTime() doubles as the last state change time, and
		// getStartPerformer() takes the slot that fromWorkItem fills from getWorkitemStarter().
		return new WfWorkItemImpl(wi.getName(), wi.getId(), wi
				.getActivityInstance().getProcessInstance().getId(), wi
				.getActivityInstanceId(), wi.getHowClosed(), wi
				.getParticipant(), IntegerUtil.stringToInt(wi.getPriority(), -1),
				wi.getReceiveTime(), wi.getCompleteTime(), wi.getHowClosed(),
				wi.getPreviousState(), wi.getInstCode(), wi.getProcModelId()
						.toString(), wi.getCreateTime(), wi.getActDefId(), wi
						.getCompleteTime(), wi.getProcDefId(), wi
						.getDescription(), wi.getGroupId(), masterUserIds, wi
						.getExecutionLimit(), wi.getExpirationTime(), wi.getStartPerformer());
	} // end.fromWHWorkItem

	/**
	 * A null element throws NullPointerException in fromWHApplicationInstance, which has no null
	 * guard.
	 */
	public static List fromWHApplicationInstances(final List attributeMap) {
		final List list = new ArrayList();
		for (int i = 0; i < attributeMap.size(); i++) {
			final WHApplicationInstance ai = (WHApplicationInstance) attributeMap
					.get(i);
			final WfApplicationInstance wali = fromWHApplicationInstance(ai);
			list.add(wali);
		}
		return list;
	}

	public static WfApplicationInstance fromWHApplicationInstance(
			final WHApplicationInstance ai) {
		// Here a missing MustBeDone attribute gives an empty string that neither test below
		// matches, so the flag stays false. Only a null value or exactly "true" sets it, the
		// opposite default from fromApplicationInstance.
		WfExtendedAttribute ea = null;
		ea = ai.getExtendedAttribute("MustBeDone");
		final String mustbeDone = ea == null ? "" : ea.getValue();
		boolean isMustBeDone = false;
		if (mustbeDone == null || mustbeDone.equals("true")) {
			isMustBeDone = true;
		} // end.mustbeDone

		// The DisposedTime attribute, converted by IntegerUtil.stringToInt, becomes the maximum
		// dispose count, and a missing attribute gives 0. A value of "3", for example, passes
		// Integer 3 in the slot where fromApplicationInstance repeats getDisposeTimes().
		ea = ai.getExtendedAttribute("DisposedTime");
		final int maxDisposeTimes = ea == null ? 0 : IntegerUtil.stringToInt(ea
				.getValue());

		// The work item id comes from getWorkItem(), which must be non-null, and completion time
		// fills the last-state-change slot as in the other WH converters.
		return new WfApplicationInstanceImpl(ai.getProcModelId().toString(), ai
				.getProcInstId(), ai.getActInstId(), ai.getWorkItem().getId()
				.toString(), ai.getId(), ai.getCurState(), ai.getPreviousState(),
				ai.getDisposeTimes(), ai.getAppDefId(), ai.getType(),
				isMustBeDone, ai.getDescription(), new Integer(maxDisposeTimes),
				ai.getCreateTime(), ai.getStartTime(), ai.getCompleteTime(), ai
						.getCompleteTime(), ai.getName(), ai.getPerformer());
	} // end.fromWHApplicationInstance

	/**
	 * Transition definitions pass through unchanged.
	 */
	public static WfTransitionDefinition fromTransitionModel(
			final WfTransitionDefinition arcModel) {
		return arcModel;
	}

	/**
	 * Formal parameters need no conversion, so the argument is returned as it is.
	 */
	public static WfFormalParameter fromFormalParameter(
			final WfFormalParameter formalParameter) {
		return formalParameter;
	} // end.fromFormalParameter

	/**
	 * Builds a new list, but its elements are the same parameter objects as the input's.
	 */
	public static List fromFormalParameters(final List list) {
		final List rlist = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			final WfFormalParameter fp = (WfFormalParameter) list.get(i);
			rlist.add(WorkflowHelper.fromFormalParameter(fp));
		}
		return rlist;
	} // end.fromFormalParameters

	/**
	 * Tool definitions pass through unchanged.
	 */
	public static WfToolDefinition fromToolDefinition(
			final WfToolDefinition tool) {
		return tool;
	} // end.fromToolDefinition

	/**
	 * Copies the set's elements into a new list without converting them; each one is still cast,
	 * so an element of another type throws ClassCastException.
	 */
	public static List fromApplicationDefinitions(final Set aplicas) {
		final List list = new ArrayList();
		final Iterator iter = aplicas.iterator();
		while (iter.hasNext()) {
			final WfApplicationDefinition element = (WfApplicationDefinition) iter
					.next();

			list.add(element);
		}
		return list;
	} // end.fromApplicationDefinitions

	/**
	 * The new list holds the same tool objects, in the set's iteration order.
	 */
	public static List fromToolDefinitions(final Set tools) {
		final Iterator iter = tools.iterator();
		final List list = new ArrayList();
		while (iter.hasNext()) {
			final WfToolDefinition element = (WfToolDefinition) iter.next();
			list.add(fromToolDefinition(element));
		}
		return list;
	} // end.fromToolDefinitions

	/**
	 * fromCalendar(Calendar calendar) : convert from po to bo
	 * 
	 * @param calendar
	 *            Calendar po
	 * @return WfCalendar BO
	 */
	public static WfCalendar fromCalendar(final Calendar calendar) {
		if (calendar == null)
			return new WfCalendarImpl();
		return new WfCalendarImpl(calendar.getId(), calendar.getName(),
				calendar.getIsDefault(), calendar.getDescription(), calendar
						.getUpdateTime());
	} // end.fromCalendar

	/**
	 * Null elements become empty WfCalendarImpl objects through fromCalendar, so the output size
	 * always equals the input size.
	 */
	public static List fromCalendars(final List calendars) {
		final List list = new ArrayList();
		for (int i = 0; i < calendars.size(); i++) {
			final Calendar calendar = (Calendar) calendars.get(i);
			final WfCalendar wfCalendar = fromCalendar(calendar);
			list.add(wfCalendar);
		}
		return list;
	}

	/**
	 * fromDailyCalendar(DailyCalendar dailyCalendar) : convert from po to bo
	 * 
	 * @param dailyCalendar
	 *            DailyCalendar po
	 * @return WfDailyCalendar BO
	 */
	public static WfDailyCalendar fromDailyCalendar(
			final DailyCalendar dailyCalendar) {
		if (dailyCalendar == null)
			return new WfDailyCalendarImpl();
		final WfDailyCalendarImpl dailyCalendarImpl = new WfDailyCalendarImpl(
				dailyCalendar.getId(), dailyCalendar.getCalendarId(),
				dailyCalendar.getBeginTime(), dailyCalendar.getEndTime(),
				dailyCalendar.getUpdateTime(), dailyCalendar
						.getValidityStartDate(), dailyCalendar
						.getValidityEndDate());
		return dailyCalendarImpl;
	} // end.fromDailyCalendar

	/**
	 * Daily entries convert one by one; null elements become empty WfDailyCalendarImpl objects.
	 */
	public static List fromDailyCalendars(final List dailyCalendars) {
		final List list = new ArrayList();
		for (int i = 0; i < dailyCalendars.size(); i++) {
			final DailyCalendar dailyCalendar = (DailyCalendar) dailyCalendars
					.get(i);
			WfDailyCalendar wfDailyCalendar = null;
			wfDailyCalendar = fromDailyCalendar(dailyCalendar);
			list.add(wfDailyCalendar);
		}
		return list;
	} // end.fromDailyCalendars

	/**
	 * fromWeeklyCalendar(WeeklyCalendar weeklyCalendar) : convert from po to bo
	 * 
	 * @param weeklyCalendar
	 *            WeeklyCalendar po
	 * @return WfWeeklyCalendar BO
	 */
	public static WfWeeklyCalendar fromWeeklyCalendar(
			final WeeklyCalendar weeklyCalendar) {
		if (weeklyCalendar == null)
			return new WfWeeklyCalendarImpl();
		return new WfWeeklyCalendarImpl(weeklyCalendar.getId(), weeklyCalendar
				.getCalendarId(), weeklyCalendar.getWeek(), weeklyCalendar
				.getUpdateTime());
	} // end.fromWeeklyCalendar

	/**
	 * Weekly entries follow the same pattern, with null elements mapped to empty objects.
	 */
	public static List fromWeeklyCalendars(final List weeklyCalendars) {
		final List list = new ArrayList();
		for (int i = 0; i < weeklyCalendars.size(); i++) {
			final WeeklyCalendar weeklyCalendar = (WeeklyCalendar) weeklyCalendars
					.get(i);
			final WfWeeklyCalendar wfWeeklyCalendar = fromWeeklyCalendar(weeklyCalendar);
			list.add(wfWeeklyCalendar);
		}
		return list;
	} // end.fromWeeklyCalendars

	/**
	 * fromAnnualCalendar(AnnualCalendar annualCalendar) : convert from po to bo
	 * 
	 * @param annualCalendar
	 *            AnnualCalendar po
	 * @return WfAnnualCalendar BO
	 */
	public static WfAnnualCalendar fromAnnualCalendar(
			final AnnualCalendar annualCalendar) {
		if (annualCalendar == null)
			return new WfAnnualCalendarImpl();
		return new WfAnnualCalendarImpl(annualCalendar.getId(), annualCalendar
				.getCalendarId(), annualCalendar.getDate(), annualCalendar
				.getType(), annualCalendar.getUpdateTime());
	} // end.fromAnnualCalendar

	/**
	 * Annual entries follow the same pattern, with null elements mapped to empty objects.
	 */
	public static List fromAnnualCalendars(final List annualCalendars) {
		final List list = new ArrayList();
		for (int i = 0; i < annualCalendars.size(); i++) {
			final AnnualCalendar annualCalendar = (AnnualCalendar) annualCalendars
					.get(i);
			final WfAnnualCalendar wfAnnualCalendar = fromAnnualCalendar(annualCalendar);
			list.add(wfAnnualCalendar);
		}
		return list;
	}

	/**
	 * fromParticipantCalendar(CalendarParticipant calendarParticipant) :
	 * convert from po to bo
	 * 
	 * @param calendarParticipant
	 *            CalendarParticipant po
	 * @return WfCalendarParticipant BO
	 */
	public static WfCalendarParticipant fromParticipantCalendar(
			final CalendarParticipant calendarParticipant) {
		if (calendarParticipant == null)
			return new WfCalendarParticipantImpl();
		return new WfCalendarParticipantImpl(calendarParticipant.getId(),
				calendarParticipant.getCalendarId(), calendarParticipant
						.getParticipantId(), calendarParticipant
						.getParticipantType(), calendarParticipant
						.getUpdateTime());
	} // end.fromParticipantCalendar

	/**
	 * Participant calendar entries follow the same pattern, with null elements mapped to empty
	 * objects.
	 */
	public static List fromParticipantCalendars(
			final List participantCalendars) {
		final List list = new ArrayList();
		for (int i = 0; i < participantCalendars.size(); i++) {
			final CalendarParticipant calendarParticipant = (CalendarParticipant) participantCalendars
					.get(i);
			final WfCalendarParticipant wfCalendarParticipant = fromParticipantCalendar(calendarParticipant);
			list.add(wfCalendarParticipant);
		}
		return list;
	}

	/**
	 * convert from the po to the bo,and return
	 * 
	 * @param list
	 *            has all the po
	 * @return list has all the bo
	 */
	public static List fromSubflows(final List list) {
		final List ret = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			final SubFlow sf = (SubFlow) list.get(i);
			final WfSubflow wsf = fromSubflow(sf);
			ret.add(wsf);
		}
		return ret;
	}

	/**
	 * convert form the po to the bo,and return
	 * 
	 * @param sf
	 *            the po
	 * @return the one bo that is converted from one po
	 */
	public static WfSubflow fromSubflow(final SubFlow sf) {
		// The empty object is created first and filled only when sf is non-null, so null input
		// returns an unset WfSubflowImpl rather than null.
		final WfSubflow wsf = new WfSubflowImpl();
		if (sf != null) {
			wsf.setId(sf.getId());
			wsf.setParentProcInstId(sf.getParentProcInstId());
			wsf.setParentActInstId(sf.getParentActInstId());
			wsf.setParentWorkitemId(sf.getParentWorkitemId());
			wsf.setSubProcInstId(sf.getSubProcInstId());
			wsf.setIsSynchro(sf.getIsSynchro());
			wsf.setParentDealType(sf.getParentDealType());
			wsf.setIsBackToParent(sf.getIsBackToParent());
			wsf.setBackToParentTimes(sf.getBackToParentTimes());
			wsf.setIsBackToSub(sf.getIsBackToSub());
			wsf.setBackToSubTimes(sf.getBackToSubTimes());
			wsf.setState(sf.getState());
		}
		return wsf;
	}

	/**
	 * Overload for lists; the call below resolves to the single-object overload of the same name
	 * because md's static type is ModelDefinition.
	 */
	public static List fromModelDefinitions(final List list) {
		final List ret = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			final ModelDefinition md = (ModelDefinition) list.get(i);
			final WdModelDefinition wmd = fromModelDefinitions(md);
			ret.add(wmd);
		}
		return ret;
	}

	/**
	 * Null input returns an empty definition; otherwise fields are copied one by one, including
	 * both the XPDL value and its string form.
	 */
	public static WdModelDefinition fromModelDefinitions(
			final ModelDefinition md) {
		if (md == null) {
			return new WdModelDefinitionImpl();
		}
		final WdModelDefinitionImpl wmdImpl = new WdModelDefinitionImpl();

		wmdImpl.setId(md.getId());
		wmdImpl.setDefId(md.getDefId());
		wmdImpl.setDefName(md.getDefName());
		wmdImpl.setDescription(md.getDescription());
		wmdImpl.setCatalogId(md.getCatalogId());
		wmdImpl.setCreator(md.getCreator());
		wmdImpl.setLastModifier(md.getLastModifier());
		wmdImpl.setVersionIllustration(md.getVersionIllustration());
		wmdImpl.setVersion(md.getVersion());
		wmdImpl.setCreateTime(md.getCreateTime());
		wmdImpl.setPublishTime(md.getPublishTime());
		wmdImpl.setLastchangeTime(md.getLastchangeTime());
		wmdImpl.setState(md.getState());
		wmdImpl.setDefXPDL(md.getDefXPDL());
		wmdImpl.setDefXPDLString(md.getDefXPDLString());
		return wmdImpl;
	}

	/**
	 * Null elements become empty WdContextDataImpl objects, because fromContext fills its result
	 * only for non-null input.
	 */
	public static List fromContext(final List list) {
		final List ret = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			final WDContextData wdc = (WDContextData) list.get(i);
			final WdContextData context = fromContext(wdc);
			ret.add(context);
		}
		return ret;
	}

	public static WdContextData fromContext(final WDContextData wdc) {
		// Created before the null test, so null input yields an empty context object instead of
		// null.
		final WdContextData context = new WdContextDataImpl();
		if (wdc != null) {
			context.setId(wdc.getId());
			context.setDescription(wdc.getDescription());
			context.setContextDataId(wdc.getContextDataId());
			context.setCatalogId(wdc.getCatalogId());
			context.setContextDataName(wdc.getContextDataName());
			context.setCreator(wdc.getCreator());
			context.setCreatetime(wdc.getCreatetime());
			context.setLastModifier(wdc.getLastModifier());
			context.setLastchangeTime(wdc.getLastchangeTime());
			context.setBasicType(wdc.getBasicType());
			context.setClassname(wdc.getClassname());
			context.setFactoryClass(wdc.getFactoryClass());
			context.setIdentityAttribute(wdc.getIdentityAttribute());
			context.setContextDataNature(wdc.getContextDataNature());

		}

		return context;
	}

	/**
	 * The call below resolves to the single-object overload by the WDApplication static type of
	 * wda.
	 */
	public static List fromApplications(final List list) {

		final List ret = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			final WDApplication wda = (WDApplication) list.get(i);
			final WdApplication a = fromApplications(wda);
			ret.add(a);
		}

		return ret;
	}

	public static WdApplication fromApplications(final WDApplication wda) {
		// Created before the null test, so null input yields an empty WdApplicationImpl.
		final WdApplication a = new WdApplicationImpl();
		if (wda != null) {
			a.setId(wda.getId());
			a.setApplicationId(wda.getApplicationId());
			a.setApplicationName(wda.getApplicationName());
			a.setCatalogId(wda.getCatalogId());
			a.setType(wda.getType());
			a.setCreator(wda.getCreator());
			a.setCreateTime(wda.getCreateTime());
			a.setLastModifier(wda.getLastModifier());
			a.setLastChangeTime(wda.getLastChangeTime());
			a.setDefXPDL(wda.getDefXPDL());
			a.setDefString(wda.getDefString());
			a.setViewImg(wda.getViewImg());

		}

		return a;
	}

	/**
	 * No null check: a null imhwi throws NullPointerException. Only the status goes through
	 * covRwstatus and wtrIds is turned from a string into a list; every other field is copied as
	 * it is, including rwzt.
	 */
	public static MhWorkItem fromIMhWorkItem(final IMhWorkItem imhwi) {

		final MhWorkItem mhwi = new MhWorkItemImpl();

		mhwi.setXtbm(imhwi.getXtbm());
		mhwi.setHddyid(imhwi.getHddyid());
		mhwi.setGzxid(imhwi.getGzxid());
		mhwi.setRwfqsj(imhwi.getRwfqsj());
		mhwi.setRwzt(imhwi.getRwzt());
		mhwi.setBljg(imhwi.getBljg());
		mhwi.setXndbrdm(imhwi.getXndbrdm());
		mhwi.setLcdyid(imhwi.getLcdyid());
		mhwi.setRwfqr(imhwi.getRwfqr());
		mhwi.setGwxh(imhwi.getGwxh());
		mhwi.setHbrwdz(imhwi.getHbrwdz());
		mhwi.setRwhbbj(imhwi.getRwhbbj());
		mhwi.setRwbldz(imhwi.getRwbldz());
		mhwi.setRwuuid(imhwi.getRwuuid());
		mhwi.setRwstatus(covRwstatus(imhwi.getRwstatus()));
		mhwi.setRwywcsj(imhwi.getRwywcsj());
		mhwi.setYwdx(imhwi.getYwdx());
		mhwi.setRwhbbj(imhwi.getRwhbbj());
		mhwi.setLcslid(imhwi.getLcslid());
		mhwi.setRwcz(imhwi.getRwcz());
		mhwi.setWtrIds(StrAndList.StringToList(imhwi.getWtrIds()));

		return mhwi;
	};

	/**
	 * Compares with the literal on the left, so null input does not throw. Codes 01 to 07 map to
	 * dotted state names, 05 becoming closed.aborted. Any other value, null and 08 included, takes
	 * the last branch and returns the string "08".
	 */
	private static String covRwstatus(String rwzt) {
		// 01：运行中（未启动）；
		// 02：运行中（运行中）；
		// 03：运行中（已暂停）；
		// 04：运行中（锁定中）；
		// 05：终止 （无效 invalid）；
		// 06：终止（终结 terminated）；
		// 07：结束（正常 completed）；
		// 08：结束（挂起 suspended）
		if ("01".equals(rwzt)) {
			return "open.not_running.not_started";
		} else if ("02".equals(rwzt)) {
			return "open.running";
		} else if ("03".equals(rwzt)) {
			return "open.not_running.suspended";
		} else if ("04".equals(rwzt)) {
			return "open.locked";
		} else if ("05".equals(rwzt)) {
			return "closed.aborted";
		} else if ("06".equals(rwzt)) {
			return "closed.terminated";
		} else if ("07".equals(rwzt)) {
			return "closed.completed";
		} else {
			return "08";
		}
	}

	/**
	 * Copies each field without conversion and without a null check; a null imhpi throws
	 * NullPointerException.
	 */
	public static MhProcess fromIMhProcess(final IMhProcess imhpi) {

		final MhProcess mhpi = new MhProcessImpl();

		mhpi.setXtbm(imhpi.getXtbm());
		mhpi.setAjbh(imhpi.getAjbh());
		mhpi.setCompletetime(imhpi.getCompletetime());
		mhpi.setCreator(imhpi.getCreator());
		mhpi.setCurstate(imhpi.getCurstate());
		mhpi.setLcswsx_dm(imhpi.getLcswsx_dm());
		mhpi.setLcslid(imhpi.getLcslid());
		mhpi.setLrsj(imhpi.getLrsj());
		mhpi.setName(imhpi.getName());
		mhpi.setNsrmc(imhpi.getNsrmc());
		mhpi.setNsrsbh(imhpi.getNsrsbh());
		mhpi.setProcinstid(imhpi.getProcinstid());
		mhpi.setSlswsx_dm(imhpi.getSlswsx_dm());
		mhpi.setStarttime(imhpi.getStarttime());
		mhpi.setUrl(imhpi.getUrl());
		mhpi.setXgsj(imhpi.getXgsj());
		mhpi.setYxbz(imhpi.getYxbz());
		mhpi.setUuid(imhpi.getUuid());

		return mhpi;
	}

	/**
	 * Builds a ProxyInfoEntity from an API object. When StringUtil.isEmpty reports the id empty,
	 * the entity id is left unset; a non-numeric id makes Long.parseLong throw
	 * NumberFormatException. Start and end dates are stored as strings through
	 * TimeAndStr.DateToString. Create time is not copied in this direction, while fromProxyInfo
	 * reads it back.
	 */
	public static ProxyInfo fromWfProxyInfo(final WfProxyInfo proxyInfo) {
		final ProxyInfo proxyEntity = new ProxyInfoEntity();

		if (!StringUtil.isEmpty(proxyInfo.getId())) {
			proxyEntity.setId(Long.parseLong(proxyInfo.getId()));
		}
		proxyEntity.setFromId(proxyInfo.getFromId());
		proxyEntity.setToId(proxyInfo.getToId());
		proxyEntity.setToType(proxyInfo.getToType());
		proxyEntity.setIsExcludeProcess(proxyInfo.getIsExcludeProcess());
		proxyEntity.setProcessDefIds(proxyInfo.getProcessDefIds());
		proxyEntity.setActivityDefIds(proxyInfo.getActivityDefIds());
		proxyEntity.setStartTime(TimeAndStr.DateToString(proxyInfo
				.getStartTime()));
		proxyEntity.setEndTime(TimeAndStr.DateToString(proxyInfo.getEndTime()));
		proxyEntity.setCause(proxyInfo.getCause());
		proxyEntity.setTransferable(proxyInfo.getTransferable());

		return proxyEntity;
	}

	/**
	 * A null element throws NullPointerException in fromProxyInfo, which reads its argument
	 * without a null check.
	 */
	public static List fromProxyInfos(final List proxyInfos) {
		final List list = new ArrayList();
		for (int i = 0; i < proxyInfos.size(); i++) {
			final ProxyInfo proxyInfo = (ProxyInfo) proxyInfos.get(i);
			final WfProxyInfo wfProxyInfo = fromProxyInfo(proxyInfo);
			list.add(wfProxyInfo);
		}
		return list;
	}

	public static WfProxyInfo fromProxyInfo(
			final ProxyInfo proxyInfoEntity) {
		final WfProxyInfoImpl proxy = new WfProxyInfoImpl();

		// The entity id is turned into text with StringBuilder.append. The stored start, end and
		// create time strings are turned back into dates with TimeAndStr.StringToTime.
		proxy.setId(new StringBuilder().append(proxyInfoEntity.getId())
				.toString());
		proxy.setFromId(proxyInfoEntity.getFromId());
		proxy.setToId(proxyInfoEntity.getToId());
		proxy.setToType(proxyInfoEntity.getToType());
		proxy.setIsExcludeProcess(proxyInfoEntity.getIsExcludeProcess());
		proxy.setProcessDefIds(proxyInfoEntity.getProcessDefIds());
		proxy.setActivityDefIds(proxyInfoEntity.getActivityDefIds());
		proxy.setStartTime(TimeAndStr.StringToTime(proxyInfoEntity
				.getStartTime()));
		proxy.setEndTime(TimeAndStr.StringToTime(proxyInfoEntity.getEndTime()));
		proxy.setCause(proxyInfoEntity.getCause());
		proxy.setCreateTime(TimeAndStr.StringToTime(proxyInfoEntity
				.getCreateTime()));
		proxy.setTransferable(proxyInfoEntity.getTransferable());

		return proxy;
	}

	/**
	 * Entries can be null in the result, because fromCategory returns null for null input.
	 */
	public static List fromCategorys(final List categoylist) {
		final List list = new ArrayList();
		for (int i = 0; i < categoylist.size(); i++) {
			final WDCatalog categoryEntity = (WDCatalog) categoylist.get(i);
			final WdCatalog category = fromCategory(categoryEntity);
			list.add(category);
		}
		return list;
	}

	/**
	 * Unlike the other single converters here, null input returns null rather than an empty
	 * WdCatalogImpl.
	 */
	public static WdCatalog fromCategory(final WDCatalog wac) {
		WdCatalog category = null;
		if (wac != null) {
			category = new WdCatalogImpl();
			category.setId(wac.getId());
			category.setCatalogName(wac.getCatalogName());
			category.setCreateTime(wac.getCreateTime());
			category.setCreator(wac.getCreator());
			category.setDescription(wac.getDescription());
			category.setParentId(wac.getParentId());
			category.setLastChangeTime(wac.getLastChangeTime());
			category.setLastModifier(wac.getLastModifier());
		}
		return category;
	}

	/**
	 * Null elements become empty WdActivityImpl objects through fromActivitys.
	 */
	public static List fromActivity(final List list) {

		final List ret = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			final WDActivity wda = (WDActivity) list.get(i);
			final WdActivity a = fromActivitys(wda);
			ret.add(a);
		}

		return ret;
	}

	public static WdActivity fromActivitys(final WDActivity wda) {
		// Created before the null test, so null input yields an empty activity whose fields are
		// all unset.
		final WdActivity a = new WdActivityImpl();
		if (wda != null) {
			a.setId(wda.getId());
			a.setActivityName(wda.getActivityName());
			a.setCatalogId(wda.getCatalogId());
			a.setCreator(wda.getCreator());
			a.setCreateTime(wda.getCreateTime());
			a.setLastModifier(wda.getLastModifier());
			a.setLastChangeTime(wda.getLastChangeTime());
			a.setDefXPDL(wda.getDefXPDL());
			a.setDefString(wda.getDefString());
		}

		return a;
	}
}
