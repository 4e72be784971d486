package com.pelletia.workflow.api.transform.element;

import java.util.List;

/**
 * A tool invoked by an activity, whose type is expected to be TOOL_TYPE_APPLICATION. Its actual
 * parameters are kept as plain strings, in call order.
 */
public interface ToolElement extends XpdlElement{

    /**
     * 获取工具的类型。
     * 
     * @return
     */
    public String getType();

    /**
     * 设置工具的类型。
     * 
     * @param type
     */
    public void setType(String type);

    /**
     * 获取工具的描述
     * 
     * @return
     */
    public String getDescription();

    /**
     * 设置工具的描述
     * 
     * @param description
     */
    public void setDescription(String description);
    
    /**
     * This says whether the tool must be completed.
     */
    public boolean isMustBeDone();
    /**
     * 设置是否必须完成
     * 
     * @param mustBeDone
     */
    public void setMustBeDone (boolean mustBeDone);
    /**
     * 获取时间数值
     * 
     * @return
     */
    public int getDisposedTime();

    /**
     * 设置时间数值
     * 
     * @param disposedTime
     */
    public void setDisposedTime(int disposedTime);

    /**
     * 获取前置条件
     * 
     * @return
     */
    public String getPreCondition();

    /**
     * 设置前置条件
     * 
     * @param preCondition
     */
    public void setPreCondition(String preCondition);

    /**
     * 获取启动效果
     * 
     * @return
     */
    public String getStartEffect();

    /**
     * 设置启动效果
     * 
     * @param startEffect
     */
    public void setStartEffect(String startEffect);
    /**
     * 获取提交效果
     * 
     * @return
     */
    public String getCommitEffect();

    /**
     * 设置提交效果
     * 
     * @param commitEffect
     */
    public void setCommitEffect(String commitEffect);

    /**
     * This is the position of the tool in the assignment list of the participant.
     */
    public int getIndex();

    public void setIndex(int index);

    /**
     * 获取参数值
     * 
     * @return
     */
    public List<String> getActualParameters();

    /**
     * 设置参数值
     * 
     * @param actualParameters
     */
    public void setActualParameters(List<String> actualParameters);

    /**
     * 获取扩展属性
     * 
     * @return
     */
    public List<ExtendedAttributeElement> getExtendedAttributes();

    /**
     * 设置扩展属性
     * 
     * @param attributes
     */
    public void setExtendedAttributes(List<ExtendedAttributeElement> attributes);
}
