/*
 * Runs a block activity, which holds its own child activities. start marks the block's instance
 * running, creates runners for the block definition's first activities with this block as their
 * parent, and collects their work items into nextStepWorkitems, which getNextStepWorkitems hands
 * out. getSubActivities rebuilds runners for the child instances on each call, and abort and
 * terminate walk them before closing the block itself. When a child completes, aborts or
 * terminates, createNextSteps either completes the block or picks the next activities and passes
 * them, with this runner as context, to AlgorithmsCoreUtils.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.difinition.WfBlockActivityDefinition;
import com.pelletia.workflow.api.exception.WfCannotWithdrawException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.TimeUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * BlockActivityRunner操作实现类
 * <p>Title: BlockActivityRunner.java</p>
 */
public class BlockActivityRunner extends ActivityRunner implements AlgorithmsRunner {

    /** The trace mark for this module */
    private static Logger logger = Logger.getLogger(BlockActivityRunner.class.getName());

    /** temp field for next step */
    private Set nextStepWorkitems = new HashSet();

    public BlockActivityRunner() {
    }

    /**
     * The id is passed to the parent, which binds the activity instance.
     */
    public BlockActivityRunner(String actInstId) {
        super(actInstId);
    }

    public BlockActivityRunner(ActivityInstance actInstId) {
        super(actInstId);
    }

    @Override
    public void start() throws WfException {

        logger.debug(new String[] { "Runtime.activity.start.start", "Act_Inst_Id",
            "$V" + this.getInstanceId() });

        // The current state is copied into the previous state before it is overwritten, so the
        // earlier value can still be read, as the abort and terminate paths do for child
        // instances.
        this.getActivityInstance()
            .setPreviousState(this.getCurState());
        this.getActivityInstance()
            .setCurState("open.running");
        this.getActivityInstance()
            .setStartTime(TimeUtil.getCurrentTimeStamp());
        this.getActivityInstance()
            .setActorType("7");
        // The cast requires this runner's definition to be a WfBlockActivityDefinition; any other
        // definition type fails here with a ClassCastException.
        WfBlockActivityDefinition blkActy = (WfBlockActivityDefinition) this.getDefinition();
        Set blkActySet = blkActy.getFirstActivities();
        Iterator it = blkActySet.iterator();
        while (it.hasNext()) {
            WfActivityDefinition activityModel = (WfActivityDefinition) it.next();
            WorkflowRunnerManager workflowRunnerMgr = WorkflowManagerFactory.getRunnerManager();

            // Passing this as the last argument makes the block the parent of the new runner, the
            // same way createActivityRunner does.
            ActivityRunner newRunner = workflowRunnerMgr.createActivityRunner(
                activityModel, activityInstance.getProcessInstance(), this);
            // initialize runs before the new runner's work item runners are read.
            newRunner.initialize();
            Set allWorkItemRunners = newRunner.getAllWorkItemRunners();

            Iterator ite = allWorkItemRunners.iterator();

            while (ite.hasNext()) {
                WorkItemRunner workItemRunner = (WorkItemRunner) ite.next();
                // Work items go into a HashSet, so one item reached from two first activities is
                // stored once.
                nextStepWorkitems.add(workItemRunner.getWorkItem());
            }
        }
        logger.debug(new String[] { "Runtime.activity.start.success", "Act_Inst_Id",
            "$V" + this.getInstanceId() });
    }

    @Override
    protected void abortActivity() throws WfTransitionNotAllowedException, WfException {
        logger.debug(new String[] { "Runtime.activity.abortActivity.start", "Act_Inst_Id",
            "$V" + this.getInstanceId() });
        Iterator subAcListIt = this.getSubActivities()
            .iterator();
        while (subAcListIt.hasNext()) {
            ActivityRunner subAct = (ActivityRunner) subAcListIt.next();
            // Only children whose state starts with "open" are aborted; children already closed
            // are left as they are.
            if (((subAct.activityInstance
                .getCurState()).startsWith("open"))) {
                subAct.abortActivity();
                // After a child is aborted, its record state is set back to its previous state.
                subAct.activityInstance
                    .setRecordState(
                        subAct.activityInstance
                            .getPreviousState());
            }
        }
        // The block closes as "closed.aborted" only after every open child has been handled.
        this.finish("closed.aborted");
        logger.debug(new String[] { "Runtime.activity.abortActivity.success", "Act_Inst_Id",
            "$V" + this.getInstanceId() });

    }

    @Override
    protected void terminateActivity() throws WfTransitionNotAllowedException, WfException {

        logger.debug(new String[] { "Runtime.activity.terminateActivity.start", "Act_Inst_Id",
            "$V" + this.getInstanceId() });
        Iterator subAcListIt = this.getSubActivities()
            .iterator();
        while (subAcListIt.hasNext()) {
            ActivityRunner subAct = (ActivityRunner) subAcListIt.next();
            // This test differs from abortActivity: any state not starting with "closed" is
            // terminated, not just states starting with "open".
            if (!((subAct.activityInstance
                .getCurState()).startsWith("closed"))) {
                subAct.terminateActivity();
                subAct.activityInstance
                    .setRecordState(
                        subAct.activityInstance
                            .getPreviousState());
            }
        }
        // The block's own finish comes last, after the loop has terminated every child that was
        // not closed.
        this.finish("closed.terminated");
        logger.debug(new String[] { "Runtime.activity.terminateActivity.success", "Act_Inst_Id",
            "$V" + this.getInstanceId() });
    }

    @Override
    public Set back(String backDefId) {

        return new HashSet();

    }

    @Override
    public String getActivityType() {

        return "4";
    }

    /**
     * Wraps each child activity instance in the runner that the runner manager returns for it, and
     * returns a new set on every call, so callers share no state through it.
     */
    public Set getSubActivities() {

        Set subActRunnerList = new HashSet();
        Set subActivities = activityInstance.getActivities();

        for (Iterator it = subActivities.iterator(); it.hasNext();) {
            ActivityInstance actInst = (ActivityInstance) it.next();
            ActivityRunner actRunner = WorkflowManagerFactory.getRunnerManager()
                .getActivityRunner(actInst);
            subActRunnerList.add(actRunner);
        }

        return subActRunnerList;
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    protected void completeActivity() throws WfTransitionNotAllowedException, WfException {

    }

    @Override
    protected java.lang.String getPerformer() {
        return null;
    }

    @Override
    public Map getParameterValues(List paras) {
        return new HashMap();
    }

    public Set activityCompleted(ActivityRunner runner, WfActivityDefinition targetModel,
            boolean b, String backState) throws WfException {

        // The target and back flags are passed through unchanged, so the block-end check in
        // createNextSteps applies.
        return createNextSteps(runner, targetModel, b, backState);
    }

    public Set createActivityInstance(ActivityRunner runner, WfActivityDefinition targetModel,
            boolean b, boolean start, String backState) throws WfException {
        // Unlike activityCompleted, this skips the block-end check and lets the caller choose
        // whether the new activities are started.
        return createNextActivity(runner, targetModel, b, start, backState);
    }

    public void activityAorted(ActivityRunner runner) throws WfException {
        // With a null target and no back state, an aborted child moves on through its outgoing
        // transitions, or completes the block if it is an end of the block.
        createNextSteps(runner, null, false, null);
    }

    private Set createNextSteps(ActivityRunner runner, WfActivityDefinition targetModel,
            boolean isBack, String backState) throws WfException {

        WfBlockActivityDefinition blockModel = (WfBlockActivityDefinition) this.getDefinition();
        WfActivityDefinition actDef = runner.getDefinition();

        Set activityRunners = getSubActivities();

        Set canTranActivities;
        Set openActivityDefSet;

        Set result = new HashSet();

        // The block completes only when the child is an end of the block and no explicit target is
        // given. For example, an end child with targetModel null completes the block and an empty
        // set is returned, while the same child with a target set takes the else branch.
        if (blockModel.isEndOfBlock(actDef.getId()) && (targetModel == null)) {
            // The child's record state is reset to its previous state before the block completes.
            runner.activityInstance
                .setRecordState(
                    runner.activityInstance
                        .getPreviousState());
            this.complete();
        } else {
            canTranActivities = new HashSet();

            // With no explicit target, the candidates come from the child's outgoing transitions,
            // evaluated against the process instance; otherwise the target is the only candidate.
            if (targetModel == null) {
                Map outTrans = actDef.getOutgoingTransitions();
                canTranActivities = AlgorithmsCoreUtils.analyseOutTransitions(
                    activityInstance.getProcessInstance(), outTrans);
            } else {
                canTranActivities.add(targetModel);
            }

            // The candidates are checked against the current children to find which are already
            // open. Join handling then runs before create, and create is always asked to start
            // what it builds.
            openActivityDefSet = AlgorithmsCoreUtils.getOpenActivityDefSet(activityRunners,
                canTranActivities);
            AlgorithmsCoreUtils.analyseNotStartedAndJoin(this, activityRunners, openActivityDefSet);

            result = AlgorithmsCoreUtils.create(runner, this, activityRunners, canTranActivities,
                openActivityDefSet, isBack, true, backState);
        }

        return result;
    }

    private Set createNextActivity(ActivityRunner runner, WfActivityDefinition targetModel,
            boolean isBack, boolean start, String backState) throws WfException {

        WfActivityDefinition actDef = runner.getDefinition();

        Set activityRunners = getSubActivities();

        Set canTranActivities;
        Set openActivityDefSet;

        Set result = new HashSet();

        // This is the same selection as the else branch of createNextSteps, but the start flag
        // comes from the caller.
        canTranActivities = new HashSet();

        if (targetModel == null) {
            Map outTrans = actDef.getOutgoingTransitions();
            canTranActivities = AlgorithmsCoreUtils.analyseOutTransitions(
                activityInstance.getProcessInstance(), outTrans);
        } else {
            canTranActivities.add(targetModel);
        }

        openActivityDefSet = AlgorithmsCoreUtils.getOpenActivityDefSet(activityRunners,
            canTranActivities);

        AlgorithmsCoreUtils.analyseNotStartedAndJoin(this, activityRunners, openActivityDefSet);

        result = AlgorithmsCoreUtils.create(runner, this, activityRunners, canTranActivities,
            openActivityDefSet, isBack, start, backState);

        return result;
    }

    /**
     * Whether an open activity may pass to an AND-join is decided by the block definition, not by
     * this runner.
     */
    public boolean canTran(WfActivityDefinition openActivityDef, WfActivityDefinition andJoinDef) {

        return ((WfBlockActivityDefinition) this.getDefinition()).canTran(openActivityDef,
            andJoinDef);
    }

    public ActivityRunner createActivityRunner(WfActivityDefinition activityDef)
            throws WfException {
        ActivityRunner ar = WorkflowManagerFactory.getRunnerManager()
            .createActivityRunner(activityDef, activityInstance.getProcessInstance(), this);

        return ar;
    }

    public void activityTerminated(ActivityRunner runner) throws WfException {
        // Handles a terminated child the same way activityAorted handles an aborted one.
        createNextSteps(runner, null, false, null);
    }

    public void withdraw(String userId) throws WfCannotWithdrawException, WfException {

    }

    /**
     *        获取下一步的工作项
     *          根据区块描述的第一批活动创建的工作项，
     *          在start中收集
     **/
    public Set getNextStepWorkitems() {
        // The field itself is returned, not a copy, so callers see and can change the set that
        // start fills.
        return nextStepWorkitems;
    }
}
