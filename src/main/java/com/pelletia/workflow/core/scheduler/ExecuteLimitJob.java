/*
 * Runs as a Quartz job that fires the execution-limit events configured on one work item, either
 * its pre-reminder events or its main events. execute opens a workflow client connection and
 * transaction, then loads the work item's runner. Only while the item is not started or is
 * running, it walks each ExecutionLimit extended attribute and dispatches every event by class
 * name: mail, mobile, terminate, reassign, or a reflectively loaded ExecutionLimitEvent. The
 * helper methods build mail targets, phone targets and a new performer from the event's name/value
 * contexts, using the resource provider's users and rule expressions evaluated against process,
 * activity and work item data. All of it runs in one transaction, which commits after the loop or
 * rolls back on the first exception.
 */
package com.pelletia.workflow.core.scheduler;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.exception.WfNoMoreWorkItemException;
import com.pelletia.workflow.api.resources.ResourceProvider;
import com.pelletia.workflow.api.resources.User;
import com.pelletia.workflow.api.scheduler.ExecutionLimitEvent;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.api.xpdlext.Context;
import com.pelletia.workflow.api.xpdlext.ExecutionEvent;
import com.pelletia.workflow.api.xpdlext.ExecutionLimit;
import com.pelletia.workflow.core.ProcessSystemVariableFactory;
import com.pelletia.workflow.core.WorkItemRunner;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.core.rule.RuleTest;
import com.pelletia.workflow.core.rule.SystemVariableRegister;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.resources.ResourceManager;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.CharacterStack;
import com.pelletia.workflow.util.WorkflowConfig;
import com.pelletia.workflow.xpdl.entity.DataFieldEntity;
import com.pelletia.workflow.xpdl.entity.ext.ContextEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Holds no instance state; every input comes from the job data map, and the only field is the
 * static logger.
 */
public class ExecuteLimitJob implements Job {

    private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.scheduler.ExecuteLimitJob");
    
	/**
	 * Public no-arg constructor, which Quartz needs in order to create the job instance it runs.
	 */
	public ExecuteLimitJob() {
		
	}
	
	public void execute(JobExecutionContext context) throws JobExecutionException {
		JobDataMap data = context.getJobDetail().getJobDataMap();
		// These three keys must be set when the job is scheduled: isPre chooses the pre-reminder
		// list, WorkItemInstanceId names the target item, and ExtendedAttributes holds the
		// WfExtendedAttribute list to scan.
		Boolean isPre = data.getBoolean("isPre");
		String workItemInstanceId = data.getString("WorkItemInstanceId");
		List list = (List)data.get("ExtendedAttributes");
		
		WfClient wfClient = WfClientManager.getInstance().getWfClient();
		String sId = null;
		try {
			// A configured transaction type of '1' is replaced by '2' for this connection; any
			// other type is passed through as it is.
			char type = WorkflowConfig.defaultTxType;
			if (type == '1') {
				wfClient.connect(new WfConnectInfo("InforFlowEngine",
					"", null, '2'));
			} else {
				wfClient.connect(new WfConnectInfo("InforFlowEngine", "", null, type));
			}
			// The same session id is used by associated, setTransactionSuccess and disAssociated,
			// so it brackets the whole job.
			sId = SessionUtil.getSessionId();
			wfClient.beginTransaction();
			WfTxManager.getInstance().associated(sId);
			WorkItemRunner wr = null;
			// A work item that no longer exists leaves wr null, so the job skips every event and
			// still commits an empty transaction.
			try {
				wr = WorkflowManagerFactory.getRunnerManager().getWorkitemRunner(workItemInstanceId);
			} catch (WfNoMoreWorkItemException e) {
			}
			// Items in any other state get no limit events at all.
			if (wr != null && ("open.not_running.not_started".equals(wr.getCurState())
					|| "open.running".equals(wr.getCurState()))) {
				int n = list.size();
				for (int i = 0; i < n; i++) {
					WfExtendedAttribute ea = (WfExtendedAttribute)list.get(i);
					String name = ea.getName();
					// Attribute names are matched ignoring case; attributes with any other name
					// are skipped.
					if ("ExecutionLimit".equalsIgnoreCase(name)) {
						ExecutionLimit el = (ExecutionLimit)ea.getExtObject();
						Iterator it;
						if (isPre) {
							it = el.getPreReminder().getEventList().iterator();
						} else{
							it = el.getEventList().iterator();
						}
						while (it.hasNext()) {
							ExecutionEvent ee = (ExecutionEvent)it.next();
							// Works on a copy, so the removeAll and add done for custom events
							// below do not change the event's own context list.
							List contextList = new ArrayList(ee.getContextList());
							if ("com.pelletia.workflow.core.scheduler.MailEvent"
									.equalsIgnoreCase(ee.getExecutionClass())) {
								// Passing 1 selects the To* context keys and 0 selects the CC*
								// keys.
								List toRecipientsList = parseTORecipients(contextList, wr, 1);
								List ccRecipientsList = parseTORecipients(contextList, wr, 0);
								// A missing Subject or Content yields "", which parseContext turns
								// into an empty string.
								String tempSubject = getValueInList(contextList, "Subject");
								String tempContent = getValueInList(contextList, "Content");
								String subject = parseContext(wr, tempSubject);
								String content = parseContext(wr, tempContent);
								MailEvent me = new MailEvent(toRecipientsList, ccRecipientsList, subject, content);
								me.executeEvent(contextList);
							} else if ("com.pelletia.workflow.core.scheduler.MobileEvent"
									.equalsIgnoreCase(ee.getExecutionClass())) {
								List toPhonesList = parseTOPhones(contextList, wr, 1);
								String tempContent = getValueInList(contextList, "Content");
								String content = parseContext(wr, tempContent);
								MobileEvent me = new MobileEvent(toPhonesList, content);
								me.executeEvent(contextList);
							} else if ("com.pelletia.workflow.core.scheduler.TerminateEvent"
									.equalsIgnoreCase(ee.getExecutionClass())) {
								// Terminate and reassign act on the runner directly and read no
								// recipients.
								wr.terminate();
							} else if ("com.pelletia.workflow.core.scheduler.ReassignEvent"
									.equalsIgnoreCase(ee.getExecutionClass())) {
								String newPerformer = parseReassignPerformer(contextList, wr);
								wr.reassign(newPerformer, true);
							} else {
								// Any other class name is loaded by reflection and must implement
								// ExecutionLimitEvent with a public no-arg constructor; a failure
								// here jumps to the catch and rolls back the whole transaction.
								ExecutionLimitEvent ele = (ExecutionLimitEvent)Class.forName(
										ee.getExecutionClass()).newInstance();
								Iterator ite = contextList.iterator();
								Collection<Context> col = new ArrayList<Context>();
								while (ite.hasNext()) {
									Context ct = (Context)ite.next();
									if ("WorkItemInstanceId".equals(ct.getName())) {
										col.add(ct);
									}
								}
								// Drops every configured WorkItemInstanceId context and appends
								// the job's own, so the custom event sees exactly one; a
								// configured WorkItemInstanceId=42 is replaced by this job's id.
								contextList.removeAll(col);
								contextList.add(new ContextEntity("WorkItemInstanceId", workItemInstanceId));
								ele.executeEvent(contextList);
							}
						}
					}
				}
			}
			// Reached after all events have run, or straight away when the item is missing or no
			// longer open.
			WfTxManager.getInstance().setTransactionSuccess(sId);
			wfClient.commitTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage(), e);
			wfClient.rollBackTransaction();
		} finally {
			// Cleanup errors are swallowed so they cannot hide the job's outcome; sId is still
			// null here if connect failed.
			try {
				WfTxManager.getInstance().disAssociated(sId);
				wfClient.disconnect();
			} catch (Exception e) {
				
			}
		}
		
	}
	
	// Replaces $R{fieldId} placeholders with the matching data field values of the work item.
	private String parseContext(WorkItemRunner wr, String tempString) {
		Map contextMap = new HashMap();
		// Data values are loaded only when the text holds $R{ or $S{. For equal keys the later
		// putAll wins, so work item values override activity values, which override process
		// values.
		if (!(tempString.indexOf("$R{") == -1 && tempString.indexOf("$S{") == -1)) {
			contextMap.putAll(wr.getWorkItem().getActivityInstance().getProcessInstance().getResult());
			contextMap.putAll(wr.getWorkItem().getActivityInstance().getResult());
			contextMap.putAll(wr.getWorkItem().getResult());
		}
		StringBuffer result = new StringBuffer();
		// The stack records how much of a "$R{" opener has been read: $, then R, then {. While {
		// is on top, characters go into keyBuffer as the field id.
		CharacterStack stack = new CharacterStack();
		StringBuffer keyBuffer = new StringBuffer();
		int length = tempString.length();
		outer:
		for (int i = 0; i < length; i++) {
			char c = tempString.charAt(i);
			// A new $ first flushes any half-read marker, so "$$R{a}" emits "$" and then handles
			// $R{a}.
			if ('$' == c) {
				flushMarker(stack, result);
				stack.push(c);
			} else if ('R' == c) {
				if (stack.size() != 0 && stack.top() == '{') {
					keyBuffer.append(c);
				} else if (stack.size() == 0 || stack.top() != '$') {
					flushMarker(stack, result);
					result.append(c);
				} else {
					stack.push(c);
				}
			} else if ('{' == c) {
				if (stack.size() == 0 || stack.top() != 'R') {
					flushMarker(stack, result);
					result.append(c);
				} else {
					stack.push(c);
				}
			} else if ('}' == c) {
				// Example: with a field amt = 5, "Total $R{amt}." becomes "Total 5."; if no field
				// id equals the key, nothing is appended for the placeholder.
				if (stack.size() != 0 && stack.top() == '{') {
					stack.clear();
					String key = keyBuffer.toString();
					keyBuffer.setLength(0);
					Iterator it = contextMap.keySet().iterator();
					while (it.hasNext()) {
						// Keys are matched by field id, not by map equality, so the first field
						// with that id in HashMap iteration order supplies the value.
						DataFieldEntity df = (DataFieldEntity)it.next();
						if (key.equals(df.getId())) {
							result.append(contextMap.get(df));
							continue outer;
						}
					}
				} else {
					flushMarker(stack, result);
				}
			} else {
				// Other characters are plain text unless they fall inside braces; for example "$x"
				// flushes "$" and then appends "x".
				if (stack.size() == 0 || stack.top() != '{') {
					flushMarker(stack, result);
					result.append(c);
				} else {
					keyBuffer.append(c);
				}
			}
		}
		// Flushes a $ or $R left pending at the end of the text.
		flushMarker(stack, result);
		return result.toString();
	}
	
	// Copies an unfinished "$" or "$R" marker to the result as plain text. The other limit jobs'
	// placeholder parsers use it too.
	static void flushMarker(CharacterStack stack, StringBuffer result) {
		// Does nothing when the stack is empty or ends in {; only bare $ or $R markers are copied
		// out.
		if (stack.size() != 0 && stack.top() != '{') {
			result.append(stack.top() == 'R' ? "$R" : "$");
			stack.clear();
		}
	}
	
	/**
	 * Returns the value of the first context whose name matches ignoring case, or "" rather than
	 * null when none matches.
	 */
	private String getValueInList(List contextList, String string) {
		Iterator it = contextList.iterator();
		while (it.hasNext()) {
			Context context = (Context)it.next();
			if (string.equalsIgnoreCase(context.getName())) {
				return context.getValue();
			}
		}
		return "";
	}
	
	/**
	 * Collects every matching value in list order and skips null or blank ones, so an empty result
	 * means the key is absent or unset.
	 */
	private List getValues(List contextList, String string) {
		List values = new ArrayList();
		Iterator it = contextList.iterator();
		while (it.hasNext()) {
			Context context = (Context)it.next();
			if (string.equalsIgnoreCase(context.getName())) {
				String value = context.getValue();
				if (!(value == null || value.trim().length() == 0))
					values.add(value);
			}
		}
		return values;
	}
	
	/**
	 * Appends mail targets from three sources, in this order: the current participant, explicit
	 * ToRecipientsId/CCRecipientsId entries, then users who match the first recipient expression.
	 * A type of 1 reads the To* keys and any other value reads the CC* keys.
	 */
	private List parseTORecipients(List contextList, WorkItemRunner wr, int type) {
		List recipientsList = new ArrayList();
		// The process model is looked up by the work item's model id and passed to ShedulerTool
		// with each user.
		ProcessModel pm = WorkflowManagerFactory.getModelManager().getProcess(wr.getWorkItem().getProcModelId() + "");
		ResourceManager resourceManager = (ResourceManager) WorkflowManagerFactory.getResourceManager();
		ResourceProvider provider = resourceManager.getResourceProvider();
		
		List toRecipientsCurrentParticipant = new ArrayList();
		if (type == 1) {
			toRecipientsCurrentParticipant = getValues(contextList, "ToRecipientsCurrentParticipant");
		} else {
			toRecipientsCurrentParticipant = getValues(contextList, "CCRecipientsCurrentParticipant");
		}
		if (!(toRecipientsCurrentParticipant.size() == 0)) {
			// Only the first value is checked, and it must equal "$S{CurrentParticipant}" exactly
			// before the work item's participant is added.
			if (toRecipientsCurrentParticipant.get(0).equals("$S{CurrentParticipant}")) {
				User user = provider.getUser(wr.getWorkItem().getParticipant());
				ShedulerTool.addMail(recipientsList, user, pm);
			}
		}
		
		List toRecipients = new ArrayList();
		if (type == 1) {
			toRecipients = getValues(contextList, "ToRecipientsId");
		} else {
			toRecipients = getValues(contextList, "CCRecipientsId");
		}
		addToMailList(toRecipients, provider, recipientsList, pm);
		
		List toExpressList;
		if (type == 1) {
			toExpressList = getValues(contextList, "ToRecipientsExpress");
		} else {
			toExpressList = getValues(contextList, "CCRecipientsExpress");
		}
		analyzeExpressList(toExpressList, wr, provider, recipientsList, pm);
		
		return recipientsList;
	}
	
	/**
	 * Uses the same three sources as parseTORecipients but adds users through
	 * ShedulerTool.addPhone; execute calls it only with type 1.
	 */
	private List parseTOPhones(List contextList, WorkItemRunner wr, int type) {
		List recipientsList = new ArrayList();
		ProcessModel pm = WorkflowManagerFactory.getModelManager().getProcess(wr.getWorkItem().getProcModelId() + "");
		ResourceManager resourceManager = (ResourceManager) WorkflowManagerFactory.getResourceManager();
		ResourceProvider provider = resourceManager.getResourceProvider();
		
		List toRecipientsCurrentParticipant = new ArrayList();
		if (type == 1) {
			toRecipientsCurrentParticipant = getValues(contextList, "ToRecipientsCurrentParticipant");
		} else {
			toRecipientsCurrentParticipant = getValues(contextList, "CCRecipientsCurrentParticipant");
		}
		if (!(toRecipientsCurrentParticipant.size() == 0)) {
			if (toRecipientsCurrentParticipant.get(0).equals("$S{CurrentParticipant}")) {
				User user = provider.getUser(wr.getWorkItem().getParticipant());
				ShedulerTool.addPhone(recipientsList, user, pm);
			}
		}
		
		List toRecipients = new ArrayList();
		if (type == 1) {
			toRecipients = getValues(contextList, "ToRecipientsId");
		} else {
			toRecipients = getValues(contextList, "CCRecipientsId");
		}
		addToPhoneList(toRecipients, provider, recipientsList, pm);
		
		List toExpressList;
		if (type == 1) {
			toExpressList = getValues(contextList, "ToRecipientsExpress");
		} else {
			toExpressList = getValues(contextList, "CCRecipientsExpress");
		}
		analyzeExpressPhoneList(toExpressList, wr, provider, recipientsList, pm);
		
		return recipientsList;
	}
	
	/**
	 * Adds, by mail, every provider user for whom the first recipient expression holds against the
	 * work item's data fields and that user's own attributes.
	 */
	private void analyzeExpressList(List toExpressList, WorkItemRunner wr, 
			ResourceProvider provider, List recipientsList, ProcessModel pm) {
		if (!(toExpressList.size() == 0)) {
			// Only the first expression is used, and its first "Expression:".length() characters
			// are cut off whatever they contain; a shorter string makes substring throw, which is
			// logged and skips all expression recipients.
			String express = (String)toExpressList.get(0);
			try {
				express = express.substring("Expression:".length());
			} catch (Exception e) {
				e.printStackTrace();
				logger.error(e.getMessage(), e);
				return;
			}
			// Merged with work item values over activity values over process values, then split
			// into id-to-type and id-to-value maps for RuleTest.
			Map result = new HashMap();
			result.putAll(wr.getWorkItem().getActivityInstance().getProcessInstance().getResult());
			result.putAll(wr.getWorkItem().getActivityInstance().getResult());
			result.putAll(wr.getWorkItem().getResult());
			Iterator relateDataIt = result.keySet().iterator();
			Map idTypeMap = new HashMap();
			Map idValueMap = new HashMap();
			while(relateDataIt.hasNext()){
				WfDataField dataField = (WfDataField)relateDataIt.next();
				idTypeMap.put(dataField.getId(), dataField.getDataType());
				idValueMap.put(dataField.getId(), result.get(dataField));
			}
			User[] users = provider.getUsers();
			int y = users.length;
			for (int x = 0; x < y; x++) {
				User user = users[x];
				Map userIdValueMap = user.getExtendedAttrs();
				if (userIdValueMap == null) {
					userIdValueMap = new HashMap();
				}
				// The user's id and name are exposed to the expression as string attributes next
				// to the extended attributes.
				userIdValueMap.put("id", user.getId());
				userIdValueMap.put("name", user.getName());
				Map userIdTypeMap = provider.getWorkerExtAttrs();
				if (userIdTypeMap == null) {
					userIdTypeMap = new HashMap();
				}
				userIdTypeMap.put("id", "java.lang.String");
				userIdTypeMap.put("name", "java.lang.String");
				
				// A new register is made for each user and binds the process instance's system
				// variables for the expression.
				SystemVariableRegister systemVariableRegister = new SystemVariableRegister();
				ProcessSystemVariableFactory processSystemVariableFactory = new ProcessSystemVariableFactory(
						wr.getWorkItem().getActivityInstance().getProcessInstance());
				systemVariableRegister.register(processSystemVariableFactory);
				try {
					if (RuleTest.isExpressionPermit(express, idValueMap, idTypeMap, userIdValueMap, userIdTypeMap, systemVariableRegister)) {
						ShedulerTool.addMail(recipientsList, user, pm);
					}
				} catch (Exception e) {
					e.printStackTrace();
					logger.error(e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Runs the same evaluation as analyzeExpressList but adds matching users by phone.
	 */
	private void analyzeExpressPhoneList(List toExpressList, WorkItemRunner wr, 
			ResourceProvider provider, List recipientsList, ProcessModel pm) {
		if (!(toExpressList.size() == 0)) {
			String express = (String)toExpressList.get(0);
			try {
				express = express.substring("Expression:".length());
			} catch (Exception e) {
				e.printStackTrace();
				logger.error(e.getMessage(), e);
				return;
			}
			Map result = new HashMap();
			result.putAll(wr.getWorkItem().getActivityInstance().getProcessInstance().getResult());
			result.putAll(wr.getWorkItem().getActivityInstance().getResult());
			result.putAll(wr.getWorkItem().getResult());
			Iterator relateDataIt = result.keySet().iterator();
			Map idTypeMap = new HashMap();
			Map idValueMap = new HashMap();
			while(relateDataIt.hasNext()){
				WfDataField dataField = (WfDataField)relateDataIt.next();
				idTypeMap.put(dataField.getId(), dataField.getDataType());
				idValueMap.put(dataField.getId(), result.get(dataField));
			}
			User[] users = provider.getUsers();
			int y = users.length;
			for (int x = 0; x < y; x++) {
				User user = users[x];
				Map userIdValueMap = user.getExtendedAttrs();
				if (userIdValueMap == null) {
					userIdValueMap = new HashMap();
				}
				userIdValueMap.put("id", user.getId());
				userIdValueMap.put("name", user.getName());
				Map userIdTypeMap = provider.getWorkerExtAttrs();
				if (userIdTypeMap == null) {
					userIdTypeMap = new HashMap();
				}
				userIdTypeMap.put("id", "java.lang.String");
				userIdTypeMap.put("name", "java.lang.String");
				
				SystemVariableRegister systemVariableRegister = new SystemVariableRegister();
				ProcessSystemVariableFactory processSystemVariableFactory = new ProcessSystemVariableFactory(
						wr.getWorkItem().getActivityInstance().getProcessInstance());
				systemVariableRegister.register(processSystemVariableFactory);
				try {
					if (RuleTest.isExpressionPermit(express, idValueMap, idTypeMap, userIdValueMap, userIdTypeMap, systemVariableRegister)) {
						ShedulerTool.addPhone(recipientsList, user, pm);
					}
				} catch (Exception e) {
					e.printStackTrace();
					logger.error(e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Sorts each entry by prefix: Human:<userId> adds that user, Mail:<address> adds the text
	 * after the colon, Role:<roleId> adds every user in the role, and anything else is added as it
	 * stands. For example, "Role:R1" looks up role "R1".
	 */
	private void addToMailList(List ccRecipients, ResourceProvider provider, List recipientsList, ProcessModel pm) {
		for (int i = 0; i < ccRecipients.size(); i++) {
			String tempId = (String)ccRecipients.get(i);
			if (tempId.startsWith("Human")) {
				User user = provider.getUser(tempId.substring("Human:".length()));
				ShedulerTool.addMail(recipientsList, user, pm);
			} else if (tempId.startsWith("Mail")) {
				recipientsList.add(tempId.substring("Mail:".length()));
			} else {
				if (tempId.startsWith("Role")) {
					String roleId = tempId.substring("Role:".length());
					User[] users = provider.getUsers(roleId);
					int q = users.length;
					for (int p = 0; p < q; p++) {
						User user = users[p];
						ShedulerTool.addMail(recipientsList, user, pm);
					}
				} else {
					recipientsList.add(tempId);
				}
			}
		}
	}
	
	/**
	 * Follows the same prefix rules as addToMailList with users added by phone; Mail: entries and
	 * unprefixed entries are still added as raw text.
	 */
	private void addToPhoneList(List ccRecipients, ResourceProvider provider, List recipientsList, ProcessModel pm) {
		for (int i = 0; i < ccRecipients.size(); i++) {
			String tempId = (String)ccRecipients.get(i);
			if (tempId.startsWith("Human")) {
				User user = provider.getUser(tempId.substring("Human:".length()));
				ShedulerTool.addPhone(recipientsList, user, pm);
			} else if (tempId.startsWith("Mail")) {
				recipientsList.add(tempId.substring("Mail:".length()));
			} else {
				if (tempId.startsWith("Role")) {
					String roleId = tempId.substring("Role:".length());
					User[] users = provider.getUsers(roleId);
					int q = users.length;
					for (int p = 0; p < q; p++) {
						User user = users[p];
						ShedulerTool.addPhone(recipientsList, user, pm);
					}
				} else {
					recipientsList.add(tempId);
				}
			}
		}
	}
	
	/**
	 * Chooses the new performer id from ReassignType: Human takes ReassignHumanID, Role picks a
	 * user from a role, and any other type, including a missing one, gives null.
	 */
	public String parseReassignPerformer(List contextList, WorkItemRunner wr) {
		String performer = null;
		ResourceManager resourceManager = (ResourceManager) WorkflowManagerFactory.getResourceManager();
		ResourceProvider provider = resourceManager.getResourceProvider();
		String reassignType = getValueInList(contextList, "ReassignType");
		if ("Human".equalsIgnoreCase(reassignType)) {
			performer = getValueInList(contextList, "ReassignHumanID");
		} else if ("Role".equalsIgnoreCase(reassignType)) {
			List toRoleList = getValues(contextList, "ReassignRoleID");
			List toExpressList = getValues(contextList, "ReassignExpress");
			// Without an expression each role is tried in turn and its first user kept, so the
			// last role that has any user wins: roles [A, B] with first users u1 and u2 give u2,
			// and null results if no role has users.
			if (toExpressList.size() == 0) {
				int y = toRoleList.size();
				for (int x = 0; x < y; x++) {
					String roleId = (String)toRoleList.get(x);
					User[] users = provider.getUsers(roleId);
					int p = 0;
					int q = users.length;
					if (p < q) {
						User user = users[p];
						performer = user.getId();
					}
				}
				return performer;
			}
			
			// With an expression only the first expression and the first role are used, and no
			// "Expression:" prefix is stripped here.
			String express = (String)toExpressList.get(0);
			String roleId = (String)toRoleList.get(0);
			Map result = new HashMap();
			result.putAll(wr.getWorkItem().getActivityInstance().getProcessInstance().getResult());
			result.putAll(wr.getWorkItem().getActivityInstance().getResult());
			result.putAll(wr.getWorkItem().getResult());
			Iterator relateDataIt = result.keySet().iterator();
			Map idTypeMap = new HashMap();
			Map idValueMap = new HashMap();
			while(relateDataIt.hasNext()){
				WfDataField dataField = (WfDataField)relateDataIt.next();
				idTypeMap.put(dataField.getId(), dataField.getDataType());
				idValueMap.put(dataField.getId(), result.get(dataField));
			}
			// Returns the first role member, in provider order, for whom the expression holds, or
			// null if none does; evaluation errors are not caught here and reach execute, which
			// rolls back.
			User[] users = provider.getUsers(roleId);
			int y = users.length;
			for (int x = 0; x < y; x++) {
				User user = users[x];
				Map userIdValueMap = user.getExtendedAttrs();
				if (userIdValueMap == null) {
					userIdValueMap = new HashMap();
				}
				userIdValueMap.put("id", user.getId());
				userIdValueMap.put("name", user.getName());
				Map userIdTypeMap = provider.getWorkerExtAttrs();
				if (userIdTypeMap == null) {
					userIdTypeMap = new HashMap();
				}
				userIdTypeMap.put("id", "java.lang.String");
				userIdTypeMap.put("name", "java.lang.String");
				
				SystemVariableRegister systemVariableRegister = new SystemVariableRegister();
				ProcessSystemVariableFactory processSystemVariableFactory = new ProcessSystemVariableFactory(
						wr.getWorkItem().getActivityInstance().getProcessInstance());
				systemVariableRegister.register(processSystemVariableFactory);
				if (RuleTest.isExpressionPermit(express, idValueMap, idTypeMap, userIdValueMap, userIdTypeMap, systemVariableRegister)) {
					performer = user.getId();
					return performer;
				}
			}
		} else {
			performer = null;
		}
		
		return performer;
	}

}
