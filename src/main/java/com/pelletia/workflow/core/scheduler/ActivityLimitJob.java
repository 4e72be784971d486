/*
 * Runs as a Quartz job when an activity's time limit, or its pre-reminder, fires, and carries out
 * the configured events for that activity instance. execute opens a workflow client session and
 * transaction, loads the activity's runner and acts only while the activity is not started or
 * running. The events come from the job data's "ExecutionLimit" extended attributes, and each one
 * is routed by its class name to mail, mobile, terminate, reassign or a reflectively created
 * handler. The private helpers turn the event's context entries into recipient lists, performer
 * sets and expanded text. All events of one firing share a single transaction, which commits at
 * the end or rolls back on any exception that reaches execute.
 */
package com.pelletia.workflow.core.scheduler;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfFilter;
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
import com.pelletia.workflow.core.ProcessSystemVariableFactory;
import com.pelletia.workflow.core.WorkItemRunner;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.WorkflowResourceManager;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.core.rule.RuleTest;
import com.pelletia.workflow.core.rule.SystemVariableRegister;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.resources.ResourceManager;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.CharacterStack;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.WorkflowConfig;
import com.pelletia.workflow.xpdl.entity.DataFieldEntity;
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

/**
 * The Job for activity limit including assignment pre reminder
 * 
 */
public class ActivityLimitJob implements Job {
	/**
	 * Shared by every job instance; each failure is logged here as well as printed to standard
	 * error.
	 */
	private static Logger logger = Logger.getLogger(
	            "com.pelletia.workflow.core.scheduler.ActivityLimitJob");

	/* (non-Javadoc)
	 * @see org.quartz.Job#execute(org.quartz.JobExecutionContext)
	 */
	@SuppressWarnings("unchecked")
	public void execute(JobExecutionContext context) throws JobExecutionException {
		// The scheduler fills this map when it schedules the job: "isPre" picks between the
		// pre-reminder and the limit itself, "ActivityInstanceId" names the target and
		// "ExtendedAttributes" carries the activity's extended attributes.
		JobDataMap data = context.getJobDetail().getJobDataMap();
		Boolean isPre = data.getBoolean("isPre");
        String activityInstanceId = data.getString("ActivityInstanceId");
        List list = (List) data.get("ExtendedAttributes");
        WfClient wfClient = WfClientManager.getInstance().getWfClient();
        String sId = null;
        try {
        	// Connect with the configured transaction type, using '2' in place of '1'
            char type = WorkflowConfig.defaultTxType;
            if (type == '1') {
                wfClient.connect(new WfConnectInfo(
                        "InforFlowEngine",
                        "", null, '2'));
            } else {
                wfClient.connect(new WfConnectInfo(
                        "InforFlowEngine",
                        "", null, type));
            }
            // The session id is read after connecting and is used to tie the transaction manager
            // to this session; it stays null if connect throws, and the finally block still passes
            // it on.
            sId = SessionUtil.getSessionId();
            wfClient.beginTransaction();
            WfTxManager.getInstance().associated(sId);
            
        	// A missing runner is not an error: the exception is swallowed, ar stays null, no
        	// event runs, and the empty transaction is still committed.
        	ActivityRunner ar = null;
        	try {
	            ar = WorkflowManagerFactory.getRunnerManager()
	                    .getActivityRunner(activityInstanceId);
        	} catch (WfNoMoreWorkItemException e) {}
            // Events fire only while the activity is still open, either not yet started or
            // running; in any other state the job does nothing.
            if (ar != null && ("open.not_running.not_started".equals(ar.getCurState())
            	 || "open.running".equals(ar.getCurState()))) {
	            for(int i = 0, n = list.size(); i < n; i++){
	            	WfExtendedAttribute ea = (WfExtendedAttribute) list.get(i);
	            	String name = ea.getName();
	            	// Other extended attributes are skipped; the name is matched ignoring case.
	            	if("ExecutionLimit".equalsIgnoreCase(name)) {
	            		ExecutionLimit el = (ExecutionLimit)ea.getExtObject();
	            		List eventList;
	            		// A pre-reminder firing runs the reminder's own event list, and a limit
	            		// firing runs the limit's list, never both.
	            		if (isPre) {
	            			eventList = el.getPreReminder().getEventList();
	            		} else {
	            			eventList = el.getEventList();
	            		}
	            		for(Iterator it = eventList.iterator(); it.hasNext();) {
	            			ExecutionEvent ee = (ExecutionEvent) it.next();
	            			// A copy, so the changes made to it below never reach the event
	            			// definition shared by later firings.
	            			List contextList = new ArrayList(ee.getContextList());
	            			if ("com.pelletia.workflow.core.scheduler.MailEvent".equalsIgnoreCase(
	            					ee.getExecutionClass())) {
	            				// The last argument picks the field family: 1 reads the "To..."
	            				// context entries, 0 the "CC..." ones.
	            				List toRecipientsList = parseToRecipients(contextList, ar, 1);
	            				List ccRecipientsList = parseToRecipients(contextList, ar, 0);
	                            // A missing Subject or Content entry yields "", which parseContext
	                            // turns into an empty string.
	                            String tempSubject = getValueInList(contextList, "Subject");
	                            String tempContent = getValueInList(contextList, "Content");
	                            String subject = parseContext(ar, tempSubject);
	                            String content = parseContext(ar, tempContent);
	                            MailEvent me = new MailEvent(toRecipientsList, ccRecipientsList,
	                                    subject, content);
	                            me.executeEvent(contextList);
		                    } else if ("com.pelletia.workflow.core.scheduler.MobileEvent".equalsIgnoreCase(
		        					ee.getExecutionClass())) {
		                    	// Only the "To" family is read for phones; no CC list is built for
		                    	// mobile events.
		                    	List toPhonesList = parseToPhones(contextList, ar, 1);
		                    	String tempContent = getValueInList(contextList, "Content");
		                    	String content = parseContext(ar, tempContent);
		                    	MobileEvent me = new MobileEvent(toPhonesList, content);
		                        me.executeEvent(contextList);
			            	} else if ("com.pelletia.workflow.core.scheduler.TerminateEvent".
			            			equalsIgnoreCase(ee.getExecutionClass())) {
			                    // Terminates the activity inside the shared transaction, so a
			                    // later event failing in the same firing rolls this back too.
			                    ar.terminate();
			                } else if ("com.pelletia.workflow.core.scheduler.ReassignEvent".
			                		equalsIgnoreCase(ee.getExecutionClass())) {
			                	// Errors while resolving the performers (a virtual performer that
			                	// is missing or not a string) propagate from here and roll back
			                	// the whole firing.
			                	Set performerSet = parseReassignPerformer(contextList, ar);
			                	reassign(wfClient, performerSet, ar);
			                } else {
			            		// Any other class name is loaded and made through its no-argument
			            		// constructor; a class that does not implement ExecutionLimitEvent
			            		// fails the cast and rolls back the transaction.
			            		ExecutionLimitEvent ele = (ExecutionLimitEvent) Class
			            			.forName(ee.getExecutionClass()).newInstance();
			            		Iterator ite = contextList.iterator();
			            		Collection<Context> col = new ArrayList<Context>();
			            		while(ite.hasNext()){
			            			Context ct = (Context) ite.next();
			            			if("ActivityInstanceId".equals(ct.getName())){
			            				col.add(ct);
			            			}
			            		}
			            		// Any stored ActivityInstanceId entries are dropped first, so the
			            		// event sees exactly one, naming the current instance, on this
			            		// job's own copy of the list.
			            		contextList.removeAll(col);
			            		contextList.add(new ContextEntity("ActivityInstanceId", activityInstanceId));
			            		ele.executeEvent(contextList);
			                }
	            		}
	            	}
	            }
            }
            // Marking success before the commit lets the transaction manager treat the session's
            // work as complete.
            WfTxManager.getInstance().setTransactionSuccess(sId);
            wfClient.commitTransaction();
        } catch (Exception e) {
            // Any failure in any event lands here, so one bad event undoes everything done earlier
            // in the same firing.
            e.printStackTrace();
            logger.error(e.getMessage(), e);
            wfClient.rollBackTransaction();
        } finally {
            // Cleanup errors are swallowed so that a failed disconnect cannot replace the outcome
            // of the job.
            try {
                WfTxManager.getInstance().disAssociated(sId);
                wfClient.disconnect();
            } catch (Exception e) {
            }
        }
	}
	
	/**
	 * Makes the open work items of the activity match performerSet: users without any work item
	 * get one, and open items held by users outside the set are aborted.
	 */
	private void reassign(WfClient wfClient, Set performerSet, ActivityRunner ar) {
		// Taken before any item is added, so the new items are never looked at by the abort loop
		// below.
		Set openWorkItemSet = getOpenWorkItemRunners(ar);
		Set allWorkItemSet = ar.getAllWorkItemRunners();
		ar.getActivityInstance();
		try {
			
			// A performer is skipped if it already has a work item in any state, open or closed,
			// so no user gets a second item.
			for (Iterator ite = performerSet.iterator(); ite.hasNext();) {
				String performer = (String) ite.next();
				boolean flag = isUseraPerformer(performer, allWorkItemSet);
				if (!flag) {
					wfClient.addWorkItem(ar.getInstanceId(), performer);
				}
			}
			
			// Only open items are aborted; a closed item of a dropped user stays as it is.
			for (Iterator openite = openWorkItemSet.iterator(); openite.hasNext();) {
				WorkItemRunner wir = (WorkItemRunner) openite.next();
				boolean flag = isUsersHasPerformer(wir.getWorkItem(), performerSet);
				if (!flag) {
					wfClient.changeWorkItemState(wir.getInstanceId(), "closed.aborted");
				}
			}
		} catch (Exception e) {
	        e.printStackTrace();
	        logger.error(e.getMessage(), e);
		}
	}
	
	/**
	 * True when some runner in the set has userId as its resource id; an empty set gives false.
	 */
	private boolean isUseraPerformer(String userId, Set set) {
		boolean flag = false;
		for (Iterator ite = set.iterator(); ite.hasNext();) {
			WorkItemRunner wir = (WorkItemRunner) ite.next();
			String performer = wir.getResourceId();
			if (userId.equals(performer)) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * True when the work item's participant is one of the performer ids; an empty set gives false,
	 * so every open item would be aborted.
	 */
	private boolean isUsersHasPerformer(WorkItem wi, Set performerSet) {
		boolean flag = false;
		String userId = wi.getParticipant();
		for (Iterator ite = performerSet.iterator(); ite.hasNext();) {
			String performer = (String) ite.next();
			if (userId.equals(performer)) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * Builds the mail recipient list from three context sources in order: the current
	 * participants, listed ids and an expression over all users.
	 */
	private List parseToRecipients(List contextList, ActivityRunner ar, int type) {
		List recipientsList = new ArrayList();
		// The process model is looked up by the model id of the activity's process; it is passed
		// to ShedulerTool along with each user.
		ProcessModel pm = WorkflowManagerFactory.getModelManager().getProcess(
				ar.getActivityInstance().getProcModelId() + "" );
		ResourceProvider provider = ((ResourceManager)WorkflowManagerFactory
				.getResourceManager()).getResourceProvider();
		
		List toRecipientsCurrentParticipant = new ArrayList();
		if (type == 1) {
			toRecipientsCurrentParticipant = getValues(contextList, "ToRecipientsCurrentParticipant");
		} else {
			toRecipientsCurrentParticipant = getValues(contextList, "CCRecipientsCurrentParticipant");
		}
		// The current-participant source is used only when its first non-blank value is exactly
		// "$S{CurrentParticipant}"; any other value or extra entries are ignored.
		if (toRecipientsCurrentParticipant.size() !=0) {
			if (toRecipientsCurrentParticipant.get(0).equals("$S{CurrentParticipant}")) {
				// Current participants are the resource ids of the activity's open work item
				// runners.
				Set set = getOpenWorkItemRunners(ar);
				for (Iterator ite = set.iterator(); ite.hasNext();) {
					WorkItemRunner wi = (WorkItemRunner) ite.next();
					User user = provider.getUser(wi.getResourceId());
					ShedulerTool.addMail(recipientsList, user, pm);
				}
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
		analyzeExpressList(toExpressList, ar, provider, recipientsList, pm);
		return recipientsList;
	}
	
	/**
	 * Same three sources as parseToRecipients, producing phone entries through
	 * ShedulerTool.addPhone instead of mail entries.
	 */
	private List parseToPhones(List contextList, ActivityRunner ar, int type) {
		List recipientsList = new ArrayList();
		ProcessModel pm = WorkflowManagerFactory.getModelManager().getProcess(
				ar.getActivityInstance().getProcModelId() + "" );
		ResourceProvider provider = ((ResourceManager)WorkflowManagerFactory
				.getResourceManager()).getResourceProvider();
		
		List toRecipientsCurrentParticipant = new ArrayList();
		if (type == 1) {
			toRecipientsCurrentParticipant = getValues(contextList, "ToRecipientsCurrentParticipant");
		} else {
			toRecipientsCurrentParticipant = getValues(contextList, "CCRecipientsCurrentParticipant");
		}
		if (toRecipientsCurrentParticipant.size() !=0) {
			if (toRecipientsCurrentParticipant.get(0).equals("$S{CurrentParticipant}")) {
			    // Unlike the mail path, current participants are found by querying stored work
			    // items that belong to this activity and whose state matches "open." in a like
			    // filter, using each item's participant.
			    WfFilter filter1 = new WfFilter("WorkItem.CurState", "like","open.");    
			    WfFilter filter2 = new WfFilter("WorkItem.ActivityId", "=", ar.getInstanceId());    
			    WfFilter filter = new WfFilter(filter1, "and", filter2);
			    WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory
			    					.getWfEntityManager();
			    List list = workflowEntityManager.listWorkItems(filter);
				
				for (int i = 0; i < list.size(); i++) {
					WorkItem wi = (WorkItem) list.get(i);
					User user = provider.getUser(wi.getParticipant());
					ShedulerTool.addPhone(recipientsList, user, pm);
				}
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
		analyzeExpressPhoneList(toExpressList, ar, provider, recipientsList, pm);
		return recipientsList;
	}
	
	/**
	 * Adds the mail entry of every user for whom the recipient expression holds; only the first
	 * non-blank expression value is used.
	 */
	private void analyzeExpressList(List toExpressList, ActivityRunner ar,
			ResourceProvider provider, List recipientsList, ProcessModel pm) {
		if (toExpressList.size() != 0) {
			String express = (String)toExpressList.get(0);
			try {
				// The first 11 characters are cut off without checking that they spell
				// "Expression:"; a value shorter than that throws, is logged and ends the method
				// with no users added.
				express = express.substring("Expression:".length());
			} catch (Exception e) {
		        e.printStackTrace();
		        logger.error(e.getMessage(), e);
		        return;
			}
			// Process data goes in first and activity data second, so an activity entry replaces a
			// process entry with an equal key.
			Map result = new HashMap();
			result.putAll(ar.getActivityInstance().getProcessInstance().getResult());
			result.putAll(ar.getActivityInstance().getResult());
			Iterator relateDataIt = result.keySet().iterator();
			Map idTypeMap = new HashMap();
			Map idValueMap = new HashMap();
	        // The keys are data field objects; the expression sees them by field id, with their
	        // types and values in two parallel maps.
	        while (relateDataIt.hasNext()) {
	            WfDataField dataField = (WfDataField) relateDataIt.next();
	            idTypeMap.put(dataField.getId(), dataField.getDataType());
	            idValueMap.put(dataField.getId(), result.get(dataField));
	        }
			User[] users = provider.getUsers();
			// Each user is tested on its own, so this costs one expression evaluation per user
			// known to the provider.
			for (int x = 0, y = users.length; x < y; x++) {
				User user = users[x];
				Map userIdValueMap = user.getExtendedAttrs();
				if (userIdValueMap == null) {
					userIdValueMap = new HashMap();
				}
				// The reserved names "id" and "name" are written over any extended attributes with
				// the same names, both typed as strings.
				userIdValueMap.put("id", user.getId());
				userIdValueMap.put("name", user.getName());
				Map userIdTypeMap = provider.getWorkerExtAttrs();
				if (userIdTypeMap == null) {
					userIdTypeMap = new HashMap();
				}
				userIdTypeMap.put("id", "java.lang.String");
				userIdTypeMap.put("name", "java.lang.String");
				// A fresh register per user exposes the process instance's system variables to the
				// expression.
				SystemVariableRegister systemVariableRegister = new SystemVariableRegister();
			    ProcessSystemVariableFactory processSystemVariableFactory = 
			        new ProcessSystemVariableFactory(ar.getActivityInstance().getProcessInstance());
			    systemVariableRegister.register(processSystemVariableFactory);
			    try {
					if (RuleTest.isExpressionPermit(express, idValueMap, idTypeMap,
							userIdValueMap, userIdTypeMap, systemVariableRegister)) {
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
	 * Same as analyzeExpressList, but each matching user's phone entry is added.
	 */
	private void analyzeExpressPhoneList(List toExpressList, ActivityRunner ar,
			ResourceProvider provider, List recipientsList, ProcessModel pm) {
		if (toExpressList.size() != 0) {
			String express = (String)toExpressList.get(0);
			try {
				express = express.substring("Expression:".length());
			} catch (Exception e) {
		        e.printStackTrace();
		        logger.error(e.getMessage(), e);
		        return;
			}
			Map result = new HashMap();
			result.putAll(ar.getActivityInstance().getProcessInstance().getResult());
			result.putAll(ar.getActivityInstance().getResult());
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
			    ProcessSystemVariableFactory processSystemVariableFactory = 
			        new ProcessSystemVariableFactory(ar.getActivityInstance().getProcessInstance());
			    systemVariableRegister.register(processSystemVariableFactory);
			    try {
					if (RuleTest.isExpressionPermit(express, idValueMap, idTypeMap,
							userIdValueMap, userIdTypeMap, systemVariableRegister)) {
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
	 * Each entry is a prefixed reference: the prefix and one separator character are dropped, so
	 * "Human:u7" looks up user "u7" and "Role:r2" adds every user of role "r2".
	 */
	private void addToMailList(List ccRecipients, ResourceProvider provider,
			List recipientsList, ProcessModel pm) {
		for (int i =0; i < ccRecipients.size(); i++) {
			String tempId = (String)ccRecipients.get(i);
			if (tempId.startsWith("Human")) {
				User user = provider.getUser(tempId.substring("Human".length() + 1));
				ShedulerTool.addMail(recipientsList, user, pm);
			} else if (tempId.startsWith("Mail")) {
				// A "Mail" entry is used as given after the separator, with no user lookup.
				recipientsList.add(tempId.substring("Mail".length() + 1));
			} else if (tempId.startsWith("Role")) {
				String roleId = tempId.substring("Role".length() + 1);
				User[] users = provider.getUsers(roleId);
				for (int p = 0, q = users.length; p < q; p++) {
					User user = users[p];
					ShedulerTool.addMail(recipientsList, user, pm);
				}
			} else {
				// Entries with none of the three prefixes are added unchanged.
				recipientsList.add(tempId);
			}
		}
	}
	
	/**
	 * Same prefixes and separator rule as addToMailList; the user and role branches add phone
	 * entries, while "Mail" and unprefixed entries are still added as plain text.
	 */
	private void addToPhoneList(List ccRecipients, ResourceProvider provider,
			List recipientsList, ProcessModel pm) {
		for (int i =0; i < ccRecipients.size(); i++) {
			String tempId = (String)ccRecipients.get(i);
			if (tempId.startsWith("Human")) {
				User user = provider.getUser(tempId.substring("Human".length() + 1));
				ShedulerTool.addPhone(recipientsList, user, pm);
			} else if (tempId.startsWith("Mail")) {
				recipientsList.add(tempId.substring("Mail".length() + 1));
			} else if (tempId.startsWith("Role")) {
				String roleId = tempId.substring("Role".length() + 1);
				User[] users = provider.getUsers(roleId);
				for (int p = 0, q = users.length; p < q; p++) {
					User user = users[p];
					ShedulerTool.addPhone(recipientsList, user, pm);
				}
			} else {
				recipientsList.add(tempId);
			}
		}
	}
	
    /**
     * Collects the user ids the activity should be reassigned to from every Reassign context
     * entry; a HashSet drops duplicates when sources overlap.
     */
    public Set parseReassignPerformer(List contextList, ActivityRunner ar) {
    	Set performerSet = new HashSet();
        WorkflowResourceManager resourceManager = WorkflowManagerFactory.getResourceManager();
        ResourceProvider provider = ((ResourceManager)WorkflowManagerFactory
				.getResourceManager()).getResourceProvider();
        ActivityInstance activityInstance = ar.getActivityInstance();
		Iterator ite = contextList.iterator();
		while (ite.hasNext()) {
			Context context = (Context)ite.next();
			String reassignType = context.getName();
			String performer = null;
			if ("ReassignHumanID".equalsIgnoreCase(reassignType)) {
				performer = context.getValue();
				performerSet.add(performer);
			} else if ("ReassignRoleID".equalsIgnoreCase(reassignType)) {
				String roleId = context.getValue();
				User[] users = provider.getUsers(roleId);
                for (int i = 0; i < users.length; i++) {
                	User user = users[i];
                	performer = user.getId();
                	performerSet.add(performer);
                }
			} else if ("ReassignExpress".equalsIgnoreCase(reassignType)) {
				String express = context.getValue();
				Map contextMap = ar.getProcessContext();
                List list = resourceManager.getMatchingParticipantIds(activityInstance, contextMap, express);
                for (int i = 0; i < list.size(); i++) {
                	performer = list.get(i).toString();
                	performerSet.add(performer);
                }
			} else if ("ReassignVirtualPerformer".equalsIgnoreCase(reassignType)) {
				String userId = context.getValue();
                // The value is expected as "$V{field}": three leading and one trailing character
                // are cut, so "$V{ mgr }" gives " mgr ", trimmed to "mgr"; a value shorter than
                // four characters throws.
                String relaId = userId.substring("$V{".length(), userId.length() - "}".length());
                relaId = StringUtil.trim(relaId);
                Map result = activityInstance.getResult();
                // Process context entries are put after the activity's results, so they win on
                // equal keys.
                result.putAll(ar.getProcessContext());
                Iterator relateDataIt = result.keySet().iterator();
                Map idTypeMap = new HashMap();
                Map idValueMap = new HashMap();
                while (relateDataIt.hasNext()) {
                    WfDataField dataField = (WfDataField) relateDataIt.next();
                    idTypeMap.put(dataField.getId(), dataField.getDataType());
                    idValueMap.put(dataField.getId(), result.get(dataField));
                }
                
                if (idValueMap.containsKey(relaId)) {
                    String relaType = (String) idTypeMap.get(relaId);
                    // Only a field typed "Basic:java.lang.String" can hold a user id; its trimmed
                    // value is added as the performer.
                    if ("Basic:java.lang.String".equals(relaType)) {

                        userId = (String) idValueMap.get(relaId);
                        userId = StringUtil.trim(userId);
                        performerSet.add(userId);
                    } else {
                        String message = logger.generateLocaleString(new String[] {
                                "ResourceManager.getMatchingParticipantId",
                                "RuntimeException", "Proc_Inst_Id",
                                "$V" + activityInstance.getProcDefId(), "Act_Inst_Id",
                                "$V" + activityInstance.getActDefId(), "RelaWorkerId",
                                "$V" + relaId, "Error.WorkerIsNotString" });
                        logger.error(message);

                        // Thrown out of the loop, so no later context entries are read and execute
                        // rolls back.
                        throw new WfException(message);
                    }
                } else {
                    String message = logger.generateLocaleString(new String[] {
                            "ResourceManager.getMatchingParticipantId",
                            "RuntimeException", "Proc_Inst_Id",
                            "$V" + activityInstance.getProcDefId(), "Act_Inst_Id",
                            "$V" + activityInstance.getActDefId(), "RelaWorkerId",
                            "$V" + relaId, "Error.WorkerIsEmptyRelaId" });
                    logger.error(message);

                    // A field id that matches no data field fails the same way as a wrong type,
                    // with its own error key.
                    throw new WfException(message);
                }
			}
		}
		return performerSet;
    }
    
    // Replaces $R{id} placeholders with the values of the matching data fields
    private String parseContext(ActivityRunner ar, String tempString) {
    	// Data is loaded only when the text holds a "$R{" or "$S{" marker; otherwise the map stays
    	// empty and the text is copied character by character.
    	Map contextMap = new HashMap();
        if(tempString.indexOf("$R{") != -1 || tempString.indexOf("$S{") != -1) {
            contextMap.putAll(ar.getActivityInstance().getProcessInstance().getResult());
            contextMap.putAll(ar.getActivityInstance().getResult());
        }
        
        // A small state machine: the stack holds the marker read so far ('$', then 'R', then '{'),
        // and keyBuffer collects the field id until the closing brace.
        StringBuffer result = new StringBuffer();
        CharacterStack stack = new CharacterStack();
        StringBuffer keyBuffer = new StringBuffer();
        for (int i = 0, length = tempString.length(); i < length; i++) {
            char c = tempString.charAt(i);
            if ('$' == c) {
                // A '$' always starts a new marker; anything half-read before it is first written
                // back out by flushMarker.
                ExecuteLimitJob.flushMarker(stack, result);
                stack.push(c);
                continue;
            } else if ('R' == c) {
                if (stack.size() == 0) {
                    result.append(c);
                } else if ('$' == stack.top()) {
                    stack.push(c);
                } else if ('{' == stack.top()) {
                    keyBuffer.append(c);
                } else {
                    ExecuteLimitJob.flushMarker(stack, result);
                    result.append(c);
                }
                continue;
            } else if ('{' == c) {
                if (stack.size() == 0) {
                    result.append(c);
                } else if ('R' == stack.top()) {
                    stack.push(c);
                } else {
                    ExecuteLimitJob.flushMarker(stack, result);
                    result.append(c);
                }
                continue;
            } else if('}' == c){
                // For "Due $R{amount}!" with field amount = 5 the stack holds '$','R','{' here
                // with key "amount", and the result becomes "Due 5!".
                if (stack.size() != 0 && '{' == stack.top()) {
                    stack.clear();
                    String key = keyBuffer.toString();
                    keyBuffer.setLength(0);
                    // The key is matched against each field id in turn; if none matches, nothing
                    // is appended and the placeholder simply disappears.
                    for(Iterator it = contextMap.keySet().iterator();it.hasNext();) {
                        DataFieldEntity df = (DataFieldEntity) it.next();
                        if(key.equals(df.getId())) {
                            result.append(contextMap.get(df));
                            break;
                        }
                    }
                } else {
                    ExecuteLimitJob.flushMarker(stack, result);
                }
            } else if(stack.size() != 0 && '{' == stack.top()){
                keyBuffer.append(c);
            } else{
                ExecuteLimitJob.flushMarker(stack, result);
                result.append(c);
            }
        }
        // Writes out a marker left unclosed at the end of the text.
        ExecuteLimitJob.flushMarker(stack, result);
        return result.toString();
    }
    
    /**
     * Returns the value of the first entry whose name matches ignoring case, even if that value is
     * null; returns "" when no entry has the name.
     */
    private String getValueInList(List contextList, String string) {
        for(Iterator it = contextList.iterator(); it.hasNext();){
            Context context = (Context) it.next();
            if(string.equalsIgnoreCase(context.getName())){
                return context.getValue();
            }
        }
        return "";
    }
    
    /**
     * Gathers all values of entries with the given name, ignoring case, and skips null or blank
     * ones, so callers can test the list size for presence.
     */
    private List getValues(List contextList, String string) {
        List values = new ArrayList();
        for(Iterator it = contextList.iterator(); it.hasNext();){
            Context context = (Context) it.next();
            if(string.equalsIgnoreCase(context.getName())){
                String value = context.getValue();
                if(value == null || value.trim().length() == 0){
                    continue;
                }
                values.add(value);
            }
        }
        return values;
    }
    
    /**
     * Uses the same two open states that execute checks on the activity; every other work item
     * state is left out.
     */
    private Set getOpenWorkItemRunners(ActivityRunner ar) {
    	Set resultSet = new HashSet();
    	Set set = ar.getAllWorkItemRunners();
    	Iterator wIt = set.iterator();
    	while (wIt.hasNext()) {
    		WorkItemRunner wir = (WorkItemRunner) wIt.next();
    		
    		if (wir.getCurState().equalsIgnoreCase("open.not_running.not_started")
    			||wir.getCurState().equalsIgnoreCase("open.running")) {
    			resultSet.add(wir);
    		}
    	}
    	return resultSet;
    }
}
