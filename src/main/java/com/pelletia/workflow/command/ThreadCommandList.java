/*
 * Pairs a command list with a running flag. The asynchronous executor keeps one per calling
 * thread, and the threadpool worker clears the flag after draining the list.
 */
package com.pelletia.workflow.command;

import java.util.ArrayList;
import java.util.List;

/**
 * 线程命令队列，带运行标识
 * 
 */
public class ThreadCommandList {
	/** 命令队列 */
	private List threadCommandList;

	/** 标识是否有线程正在运行命令队列 */
	private boolean isRunning = false;

	/**
	 * 构造函数
	 */
	public ThreadCommandList() {
		super();
		threadCommandList = new ArrayList();
	}

	/**
	 * Returns the live list, not a copy, so callers add to and remove from the object held here.
	 */
	public List getThreadCommandList() {
		return threadCommandList;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}
}
