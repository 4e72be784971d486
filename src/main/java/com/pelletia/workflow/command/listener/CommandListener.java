package com.pelletia.workflow.command.listener;

import java.util.EventListener;
import java.util.EventObject;

/**
 * 命令事件监听器接口
 */
public interface CommandListener extends EventListener {
	/**
	 * 当命令被添加时调用
	 */
	public void workAdded(EventObject evt);

	/**
	 * 当命令开始执行时调用
	 */
	public void workRunning(EventObject evt);

	/**
	 * 当命令执行完成时调用
	 */
	public void workFinished(EventObject evt);
}
