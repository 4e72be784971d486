package com.pelletia.workflow.api.scheduler;

import java.util.List;

/**
 * 执行超时处理事件的接口
 */
public interface ExecutionLimitEvent {
	/**
	 * 执行超时处理事件的方法
	 * @param toRecipientsList 接收对象
	 */
	public void executeEvent(List toRecipientsList);
}
