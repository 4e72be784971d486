/*
 * Describes a span of working time split into whole working days, whose length the implementation
 * supplies, plus leftover hours, minutes, seconds and milliseconds, all derived from one
 * millisecond total. XML binding goes through an adapter class.
 */
package com.pelletia.workflow.api.calendar;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.WorkingTimeSpanAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 工作时间跨度时间带单位的表示方式
 * 
 */
@XmlJavaTypeAdapter(WorkingTimeSpanAdapter.class)
public interface WorkingTimeSpan {
	
	/**
	 * Undivided length of the span in milliseconds, from which the day and clock-unit parts are
	 * derived.
	 */
	long getTotalTimesInMillin();

	/**
	 * Replaces the total span length, given in milliseconds.
	 */
	void setTotalTimesInMillin(long totalTimes);

    /**
     * 获取本工作时间跨度为几个工作天
     * 
     * @return 工作天数
     */
    int getDays();

    /**
     * 获取本工作时间跨度内每个工作天的总工作时间，单位为毫秒
     * 
     * @return
     */
    long getDayTotalWorkingTime();

    /**
     * 获取本工作时间跨度中包含“时”数量
     * 
     * @return
     */
    int getHours();

    /**
     * 获取本工作时间跨度中包含“分”数量
     * 
     * @return
     */
    int getMinutes();

    /**
     * 获取本工作时间跨度中包含“秒”数量
     * 
     * @return
     */
    int getSeconds();

    /**
     * 获取本工作时间跨度中包含“毫秒”数量
     * 
     * @return
     */
    int getMillinSeconds();

    /**
     * 将工作时间跨度用字符串表示
     * 
     * @return 工作时间跨度字符串表示
     */
    public String toString();

}
