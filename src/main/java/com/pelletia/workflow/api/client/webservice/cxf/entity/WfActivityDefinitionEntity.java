/*
 * Holds one activity definition for the web-service layer as a type string plus one slot per
 * activity kind. Each slot is a plain field with a getter and setter.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

/**
 * 描述：活动定义对象
 */
public class WfActivityDefinitionEntity {

    private String type; //描述活动定义的类型
    private WfBlockActivityEntity blockActivity;  // 块活动
    private WfNoActivityEntity noActivity;  //空活动
    private WfRouteActivityEntity routeActivity; // 路由活动
    private WfSubflowActivityEntity subflowActivity;  //子流程活动
    private WfToolActivityEntity toolActivity;  // 工具活动

    public String getType() {
        return type;
    }

    /**
     * Setting type does not fill or clear any activity slot, and nothing here stops several slots
     * from being set at once. Callers must keep type and the matching slot in step.
     */
    public void setType(String type) {
        this.type = type;
    }

    public WfBlockActivityEntity getBlockActivity() {
        return blockActivity;
    }

    public void setBlockActivity(WfBlockActivityEntity blockActivity) {
        this.blockActivity = blockActivity;
    }

    public WfNoActivityEntity getNoActivity() {
        return noActivity;
    }

    public void setNoActivity(WfNoActivityEntity noActivity) {
        this.noActivity = noActivity;
    }

    public WfRouteActivityEntity getRouteActivity() {
        return routeActivity;
    }

    public void setRouteActivity(WfRouteActivityEntity routeActivity) {
        this.routeActivity = routeActivity;
    }

    public WfSubflowActivityEntity getSubflowActivity() {
        return subflowActivity;
    }

    public void setSubflowActivity(WfSubflowActivityEntity subflowActivity) {
        this.subflowActivity = subflowActivity;
    }

    public WfToolActivityEntity getToolActivity() {
        return toolActivity;
    }

    public void setToolActivity(WfToolActivityEntity toolActivity) {
        this.toolActivity = toolActivity;
    }

}
