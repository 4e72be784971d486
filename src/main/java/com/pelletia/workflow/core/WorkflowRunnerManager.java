/*
 * Serves one shared factory for the workflow engine's runner objects: process, sub-process,
 * activity, work item and application instance runners. The create methods build a runner and call
 * its createInstance with the given definition data. The get methods wrap an existing instance or
 * id, and the string-id forms load the entity first through the entity manager. Activity creation
 * notifies listeners keyed by process model id and activity definition id, with stage 0 fired
 * before the runner is built and stage 1 after. Two methods map the activity type codes "0" to "4"
 * to runner subclasses, so a new type must be added to both.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.event.WfActivityInstanceEvent;
import com.pelletia.workflow.api.event.WorkflowEvent;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.impl.WfActivityInstanceImpl;
import com.pelletia.workflow.core.event.WorkflowEventBroker;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.logging.Logger;

public class WorkflowRunnerManager {
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.WorkflowRunnerManager");
	
	/**
	 * Built when the class loads and handed out by getInstance, so callers share this one object.
	 * It holds no other instance state.
	 */
	private static WorkflowRunnerManager workflowRunnerMgr = new WorkflowRunnerManager();

	public static WorkflowRunnerManager getInstance() {
		return workflowRunnerMgr;
	}

	/**
	 * Builds a top-level process runner. The runner itself creates the process instance from the
	 * definition id, instance name and creator.
	 */
	ProcessRunner createProcessRunner(String procDefId, String procInstName, String creator){
		logger.debug("WorkflowRunnerManager.createProcessRunner", "Proc_Def_Id", "$V"+procDefId,"Creator","$V"+creator);

		ProcessRunner processRunner = new ProcessRunner();
		processRunner.createInstance(procDefId, procInstName, creator);
		return processRunner;

	}

	/**
	 * Like createProcessRunner, but it also passes the definition version and the activity that
	 * spawns this sub-process on to the runner's createInstance. The log call allows a null
	 * parent; whether createInstance does is not decided here.
	 */
	SubProcessRunner createSubProcessRunner(String procDefId,int version,
			   String procInstName,String creator,
				ActivityInstance parentActivity){
		logger.debug("WorkflowRunnerManager.createSubProcessRunner",
				"Proc_Def_Id", "$V"+procDefId,
				"Parent_Act_Inst_Id","$V"+(parentActivity==null?null:parentActivity.getId()),
				"Creator","$V"+creator);

		SubProcessRunner processRunner = new SubProcessRunner();
		processRunner.createInstance(procDefId, version,procInstName, creator,parentActivity);
		return processRunner;
	}

	/**
	 * Creates an activity runner outside any block and fires listener events around it. procInst
	 * must be non-null, because the key and both events read from it even though the log call
	 * checks for null.
	 */
	@SuppressWarnings("unchecked")
	ActivityRunner createActivityRunner(WfActivityDefinition activityModel,
			ProcessInstance procInst) throws WfException {
		logger.debug("WorkflowRunnerManager.createActivityRunner[1]","Proc_Inst_Id","$V"+(procInst==null?null:procInst.getId()),
				"Act_Def_Id","$V"+(activityModel==null?null:activityModel.getId()));
		
		//创建ActivityRunner之前，做Before事件处理,并封装为Activity工作流事件对象，
		//有后续处理中执行夹在在事件上的监听器
		WorkflowEventBroker web = WorkflowManagerFactory.getWorkflowEventBroker();
		WfActivityDefinition activityDef = WorkflowHelper.fromActivityModel(activityModel);
		// The listener key joins the process model id and the activity definition id, for example
		// model 12 and activity "A3" give "12:A3". The same key is checked for both stages.
		String key = procInst.getProcModelId()+":"+activityDef.getId();
		// Stage 0 runs only when listeners are registered for this key. No activity instance
		// exists yet, so the event carries a skeleton that has only the process instance id,
		// definition id, model id and activity description.
		if(web.containActivityLiseners(key, 0)){
			activityDef = WorkflowHelper.fromActivityModel(activityModel);
			WfActivityInstance wfActivityInstance = new WfActivityInstanceImpl(null, null, procInst.getId(), procInst.getProcDefId(), null, null,
					null, null, null, 0, 0, null, null, null, false, null,
					null, procInst.getProcModelId().toString(), null, null, null, null, null, null, null,activityDef.getDescription(),
					null, null, null, null, null, null);
			WorkflowEvent beforeWorkflowEvent = new WfActivityInstanceEvent(wfActivityInstance,
					0, activityDef, procInst.getResult());
			web.fireActivityInstance(beforeWorkflowEvent);
		}
		
		ActivityRunner actRunner = newActivityRunner(activityModel, null,
						procInst); //创建实例
		
		
		// Stage 1 wraps the instance the new runner just created, so listeners at this stage see
		// real instance data. The event still passes the definition and the process result.
		if(web.containActivityLiseners(key, 1)){
			WfActivityInstance wfActivityInstance = WorkflowHelper.fromActivityInstance(actRunner.activityInstance);
			WorkflowEvent beforeWorkflowEvent = new WfActivityInstanceEvent(wfActivityInstance,
					1, activityDef, procInst.getResult());
			web.fireActivityInstance(beforeWorkflowEvent);
		}
		
		return actRunner;

	}	

	/**
	 * Block-aware form of createActivityRunner with the same stage 0 and stage 1 events.
	 * blockActivity goes into the instance creation and is also stored on the runner as its parent
	 * block.
	 */
	@SuppressWarnings("unchecked")
	ActivityRunner createActivityRunner(WfActivityDefinition activityModel,
			ProcessInstance procInst,ActivityRunner blockActivity) throws WfException {
		logger.debug("WorkflowRunnerManager.createActivityRunner[2]","Proc_Inst_Id","$V"+(procInst==null?null:procInst.getId()),
				"Act_Def_Id","$V"+(activityModel==null?null:activityModel.getId()),"Parent_Act_Inst_Id","$V"+(blockActivity==null?null:blockActivity.getInstanceId()));
		
		//创建ActivityRunner之前，做Before事件处理,并封装为Activity工作流事件对象，
		//有后续处理中执行夹在在事件的上的监听器
		WorkflowEventBroker web = WorkflowManagerFactory.getWorkflowEventBroker();
		WfActivityDefinition activityDef = WorkflowHelper.fromActivityModel(activityModel);
		String key = procInst.getProcModelId()+":"+activityDef.getId();
		if(web.containActivityLiseners(key, 0)){
			activityDef = WorkflowHelper.fromActivityModel(activityModel);
			WfActivityInstance wfActivityInstance = new WfActivityInstanceImpl(null, null, procInst.getId(), procInst.getProcDefId(), null, null,
					null, null, null, 0, 0, null, null, null, false, null,
					null, procInst.getProcModelId().toString(), null, null, null, null, null, null, null,activityDef.getDescription(),
					null, null, null, null, null, null);
			WorkflowEvent beforeWorkflowEvent = new WfActivityInstanceEvent(wfActivityInstance,
					0, activityDef, procInst.getResult());
			web.fireActivityInstance(beforeWorkflowEvent);
		}
		
		ActivityRunner actRunner = newActivityRunner(activityModel, blockActivity,
						procInst); //创建实例
		// Recorded after createInstance but before the stage 1 event, so stage 1 listeners see a
		// runner that already knows its enclosing block.
		actRunner.setParentBlockActivity(blockActivity);
		

		if(web.containActivityLiseners(key, 1)){
			WfActivityInstance wfActivityInstance = WorkflowHelper.fromActivityInstance(actRunner.activityInstance);
			WorkflowEvent beforeWorkflowEvent = new WfActivityInstanceEvent(wfActivityInstance,
					1, activityDef, procInst.getResult());
			web.fireActivityInstance(beforeWorkflowEvent);
		}
		
		return actRunner;

	}

	/**
	 * Chooses the runner subclass from the definition's type code, then has it create its instance
	 * under the optional enclosing block. The code maps "2" to route, "1" to NoActivityRunner, "3"
	 * to tool, "0" to sub-flow and "4" to block.
	 */
	private ActivityRunner newActivityRunner(WfActivityDefinition actModel,
			ActivityRunner blockActivity,
			ProcessInstance procInst) throws WfException{
		logger.debug("WorkflowRunnerManager.newActivityRunner","Proc_Inst_Id","$V"+(procInst==null?null:procInst.getId()),
				"Act_Def_Id","$V"+(actModel==null?null:actModel.getId()),"Parent_Act_Inst_Id","$V"+(blockActivity==null?null:blockActivity.getInstanceId()));
		
		ActivityRunner newActivityRunner = null;

		String type = actModel.getType();
		if (type.equals("2")) {
			newActivityRunner = new RouteActivityRunner();
		} else if (type.equals("1")) {
			newActivityRunner = new NoActivityRunner();
		} else if (type.equals("3")) {
			newActivityRunner = new ToolActivityRunner();
		} else if (type.equals("0")) {
			newActivityRunner = new SubFlowActivityRunner();
		} else if (type.equals("4")) {
			newActivityRunner = new BlockActivityRunner();
		}
		newActivityRunner.createInstance(actModel,
				blockActivity,
				procInst);

		
		return newActivityRunner;
	}

	/**
	 * Creates a work item runner with no group id. Once the work item exists it sends the
	 * cache-create notification. The four-argument overload at the end of the class does not send
	 * it.
	 */
	WorkItemRunner createWorkitemRunner(String resourceId,
			String masterUserId, ActivityInstance actInst)
			throws WfException, WfInvalidParameterException {
		logger.debug("WorkflowRunnerManager.createWorkitemRunner",
				"ResourceId", "$V"+resourceId, "Act_Inst_Id", "$V"+actInst.getId());
		
		WorkItemRunner wiRunner = new WorkItemRunner();
		wiRunner.createInstance(resourceId, masterUserId, null, actInst);


		// 发送创建工作项通知
		wiRunner.notifyCacheCreate();
		
		return wiRunner;
	}

	ApplicationInstanceRunner createApplicationInstanceRunner(String toolId,
			String workitemId){
		
		logger.debug("WorkflowRunnerManager.createApplicationInstanceRunner", "WorkItemId", "$V"+workitemId, 
				"ApplicationId", "$V"+toolId);
		
		ApplicationInstanceRunner biRunner = new ApplicationInstanceRunner();
		biRunner.createInstance(toolId, workitemId);
		return biRunner;
	}

	/**
	 * Rebuilds a runner for an existing process instance. If the instance has a parent activity
	 * instance it is a sub-process and gets a SubProcessRunner; otherwise it gets a plain
	 * ProcessRunner. instance must be non-null, since only the log call checks for null.
	 */
	public ProcessRunner getProcessRunner(ProcessInstance instance)
			throws WfException {
		logger.debug("WorkflowRunnerManager.getProcessRunner[1]","Proc_Inst_Id","$V"+(instance==null?null:instance.getId()));
		ProcessRunner processRunner = null;
		
			ActivityInstance ai = instance.getParentActivityInstance();
			if(ai!=null){
				processRunner = new SubProcessRunner(instance, ai);
			}else{
				processRunner = new ProcessRunner(instance);
				
			}
		
		return processRunner;
	}

	/**
	 * Wraps an existing activity instance with the same type mapping used by newActivityRunner. If
	 * the type string matches none of "0" to "4", the method returns null.
	 */
	public ActivityRunner getActivityRunner(ActivityInstance activityInstance) {
		logger.debug("WorkflowRunnerManager.getActivityRunner[1]","Act_Inst_Id","$V"+(activityInstance==null?null:activityInstance.getId()));
		String type = activityInstance.getActivityType();

		ActivityRunner newActivityRunner = null;

		if (type.equals("2")) {
			newActivityRunner = new RouteActivityRunner(activityInstance);
		} else if (type.equals("1")) {
			newActivityRunner = new NoActivityRunner(activityInstance);
		} else if (type.equals("3")) {
			newActivityRunner = new ToolActivityRunner(activityInstance);
		} else if (type.equals("0")) {
			newActivityRunner = new SubFlowActivityRunner(activityInstance);
		} else if (type.equals("4")) {
			newActivityRunner = new BlockActivityRunner(activityInstance);
		}

		return newActivityRunner;
	}

	/**
	 * Wraps the work item identified by this id. The lookup is left to the WorkItemRunner
	 * constructor.
	 */
	public WorkItemRunner getWorkitemRunner(String workitemId) {
		logger.debug("WorkflowRunnerManager.getWorkitemRunner[1]","WorkItemId","$V"+workitemId);

		return new WorkItemRunner(workitemId);

	}

	/**
	 * Finds the work item by resource and activity instance rather than by its own id. The
	 * constructor may throw the declared exceptions.
	 */
	public WorkItemRunner getWorkitemRunner(String resourceId, String actInstId)throws WfInvalidParameterException, WfException{
		logger.debug("WorkflowRunnerManager.getWorkitemRunner[2]","ResourceId","$V"+resourceId,"Act_Inst_Id","$V"+actInstId);
		
		return new WorkItemRunner(resourceId, actInstId);
	}
	
	/**
	 * Wraps an existing application instance by id; no instance is created here.
	 */
	ApplicationInstanceRunner getApplicationInstanceRunner(
			String applicationInstId) {
		logger.debug("WorkflowRunnerManager.getApplicationInstanceRunner","ApplicationId","$V"+applicationInstId);
		
		ApplicationInstanceRunner appRunner = new ApplicationInstanceRunner(applicationInstId);
		return appRunner;
		
	}

	/**
	 * Loads the activity instance through the entity manager, then hands it to the type mapping
	 * above.
	 */
	public ActivityRunner getActivityRunner(String activityInstanceId)throws WfException{
		logger.debug("WorkflowRunnerManager.getActivityRunner[2]","Act_Inst_Id","$V"+activityInstanceId);
		ActivityInstance ai = WorkflowManagerFactory.getWfEntityManager().loadActivityInstance(activityInstanceId);
		return getActivityRunner(ai);
	}

	/**
	 * Loads the process instance by id and applies the same sub-process check as the overload that
	 * takes an instance.
	 */
	public ProcessRunner getProcessRunner(String procInstId)throws WfException {
		logger.debug("WorkflowRunnerManager.getProcessRunner[2]","Proc_Inst_Id","$V"+procInstId);
		ProcessInstance pi = WorkflowManagerFactory.getWfEntityManager().loadProcessInstance(procInstId);
		return getProcessRunner(pi);
	}
	
	/**
	 * Wraps a work item entity the caller already holds. Unlike the other getters, it writes no
	 * debug log.
	 */
	public WorkItemRunner getWorkItemRunner(WorkItem workitem){
		return new WorkItemRunner(workitem);
	}
	/**
	 * Overload that passes a group id on to createInstance. Unlike the three-argument form, it
	 * does not call notifyCacheCreate, so any notification is left to the caller.
	 */
	WorkItemRunner createWorkitemRunner(String resourceId, String masterUserId,String groupId, ActivityInstance actInst) {
		logger.debug("WorkflowRunnerManager.createWorkitemRunner"
				, "ResourceId", "$V"+resourceId, "Act_Inst_Id", "$V"+actInst.getId());
		
		WorkItemRunner wiRunner = new WorkItemRunner();
		wiRunner.createInstance(resourceId, masterUserId,groupId,actInst);

		return wiRunner;
	}
}
