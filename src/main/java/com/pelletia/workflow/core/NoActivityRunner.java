/*
 * Runs an activity of the "No" kind on top of MultiParticipantActivityRunner. startActivity only
 * moves the activity instance to "open.running" after saving its current state as the previous
 * state, and logs before and after. The remaining overrides return fixed results: type code "1",
 * an empty parameter map and a null performer.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.logging.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Description: No类别的实现类</p> 
 */
public class NoActivityRunner extends MultiParticipantActivityRunner {

    /** The trace mark for this module */
    private static Logger logger = Logger.getLogger(NoActivityRunner.class.getName());

    public NoActivityRunner() {
        super();
    }

    /**
     * The id is passed to the parent, which binds the activity instance.
     */
    public NoActivityRunner(String actInstId) {
        super(actInstId);
    }

    public NoActivityRunner(ActivityInstance activityInstance) {
        super(activityInstance);
    }

    
    /**
     *  开始活动
     *  
     */
    @Override
    public void startActivity() {
        logger.debug(new String[] { "Runtime.activity.startActivity.start", "Act_Inst_Id",
            "$V" + this.getInstanceId() });

        /* 更改活动实例状态为open.running */
        activityInstance
            .setPreviousState(activityInstance
            .getCurState());
        // This runs after the old state has been saved as the previous state, so that value can
        // still be read after the change.
        activityInstance
            .setCurState("open.running");
        logger.debug(new String[] { "Runtime.activity.startActivity.success", "Act_Inst_Id",
            "$V" + this.getInstanceId() });

    }
    /*
     * (non-Javadoc)
     * @see com.pelletia.workflow.core.ActivityRunner#getActivityType()
     */
    @Override
    public String getActivityType() {
        return "1";
    }

    /*
     * (non-Javadoc)
     * @see com.pelletia.workflow.core.ActivityRunner#getParameterValues(java.util.List)
     */
    @Override
    public Map getParameterValues(List parameters) {
        // A new empty map is built on each call, whatever parameters are passed, so callers never
        // get null.
        return new HashMap();
    }

    /*
     * (non-Javadoc)
     * @see com.pelletia.workflow.core.ActivityRunner#getPerformer()
     */
    @Override
    protected String getPerformer() {
        // Callers must handle a null performer from this runner.
        return null;
    }

}
