/*
 * Root contract for XPDL model elements: a string id with getter and setter, made Serializable for
 * every extending interface.
 */
package com.pelletia.workflow.api.transform.element;

import java.io.Serializable;

public interface  XpdlElement extends Serializable{
   
    /**
     * 获取实体ID
     * @return
     */
    public String getId();
    /**
     * 设置实体ID
     * @param id
     */
    public void setId(String id);      
}
