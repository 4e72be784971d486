package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.xpdlext.ExtObject;

import javax.xml.bind.annotation.XmlType;

/**
 * 扩展属性
 */
@XmlType(name = "WfExtendedAttribute")
public class WfExtendedAttributeEntity implements WfExtendedAttribute {
    /**
     * Wire form of an extended attribute; name, value and extObject are stored as given, with no
     * copying or null checks.
     */
    private String name;
    private String value;
    private ExtObject extObject;

    /**
     * The no arguments constructor, this is the default Constructor
     *
     */
    public WfExtendedAttributeEntity() {
    }

    /**
     * Stores the arguments as passed; the ExtObject is shared with the caller, not copied.
     */
    public WfExtendedAttributeEntity(String name, String value, ExtObject extObject) {
        this.name = name;
        this.value = value;
        this.extObject = extObject;
    }

    /**
     * 
     * <br>功能简述：获取扩展属性名称
     * <br>功能详述：
     * <br>输入参数：
     * <br>返回类型：
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * 
     * <br>功能简述：获取扩展属性值
     * <br>功能详述：
     * <br>输入参数：
     * <br>返回类型：
     */
    @Override
    public String getValue() {
        return value;
    }

    /**
     * 
     * <br>功能简述：获取扩展对象
     * <br>功能详述：
     * <br>输入参数：
     * <br>返回类型：
     */
    @Override
    public ExtObject getExtObject() {
        return extObject;
    }

    /**
     * 
     * <br>功能简述：设置扩展属性名称
     * <br>功能详述：
     * <br>输入参数：
     * <br>返回类型：
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * <br>功能简述：设置扩展属性值
     * <br>功能详述：
     * <br>输入参数：
     * <br>返回类型：
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 
     * <br>功能简述：设置扩展对象
     * <br>功能详述：
     * <br>输入参数：
     * <br>返回类型：
     */
    public void setExtObject(ExtObject extObject) {
        this.extObject = extObject;
    }
}
