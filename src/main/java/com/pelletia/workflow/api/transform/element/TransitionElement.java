package com.pelletia.workflow.api.transform.element;

import java.util.List;

import org.dom4j.Element;

/**
 * 流程定义中的转移声明。需要注意的是此处与流程定义所使用的转换定义保持着映射关系，便于在流程定义与运行时实体之间进行转换。
 * 
 */
public interface TransitionElement extends XpdlElement{

    /**
     * 获取Transition的名称。
     * 
     * @return
     */
    public String getName();

    /**
     * 设置Transition的名称。
     * 
     * @param name
     */
    void setName(String name);

    /**
     * 获取Transition的起点
     * 
     * @return
     */
    public ActivityElement getFromNode();

    /**
     * 设置Transition的起点
     * 
     * @param fromNode
     */
    public void setFromNode(ActivityElement fromNode);

    /**
     * 获取Transition的终点
     * 
     * @return
     */
    public ActivityElement getToNode();

    /**
     * 设置Transition的终点
     * 
     * @param toNode
     */
    public void setToNode(ActivityElement toNode);

    /**
     * 获取Transition的类型，此处以int类型表示，该类型是根据Transition在完成Splite和Join中的方式决定。
     * 
     * @return
     */
    public int getType();

    /**
     * 设置Transition的类型
     * 
     * @param type
     */
    public void setType(int type);

    /**
     * 获取转换的条件
     * 
     * @return
     */
    public String getCondition();

    /**
     * 设置转换的条件 <br>
     * 由于XPDL格式中条件都是string类型<br>
     * 所以此处条件要转换为string类型存储<br>
     * 
     * @param condition
     */
    public void setCondition(String condition);
    
    /**
     * 获取转换的描述
     * 
     * @return
     */
    public String getDescription();

    /**
     * 设置转换的描述
     * 
     */
    public void setDescription(String description);

    /**
     * 获取转换的扩展属性
     * 
     * @return
     */
    public List<ExtendedAttributeElement> getExtendedAttributes();

    /**
     * 设置转换的扩展属性
     * 
     */
    public void setExtendedAttributes(List<ExtendedAttributeElement> extendedAttributes);
    
    /**
     * 将当前对象转化转XPDL元素
     * @return
     */
    public Element toXPDL();
}
