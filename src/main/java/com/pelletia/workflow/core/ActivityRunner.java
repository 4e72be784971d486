/*
 * Drives one activity instance through its lifecycle in the workflow engine. It creates and saves
 * a new instance from its definition, imports process data and starts it, then closes it by
 * completing, jumping, sending back, putting back, terminating or aborting, and it can also
 * suspend, resume, lock and withdraw it. Subclasses supply start, isFinished, terminateActivity,
 * completeActivity, abortActivity, the activity type and the performer; this class wraps them with
 * state checks, broker events fired before and after each operation, cache updates and log
 * messages. Once the instance closes, control passes to the parent block-activity runner when the
 * instance sits in an activity set, otherwise to the owning process runner, and that runner
 * decides what follows. Data moves between process and activity through In/Out variable extended
 * attributes, or as whole attribute maps when the process sets copyContext to 1.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.difinition.WfBlockActivityDefinition;
import com.pelletia.workflow.api.exception.WfCannotJumpException;
import com.pelletia.workflow.api.exception.WfCannotWithdrawException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfNoInputException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.api.query.ParseResultSet;
import com.pelletia.workflow.api.xpdlext.ActivityParticipant;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.calendar.CalendarManager;
import com.pelletia.workflow.core.event.WorkflowEventBroker;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.ApplicationInstance;
import com.pelletia.workflow.core.instance.ExecutionObject;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.core.model.ActivityModel;
import com.pelletia.workflow.core.model.AssignmentDefBean;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.ehcache.CacheUtil;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.ActivityModelUtil;
import com.pelletia.workflow.util.Relativetime;
import com.pelletia.workflow.util.StrAndList;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.TimeUtil;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Activity生命期执行器
 */
public abstract class ActivityRunner implements WorkflowRunner{
    /**
     * 获得系统日志对象
     */
    private static Logger logger = Logger.getLogger(ActivityRunner.class.getName());

    /**
     * activity实例对象
     */
    protected ActivityInstance activityInstance;
    
    /**
     * activity对象
     */
    protected WfActivityDefinition activityModel;

    /**
     * 默认无参数构造函数
     */
    public ActivityRunner() {
    }

    /**
     * 构造函数，传入参数必须为有效的ActivityInstance对象
     * 
     * @param activityInstance
     *            ActivityInstance对象
     */
    public ActivityRunner(ActivityInstance activityInstance) {
        // The instance is stored without a null check, and nearly every method here dereferences
        // it, so a runner built with null only works after setInstance or setActivityInstance.
        this.activityInstance = activityInstance;
    }
    
    /**
     * @param actInstId
     */
    public ActivityRunner(String actInstId) {
        // Loads the instance by id through the entity manager; the loaded object becomes the state
        // this runner reads and changes.
        this.activityInstance = WorkflowManagerFactory.getWfEntityManager().
            loadActivityInstance(actInstId);
    }
    
    // -----------------------------------------------------------------------
    // 实例操作
    // -----------------------------------------------------------------------
    /**
     * 获得对应的activityInstanceId
     * 
     */
    public String getInstanceId(){
        // Throws NullPointerException when no instance is attached, for example after the
        // no-argument constructor and before setInstance.
        return activityInstance.getId();
    }
    /**
     * 创建activityInstance
     * 
     * @param actDefId, procInstId
     */
    public void createInstance(String actDefId, String procInstId) throws WfException {
    }

    /**
     * 创建activityInstance
     * 
     * @param targetActDefId
     */
    public void createInstance(String targetActDefId,boolean start) throws WfException
    {
        logger.debug(new String[]{"Runtime.activity.createInstance.start",
                "Act_Inst_Id","$V" + getInstanceId(),
                "TargetAct_Def_Id","$V" + targetActDefId});
        
        // The target definition is looked up with this instance's process model id and owning
        // activity set id, so targetActDefId is resolved inside the same set as the current
        // activity.
        String processModelId = activityInstance.getProcModelId().toString();
        String setId = activityInstance.getOwnerActivitySetId();
        WfActivityDefinition targetModel = (WfActivityDefinition) WorkflowManagerFactory
                .getModelManager().getActivity(processModelId, setId,
                        targetActDefId);
        
        // This runner does not create the instance itself: the parent block runner or, at top
        // level, the process runner creates it, with this runner passed as the source and the
        // start flag passed through unchanged.
        ActivityInstance parentActivityInstance = activityInstance
                .getParentBlockActivity();
        if (parentActivityInstance != null) {
            
            BlockActivityRunner blockActivityRunner = (BlockActivityRunner) WorkflowManagerFactory
                    .getRunnerManager().getActivityRunner(parentActivityInstance);
            blockActivityRunner.createActivityInstance(this, targetModel, false,start,null);
        } else {
            
            ProcessRunner processRunner = getOwnerProcessRunner();
            processRunner.createActivityInstance(this, targetModel, false,start,null);
        }
                
        logger.debug(new String[]{"Runtime.activity.createInstance.success",
                "Act_Inst_Id","$V" + getInstanceId(),
                "TargetAct_Def_Id","$V" + targetActDefId});
    }
    
    /**
     * 创建activityInstance
     * 
     * @param WfActivityDefinition blockActivity
     */
    public void createInstance(WfActivityDefinition actModel,
            ActivityRunner blockActivity, ProcessInstance processInstance)
            throws WfException {
        logger.debug(new String[]{
                "Runtime.activity.createActivityInstance.start",
                "Proc_Inst_Id","$V" + processInstance.getId()});
        
        String actDefId = actModel.getId();
        // The entity manager creates the bare instance for the process; the setters below copy the
        // definition's fields onto it, and nothing is saved until saveActivityInstance at the end
        // of this method.
        activityInstance = 
            WorkflowManagerFactory.getWfEntityManager().createActivityInstance(
                    processInstance);
        activityInstance.setName(actModel.getName());
        activityInstance.setDescription(actModel.getDescription());
        activityInstance.setPriority(actModel.getPriority());
        activityInstance.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
        
        activityInstance.setProcModelId(processInstance.getProcModelId());
        activityInstance.setProcDefId(processInstance.getProcDefId());
        activityInstance.setActivityType(actModel.getType());
        activityInstance.setActDefId(actDefId);
        // The starter is whoever is the current session participant when the instance is created,
        // not the participant who will perform it.
        activityInstance.setActivityStarter(SessionManager
                .getCurrentParticipantId());
        // With an extended participant set, the actor type and actor fields come from its entries;
        // without one, they are parsed from the definition's performer string further down.
        ActivityParticipantSet aps = ActivityModelUtil
                .getActivityParticipantSet(actModel);
        if (aps != null) {
            // A set with exactly one entry is parsed; more than one gives actor type "8"; an empty
            // set leaves the actor type unset.
            int multiAp = aps.getActivityParticipants().size();
            if (multiAp == 1) {
                ActivityParticipant ap = (ActivityParticipant) aps
                        .getActivityParticipants().iterator().next();
                String participant = ap.getParticipant();
                // Counts the " - " separators in the participant text, since split returns one
                // more piece than there are separators; "u01 - man" gives 1, while "r1 - rol,e1 -
                // exp" gives 2.
                int length = participant.split(" - ").length-1;
                if (length == 1) {
                    // indexOf must be greater than zero, so a marker at the very start does not
                    // match; the text before the marker becomes the name, so "u01 - man" stores
                    // performer "u01" with actor type "1".
                    if (participant.indexOf(" - man") > 0) {
                        // performer
                        activityInstance
                                .setActorType("1");
                        activityInstance.setPerformer(participant.substring(0,
                                participant.indexOf(" - man")));
                    } else if (participant.indexOf(" - rol") > 0) {
                        // actor
                        activityInstance
                                .setActorType("0");
                        activityInstance.setActor(participant.substring(0,
                                participant.indexOf(" - rol")));
                    } else if(participant.indexOf(" - exp") > 0){
                        // expression
                        activityInstance
                                .setActorType("2");
                        activityInstance
                                .setExpression(participant.substring(
                                        0,
                                        participant.indexOf(" - exp")));
                    }else if (participant.indexOf(" - sys") > 0) {
                        // system
                        activityInstance
                                .setActorType("4");
                        // A system entry stores its name as the performer, the same field a " -
                        // man" entry uses, but with type "4"; a " - met" entry below sets only the
                        // type and stores no name.
                        activityInstance.setPerformer(participant.substring(0,participant.indexOf(" - sys")));
                    }else if (participant.indexOf(" - met") > 0) {
                        // method
                        activityInstance
                                .setActorType("a");
                    }
                } else if (length == 2 && participant.indexOf(" - rol") > 0 && participant.indexOf(" - exp") > 0) {
                    // Two separators with both a role and an expression give type "3", and the two
                    // parts may come in either order around a comma: "r1 - rol,e1 - exp" gives
                    // actor "r1" and expression "e1", and "e1 - exp,r1 - rol" gives expression
                    // "e1" and actor "r1".
                    activityInstance
                            .setActorType("3");
                    if(participant.indexOf(" - rol")<participant.indexOf(" - exp")){
                        activityInstance.setActor(participant.substring(0, participant.indexOf(" - rol")));
                        activityInstance
                            .setExpression(participant.substring(
                                    participant.indexOf(",") + 1,
                                    participant.indexOf(" - exp")));
                    } else {
                        activityInstance.setActor(participant.substring( participant.indexOf(",") + 1,participant.indexOf(" - rol")));
                        activityInstance
                            .setExpression(participant.substring(0,
                                participant.indexOf(" - exp")));
                    }
                }else{
                    // Any other shape, such as three separators or two separators without both rol
                    // and exp, falls back to type "9" with no actor fields set.
                    activityInstance
                            .setActorType("9");
                } 
            } else if (multiAp > 1) {
                activityInstance.setActorType("8");
            }
        } else {
            // Fallback path: the last three characters of the performer pick the type, and the
            // name is the performer minus its last six characters, which assumes a six-character "
            // - xxx" suffix; "boss - man" gives type "man" and performer "boss".
            String performer = actModel.getPerformer();
            if (performer != null && performer.length() > 3) {
                String type = performer.substring(performer.length() - 3);
                // This cast only succeeds when the definition is an ActivityModel; the assignment
                // expression read from it decides between the plain-role and role-plus-expression
                // cases.
                AssignmentDefBean adb = ((ActivityModel) actModel)
                        .getAssignmentDefBean();
                String expression = adb.getAssignExpression();
       
                if (type.equals("man")) {
                    activityInstance
                            .setActorType("1");
                    activityInstance.setPerformer(performer.substring(0,
                            performer.length() - 6));
                } else if (type.equals("rol") && expression == null) {
                    // A role with no assignment expression becomes actor type "0", and a role with
                    // one becomes type "3" and keeps both the role name and the expression.
                    activityInstance.setActorType("0");
                    activityInstance.setActor(performer.substring(0, performer
                            .length() - 6));
                }else if (type.equals("rol") && expression != null) {
                        activityInstance
                                .setActorType("3");
                        activityInstance.setActor(performer.substring(0,
                                performer.length() - 6));
                        activityInstance.setExpression(expression);
                } else if (type.equals("sys") && expression != null) {
                    // A system performer with an expression becomes type "2"; without an
                    // expression it becomes type "4" only when its name is "Computer", and then no
                    // performer is stored. Any other suffix leaves the actor type unset.
                    activityInstance
                            .setActorType("2");
                    activityInstance.setExpression(expression);
                 } else if (type.equals("sys")
                        && performer.substring(0, performer.length() - 6)
                                .equals("Computer")) {
                    activityInstance
                            .setActorType("4");
                    
                }
            }
        }

        // A nested instance takes its owning set id from the block's definition, links to the
        // block's instance and inherits the block's instance code; a top-level instance inherits
        // the process instance code.
        if (blockActivity != null) {
            WfBlockActivityDefinition bac = (WfBlockActivityDefinition)blockActivity.getDefinition();
            activityInstance.setOwnerActivitySetId(bac.getActivitySet()
                    .getId());
            activityInstance
                    .setParentBlockActivity(blockActivity.activityInstance);
            activityInstance.setInstCode(
                    blockActivity.activityInstance.getInstCode());
        }else{
            activityInstance.setInstCode(processInstance.getInstCode());
        }
        
        activityInstance.setCreateTime(TimeUtil.getCurrentTimeStamp());
        // New instances begin not started. transitionValidate allows start, suspend, abort,
        // terminate and lock from this state.
        activityInstance.setCurState("open.not_running.not_started");
        activityInstance.setActivityLevel( actModel.getPriority());
        activityInstance.setActivityLimit(actModel.getLimit());
        
		// duration stays 0 unless an ActivityDuration attribute gives a value of exactly four
		// dot-separated parts; otherwise it holds an absolute end time in epoch milliseconds
		// counted from now, not a length of time.
		Long duration = new Long(0);
		String time = null;
		
        List eas = actModel.getExtendedAttributes();
        
        for (int i = 0, n = eas.size(); i < n; i++) {

            WfExtendedAttribute ea = (WfExtendedAttribute) eas.get(i);
            // The attribute name is compared case-insensitively, and the break below means only
            // the first matching attribute is used.
            if ("ActivityDuration".equalsIgnoreCase(ea.getName())) {
            	time = ea.getValue();
            	if(time != null ){
            		// $R{...} 表示从流程相关数据中取历时
            		if (time.length() > 4 && time.startsWith("$R{")  && time.endsWith("}")) {
                		String relaId = time.substring(3, time.length() - 1);
                		relaId = StringUtil.trim(relaId);
                		ProcessModel procModel = WorkflowManagerFactory.getModelManager().getProcess(String.valueOf(processInstance.getProcModelId()));
                	 WfDataField dataField = procModel.getDataField(relaId);
                     // The cast needs the relevant data value to be a String; a value of another
                     // type throws ClassCastException here.
                     time = (String) processInstance.getRelevantData(dataField);
                     }
            	}
                break;
            }
        }
        if (time != null ) {
            // The value is split on "." and used only with exactly four parts; any other count
            // leaves duration at 0.
            List timeList = StrAndList.StringToList(time,".");
            if(timeList.size() == 4){
            long startTimeInMills = TimeUtil.getCurrentTimeStamp().getTime();
            CalendarManager cm = WorkflowManagerFactory.getCalendarManager();
            // With a calendar configured, Relativetime.getEndDate works out the end date from now.
            // Without one, a warning is logged and the days, hours, minutes and seconds that
            // Relativetime reads from the same string are added as plain clock time, so 1 day and
            // 2 hours from Monday 10:00 gives Tuesday 12:00.
            if(cm != null && cm.getCalendar()!= null ){
            		Date date = Relativetime.getEndDate(startTimeInMills, time, true);
            		duration =  new Long(date.getTime());
            		}else{
            			logger.warn(ResourceManager.getLocaleString("Error.NoCaleadarCanBasedOn"));
            			Calendar ca = Calendar.getInstance(); 
                        ca.setTimeInMillis(startTimeInMills); 
                        Relativetime rt = new Relativetime(time);
                        ca.add(Calendar.DAY_OF_YEAR, rt.getAfterDays());
                        ca.add(Calendar.HOUR_OF_DAY, rt.getAfterHours());
                        ca.add(Calendar.MINUTE, rt.getAfterMins());
                        ca.add(Calendar.SECOND,rt.getAfterSeconds());
                        duration  = new Long( ca.getTimeInMillis());
            		}
            }
        }
        
        activityInstance.setDuration(duration);

        // A newly created instance is never marked as a back instance; getOrignActInstance depends
        // on this flag to tell original instances from instances created by sending work back.
        boolean isBack = false;
        
        activityInstance.setIsBack(isBack);
        // This one save persists every field set above, including duration and actor data.
        WorkflowManagerFactory.getWfEntityManager().saveActivityInstance(
                activityInstance);
        
        logger.debug(new String[]{
                "Runtime.activity.createActivityInstance.success",
                "Proc_Inst_Id","$V" + processInstance.getId()});
    }
    
    /**
     * 关联已经存在的activityInstance
     * 
     * @param ExecutionObject 
     */
    public void setInstance(ExecutionObject instance) {
        // Only an ActivityInstance is accepted; any other ExecutionObject throws
        // ClassCastException.
        this.activityInstance = (ActivityInstance)instance;
    }
    

    // -----------------------------------------------------------------------
    // 各种操作
    // -----------------------------------------------------------------------
    public void initialize() throws WfTransitionNotAllowedException, WfException {
        logger.debug(new String[]{
                "Runtime.activity.initialize.start",
                "Act_Inst_Id","$V" + getInstanceId()});
        // The import runs before start so the subclass sees the imported result; if a required
        // input is missing, WfNoInputException stops the method before start and before the
        // closing event is fired.
        WorkflowEventBroker web = WorkflowManagerFactory.getWorkflowEventBroker();
        web.fireActivityRunner(this, 2);
        importDataFromProcess();
        start();
        
        logger.debug(new String[]{
                "Runtime.activity.initialize.success",
                "Act_Inst_Id","$V" + getInstanceId()});
        web.fireActivityRunner(this, 3);
    }

    /**
     * 导入Result中的信息到Activityinstance中去
     * 
     * 
     */
    public Map importDataFromProcess() throws WfException {
        ProcessInstance processInstance = this.getOwnerProcessRunner()
                .getProcessInstance();
        // In copy-context mode the whole process attribute map becomes the activity's result, and
        // no per-variable check is made.
        if(isCopy()){
            Map procResult = processInstance.getAttribute();
            activityInstance.setResult(procResult);
            return procResult;
        }
        Set inVarSet = new HashSet();
        WfActivityDefinition am = getDefinition();
        List eaList=am.getExtendedAttributes();
        for(int i=0,n=eaList.size();i<n ;i++){
            WfExtendedAttribute ea= (WfExtendedAttribute)eaList.get(i);
            // Only attributes named In_Variable or IN_OUT_Variable, in any letter case, count;
            // each value is a data field id resolved against the process model.
            if(ea.getName().equalsIgnoreCase("In_Variable")||ea.getName().equalsIgnoreCase("IN_OUT_Variable")){
                WfDataField df=(WfDataField)WorkflowManagerFactory.getModelManager().getDataFieldByID(processInstance.getProcModelId().toString(), ea.getValue());
                inVarSet.add(df);
            }
        }
        if(inVarSet.size()>0){
            Map processContext = processInstance.getResult();
            Map initMap = new HashMap();
            Iterator it = inVarSet.iterator();
            while(it.hasNext()){
                WfDataField df = (WfDataField)it.next();
                // Values are looked up by WfDataField key in the process result. The first missing
                // value throws WfNoInputException with error code ERROR:44, and in that case
                // setResult is never called.
                Object value = processContext.get(df);
                if (value == null) {
                    String message = logger.generateLocaleString(new String[]{
                            "Runtime.activity.importDataFromProcess", "WfNoInputException",
                            "Act_Inst_Id","$V" + getInstanceId(),
                            "Error.ActivityNoInput"});
                    logger.error(message);
                    WfNoInputException e= new WfNoInputException(message);
                    e.setErrorCode("ERROR:44");
                    throw e;
                    }
                initMap.put(df, value);
                }
            // Only the imported fields are handed to setResult, so the activity sees the declared
            // inputs and not the rest of the process context.
            activityInstance.setResult(initMap);
            return initMap;
        }else{
            // With no input variables, the activity result is not touched and an empty map is
            // returned.
            return new HashMap();
        }
    }

    public void setStartResourceId(String resourceId) {
        // Records the resource that started the instance, which is kept apart from the performer
        // set when the instance was created.
        activityInstance.setStartPerformer(resourceId);
    }
    /**
     * 启动
     * 
     */
    public abstract void start() throws WfTransitionNotAllowedException, WfException;

    /**
     * 正常结束
     * 
     * 
     */
    public Set complete() throws WfTransitionNotAllowedException, WfException {
        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        // Event 12 is fired before the commit and event 13 after the parent has routed; if
        // doCommit throws, neither the parent nor event 13 is reached.
        web.fireActivityRunner(this, 12);
        logger.debug(new String[]{"Runtime.activity.commit.start","Act_Inst_Id",
                "$V" + getInstanceId()});
        doCommit();
        Set result = new HashSet();
        String activitySetId = activityInstance.getOwnerActivitySetId();
        // A non-null owning set id marks a nested instance; createInstance sets this id and the
        // parent block link together, so the parent block runner is looked up from that link.
        if (activitySetId != null) {
            
            BlockActivityRunner blockActivityRunner = (BlockActivityRunner) WorkflowManagerFactory
                    .getRunnerManager().getActivityRunner(
                            activityInstance.getParentBlockActivity());
            // The parent is given no target definition, so it follows the normal transitions; the
            // set it returns is passed back to the caller unchanged.
            result = blockActivityRunner.activityCompleted(this, null,false,null);
        } else {
            
            ProcessRunner processRunner = getOwnerProcessRunner();
            result = processRunner.activityCompleted(this, null,false,null);
        }
        logger.debug(new String[]{"Runtime.activity.commit.success","Act_Inst_Id",
                "$V" + getInstanceId()});
        web
                .fireActivityRunner(this, 13);
        return result;
    }
    
    /** 正常结束，不创建后续活动
     * @throws WfException 
     * @throws WfTransitionNotAllowedException
     */
    public void completeWithoutNextSteps() throws WfTransitionNotAllowedException, WfException{
        
        // Closes this instance like complete does, but never calls activityCompleted, so no
        // following activities are created.
        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        web.fireActivityRunner(this, 12);
        logger.debug(new String[]{"Runtime.activity.commit.start","Act_Inst_Id",
                "$V" + getInstanceId()});
        doCommit();
        String activitySetId = activityInstance.getOwnerActivitySetId();
        if (activitySetId != null) {
            
            BlockActivityRunner blockActivityRunner = (BlockActivityRunner) WorkflowManagerFactory
                    .getRunnerManager().getActivityRunner(
                            activityInstance.getParentBlockActivity());
            // For a nested instance the parent block itself is committed, under the same checks:
            // it throws if the block is not running or its isFinished returns false. A top-level
            // instance only closes itself.
            blockActivityRunner.doCommit();
        } 
        logger.debug(new String[]{"Runtime.activity.commit.success","Act_Inst_Id",
                "$V" + getInstanceId()});
        web
                .fireActivityRunner(this, 13);
        
        
    }

    /**
     * 跳转
     * 
     * @param targetActDefId
     */
    public void commit(String targetActDefId) throws WfException{
        
        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        // Event 14 is fired before the jump and event 15 after it; commitComplete uses the same
        // pair.
        web.fireActivityRunner(this, 14);
        logger.debug(new String[]{
                "Runtime.activity.jump.start",
                "Act_Inst_Id","$V" + getInstanceId(),
                "TargetAct_Def_Id","$V" + targetActDefId});
        String processModelId = activityInstance.getProcModelId().toString();
        String setId = activityInstance.getOwnerActivitySetId();
        // The target definition is resolved before the branch, and the parent receives it so it
        // routes to that definition instead of the normal transitions.
        WfActivityDefinition targetModel = (WfActivityDefinition) WorkflowManagerFactory
                .getModelManager().getActivity(processModelId, setId,
                        targetActDefId);

        // With no target, this is a normal completion with doCommit's checks; with a target, the
        // subclass terminateActivity runs instead and doCommit's running and finished checks are
        // skipped.
        if (targetActDefId == null) { // 正常结束
            doCommit();
        } else { // 异常结束
            terminateActivity();
        }
        
        ActivityInstance parentActivityInstance = activityInstance
                .getParentBlockActivity();
        if (parentActivityInstance != null) {
            
            BlockActivityRunner blockActivityRunner = (BlockActivityRunner) WorkflowManagerFactory
                    .getRunnerManager().getActivityRunner(parentActivityInstance);
            blockActivityRunner.activityCompleted(this, targetModel,false,null);
        } else {
            
            ProcessRunner processRunner = getOwnerProcessRunner();
            processRunner.activityCompleted(this, targetModel,false,null);
        }
        
        logger.debug(new String[]{"Runtime.activity.jump.success",
                "Act_Inst_Id","$V" + getInstanceId(),
                "TargetAct_Def_Id","$V" + targetActDefId});
        web.fireActivityRunner(this, 15);
    }

    /**
     * 跳转结束activity
     * 
     * @param targetActDefId
     */
    public void commitComplete(String targetActDefId)
            throws WfException {
        
        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        web.fireActivityRunner(this, 14);
        logger.debug(new String[]{
                "Runtime.activity.jump.start",
                "Act_Inst_Id","$V" + getInstanceId(),
                "TargetAct_Def_Id","$V" + targetActDefId});
        String processModelId = activityInstance.getProcModelId().toString();
        String setId = activityInstance.getOwnerActivitySetId();
        WfActivityDefinition targetModel = (WfActivityDefinition) WorkflowManagerFactory
                .getModelManager().getActivity(processModelId, setId,
                        targetActDefId);

        if (targetActDefId == null) { // 正常结束
            doCommit();
        } else { // 异常结束
            // Jumping with a target requires exactly one work item; zero or several work items
            // throw WfCannotJumpException.
            Set wis = activityInstance.getWorkItems();
            if (wis.size() != 1) {
                String message = logger.generateLocaleString(new String[]{
                        "Runtime.activity.jump",
                        "WfCannotJumpException",
                        "Act_Inst_Id","$V" + getInstanceId(),
                        "TargetAct_Def_Id","$V" + targetActDefId,
                        "Error.CannotJump1"});
                logger.error(message);
                throw new WfCannotJumpException(message);
            }
            WorkItem wi = ((WorkItem) wis.iterator().next());
            WorkItemRunner wiRunner = WorkflowManagerFactory.getRunnerManager().getWorkitemRunner(wi.getId());
            // The single work item's runner must report every application completed; otherwise the
            // jump is refused with a second error message.
            if(!wiRunner.isAllApplicationsCompleted()){
                String message = logger.generateLocaleString(new String[]{
                        "Runtime.activity.jump",
                        "WfCannotJumpException",
                        "Act_Inst_Id","$V" + getInstanceId(),
                        "TargetAct_Def_Id","$V" + targetActDefId,
                        "Error.CannotJump2"});
                logger.error(message);
                throw new WfCannotJumpException(message);
            }
            // Unlike commit, the jump path here closes through completeActivity rather than
            // terminateActivity.
            completeActivity();
        }
        
        ActivityInstance parentActivityInstance = activityInstance
                .getParentBlockActivity();
        if (parentActivityInstance != null) {
            
            BlockActivityRunner blockActivityRunner = (BlockActivityRunner) WorkflowManagerFactory
                    .getRunnerManager().getActivityRunner(parentActivityInstance);
            blockActivityRunner.activityCompleted(this, targetModel,false,null);
        } else {
            
            ProcessRunner processRunner = getOwnerProcessRunner();
            processRunner.activityCompleted(this, targetModel,false,null);
        }
        
        logger.debug(new String[]{"Runtime.activity.jump.success",
                "Act_Inst_Id","$V" + getInstanceId(),
                "TargetAct_Def_Id","$V" + targetActDefId});
        web.fireActivityRunner(this, 15);
    }
    
    /**
     * 校验状态后正常结束activity
     * 
     * 
     */
    public void doCommit() throws WfException {
        // The check uses getCurState, the effective state, so an activity whose process or parent
        // block is suspended cannot complete. The only route to closed.completed is from
        // open.running, and then the subclass isFinished must also return true.
        if (transitionValidate("closed.completed")) {
            boolean completed = isFinished();
            if(completed){
                // finish also exports Out variables to the process and removes the scheduled
                // execution job.
                finish("closed.completed");
            }else{
              String message =  logger.generateLocaleString(new String[]{
                        "Runtime.activity.doCommit",
                        "WfTransitionNotAllowedException",
                        "Act_Inst_Id","$V" + getInstanceId(),
                        "CurState","$V" + getCurState(),
                        "TargetState","$Vclosed.completed",
                        "Error.AllWorkItemNotComplete"});
              logger.error(message);
              throw new WfTransitionNotAllowedException(message);
            }
        } else {
            // Reached when the effective state is anything other than open.running.
            String message = logger.generateLocaleString(new String[]{
                    "Runtime.activity.doCommit",
                    "WfTransitionNotAllowedException",
                    "Act_Inst_Id","$V" + getInstanceId(),
                    "CurState","$V" + getCurState(),
                    "TargetState","$Vclosed.completed"});
                logger.error(message);
            throw new WfTransitionNotAllowedException(message);
          }
    }

    /**
     * 返回
     * 
     * @param targetActInstId
     */
    public Set back(String targetActInstId) throws WfException {
        // Sends the activity back without redistribution.
        return back(targetActInstId,false);
    }
    /**
     * 返回
     * 
     * @param targetActInstId
     * @param redistribution
     */
    public Set back(String targetActInstId, boolean redistribution) throws WfException {
            logger.debug(new String[]{
                    "Runtime.activity.back.start",
                    "Act_Inst_Id","$V" + getInstanceId()});

            WorkflowEventBroker web = WorkflowManagerFactory
                    .getWorkflowEventBroker();
            // Event 16 is fired before the back operation and event 17 after it.
            web.fireActivityRunner(this, 16);

            ProcessRunner processRunner = getOwnerProcessRunner();

            // When this instance was itself created by a back, the newest non-back instance of the
            // same definition stands in as the origin whose from-nodes are searched.
            ActivityRunner actinstance = getOrignActInstance(this,
                    processRunner.getInstanceId());
            ActivityInstance backActInst = null;

            // With no target id, the origin's from-nodes decide it: none throws, exactly one is
            // loaded and used as the target, and more than one throws because the caller has to
            // choose.
            if (targetActInstId == null || targetActInstId.length() == 0) {
                List fromNodes = actinstance.getActivityInstance()
                        .getFromNodes();
                if (fromNodes.size() == 0) {
                    String message = logger.generateLocaleString(new String[] {
                        "Runtime.activity.back",
                        "WfException",
                        "Act_Inst_Id", "$V" + getInstanceId(),
                        "Error.ActivityNoDirectBackActInst" });
                    logger.error(message);
                    throw new WfException(message);
                } else if (fromNodes.size() == 1) {
                    String backInstId = (String) fromNodes.get(0);
                    backActInst = WorkflowManagerFactory.getWfEntityManager()
                            .loadActivityInstance(backInstId);
                    targetActInstId = backActInst.getId();
                } else {
                    String message = logger.generateLocaleString(new String[] {
                        "Runtime.activity.back",
                        "WfException",
                        "Act_Inst_Id", "$V" + getInstanceId(),
                        "Error.SelectBackActivity" });
                    logger.error(message);
                    throw new WfException(message);
                }
            }

            // The instance is closed as terminated before routing; finish throws if it is already
            // closed, and it exports Out variables because the mode is not closed.aborted.
            finish("closed.terminated");
            // A back state of "1" becomes "2"; any other value, null included, becomes "0".
            if (activityInstance.getBackState() != null && "1".equals(activityInstance.getBackState())) {
                activityInstance.setBackState("2");
            } else {
                activityInstance.setBackState("0");
            }

            Set result = new HashSet();
            String activitySetId = activityInstance.getOwnerActivitySetId();

            // The target definition comes from the target instance as it is stored, whether the
            // caller supplied the id or it came from the single from-node.
            WfActivityDefinition targetModel = WorkflowManagerFactory
                    .getWfEntityManager().loadActivityInstance(targetActInstId)
                    .getActivityModel();

            if (activitySetId != null) {

                BlockActivityRunner blockActivityRunner = getOwnerBlockActivityRunner();

                // A nested instance is routed by its parent block with the back flag true and "1".
                // A top-level instance goes to activityBack with the origin runner and
                // backActInst, which is null when the caller supplied the target id.
                result = blockActivityRunner.activityCompleted(this,
                        targetModel, true, "1");
            } else {

                result = processRunner.activityBack(this, actinstance,
                        targetModel, backActInst, redistribution);
            }
            web.fireActivityRunner(this, 17);
            return result;

    }
    public ActivityRunner getOrignActInstance(ActivityRunner orignAct, String processId) {
        // The parsed value is not used; the call throws NumberFormatException when the instance id
        // is not numeric.
        Long.parseLong(orignAct.getInstanceId());
        if (orignAct.getActivityInstance().getIsBack()) {
            // Searches open processes for instances of the same definition, ordered by descending
            // id with pagination turned off, so the first non-back match is the newest original.
            // With ids 30 (back), 25 and 10, the runner for 25 is returned.
            WfFilter filter = new WfFilter(new WfFilter("Activity.ProcessId", "=", processId), "and",
                    new WfFilter("Activity.DefId", "=", orignAct.getActivityInstance().getActDefId()));
            filter.setProcessClosed(false);
            ParseResultSet prs = new ParseResultSet(200, 1, "id desc ");
            prs.setUsePagination(false);
            prs.setInited(true);
            filter.setParseResultSet(prs);
            List acts = WorkflowManagerFactory.getWfEntityManager().listActivityInstances(filter);
            for (int i = 0; i < acts.size(); i++) {
                ActivityInstance act = (ActivityInstance)acts.get(i);
                if (!act.getIsBack()) {
                    return WorkflowRunnerManager.getInstance().getActivityRunner(act);
                }
            }
            // Reached when every instance of this definition in the process was created by a back.
            throw new WfException("can not back directely");
        }
        // An instance that is not a back instance is its own origin.
        return orignAct;

    }
    /**
     * 放回
     * 
     */
    public Set putBack() throws WfException {
        
        logger.debug(new String[]{
                "Runtime.activity.putBack.start",
                "Act_Inst_Id","$V" + getInstanceId()});
        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        // Event 18 is fired before the put-back and event 19 after it; there is no state check,
        // and terminateActivity closes the instance.
        web.fireActivityRunner(this, 18);
        terminateActivity();

        // 跳转
        WfActivityDefinition targetModel = getDefinition();

        Set result = new HashSet();
        String activitySetId = activityInstance.getOwnerActivitySetId();
        if (activitySetId != null) {
            BlockActivityRunner blockActivityRunner = getOwnerBlockActivityRunner();
            // This activity's own definition is passed as the target, so the parent routes back to
            // the same definition.
            result = blockActivityRunner.activityCompleted(this, targetModel,
                    false,null);
        } else {
            ProcessRunner processRunner = getOwnerProcessRunner();
            result = processRunner.activityCompleted(this, targetModel,false,null);
        }
        web.fireActivityRunner(this,
                19);
        logger.debug(new String[]{
                "Runtime.activity.putBack.success",
                "Act_Inst_Id","$V" + getInstanceId()});
        return result;
    }

    /**
     * 挂起
     * 
     */
    public void suspend() {
        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        // No transition check is made here; changeState validates first. The current state is
        // saved as the previous state so resume can restore it.
        web.fireActivityRunner(this, 8);
        logger.debug(new String[]{"Runtime.activity.suspend.start","Act_Inst_Id",
                "$V" + getInstanceId()});
        
        activityInstance.setPreviousState(activityInstance.getCurState());
        activityInstance.setCurState("open.not_running.suspended");
        activityInstance.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
        // 类型为"2"、"0"、"4"的activity不更新缓存中的状态
        if(!"2".equals(getActivityType()) && !"0".equals(getActivityType()) && !"4".equals(getActivityType()))
            CacheUtil.getInstance().changeActivityState(activityInstance.getId(),activityInstance.getPreviousState(), "open.not_running.suspended", activityInstance.getStartTime()+"", activityInstance.getLastStateChangeTime()+"", activityInstance.getCompleteTime() +"");
        
        logger.debug(new String[]{"Runtime.activity.suspend.success","Act_Inst_Id",
                "$V" + getInstanceId()});
        
        web.fireActivityRunner(this, 9);
    }

    /**
     * 继续
     * 
     */
    public void resume() {
        
        logger.debug(new String[]{"Runtime.activity.resume.start","Act_Inst_Id",
                "$V" + getInstanceId()});
        // Resume is allowed only when the process is running and the activity's own stored state,
        // not the effective one, is suspended or locked.
        String procInstState = getOwnerProcessRunner().getCurState();
        String actCurState = this.activityInstance.getCurState();
        if ("open.running".equals(procInstState)
                && ("open.not_running.suspended".equals(actCurState) || "open.locked".equals(actCurState))) {
            
            WorkflowEventBroker web = WorkflowManagerFactory
                    .getWorkflowEventBroker();
            web.fireActivityRunner(this,
                    10);
            Timestamp last = this.activityInstance.getLastStateChangeTime();
            Timestamp now = TimeUtil.getCurrentTimeStamp();
            
            // The last state change is the suspend or lock time, so this is the paused span in
            // milliseconds: suspended at 10:00:00 and resumed at 10:05:00 gives 300000.
            long durTime = TimeUtil.getCurrentTimeStamp().getTime()
                    - last.getTime();
            String procModelId = this.activityInstance.getProcModelId()+"";
            ProcessModel pm = WorkflowManagerFactory.getModelManager().getProcess(
                            procModelId);
            // 累计挂起时长到suspendTime相关数据中
            for (Iterator dfs = pm.getDataFields().iterator(); dfs.hasNext();) {
                WfDataField df = (WfDataField) dfs.next();
                // The paused time is added only when the process defines a data field with id
                // "suspendTime"; values are kept as decimal strings, so "120000" plus 300000
                // becomes "420000".
                if ("suspendTime".equals(df.getId())) {
                    String aiTemp = (String)activityInstance.getRelevantData(df);
                    if (aiTemp == null)
                        activityInstance.setRelevantData(df, durTime+"");
                    else
                        activityInstance.setRelevantData(df, (Long.parseLong(aiTemp) + durTime)+"");
                    // The same span is added to each work item that is running or not started;
                    // closed and suspended work items are left as they are.
                    for (Iterator wis = activityInstance.getWorkItems().iterator(); wis.hasNext();) {
                        WorkItem wi = (WorkItem) wis.next();
                        // 当前状态不是开启的，不做更改
                        if (!"open.running".equals(wi.getCurState()) && !"open.not_running.not_started".equals(wi.getCurState()))
                            continue;
                        String wiTemp = (String)wi.getRelevantData(df);
                        if (wiTemp == null)
                            wi.setRelevantData(df, durTime+"");
                        else
                            wi.setRelevantData(df, (Long.parseLong(wiTemp) + durTime)+"");
                    }
                    break;
                }
            }
            // Swaps the current and previous states, so running, then suspended, then resumed
            // returns to running, with the previous state now suspended.
            String lastState = activityInstance.getPreviousState();
            this.activityInstance.setPreviousState(this.activityInstance
                    .getCurState());
            this.activityInstance.setCurState(lastState);
            this.activityInstance.setLastStateChangeTime(now);
            // 类型为"2"、"0"、"4"的activity不更新缓存中的状态
            if(!"2".equals(getActivityType()) && !"0".equals(getActivityType()) && !"4".equals(getActivityType()))
                CacheUtil.getInstance().changeActivityState(activityInstance.getId(),activityInstance.getPreviousState(), lastState, activityInstance.getStartTime()+"", activityInstance.getLastStateChangeTime()+"", activityInstance.getCompleteTime() +"");
            
            web.fireActivityRunner(this,
                    11);
            
            logger.debug(new String[]{"Runtime.activity.resume.success","Act_Inst_Id",
                    "$V" + getInstanceId()});
        } else {
            // Reached when the process is not running or the activity is neither suspended nor
            // locked.
            String message = logger.generateLocaleString(new String[]{
                    "Runtime.activity.resume", "WfException", "Act_Inst_Id",
                    "$V" + getInstanceId(),"Error.NotAllowToResume"});
            logger.error(message);
            throw new WfException(message);
        }
    }

    /**
     * 异常中断
     * 
     * 
     */
    public void terminate()
            throws WfTransitionNotAllowedException, WfException {
        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        // Event 4 is fired before and event 5 after; there is no transition check here, so the
        // state rules are left to changeState or the subclass.
        web.fireActivityRunner(this, 4);
        logger.debug(new String[]{"Runtime.activity.terminate.start","Act_Inst_Id",
                "$V" + getInstanceId()});
        terminateActivity();
        String activitySetId = activityInstance.getOwnerActivitySetId();
        if (activitySetId != null) {
            BlockActivityRunner blockActivityRunner = getOwnerBlockActivityRunner();
            // The parent is told of the termination without a target, and this method returns no
            // following activities.
            blockActivityRunner.activityTerminated(this);
        } else {

            ProcessRunner processRunner = getOwnerProcessRunner();
            processRunner.activityTerminated(this);

        }
        logger.debug(new String[]{"Runtime.activity.terminate.success","Act_Inst_Id",
                "$V" + getInstanceId()});
        web.fireActivityRunner(this,
                5);
    }

    /**
     * 接口之下的实现，这一级不做任何状态转换
     *  
     * 
     */
    protected abstract void terminateActivity() throws WfTransitionNotAllowedException, WfException;

    /**
     * 接口之下的实现，这一级不做任何状态转换
     * 
     * 
     */
    protected abstract void completeActivity() throws WfTransitionNotAllowedException, WfException;

    /**
     * 异常结束
     * 
     */
    public Set abort()
            throws WfTransitionNotAllowedException, WfException {
        // 新的下一步交给下一个节点
        abort(true);
        // Always asks the parent for the next step and returns an empty set, whatever the parent
        // produced.
        return new HashSet();
    }

    public void abort(boolean createNextStep)
            throws WfTransitionNotAllowedException, WfException {
        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        web.fireActivityRunner(this, 6);
        logger.debug(new String[]{"Runtime.activity.abort.start","Act_Inst_Id",
                "$V" + getInstanceId(),
                "CreateNextStep","$V" + createNextStep});
        // Abort is allowed from not started, running or suspended, judged by the effective state.
        // The subclass closes the instance, and the parent is told only when createNextStep is
        // true.
        if (transitionValidate("closed.aborted")) {
            abortActivity();
            // 新的下一步交给下一个节点
            if (createNextStep) {
                ActivityInstance parentActivityInstance = activityInstance
                        .getParentBlockActivity();
                if (parentActivityInstance != null) {
                    BlockActivityRunner blockActivityRunner = (BlockActivityRunner) WorkflowManagerFactory
                            .getRunnerManager().getActivityRunner(
                                    parentActivityInstance);
                    blockActivityRunner.activityAorted(this);
                } else {
                    ProcessRunner processRunner = getOwnerProcessRunner();
                    processRunner.activityAborted(this);
                }
            }
            logger.debug(new String[]{"Runtime.activity.abort.success","Act_Inst_Id",
                    "$V" + getInstanceId(),
                    "CreateNextStep","$V" + createNextStep});
            web.fireActivityRunner(this, 7);
        } else {
            // The failure message here uses a shorter argument list than the other transition
            // errors.
            String message = logger.generateLocaleString(new String[]{
                    "AbortActivity",
                    "WfTransitionNotAllowedException",
                    "CurState",
                    "Act_Inst_Id",getInstanceId()
                   });
            logger.error(message);
            throw new WfTransitionNotAllowedException(message);
        }
    }

    /**
     * 接口之下的实现，这一级不做任何状态转换
     * 
     * 
     */
    protected abstract void abortActivity() throws WfTransitionNotAllowedException, WfException;

    
    // -----------------------------------------------------------------------
    // 其他方法
    // -----------------------------------------------------------------------
    public ProcessRunner getOwnerProcessRunner() {
        WorkflowRunnerManager wrm = WorkflowManagerFactory.getRunnerManager();
        // Looks up the runner for the process instance linked to this activity instance.
        ProcessRunner processRunner = wrm.getProcessRunner(activityInstance.getProcessInstance());
        return processRunner;
    }
    

    public BlockActivityRunner getOwnerBlockActivityRunner() {
        ActivityInstance actInst 
                          = activityInstance.getParentBlockActivity();
        // A top-level instance has no parent block, so callers get null.
        if(actInst == null) { return null;}
        BlockActivityRunner baRunner = 
            (BlockActivityRunner) WorkflowManagerFactory.getRunnerManager()
                        .getActivityRunner(actInst);
        return  baRunner;
    }
    /**
     * 设置ActivityInstance的parent BlockActivity
     * 
     * @param pbaRunner
     *            ActivitySet
     */
    public void setParentBlockActivity(ActivityRunner pbaRunner)
    {
    	// The parent instance is reloaded by id through the entity manager rather than taken from
    	// the given runner.
    	String pbaActInstId = pbaRunner.getInstanceId();
        ActivityInstance pbaActInst = WorkflowManagerFactory
                .getWfEntityManager().loadActivityInstance(pbaActInstId);
        activityInstance.setParentBlockActivity(pbaActInst);
    }
        
	/**
     * 获取用户是否为参与者
     * 
     * 
     */
    public boolean isParticipantOfActivity(String resourceId) {        
        // This level reports no resource as a participant.
        return false;
    }

    public Map getProcessContext() {
        // Returns the owning process instance's result map, not this activity's own result.
        return this.activityInstance.getProcessInstance().getResult();
    }

    public String getCurState(){
        String actCurState = this.activityInstance.getCurState();
        // Open states other than suspended are overridden by the owners: a suspended or locked
        // process, or a suspended parent block, makes the activity report
        // open.not_running.suspended. A running activity in a locked process reports suspended;
        // closed, suspended and null states are returned unchanged.
        if (actCurState != null
                && !"open.not_running.suspended".equals(actCurState) 
                && !actCurState.startsWith("closed") )
        {
            ProcessRunner processRunner = getOwnerProcessRunner();
            String proCurState = processRunner.getCurState() ;
            if (proCurState.equals("open.not_running.suspended") 
                    || proCurState.equals("open.locked"))
            {
                return "open.not_running.suspended";
            }
            BlockActivityRunner blockActRunner = getOwnerBlockActivityRunner();
            if (blockActRunner != null) {
                String blockActCurState = blockActRunner.getCurState();
                if (blockActCurState.equals("open.not_running.suspended"))
                {
                    return "open.not_running.suspended";
                }
            }
        }
        return actCurState;
    }
   
    /**
     * Maps each state name to a row or column index, 0 to 6, of the operates table.
     */
    private static final Map states = new HashMap(); 
    /**
     * operates[source][target] names the operation that moves between the two states; an empty
     * cell means changeState refuses the pair.
     */
    private static final String[][] operates = new String[7][7];
    static {
      states.put("open.not_running.not_started",new Integer(0));
      states.put("open.running",new Integer(1));
      states.put("open.not_running.suspended",new Integer(2));
      states.put("closed.completed",new Integer(3));
      states.put("closed.aborted",new Integer(4));     
      states.put("closed.terminated",new Integer(5));
      states.put("open.locked",new Integer(6));  
        
      operates[0][1] = "start";
      
      operates[0][2] = "suspend";
      
      operates[0][4] = "abort";
      
      operates[0][5] = "terminate";
      
      operates[1][2] = "suspend";
      
      operates[1][3] = "complete";
      
      operates[1][4] = "abort";
      //从运行中进行中断操作
      operates[1][5] = "terminate";
      
      // Both cells map to resume because resume restores whichever state was saved as previous.
      operates[2][0] = "resume";
      operates[2][1] = "resume";
      
      operates[2][4] = "abort";
      operates[2][5] = "terminate";
      
      //把已开始、运行中的活动锁定
      operates[0][6] = "locked";
      operates[1][6] = "locked";
      //将锁定的活动解锁
      operates[6][0] = "resume";
      operates[6][1] = "resume";
    }
    
    /**
     * @param newState
     */
    public Set changeState(String newState)
            throws WfTransitionNotAllowedException, WfException {
        // Both transitionValidate and the operates table must allow the pair. Running to suspended
        // passes validation and finds "suspend" at operates[1][2], so suspend() runs.
        if (transitionValidate(newState)){
            String operation = getStateTransOperation(
                    getCurState(), newState);
            if (operation == null){
                String message = logger.generateLocaleString(new String[]{
                        "Runtime.activity.changeState",
                        "WfTransitionNotAllowedException",
                        "Act_Inst_Id","$V" + getInstanceId(),
                        "CurState","$V" + getCurState(),
                        "TargetState","$V" + newState});
                logger.error(message);
                throw new WfTransitionNotAllowedException(message);
            }
            // abort here always creates the next step, and the set from complete is dropped; this
            // method returns an empty set.
            if (operation.equals("suspend"))
                suspend();
            else if (operation.equals("resume"))
                resume();
            else if (operation.equals("abort"))
                abort();
            else if (operation.equals("terminate"))
                terminate();
            else if (operation.equals("start"))
                start();
            else if (operation.equals("complete"))
                complete();
            // set activity's state to locked
            else if (operation.equals("locked"))
                locked();
        }else{
            String message = logger.generateLocaleString(new String[]{
                    "CommitActivity",
                    "WfTransitionNotAllowedException",
                    "Act_Inst_Id","$V" + getInstanceId(),
                    "CurState","$V" + getCurState(),
                    "TargetState","$V" + newState});
            logger.error(message);
            throw new WfTransitionNotAllowedException(message);
        }
        return new HashSet();
    }
    

    /**
     * The type code is compared with "2", "0" and "4" to skip cache updates in suspend, resume and
     * finish, and with several codes during withdrawal.
     */
    public abstract String getActivityType();
    
    public void setIsBack() {
    }
    
    public WfActivityDefinition getDefinition(){
        // The definition is fetched once and cached; setInstance and setActivityInstance do not
        // clear it.
        if(activityModel == null){
            String processModelId = activityInstance.getProcModelId().toString();
            String actDefId = activityInstance.getActDefId();
            String setId = activityInstance.getOwnerActivitySetId();
            activityModel = (WfActivityDefinition)WorkflowManagerFactory.getModelManager().getActivity(processModelId,
                                     setId,actDefId); 
            return activityModel;
        } else {
            return activityModel;
        }
    }

    /**
     * @param sourceState
     * @param targerState
     * @return
     */
    public String getStateTransOperation(String sourceState,
            String targerState){
        // A state name missing from the states map gives null, so intValue throws
        // NullPointerException.
        int s= ((Integer)ActivityRunner.states.get(sourceState)).intValue();
        int t= ((Integer)ActivityRunner.states.get(targerState)).intValue();
        return ActivityRunner.operates[s][t];
    }

    /**
     * doCommit closes the instance as completed only when this returns true.
     */
    public abstract boolean isFinished();

    /**
     * @param finishMode
     */
    public void finish(String finishMode) throws WfException {
        // Only an open instance can be finished; a closed one throws WfException. Every mode
        // except closed.aborted exports Out variables first.
        if(!activityInstance.getCurState().startsWith("closed")){
            if(!finishMode.equals("closed.aborted"))
                exportDataToProcess();
            activityInstance.setPreviousState(activityInstance.getCurState());
            activityInstance.setCurState(finishMode);
            Timestamp completeTime = TimeUtil.getCurrentTimeStamp();
            activityInstance.setCompleteTime(completeTime);
            activityInstance.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
            // 类型为"2"、"0"、"4"的activity不更新缓存中的状态
            if(!"2".equals(getActivityType()) && !"0".equals(getActivityType()) && !"4".equals(getActivityType()))
                CacheUtil.getInstance().changeActivityState(activityInstance.getId(),activityInstance.getPreviousState(), finishMode, activityInstance.getStartTime()+"", completeTime+"", completeTime +"");
            // 从定时器中删除
            WorkflowManagerFactory.getWorkflowScheduler().removeActivityExecutionJob(
                getActivityInstance().getId());
        }else{
            String message = logger.generateLocaleString(new String[]{
                    "Runtime.activity.finish",
                    "WfException",
                    "Act_Inst_Id","$V" + getInstanceId(),
                    "FinishMode","$V" + finishMode,
                    "Error.ActCannotFinish"});
                logger.error(message);
                throw new WfException(message);
        }
    }
    
    private void exportDataToProcess() throws WfException {
        ProcessInstance processInstance = getOwnerProcessRunner().getProcessInstance();
        
        // In copy-context mode the activity's whole attribute map goes to the process result.
        if(isCopy()){
            Map result = activityInstance.getAttribute();
            processInstance.setResult(result);
        }else{
            Set outVarSet = new HashSet();
            WfActivityDefinition am = getDefinition();
            List eaList=am.getExtendedAttributes();
            for(int i=0,n=eaList.size();i<n ;i++){
                WfExtendedAttribute ea= (WfExtendedAttribute)eaList.get(i);
                // Mirrors the import: Out_Variable and IN_OUT_Variable attributes, in any letter
                // case, name the data fields to send to the process.
                if(ea.getName().equalsIgnoreCase("Out_Variable")||ea.getName().equalsIgnoreCase("IN_OUT_Variable")){
                    WfDataField df=(WfDataField)WorkflowManagerFactory.getModelManager().getDataFieldByID(processInstance.getProcModelId().toString(), ea.getValue());
                    outVarSet.add(df);
                }
                
            }
            if(outVarSet.size()>0){
                Map initMap = new HashMap();
                Map activityContext = activityInstance.getResult();
                Iterator it = outVarSet.iterator();
                while(it.hasNext()){
                    WfDataField df = (WfDataField)it.next();
                    // Unlike the import, a missing value does not throw; the field is sent with a
                    // null value.
                    initMap.put(df, activityContext.get(df));
                }
                processInstance.setResult(initMap);
            }
        }
        
    }
    /**
     * 获得参数值
     * 
     * 
     */
    public abstract Map getParameterValues(List parameters);

    public String toString(){
        // Delegates to the instance, so a runner without one throws NullPointerException.
        return activityInstance.toString();
    }

    /**
     * 获得activity的performer
     */
    protected abstract String getPerformer();

    /**
     * @param newState
     * @return
     */
    public boolean transitionValidate(String newState) {
        // Uses the effective state. A locked instance may only return to the state saved before
        // locking: locked with previous state running can go to running but not to not started.
        String curState = this.getCurState();
        
        boolean flag = false;
        if (curState.equals("open.not_running.not_started")
                && newState.equals("open.running")) {
            flag = true;
        }else if (curState.equals("open.not_running.not_started")
                    && newState.equals("closed.terminated")) {
                flag = true;
        }else if (curState.equals("open.not_running.not_started")
                && newState.equals("closed.aborted")) {
                flag = true;
        }else if (curState.equals("open.not_running.not_started")
                    && newState.equals("open.not_running.suspended")) {
            flag = true;
        }else if (curState.equals("open.running")
                && newState.equals("closed.completed")) {
            flag = true;
        }else if (curState.equals("open.running")
                && newState.equals("closed.terminated")) {
            flag = true;
        }else if (curState.equals("open.running")
                && newState.equals("closed.aborted")) {
            flag = true;
        }else if (curState.equals("open.running")
                && newState.equals("open.not_running.suspended")) {
            flag = true;
        }else if (curState.equals("open.not_running.suspended")
                && newState.equals("open.not_running.not_started")) {
            flag = true;
        }else if (curState.equals("open.not_running.suspended")
                && newState.equals("open.running")) {
            flag = true;
        }else if (curState.equals("open.not_running.suspended")
                && newState.equals("closed.terminated")) {
            flag = true;
        }else if (curState.equals("open.not_running.suspended")
                    && newState.equals("closed.aborted")) {
            flag = true;
        } else if(curState.equals("open.not_running.not_started")
                    && newState.equals("open.locked")) {
        flag = true;
    }else if(curState.equals("open.running")
            && newState.equals("open.locked")){
        flag = true;
    }else if(curState.equals("open.locked")
            && newState.equals("open.not_running.not_started")
            && this.activityInstance.getPreviousState().equals(newState)){
        flag = true;
    }else if(curState.equals("open.locked")
            && newState.equals("open.running")
            && this.activityInstance.getPreviousState().equals(newState)){
        flag = true;
    }
        return flag;
    }

    public ActivityInstance getActivityInstance() {
        return activityInstance;
    }

    /**
     * @param activityInstance The activityInstance to set.
     */
    public void setActivityInstance(ActivityInstance activityInstance) {
        // Does not clear the cached definition.
        this.activityInstance = activityInstance;
    }

    /**
     * @param context
     */
    public void setContext(Map context) throws WfException {
    	// Gives the map directly to the instance's setResult; no declared-variable filtering is
    	// applied.
    	activityInstance.setResult(context);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object o){
        if(this == o) return true;
        if(o == null) return false;
        if(this.activityInstance == null) return false;
        // Two runners are equal only when they are of the same concrete class and hold equal
        // instances; a runner without an instance equals only itself.
        if(getClass() != o.getClass()) return false;
        ActivityRunner e = (ActivityRunner)o;
        if(e.activityInstance == null) return false;
        return activityInstance.equals(e.activityInstance);
    }
    

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode(){
        // Kept consistent with equals by hashing the instance when one is attached.
        return activityInstance == null ? super.hashCode() : activityInstance.hashCode();
    }

    /**
     * @return
     */
    protected boolean isCopy() {
        // Copy mode is on when the process definition has an attribute named exactly copyContext
        // with value exactly "1"; the process model is fetched again on each call.
        String procModelId = getActivityInstance().getProcModelId()+"";
        ProcessModel pm = WorkflowManagerFactory.getModelManager().getProcess(
                procModelId);
        WfProcessDefinition pd = pm.getDefinition();
        List eas = pd.getExtendedAttributes();
        boolean isCopy = false;
        for (int j = 0; j < eas.size(); j++) {
            WfExtendedAttribute ea = (WfExtendedAttribute) eas.get(j);
            if (ea.getName().equals("copyContext")
                    && ea.getValue().equals("1")) {
                isCopy = true;
                break;
            }
        }
        return isCopy;
    }

    /**
     * 得到所有的workitemRunner
     * @return
     */
    public Set getAllWorkItemRunners(){
        // Builds one runner per work item through the runner manager.
        Set workItemList = this.activityInstance.getWorkItems();        
        Set runnerList = new HashSet();
        for(Iterator it=workItemList.iterator();it.hasNext();)
        {
            WorkItem workitem = (WorkItem)it.next();
            WorkflowRunnerManager wrm = WorkflowManagerFactory.getRunnerManager();
            WorkItemRunner workitemRunner = (WorkItemRunner)wrm.getWorkItemRunner(workitem);
            runnerList.add(workitemRunner);
        }
        return runnerList;
    }
    
    /**
     * 从Activity中撤回
     * 
     * @param backActInstId
     * 
     * 
     */
    protected void withdrawActivity(String backActInstId) throws WfCannotWithdrawException, WfException
    {
        WorkflowEntityManager wem = WorkflowManagerFactory
                .getWfEntityManager();
        // activity的fromNodes中去除回溯过来的信息
        List fn = activityInstance.getFromNodes();
        // A successor reached from several activities only loses the link to the activity being
        // withdrawn: from-nodes [12, 15] withdrawn from 12 become [15], which is saved and cached.
        // A successor with one from-node or none is deleted.
        if(fn.size() > 1) {
            fn.remove(backActInstId);
            activityInstance.setFromNodes(fn);
            CacheUtil.getInstance().updateActivityFromNodes(activityInstance.getId(),fn);
            wem.saveActivityInstance(activityInstance);
        } else{
        // Deletion goes through the top-level or the in-set remove method depending on whether
        // there is a parent block; the cache entry is destroyed in both cases.
        if(activityInstance.getParentBlockActivity() == null) {
            wem.removeActivityInstace(activityInstance);
            CacheUtil.getInstance().destroyActivityInstance(WorkflowHelper.fromActivityInstance(activityInstance));
        } else {
            wem.removeActivityInstaceInSet(activityInstance);
            CacheUtil.getInstance().destroyActivityInstance(WorkflowHelper.fromActivityInstance(activityInstance));
        }
        }
    }

    /**
     * @param userId
     * @param forcible
     */
    public void withdraw(String userId, boolean forcible,boolean withdrawCopy) 
            throws WfCannotWithdrawException, WfException
    {
       
        logger.debug(new String[]{"Runtime.activity.withdraw.start",
                "Act_Inst_Id","$V" + getInstanceId()});
        
        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
      
        // 获取可撤回的activity实例
        List withdrawableActInsts = getWithdrawableActInsts(forcible, withdrawCopy);
        
        // Candidates are found first; an empty list throws WfCannotWithdrawException, and then
        // nothing is changed or fired.
        logger.debug(getInstanceId()+"'s withdrawable actInsts's size() = "+withdrawableActInsts.size());
        if(withdrawableActInsts.size() > 0)
        {
            web.fireActivityRunner(this,
                    20);
        
            // Walks the candidates from last to first and asks each runner to drop its link to
            // this instance.
            for(int i = withdrawableActInsts.size()-1;i >= 0;i--){
                ActivityInstance act = (ActivityInstance)withdrawableActInsts.get(i);
                ActivityRunner activityRunner = WorkflowManagerFactory.getRunnerManager().
                                                    getActivityRunner(act.getId());
                activityRunner.withdrawActivity(activityInstance.getId());
            }
            // 当前结点的Activity状态去除
            activityInstance.setPreviousState(this.activityInstance.getCurState());
            // The withdrawing activity reopens as running, whatever closed state it had.
            activityInstance.setCurState("open.running");
            activityInstance.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
            CacheUtil.getInstance().changeActivityState(activityInstance.getId(),activityInstance.getPreviousState(), activityInstance.getCurState(), activityInstance.getStartTime()+"", activityInstance.getLastStateChangeTime()+"", activityInstance.getCompleteTime() +"");
            Iterator wis=this.activityInstance.getWorkItems().iterator();
            // With a user id, only that participant's work items reopen as running, and other work
            // items that were aborted go back to their previous state; with no user id, every work
            // item reopens.
            if(userId != null && userId.length() >= 1 ){
                while(wis.hasNext()){
                    WorkItem wi = (WorkItem)wis.next();
                    // 当前结点的WorkItem状态去除
                    if(userId.equals(wi.getParticipant())) {  
                        wi.setPreviousState(wi.getCurState());
                        wi.setCurState("open.running");
                        wi.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
                        CacheUtil.getInstance().changeWorkItemState(wi.getId(),wi.getPreviousState(), wi.getCurState(), wi.getReceiveTime()+"", wi.getLastStateChangeTime()+"", wi.getCompleteTime() +"");
                        
                    } else if("closed.aborted".equals(wi.getCurState())){
                        // Swaps the aborted state with the saved previous state, undoing the abort
                        // of that work item.
                        String pstate = wi.getPreviousState();
                        wi.setPreviousState("closed.aborted");
                        wi.setCurState(pstate);
                        wi.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
                        CacheUtil.getInstance().changeWorkItemState(wi.getId(),wi.getPreviousState(),wi.getCurState(), wi.getReceiveTime()+"", wi.getLastStateChangeTime()+"", wi.getCompleteTime() +"");
                    }
                }
            }else{
                while(wis.hasNext()){
                    WorkItem wi = (WorkItem)wis.next();                
                    wi.setPreviousState(wi.getCurState());
                    wi.setCurState("open.running");
                    wi.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
                    CacheUtil.getInstance().changeWorkItemState(wi.getId(),wi.getPreviousState(), wi.getCurState(), wi.getReceiveTime()+"", wi.getLastStateChangeTime()+"", wi.getCompleteTime() +"");
                }
            }
            web.fireActivityRunner(this,
                    21);
            logger.debug(new String[]{"Runtime.activity.withdraw.success",
                    "Act_Inst_Id","$V" + getInstanceId()});
        }else{
            String message = logger.generateLocaleString(new String[]{
                    "withdrawActivity",
                    "WfCannotWithdrowException",
                    "Act_Inst_Id","$V" + getInstanceId(),
                    "ResourceId","$V" + userId});
            logger.error(message);
            throw new WfCannotWithdrawException(message);
        }
    }
    public List getWithdrawableActInsts(boolean forcible, boolean withrawCopyActivity){
        
        List result = new ArrayList();
        
        WorkflowEntityManager wem = WorkflowManagerFactory.getWfEntityManager();
      
        ActivityInstance targetActInst = getActivityInstance();
     
        // Only a closed instance can be withdrawn; an open one gives an empty list.
        if(targetActInst == null || (!targetActInst.getCurState().startsWith("closed")))
            return result;
        
        ProcessInstance procInst = targetActInst.getProcessInstance();
        
        if(procInst.getCurState().startsWith("open"))
        {
            // Candidates are the instances in the same process whose id is greater than this
            // one's, filtered by from-node links below.
            WfFilter wf = new WfFilter("Process.ProcessId", "=", procInst.getId());
            WfFilter wf2 = new WfFilter("Activity.Id", ">", targetActInst.getId());
            wf = new WfFilter(wf, "and", wf2);
            List actInsts = wem.listActivityInstances(wf);
            
            List withdrawableActInsts = withdrawableActInsts(activityInstance, actInsts);
            
            ActivityInstance nextActInst = null;
            // Type "2" candidates are always kept. Any other candidate that fails isWithdrawable
            // empties the whole result, so the withdrawal is all or nothing. Copy activities are
            // skipped unless withrawCopyActivity is true.
            for(int i = withdrawableActInsts.size()-1;i >= 0;i--){
               
                nextActInst = (ActivityInstance)withdrawableActInsts.get(i);
                String type = nextActInst.getActivityType();
                if("2".equals(type)){
                    result.add(nextActInst);
                }else{
                    // 可以被撤回
                    if(isWithdrawable(nextActInst, forcible)){
                        if(!withrawCopyActivity){
                            if(!isCopyActivity(nextActInst)){
                                result.add(nextActInst);
                            }
                        }else{
    					    result.add(nextActInst);
    					}
                        
                    }else{
                        //没有可撤回的节点
                        result.clear();
                        return result;
                    }
                }
            }
        }
        return result;
    }
    private boolean isCopyActivity(ActivityInstance nextActInst) {
		// An activity counts as a copy activity when any attribute whose name starts with
		// OutputType has the value "None".
		List extendedAttrList=nextActInst.getActivityModel().getExtendedAttributes();
		for (int i = 0; i < extendedAttrList.size(); i++) {
			WfExtendedAttribute ea=(WfExtendedAttribute)extendedAttrList.get(i);
			if(ea.getName().startsWith("OutputType")&&ea.getValue().equals("None"))
				return true;
		}
		return false;
	}
	/** 
	 * activity之间的子连接关系决定了其他的activity是否可以回撤
	 * @param actCur actInsts之中同父亲的activity
	 * @param actInsts   ActivityInstance集合
	 * @return 可回撤的activity集合
	 */
	private List withdrawableActInsts(ActivityInstance actCur, List actInsts){
        
        String curActId = actCur.getId();
        List withdrawableActInst = new ArrayList();
        
        // Checks each instance that lists curActId among its from-nodes. A completed type "2"
        // instance is followed recursively and kept, with its results, only when they are
        // non-empty. Any linked instance of type "4" or "0" empties this level's result.
        for(int i = actInsts.size()-1;i >= 0;i--){
        	ActivityInstance nextActInst = (ActivityInstance)actInsts.get(i);
            List fromNodes = nextActInst.getFromNodes();
            
            if(fromNodes.contains(curActId)){
                String actType = nextActInst.getActivityType();
                String actState = nextActInst.getCurState();
                if("2".equals(actType) && "closed.completed".equals(actState)){
                    // With A closed, B of type "2" completed from A, and C of another type from B,
                    // the recursion from B returns [C], giving [B, C]; if C were type "0", B would
                    // be dropped.
                    List temp = withdrawableActInsts(nextActInst, actInsts);
                    if(temp.size() > 0){
                    	withdrawableActInst.add(nextActInst);
                    	withdrawableActInst.addAll(temp);
                    }
                }else{
                    if("4".equals(actType)|| "0".equals(actType)){
                    	withdrawableActInst.clear();
                    	return withdrawableActInst;
                    }else{
                    	withdrawableActInst.add(nextActInst);
                    }
                }
            }
        }
        
        return withdrawableActInst;
        
    }
    
    
    /**
     * Activity是否可以撤回
     * 
     * @param nextActInst
     * @param forcible
     * @return
     */
	private boolean isWithdrawable(ActivityInstance nextActInst, boolean forcible){
        
        WfActivityDefinition am = nextActInst.getActivityModel();
        // When the definition no longer exists, the instance cannot be withdrawn and a warning is
        // logged.
        if(am == null) {
            logger.warn("Activity[" + nextActInst.getId() + "]'s definition["
                    + nextActInst.getActDefId() + "] no longger exits!");
            return false;
        }
        String startMode = am.getStartMode();
        // A manual-start activity can be withdrawn only before it starts; any other activity must
        // be running or not started.
        if("Manual".equals(startMode)) {
            if ("open.not_running.not_started".equals(nextActInst.getCurState())) {
                return true;
            } 
            else { return false;   }
        }else if (!"open.running".equals(nextActInst.getCurState()) &&
                !"open.not_running.not_started".equals(nextActInst.getCurState()))
        {
            return false;
        }

        //强制制回撤
        if(forcible) { return true; }
        
        Iterator it = nextActInst.getWorkItems().iterator();
        ActivityParticipantSet aps = ActivityModelUtil.
               getActivityParticipantSet(am);
        while(it.hasNext()){
            WorkItem wi = (WorkItem)it.next();
            // Without a participant set, each work item must be open and none of its applications
            // handled.
            if(aps == null){
                // workItem的状态不是“打开、运行中”或者“打开、未开始”时不能回撤。   
                if(!"open.not_running.not_started".equals(wi.getCurState()) 
                        && !"open.running".equals(wi.getCurState()) ){
                        return false;
                    }
                // work item中存在已处理的application时，不能回撤。
                    if(isApplicationDealed(wi))
                        return false;
            }else if("all".equalsIgnoreCase(aps.getAssignPolicy())){
                // Under an "all" set policy, each work item's group entry decides: its own "all"
                // policy only forbids handled applications, and any other policy requires the work
                // item not started.
                String groupId = wi.getGroupId();
                ActivityParticipant ap = ActivityModelUtil.getActivityParticipant(aps,groupId);
                String assignPolicy = ap.getAssignPolicy();
                if("all".equals(assignPolicy)) {
                    // work item中存在已处理的application时，不能回撤。
                    if(isApplicationDealed(wi))
                        return false;
                }else if(!"open.not_running.not_started".equals(wi.getCurState()) ){
                    return false;
                } 
            }else if(!"open.not_running.not_started".equals(wi.getCurState()) ){
                return false;
            }
        }
        return true;
    }
    
    /**
     * 判断WorkItem内是否存在状态既不是“打开、运行中”也不是“打开、未开始”的Application
     * @param wi
     * @return
     */
    private boolean isApplicationDealed(WorkItem wi) {
        // Stops at the first application that is neither running nor not started.
        Iterator it2=wi.getApplicationInstances().iterator();
        boolean flag = false;
        while(it2.hasNext()){
             ApplicationInstance ap=(ApplicationInstance)it2.next();
             if(!"open.running".equals(ap.getCurState()) 
                     && !"open.not_running.not_started".equals(ap.getCurState()) ){
                 flag=true;
                 break;
             }
        }
        return flag;
    }
    
    /**
     * ActivityInstance是否已经分配了WorkItemInstance
     * 
     * 
     */
    public boolean isInitialized() throws WfException {
        Set workItemList = activityInstance.getWorkItems();
        
        // Any work item at all counts as initialized.
        if(workItemList.size()>0) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * @param newName
     */
    public void changeName(String newName){
        // Renames the instance and each of its work items; nothing is saved here.
        activityInstance.setName(newName);
        Set workItemList = activityInstance.getWorkItems();
        if(workItemList != null)
        {
            for(Iterator  it = workItemList.iterator();it.hasNext();)
            {
                WorkItem wi = (WorkItem)it.next();
                wi.setName(newName);
            }
        }
    }

    /**
     * 锁定，callback方法
     */
    public void locked() {
        logger.debug(new String[]{"Runtime.activity.locked.start","Act_Inst_Id",
                "$V" + activityInstance.getId()});
        
        WorkflowEventBroker web = WorkflowManagerFactory.getWorkflowEventBroker();
        // Event 22 is fired before and event 23 after. No check is made here; changeState
        // validates first. The saved previous state is what transitionValidate and resume use to
        // unlock, and unlike suspend, the cache is updated for every activity type.
        web.fireActivityRunner(this, 22);
        
        activityInstance.setPreviousState(activityInstance.getCurState());
        activityInstance.setCurState("open.locked");
        activityInstance.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
        CacheUtil.getInstance().changeActivityState(activityInstance.getId(),activityInstance.getPreviousState(), "open.locked", activityInstance.getStartTime()+"", activityInstance.getLastStateChangeTime()+"", activityInstance.getCompleteTime() +"");
        
        web.fireActivityRunner(this, 23);
        logger.debug(new String[]{"Runtime.activity.locked.success","Act_Inst_Id",
                "$V" + activityInstance.getId()});
    }
}
