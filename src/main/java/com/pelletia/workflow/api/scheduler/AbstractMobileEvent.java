/*
 * Abstract ExecutionLimitEvent base that holds an untyped recipient list and content text, and
 * leaves executeEvent to subclasses.
 */
package com.pelletia.workflow.api.scheduler;

import java.util.List;

/**
 * 和手机相关的任务的基类
 */
public abstract class AbstractMobileEvent implements ExecutionLimitEvent {
	
	/**
	 * 接收对象
	 */
	protected List toRecipientsList;
	
	/**
	 * 内容
	 */
	protected String content;
	
	
	/**
	 * Keeps the caller's list itself rather than a copy.
	 */
	public AbstractMobileEvent(List toRecipientsList, String content) {
		this.toRecipientsList = toRecipientsList;
		this.content = content;
	}

}
