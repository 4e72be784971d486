/*
 * The worker for WorkThreadPool. It takes queued Work items one after another, runs and removes
 * each command of a Work's list from the front, then clears that Work's running flag. When the
 * pool has no more Work, it removes itself from the pool's set of used threads. Values passed
 * through the setters are replaced by the first Work taken in run().
 */
package com.pelletia.workflow.command.threadpool;

import com.pelletia.workflow.command.Command;
import com.pelletia.workflow.command.ThreadCommandList;

import java.util.List;

/**
 * 工作线程，用命令对象包装
 * 
 */
public class WorkThread extends Thread {
	/** 命令队列 */
	private List threadCommList;

	/** 命令队列, 同步锁标识类 */
	private ThreadCommandList threadCommListWithMark;

	/** 执行流程实例的工作线程的对象池 */
	private WorkThreadPool pool;

	public void setThreadCommList(List threadCommList) {
		this.threadCommList = threadCommList;
	}

	public void setThreadCommListWithMark(
			ThreadCommandList threadCommListWithMark) {
		this.threadCommListWithMark = threadCommListWithMark;
	}

	/**
	 * 构造函数
	 */
	protected WorkThread(WorkThreadPool pool) {
		this.pool = pool;
	}

	/**
	 * 重载父方法，逐个执行命令池中的命令，直至命令池中的所有命令执行完毕
	 */
	public void run() {
		Work work = null;
		// The oldest queued Work is taken, and it need not be the one queued when this thread was
		// created, because the queue is shared by all callers.
		work = pool.getWork();
		if (work != null) {
			threadCommList = work.getThreadCommList();
			threadCommListWithMark = work.getThreadCommListWithMark();
		}

		while (work != null) {
			Command command;
			while (!threadCommList.isEmpty()) {
				// Commands run in the order they were added, and the list is empty when the loop
				// ends.
				command = (Command) threadCommList.remove(0);
				command.execute();
			}
			// 在线程内同步执行流程命令是同步,释放此锁，以便通知此同步代码
			// 在线程外同步
			threadCommListWithMark.setRunning(false);

			work = pool.getWork();
			if (work != null) {
				threadCommList = work.getThreadCommList();
				threadCommListWithMark = work.getThreadCommListWithMark();
			}
		}
		// 让池知道线程不再被使用
		pool.freeWorkThread(this);
	}
}
