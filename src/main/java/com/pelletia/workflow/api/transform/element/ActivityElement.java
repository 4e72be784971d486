package com.pelletia.workflow.api.transform.element;

import java.util.List;

import org.dom4j.Element;

/**
 * One XPDL activity node; getType holds one of the ACTIVITY_ int codes in ElementConstant, and
 * getJoinType holds JOIN_OR or JOIN_AND. The duration string has the form days:hours:minutes, so
 * "1:2:30" means one day, two hours and thirty minutes. toXPDL builds a dom4j Element from the
 * current field values. This interface declares getAssignPolicy with no setter, so the value can
 * only come through the implementing class or the participant.
 */
public interface ActivityElement extends XpdlElement {

    /**
     * 获取Activity的名称
     * 
     * @return
     */
    String getName();

    /**
     * 设置Activity的名称
     * 
     * @param name
     */
    void setName(String name);

    /**
     * 获取Activity的描述
     * 
     * @return
     */
    String getDescription();

    /**
     * 设置Activity的描述
     * 
     * @param descr
     */
    void setDescription(String descr);

    /**
     * 获取Activity的类型，这里以int类型表示，该类型根据是否与其他Activity具有转移关系而得出。
     * 
     * @return
     */
    int getType();

    /**
     * 设置Activity的类型，这里以int类型表示，该类型根据是否与其他Activity具有转移关系而得出。
     * 
     * @param type
     */
    void setType(int type);

    /**
     * 获取Activity的横坐标值
     * 
     * @return
     */
    int getXOfSet();

    /**
     * 设置Activity的横坐标值
     * 
     * @param xOfSet
     */
    void setXOfSet(int xOfSet);

    /**
     * 获取Activity的纵坐标值
     * 
     * @return
     */
    int getYOfSet();

    /**
     * 设置Activity的纵坐标值
     * 
     * @param yOfSet
     */
    void setYOfSet(int yOfSet);

    /**
     * 获取引用的任务集
     * 
     * @return
     */
    ActivitySetElement getReferenceSet();

    /**
     * 设置引用的任务集
     * 
     * @param set
     */
    void setReferenceSet(ActivitySetElement set);

    /**
     * 获取Activity的参与模式，此处为Splite模式。
     * 
     * @return
     */
    String getJoinType();

    /**
     * 设置Activity的参与模式，此处为Splite模式。
     * 
     * @param joinType
     */
    void setJoinType(String joinType);

    /**
     * 获取Activity的归档模式，此处为Joins模式。
     * 
     * @return
     */
    String getFinishMode();

    /**
     * 设置Activity的归档模式，此处为Joins模式。
     * 
     * @param finishMode
     */
    void setFinishMode(String finishMode);

    /**
     * 获取Activity 的持续时间值，将该值转换成实际的持续时长（小时为单位）后存储于流程定义库中。
     * 持续时间值的字符串表示，由三个部分构成：三个单位常数以声明半角冒号‘:’分隔。这三个常数表示为： 1)
     * 日，持续日数的字符串表示，单位为天； 2) 小时，持续小时的字符串表示，单位为小时；3) 分钟，持续分钟的字符串表示，单位为分钟；。
     * 
     * @return
     */
    String getActivityDuration();

    /**
     * 设置Activity 的持续时间值
     * 
     * @param activityDuration
     */
    void setActivityDuration(String activityDuration);

    /**
     * 获取该Activity所属的进入或出去的参数。
     * 
     * @return
     */
    List<ExtendedAttributeElement> getInOrOut();

    /**
     * 设置该Activity所属的进入或出去的参数。
     * 
     * @param extendedAttributes
     */
    void setInOrOut(List<ExtendedAttributeElement> extendedAttributes);

    /**
     * 获取该Activity所属的扩展属性。
     * 
     * @return
     */
    List<ExtendedAttributeElement> getExtendedAttributes();

    /**
     * 设置该Activity所属的扩展属性。
     * 
     * @param extendedAttributes
     */
    void setExtendedAttributes(List<ExtendedAttributeElement> extendedAttributes);

    /**
     * 获取该Activity所属的分配策略。
     * 
     * @return
     */
    String getAssignPolicy();

    /**
     * 获取该Activity所属的参与者实体。
     * 
     * @return
     */
    ActivityParticipantElement getParticipant();

    /**
     * 设置该Activity所属的参与者实体。
     * 
     * @param participant
     */
    void setParticipant(ActivityParticipantElement participant);

    /**
     * 获取Activity的启动方式，此处为Join模式。这里，该属性仅当Activity类型为路由时有效，
     * 该属性表示路由Activity是要Join，还是要Sphit。
     * 
     * @return
     */
    public String getStartMode();

    /**
     * 将当前对象转化转XPDL元素
     * @return
     */
    public Element toXPDL();
   
}
