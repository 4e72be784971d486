package com.pelletia.workflow.api.transform.element;

import java.io.Serializable;

import org.dom4j.Element;

/**
 * This is a name and value pair of strings. It does not extend XpdlElement, so it has no id, and
 * it can appear in the lists of activities, tools, transitions and processes.
 */
public interface ExtendedAttributeElement extends Serializable {

    /**
     * 获取扩展属性名称
     * 
     * @return
     */
    public String getName();

    /**
     * 设置扩展属性名称
     * 
     * @param name
     */

    public void setName(String name);

    /**
     * 获取扩展属性值
     * 
     * @return
     */

    public String getValue();

    /**
     * 设置扩展属性值
     * 
     * @param value
     */

    public void setValue(String value);
    
    /**
     * 将当前对象转化转XPDL元素
     * @return
     */
    public Element toXPDL();

}
