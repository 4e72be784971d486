/*
 * Drives one work item, a single participant's share of an activity instance, through its
 * lifecycle states. Each change is written onto the WorkItem entity and mirrored into the cache
 * through CacheUtil. A static table turns a pair of state names into an operation name;
 * transitionValidate decides which pairs are allowed, and changeState dispatches to the matching
 * method. Closing moves go through finish, which stamps completion, merges the item's result into
 * the owning MultiParticipantActivityRunner and drops the scheduler job; complete and abort then
 * report the item to that owner through workItemCompleteded. reassign and retakeProxy keep a
 * comma-joined chain of earlier performers in masterUserId, in step with proxy records held by
 * WorkItemProxyInfoManager.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfToolDefinition;
import com.pelletia.workflow.api.difinition.WfToolActivityDefinition;
import com.pelletia.workflow.api.exception.WfApplicationInstancesUncompletedException;
import com.pelletia.workflow.api.exception.WfCannotWithdrawException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.api.workitemproxy.WorkItemProxyInfoManager;
import com.pelletia.workflow.api.xpdlext.ActivityParticipant;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.event.WorkflowEventBroker;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.ApplicationInstance;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.core.messager.Message;
import com.pelletia.workflow.core.messager.MessageManager;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.core.model.WorkflowModelManager;
import com.pelletia.workflow.ehcache.CacheUtil;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.ActivityModelUtil;
import com.pelletia.workflow.util.ConfigElement;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.TimeAndStr;
import com.pelletia.workflow.util.TimeUtil;
import com.pelletia.workflow.util.WorkflowConfig;
import com.pelletia.workflow.xpdl.entity.WorkflowModelHelper;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The workitem runner
 * 
 */
public class WorkItemRunner implements WorkflowRunner
{
    /**
     * Shared by all runners; the debug calls pass key/value arrays in which values carry a "$V"
     * prefix, and generateLocaleString builds the error text from the same kind of array.
     */
    private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.WorkItemRunner");

    /*
     * The workitem data
     */
    protected WorkItem workItem;

    /**
     * Maps each of the seven state names to a row or column index 0 to 6 of operates.
     * getStateTransOperation unboxes the looked-up value, so both names passed to it must be keys
     * here.
     */
    private static final Map states = new HashMap();


    /**
     * operates[source][target] holds the operation name for a move, or null where none is defined.
     * For example, open.running (1) to closed.completed (3) gives "complete". Every pair that
     * transitionValidate can approve has a non-null cell, and every non-null cell is such a pair.
     */
    private static final String operates[][] = new String[7][7];

    /**
     * Fills both lookup tables once, when the class is loaded. Cells left unset stay null.
     */
    static
    {
        states.put("open.not_running.not_started", new Integer(0));
        states.put("open.running", new Integer(1));
        states.put("open.not_running.suspended", new Integer(2));
        states.put("closed.completed", new Integer(3));
        states.put("closed.aborted", new Integer(4));
        states.put("closed.terminated", new Integer(5));
        states.put("open.locked", new Integer(6));

        // Row 0 is open.not_running.not_started. An item that has not started can be started,
        // suspended, aborted or terminated, but it has no direct move to completed.
        operates[0][1] = "start";
        operates[0][2] = "suspend";
        operates[0][4] = "abort";
        operates[0][5] = "terminate";

        // Row 1 is open.running, the only row with a "complete" cell. This matches complete(),
        // which needs the derived state to be open.running.
        operates[1][2] = "suspend";
        operates[1][3] = "complete";
        operates[1][4] = "abort";
        operates[1][5] = "terminate";

        // From suspended (row 2), the moves to both not_started and running are named "resume".
        // resume() restores whatever previousState holds, so the target requested through
        // changeState does not pick the resulting state.
        operates[2][0] = "resume";
        operates[2][1] = "resume";
        operates[2][4] = "abort";
        operates[2][5] = "terminate";

        // 增加锁定
        operates[0][6] = "locked";
        // Locking is defined from not_started (0) and running (1) only. locked() records the state
        // it came from in previousState.
        operates[1][6] = "locked";
        // 锁定恢复为之前是running或者not_rining
        operates[6][0] = "resume";
        // The two "resume" cells out of locked (6) are narrowed further by transitionValidate. It
        // approves the move only when the target equals previousState, that is, the state the item
        // held before it was locked.
        operates[6][1] = "resume";
    }

    /**
     * Leaves workItem null. setInstance or one of the createInstance methods must run before any
     * method that reads the entity.
     */
    public WorkItemRunner()
    {
    }

    /**
     * Wraps an entity that is already loaded. No persistence call is made.
     */
    public WorkItemRunner(WorkItem workItem)
    {
        this.workItem = workItem;
    }

    /**
     * Loads the entity by its own id through the entity manager supplied by
     * WorkflowManagerFactory.
     */
    public WorkItemRunner(String workitemId)
    {
        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory
                .getWfEntityManager();
        workItem = workflowEntityManager.loadWorkItem(workitemId);
    }

    /**
     * Returns the entity's id. Callers that need the id after destoryInstance must read it
     * beforehand, because the field is then null.
     */
    public String getInstanceId()
    {
        return workItem.getId();
    }

    /**
     * constructor.
     * 
     * @param resourceId
     *            the resource id
     * @param actInstId
     *            the activity instance id
     * @exception WfInvalidParameterException
     * @exception WfException
     */
    public WorkItemRunner(String resourceId, String actInstId)
            throws WfInvalidParameterException, WfException
    {
        // Both ids must be non-null and non-empty. Each failure is logged and then thrown as
        // WfInvalidParameterException before any load is attempted.
        if ((resourceId == null) || (resourceId.length() <= 0))
        {
            String message = logger
                    .generateLocaleString(new String[] {
                            "Runtime.workItem",
                            "WfInvalidParameterException",
                            "Error.InvalidParameter.ResourceId" });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        if ((actInstId == null) || (actInstId.length() <= 0))
        {
            String message = logger
                    .generateLocaleString(new String[] {
                            "Runtime.workItem",
                            "WfInvalidParameterException",
                            "Error.InvalidParameter.ActivityInstanceId" });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory
                .getWfEntityManager();

        // Loads the single item that belongs to this resource within the given activity instance.
        this.workItem = workflowEntityManager.loadWorkItem(resourceId,
                actInstId);
    }

    /**
     * Create workitem instance.
     * 
     * @param resourceId
     *            The resource id
     * @param actInst
     *            The activity instance
     * @exception WfInvalidParameterException
     */
    public void createInstance(String resourceId, ActivityInstance actInst)
            throws WfInvalidParameterException
    {
        // The log guards against a null actInst, but the body below reads actInst's fields without
        // a check.
        logger.debug(new String[] { "Runtime.workItem.createInstance.start",
                "Act_Inst_Id", "$V" + ((actInst == null) ? null : actInst.getId()), "ResourceId", "$V" + resourceId });
        // Only resourceId is validated here; an empty or null value fails before any entity is
        // created.
        if ((resourceId == null) || (resourceId.length() <= 0))
        {
            String message = logger
                    .generateLocaleString(new String[] {
                            "Runtime.workItem.createInstance",
                            "WfInvalidParameterException",
                            "Error.InvalidParameter.ResourceId" });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory
                .getWfEntityManager();

        // The entity manager creates the entity linked to actInst. The lines that follow copy
        // naming, model, priority and description values from the activity instance onto it.
        workItem = workflowEntityManager.createWorkItem(actInst);
        workItem.setName(actInst.getName());
        // Every new item starts as not_started, which is the only state that accept() and
        // multiGroupAccept() will take.
        workItem.setCurState("open.not_running.not_started");
        workItem.setProcModelId(actInst.getProcModelId());
        workItem.setProcDefId(actInst.getProcDefId());
        // createTime and lastStateChangeTime come from two separate clock reads, so they can
        // differ by a few milliseconds.
        workItem.setCreateTime(TimeUtil.getCurrentTimeStamp());
        workItem.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
        workItem.setPriority(actInst.getPriority());
        workItem.setDescription(actInst.getDescription());
        // The participant is the resource id passed in. The starter set below is instead the
        // participant of the current session.
        workItem.setParticipant(resourceId);
        workItem.setInstCode(actInst.getInstCode());
        workItem.setActDefId(actInst.getActDefId());
        // 设置流程创建者信息
        workItem.setWorkitemStarter(SessionManager.getCurrentParticipantId());
        // The item is persisted once all fields are set. This method makes no CacheUtil call;
        // notifyCacheCreate pushes a new item into the cache.
        workflowEntityManager.saveWorkItem(workItem);

        logger.debug(new String[] { "Runtime.workItem.createInstance.success",
                "Act_Inst_Id", "$V" + ((actInst == null) ? null : actInst.getId()), "ResourceId", "$V" + resourceId });
    }

    /**
     * Replaces the wrapped entity without loading or saving anything.
     */
    public void setInstance(WorkItem instance)
    {
        this.workItem = instance;
    }

    /**
     * 启动阶段.
     * 
     */
    public void start()
    {
    }

    /**
     * Accept workitem.
     * 
     */
    public void accept() throws WfTransitionNotAllowedException
    {
        // Claims a not_started item. It sets the state to running, stamps the receive time,
        // updates the cache, and then applies the activity's start-mode and assign-policy rules to
        // the sibling items.
        logger.debug(new String[] { "Runtime.workItem.accept.start",
                "WorkItemId", "$V" + getInstanceId() });
        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        // The before-event fires ahead of the state check, so listeners are notified even when the
        // check below then throws.
        web.fireWorkItemRunner(this, 2);

        // 当工作项状态不为open.not_running.not_started时不能开启
        if (!this.getCurState().equals("open.not_running.not_started"))
        {
            // The check above uses the derived getCurState. An item stored as not_started whose
            // activity is suspended reads as suspended, so it is rejected here.
            String message = logger
                    .generateLocaleString(new String[] {
                            "Runtime.workItem.accept",
                            "WfTransitionNotAllowedException",
                            "WorkItemId",
                            "$V" + this.getInstanceId(),
                            "WorkItem_CurState",
                            "$V" + this.getCurState(),
                            "Error.WorkItemTransitionNotAllowed" });
            logger.error(message);
            throw new WfTransitionNotAllowedException(message);
        }

        // The old state is saved before it is overwritten, so that previousState holds the state
        // the item came from when the cache call reads it.
        workItem.setPreviousState(workItem.getCurState());
        workItem.setCurState("open.running");
        // One timestamp serves as the receive time and as both time arguments of the cache call,
        // while lastStateChangeTime takes a second clock read.
        Timestamp receiveTime = TimeUtil.getCurrentTimeStamp();
        workItem.setReceiveTime(receiveTime);
        workItem.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());

        // Cache arguments are id, previous state, new state, receive time, last change time and
        // complete time. Each time is joined with "", so a null complete time reaches the cache as
        // the text null.
        CacheUtil.getInstance().changeWorkItemState(
                workItem.getId(),
                workItem.getPreviousState(),
                "open.running",
                receiveTime + "",
                receiveTime + "",
                workItem.getCompleteTime() + "");

        // 根据Activity规则决定该WorkItem的相关操作
        MultiParticipantActivityRunner owerActivityRunner = this
                .getOwnerActivityRunner();
        // The list holds runners for every item of the activity, this one included. The loop below
        // skips this item by comparing performers.
        List workItemList = owerActivityRunner.getAllWorkItems();
        WfActivityDefinition activityModel = owerActivityRunner.getDefinition();
        // startMode is compared with equals on the left, so the activity definition must supply a
        // non-null start mode.
        String startMode = activityModel.getStartMode();
        // A "Manual" start mode claims the activity: siblings are destroyed and the activity
        // starts. Under the "single" assign policy siblings are destroyed in either start mode, so
        // this item alone finishes the activity. Otherwise accept only moves this item to running.
        if (startMode.equals("Manual"))
        { // 手动
          // 激发事件
            web.fireActivityRunner(this.getOwnerActivityRunner(), 2);

            // The item's result map is replaced by the activity instance's current result, so that
            // work on the item starts from the activity's data.
            this.setResult(owerActivityRunner.getActivityInstance().getResult());
        }
        if (startMode.equals("Manual") || "single".equals(activityModel.getAssignPolicy()))
            // 将其他的Workitem销毁
            for (int i = 0; i < workItemList.size(); i++)
            {
                WorkItemRunner workitem = (WorkItemRunner) workItemList.get(i);
                // Siblings are matched by performer, not by instance id. Any other item held by
                // the same participant survives, together with this one.
                if (!this.getResourceId().equals(workitem.getResourceId()))
                {
                    // The id is captured before destoryInstance nulls the sibling's entity;
                    // getInstanceId would dereference that null field if called afterwards.
                    String workItemId = workitem.getInstanceId();
                    workitem.destoryInstance();
                    // The destroyed sibling's scheduled execution job is removed as well, so it
                    // does not fire for an item that no longer exists.
                    WorkflowManagerFactory.getWorkflowScheduler()
                            .removeWorkItemExecutionJob(workItemId);
                }
            }
        // The activity is started only after the siblings are gone, so with a Manual start mode
        // this item alone carries the activity forward.
        if (startMode.equals("Manual"))
        {
            // 开启Aplication
            owerActivityRunner.startActivity();
            // 激发事件
            web.fireActivityRunner(this.getOwnerActivityRunner(), 3);
        }

        // The after-event fires only when every step above succeeded.
        web.fireWorkItemRunner(this, 3);

        logger.debug(new String[] { "Runtime.workItem.accept.success",
                "WorkItemId", "$V" + getInstanceId() });
    }

    /**
     * 用于多选项多实例活动实例的开启 和 accept()的区别在于亚种组不仅要判断自身路由规则,
     * 还要对比当活动实例级路由规则进行判断是arrive之后处置,以及后续操作
     * 
     */
    public void multiGroupAccept()
    {
        // Accepts an item of an activity whose participants are split into groups. Two policies
        // decide which other items are destroyed or started with it: the activity-level policy
        // between groups and the in-group policy of this item's group.
        logger.debug(new String[] { "Runtime.workItem.accept.start",
                "WorkItemId", "$V" + getInstanceId() });
        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        // As in accept, the before-event fires before the state check.
        web.fireWorkItemRunner(this, 2);

        // 当工作项状态不为open.not_running.not_started时不能开启
        if (!this.getCurState().equals("open.not_running.not_started"))
        {
            // The check above uses the derived state, so an item whose activity is suspended is
            // rejected.
            String message = logger
                    .generateLocaleString(new String[] {
                            "Runtime.workItem.accept",
                            "WfTransitionNotAllowedException",
                            "WorkItemId",
                            "$V" + this.getInstanceId(),
                            "WorkItem_CurState",
                            "$V" + this.getCurState(),
                            "Error.WorkItemTransitionNotAllowed" });
            logger.error(message);
            throw new WfTransitionNotAllowedException(message);
        }

        // These steps match accept: the old state is kept as previousState, the state becomes
        // running, and the receive time is stamped.
        workItem.setPreviousState(workItem.getCurState());
        workItem.setCurState("open.running");
        Timestamp receiveTime = TimeUtil.getCurrentTimeStamp();
        workItem.setReceiveTime(receiveTime);
        workItem.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());

        CacheUtil.getInstance().changeWorkItemState(
                workItem.getId(),
                workItem.getPreviousState(),
                "open.running",
                receiveTime + "",
                receiveTime + "",
                workItem.getCompleteTime() + "");

        // 根据Activity规则决定该WorkItem的相关操作
        MultiParticipantActivityRunner owerActivityRunner = this
                .getOwnerActivityRunner();
        List workItemList = owerActivityRunner.getAllWorkItems();
        WfActivityDefinition activityModel = owerActivityRunner.getDefinition();
        // The group layout is the extension object of the first extended attribute whose name
        // equals ActivityParticipantSet, compared without regard to case.
        List exts = activityModel.getExtendedAttributes();
        ActivityParticipantSet aps = null;
        // 找到设置亚种活动组之间的关系
        for (int i = 0; i < exts.size(); i++)
        {
            WfExtendedAttribute ext = (WfExtendedAttribute) exts.get(i);
            if (("ActivityParticipantSet".equalsIgnoreCase(ext.getName())))
            {// 按照组的标识来处置
                aps = (ActivityParticipantSet) ext.getExtObject();
                break;
            }
        }
        // assignPolicy is the activity-level policy between groups and is compared with equals
        // below, so the participant set must define it.
        String assignPolicy = aps.getAssignPolicy();

        // The in-group policy defaults to single when no group in the set has this item's groupId,
        // for instance when groupId is null.
        String inassignPolicy = "single";
        String groupId = this.workItem.getGroupId();// 获取工作项指定groupId
        // 判断本组内的路由规则
        for (Iterator it = aps.getActivityParticipants().iterator(); it
                .hasNext();)
        {
            ActivityParticipant ap = (ActivityParticipant) it.next();
            // Group ids are matched exactly. The first matching group supplies the in-group
            // policy.
            if (ap.getId().equals(groupId))
            {
                inassignPolicy = ap.getAssignPolicy();
                break;
            }
        }
        // The item's result is replaced by the activity instance's result before any branch runs.
        // Members started in the multi-group branch receive the same copy.
        this.setResult(owerActivityRunner.getActivityInstance().getResult());
        // 活动级路由规则为单实例
        if (assignPolicy.equals("single"))
        {
            // 内部路由规则为单实例,将其余workitem销毁即可
            if ("single".equals(inassignPolicy))
            {
                // Single between groups and single within the group: every other item of the
                // activity is destroyed, in any group, matched here by instance id rather than
                // performer.
                for (int i = 0; i < workItemList.size(); i++)
                {
                    WorkItemRunner workitem = (WorkItemRunner) workItemList
                            .get(i);
                    if (!this.getInstanceId().equals(workitem.getInstanceId()))
                    {
                        String workItemId = workitem.getInstanceId();
                        workitem.destoryInstance();
                        WorkflowManagerFactory.getWorkflowScheduler()
                                .removeWorkItemExecutionJob(workItemId);
                    }
                }
            }
            else
            {// 内部路由规则为多实例的时候,需要开启内部所有的workitem
                // Single between groups, multiple within the group. Take A1 and A2 in group A and
                // B1 in group B: accepting A1 destroys B1, then moves A2 to running and starts it,
                // and finally the code after the branches starts A1.
                for (int i = 0; i < workItemList.size(); i++)
                {
                    WorkItemRunner workitem = (WorkItemRunner) workItemList
                            .get(i);
                    String workItemId = workitem.getInstanceId();
                    // Items of other groups are destroyed. When this item's groupId is null this
                    // test never matches, so no item is destroyed and every other item is started.
                    if (((groupId != null) && !groupId.equals(workitem.workItem
                            .getGroupId())))
                    {// 将不属于本组成员的workitem销毁掉
                        workitem.destoryInstance();
                        WorkflowManagerFactory.getWorkflowScheduler()
                                .removeWorkItemExecutionJob(workItemId);
                        continue;
                    }
                    // Each remaining member other than this one is accepted here on its behalf. It
                    // must still be not_started, or the loop stops with
                    // WfTransitionNotAllowedException.
                    if ((workItemId != null) && !workItemId.equals(getInstanceId()))
                    {
                        // 激发事件
                        web.fireWorkItemRunner(workitem, 2);

                        // 当工作项状态不为open.not_running.not_started时不能开启
                        if (!workitem.getCurState().equals(
                                "open.not_running.not_started"))
                        {
                            String message = logger
                                    .generateLocaleString(new String[] {
                                            "Runtime.workItem.accept",
                                            "WfTransitionNotAllowedException",
                                            "WorkItemId",
                                            "$V" + this.getInstanceId(),
                                            "WorkItem_CurState",
                                            "$V" + this.getCurState(),
                                            "Error.WorkItemTransitionNotAllowed" });
                            logger.error(message);
                            throw new WfTransitionNotAllowedException(message);
                        }

                        // These are the same state steps this item took above. receiveTime is
                        // reused, so each member gets a fresh stamp of its own.
                        workitem.workItem.setPreviousState(workitem.workItem
                                .getCurState());
                        workitem.workItem.setCurState("open.running");
                        receiveTime = TimeUtil.getCurrentTimeStamp();
                        workitem.workItem.setReceiveTime(receiveTime);
                        workitem.workItem.setLastStateChangeTime(TimeUtil
                                .getCurrentTimeStamp());

                        // Each started member also gets the activity instance's result as its own
                        // result map.
                        workitem.setResult(owerActivityRunner
                                .getActivityInstance().getResult());

                        CacheUtil
                                .getInstance()
                                .changeWorkItemState(
                                        workitem.workItem.getId(),
                                        workitem.workItem.getPreviousState(),
                                        "open.running",
                                        receiveTime + "",
                                        receiveTime + "",
                                        workitem.workItem.getCompleteTime() + "");
                        // Starts the group's applications for that member, and the member's
                        // after-event then fires.
                        owerActivityRunner.startMultiGroupActivity(workitem);
                        web.fireWorkItemRunner(workitem, 3);
                    }
                }
            }
        }
        else
        {
            // 内部路由规则为单实例,将本组内其余workitem销毁即可
            if ("single".equals(inassignPolicy))
            {
                // Multiple between groups, single within the group: only other members of this
                // item's own group are destroyed. Other groups are untouched, and a null groupId
                // destroys nothing. With multiple at both levels, no other item is destroyed or
                // started.
                for (int i = 0; i < workItemList.size(); i++)
                {
                    WorkItemRunner workitem = (WorkItemRunner) workItemList
                            .get(i);
                    // 如果组不属于自身，则跳过
                    if ((groupId == null) || !groupId.equals(workitem.workItem
                            .getGroupId())
                            || getInstanceId().equals(workitem.getInstanceId()))
                    {
                        continue;
                    }
                    String workItemId = workitem.getInstanceId();
                    workitem.destoryInstance();
                    WorkflowManagerFactory.getWorkflowScheduler()
                            .removeWorkItemExecutionJob(workItemId);
                }
            }
        }

        // Every branch ends by starting this item's own group activity and firing its after-event.
        owerActivityRunner.startMultiGroupActivity(this);
        web.fireWorkItemRunner(this, 3);

        logger.debug(new String[] { "Runtime.workItem.accept.success",
                "WorkItemId", "$V" + getInstanceId() });
    }

    /**
     * Complete workitem
     * 
     * @return
     * @exception WfTransitionNotAllowedException
     * @exception WfApplicationInstancesUncompletedException
     * @exception WfException
     */

    public Set complete() throws WfTransitionNotAllowedException,
            WfApplicationInstancesUncompletedException, WfException
    {
        // Closes a running item as completed. Its required applications must be done; the item's
        // result is then merged into the activity and the owning runner is told, and the set that
        // runner returns is passed back to the caller.
        logger.debug(new String[] { "Runtime.workItem.complete.start",
                "WorkItemId", "$V" + getInstanceId() });

        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        // The before-event fires first, so it also fires for calls that are then refused.
        web.fireWorkItemRunner(this, 12);

        Set result = new HashSet();

        // canTranslate allows completed only from a derived state of open.running. A not_started,
        // suspended or locked item, or one whose activity is suspended, is refused.
        if (!this.canTranslate("closed.completed"))
        {
            String message = logger
                    .generateLocaleString(new String[] {
                            "Runtime.workItem.complete",
                            "WfTransitionNotAllowedException",
                            "WorkItemId",
                            "$V" + getInstanceId(),
                            "WorkItem_CurState",
                            "$V" + getCurState(),
                            "TargetState",
                            "$Vclosed.completed",
                            "Error.WorkItemTransitionNotAllowed" });
            logger.error(message);
            throw new WfTransitionNotAllowedException(message);
        }

        // Every application that is required under MustBeDone must already be closed.completed;
        // isAllApplicationsCompleted explains how an application counts as required.
        if (!isAllApplicationsCompleted())
        {
            String message = logger.generateLocaleString(new String[] {
                    "Runtime.workItem.complete",
                    "WfTransitionNotAllowedException", "WorkItemId",
                    "$V" + getInstanceId(), "Error.AllApplicationsNotComplete" });
            logger.error(message);
            throw new WfApplicationInstancesUncompletedException(message);
        }

        // finish runs before the owner is notified, so the owner sees the item already closed and
        // its result already merged into the activity context.
        finish("closed.completed");

        MultiParticipantActivityRunner actRunner = this
                .getOwnerActivityRunner();
        // The owning activity runner decides what follows the completion, and its returned set
        // becomes this method's result.
        result = actRunner.workItemCompleteded(this);

        web.fireWorkItemRunner(this, 13);
        logger.debug(new String[] { "Runtime.workItem.complete.success",
                "WorkItemId", "$V" + getInstanceId() });
        return result;
    }

    /**
     * 跳转complete 不验证插件完成情况 直接进行complete 用于jumpToComplete
     * 
     * @return
     * @throws WfTransitionNotAllowedException
     * @throws WfApplicationInstancesUncompletedException
     * @throws WfException
     */
    public Set completeForJumpToComplete() throws WfTransitionNotAllowedException,
    WfApplicationInstancesUncompletedException, WfException
    {
        // Completes the item without checking its applications and without notifying the owning
        // activity runner. The returned set is always empty.
        logger.debug(new String[] { "Runtime.workItem.completeForJumpToComplete.start",
                "WorkItemId", "$V" + getInstanceId() });

        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        web.fireWorkItemRunner(this, 12);

        Set result = new HashSet();

        // The transition rule is the same as in complete: only a derived state of open.running may
        // close as completed.
        if (!this.canTranslate("closed.completed"))
        {
            String message = logger
                    .generateLocaleString(new String[] {
                            "Runtime.workItem.complete",
                            "WfTransitionNotAllowedException",
                            "WorkItemId",
                            "$V" + getInstanceId(),
                            "WorkItem_CurState",
                            "$V" + getCurState(),
                            "TargetState",
                            "$Vclosed.completed",
                            "Error.WorkItemTransitionNotAllowed" });
            logger.error(message);
            throw new WfTransitionNotAllowedException(message);
        }

        // finish still merges the result into the activity and removes the scheduler job, but
        // workItemCompleteded is never called here.
        finish("closed.completed");

        web.fireWorkItemRunner(this, 13);
        logger.debug(new String[] { "Runtime.workItem.completeForJumpToComplete.success",
                "WorkItemId", "$V" + getInstanceId() });
        return result;
    }
    /**
     * Putback workitem to the post activites.
     */
    public void putback()
    {

    }

    /**
     * Abort workitem, and abort all relative application instances
     * 
     * @exception WfTransitionNotAllowedException
     */
    public Set abort() throws WfTransitionNotAllowedException, WfException
    {
        // Aborts the item from not_started, running or suspended. Open applications are aborted
        // first, the owner is notified, and the owner's result set is returned.
        logger.debug(new String[] { "Runtime.workItem.abort.start", "WorkItemId", "$V" + getInstanceId() });
        Set result = new HashSet();

        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        // The before-event fires before the transition check.
        web.fireWorkItemRunner(this, 6);

        // Besides the rule in transitionValidate, the derived state matters: a locked item whose
        // activity is not suspended cannot be aborted.
        if (!this.canTranslate("closed.aborted"))
        {
            String message = logger
                    .generateLocaleString(new String[] {
                            "Runtime.workItem.abort",
                            "WfTransitionNotAllowedException",
                            "WorkItemId",
                            "$V" + getInstanceId(),
                            "WorkItem_CurState",
                            "$V" + getCurState(),
                            "TargetState",
                            "$Vclosed.aborted",
                            "Error.WorkItemTransitionNotAllowed" });
            logger.error(message);
            throw new WfTransitionNotAllowedException(message);
        }

        // abortWorkitem closes the applications and the item itself; only after that does the
        // owner learn of the change through the same callback that complete uses.
        abortWorkitem();

        MultiParticipantActivityRunner owner = this
                .getOwnerActivityRunner();
        result = owner.workItemCompleteded(this);

        web.fireWorkItemRunner(this, 7);
        logger.debug(new String[] { "Runtime.workItem.abort.success", "WorkItemId", "$V" + getInstanceId() });
        return result;
    }

    /**
     * Aborts every application instance whose state starts with "open"; applications already
     * closed are left as they are. The item itself is then finished as aborted, and for aborted
     * items finish skips the result merge.
     */
    protected void abortWorkitem() throws WfException
    {
        logger.debug(new String[] { "Runtime.workItem.abortWorkItem.start", "WorkItemId", "$V" + getInstanceId() });
        // Fresh runner wrappers are built from the entity's application set on every call.
        List AllAplications = this.getAllApplications();
        // 将所有Applicants设置为停止状态
        for (int i = 0; i < AllAplications.size(); i++)
        {
            ApplicationInstanceRunner app = (ApplicationInstanceRunner) AllAplications
                    .get(i);
            String state = app.getCurState();
            if (state.startsWith("open"))
            {
                app.abort();
            }
        }

        finish("closed.aborted");
        logger.debug(new String[] { "Runtime.workItem.abortWorkItem.success", "WorkItemId", "$V" + getInstanceId() });
    }

    /**
     * Terminate workitem
     * 
     * @exception WfTransitionNotAllowedException
     */
    public void terminate() throws WfTransitionNotAllowedException,
            WfException
    {
        // Terminates the item from not_started, running or suspended. It notifies the owner as
        // abort does, but discards the owner's returned set.
        logger.debug(new String[] { "Runtime.workItem.terminate.start", "WorkItemId", "$V" + getInstanceId() });
        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        web.fireWorkItemRunner(this, 4);

        if (!this.canTranslate("closed.terminated"))
        {
            String message = logger
                    .generateLocaleString(new String[] {
                            "Runtime.workItem.terminate",
                            "WfTransitionNotAllowedException",
                            "WorkItemId",
                            "$V" + getInstanceId(),
                            "WorkItem_CurState",
                            "$V" + getCurState(),
                            "TargetState",
                            "$Vclosed.terminated",
                            "Error.WorkItemTransitionNotAllowed" });
            logger.error(message);
            throw new WfTransitionNotAllowedException(message);
        }

        terminateWorkitem();

        MultiParticipantActivityRunner owner = this
                .getOwnerActivityRunner();
        owner.workItemCompleteded(this);

        web.fireWorkItemRunner(this, 5);
        logger.debug(new String[] { "Runtime.workItem.terminate.success", "WorkItemId", "$V" + getInstanceId() });
    }

    /**
     * Terminates open applications, then finishes the item as terminated. Unlike abort,
     * termination does merge the item's result into the activity context in finish.
     */
    protected void terminateWorkitem() throws WfException
    {
        logger.debug(new String[] { "Runtime.workItem.terminateWorkItem.start", "WorkItemId", "$V" + getInstanceId() });
        List apps = this.getAllApplications();
        // 将所有Applicants设置为停止状态
        for (int i = 0; i < apps.size(); ++i)
        {
            ApplicationInstanceRunner app = (ApplicationInstanceRunner) apps
                    .get(i);
            // Only open applications are terminated; closed ones keep their final state.
            String curState = app.getCurState();
            if (curState.startsWith("open"))
            {
                app.terminate();
            }
        }

        finish("closed.terminated");
        logger.debug(new String[] { "Runtime.workItem.terminateWorkItem.success", "WorkItemId", "$V" + getInstanceId() });
    }

    /**
     * Suspend workitem.
     * 
     */
    public void suspend()
    {
        // Makes no transition check of its own. changeState validates before calling it, so a
        // direct caller must make sure the move is allowed.
        WorkflowEventBroker web = WorkflowManagerFactory
                .getWorkflowEventBroker();
        web.fireWorkItemRunner(this, 8);

        // The state before suspension is kept in previousState, and resume later restores exactly
        // that value.
        this.workItem.setPreviousState(this.workItem.getCurState());
        this.workItem.setCurState("open.not_running.suspended");
        // This clock read starts the suspended interval that resume later adds to the suspendTime
        // data field.
        this.workItem.setLastStateChangeTime(new Timestamp(System
                .currentTimeMillis()));

        // The cache receives the stored receive and complete times unchanged, with the new last
        // change time.
        CacheUtil.getInstance().changeWorkItemState(
                workItem.getId(),
                workItem.getPreviousState(),
                workItem.getCurState(),
                workItem.getReceiveTime() + "",
                workItem.getLastStateChangeTime() + "",
                workItem.getCompleteTime() + "");
        web.fireWorkItemRunner(this, 9);
    }

    /**
     * Resume workitem to its previous state, accumulating the suspended time.
     */
    public void resume()
    {
    	//如果流程不是运行，任务不是运行，暂停恢复失败
        String procInstState = this.getOwnerActivityRunner()
        .getOwnerProcessRunner().getCurState();
        
        // The owner runners are looked up again for each state read.
        String actCurState= this.getOwnerActivityRunner().getCurState();
        String wiCurState= this.getCurState();

        // Resuming needs the process running, the activity running or not_started, and the item's
        // derived state suspended or locked. A locked item is resumed by this same method.
        if(!"open.running".equals(procInstState)
        		||
        		(!"open.running".equals(actCurState) && !"open.not_running.not_started".equals(actCurState))
        		||
        		(!"open.not_running.suspended".equals(wiCurState) && !"open.locked".equals(wiCurState))
        		){
            String message = logger
            .generateLocaleString(new String[] {
                    "Runtime.workItem.resume",
                    "WfException", "WorkItemId",
                    "$V" + getInstanceId(),
                    "Error.NotAllowToResume" });
		logger.error(message);
		throw new WfException(message);
	}
	else
	{
        WorkflowEventBroker web = WorkflowManagerFactory.getWorkflowEventBroker();
        // The before-event fires only after the checks have passed.
        web.fireWorkItemRunner(this, 10);
        
        // 计算当前暂停恢复的时间差值
        Timestamp last = workItem.getLastStateChangeTime();
        Timestamp now =  TimeUtil.getCurrentTimeStamp();
        long durTime =  TimeUtil.getCurrentTimeStamp().getTime()
        - last.getTime();

        // 获取当前workitem的流程模型
        String procModelId = this.workItem.getProcModelId()+"";
        ProcessModel pm =
            WorkflowManagerFactory.getModelManager().getProcess(procModelId);
        // Only a process data field with id suspendTime collects the total. Without one, no
        // duration is recorded.
        for (Iterator dfs = pm.getDataFields().iterator(); dfs.hasNext();)
        {
            WfDataField df = (WfDataField) dfs.next();
            if ("suspendTime".equals(df.getId()))
            {//转移data到workitem中
                // The stored value is read as a String of milliseconds and added to. An earlier
                // "60000" plus 300000 is stored as "360000"; a value that is not numeric makes
                // parseLong throw NumberFormatException.
                String wiTemp = (String) workItem.getRelevantData(df);
                if(wiTemp == null){
                    workItem.setRelevantData(df, durTime+"");
                }else{
                	workItem.setRelevantData(df, (Long.parseLong(wiTemp)+durTime)+"");
                }
                break;
            }
        }
        // The states are swapped: the state before suspension or locking becomes current, and
        // suspended or locked becomes previous. So running, then suspended, then resumed ends as
        // running again.
        String priviewState = workItem.getPreviousState();
        workItem.setPreviousState(workItem.getCurState());
        workItem.setCurState(priviewState);
        // The same now is used for the last change time. It is where the next suspend-and-resume
        // interval will be measured from.
        workItem.setLastStateChangeTime(now);
        CacheUtil.getInstance().changeWorkItemState(workItem.getId(),
                workItem.getPreviousState(),
                workItem.getCurState(),
                workItem.getReceiveTime() + "",
                workItem.getLastStateChangeTime() + "",
                workItem.getCompleteTime() + "");
        web.fireWorkItemRunner(this, 11);
        
	}
    }

    /**
     * Finish workitem.
     * 
     * @param finishMode
     *            finish mode
     * @exception WfException
     */
    private void finish(String finishMode) throws WfException
    {
        // Once the stored state is closed, further calls do nothing. There is no second completion
        // stamp, cache update, result merge or job removal.
        if (!this.workItem.getCurState().startsWith("closed"))
        {
            this.workItem.setPreviousState(this.workItem.getCurState());
            this.workItem.setCurState(finishMode);
            // The single completion timestamp is passed to the cache as both the last change time
            // and the complete time.
            Timestamp comleteTime = TimeUtil.getCurrentTimeStamp();
            this.workItem.setCompleteTime(comleteTime);
            this.workItem.setLastStateChangeTime(TimeUtil
                    .getCurrentTimeStamp());

            CacheUtil.getInstance().changeWorkItemState(
                    workItem.getId(),
                    workItem.getPreviousState(),
                    finishMode,
                    workItem.getReceiveTime() + "",
                    comleteTime + "",
                    comleteTime + "");

            // Results are merged for completed and terminated items, but not for aborted ones.
            if (!finishMode.equals("closed.aborted"))
            {
                // Merge results into activity
                Map context = workItem.getResult();
                MultiParticipantActivityRunner activityRunner = this
                        .getOwnerActivityRunner();
                // The item's result map is handed to the owning activity runner as context. How
                // the map is combined with existing context is up to setContext.
                activityRunner.setContext(context);
            }
            // The item's scheduled execution job is removed once it is closed.
            WorkflowManagerFactory.getWorkflowScheduler()
                    .removeWorkItemExecutionJob(workItem.getId());

        }
    }

    /**
     * Reassign participant for workitem.
     * 
     * @param newParticipantId
     *            the new participant id
     * @exception WfException
     */
    public void reassign(String newParticipantId, boolean recordSource) throws WfException
    {
        // Hands the item to a new performer. The id must be non-empty, and the item's derived
        // state must still be open; suspended and locked items count as open.
        if ((newParticipantId == null) || (newParticipantId.length() <= 0))
        {
            String message = logger
                    .generateLocaleString(new String[] {
                            "Runtime.workItem.reassign",
                            "WfInvalidParameterException",
                            "WorkItemId",
                            "$V" + getInstanceId(),
                            "Error.InvalidParameter.NewPerformer" });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }

        // Only items whose state starts with "open" can be reassigned; closed items are refused
        // with WfException.
        if (!this.getCurState().startsWith("open"))
        {
            String message = logger.generateLocaleString(new String[] {
                    "Runtime.workItem.reassign", "WfException", "WorkItemId",
                    "$V" + getInstanceId(), "WorkItem_CurState",
                    "$V" + getCurState(), "Error.CurStateNotAllowReassign" });
            logger.error(message);
            throw new WfException(message);
        }

        // 是否记录被任务重定向源用户，用以决策该是否允许实现任务重定向强制归还
        if (recordSource)
        {
            // The chain grows by appending the current performer. For example, with performer u1
            // and an empty chain, reassigning to u2 stores "u1"; a later reassignment from u2 to
            // u3 stores "u1,u2".
            String masterUserId = workItem.getMasterUserId();
            String oldParticipant = workItem.getParticipant();
            // 将原执行人追加到MasterUserId中
            if (masterUserId == null || masterUserId.length() == 0)
            {
                workItem.setMasterUserId(oldParticipant);
            }
            else
            {
                workItem.setMasterUserId(masterUserId + ","
                        + oldParticipant);
            }

            // A proxy record links the item, the new holder and the performer it came from.
            // retakeProxy later deletes and rewrites these records.
            WorkItemProxyInfoManager manager = (WorkItemProxyInfoManager) WorkflowConfig
                    .getBean("workItemProxyInfoManager");
            manager.addWorkItemProxyInfo(workItem.getId(), newParticipantId,
                    oldParticipant);
        }

        // The performer is changed on the entity and in the cache; the cache call also receives
        // the process instance's attribute.
        workItem.setParticipant(newParticipantId);
        CacheUtil.getInstance().updateWorkItemPerformer(workItem.getId(),
                newParticipantId, workItem.getActivityInstance()
                        .getProcessInstance().getAttribute());
        // The item's time-limit jobs and the new participant's jobs are rebuilt, so the schedule
        // follows the new performer.
        WorkflowManagerFactory.getWorkflowScheduler().parseWorkItemLimitJobs(
                this);
        WorkflowManagerFactory.getWorkflowScheduler().parseParticipantJobs(
                this, newParticipantId);

        // 创建消息对象
        if ("true".equalsIgnoreCase(ConfigElement.getInstance()
                .getUseMessager()))
        {
            // A text message is created for the new performer only when the messager setting
            // equals true, ignoring case.
            Message message = new Message();
            message.setUserId(newParticipantId);
            message.setWorkItemId(this.getInstanceId());
            message.setDate(TimeAndStr.TimeToString(TimeUtil
                    .getCurrentTimeStamp()));
            MessageManager.getInstance().createTextMessage(message);
        }
    }

    /*
     * 取回被任务重定向的工作项，恢复由原执行人执行
     */
    public void retakeProxy(String sourceUser, Boolean reaccept) throws WfException
    {
        // Gives the item back to sourceUser by cutting sourceUser, and every entry after it, out
        // of the masterUserId chain. With "u1,u2,u3", retaking by u2 leaves "u1", retaking by u3
        // leaves "u1,u2", and retaking by u1 leaves null.
        String masterUserId = workItem.getMasterUserId();
        if (masterUserId == null || masterUserId.length() == 0)
        {
            // An empty chain means nobody can take the item back, so WfException is thrown.
            throw new WfException("\u539f\u6267\u884c\u4eba" + sourceUser + "\u4e0d\u5728\u5f53\u524d\u5de5\u4f5c\u9879\u53ef\u53d6\u56de\u6267\u884c\u4eba\u5217\u8868\u4e2d\uff0c\u53ef\u4f7f\u7528\u4efb\u52a1\u91cd\u5b9a\u5411\u65b9\u6cd5\u6307\u5b9a\u65b0\u6267\u884c\u4eba");
        }
        else if (masterUserId.equals(sourceUser))
        {
            masterUserId = null;
        }
        else if (masterUserId.endsWith("," + sourceUser))
        {
            // sourceUser is the last entry; everything before the final ",sourceUser" is kept.
            int lastIndex = masterUserId.lastIndexOf("," + sourceUser);
            masterUserId = masterUserId.substring(0, lastIndex);
        }
        else if (masterUserId.indexOf("," + sourceUser + ",") > 0)
        {
            // indexOf must be greater than zero, so only a match inside the chain qualifies.
            // Entries after sourceUser are dropped along with it.
            int lastIndex = masterUserId.lastIndexOf("," + sourceUser + ",");
            masterUserId = masterUserId.substring(0, lastIndex);
        }
        else if (masterUserId.startsWith(sourceUser + ","))
        {
            // sourceUser is the first entry, so nothing remains before it and the chain is
            // cleared.
            masterUserId = null;
        }
        else
        {
            // sourceUser is not in the chain at all, and WfException is thrown without any change.
            throw new WfException("\u539f\u6267\u884c\u4eba" + sourceUser + "\u4e0d\u5728\u5f53\u524d\u5de5\u4f5c\u9879\u53ef\u53d6\u56de\u6267\u884c\u4eba\u5217\u8868\u4e2d\uff0c\u53ef\u4f7f\u7528\u4efb\u52a1\u91cd\u5b9a\u5411\u65b9\u6cd5\u6307\u5b9a\u65b0\u6267\u884c\u4eba");
        }


        // A not_started item whose activity already has an item held by sourceUser is simply
        // destroyed, and the method returns without any performer, proxy, cache or scheduler
        // update.
        if ("open.not_running.not_started".equals(workItem.getCurState()))
        {
            Set<WorkItem> workitems = workItem.getActivityInstance().getWorkItems();
            for (WorkItem wi : workitems)
            {
                if (sourceUser.equals(wi.getParticipant()))
                {
                    this.destoryInstance();
                    return;
                }
            }

        }

        // This runs while the participant is still the current holder, and the filter excludes
        // items held by that holder. Moving the participant change above this call would change
        // which running items are removed.
        this.destoryRetakeProxyWorkItem(sourceUser);
        workItem.setParticipant(sourceUser);
        workItem.setMasterUserId(masterUserId);

        WorkItemProxyInfoManager manager = (WorkItemProxyInfoManager) WorkflowConfig
                .getBean("workItemProxyInfoManager");
        // Proxy records are rebuilt: the old one is deleted, and a new one linking sourceUser to
        // the shortened chain is added only when the chain is not empty.
        manager.deleteWorkItemProxyInfo(workItem.getId());
        if (masterUserId != null && masterUserId.length() > 0)
        {
            manager.addWorkItemProxyInfo(workItem.getId(), sourceUser,
                    masterUserId);
        }


        // With reaccept true the applications are deleted and the stored state goes back to
        // not_started. With false they are handed to sourceUser and the state is kept.
        this.removeWorkItemApplicationInstance(sourceUser, reaccept);
        // Only the stored state is reset here. previousState is not updated, and CacheUtil
        // receives no state-change call in this method.
        if (reaccept)
        {
            // 状态更新为未开启
            workItem.setCurState("open.not_running.not_started");
        }

        //更新缓存中的数据
        CacheUtil.getInstance().updateWorkItemPerformer(workItem.getId(),
        sourceUser, workItem.getActivityInstance()
                    .getProcessInstance().getAttribute());


        // Time-limit and participant jobs are rebuilt for sourceUser, as they are in reassign.
        WorkflowManagerFactory.getWorkflowScheduler().parseWorkItemLimitJobs(this);
        WorkflowManagerFactory.getWorkflowScheduler().parseParticipantJobs(this, sourceUser);

        // 创建消息对象
        if ("true".equalsIgnoreCase(ConfigElement.getInstance().getUseMessager()))
        {
            Message message = new Message();
            message.setUserId(sourceUser);
            message.setWorkItemId(this.getInstanceId());
            message.setDate(TimeAndStr.TimeToString(TimeUtil.getCurrentTimeStamp()));
            MessageManager.getInstance().createTextMessage(message);
        }
    }

    /*
     * 创建任务相关的插件实例
     */
    public void createApplicationInstances()
    {
        // Creates one application instance runner for each tool of the activity definition. The
        // definition must be a WfToolActivityDefinition, or the cast fails.
        logger.debug(new String[] { "Runtime.workItem.createApplicationInstances.start", "WorkItemId", "$V" + getInstanceId() });

        WorkflowModelManager modelMgr = WorkflowManagerFactory
                .getModelManager();

        String workItemId = workItem.getId();
        String actDefId = StringUtil.trim(workItem.getActDefId());
        // The process model id, trimmed, is what is passed as the first argument of getActivity.
        String procDefId = StringUtil.trim(workItem.getProcModelId().toString());

        WfActivityDefinition activityModel = modelMgr.getActivity(procDefId,
                actDefId);
        Set tools = ((WfToolActivityDefinition) activityModel).getTools();

        // 遍历收集可用插件
        Iterator toolsIterator = tools.iterator();
        while (toolsIterator.hasNext())
        {
            WorkflowRunnerManager mgr = WorkflowManagerFactory
                    .getRunnerManager();

            WfToolDefinition tool = (WfToolDefinition) toolsIterator.next();
            String toolId = tool.getId();

            // Each tool id, paired with this item's id, goes to the runner manager; this method
            // keeps no reference to the runners created.
            mgr.createApplicationInstanceRunner(toolId, workItemId);
        }

        logger.debug(new String[] { "Runtime.workItem.createApplicationInstances.success", "WorkItemId", "$V" + getInstanceId() });
    }
    
    /**
     * 多选项多实例的插件实例创建方式
     * 
     */
    public void createMultiGroupApplicationInstances()
    {
        // Does the same as createApplicationInstances, but takes the tools from the participant
        // group that matches this item's groupId rather than from the activity as a whole.
        logger.debug(new String[] { "Runtime.workItem.createApplicationInstances.start", "WorkItemId", "$V" + getInstanceId() });

        WorkflowModelManager modelMgr = WorkflowManagerFactory
                .getModelManager();

        String workItemId = workItem.getId();
        String actDefId = StringUtil.trim(workItem.getActDefId());
        String procDefId = StringUtil.trim(workItem.getProcModelId().toString());

        WfActivityDefinition activityModel = modelMgr.getActivity(procDefId,
                actDefId);
				
				ActivityParticipantSet aps = ActivityModelUtil
                .getActivityParticipantSet(activityModel);
        // The group is looked up by this item's groupId; its tool set decides which applications
        // the item gets.
        ActivityParticipant ap = ActivityModelUtil.getActivityParticipant(aps,
                workItem.getGroupId());
        Set tools = ap.getTools();

        // 遍历收集可用插件
        Iterator toolsIterator = tools.iterator();
        while (toolsIterator.hasNext())
        {
            WorkflowRunnerManager mgr = WorkflowManagerFactory
                    .getRunnerManager();

            WfToolDefinition tool = (WfToolDefinition) toolsIterator.next();
            String toolId = tool.getId();

            mgr.createApplicationInstanceRunner(toolId, workItemId);
        }

        logger.debug(new String[] { "Runtime.workItem.createApplicationInstances.success", "WorkItemId", "$V" + getInstanceId() });
    }

    /*
     * 获取当前任务包含的所有插件
     */
    public List getAllApplications()
    {
        // Each call builds new ApplicationInstanceRunner wrappers around the entity's application
        // set. Their order follows the set's iteration order.
        List appRunnerList = new ArrayList();

        Set set = workItem.getApplicationInstances();
        for (Iterator it = set.iterator(); it.hasNext();)
        {
            ApplicationInstance app = (ApplicationInstance) it.next();
            ApplicationInstanceRunner appRunner = new ApplicationInstanceRunner(
                    app);

            appRunnerList.add(appRunner);
        }

        return appRunnerList;
    }

    /*
     * 判断是否任务相关的所有插件实例均是“完成”状态
     */
    public boolean isAllApplicationsCompleted()
    {
        // The result starts as true, so an item with no applications, or with only skipped ones,
        // counts as done.
        boolean flag = true;
        Set set = workItem.getApplicationInstances();

        for (Iterator it = set.iterator(); it.hasNext();)
        {
            ApplicationInstance aiInst = (ApplicationInstance) it.next();
            
            // Applications whose type is "0" are skipped and never hold completion back.
            if(aiInst.getType().equalsIgnoreCase("0"))
            {
            	continue;
            }

            // The activity definition is fetched for each application, from the application's
            // process model id and the item's trimmed activity definition id.
            String actDefId = workItem.getActDefId().trim();
            WfToolActivityDefinition ta = (WfToolActivityDefinition) WorkflowManagerFactory
                    .getModelManager().getActivity(
                            aiInst.getProcModelId() + "", actDefId);
            // 判断application的执行方式，如果MustBeDone，则需要判断其是否已经完成。
            String aiDefId = aiInst.getAppDefId();
            ActivityParticipantSet aps = ActivityModelUtil
                    .getActivityParticipantSet(ta);
            WfToolDefinition tool = null;
            // Without a participant set the tool is found on the activity; with one it is found
            // among the groups' tools.
            if (aps == null)
            {
                tool = ta.getTool(aiDefId);
            }
            else
            {
                tool = ActivityModelUtil.getTool(aps, aiDefId);
            }
            // An application whose tool cannot be found is ignored.
            if (tool == null)
            {
                continue;
            }
            List list = tool.getExtendedAttributes();
            String isMustDone = WorkflowModelHelper.getExtendedAttributeValue(
                    list, "MustBeDone");
            // A missing MustBeDone attribute counts as required, just like "true". Any other
            // value, such as "false", makes the application optional.
            if (isMustDone == null || isMustDone.equals("true"))
            {
                if (!aiInst.getCurState().equals("closed.completed"))
                {
                    // The first required application that is not closed.completed ends the loop
                    // with false.
                    flag = false;
                    break;
                }
            }
        }

        return flag;
    }

    /*
     * 置插件实例为“完成”。
     */
    public void applicationCompleted(ApplicationInstanceRunner aiRunner)
            throws WfTransitionNotAllowedException
    {
        // Completion is delegated entirely to the application runner. This method does not
        // re-check the item afterwards.
        aiRunner.complete();
    }

    public void setResult(Map result)
    {
        // Replaces the item's result map; finish later merges this map into the activity context.
        this.workItem.setResult(result);
    }

    public boolean isWorkItemParticipant(String participantId)
    {
        // A null or empty id is never a participant. Otherwise the id must equal the stored
        // performer exactly, including case.
        if ((participantId != null) && (participantId.length() > 0))
        {
            String wiParticipant = workItem.getParticipant();
            if (participantId.equals(wiParticipant))
                return true;
        }
        return false;
    }

    /**
     * Runs the operation that leads from the current state to newState. The operation is validated
     * through getCurState, which can report suspended while the owning activity is suspended. It
     * is then looked up from that same derived state. Only abort fills the returned set; every other
     * branch returns it empty.
     */
    public Set changeState(String newState) throws WfException
    {
        // Starts empty; only the abort branch replaces it with the owner's result set.
        Set result = new HashSet();
        // 判断状态是否可以改变
        if (canTranslate(newState))
        {
            String operation = getStateTransOperation(getCurState(), newState);
            // The start branch only swaps the states and updates the cache. Unlike accept, it
            // stamps no receive time, fires no events and applies no sibling rules.
            if (operation.equals("start"))
            {
                workItem.setPreviousState(workItem.getCurState());
                workItem.setCurState("open.running");

                CacheUtil.getInstance().changeWorkItemState(
                        workItem.getId(),
                        workItem.getPreviousState(),
                        workItem.getCurState(),
                        workItem.getReceiveTime() + "",
                        workItem.getLastStateChangeTime() + "",
                        workItem.getCompleteTime() + "");
            }
            else if (operation.equals("complete"))
            {
                // complete re-checks the transition and also needs the required applications done;
                // its returned set is discarded here.
                this.complete();
            }
            else if (operation.equals("abort"))
            {
                result = this.abort();
            }
            else if (operation.equals("resume"))
            {
                // resume restores previousState, whichever target was requested, and applies its
                // own process and activity checks, which can still throw.
                this.resume();
            }
            else if (operation.equals("suspend"))
            {
                this.suspend();
            }
            else if (operation.equals("terminate"))
            {
                this.terminate();
            }
            else if (operation.equals("locked"))
            {
                // locked records the current state as previousState, so the later move back out of
                // the lock is bound to it.
                this.locked();
            }
        }
        else
        {
            String message = logger
                    .generateLocaleString(new String[] {
                            "Runtime.workItem.changeState",
                            "WfException", "WorkItemId",
                            "$V" + getInstanceId(),
                            "Error.WorkItemTransitionNotAllowed" });
            logger.error(message);
            throw new WfException(message);
        }

        return result;
    }

    public String getResourceId()
    {
        // The resource id is the stored performer, which reassign and retakeProxy replace.
        return workItem.getParticipant();
    }

    public MultiParticipantActivityRunner getOwnerActivityRunner()
    {
        // The activity runner is resolved through the runner manager on every call, so no runner
        // is held by this object.
        WorkflowRunnerManager runnerMgr = WorkflowManagerFactory
                .getRunnerManager();
        ActivityRunner activityRunner = runnerMgr
                .getActivityRunner(workItem.getActivityInstance());
        // The cast needs the activity's runner to be a MultiParticipantActivityRunner.
        return (MultiParticipantActivityRunner) activityRunner;
    }

    private boolean canTranslate(String newState)
    {
        // The transition rules live in transitionValidate, which callers can also use directly.
        return this.transitionValidate(newState);
    }

    /**
     * Returns the current state of the <code>WorkItem</code>; an open
     * workitem is reported as suspended while its owner activity is suspended.
     */
    public String getCurState()
    {
        // Suspended and closed stored states are returned without consulting the owner. Running,
        // not_started and locked are reported as suspended while the owning activity is suspended;
        // a running item then reads as suspended and complete is refused.
        String curstate = workItem.getCurState();
        if (curstate.equals("open.not_running.suspended")
                || curstate.startsWith("closed"))
        {
            return curstate;
        }
        else
        {
            MultiParticipantActivityRunner owner = this.getOwnerActivityRunner();
            String ownerState = owner.getCurState();
            if (ownerState.equals("open.not_running.suspended"))
            {
                return "open.not_running.suspended";
            }
            else
            {
                return curstate;
            }
        }
    }

    /**
     * 获取当前状态和目标状态的操作.
     * 
     * @param sourceState
     *            当前状态
     * @param targerState
     *            目标状态
     * @return 操作
     */
    public String getStateTransOperation(String sourceState, String targerState)
    {
        // Both names must be keys of states. For example, ("open.running", "closed.completed")
        // reads operates[1][3] and gives "complete"; pairs with no cell give null.
        int s = ((Integer) states.get(sourceState)).intValue();
        int t = ((Integer) states.get(targerState)).intValue();

        return operates[s][t];
    }

    public boolean equals(Object o)
    {
        // Runners are equal when they are the same class and wrap equal entities. A runner whose
        // entity is null equals only itself.
        if (this == o) { return true; }

        if (o == null) { return false; }

        if (workItem == null) { return false; }

        if (getClass() != o.getClass()) { return false; }

        WorkItemRunner other = (WorkItemRunner) o;

        if (other.workItem == null) { return false; }

        return workItem.equals(other.workItem);
    }

    public int hashCode()
    {
        // Matches equals: entity-based when an entity is present, identity-based when it is null.
        return (workItem == null) ? super.hashCode() : workItem.hashCode();
    }

    public String toString()
    {
        // Delegates to the entity, so it needs a non-null workItem.
        return workItem.toString();
    }

    /**
     * 根据当前条件，判断该工作是否允许转换为新状态.
     * 
     * @param newState
     *            新状态
     * @return true-可以转换，false-不能转换
     */
    public boolean transitionValidate(String newState)
    {
        // Works on the derived state from getCurState, so the owning activity's suspension affects
        // which moves pass.
        String curState = this.getCurState();

        // Any pair not listed below is rejected, including moves out of a closed state and moves
        // from locked to anything other than the state held before the lock.
        boolean flag = false;
        if (curState.equals("open.not_running.not_started")
                && newState.equals("open.running"))
        {
            // From not_started, only running, terminated, aborted, suspended and locked are
            // allowed.
            flag = true;
        }
        else if (curState.equals("open.not_running.not_started")
                && newState.equals("closed.terminated"))
        {
            flag = true;
        }
        else if (curState.equals("open.not_running.not_started")
                && newState.equals("closed.aborted"))
        {
            flag = true;
        }
        else if (curState.equals("open.not_running.not_started")
                && newState.equals("open.not_running.suspended"))
        {
            flag = true;
        }
        else if (curState.equals("open.running")
                && newState.equals("closed.completed"))
        {
            // From running, the allowed moves are completed, terminated, aborted, suspended and
            // locked.
            flag = true;
        }
        else if (curState.equals("open.running")
                && newState.equals("closed.terminated"))
        {
            flag = true;
        }
        else if (curState.equals("open.running")
                && newState.equals("closed.aborted"))
        {
            flag = true;
        }
        else if (curState.equals("open.running")
                && newState.equals("open.not_running.suspended"))
        {
            flag = true;
        }
        else if (curState.equals("open.not_running.suspended")
                && newState.equals("open.not_running.not_started"))
        {
            // From suspended, the item may go to not_started or running, both handled by resume,
            // or it may be terminated or aborted.
            flag = true;
        }
        else if (curState.equals("open.not_running.suspended")
                && newState.equals("open.running"))
        {
            flag = true;
        }
        else if (curState.equals("open.not_running.suspended")
                && newState.equals("closed.terminated"))
        {
            flag = true;
        }
        else if (curState.equals("open.not_running.suspended")
                && newState.equals("closed.aborted"))
        {
            flag = true;
        }// 新增锁定特权 当前状态为 未开始锁定
        else if (curState.equals("open.not_running.not_started")
                && newState.equals("open.locked"))
        {
            flag = true;
        }// 新增锁定特权 运行时 锁定
        else if (curState.equals("open.running")
                && newState.equals("open.locked"))
        {
            flag = true;
        }// 新增锁定解锁特权 锁定操作 允许解除上一操作
        else if (curState.equals("open.locked")
                && newState.equals("open.not_running.not_started")
                && workItem.getPreviousState().equals(newState))
        {
            // Unlocking is allowed only back to the state held before the lock. An item locked
            // while not_started can return only to not_started.
            flag = true;
        }// 新增锁定解锁特权 锁定操作 允许解除上一操作
        else if (curState.equals("open.locked")
                && newState.equals("open.running")
                && workItem.getPreviousState().equals(newState))
        {
            // An item locked while running can return only to running.
            flag = true;
        }
        return flag;
    }

    public List getAllOperation()
    {
        // A new empty list is returned on every call.
        List list = new ArrayList();
        return list;
    }

    public WorkItem getWorkItem()
    {
        return this.workItem;
    }

    public WfActivityDefinition getDefinition()
    {
        // The definition is looked up from the stored process model id and activity definition id,
        // without trimming either.
        WfActivityDefinition activityModel = WorkflowManagerFactory
                .getModelManager().getActivity(
                        workItem.getProcModelId().toString(),
                        workItem.getActDefId());
        return activityModel;
    }

    /**
     * 创建工作项实例。
     * 
     * @param resourceId
     *            资源ID。
     * @param actInst
     *            活动实例。
     * @exception WfInvalidParameterException
     */
    public void createInstance(String resourceId, String masterUserId, String groupId,
            ActivityInstance actInst)
    {
        // Creates a new not_started item with a group, a proxy chain and, when the activity sets a
        // duration, an expiration time. The item is persisted before returning.
        logger.debug(new String[] { "Runtime.workItem.createInstance.start", "Act_Inst_Id", "$V" + ((actInst == null)?null:actInst.getId()), "ResourceId", "$V" + resourceId });        	
        if ((resourceId == null) || (resourceId.length() <= 0))
        {
            String message = logger
                    .generateLocaleString(new String[] {
                            "Runtime.workItem.createInstance",
                            "WfInvalidParameterException",
                            "Error.InvalidParameter.ResourceId" });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }

        // actInst is used without a null check, so it must be supplied.
        WfActivityDefinition am = actInst.getActivityModel();
        ActivityParticipantSet aps = ActivityModelUtil
                .getActivityParticipantSet(am);

        // When the activity defines a participant set, groupId must name one of its groups.
        // Without a set, groupId is stored without any check.
        if (aps != null)
        {
            ActivityParticipant ap = ActivityModelUtil.getActivityParticipant(
                    aps, groupId);
            if (ap == null)
            {
                String message = logger
                        .generateLocaleString(new String[] {
                                "Runtime.workItem.createInstance",
                                "WfInvalidParameterException",
                                "Act_Inst_Id",
                                "$V"
                                        + ((actInst == null) ? null : actInst
                                                .getId()),
                                "GroupId",
                                "$V" + groupId,
                                "Error.InvalidParameter.GroupId" });
                logger.error(message);
                throw new WfInvalidParameterException(message);
            }
        }

        WorkflowEntityManager workflowEntityManager = WorkflowManagerFactory
                .getWfEntityManager();

        workItem = workflowEntityManager.createWorkItem(actInst);
        workItem.setName(actInst.getName());
        workItem.setCurState("open.not_running.not_started");
        workItem.setProcModelId(actInst.getProcModelId());
        workItem.setProcDefId(actInst.getProcDefId());
        workItem.setCreateTime(TimeUtil.getCurrentTimeStamp());
        workItem.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
        workItem.setPriority(actInst.getPriority());
        workItem.setDescription(actInst.getDescription());
        workItem.setParticipant(resourceId);
        workItem.setInstCode(actInst.getInstCode());
        workItem.setGroupId(groupId);
        // The given chain is stored as is. When it is non-empty, a proxy record links this item
        // and its performer to the chain, as reassign does.
        workItem.setMasterUserId(masterUserId);

        if (masterUserId != null && masterUserId.length() > 0)
        {
            WorkItemProxyInfoManager manager = (WorkItemProxyInfoManager) WorkflowConfig
                    .getBean("workItemProxyInfoManager");
            manager.addWorkItemProxyInfo(workItem.getId(), resourceId,
                    masterUserId);
        }

        workItem.setActDefId(actInst.getActDefId());
        // 设置流程创建者信息
        workItem.setWorkitemStarter(SessionManager.getCurrentParticipantId());

        // 在扩展属性中查找ActivityDuration的值
        List extendedAttrs = am.getExtendedAttributes();
        // 活动操作时限
        String acvitityDuration = getExtendAttrValue(extendedAttrs, "ActivityDuration");
        // The default is an empty string; it is written to the item only when an activity duration
        // is set.
        String expirationTime = "";
        if (acvitityDuration != null && !"".equals(acvitityDuration))
        {
            // 如果是多人活动实例，则从ActivityInstance里获得该项，如果没有则重新计算
            Set workitemSet = actInst.getWorkItems();
            // The expiration time is taken from the first item the activity instance yields, so
            // items of one activity share a single deadline.
            for (Iterator workitemIt = workitemSet.iterator(); workitemIt.hasNext();)
            {
                WorkItem workitem = (WorkItem) workitemIt.next();
                expirationTime = workitem.getExpirationTimeStr();
                break;
            }
            if (expirationTime == null || "".equals(expirationTime.trim()))
            {
                // A deadline is computed from now plus the duration only when the calendar is in
                // use. Otherwise the item keeps the blank or null value it found.
                if(WorkflowConfig.getWorkflowConfig().useCalendar())
                {
                	expirationTime = WorkflowManagerFactory.getCalendarManager().calculateEndTime(TimeUtil.getCurrentTimeStamp().getTime(), acvitityDuration, WorkflowHelper.fromWorkItem(workItem));
                }
            }
            workItem.setExpirationTime(expirationTime);
        }

        // The item is saved only after all fields, the proxy record and the expiration are in
        // place.
        workflowEntityManager.saveWorkItem(workItem);

        logger.debug(new String[] { "Runtime.workItem.createInstance.success",
                "Act_Inst_Id", "$V" + ((actInst == null) ? null : actInst.getId()), "ResourceId", "$V" + resourceId });      
    }

    /**
     * Returns the value of the first extended attribute whose name matches exactly, including
     * case. A null list, null name or empty name, or a name not found, gives an empty string.
     */
    String getExtendAttrValue(List extendedAttrs, String name)
    {
        String value = "";
        if ((extendedAttrs == null) || (name == null)
                || (name.length() < 1))
        {
            return "";
        }

        for (int i = 0; i < extendedAttrs.size(); i++)
        {
            WfExtendedAttribute extendAttr = (WfExtendedAttribute) extendedAttrs
                    .get(i);
            if (name.equals(extendAttr.getName()))
            {
                return extendAttr.getValue();
            }
        }
        return value;
    }

    public void notifyCacheCreate()
    {

        // Sends a snapshot list holding just this item, together with snapshots of its activity
        // and process instances and the process attribute, for the cache to create entries from.
        ActivityInstance ai = workItem.getActivityInstance();
        ProcessInstance procInst = ai.getProcessInstance();
        List wis = new ArrayList();
        wis.add(workItem);

        CacheUtil.getInstance().createWorkItemList(
                WorkflowHelper.fromWorkItems(wis),
                WorkflowHelper.fromActivityInstance(ai),
                WorkflowHelper.fromProcessInstance(procInst),
                procInst.getAttribute());
    }

    /**
     * Reopens a completed item while its activity instance is still running. The item goes back to
     * running and every application instance goes back to not_started. The complete time is kept
     * and passed to the cache.
     */
    public void withdraw()
    {
        // 如果工作项状态为竣工，便允许撤单
        if ("closed.completed".equals(workItem.getCurState())
                && "open.running".equals(this.workItem.getActivityInstance()
                        .getCurState()))
        {
            // Events and logging happen only on the allowed path. Every other state combination
            // ends in WfCannotWithdrawException.
            logger.debug(new String[] { "Runtime.workItem.withdraw.start", "WorkItemId", "$V" + getInstanceId() });
            WorkflowEventBroker web = WorkflowManagerFactory
                    .getWorkflowEventBroker();
            web.fireWorkItemRunner(this, 14);

            workItem.setPreviousState(workItem.getCurState());
            workItem.setCurState("open.running");

            workItem.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());

            CacheUtil.getInstance().changeWorkItemState(
                    workItem.getId(),
                    workItem.getPreviousState(),
                    workItem.getCurState(),
                    workItem.getReceiveTime() + "",
                    workItem.getLastStateChangeTime() + "",
                    workItem.getCompleteTime() + "");

            // 将此WORKITEM的InterApplicationInstance也退回
            for (Iterator it = workItem.getApplicationInstances().iterator(); it
                    .hasNext();)
            {
                // Each application keeps its former state as previousState. Reopened applications
                // must be run again before a new complete can pass.
                ApplicationInstance ap = (ApplicationInstance) it.next();
                ap.setPreviousState(ap.getCurState());
                ap.setCurState("open.not_running.not_started");
                ap.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
            }
            web.fireWorkItemRunner(this, 15);
            logger.debug(new String[] { "Runtime.workItem.withdraw.success", "WorkItemId", "$V" + getInstanceId() });
        }
        else
        {
            String message = logger.generateLocaleString(new String[] {
                    "withdrawWorkItem", "WfCannotWithdrowException",
                    "WorkItemId", "$V" + getInstanceId() });
            logger.error(message);
            throw new WfCannotWithdrawException(message);
        }
    }


    /**
     * 销毁当前的workitem，连同本workitem的Application Instance
     * 
     * @exception WfException
     */
    public void destoryInstance() throws WfException
    {
        // 如果workItem己经被销毁，则抛出异常
        if (workItem == null)
        {
            // A second call on the same runner reaches this branch, because the first call nulled
            // workItem.
            String message = logger
                    .generateLocaleString(new String[] {
                            "Runtime.workItem.destoryInstance",
                            "WfException",
                            "WorkItemId",
                            "$V" + null,
                            "Info",
                            "$VError.WorkItemIsDestoried" });
            logger.error(message);
            throw new WfException(message);
        }

        WorkflowEntityManager wem = WorkflowManagerFactory
                .getWfEntityManager();
        // workItem.getApplicationInstances的set重复链接时无法删除,
        // 因此需要获得它的无链接Set,再删除
        Set appset = workItem.getApplicationInstances();
        // Removal goes through a copy of the set, so that deleting entities does not change the
        // set being iterated, which would throw ConcurrentModificationException.
        Set appsetcopy = new HashSet();
        appsetcopy.addAll(appset);
        // 删除AplicationInstance
        Iterator it = appsetcopy.iterator();
        while (it.hasNext())
        {
            ApplicationInstance app = (ApplicationInstance) it.next();
            wem.removeApplicationInstace(app);
        }
        it = null;
        appsetcopy.clear();
        appsetcopy = null;
        // The item is removed after its applications, and the cache entry is destroyed from a
        // snapshot built while the entity is still referenced.
        wem.removeWorkItem(workItem);
        // 缓存
        CacheUtil.getInstance().destroyWorkItem(
                WorkflowHelper.fromWorkItem(workItem));
        // Nulling the field marks the runner as destroyed; methods that read the entity directly
        // can no longer be used on it.
        workItem = null;
    }

    /**
     * 销毁同一流程实例内其他与该人任务重定向同时开启的运行中workitem
     * 
     * @param sourceUser
     *            原执行人
     * @throws WfException
     */
    public void destoryRetakeProxyWorkItem(String sourceUser) throws WfException
    {
        // 如果workItem己经被销毁，则抛出异常
        if (workItem == null)
        {
            String message = logger
                    .generateLocaleString(new String[] {
                            "Runtime.workItem.destoryInstance",
                            "WfException",
                            "WorkItemId",
                            "$V" + null,
                            "Info",
                            "$VError.WorkItemIsDestoried" });
            logger.error(message);
            throw new WfException(message);
        }

        WorkflowEntityManager wem = WorkflowManagerFactory
                .getWfEntityManager();
        // The filter selects running items of the same process whose masterUserId equals
        // sourceUser exactly and whose performer is not this item's current performer. A chain
        // such as "u1,u2" does not match sourceUser u1.
        WfFilter wfFilter3 = new WfFilter("Process.ProcessId", "=",
                workItem.getProcessId());
        WfFilter wfFilter2 = new WfFilter("WorkItem.CurState", "=",
                "open.running");
        WfFilter wfFilter4 = new WfFilter(wfFilter2, "and", wfFilter3);

        WfFilter wfFilter1 = new WfFilter("WorkItem.MasterUserId", "=",
                sourceUser);
        WfFilter wfFilter5 = new WfFilter("WorkItem.Performer", "!=",
                workItem.getParticipant());
        WfFilter wfFilter6 = new WfFilter(wfFilter1, "and", wfFilter5);

        WfFilter wfFilter = new WfFilter(wfFilter4, "and", wfFilter6);
        List wilist = wem.listWorkItems(wfFilter);
        for (int i = 0; i < wilist.size(); i++)
        {
            // Each matched item loses its application instances, its entity and its cache entry.
            // No scheduler job is removed here.
            WorkItem workitem = (WorkItem) wilist.get(i);
            // workItem.getApplicationInstances的set重复链接时无法删除,
            // 因此需要获得它的无链接Set,再删除
            Set appset = workitem.getApplicationInstances();
            Set appsetcopy = new HashSet();
            appsetcopy.addAll(appset);
            // 删除AplicationInstance
            Iterator it = appsetcopy.iterator();
            while (it.hasNext())
            {
                ApplicationInstance app = (ApplicationInstance) it.next();
                wem.removeApplicationInstace(app);
            }
            it = null;
            appsetcopy.clear();
            appsetcopy = null;
            wem.removeWorkItem(workitem);
            // 缓存
            CacheUtil.getInstance().destroyWorkItem(
                    WorkflowHelper.fromWorkItem(workitem));
            workitem = null;
        }
    }

    public void removeWorkItemApplicationInstance(String sourceUser, Boolean reaccept)
            throws WfException
    {
        // The same destroyed-runner check as destoryInstance applies, with the same error keys.
        if (workItem == null)
        {
            String message = logger
                    .generateLocaleString(new String[] {
                            "Runtime.workItem.destoryInstance",
                            "WfException",
                            "WorkItemId",
                            "$V" + null,
                            "Info",
                            "$VError.WorkItemIsDestoried" });
            logger.error(message);
            throw new WfException(message);
        }

        WorkflowEntityManager wem = WorkflowManagerFactory
                .getWfEntityManager();
        // workItem.getApplicationInstances的set重复链接时无法删除,
        // 因此需要获得它的无链接Set,再删除
        Set appset = workItem.getApplicationInstances();
        // Again a copy is iterated, because the reaccept branch deletes entities from the live
        // set.
        Set appsetcopy = new HashSet();
        appsetcopy.addAll(appset);
        for (Iterator it = appsetcopy.iterator(); it.hasNext();)
        {
            ApplicationInstance app = (ApplicationInstance) it.next();

            // Deleting the applications forces them to be recreated when the item is accepted
            // again. Otherwise each application's performer is switched to sourceUser and saved.
            if (reaccept)
            {
                // 删除AplicationInstance
                wem.removeApplicationInstace(app);
            }
            else
            {
                //更新当前到达的
                app.setPerformer(sourceUser);
                wem.saveApplicationInstance(app);
            }
        }

    }

	
	/**
	 * Puts the item in open.locked with no transition check of its own; changeState checks first.
	 * The state it held before is kept in previousState, so resume and transitionValidate can
	 * restore it.
	 */
	public void locked(){
        logger.debug(new String[] { "Runtime.activity.locked.start", "Act_Inst_Id",
                "$V"+this.workItem.getId()});
        WorkflowEventBroker web = WorkflowManagerFactory.getWorkflowEventBroker();
        web.fireWorkItemRunner(this, 16);
        
        workItem.setPreviousState(workItem.getCurState());
        workItem.setCurState("open.locked");
        workItem.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
        // The cache receives the previous state and open.locked with the stored receive and
        // complete times, each joined as text.
        CacheUtil.getInstance().changeWorkItemState(workItem.getId(), workItem.getPreviousState(), "open.locked",  workItem.getReceiveTime()+"", workItem.getLastStateChangeTime()+"", workItem.getCompleteTime()+"");

        web.fireWorkItemRunner(this, 17);
        logger.debug(new String[] { "Runtime.activity.locked.success", "Act_Inst_Id",
                "$V"+this.workItem.getId()});
    }
}
