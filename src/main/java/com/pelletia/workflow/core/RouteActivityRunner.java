/*
 * Runs route nodes, which have no work of their own. start() marks the instance running and at
 * once calls the inherited complete(), keeping the work items it returns as the next-step set.
 * Terminate and abort close the instance through finish with a fixed closed state. Withdraw and
 * completeActivity do nothing, and back returns an empty set. Both next-step getters return the
 * same set, which stays empty until start() has run.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.api.exception.WfCannotWithdrawException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfTransitionNotAllowedException;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.TimeUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 路由节点活动运行器
 * 路由节点活动运行器提供路由节点所有操作的封装，主要表现为对路由节点相关状态的维护。
 * 运行引擎通过该活动运行器的方法实现对路由节点的操作。
 *
 */
public class RouteActivityRunner extends ActivityRunner {

    private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.RouteActivityRunner");
    /**
     * Holds the result of complete() from start(); it is an empty set before that.
     */
    private Set nextStepWorkitems = new HashSet();
    /**
     * Constructs the <tt>RouteActivityRunner</tt>.
     *
     */
    public RouteActivityRunner() {
    }

    /**
     * Constructs the <tt>RouteActivityRunner</tt>.
     * @param activityInstance
     *        An activity instance.
     */
    public RouteActivityRunner(ActivityInstance activityInstance) {
        super(activityInstance);
    }

    /**
     * Fixed type code "2" that this runner reports for every route activity.
     */
    public String getActivityType() {
        return "2";
    }
    /**
     * Always true, since start() finishes the node within the same call.
     */
    public boolean isFinished() {
        return true;
    }
    /**
     * 启动激活路由活动实例，将激活路由活动的状态设置为“open.running”，
     * 设置参与者类型，并完成该路由活动。
     */
    public void start() throws WfTransitionNotAllowedException, WfException {
        logger.debug(new String[] {"Runtime.activity.start.start", "Act_Inst_Id", "$V" + getInstanceId() });
        // The old state is saved before being overwritten, so the instance records which state it
        // left.
        activityInstance.setPreviousState(activityInstance.getCurState());
        activityInstance.setCurState("open.running");
        // Actor type is fixed to "6"; a route node has no performer, and getPerformer returns
        // null.
        activityInstance.setActorType("6");
        getActivityInstance().setStartTime(TimeUtil.getCurrentTimeStamp());
        // complete() is inherited, and its returned work items replace the next-step set.
        nextStepWorkitems = complete();
        logger.debug(new String[] {"Runtime.activity.start.success", "Act_Inst_Id", "$V" + getInstanceId() });
    }

    /**
     * Withdrawing a route node has no effect.
     */
    public void withdraw(String userId) throws WfCannotWithdrawException, WfException{
    }

    protected String getPerformer() {
        return null;
    }

    /**
     * Has no route-specific completion steps.
     */
    protected void completeActivity() throws WfTransitionNotAllowedException,WfException{
    }

    /**
     * 终止路由活动实例，将路由活动的状态设置为“关闭被终止”
     */
    protected void terminateActivity() throws WfException {
        logger.debug(new String[] {"Runtime.activity.terminateActivity.start", "Act_Inst_Id", "$V" + getInstanceId() });
        finish("closed.terminated");
        logger.debug(new String[] {"Runtime.activity.terminateActivity.success", "Act_Inst_Id", "$V" + getInstanceId() });
    }

    /**
     * 取消路由活动实例，将路由活动的状态设置为“关闭被取消”
     */
    protected void abortActivity() throws WfException {
        logger.debug(new String[] {"Runtime.activity.abortActivity.start", "Act_Inst_Id", "$V" + getInstanceId() });
        finish("closed.aborted");
        logger.debug(new String[] {"Runtime.activity.abortActivity.success", "Act_Inst_Id", "$V" + getInstanceId() });
    }

    /**
     * Route nodes expose no parameters; each call returns a new empty map whatever paras holds.
     */
    public Map getParameterValues(List paras) {
        return new HashMap();
    }

    public Set getNextStepWorkItems() {
        return nextStepWorkitems;
    }

    /**
     * Going back from a route node to backDefId yields no work items; a new empty set is returned.
     */
    public Set back(String backDefId) {
        return new HashSet();
    }

	/**
	 * Returns the same field as getNextStepWorkItems; only the letter case of the name differs.
	 */
	public Set getNextStepWorkitems() {
		return nextStepWorkitems;
	}
}
