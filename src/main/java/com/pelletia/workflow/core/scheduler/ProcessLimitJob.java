/*
 * Quartz job that runs the events configured under a process instance's "ExecutionLimit" extended
 * attributes, inside one engine transaction. The job data supplies the instance id, the attribute
 * list and an isPre flag that picks the pre-reminder events or the limit's own events. Each event
 * is dispatched by its class name. Mail and SMS events get recipient lists resolved from open work
 * items, listed ids, roles and rule expressions, plus text whose $R{} placeholders are filled from
 * process data. A terminate event ends the process, a reassign event moves every open work item,
 * and any other class is loaded by reflection. Nothing runs unless the instance is not yet started
 * or running.
 */
package com.pelletia.workflow.core.scheduler;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfNoMoreWorkItemException;
import com.pelletia.workflow.api.resources.ResourceProvider;
import com.pelletia.workflow.api.resources.User;
import com.pelletia.workflow.api.scheduler.ExecutionLimitEvent;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.api.xpdlext.Context;
import com.pelletia.workflow.api.xpdlext.ExecutionEvent;
import com.pelletia.workflow.api.xpdlext.ExecutionLimit;
import com.pelletia.workflow.core.ActivityRunner;
import com.pelletia.workflow.core.ProcessRunner;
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
import com.pelletia.workflow.xpdl.entity.ext.ContextEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class ProcessLimitJob implements Job {
	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.core.scheduler.ProcessLimitJob");

	/**
	 * Connects a client, begins a transaction tied to the current session id, runs the events and
	 * commits. Any exception is logged, rolled back and rethrown as WfException with the original
	 * as cause. The finally block always disassociates the session and disconnects, including when
	 * connect failed and sId is still null.
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException {
		JobDataMap data = context.getJobDetail().getJobDataMap();
		// True selects each limit's pre-reminder events; false selects the limit's own event list.
		Boolean isPre = data.getBoolean("isPre");
		String processInstanceId = data.getString("ProcessInstanceId");
		List list = (List) data.get("ExtendedAttributes");

		WfClient wfClient = WfClientManager.getInstance().getWfClient();
		String sId = null;
		try {
			// A configured transaction type of '1' is replaced by '2' for this connection; every
			// other type is passed through unchanged.
			char type = WorkflowConfig.defaultTxType;
			if (type == '1') {
				wfClient.connect(new WfConnectInfo("InforFlowEngine", "", null,
						'2'));
			}
			else {
				wfClient.connect(new WfConnectInfo("InforFlowEngine", "", null,
						type));
			}
			// The session id is read only after connecting, and it stays associated with
			// WfTxManager until the finally block removes it.
			sId = SessionUtil.getSessionId();
			wfClient.beginTransaction();
			WfTxManager.getInstance().associated(sId);

			ProcessRunner pr = null;
			// A missing runner is not treated as an error: pr stays null, no event runs, and the
			// empty transaction still commits.
			try {
				pr = WorkflowManagerFactory.getRunnerManager()
						.getProcessRunner(processInstanceId);
			}
			catch (WfNoMoreWorkItemException e) {
			}
			if (pr != null) {
				// Any state other than not-started or running skips all events but still reaches
				// the commit.
				if (pr.getCurState().equals("open.not_running.not_started")
						|| pr.getCurState().equals("open.running")) {

					int n = list.size();
					for (int i = 0; i < n; i++) {
						WfExtendedAttribute ea = (WfExtendedAttribute) list.get(i);
						String name = ea.getName();
						// Attributes with any other name are skipped. Several ExecutionLimit
						// attributes each run their events, in list order.
						if ("ExecutionLimit".equalsIgnoreCase(name)) {
							ExecutionLimit el = (ExecutionLimit) ea.getExtObject();
							List eventList;
							if (isPre) {
								eventList = el.getPreReminder().getEventList();
							}
							else {
								eventList = el.getEventList();
							}
							Iterator it = eventList.iterator();
							while (it.hasNext()) {
								ExecutionEvent ee = (ExecutionEvent) it.next();
								// Each event gets a fresh copy of its contexts, so the list edits
								// made for custom events stay within this run.
								List contextList = new ArrayList(ee.getContextList());
								if ("com.pelletia.workflow.core.scheduler.MailEvent"
										.equalsIgnoreCase(ee.getExecutionClass())) {
									// Type 1 resolves the TO recipients and type 0 the CC
									// recipients from the same context entries. A missing Subject
									// or Content is read as an empty string before placeholder
									// expansion.
									List toRecipientsList = parseTORecipients(contextList,
											pr, 1);
									List ccRecipientsList = parseTORecipients(contextList,
											pr, 0);
									String tempSubject = getValueInList(contextList,
											"Subject");
									String tempContent = getValueInList(contextList,
											"Content");
									String subject = parseContext(pr, tempSubject);
									String content = parseContext(pr, tempContent);
									MailEvent me = new MailEvent(toRecipientsList,
											ccRecipientsList, subject, content);
									me.executeEvent(contextList);
								}
								else if ("com.pelletia.workflow.core.scheduler.MobileEvent"
										.equalsIgnoreCase(ee.getExecutionClass())) {
									// Text messages only use TO recipients, resolved to mobile
									// numbers instead of mail addresses.
									List toRecipientsList = parseTOPhones(contextList, pr,
											1);
									String tempContent = getValueInList(contextList,
											"Content");
									String content = parseContext(pr, tempContent);
									MobileEvent me = new MobileEvent(toRecipientsList,
											content);
									me.executeEvent(contextList);
								}
								else if ("com.pelletia.workflow.core.scheduler.TerminateEvent"
										.equalsIgnoreCase(ee.getExecutionClass())) {
									// Terminating does not end the loop, so later events in the
									// same list still run against this runner.
									pr.terminate();
								}
								else if ("com.pelletia.workflow.core.scheduler.ReassignEvent"
										.equalsIgnoreCase(ee.getExecutionClass())) {
									// The performer is resolved once and then applied to every
									// open work item of the process, across all its activities.
									String newPerformer = parseReassignPerformer(contextList,
											pr);
									Set wSet = getOpenWorkItemRunners(pr);
									Iterator wIt = wSet.iterator();
									while (wIt.hasNext()) {
										WorkItemRunner wr = (WorkItemRunner) wIt.next();
										wr.reassign(newPerformer, true);
									}
								}
								else {
									// Any other class is instantiated through its no-argument
									// constructor. A class that cannot be loaded, or that does not
									// implement ExecutionLimitEvent, throws here and rolls back
									// the whole job.
									ExecutionLimitEvent ele = (ExecutionLimitEvent) Class
											.forName(ee.getExecutionClass()).newInstance();
									Iterator ite = contextList.iterator();
									Collection<Context> col = new ArrayList<Context>();
									while (ite.hasNext()) {
										Context ct = (Context) ite.next();
										if ("ProcessInstanceId".equals(ct.getName())) {
											col.add(ct);
										}
									}
									// Existing ProcessInstanceId entries are removed before this
									// job's own id is added, so the event sees exactly one, on
									// this job's own copy of the list.
									contextList.removeAll(col);
									contextList.add(new ContextEntity("ProcessInstanceId",
											processInstanceId));
									ele.executeEvent(contextList);
								}
							}
						}
					}
				}
			}
			WfTxManager.getInstance().setTransactionSuccess(sId);
			wfClient.commitTransaction();
		}
		catch (Exception e) {
			logger.error(e.getMessage());
			wfClient.rollBackTransaction();
			// Rethrowing after the rollback lets the scheduler see the failure; only the message
			// is logged here.
			throw new WfException(e.getMessage(), e);
		}
		finally {
			WfTxManager.getInstance().disAssociated(sId);
			wfClient.disconnect();
		}

	}

	/**
	 * Replaces each $R{key} with the matching value from the process result map, for example "Due
	 * $R{d}" becomes "Due " plus the value of the field whose id is "d". A key with no entry is
	 * written as "null". The result map is loaded only if the text contains "$R{" or "$S{".
	 */
	private String parseContext(ProcessRunner pr, String tempString) {
		// Keys are the data field id strings, because the result map itself is keyed by
		// WfDataField objects.
		Map contextMap = new HashMap();

		// Process data is fetched only when a marker prefix appears, so plain text never touches
		// the runner's results.
		if (tempString.indexOf("$R{") != -1 || tempString.indexOf("$S{") != -1) {
			Map data = pr.getResult();
			Iterator it = data.keySet().iterator();
			while (it.hasNext()) {
				WfDataField dataField = (WfDataField) it.next();
				contextMap.put(dataField.getId(), data.get(dataField));
			}
		}
		StringBuffer result = new StringBuffer();
		// The stack holds the recognized part of a marker, '$' then 'R' then '{'. While '{' is on
		// top, characters go into keyBuffer instead of the result.
		CharacterStack stack = new CharacterStack();
		StringBuffer keyBuffer = new StringBuffer();
		int length = tempString.length();
		for (int i = 0; i < length; i++) {
			char c = tempString.charAt(i);
			// A '}' is dropped when it does not close a placeholder.
			if ('$' == c) {
				// A new '$' first passes any earlier partial marker to flushMarker, so in "$$R{k}"
				// the marker starts at the second '$'.
				ExecuteLimitJob.flushMarker(stack, result);
				stack.push(c);
			}
			else if ('R' == c) {
				// 'R' extends a marker only right after '$'. Inside braces it is key text, so
				// "$R{RATE}" looks up the key "RATE".
				if (stack.size() != 0 && stack.top() == '$') {
					stack.push(c);
				}
				else if (stack.size() != 0 && stack.top() == '{') {
					keyBuffer.append(c);
				}
				else {
					ExecuteLimitJob.flushMarker(stack, result);
					result.append(c);
				}
			}
			else if ('{' == c) {
				// '{' opens a key only right after "$R"; anywhere else it is written as literal
				// text.
				if (stack.size() != 0 && stack.top() == 'R') {
					stack.push(c);
				}
				else {
					ExecuteLimitJob.flushMarker(stack, result);
					result.append(c);
				}
			}
			else if ('}' == c) {
				// '}' completes a placeholder only while a key is open. Clearing the stack returns
				// to plain text, and an empty "$R{}" looks up the key "".
				if (stack.size() != 0 && stack.top() == '{') {
					stack.clear();
					result.append(contextMap.get(keyBuffer.toString()));
					keyBuffer.setLength(0);
				}
				else {
					ExecuteLimitJob.flushMarker(stack, result);
				}
			}
			else {
				// Any other character is key text inside braces and plain text otherwise.
				if (stack.size() != 0 && stack.top() == '{') {
					keyBuffer.append(c);
				}
				else {
					ExecuteLimitJob.flushMarker(stack, result);
					result.append(c);
				}
			}
		}
		// A marker still open at the end is flushed, but key characters already collected in
		// keyBuffer are not written.
		ExecuteLimitJob.flushMarker(stack, result);
		return result.toString();
	}

	/**
	 * Returns the value of the first context whose name matches, ignoring case, or an empty string
	 * when none does; later entries with the same name are ignored.
	 */
	private String getValueInList(List contextList, String string) {
		Iterator it = contextList.iterator();
		while (it.hasNext()) {
			Context context = (Context) it.next();
			if (string.equalsIgnoreCase(context.getName())) {
				return context.getValue();
			}

		}
		return "";
	}

	/**
	 * Collects every matching value in list order and skips null and blank ones. A repeated name
	 * gives several entries, and an absent name gives an empty list.
	 */
	private List getValues(List contextList, String string) {
		List values = new ArrayList();
		Iterator it = contextList.iterator();
		while (it.hasNext()) {
			Context context = (Context) it.next();
			if (string.equalsIgnoreCase(context.getName())) {
				String value = context.getValue();
				if (null != value && value.trim().length() != 0) {
					values.add(value);
				}
			}

		}
		return values;
	}

	/**
	 * @param type
	 *            ToRecipients[1] CCRecipients[0]
	 */
	private List parseTORecipients(List contextList, ProcessRunner pr, int type) {
		// Appends addresses from three sources in this order. First come the participants of open
		// work items, used only when the first CurrentParticipant value is exactly
		// "$S{CurrentParticipant}". Then come the listed recipient ids, then the users passing the
		// first recipient expression. Nothing is deduplicated, so a user reached twice is listed
		// twice.
		List recipientsList = new ArrayList();
		// The model is looked up by the instance's model id turned into a string; ShedulerTool
		// uses it for participant-level addresses.
		ProcessModel pm = WorkflowManagerFactory.getModelManager().getProcess(
				pr.getProcModelId() + "");
		ResourceProvider provider = ((ResourceManager) WorkflowManagerFactory
				.getResourceManager()).getResourceProvider();
		List toRecipientsCurrentParticipant;
		if (1 == type) {
			toRecipientsCurrentParticipant = getValues(contextList,
					"ToRecipientsCurrentParticipant");
		}
		else {
			toRecipientsCurrentParticipant = getValues(contextList,
					"CCRecipientsCurrentParticipant");

		}
		if (toRecipientsCurrentParticipant.size() != 0
				&& toRecipientsCurrentParticipant.get(0).equals(
						"$S{CurrentParticipant}")) {
			Set wSet = this.getOpenWorkItemRunners(pr);
			Iterator wIt = wSet.iterator();
			while (wIt.hasNext()) {
				WorkItemRunner wr = (WorkItemRunner) wIt.next();
				User user = provider.getUser(wr.getWorkItem().getParticipant());
				ShedulerTool.addMail(recipientsList, user, pm);
			}
		}
		List toRecipients;
		if (1 == type) {
			toRecipients = getValues(contextList, "ToRecipientsId");
		}
		else {
			toRecipients = getValues(contextList, "CCRecipientsId");

		}
		addToMailList(toRecipients, provider, recipientsList, pm);
		List toExpressList;
		if (1 == type) {
			toExpressList = getValues(contextList, "ToRecipientsExpress");
		}
		else {
			toExpressList = getValues(contextList, "CCRecipientsExpress");
		}

		analyzeExpressList(toExpressList, pr, provider, recipientsList, pm);
		return recipientsList;
	}

	/**
	 * @param type
	 *            ToRecipients[1] CCRecipients[0]
	 */
	private List parseTOPhones(List contextList, ProcessRunner pr, int type) {
		// Uses the same three sources and order as parseTORecipients, but each user is resolved to
		// a mobile number through ShedulerTool.addPhone.
		List recipientsList = new ArrayList();
		ProcessModel pm = WorkflowManagerFactory.getModelManager().getProcess(
				pr.getProcModelId() + "");
		ResourceProvider provider = ((ResourceManager) WorkflowManagerFactory
				.getResourceManager()).getResourceProvider();
		List toRecipientsCurrentParticipant;
		if (1 == type) {
			toRecipientsCurrentParticipant = getValues(contextList,
					"ToRecipientsCurrentParticipant");
		}
		else {
			toRecipientsCurrentParticipant = getValues(contextList,
					"CCRecipientsCurrentParticipant");

		}
		if (toRecipientsCurrentParticipant.size() != 0
				&& toRecipientsCurrentParticipant.get(0).equals(
						"$S{CurrentParticipant}")) {
			Set wSet = this.getOpenWorkItemRunners(pr);
			Iterator wIt = wSet.iterator();
			while (wIt.hasNext()) {
				WorkItemRunner wr = (WorkItemRunner) wIt.next();
				User user = provider.getUser(wr.getWorkItem().getParticipant());
				ShedulerTool.addPhone(recipientsList, user, pm);
			}
		}
		List toRecipients;
		if (1 == type) {
			toRecipients = getValues(contextList, "ToRecipientsId");
		}
		else {
			toRecipients = getValues(contextList, "CCRecipientsId");

		}
		addToPhoneList(toRecipients, provider, recipientsList, pm);
		List toExpressList;
		if (1 == type) {
			toExpressList = getValues(contextList, "ToRecipientsExpress");
		}
		else {
			toExpressList = getValues(contextList, "CCRecipientsExpress");
		}

		analyzePhoneExpressList(toExpressList, pr, provider, recipientsList, pm);
		return recipientsList;
	}

	/**
	 * Walks every activity runner and keeps the work items that are not started or running,
	 * compared ignoring case. The HashSet leaves the order of the returned runners unspecified.
	 */
	private Set getOpenWorkItemRunners(ProcessRunner pr) {
		Set resultSet = new HashSet();
		Set ars = pr.getAllActivityRunners();
		Iterator arIt = ars.iterator();
		while (arIt.hasNext()) {
			ActivityRunner ar = (ActivityRunner) arIt.next();
			Set set = ar.getAllWorkItemRunners();
			Iterator wIt = set.iterator();
			while (wIt.hasNext()) {
				WorkItemRunner wir = (WorkItemRunner) wIt.next();
				if (wir.getCurState().equalsIgnoreCase(
						"open.not_running.not_started")
						|| wir.getCurState().equalsIgnoreCase(
								"open.running")) {
					resultSet.add(wir);
				}
			}
		}
		return resultSet;
	}

	private void addToMailList(List ccRecipients, ResourceProvider provider,
			List recipientsList, ProcessModel pm) {
		// Each id is prefix plus one separator character plus value. "Human:u7" adds the address
		// of user "u7", "Mail:xyz" adds "xyz" as written, and "Role:r1" adds every member of role
		// "r1". An id with none of these prefixes is added unchanged.
		for (int i = 0; i < ccRecipients.size(); i++) {
			String tempId = (String) ccRecipients.get(i);
			if (tempId.startsWith("Human")) {
				User user = provider.getUser(tempId.substring(6));
				ShedulerTool.addMail(recipientsList, user, pm);
			}
			else if (tempId.startsWith("Mail")) {
				recipientsList.add(tempId.substring(5));
			}
			else {
				if (tempId.startsWith("Role")) {
					String roleId = tempId.substring(5);
					User[] users = provider.getUsers(roleId);
					for (int p = 0, q = users.length; p < q; p++) {
						User user = users[p];
						ShedulerTool.addMail(recipientsList, user, pm);
					}
				}
				else {
					recipientsList.add(tempId);
				}
			}
		}
	}

	private void addToPhoneList(List ccRecipients, ResourceProvider provider,
			List recipientsList, ProcessModel pm) {
		// Uses the same prefixes as addToMailList, but users and role members contribute mobile
		// numbers. "Mail" values and unprefixed ids are still added as written.
		for (int i = 0; i < ccRecipients.size(); i++) {
			String tempId = (String) ccRecipients.get(i);
			if (tempId.startsWith("Human")) {
				User user = provider.getUser(tempId.substring(6));
				ShedulerTool.addPhone(recipientsList, user, pm);
			}
			else if (tempId.startsWith("Mail")) {
				recipientsList.add(tempId.substring(5));
			}
			else {
				if (tempId.startsWith("Role")) {
					String roleId = tempId.substring(5);
					User[] users = provider.getUsers(roleId);
					for (int p = 0, q = users.length; p < q; p++) {
						User user = users[p];
						ShedulerTool.addPhone(recipientsList, user, pm);
					}
				}
				else {
					recipientsList.add(tempId);
				}
			}
		}
	}

	private void analyzeExpressList(List toExpressList, ProcessRunner pr,
			ResourceProvider provider, List recipientsList, ProcessModel pm) {
		// Only the first expression is used. Its first 11 characters, the length of "Expression:",
		// are cut off without being checked, so "Expression:x>1" becomes "x>1". A value shorter
		// than that throws, is logged, and adds nobody.
		if (toExpressList.size() != 0) {
			String express = (String) toExpressList.get(0);
			try {
				express = express.substring("Expression:".length());
			}
			catch (Exception e) {
				e.printStackTrace();
				logger.error(e.getMessage());
				return;
			}
			Map result = new HashMap();
			// Process data keyed by WfDataField is flattened into id-to-type and id-to-value maps
			// for the rule engine.
			result.putAll(pr.getResult());
			Iterator relateDataIt = result.keySet().iterator();
			Map idTypeMap = new HashMap();
			Map idValueMap = new HashMap();
			while (relateDataIt.hasNext()) {
				WfDataField dataField = (WfDataField) relateDataIt.next();
				idTypeMap.put(dataField.getId(), dataField.getDataType());
				idValueMap.put(dataField.getId(), result.get(dataField));
			}
			// Every user known to the provider is tested, so the work is one expression evaluation
			// per user.
			User[] users = provider.getUsers();
			for (int x = 0, y = users.length; x < y; x++) {
				User user = users[x];
				Map userIdValueMap = user.getExtendedAttrs();
				if (null == userIdValueMap) {
					userIdValueMap = new HashMap();
				}
				// The user side of the rule is the user's extended attributes plus "id" and
				// "name", both declared as strings.
				userIdValueMap.put("id", user.getId());
				userIdValueMap.put("name", user.getName());
				Map userIdTypeMap = provider.getWorkerExtAttrs();
				if (null == userIdTypeMap) {
					userIdTypeMap = new HashMap();
				}
				userIdTypeMap.put("id", "java.lang.String");
				userIdTypeMap.put("name", "java.lang.String");
				SystemVariableRegister systemVariableRegister = new SystemVariableRegister();
				// A new register bound to this process instance is built for each user before
				// evaluating the expression.
				ProcessSystemVariableFactory processSystemVariableFactory = new ProcessSystemVariableFactory(
						pr.getProcessInstance());
				systemVariableRegister.register(processSystemVariableFactory);
				if (RuleTest.isExpressionPermit(express, idValueMap, idTypeMap,
						userIdValueMap, userIdTypeMap, systemVariableRegister)) {
					ShedulerTool.addMail(recipientsList, user, pm);
				}
			}
		}
	}

	private void analyzePhoneExpressList(List toExpressList, ProcessRunner pr,
			ResourceProvider provider, List recipientsList, ProcessModel pm) {
		// Works like analyzeExpressList, including the 11-character cut and the early return, but
		// adds matching users' mobile numbers.
		if (toExpressList.size() != 0) {
			String express = (String) toExpressList.get(0);
			try {
				express = express.substring("Expression:".length());
			}
			catch (Exception e) {
				e.printStackTrace();
				logger.error(e.getMessage());
				return;
			}
			Map result = new HashMap();
			result.putAll(pr.getResult());
			Iterator relateDataIt = result.keySet().iterator();
			Map idTypeMap = new HashMap();
			Map idValueMap = new HashMap();
			while (relateDataIt.hasNext()) {
				WfDataField dataField = (WfDataField) relateDataIt.next();
				idTypeMap.put(dataField.getId(), dataField.getDataType());
				idValueMap.put(dataField.getId(), result.get(dataField));
			}
			User[] users = provider.getUsers();
			for (int x = 0, y = users.length; x < y; x++) {
				User user = users[x];
				Map userIdValueMap = user.getExtendedAttrs();
				if (null == userIdValueMap) {
					userIdValueMap = new HashMap();
				}
				userIdValueMap.put("id", user.getId());
				userIdValueMap.put("name", user.getName());
				Map userIdTypeMap = provider.getWorkerExtAttrs();
				if (null == userIdTypeMap) {
					userIdTypeMap = new HashMap();
				}
				userIdTypeMap.put("id", "java.lang.String");
				userIdTypeMap.put("name", "java.lang.String");
				SystemVariableRegister systemVariableRegister = new SystemVariableRegister();
				ProcessSystemVariableFactory processSystemVariableFactory = new ProcessSystemVariableFactory(
						pr.getProcessInstance());
				systemVariableRegister.register(processSystemVariableFactory);
				if (RuleTest.isExpressionPermit(express, idValueMap, idTypeMap,
						userIdValueMap, userIdTypeMap, systemVariableRegister)) {
					ShedulerTool.addPhone(recipientsList, user, pm);
				}
			}
		}
	}

	public String parseReassignPerformer(List contextList, ProcessRunner pr) {
		// Resolves one performer id from the ReassignType context. "Human" returns
		// ReassignHumanID, which is an empty string if absent, and "Role" picks from role members.
		// Any other type, or no match, returns null.
		String performer = null;
		ResourceProvider provider = ((ResourceManager) WorkflowManagerFactory
				.getResourceManager()).getResourceProvider();
		String reassignType = getValueInList(contextList, "ReassignType");
		if ("Human".equalsIgnoreCase(reassignType)) {
			performer = getValueInList(contextList, "ReassignHumanID");
		}
		else {
			if ("Role".equalsIgnoreCase(reassignType)) {
				List toRoleList = getValues(contextList, "ReassignRoleID");
				List toExpressList = getValues(contextList, "ReassignExpress");
				if (toExpressList.size() == 0) {
					// The break leaves only the inner loop, so each role with members overwrites
					// performer with its first member. With roles r1 and r2 both non-empty, the
					// result is r2's first member.
					for (int x = 0, y = toRoleList.size(); x < y; x++) {
						String roleId = (String) toRoleList.get(x);
						User[] users = provider.getUsers(roleId);
						for (int p = 0, q = users.length; p < q; p++) {
							User user = users[p];
							performer = user.getId();// 只取第一个
							break;
						}
					}
					return performer;
				}
				else {
					// With an expression, only the first listed role is searched and the
					// expression is used as stored, without cutting a prefix. The first member
					// passing it is returned, otherwise null.
					String express = (String) toExpressList.get(0);
					String roleId = (String) toRoleList.get(0);
					Map result = new HashMap();
					result.putAll(pr.getResult());
					Iterator relateDataIt = result.keySet().iterator();
					Map idTypeMap = new HashMap();
					Map idValueMap = new HashMap();
					while (relateDataIt.hasNext()) {
						WfDataField dataField = (WfDataField) relateDataIt.next();
						idTypeMap.put(dataField.getId(), dataField.getDataType());
						idValueMap.put(dataField.getId(), result.get(dataField));
					}
					User[] users = provider.getUsers(roleId);
					for (int x = 0, y = users.length; x < y; x++) {
						User user = users[x];
						Map userIdValueMap = user.getExtendedAttrs();
						if (null == userIdValueMap) {
							userIdValueMap = new HashMap();
						}
						userIdValueMap.put("id", user.getId());
						userIdValueMap.put("name", user.getName());
						Map userIdTypeMap = provider.getWorkerExtAttrs();
						if (null == userIdTypeMap) {
							userIdTypeMap = new HashMap();
						}
						userIdTypeMap.put("id", "java.lang.String");
						userIdTypeMap.put("name", "java.lang.String");
						SystemVariableRegister systemVariableRegister = new SystemVariableRegister();
						ProcessSystemVariableFactory processSystemVariableFactory = new ProcessSystemVariableFactory(
								pr.getProcessInstance());
						systemVariableRegister.register(processSystemVariableFactory);
						if (RuleTest.isExpressionPermit(express, idValueMap, idTypeMap,
								userIdValueMap, userIdTypeMap, systemVariableRegister)) {
							performer = user.getId();// 只取第一个符合条件的
							return performer;
						}
					}
					return performer;
				}
			}
		}
		return performer;
	}

}
