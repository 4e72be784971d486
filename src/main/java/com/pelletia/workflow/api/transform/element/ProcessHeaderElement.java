package com.pelletia.workflow.api.transform.element;

import java.io.Serializable;
import java.util.Date;

import org.dom4j.Element;

/**
 * This is process metadata, and like the package header it has no id.
 */
public interface ProcessHeaderElement extends Serializable {

    /**
     * 获取流程创建日期
     * 
     * @return
     */
    public Date getCreated();

    /**
     * 设置流程创建日期
     * 
     * @param created
     */
    public void setCreated(Date created);

    /**
     * Priority, validity dates and the duration unit are read-only in this interface.
     */
    public int getPriority();

    public Date getValidFrom();

    /**
     * The duration follows the same days:hours:minutes format as an activity duration, so "0:8:0"
     * means eight hours.
     */
    public Date getValidTo();

    /**
     * 获取持续时间的数值以及单位的描述( DurationUnit 即单位分钟、小时、天等),此处将duration与Unit合二为一。 持续时间值的字符串表示，由三个部分构成：三个单位常数以声明半角冒号‘:’分隔。这三个常数表示为： 1)
     * 日，持续日数的字符串表示，单位为天； 2) 小时，持续小时的字符串表示，单位为小时；3) 分钟，持续分钟的字符串表示，单位为分钟；
     * 
     * @return
     */
    public String getDuration();

    /**
     * @return Returns the duration unit.
     */
    public String getDurationUnit();
    
    /**
     * 将当前对象转化转XPDL元素
     * @return
     */
    public Element toXPDL();

    /**
     * 设置描述
     */
    public void setDescription(String description);

    /**
     * 获取描述
     * 
     * @return
     */
    public String getDescription();

    /**
     * @return Indicates whether detailing has occurred or not
     */
    public boolean isHadDetailing();

    /**
     * @param hadDetailing Sets the hadDetailing.
     */
    public void setHadDetailing(boolean hadDetailing);

    /**
     * @return Returns the createLevel.
     */
    public String getCreateLevel();

    /**
     * @param createLevel The createLevel to set.
     */
    public void setCreateLevel(String createLevel);

}
