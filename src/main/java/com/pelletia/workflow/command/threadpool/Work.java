/*
 * Holds, without setters, a command list and its ThreadCommandList marker. It is queued in
 * WorkThreadPool until a threadpool WorkThread takes it and drains the list.
 */
package com.pelletia.workflow.command.threadpool;

import com.pelletia.workflow.command.ThreadCommandList;

import java.util.List;

/**
 * 工作,创建、启动异步流程的工作
 * 
 */
public class Work {
	/** 命令队列 */
	private List threadCommList;

	/** 命令队列, 同步锁标识类 */
	private ThreadCommandList threadCommListWithMark;

	/**
	 * 命令队列
	 */
	public Work(List threadCommList, ThreadCommandList threadCommListWithMark) {
		super();
		// Stores the given list itself, so the worker drains the caller's own list.
		this.threadCommList = threadCommList;
		this.threadCommListWithMark = threadCommListWithMark;
	}

	public List getThreadCommList() {
		return threadCommList;
	}

	public ThreadCommandList getThreadCommListWithMark() {
		return threadCommListWithMark;
	}

}
