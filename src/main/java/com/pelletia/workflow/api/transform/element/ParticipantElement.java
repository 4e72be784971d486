package com.pelletia.workflow.api.transform.element;

import org.dom4j.Element;

/**
 * This is a participant declaration, and its participant type is expected to be PARTICIPANT_HUMAN
 * or PARTICIPANT_ROLE.
 */
public interface ParticipantElement extends XpdlElement{

    /**
     * 获取参与者的名称。
     * 
     * @return
     */
    public String getName();

    /**
     * 设置参与者的名称。
     * 
     * @param name
     */
    public void setName(String name);

    /**
     * 获取参与者的类型。
     * 
     * @return
     */
    public String getParticipantType();

    /**
     * 设置参与者的类型。
     * 
     * @param participantType
     */
    public void setParticipantType(String participantType);

    /**
     * 获取参与者的描述
     * 
     * @return
     */
    public String getDescription();

    /**
     * 设置参与者的描述
     * 
     * @param description
     */
    public void setDescription(String description);
    
    /**
     * 将当前对象转化转XPDL元素
     * @return
     */
    public Element toXPDL();

}
