/*
 * A worker that repeatedly takes a command from its CommandsPool, runs it and reports completion,
 * ending when the pool returns null.
 */
package com.pelletia.workflow.command.pool;

import com.pelletia.workflow.command.Command;

/**
 * 工作线程，用命令对象包装
 * 
 */
public class WorkThread extends Thread {
	private CommandsPool pool;

	/**
	 * 构造函数
	 */
	protected WorkThread(CommandsPool pool) {
		this.pool = pool;
	}

	/**
	 * 重载父方法，逐个执行命令池中的命令，直至命令池中的所有命令执行完毕
	 */
	public void run() {
		Command command = pool.getWork();
		while (command != null) {
			command.execute();
			// Reported once per completed command; this lets the pool fire its finished event
			// after the last one.
			pool.notifyFinished();
			command = pool.getWork();
		}
	}
}
