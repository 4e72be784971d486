package com.pelletia.workflow.api.transform.element;

import org.dom4j.Element;

/**
 * 表示由Activity使用的所有所需要的参数的声明，全部数据声明，并没有区分作用域，直接放到了表达式中。
 * 
 */

public interface FormalParameterElement extends XpdlElement{

    /**
     * 获取参数的类型，该类型是以String表示的，由该类型来表示参数的作用域。
     * 
     * @return
     */
    public String getMode();

    /**
     * 设置参数的类型，该类型是以String表示的，由该类型来表示参数的作用域。
     * 
     * @param mode
     */
    public void setMode(String mode);

    /**
     * 获取参数值类型
     * 
     * @return
     */
    public String getSubtype();
    /**
     * Both getDataType and getSubtype are declared here. The comment on setDataType calls it a
     * general form of setSubType, so the two may report the same value.
     */
    public String getDataType();

    /**
     * 设置参数值类型
     * 
     * @param subtype
     */
    public void setSubtype(String subtype);
    /**
     * 实现对于setSubType方法的一个通用化定义。
     */
    public void setDataType(String dataType);

    /**
     * 获取参数值的描述
     * 
     * @return
     */
    public String getDescription();

    /**
     * 设置参数值的描述
     * 
     * @param description
     */
    public void setDescription(String description);
    
    /**
     * 获取 定义变量指向的位置。 该值由<![CDATA[#]]> 或者<![CDATA[??]]> 联合组成，“#”指示该字符串指向一流程内声明的变量。 “??”指示该字符串指向一流程外声明的变量。
     * @return
     */
    public String getLocation();

    /**
     * 设置 定义变量指向的位置。 该值由<![CDATA[#]]> 或者<![CDATA[??]]> 联合组成，“#”指示该字符串指向一流程内声明的变量。 “??”指示该字符串指向一流程外声明的变量。
     * @param location
     */
    public void setLocation(String location);
    
    /**
     * 将当前对象转化转XPDL元素
     * @return
     */
    public Element toXPDL();
}
