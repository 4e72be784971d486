package com.pelletia.workflow.api.difinition;

import com.pelletia.workflow.api.WfActivityDefinition;

import java.util.Set;

/**
 * Activity definition whose activity is itself a nested activity set; getActivitySet returns that
 * set, and canTran asks whether a transition links two activities in the parent set.
 */
public interface WfBlockActivityDefinition extends WfActivityDefinition
{


    /**
     * lists all first activities of this block activity
     *
     * @return A set containing all first activities of this block activity
     *
     */

    public Set getFirstActivities();


    /**
     * tells whether this activity is the last activity of this block activity
     *
     * @param actDefId The ID of the activity
     * @return true of the activity is the last activity of this block activity;
     * false otherwise
     *
     */

    public boolean isEndOfBlock(String actDefId);
    
    
    /**
     * 返回此 WfBlockActivity 对应的活动集
     *
     * @return WfActivitySet 活动集
     *
     */
    public WfActivitySet getActivitySet();
    
    
    /**
     * 在给定的活动集（父活动集）中，给定的 fromAct 迁移到 toAfromAct,是否有这样的迁移存在
     * 如果有，即条件成立
     *
     * @param fromAct 起始活动
     * @param toAct 结束活动
     * @return 成立与否
     *
     */
    public boolean canTran(WfActivityDefinition fromAct, WfActivityDefinition toAct);
}
