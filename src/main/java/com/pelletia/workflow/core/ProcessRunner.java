/*
 * Drives one workflow process instance through its life cycle: creating it from a stored model,
 * starting its first activity, moving it among seven named states, and moving its records to
 * archive storage once it closes. Every operation acts on the shared processInstance field, so a
 * runner built without one needs createInstance first. After an activity completes, terminates or
 * aborts, createNextSteps picks the following definitions from its transitions and hands them to
 * AlgorithmsCoreUtils; failures with a retryable error code are retried along the exception
 * branch. activityBack recreates an earlier activity for a return or a reassignment, and each
 * state change updates the instance, the cache and the event broker.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfFormalParameter;
import com.pelletia.workflow.api.difinition.WfSubflowActivityDefinition;
import com.pelletia.workflow.api.event.WfWorkItemEvent;
import com.pelletia.workflow.api.event.WorkflowEvent;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidProcessDefinitionException;
import com.pelletia.workflow.api.exception.WfNoInputException;
import com.pelletia.workflow.api.exception.WfNoMoreActivityInstanceException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.api.impl.WfWorkItemImpl;
import com.pelletia.workflow.api.resources.User;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.event.WorkflowEventBroker;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.ApplicationInstance;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.core.lock.Lock;
import com.pelletia.workflow.core.messager.Message;
import com.pelletia.workflow.core.messager.MessageManager;
import com.pelletia.workflow.core.model.ActivityModel;
import com.pelletia.workflow.core.model.AssignmentDefBean;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.core.model.WorkflowModelManager;
import com.pelletia.workflow.datastore.db.entity.ActivityRelevantDataEntity;
import com.pelletia.workflow.datastore.db.entity.WorkItemRelevantDataEntity;
import com.pelletia.workflow.ehcache.CacheUtil;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.resources.ResourceManager;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.ActivityModelUtil;
import com.pelletia.workflow.util.ConfigElement;
import com.pelletia.workflow.util.ProcessRunnerFieldsUtil;
import com.pelletia.workflow.util.TimeAndStr;
import com.pelletia.workflow.util.TimeUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 流程实例操作类
 * Process Runtime的主要接口类，通过它可以创建流程实例，控制ProcessInstances的转换
 */
public class ProcessRunner implements
        WorkflowRunner, AlgorithmsRunner {
    private static Logger logger = Logger
            .getLogger("com.pelletia.workflow.core.ProcessRunner");


    /**
     * 流程实例对象
     */
    protected ProcessInstance processInstance;
    /**
     * 流程模型定义对象
     */
    protected ProcessModel pm;
    /**
     * 流程状态值映射map
     */
    private static final Map states = new HashMap();
    static {
        // Maps each of the seven state names to an index into operates; getStateTransOperation
        // needs both its arguments to be keys here. For example "open.running" is index 1 and
        // "closed.completed" is index 3.
        states.put("open.not_running.not_started", new Integer(0));
        states.put("open.running", new Integer(1));
        states.put("open.not_running.suspended", new Integer(2));
        states.put("closed.completed", new Integer(3));
        states.put("closed.aborted", new Integer(4));
        states.put("closed.terminated", new Integer(5));
        states.put("open.locked", new Integer(6));
    }

    /**
     * 可迁移的操作
     */
    private static final String[][] operates = new String[7][7];
    static {
        // operates[source][target] holds the operation name that moves the instance from the
        // source index to the target index, and a null cell means no operation exists. For example
        // row 1, column 3 (open.running to closed.completed) gives "complete". Rows 3, 4 and 5,
        // the closed states, have no entries at all, so no move out of a closed state yields an
        // operation.
        operates[0][1] = "start";
        operates[0][2] = "suspend";
        operates[0][4] = "abort";
        operates[0][5] = "terminate";
        operates[0][6] = "locked";
        operates[1][2] = "suspend";
        operates[1][3] = "complete";
        operates[1][4] = "abort";
        operates[1][5] = "terminate";
        operates[1][6] = "locked";
        operates[2][0] = "resume";
        operates[2][1] = "resume";
        operates[2][4] = "abort";
        operates[2][5] = "terminate";
        operates[6][0] = "unlocked";
        operates[6][1] = "unlocked";
    }

    /**
     * 构造方法
     */
    public ProcessRunner() {
        // Leaves processInstance null, so createInstance must run before methods that dereference
        // it, such as getCurState, start or toString; getResult, equals and hashCode are the ones
        // that cope with a null instance.
        super();
    }

    /**
     * 根据流程实例ID加载流程实例
     * 
     * @param procInstId
     *            string
     * @throws WfException
     */
    public ProcessRunner(String procInstId) throws WfException {
        this();
        // Loads the persisted instance through the entity manager from WorkflowManagerFactory; the
        // process model is not loaded here and stays null until getProcessModel is first called.
        WorkflowEntityManager wem = WorkflowManagerFactory.getWfEntityManager();
        this.processInstance = wem.loadProcessInstance(procInstId);
    }

    /**
     * 根据流程实例构造
     * 
     * @param instance
     *            ProcessInstance
     */
    public ProcessRunner(ProcessInstance instance) {
        // Wraps an existing instance without loading anything; pm stays null until getProcessModel
        // or createInstance fills it.
        this.processInstance = instance;
    }

    /**
     * 获取创建者
     * 
     * @return
     */
    public String getCreator() {
        return this.processInstance.getCreator();
    }

    /**
     * 获取名字
     * 
     * @return
     */
    public String getName() {
        return this.processInstance.getName();
    }

    /**
     * 获取流程实例相关的流程模型ID
     * 
     * @return
     */
    public String getProcModelId() {
        // Returns the id of the loaded model rather than reading it from the instance, so the
        // first call also loads and caches pm through getProcessModel.
        return getProcessModel().getId().toString();
    }

    /**
     * 得到流程实例ID
     * 
     * @return
     */
    public String getInstanceId() {
        return this.processInstance.getId();
    }

    /**
     * 创建流程实例
     * 
     * @param procDefId
     *            流程实例对应的流程定义ID
     * @param procInstName
     *            设置的流程实例名称
     * @param creator
     *            创建者
     */
    public void createInstance(String procDefId, String procInstName,
            String creator) {
        logger
                .debug(new String[] {
                        "Runtime.process.createInstance.start",
                        "Proc_Def_Id",
                        new StringBuilder("$V").append(procDefId).toString() });
        // Delegates with version 0 and no parent activity, which makes a top-level instance; the
        // two debug lines bracket the call, so the success line is written only when no exception
        // escapes.
        createInstance(procDefId, 0, procInstName, creator, null);
        logger.debug(new String[] { "Runtime.process.createInstance.success",
                "Proc_Def_Id",
                new StringBuilder("$V").append(procDefId).toString() });

    }

    /**
     * 创建下一活动实例
     * 
     * @param actRunner
     *            ActivityRunner
     * @param targetModel
     *            WfActivityDefinition
     * @param back
     *            boolean
     * @param start
     *            boolean
     * @return
     * @throws WfException
     */
    public Set createActivityInstance(ActivityRunner actRunner,
            WfActivityDefinition targetModel, boolean back, boolean start,
            String backState) throws WfException {
        // Creates the instance for one chosen target definition after actRunner through
        // createNextActivity, without evaluating transitions, and passes the start flag on so
        // AlgorithmsCoreUtils.create can decide whether to start what it creates. A WfException is
        // handled as in activityCompleted, but the retry uses the exception-branch form of
        // createNextSteps.
        logger.debug(new String[] {
                "Runtime.process.activityCompleted.start",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString(),
                "Act_Inst_Id",
                new StringBuilder("$V").append(actRunner.getInstanceId())
                        .toString(),
                "TargetAct_Def_Id",
                new StringBuilder("$V").append(
                        targetModel == null ? null : targetModel.getId())
                        .toString() });
        Set result = new HashSet();
        try {
            result = createNextActivity(actRunner, targetModel, back, start,
                    backState);
        } catch (WfException e) {
            // The error code is recorded in the process data field whose id is exceptionCodes, if
            // the model has one, by appending to a comma-separated list: an existing value "E1"
            // plus code "E2" becomes "E1,E2", and a null value becomes just "E2". A null or empty
            // code skips this recording step.
            String errorCode = e.getErrorCode();
            if (errorCode != null && errorCode.length() > 0) {
                String procModelId = new StringBuilder().append(
                        this.processInstance.getProcModelId()).toString();
                // 读取流程定义信息
                ProcessModel pm = WorkflowManagerFactory.getModelManager()
                        .getProcess(procModelId);
                // The model's data fields are scanned in order and only the first field with id
                // exceptionCodes is updated, because the loop breaks after it.
                Iterator dfs = pm.getDataFields().iterator();
                while (dfs.hasNext()) {
                    WfDataField df = (WfDataField) dfs.next();
                    if ("exceptionCodes".equals(df.getId())) {
                        String procTemp = (String) this.processInstance
                                .getRelevantData(df);
                        if (procTemp == null) {
                            this.processInstance.setRelevantData(df, errorCode);
                        } else {
                            this.processInstance
                                    .setRelevantData(df, new StringBuilder(
                                            procTemp).append(",").append(
                                            errorCode).toString());
                        }
                        break;
                    }
                }
            }
            // Only codes listed in WfException.DOEXCEPTIONARRAY get a second attempt;
            // String.equals(null) is false, so a null code always falls through to rethrowing the
            // original exception.
            boolean doError = false;
            String[] doErrorCodes = WfException.DOEXCEPTIONARRAY;
            for (String doErrorCode : doErrorCodes) {
                if (doErrorCode.equals(errorCode)) {
                    doError = true;
                    break;
                }
            }
            if (!doError) {
                throw e;
            }
            // The retry deletes records created from the current activity and follows the
            // exception-branch transitions for this code; if it also fails, the original exception
            // e is thrown rather than e1, so the caller sees the first failure.
            try {
                result = createNextSteps(actRunner, targetModel, back,
                        errorCode, backState);
            } catch (WfException e1) {
                throw e;
            }
        }
        logger.debug(new String[] {
                "Runtime.process.activityCompleted.success",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString(),
                "Act_Inst_Id",
                new StringBuilder("$V").append(actRunner.getInstanceId())
                        .toString(),
                "TargetAct_Def_Id",
                new StringBuilder("$V").append(
                        targetModel == null ? null : targetModel.getId())
                        .toString() });
        return result;
    }

    /**
     * 启动流程实例
     * 
     * @param actDefId
     *            活动定义ID
     */
    public void start(String actDefId) {
        // Starts a not-yet-started instance: it checks inbound formal parameters, moves the
        // instance to open.running with equal start and state-change times, creates and
        // initializes the first activity, and registers process limit jobs with the scheduler. The
        // two broker notifications come after parameter checking and after the first activity has
        // been initialized.
        logger.debug(new String[] {
                "Runtime.process.start.start",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString() });

        ProcessModel pm = getProcessModel();
        // 判断表单参数是否合法
        List formalList = pm.getFormalParameters();
        // processContext is only read when formal parameters exist; with an empty list the loop
        // below runs zero times, so the null value is never used.
        Map processContext = null;
        if (formalList.size() != 0) {
            processContext = this.processInstance.getResult();
        }
        for (int i = 0, n = formalList.size(); i < n; i++) {
            WfFormalParameter fp = (WfFormalParameter) formalList.get(i);
            String fPModel = fp.getMode();
            // Only modes "In" and "In and out" need a value at start, so an Out-only parameter may
            // still be unset. The lookup key is the WfDataField resolved from the model by the
            // parameter id, not the id string itself.
            if (fPModel.equals("In") || fPModel.equals("In and out")) {
                WfDataField formalDataField = WorkflowManagerFactory
                        .getModelManager().getDataFieldByID(
                                this.processInstance.getProcModelId()
                                        .toString(), fp.getId());
                Object contextValue = processContext.get(formalDataField);
                // 表单参数不支持null
                if (contextValue == null) {
                    // A missing or null value stops the start with WfNoInputException before any
                    // state change or broker notification has happened.
                    throw new WfNoInputException(
                            "流程形参为IN/OUT在启动前应有输入值,该相关数据的ID为:"
                                    + formalDataField.getId());
                }
            }
        }
        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        // From here on the instance is being started; listeners receive this runner itself, so
        // they can read its current, still unchanged state.
        web.fireProcessRunner(this, 2);
        // 流程实例启动时间
        Timestamp nowTime = TimeUtil.getCurrentTimeStamp();
        // previousState is saved before the new state is set so the cache update below can report
        // the old-to-new move; one Timestamp is used for both the state-change time and the start
        // time.
        this.processInstance.setPreviousState(this.processInstance.getCurState());
        this.processInstance.setCurState("open.running");
        this.processInstance.setLastStateChangeTime(nowTime);
        this.processInstance.setStartTime(nowTime);
        // cache op
        CacheUtil.getInstance().changeProcessState(
                this.processInstance.getId(),
                this.processInstance.getPreviousState(),
                this.processInstance.getCurState(),
                this.processInstance.getLastStateChangeTime() + "");
        // 创建开始活动实例
        if (actDefId == null || actDefId.length() == 0) {
            // An empty or null actDefId falls back to the model's declared start activity; if that
            // is empty too, WfNoMoreActivityInstanceException is thrown.
            actDefId = pm.getStartActivityId();
        }
        if (actDefId == null || actDefId.length() == 0) {
            // 无法获得启动活动ID
            throw new WfNoMoreActivityInstanceException(
                    logger.generateLocaleString(new String[] { "ProcessRunner.start.WfNoMoreActivityDefinitionException" }));
        }

        // The runner manager picks the runner type for the definition; initialize is what prepares
        // the first activity, so the second broker notification fires only after it has returned.
        ActivityRunner actRunner = createActivityRunner(pm
                .getActivity(actDefId));
        actRunner.initialize();
        web.fireProcessRunner(this, 3);
		//增加流程周期和紧急程度控制功能
		WorkflowManagerFactory.getWorkflowScheduler().parseProcessLimitJobs(this);

        logger.debug(new String[] {
                "Runtime.process.start.success",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString() });
    }

    /**
     * 终止
     * 
     * @throws WfTransitionNotAllowedException
     * @throws WfException
     */
    public void terminate() throws WfTransitionNotAllowedException, WfException {
        // Terminates the instance: each activity whose state does not start with "closed" is
        // terminated and its record state is set back to its previous state, then finish closes
        // the instance as closed.terminated and archives it. There is no state check here beyond
        // finish refusing an instance that is already closed.
        logger.debug(new String[] {
                "Runtime.process.terminate.start",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString() });
        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        web.fireProcessRunner(this, 4);
        // 终止所有活动
        Set car = getAllActivityRunners();
        for (Iterator it = car.iterator(); it.hasNext();) {
            ActivityRunner ar = (ActivityRunner) it.next();
            // Already closed activities are skipped so their final state and record state stay as
            // they were.
            if (!ar.activityInstance.getCurState().startsWith("closed")) {
                ar.terminateActivity();
                ar.activityInstance.setRecordState(ar.activityInstance
                        .getPreviousState());
            }
        }
        finish("closed.terminated");
        web.fireProcessRunner(this, 5);
        logger.debug(new String[] {
                "Runtime.process.terminate.success",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString() });
    }

    /**
     * 中止
     * 
     * @throws WfTransitionNotAllowedException
     * @throws WfException
     */
    public Set abort() throws WfTransitionNotAllowedException, WfException {
        // Works like terminate, but only activities whose state starts with "open" are handled and
        // they are aborted through abortActivity; the instance ends as closed.aborted. The
        // returned set is always empty.
        logger.debug(new String[] {
                "Runtime.process.abort.start",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString() });
        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        web.fireProcessRunner(this, 6);
        // 中止所有未结束的活动
        Set car = getAllActivityRunners();
        for (Iterator it = car.iterator(); it.hasNext();) {
            ActivityRunner ar = (ActivityRunner) it.next();
            if (ar.activityInstance.getCurState().startsWith("open")) {
                ar.abortActivity();
                ar.activityInstance.setRecordState(ar.activityInstance
                        .getPreviousState());
            }
        }
        this.processInstance.setPreviousState(this.processInstance.getCurState());
        finish("closed.aborted");
        web.fireProcessRunner(this, 7);
        logger.debug(new String[] {
                "Runtime.process.abort.success",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString() });
        return new HashSet();
    }

    /**
     * 挂起
     */
    public void suspend() {
        // Sets open.not_running.suspended and keeps the old state as previousState, which resume
        // later restores. There is no state check here, so it relies on changeState having
        // validated the move; the state-change time set here is what resume measures the
        // suspension from.
        logger.debug(new String[] {
                "Runtime.process.suspend.start",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString() });
        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        web.fireProcessRunner(this, 8);

        this.processInstance.setPreviousState(this.processInstance.getCurState());
        this.processInstance.setCurState("open.not_running.suspended");
        this.processInstance.setLastStateChangeTime(TimeUtil
                .getCurrentTimeStamp());
        // cache op
        CacheUtil.getInstance().changeProcessState(
                this.processInstance.getId(),
                this.processInstance.getPreviousState(),
                "open.not_running.suspended",
                this.processInstance.getLastStateChangeTime() + "");

        web.fireProcessRunner(this, 9);
        logger.debug(new String[] {
                "Runtime.process.suspend.success",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString() });
    }

    /**
     * 锁定状态
     */
    public void locked() {
        // Follows the same pattern as suspend with open.locked; the saved previousState is what
        // unlocked restores, and no elapsed time is recorded for the lock.
        logger.debug(new String[] {
                "Runtime.process.locked.start",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString() });
        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        web.fireProcessRunner(this, 14);

        this.processInstance.setPreviousState(this.processInstance.getCurState());
        this.processInstance.setCurState("open.locked");
        this.processInstance.setLastStateChangeTime(TimeUtil
                .getCurrentTimeStamp());
        // cache op
        CacheUtil.getInstance().changeProcessState(
                this.processInstance.getId(),
                this.processInstance.getPreviousState(), "open.locked",
                this.processInstance.getLastStateChangeTime() + "");

        web.fireProcessRunner(this, 15);
        logger.debug(new String[] {
                "Runtime.process.locked.success",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString() });
    }

    /**
     * 恢复
     */
    public void resume() {
        // Resumes only from open.not_running.suspended and otherwise throws
        // WfTransitionNotAllowedException. It measures how long the instance was suspended, adds
        // that to the suspendTime data of the instance and of its running or not-started
        // activities and work items, then switches back to the state saved by suspend.
        logger.debug(new String[] {
                "Runtime.process.resume.start",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString() });
        String curState = getCurState();
        if (!"open.not_running.suspended".equals(curState)) {
            String message = logger.generateLocaleString(new String[] {
                    "Runtime.process.resume",
                    "WfTransitionNotAllowedException",
                    "Proc_Inst_Id",
                    new StringBuilder("$V").append(
                            this.processInstance.getId()).toString(),
                    "CurState",
                    new StringBuilder("$V").append(curState).toString(),
                    "Error.OnlySuspendStateAllowResume" });
            logger.error(message);
            throw new WfTransitionNotAllowedException(message);
        }
        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        web.fireProcessRunner(this, 10);
        // 计算时间间隔
        Timestamp last = this.processInstance.getLastStateChangeTime();
        Timestamp now = TimeUtil.getCurrentTimeStamp();
        // durTime is the number of milliseconds between the suspend time stamp and a fresh clock
        // read; that read is separate from now, so it can differ from the new state-change time by
        // the time between the two reads.
        long durTime = TimeUtil.getCurrentTimeStamp().getTime()
                - last.getTime();
        // 保存时间间隔
        String procModelId = new StringBuilder().append(
                this.processInstance.getProcModelId()).toString();
        // 读取流程定义信息
        ProcessModel pm = WorkflowManagerFactory.getModelManager().getProcess(
                procModelId);
        // The labelled block lets the nested loops stop after the first data field whose id is
        // suspendTime; if the model has no such field, no time is accumulated anywhere.
        outer: {
            Iterator dfs = pm.getDataFields().iterator();
            while (dfs.hasNext()) {
                WfDataField df = (WfDataField) dfs.next();
                if ("suspendTime".equals(df.getId())) {
                    String procTemp = (String) this.processInstance
                            .getRelevantData(df);
                    // Values are stored as decimal strings and summed: a stored "5000" with
                    // durTime 3000 becomes "8000". The two longs are added before the string
                    // concatenation because the expression is evaluated left to right.
                    if (procTemp == null) {
                        this.processInstance.setRelevantData(df,
                                durTime + "");
                    } else {
                        this.processInstance.setRelevantData(df, Long
                                .parseLong(procTemp)
                                + durTime + "");
                    }
                    // Only activities and work items in open.running or
                    // open.not_running.not_started get the time added; closed or suspended ones
                    // keep their stored value.
                    Iterator ais = this.processInstance.getActivityInstances()
                            .iterator();
                    while (ais.hasNext()) {
                        ActivityInstance ai = (ActivityInstance) ais.next();
                        if ("open.running".equals(ai.getCurState())
                                || "open.not_running.not_started".equals(ai
                                        .getCurState())) {
                            String actTemp = (String) ai.getRelevantData(df);
                            if (actTemp == null) {
                                ai.setRelevantData(df, durTime + "");
                            } else {
                                ai.setRelevantData(df, Long
                                        .parseLong(actTemp)
                                        + durTime + "");
                            }
                            Iterator wis = ai.getWorkItems().iterator();
                            while (wis.hasNext()) {
                                WorkItem wi = (WorkItem) wis.next();
                                if ("open.running".equals(wi.getCurState())
                                        || "open.not_running.not_started"
                                                .equals(wi.getCurState())) {
                                    String wiTemp = (String) wi
                                            .getRelevantData(df);
                                    if (wiTemp == null) {
                                        wi.setRelevantData(df, durTime + "");
                                    } else {
                                        wi.setRelevantData(df, Long
                                                .parseLong(wiTemp)
                                                + durTime + "");
                                    }
                                }
                            }
                        }
                    }
                    break outer;
                }
            }
        }
        // 恢复原来状态
        String priviewState = this.processInstance.getPreviousState();
        this.processInstance.setPreviousState(curState);
        this.processInstance.setCurState(priviewState);
        this.processInstance.setLastStateChangeTime(now);
        // cache op
        CacheUtil.getInstance().changeProcessState(
                this.processInstance.getId(),
                this.processInstance.getPreviousState(), priviewState,
                this.processInstance.getLastStateChangeTime() + "");
        web.fireProcessRunner(this, 11);
        logger.debug(new String[] {
                "Runtime.process.resume.success",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString() });
    }

    /**
     * 停止锁定，恢复原来状态
     */
    public void unlocked() {
        // Mirrors resume for open.locked and reuses resume's log and message keys; it restores the
        // state saved by locked but, unlike resume, writes no elapsed time into any data field.
        logger.debug(new String[] {
                "Runtime.process.resume.start",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString() });
        String curState = getCurState();
        if (!"open.locked".equals(curState)) {
            String message = logger.generateLocaleString(new String[] {
                    "Runtime.process.resume",
                    "WfTransitionNotAllowedException",
                    "Proc_Inst_Id",
                    new StringBuilder("$V").append(
                            this.processInstance.getId()).toString(),
                    "CurState",
                    new StringBuilder("$V").append(curState).toString(),
                    "Error.OnlySuspendStateAllowResume" });
            logger.error(message);
            throw new WfTransitionNotAllowedException(message);
        }
        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        web.fireProcessRunner(this, 10);

        // 计算时间间隔
        Timestamp last = this.processInstance.getLastStateChangeTime();
        Timestamp now = TimeUtil.getCurrentTimeStamp();
        long durTime = TimeUtil.getCurrentTimeStamp().getTime()
                - last.getTime();

        // 停止锁定恢复原来状态
        String priviewState = this.processInstance.getPreviousState();
        this.processInstance.setPreviousState(curState);
        this.processInstance.setCurState(priviewState);
        this.processInstance.setLastStateChangeTime(now);
        // cache op
        CacheUtil.getInstance().changeProcessState(
                this.processInstance.getId(),
                this.processInstance.getPreviousState(), priviewState,
                this.processInstance.getLastStateChangeTime() + "");
        web.fireProcessRunner(this, 11);
        logger.debug(new String[] {
                "Runtime.process.resume.success",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString() });
    }

    /**
     * 流程正常结束
     * 
     * @throws WfException
     */
    public void complete() throws WfException {
        // Marks the instance closed.completed through finish, which archives all its records;
        // broker notifications come before and after, and finish throws if the instance is already
        // closed.
        logger.debug(new String[] {
                "Runtime.process.complete.start",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString() });
        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        web.fireProcessRunner(this, 12);

        this.processInstance.setPreviousState(this.processInstance.getCurState());
        finish("closed.completed");
        web.fireProcessRunner(this, 13);
        logger.debug(new String[] {
                "Runtime.process.complete.success",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString() });
    }

    /**
     * 活动完成
     * 
     * @param actRunner
     *            ActivityRunner
     * @param targetModel
     *            WfActivityDefinition
     * @param back
     *            boolean
     * @return
     * @throws WfException
     */
    public Set activityCompleted(ActivityRunner actRunner,
            WfActivityDefinition targetModel, boolean back, String backState) throws WfException {
        // Creates the steps that follow actRunner: with targetModel null the outgoing transitions
        // decide, otherwise only targetModel is used. The result is what
        // AlgorithmsCoreUtils.create produced, or an empty set when the process completed or the
        // activity has no output. On WfException the code is recorded and, when retryable, the
        // exception-branch form of createNextSteps is tried.
        logger.debug(new String[] {
                "Runtime.process.activityCompleted.start",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString(),
                "Act_Inst_Id",
                new StringBuilder("$V").append(actRunner.getInstanceId())
                        .toString(),
                "TargetAct_Def_Id",
                new StringBuilder("$V").append(
                        targetModel == null ? null : targetModel.getId())
                        .toString() });
        Set result = new HashSet();
        try {
            result = createNextSteps(actRunner, targetModel, back, backState);
        } catch (WfException e) {
            String errorCode = e.getErrorCode();
            if (errorCode != null && errorCode.length() > 0) {
                String procModelId = new StringBuilder().append(
                        this.processInstance.getProcModelId()).toString();
                // 读取流程定义信息
                ProcessModel pm = WorkflowManagerFactory.getModelManager()
                        .getProcess(procModelId);
                Iterator dfs = pm.getDataFields().iterator();
                while (dfs.hasNext()) {
                    WfDataField df = (WfDataField) dfs.next();
                    if ("exceptionCodes".equals(df.getId())) {
                        String procTemp = (String) this.processInstance
                                .getRelevantData(df);
                        if (procTemp == null) {
                            this.processInstance.setRelevantData(df, errorCode);
                        } else {
                            this.processInstance
                                    .setRelevantData(df, new StringBuilder(
                                            procTemp).append(",").append(
                                            errorCode).toString());
                        }
                        break;
                    }
                }
            }
            // The same retry rule as in createActivityInstance applies: only codes listed in
            // DOEXCEPTIONARRAY are retried, and a failing retry rethrows the first exception.
            boolean doError = false;
            String[] doErrorCodes = WfException.DOEXCEPTIONARRAY;
            for (String doErrorCode : doErrorCodes) {
                if (doErrorCode.equals(errorCode)) {
                    doError = true;
                    break;
                }
            }
            if (!doError) {
                throw e;
            }
            try {
                result = createNextSteps(actRunner, targetModel, back,
                        errorCode, backState);
            } catch (WfException e1) {
                throw e;
            }
        }
        logger.debug(new String[] {
                "Runtime.process.activityCompleted.success",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString(),
                "Act_Inst_Id",
                new StringBuilder("$V").append(actRunner.getInstanceId())
                        .toString(),
                "TargetAct_Def_Id",
                new StringBuilder("$V").append(
                        targetModel == null ? null : targetModel.getId())
                        .toString() });
        return result;
    }

    /**
     * 活动终止
     * 
     * @param actRunner
     *            ActivityRunner
     * @return
     * @throws WfTransitionNotAllowedException
     * @throws WfException
     */
    public Set activityTerminated(ActivityRunner actRunner)
            throws WfTransitionNotAllowedException, WfException {
        // Continues the flow after actRunner was terminated by following its outgoing transitions
        // with no target, no return flag and no back state; error recording and retry match
        // activityCompleted.
        logger.debug(new String[] {
                "Runtime.process.activityTerminated.start",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString(),
                "Act_Inst_Id",
                new StringBuilder("$V").append(actRunner.getInstanceId())
                        .toString() });
        Set result = new HashSet();
        try {
            result = createNextSteps(actRunner, null, false, null);
        } catch (WfException e) {
            String errorCode = e.getErrorCode();
            if (errorCode != null && errorCode.length() > 0) {
                String procModelId = new StringBuilder().append(
                        this.processInstance.getProcModelId()).toString();
                // 读取流程定义信息
                ProcessModel pm = WorkflowManagerFactory.getModelManager()
                        .getProcess(procModelId);
                Iterator dfs = pm.getDataFields().iterator();
                while (dfs.hasNext()) {
                    WfDataField df = (WfDataField) dfs.next();
                    if ("exceptionCodes".equals(df.getId())) {
                        String procTemp = (String) this.processInstance
                                .getRelevantData(df);
                        if (procTemp == null) {
                            this.processInstance.setRelevantData(df, errorCode);
                        } else {
                            this.processInstance
                                    .setRelevantData(df, new StringBuilder(
                                            procTemp).append(",").append(
                                            errorCode).toString());
                        }
                        break;
                    }
                }
            }
            boolean doError = false;
            String[] doErrorCodes = WfException.DOEXCEPTIONARRAY;
            for (String doErrorCode : doErrorCodes) {
                if (doErrorCode.equals(errorCode)) {
                    doError = true;
                    break;
                }
            }
            if (!doError) {
                throw e;
            }
            try {
                result = createNextSteps(actRunner, null, false, errorCode, null);
            } catch (WfException e1) {
                throw e;
            }
        }
        logger.debug(new String[] {
                "Runtime.process.activityTerminated.success",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString(),
                "Act_Inst_Id",
                new StringBuilder("$V").append(actRunner.getInstanceId())
                        .toString() });
        return result;
    }

    /**
     * 活动回退
     * 
     * @param curAct
     *            当前活动运行器
     * @param orignActRunner
     *            原驳回活动运行器
     * @param targetModel
     *            目标活动模型
     * @param targetActInstance
     *            目标活动实例
     */
    public void activityBack(ActivityRunner curAct,
            ActivityRunner orignActRunner, WfActivityDefinition targetModel,
            ActivityInstance targetActInstance) {
        // Discards the set of created work items that the five-argument form returns and never
        // redistributes, so the work items go to the same participants as before.
        activityBack(curAct, orignActRunner, targetModel, targetActInstance,
                false);
    }

    /**
     * 活动回退/重分配
     * 
     * @param curAct
     *            当前活动运行器
     * @param orignActRunner
     *            原驳回活动运行器
     * @param targetModel
     *            目标活动模型
     * @param targetActInstance
     *            目标活动实例
     * @param redistribution
     *            重分配
     */
    public Set activityBack(ActivityRunner curAct,
            ActivityRunner orignActRunner, WfActivityDefinition targetModel,
            ActivityInstance targetActInstance, boolean redistribution) {
        // Recreates the activity of targetActInstance as a new return instance coming from curAct:
        // it is marked as a return with back state "1", inherits the target's inst code, and gets
        // work items either for the same participants as before or, when redistribution is set,
        // for freshly matched ones. Route targets are just started and other types throw;
        // afterwards, open activities reachable from the target that end the flow without output
        // are aborted.
        Set result = new HashSet();
        ProcessModel pDef = getProcessModel();
        // create the target activity
        ActivityRunner backActRunner = createActivityRunner(targetModel);
        // fromNodes holds only the current activity's instance id, which links the new instance to
        // the activity that sent the work back.
        List fromnode = new ArrayList();
        fromnode.add(curAct.getInstanceId());
        backActRunner.getActivityInstance().setFromNodes(fromnode);
        backActRunner.getActivityInstance().setIsBack(true);
        backActRunner.getActivityInstance().setBackState("1");
        // 设置同实例标识instCode
        backActRunner.getActivityInstance().setInstCode(
                targetActInstance.getInstCode());
        // useinstcode is switched on when the process instance already has a non-empty inst code
        // or when the model has a data field named INSTCODE; only the first such field is used.
        String procInstCode = backActRunner.getOwnerProcessRunner()
                .getProcessInstance().getInstCode();
        boolean useinstcode = (procInstCode != null && procInstCode.length() != 0);
        WfDataField instcode = null;
        for (Iterator it1 = pDef.getDataFields().iterator(); it1.hasNext();) {
            WfDataField df = (WfDataField) it1.next();
            if ("INSTCODE".equals(df.getName())) {
                instcode = df;
                useinstcode = true;
                break;
            }
        }
        // When an INSTCODE field exists, the target's inst code is written into process data
        // before importDataFromProcess runs, so the imported context already carries it; the
        // activity context receives the same value again right after.
        if (instcode != null) {
            Map pc = new HashMap();
            pc.put(instcode, targetActInstance.getInstCode());
            backActRunner.getOwnerProcessRunner().setProcessContext(pc);
        }
        // 将流程实例标志更新为目标活动的实例标志
        backActRunner.getOwnerProcessRunner().getProcessInstance()
                .setInstCode(targetActInstance.getInstCode());
        // 导入数据
        Map ctx = backActRunner.importDataFromProcess();
        if (instcode != null) {
            Map icode = new HashMap();
            icode.put(instcode, targetActInstance.getInstCode());
            backActRunner.setContext(icode);
        }

        ActivityParticipantSet aps = ActivityModelUtil
                .getActivityParticipantSet(targetModel);
        // a tool or No activity gets its work items again; a route just starts
        boolean withWorkItems = targetActInstance.getActivityType().equals(WfActivityDefinition.ACTIVITY_TYPE_TOOL)
                || targetActInstance.getActivityType().equals(WfActivityDefinition.ACTIVITY_TYPE_NO);
        // Plain return: one new work item per work item of the target instance, reusing that
        // item's participant, master user id and group id.
        if (withWorkItems && !redistribution) {
            Set workitems = targetActInstance.getWorkItems();
            // 按原工作项的参与者重新创建工作项
            Iterator it = workitems.iterator();
            String participantinstcode = null;
            while (it.hasNext()) {
                WorkItem wi = (WorkItem) it.next();
                String resource = wi.getParticipant();
                // Start performer: a Manual start mode takes this work item's participant, so with
                // several work items the last one processed wins; otherwise an actor type ending
                // in "1" copies the target's performer, and anything else copies its start
                // performer.
                if (targetModel.getStartMode().equalsIgnoreCase("Manual")) {
                    backActRunner.getActivityInstance().setStartPerformer(
                            resource);
                } else {
                    if (targetActInstance.getActorType() != null
                            && targetActInstance.getActorType().endsWith("1")) {
                        backActRunner.getActivityInstance().setStartPerformer(
                                targetActInstance.getPerformer());
                    } else {
                        backActRunner.getActivityInstance().setStartPerformer(
                                targetActInstance.getStartPerformer());
                    }
                }
                // The participant's inst code is looked up until one is found; when it differs
                // from the target's, it replaces the inst code on the new activity, on the process
                // instance and in the INSTCODE data, and later work items keep it.
                if (useinstcode && participantinstcode == null) {
                    ResourceManager rm = (ResourceManager) WorkflowManagerFactory
                            .getResourceManager();
                    User user = rm.getResourceProvider().getUser(resource);
                    if (user != null)
                        participantinstcode = user.getInstCode();
                    if (participantinstcode != null
                            && !participantinstcode.equals(targetActInstance
                                    .getInstCode())) {
                        backActRunner.getActivityInstance().setInstCode(
                                participantinstcode);
                        backActRunner.getOwnerProcessRunner()
                                .getProcessInstance().setInstCode(
                                        participantinstcode);
                        if (instcode != null) {
                            Map icode = new HashMap();
                            icode.put(instcode, participantinstcode);
                            backActRunner.setContext(icode);
                        }
                    }
                }
                // Each work item gets the activity's result map as its relevant data before any
                // application instances are created for it.
                WorkItemRunner wr = createBackActWorkItemRunner(resource, wi
                        .getMasterUserId(), wi.getGroupId(), backActRunner
                        .getActivityInstance());
                // 设置工作项的相关流程数据
                wr.setResult(backActRunner.getActivityInstance().getResult());

                // Without a participant set only a tool activity gets application instances, since
                // a No activity has none; with a participant set, application instances are
                // created per group.
                if (null == aps) {
                    // a No activity has no tools
                    if (targetActInstance.getActivityType().equals(WfActivityDefinition.ACTIVITY_TYPE_TOOL))
                        wr.createApplicationInstances();
                } else {
                    wr.createMultiGroupApplicationInstances();
                }
                // 启动workItem
                wr.getWorkItem().setCurState("open.running");
                // 更新工作项状态缓存
                CacheUtil.getInstance().changeWorkItemState(
                        wr.getInstanceId(),
                        "open.not_running.not_started",
                        "open.running",
                        wr.getWorkItem().getReceiveTime() + "",
                        wr.getWorkItem().getLastStateChangeTime() + "",
                        wr.getWorkItem().getCompleteTime() + "");
                // Every loop pass sets the activity to open.running with a fresh start time, so
                // with several work items the stored start time is that of the last pass.
                wr.getWorkItem().setReceiveTime(TimeUtil.getCurrentTimeStamp());
                backActRunner.getActivityInstance().setStartTime(
                        TimeUtil.getCurrentTimeStamp());
                backActRunner.getActivityInstance().setCurState("open.running");
                // 更新活动状态缓存
                CacheUtil.getInstance().changeActivityState(
                        backActRunner.getInstanceId(),
                        backActRunner.getActivityInstance().getPreviousState(),
                        "open.running",
                        backActRunner.getActivityInstance().getStartTime()
                                + "",
                        backActRunner.getActivityInstance()
                                .getLastStateChangeTime()
                                + "",
                        backActRunner.getActivityInstance().getCompleteTime()
                                + "");
                // 参与者类型为系统角色,自动结束
                if ("Computer".equals(targetActInstance.getStartPerformer())) {
                    List appRunnerList = wr.getAllApplications();
                    for (int j = 0, m = appRunnerList.size(); j < m; j++) {
                        ApplicationInstanceRunner ar = (ApplicationInstanceRunner) appRunnerList
                                .get(j);
                        // Applications of type "0" are not invoked and keep appState -1, so they
                        // are switched to open.running; an invoked one is completed only when
                        // invokeApplication returns 4, and the work item itself completes only if
                        // all its applications did.
                        int appState = -1;
                        if (!ar.applicationInstance.getType().equalsIgnoreCase(
                                "0"))
                            appState = ar.invokeApplication();
                        if (appState == 4) {
                            ar.complete();
                        } else {
                            ar.changeState("open.running");
                        }
                    }
                    if (wr.isAllApplicationsCompleted()) {
                        wr.complete();
                    }
                }
                result.add(wr.getWorkItem());
            }
        } else if (withWorkItems && redistribution) {
            // 重分配按指定参与者
            String targetInstCode = targetActInstance.getInstCode();
            // Redistribution: when inst codes are in use but the target has none, the first work
            // item's participant supplies one; the iteration order of the work item set decides
            // which item counts as first.
            if (useinstcode
                    && (targetInstCode == null || targetInstCode.length() == 0)) {
                Set workitems = targetActInstance.getWorkItems();
                // 只取第一个工作项
                Iterator it = workitems.iterator();
                if (it.hasNext()) {
                    WorkItem wi = (WorkItem) it.next();
                    String resource = wi.getParticipant();
                    ResourceManager rm = (ResourceManager) WorkflowManagerFactory
                            .getResourceManager();
                    User user = rm.getResourceProvider().getUser(resource);
                    if (user != null)
                        targetInstCode = user.getInstCode();
                    if (targetInstCode != null) {
                        backActRunner.getActivityInstance().setInstCode(
                                targetInstCode);
                        backActRunner.getOwnerProcessRunner()
                                .getProcessInstance().setInstCode(
                                        targetInstCode);
                        if (instcode != null) {
                            Map icode = new HashMap();
                            icode.put(instcode, targetInstCode);
                            backActRunner.setContext(icode);
                        }
                    }
                }
            }
            // Without a participant set the target's assignment definition is matched by the
            // resource manager, using the new activity, the process context and the inst code;
            // each returned key is a participant id and its value is passed on as upId, with no
            // group.
            if (null == aps) {
                // 参与者模型定义
                AssignmentDefBean adb = ((ActivityModel) targetModel)
                        .getAssignmentDefBean();
                Map resourceList = WorkflowManagerFactory.getResourceManager()
                        .getMatchingParticipantIds(
                                targetActInstance.getProcessInstance(),
                                backActRunner.getActivityInstance(), adb,
                                backActRunner.getProcessContext(),
                                targetInstCode);
                Iterator it = resourceList.keySet().iterator();
                while (it.hasNext()) {
                    String resourceId = (String) it.next();

                    String upId = (String) resourceList.get(resourceId);

                    result
                            .add(createBackActWorkItemRunner(resourceId, upId,
                                    null, backActRunner.getActivityInstance())
                                    .getWorkItem());

                }
            } else {
                // With a participant set the runner is cast to MultiParticipantActivityRunner,
                // which builds grouped work items from the start mode, the imported context and
                // the set.
                result
                        .addAll(((MultiParticipantActivityRunner) backActRunner)
                                .createMutiGroupWorkitem(targetModel
                                        .getStartMode(), ctx, aps));
            }

        } else if (targetActInstance.getActivityType().equals(WfActivityDefinition.ACTIVITY_TYPE_ROUTE)) {
            // Route target: it is just started, and when its runner is a RouteActivityRunner the
            // work items created by its next steps become the result.
            backActRunner.start();
            if (backActRunner instanceof RouteActivityRunner) {
                result = ((RouteActivityRunner) backActRunner)
                        .getNextStepWorkitems();
            }
        } else {
            // Any activity type other than tool, No or route, for example a block or subflow
            // activity, is rejected with WfException.
            throw new WfException("back to BlockActivity and SubFlowActivity "
                    + "is not supported now!!");
        }

        // 废除驳回逻辑
        // 1,获取退回目标活动直接连接的出口分支
        Map outTrans = targetModel.getOutgoingTransitions();
        // 消除两个路由节点之间的一个普通节点的影响
        Set canTranActivities = new HashSet();
        // Clean-up after the return: candidate activities are derived from the target's outgoing
        // transitions in the same way a normal completion derives them.
        canTranActivities = AlgorithmsCoreUtils.analyseOutTransitions(
                processInstance, outTrans);

        // 2,获取没有出口的直达end节点出口的非线程活动,为后续逻辑判断做准备
        List ccActDefIds = new ArrayList();
        Iterator it = canTranActivities.iterator();
        while (it.hasNext()) {
            WfActivityDefinition ccActDef = (WfActivityDefinition) it.next();
            Map ccOutTrans = ccActDef.getOutgoingTransitions();
            // Only candidates with no outgoing transitions and an OutputType extended attribute of
            // None are collected; createNextSteps ends such activities without creating anything
            // after them.
            if (ccOutTrans.size() == 0) {
                List eas = ccActDef.getExtendedAttributes();
                for (int i = 0; i < eas.size(); i++) {
                    WfExtendedAttribute ea = (WfExtendedAttribute) eas.get(i);
                    if ("OutputType".equals(ea.getName())
                            && "None".equalsIgnoreCase(ea.getValue())) {
                        // 如果是满足条件的非线程活动，添加到ccActDefIds中
                        ccActDefIds.add(ccActDef.getId());
                        break;
                    }
                }
            }
        }
        // 3,从现有的活动中找到出口为直达end节点的非线程活动列表,然后将它们都终止掉
        if (!ccActDefIds.isEmpty()) {
            // Each existing runner whose definition id matches a collected candidate and whose
            // state does not start with "closed" is aborted; closed ones are left alone.
            Set activityRunners = this.getAllActivityRunners();
            for (it = activityRunners.iterator(); it.hasNext();) {
                ActivityRunner ar = (ActivityRunner) it.next();
                String arDefId = ar.getActivityInstance().getActDefId();
                for (int i = 0; i < ccActDefIds.size(); i++) {
                    if (arDefId.equals(String.valueOf(ccActDefIds.get(i)))) {
                        // 如果不是结束状态，终止当前节点
                        String state = ar.getCurState();
                        if (!state.startsWith("closed")) {
                            ar.abort();
                        }
                    }
                }// end of ccActDefIds list iterator
            }// end of Activity Runners list iterator
        }// end if exists
        return result;
    }

    /**
     * Creates one work item for actInst and sets it up like a normally created one: a pre-creation
     * event when listeners exist, cache registration, scheduler jobs for limits and participants,
     * a broker notification and, when messaging is enabled, a text message to the participant.
     */
    private WorkItemRunner createBackActWorkItemRunner(String resourceId,
            String upId, String groupId, ActivityInstance actInst) {
        WorkflowEvent workflowEvent;
        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        // The listener key is the model id and definition id joined by a colon, so model 12 with
        // definition A1 gives "12:A1". The pre-creation event carries a mostly empty
        // WfWorkItemImpl holding only the process instance id, the activity instance id and the
        // model id, because the work item does not exist yet.
        String listenerKey = actInst.getProcModelId() + ":"
                + actInst.getActDefId();
        boolean no = web
                .containWorkItemLiseners(
                        listenerKey,
                        0);
        if (no) {
            WfWorkItemImpl wfWorkItem = new WfWorkItemImpl(null, null, actInst
                    .getProcessInstance().getId(), actInst.getId(), null, null,
                    0, null, null, null, null, null, new StringBuilder().append(
                            actInst.getProcModelId()).toString(), null, null, null,
                    null, null, null, null, null, null, null);
            workflowEvent = new WfWorkItemEvent(
                    wfWorkItem,
                    0,
                    actInst.getActivityModel(), actInst.getResult());
            web.fireWorkItem(workflowEvent);
        }
        // The runner is created before the cache and scheduler calls, which work on the runner and
        // its instance id.
        WorkItemRunner wr = WorkflowRunnerManager.getInstance()
                .createWorkitemRunner(resourceId, upId, groupId, actInst);
        // cache op
        wr.notifyCacheCreate();
        // 增加工作项周期和紧急程度控制功能
        WorkflowManagerFactory.getWorkflowScheduler().parseWorkItemLimitJobs(
                wr);
        WorkflowManagerFactory.getWorkflowScheduler().parseParticipantJobs(wr,
                resourceId);
        web.fireWorkItemRunner(wr, 1);
        // 创建文本消息
        if ("true".equalsIgnoreCase(ConfigElement.getInstance().getUseMessager())) {
            Message message = new Message();
            message.setUserId(resourceId);
            message.setWorkItemId(wr.getInstanceId());
            message.setDate(TimeAndStr.TimeToString(TimeUtil
                    .getCurrentTimeStamp()));
            MessageManager.getInstance().createTextMessage(message);
        }
        return wr;
    }

    /**
     * 活动中止
     * 
     * @param actRunner
     *            ActivityRunner
     * @return
     * @throws WfTransitionNotAllowedException
     * @throws WfException
     */
    public Set activityAborted(ActivityRunner actRunner)
            throws WfTransitionNotAllowedException, WfException {
        // Continues the flow after actRunner was aborted exactly as activityTerminated does after
        // a termination; only the log keys differ.
        logger.debug(new String[] {
                "Runtime.process.activityAborted.start",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString(),
                "Act_Inst_Id",
                new StringBuilder("$V").append(actRunner.getInstanceId())
                        .toString() });
        Set result = new HashSet();
        try {
            result = createNextSteps(actRunner, null, false, null);
        } catch (WfException e) {
            String errorCode = e.getErrorCode();
            if (errorCode != null && errorCode.length() > 0) {
                String procModelId = new StringBuilder().append(
                        this.processInstance.getProcModelId()).toString();
                // 读取流程定义信息
                ProcessModel pm = WorkflowManagerFactory.getModelManager()
                        .getProcess(procModelId);
                Iterator dfs = pm.getDataFields().iterator();
                while (dfs.hasNext()) {
                    WfDataField df = (WfDataField) dfs.next();
                    if ("exceptionCodes".equals(df.getId())) {
                        String procTemp = (String) this.processInstance
                                .getRelevantData(df);
                        if (procTemp == null) {
                            this.processInstance.setRelevantData(df, errorCode);
                        } else {
                            this.processInstance
                                    .setRelevantData(df, new StringBuilder(
                                            procTemp).append(",").append(
                                            errorCode).toString());
                        }
                        break;
                    }
                }
            }
            boolean doError = false;
            String[] doErrorCodes = WfException.DOEXCEPTIONARRAY;
            for (String doErrorCode : doErrorCodes) {
                if (doErrorCode.equals(errorCode)) {
                    doError = true;
                    break;
                }
            }
            if (!doError) {
                throw e;
            }
            try {
                result = createNextSteps(actRunner, null, false, errorCode, null);
            } catch (WfException e1) {
                throw e;
            }
        }
        logger.debug(new String[] {
                "Runtime.process.activityAborted.success",
                "Proc_Inst_Id",
                new StringBuilder("$V").append(this.processInstance.getId())
                        .toString(),
                "Act_Inst_Id",
                new StringBuilder("$V").append(actRunner.getInstanceId())
                        .toString() });
        return result;
    }

    /**
     * 获取流程模型定义
     * 
     * @return
     */
    public ProcessModel getProcessModel() {
        // Lazily loads the model by the instance's model id and keeps it in pm; later calls reuse
        // it, and createInstance sets pm directly from the database copy.
        if (pm == null) {
            WorkflowModelManager wmm = WorkflowManagerFactory.getModelManager();
            this.pm = wmm.getProcess(this.processInstance.getProcModelId()
                    .toString());
            return this.pm;
        } else {
            return this.pm;
        }
    }

    /**
     * 获取xpdl中DataFields的数据值
     * 
     * @return
     */
    public Map getProcessContext() throws WfException {
        // Reads the instance's attribute map, while setProcessContext writes through setResult;
        // both go straight to the process instance without copying.
        return this.processInstance.getAttribute();
    }

    /**
     * 设置流程实例的数据域中的值
     * 
     * @param context
     *            Map
     */
    public void setProcessContext(Map context) throws WfException {
        this.processInstance.setResult(context);
    }

    /**
     * 获取XPDL中表单参数模式为Out的数据项的值的集合
     * 
     * @return
     * @throws WfException
     */
    public Map getResult() throws WfException {
        // A runner without an instance returns a new empty map instead of throwing.
        if (this.processInstance != null) {
            return this.processInstance.getResult();
        } else {
            return new HashMap();
        }
    }

    /**
     * ProcessRunner作为LifeCycle中target接口的方法实现，控制流程实例状态的转换
     * 
     * @param newState
     *            目标状态
     */
    public Set changeState(String newState) {
        // Two checks guard each move: transitionValidate must accept the pair, and operates must
        // name an operation for it. For example open.running to open.not_running.suspended gives
        // "suspend" and calls suspend. closed.completed to open.running passes the first check,
        // but the closed rows of operates are empty, so that move ends in
        // WfTransitionNotAllowedException.
        if (transitionValidate(newState)) {
            String operation = getStateTransOperation(getCurState(), newState);
            if (operation == null) {
                throw new WfTransitionNotAllowedException(
                        "can not transition " + ",source state: " + getCurState()
                                + " target state: " + newState);
            }
            if (operation.equals("suspend")) {
                suspend();
            } else if (operation.equals("resume")) {
                resume();
            } else if (operation.equals("abort")) {
                abort();
            } else if (operation.equals("terminate")) {
                terminate();
            } else if (operation.equals("start")) {
                // start receives null so the model's declared start activity is used.
                start(null);
            } else if (operation.equals("complete")) {
                complete();
            } else if (operation.equals("locked")) {
                locked();
            } else if (operation.equals("unlocked")) {
                unlocked();
            }
            // The returned set is always empty, whichever operation ran.
            return new HashSet();
        } else {
            String message = logger.generateLocaleString(new String[] {
                    "changeState",
                    "WfTransitionNotAllowedException",
                    "Proc_Inst_Id",
                    new StringBuilder("$V").append(
                            this.processInstance.getId()).toString(),
                    "CurState",
                    new StringBuilder("$V").append(getCurState()).toString(),
                    "TargetState",
                    new StringBuilder("$V").append(newState).toString() });
            logger.error(message);
            throw new WfTransitionNotAllowedException(message);
        }
    }

    /**
     * 获取当前状态
     * 
     * @return
     */
    public String getCurState() {
        return this.processInstance.getCurState();
    }

    /**
     * 取得转换操作
     * 
     * @param sourceState
     *            string
     * @param targerState
     *            string
     * @return
     */
    public String getStateTransOperation(String sourceState, String targerState) {
        // Both names must be keys of states: an unknown name yields a null Integer and unboxing it
        // throws NullPointerException. A known pair without an operates entry returns null.
        int s = ((Integer) states.get(sourceState)).intValue();
        int t = ((Integer) states.get(targerState)).intValue();
        return operates[s][t];
    }

    /**
     * 结束流程实例
     * 
     * @param finishMode
     *            流程结束状态
     * @throws WfException
     */
    protected void finish(String finishMode) throws WfException {
        // Refuses an instance whose state already starts with "closed", then sets the final state
        // and time, archives everything through destoryProcess and removes the process scheduler
        // jobs; because the state is set first, the archived rows carry the final state.
        if (this.processInstance.getCurState().startsWith("closed")) {
            String message = logger.generateLocaleString(new String[] {
                    "changeState",
                    "WfTransitionNotAllowedException",
                    "Proc_Inst_Id",
                    new StringBuilder("$V").append(
                            this.processInstance.getId()).toString(),
                    "CurState",
                    new StringBuilder("$V").append(getCurState()).toString(),
                    "TargetState",
                    new StringBuilder("$V").append(finishMode).toString(),
                    "Error.ProcHasClosed" });
            logger.error(message);
            throw new WfTransitionNotAllowedException(message);
        }
        this.processInstance.setPreviousState(this.processInstance.getCurState());
        this.processInstance.setCurState(finishMode);
        this.processInstance.setLastStateChangeTime(TimeUtil
                .getCurrentTimeStamp());
        // 归档流程实例
        destoryProcess(this.processInstance);
		//移除流程周期和紧急程度控制任务
		WorkflowManagerFactory.getWorkflowScheduler().removeProcessExecutionJob(getProcessInstance().getId());
    }

    /**
     * 将主流程和子流程实例，活动实例，工作项实例移到归档表，更新缓存，删除在线实例
     * 
     * @param destoryProcInst
     *            主流程实例
     * @throws WfException
     */
    protected void destoryProcess(ProcessInstance destoryProcInst)
            throws WfException {
        // Flushing the current session first sends pending changes to the database, so the move
        // statements copy rows that include this call's state changes.
        WfTxManager.getInstance().currentSession().flush();
        String procInstId = destoryProcInst.getId();
        // Rows are copied to archive storage from the process down to application instances and
        // only then deleted in reverse order, from application instances up to the process; the
        // cache entry is moved to the archive cache last.
        WorkflowEntityManager wem = WorkflowManagerFactory.getWfEntityManager();
        // 移动流程实例
        wem.moveProcess(procInstId, destoryProcInst.getCurState());
        // 移动流程相关数据
        wem.moveProcessContext(procInstId);
        // 移动活动实例
        wem.moveActivities(procInstId, destoryProcInst.getCurState());
        // 递归移动子流程实例
        Set activtySet = destoryProcInst.getActivityInstances();
        // Synchronous subflows started by this instance are archived recursively before this
        // instance's activity data and work items are moved; activities of type "0" have their
        // model cast to WfSubflowActivityDefinition to read the execution mode.
        Iterator it = activtySet.iterator();
        while (it.hasNext()) {
            ActivityInstance ai = (ActivityInstance) it.next();
            if ("0".equals(ai.getActivityType())) {
                WfActivityDefinition sfaDef = ai.getActivityModel();
                String model = ((WfSubflowActivityDefinition) sfaDef)
                        .getExecutionMode();
                if (model.equalsIgnoreCase("Synchronous")) {
                    List procInsts = ai.getSubFlowInstanceList();
                    for (int i = 0; i < procInsts.size(); i++) {
                        ProcessInstance pi = (ProcessInstance) procInsts.get(i);
                        destoryProcess(pi);
                    }
                }
            }
        }

        // 移动活动实例相关数据
        wem.moveActivityContext(procInstId);
        // 移动工作项实例
        wem.moveWorkItems(procInstId, destoryProcInst.getCurState());
        // 移动工作项实例相关数据
        wem.moveWorkItemContext(procInstId);
        // 移动应用实例
        wem.moveAppInstances(procInstId);

        // 删除应用实例
        wem.deleteAppInstances(procInstId);
        // 删除工作项实例相关数据
        wem.deleteWorkItemContext(procInstId);
        // 删除工作项实例
        wem.deleteWorkItems(procInstId);
        // 删除活动实例相关数据
        wem.deleteActivityContext(procInstId);
        // 删除活动实例
        wem.deleteActivity(procInstId);
        // 删除流程实例相关数据
        wem.deleteProcessContext(procInstId);
        // 删除流程实例
        wem.deleteProcess(procInstId);
        // 将缓存中流程实例相关数据删除,转入归档缓存中
        CacheUtil.getInstance().backupProcess(procInstId);
    }

    /**
     * 实现Algorithms接口，接受一个curStep过程活动实例，这个活动结束后，在activityRunners集合中，创建一个合适的目标
     * 如果转换路径是有多条，并且没有满足条件的目标实例，则抛出异常
     * 如果targetModel是由join或转换定义的话... 返回新创建的WorkItems
     */
    @SuppressWarnings("unchecked")
    private Set createNextActivity(ActivityRunner curStep,
            WfActivityDefinition targetModel, boolean back, boolean start,
            String backState) throws WfException {
        // Unlike createNextSteps, no transitions are evaluated: targetModel alone is the
        // candidate, and the start flag from the caller is passed to AlgorithmsCoreUtils.create in
        // place of true.
        Set result = new HashSet();
        // These two calls only make sure the model and the current definition are loaded; their
        // results are not kept.
        getProcessModel();
        curStep.getDefinition();

        Set canTranActivities = new HashSet();
        canTranActivities.add(targetModel);

        Set activityRunners = getAllActivityRunners();

        // Open activity definitions among the existing runners are matched against the candidates,
        // and join activities not started yet are analysed, before create builds the next
        // instances.
        Set openActivityDefSet = AlgorithmsCoreUtils.getOpenActivityDefSet(
                activityRunners, canTranActivities);
        // 找出未开始的join节点
        AlgorithmsCoreUtils.analyseNotStartedAndJoin(this, activityRunners,
                openActivityDefSet);

        result = AlgorithmsCoreUtils.create(curStep, this, activityRunners,
                canTranActivities, openActivityDefSet, back, start, backState);

        return result;
    }

    /**
     * 实现Algorithms接口，接受一个curStep过程活动实例，这个活动结束后，在activityRunners集合中，创建一个合适的目标
     * 如果转换路径是有多条，并且没有满足条件的目标实例，则抛出异常 如果targetModel是由join或转换定义的话...返回新创建的WorkItems
     * 
     * @param curStep
     *            当前活动运行器
     * @param targetModel
     *            目标活动模型
     * @return
     */
    private Set createNextSteps(ActivityRunner curStep,
            WfActivityDefinition targetModel, boolean back, String backState)
            throws WfException {
        // Decides what follows curStep. An end activity with no explicit target completes the
        // whole process. Otherwise an explicit target is the only candidate, or else the outgoing
        // transitions are evaluated against the instance; an activity with no transitions returns
        // an empty set when its OutputType is None and throws otherwise. An empty candidate set
        // throws a WfException coded "ERROR:42", which callers retry only if that code is listed
        // as retryable.
        Set result = new HashSet();
        ProcessModel pDef = getProcessModel();
        WfActivityDefinition actDef = curStep.getDefinition();
        if (pDef.isEndOfProcess(actDef.getId()) && (targetModel == null)) {
            // 当没有后继活动时，流程结束
            curStep.activityInstance.setRecordState(curStep.activityInstance
                    .getPreviousState());
            complete();
        } else {
            Set canTranActivities = new HashSet();
            if (targetModel == null) {
                Map outTrans = actDef.getOutgoingTransitions();
                if (outTrans.size() == 0) {// 可能是非线程活动
                    List eas = actDef.getExtendedAttributes();
                    for (int i = 0; i < eas.size(); i++) {
                        WfExtendedAttribute ea = (WfExtendedAttribute) eas
                                .get(i);
                        if ("OutputType".equals(ea.getName())
                                && "None".equalsIgnoreCase(ea.getValue())) {
                            // 如果是满足条件的非线程活动，当前活动结束后直接返回
                            return result;
                        }
                    }
                }
                if (outTrans.size() == 0) {
                    String message = logger
                            .generateLocaleString(new String[] {
                                    "Runtime.process.createNextSteps",
                                    "WfException",
                                    "Proc_Inst_Id",
                                    new StringBuilder("$V").append(
                                            this.processInstance.getId())
                                            .toString(),
                                    "Act_Inst_Id",
                                    new StringBuilder("$V").append(
                                            curStep.getInstanceId()).toString(),
                                    "Error.NoPaths" });
                    logger.error(message);
                    throw new WfException(message);
                }
                canTranActivities = AlgorithmsCoreUtils
                        .analyseOutTransitions(processInstance, outTrans);
            } else {
                canTranActivities.add(targetModel);
            }
            if (canTranActivities.size() == 0) {
                String message = logger
                        .generateLocaleString(new String[] {
                                "Runtime.process.createNextSteps",
                                "WfException",
                                "Proc_Inst_Id",
                                new StringBuilder("$V").append(
                                        this.processInstance.getId()).toString(),
                                "Act_Inst_Id",
                                new StringBuilder("$V").append(
                                        curStep.getInstanceId()).toString(),
                                "Error.NoPaths" });
                logger.error(message);
                WfException e = new WfException(message);
                e.setErrorCode("ERROR:42");
                throw e;
            }

            // Runners are built from the instance's activity instances at this point, so the join
            // analysis sees every activity created so far.
            Set activityRunners = getAllActivityRunners();

            Set openActivityDefSet = AlgorithmsCoreUtils.getOpenActivityDefSet(
                    activityRunners, canTranActivities);
            // 找出未开始的join节点
            AlgorithmsCoreUtils.analyseNotStartedAndJoin(this, activityRunners,
                    openActivityDefSet);

            result = AlgorithmsCoreUtils.create(curStep, this,
                    activityRunners, canTranActivities, openActivityDefSet,
                    back, true, backState);
        }
        return result;
    }

    /**
     * 实现Algorithms接口，接受一个curStep过程活动实例，这个活动结束后，在activityRunners集合中，创建一个合适的目标
     * 如果转换路径是有多条，并且没有满足条件的目标实例，则抛出异常 如果targetModel是由join或转换定义的话...返回新创建的WorkItems
     * 
     * @param curStep
     *            当前活动运行器
     * @param targetModel
     *            目标活动模型
     * @return
     */
    private Set createNextSteps(ActivityRunner curStep,
            WfActivityDefinition targetModel, boolean back, String errorCode,
            String backState) {
        // Makes the same decisions as the four-argument form, but transitions are filtered by
        // AlgorithmsCoreUtils.analyseOutTransitionsWithExceptionBranch for errorCode, and before
        // anything new is created the activity instances started from curStep are deleted with
        // their work items and data.
        Set result = new HashSet();
        ProcessModel pDef = getProcessModel();
        WfActivityDefinition actDef = curStep.getDefinition();
        if (pDef.isEndOfProcess(actDef.getId()) && (targetModel == null)) {
            // 当没有后继活动时，流程结束
            curStep.activityInstance.setRecordState(curStep.activityInstance
                    .getPreviousState());
            complete();

        } else {
            Set canTranActivities = new HashSet();
            if (targetModel == null) {
                Map outTrans = actDef.getOutgoingTransitions();
                if (outTrans.size() == 0) {// 可能是非线程活动
                    List eas = actDef.getExtendedAttributes();
                    for (int i = 0; i < eas.size(); i++) {
                        WfExtendedAttribute ea = (WfExtendedAttribute) eas
                                .get(i);
                        if ("OutputType".equals(ea.getName())
                                && "None".equalsIgnoreCase(ea.getValue())) {
                            // 如果是满足条件的非线程活动，当前活动结束后直接返回
                            return result;
                        }
                    }
                }
                if ((outTrans.size() == 0)) {
                    String message = logger
                            .generateLocaleString(new String[] {
                                    "Runtime.process.createNextSteps",
                                    "WfException",
                                    "ErrorCode",
                                    new StringBuilder("$V").append(errorCode)
                                            .toString(),
                                    "Proc_Inst_Id",
                                    new StringBuilder("$V").append(
                                            this.processInstance.getId())
                                            .toString(),
                                    "Act_Inst_Id",
                                    new StringBuilder("$V").append(
                                            curStep.getInstanceId()).toString(),
                                    "Error.NoPaths" });
                    logger.error(message);
                    throw new WfException(message);
                }
                // Only transitions that fit the exception branch for this error code become
                // candidates; no match leads to the "ERROR:42" exception below.
                canTranActivities = AlgorithmsCoreUtils
                        .analyseOutTransitionsWithExceptionBranch(
                                processInstance, outTrans, errorCode);
            } else {
                canTranActivities.add(targetModel);
            }
            if (canTranActivities.size() == 0) {
                String message = logger
                        .generateLocaleString(new String[] {
                                "Runtime.process.createNextSteps",
                                "WfException",
                                "ErrorCode",
                                new StringBuilder("$V").append(errorCode)
                                        .toString(),
                                "Proc_Inst_Id",
                                new StringBuilder("$V").append(
                                        this.processInstance.getId()).toString(),
                                "Act_Inst_Id",
                                new StringBuilder("$V").append(
                                        curStep.getInstanceId()).toString(),
                                "Error.NoPaths" });
                logger.error(message);
                WfException e = new WfException(message);
                e.setErrorCode("ERROR:42");
                throw e;
            }

            // 当活动出现异常时，后面对应的相关活动与转换信息会被强行删除
            deleteAfterCurActInst(curStep.getActivityInstance());

            Set activityRunners = getAllActivityRunners();
            // 存放目标活动定义
            Set openActivityDefSet = AlgorithmsCoreUtils.getOpenActivityDefSet(
                    activityRunners, canTranActivities);
            // 找出未开始的join节点
            AlgorithmsCoreUtils.analyseNotStartedAndJoin(this, activityRunners,
                    openActivityDefSet);

            // 创建后续活动实例
            result = AlgorithmsCoreUtils.create(curStep, this,
                    activityRunners, canTranActivities, openActivityDefSet,
                    back, true, backState);

        }
        return result;
    }

    /**
     * 当活动出现异常时，删除当前活动之后创建的活动实例及其工作项、应用实例与相关数据
     * 
     * @param actInst
     *            ActivityInstance
     */
    @SuppressWarnings("unchecked")
    void deleteAfterCurActInst(ActivityInstance actInst) {
        // Deletes, depth first, each activity instance in the same process whose FromActivity is
        // actInst, then those started from them, and so on; actInst itself is kept. For each one,
        // its descendants go first, then application instances, work item data and work items,
        // then activity data and the activity itself, so children are removed before the rows they
        // belong to.
        String curActInstId = actInst.getId();
        String procInstId = actInst.getProcessInstance().getId();
        WfFilter filter1 = new WfFilter("Activity.ProcessId", "=", procInstId);
        WfFilter filter2 = new WfFilter("Activity.FromActivity", "=",
                curActInstId);
        WfFilter filter = new WfFilter(filter1, "and", filter2);

        WorkflowEntityManager entityManager = WorkflowManagerFactory
                .getWfEntityManager();
        List list = entityManager.listActivityInstances(filter);
        for (int i = 0, n = list.size(); i < n; i++) {
            ActivityInstance ai = (ActivityInstance) list.get(i);
            deleteAfterCurActInst(ai);

            Iterator wis = ai.getWorkItems().iterator();
            while (wis.hasNext()) {
                WorkItem wi = (WorkItem) wis.next();
                Iterator apps = wi.getApplicationInstances().iterator();
                while (apps.hasNext()) {
                    ApplicationInstance app = (ApplicationInstance) apps.next();
                    entityManager.removeApplicationInstace(app);
                }

                Iterator wirds = wi.getWorkItemRelevantDataEntities()
                        .iterator();
                while (wirds.hasNext()) {
                    WorkItemRelevantDataEntity wrd = (WorkItemRelevantDataEntity) wirds
                            .next();
                    entityManager.removeWorkItemRelevantDataEntity(wrd);
                }
                entityManager.removeWorkItem(wi);

            }
            Iterator ards = ai.getActivityRelevantDataEntities().iterator();
            while (ards.hasNext()) {
                ActivityRelevantDataEntity ard = (ActivityRelevantDataEntity) ards
                        .next();
                entityManager.removeActivityRelevantDataEntity(ard);
            }
            entityManager.removeActivityInstace(ai);
        }
    }

    /**
     * 根据活动定义创建ActivityRunner
     * 
     * @param nextActivityDef
     *            WfActivityDefinition
     * @return 创建的ActivityRunner
     * @throws WfException
     */

    public ActivityRunner createActivityRunner(WfActivityDefinition nextActivityDef)
            throws WfException {
        // The runner manager chooses the concrete runner type for the definition and binds it to
        // this instance.
        ActivityRunner ar = WorkflowManagerFactory
                .getRunnerManager().createActivityRunner(nextActivityDef,
                        this.processInstance);
        return ar;
    }

    /**
     * 返回所有ProcessInstance的相关ActivityInstance的ActivityRunner
     * 
     * @return
     */

    public Set getAllActivityRunners() {
        // A runner is fetched for each activity instance, closed ones included; callers that need
        // only open ones filter with getAllCurrentActivityRunners or by state.
        Set activityList = this.processInstance.getActivityInstances();
        Set runnerList = new HashSet();
        for (Iterator it = activityList.iterator(); it.hasNext();) {
            ActivityInstance activityInstance = (ActivityInstance) it.next();
            WorkflowRunnerManager wrm = WorkflowManagerFactory
                    .getRunnerManager();
            ActivityRunner activityRunner = wrm
                    .getActivityRunner(activityInstance);
            runnerList.add(activityRunner);
        }
        return runnerList;
    }

    /**
     * 从给定的活动运行器集合中取得当前未结束的活动运行器
     * 
     * @param set
     * @return
     */

    public Set getAllCurrentActivityRunners(Set set) {
        // Keeps only runners in open.running, open.not_running.not_started or
        // open.not_running.suspended; open.locked and closed runners are dropped.
        Set runnerList = new HashSet();
        for (Iterator it = set.iterator(); it.hasNext();) {
            ActivityRunner activityRunner = (ActivityRunner) it.next();
            String state = activityRunner.getCurState();
            if (!((state.equals("open.running") || (state
                    .equals("open.not_running.not_started")) || (state
                    .equals("open.not_running.suspended"))))) {
                continue;
            }
            runnerList.add(activityRunner);
        }

        return runnerList;
    }

    /**
     * 重载 equals()
     * 
     * @param o
     *            参数类型为object 判断是否相等
     * @return
     */
    @Override
    public boolean equals(Object o) {
        // Two runners are equal when both hold instances and those instances are equal; a runner
        // without an instance equals only itself, which matches the identity fallback in hashCode.
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (this.processInstance == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        ProcessRunner e = (ProcessRunner) o;
        if (e.processInstance == null) {
            return false;
        }
        return this.processInstance.equals(e.processInstance);
    }

    /**
     * 重载hashCode()
     * 
     * @return
     */
    @Override
    public int hashCode() {
        return (this.processInstance == null ? super.hashCode()
                : this.processInstance.hashCode());
    }

    /**
     * 重载toString()
     * 
     * @return
     */
    @Override
    public String toString() {
        // Delegates to the instance, so a runner without one throws NullPointerException here.
        return this.processInstance.toString();
    }

    /**
     * 判断状态变迁是否合法
     * 
     * @param newState
     *            目标状态
     * @return
     */
    public boolean transitionValidate(String newState) {
        // Allowed pairs: not_started to running, terminated, aborted, suspended or locked; running
        // to completed, terminated, aborted, suspended or locked; suspended to not_started,
        // running, terminated or aborted; locked to not_started or running; and each closed state
        // to running. Any other pair, a state to itself included, gives false.
        String curState = getCurState();
        boolean flag = false;
        if (curState.equals("open.not_running.not_started")
                && newState.equals("open.running")) {
            flag = true;
        }
        if (curState.equals("open.not_running.not_started")
                && newState.equals("closed.terminated")) {
            flag = true;
        }
        if (curState.equals("open.not_running.not_started")
                && newState.equals("closed.aborted")) {
            flag = true;
        }
        if (curState.equals("open.not_running.not_started")
                && newState.equals("open.not_running.suspended")) {
            flag = true;
        }
        if (curState.equals("open.not_running.not_started")
                && newState.equals("open.locked")) {
            flag = true;
        }
        if (curState.equals("open.running") && newState.equals("closed.completed")) {
            flag = true;
        }
        if (curState.equals("open.running")
                && newState.equals("closed.terminated")) {
            flag = true;
        }
        if (curState.equals("open.running") && newState.equals("closed.aborted")) {
            flag = true;
        }
        if (curState.equals("open.running")
                && newState.equals("open.not_running.suspended")) {
            flag = true;
        }
        if (curState.equals("open.running") && newState.equals("open.locked")) {
            flag = true;
        }
        if (curState.equals("open.not_running.suspended")
                && newState.equals("open.not_running.not_started")) {
            flag = true;
        }
        if (curState.equals("open.not_running.suspended")
                && newState.equals("open.running")) {
            flag = true;
        }
        if (curState.equals("open.not_running.suspended")
                && newState.equals("closed.terminated")) {
            flag = true;
        }
        if (curState.equals("open.not_running.suspended")
                && newState.equals("closed.aborted")) {
            flag = true;
        }

        if (curState.equals("open.locked")
                && newState.equals("open.not_running.not_started")) {
            flag = true;
        }
        if (curState.equals("open.locked") && newState.equals("open.running")) {
            flag = true;
        }

        // These three pairs pass validation, but operates has no entry for them, so changeState
        // still throws for them.
        if (curState.equals("closed.aborted") && newState.equals("open.running")) {
            flag = true;
        }
        if (curState.equals("closed.completed")
                && newState.equals("open.running")) {
            flag = true;
        }
        if (curState.equals("closed.terminated")
                && newState.equals("open.running")) {
            flag = true;
        }
        return flag;
    }

    /**
     * 根据流程模型创建流程实例
     * 
     * @param procDefId
     *            流程模型ID
     * @param version
     *            版本号
     * @param processName
     *            流程实例名称
     * @param creator
     *            创建者
     * @param parentActivityInstance
     *            父活动实例
     */
    public void createInstance(String procDefId, int version,
            String processName, String creator,
            ActivityInstance parentActivityInstance) {
        // Creates and persists a new instance in open.not_running.not_started from the model read
        // from the database by procDefId, refusing a model that holds a lock or is not enabled.
        // With a parent activity it creates a subflow instance, copies the parent's inst code and
        // lets ProcessRunnerFieldsUtil fill the subflow fields. The instance is saved and cached
        // before the second broker notification.
        WorkflowModelManager wmm = WorkflowManagerFactory.getModelManager();

        this.pm = wmm.getProcessDefinitionFormDB(procDefId);
        Long modelId = this.pm.getId();
        // The lock key is "-" followed by the model id, so model 42 is checked under "-42"; any
        // lock found aborts creation before events fire or records exist.
        Lock lock = WorkflowManagerFactory.getLockManager().getLock(
                "-" + modelId.toString());
        if (null != lock) {
            throw new WfException("processModel already be locked");
        }

        // 事件处理器
        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        // This first broker notification fires before the enabled check, so listeners receive it
        // even when creation then fails.
        web.fireProcessRunner(this, 0);
        if (this.pm.isEnabled()) {
            WorkflowEntityManager wem = WorkflowManagerFactory
                    .getWfEntityManager();
            // create a new processInstance
            if (parentActivityInstance == null) {
                this.processInstance = wem.createProcessInstance();
            } else {
                this.processInstance = wem
                        .createProcessInstance(parentActivityInstance);
                // 设置同实例标识
                this.processInstance.setInstCode(parentActivityInstance
                        .getInstCode());
            }
            Timestamp nowTime = TimeUtil.getCurrentTimeStamp();
            this.processInstance.setProcModelId(modelId);
            this.processInstance.setProcDefId(procDefId);
            this.processInstance.setDescription(this.pm.getDescription());
            this.processInstance.setPriority(this.pm.getPriority());
            this.processInstance.setCreateTime(nowTime);
            this.processInstance.setCurState("open.not_running.not_started");
            this.processInstance.setCreator(creator);
            // A null or blank name falls back to the model name; the trim only serves the test, so
            // a name such as " Order 7 " is stored with its spaces.
            this.processInstance.setName(processName == null
                    || processName.trim().length() == 0 ? this.pm.getName()
                    : processName);
            this.processInstance.setLastStateChangeTime(nowTime);
            this.processInstance.setVersion(new Integer(version));
            // 处理子流程需要补充各字段数值
            if (parentActivityInstance != null) {
                ProcessRunnerFieldsUtil.dealSubProcessFields(
                        this.processInstance, parentActivityInstance);
            }
            // The instance is saved before the cache entry is made, so the cache is only created
            // for an instance that was persisted without an exception.
            wem.saveProcessInstance(this.processInstance);
            // cache op
            CacheUtil.getInstance().createProcessInstance(this.processInstance);
            web.fireProcessRunner(this, 1);
        } else {
            String message = logger
                    .generateLocaleString(new String[] {
                            "Runtime.process.createInstance",
                            "WfInvalidProcessDefinitionException",
                            "Proc_Def_Id",
                            new StringBuilder("$V").append(procDefId)
                                    .toString() });
            logger.error(message);
            throw new WfInvalidProcessDefinitionException(message);
        }
    }

    public ProcessInstance getProcessInstance() {
        return this.processInstance;
    }

    /**
     * <p>
     * 判断到底是否可以转换,主要用来处理或判断转换情况复杂不能仅用asingleTo来判断
     * </p>
     * 
     * @param openActivityDef
     * @param andJoinDef
     * @return boolean
     */
    public boolean canTran(WfActivityDefinition openActivityDef,
            WfActivityDefinition andJoinDef) {
        // Reads the pm field directly, so the model must already have been loaded by
        // getProcessModel or createInstance; otherwise this throws NullPointerException.
        return pm.canTran(openActivityDef, andJoinDef);
    }

    /**
     * 延时启动流程
     * 
     * @param procInstId
     *            待启动的流程实例ID
     * @param time
     *            启动时间(有可能是绝对时间或相对时间)
     * @param isAbsoluteTime
     *            是否是绝对时启动时间
     * @param initContxtClassName
     *            初始化上下文回调类名
     */
    public void setProcessStartTime(String procInstId, String time,
            boolean isAbsoluteTime, String initContxtClassName) {
        // Delegates to the scheduler; procInstId is passed as given and need not be this runner's
        // instance.
        WorkflowManagerFactory.getWorkflowScheduler()
                .registeProcessInstanceStartUpJobs(procInstId, time,
                        isAbsoluteTime, initContxtClassName);
    }
}
