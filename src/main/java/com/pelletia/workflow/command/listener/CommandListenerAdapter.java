/*
 * Implements all three listener callbacks as empty methods, so a subclass overrides only the
 * events it needs.
 */
package com.pelletia.workflow.command.listener;

import java.util.EventObject;

/**
 * 命令事件监听器适配器
 */
public class CommandListenerAdapter implements CommandListener {
	public void workAdded(EventObject e) {
	}

	public void workRunning(EventObject e) {
	}

	public void workFinished(EventObject e) {
	}

}
