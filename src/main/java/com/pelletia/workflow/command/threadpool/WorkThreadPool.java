/*
 * A bounded pool of threadpool WorkThreads fed by a shared queue of Work items. getWorkThread
 * queues the caller's command list and returns a new, unstarted thread while fewer than maxConn
 * are checked out. Workers take Work oldest first and call freeWorkThread when the queue is empty,
 * which lowers the count and wakes timed waiters. A new thread is created for each request that is
 * granted; finished threads are not reused.
 */
package com.pelletia.workflow.command.threadpool;

import com.pelletia.workflow.command.ThreadCommandList;
import com.pelletia.workflow.util.TimeUtil;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * 工作线程池，使用对象池管理执行工作线程(执行工作线程，使其执行命令队列中的命令)
 * 
 */

public class WorkThreadPool {
	/**
	 * The number of threads handed out and not yet freed, compared against maxConn.
	 */
	private int checkedOut;
	private String name;

	// 正在被使用的线程队列
	private Vector usedThreads = new Vector();

	// 任务队列
	private Vector works = new Vector();

	private int maxConn;

	public WorkThreadPool(int maxConn) {
		this.maxConn = maxConn;
	}

	/**
	 * 将工作线程从正在被使用的线程队列中移除
	 */
	public synchronized void freeWorkThread(WorkThread workThread) {
		usedThreads.remove(workThread);
		checkedOut--;
		// Wakes callers waiting in the timed getWorkThread so they can retry now that a slot is
		// free.
		notifyAll();
	}

	/**
	 * 获取一个工作线程，同时将命令队列放到任务队列中
	 */
	public synchronized WorkThread getWorkThread(List threadCommList,
			ThreadCommandList threadCommListWithMark) {
		WorkThread workThread = null;
		// The Work is queued before the cap is checked, so it stays queued even when no thread is
		// returned, and a running worker picks it up later.
		addWork(threadCommList, threadCommListWithMark);

		// A maxConn of zero means there is no cap.
		if ((maxConn == 0) || (checkedOut < maxConn)) {
			checkedOut++;
			workThread = newWorkThread();
			workThread.setThreadCommList(threadCommList);
			workThread.setThreadCommListWithMark(threadCommListWithMark);
			usedThreads.add(workThread);
		}
		return workThread;
	}

	/**
	 * 将命令队列添加到任务队列中
	 */
	public synchronized void addWork(List threadCommList,
			ThreadCommandList threadCommListWithMark) {
		works.add(new Work(threadCommList, threadCommListWithMark));
	}

	/**
	 * 获取任务队列中的命令队列
	 */
	public synchronized Work getWork() {
		if (works.size() > 0) {
			return (Work) works.remove(0);
		} else {
			return null;
		}
	}

	/**
	 * 获取一个工作线程，同时将命令队列放到任务队列中
	 */
	public synchronized WorkThread getWorkThread(List threadCommList,
			ThreadCommandList threadCommListWithMark, long timeout) {
		WorkThread workThread;
		long startTime = TimeUtil.getCurrentTimeStamp().getTime();
		do {
			if ((workThread = getWorkThread(threadCommList,
					threadCommListWithMark)) != null) {
				return workThread;
			}
			// Removes the Work that the failed attempt just queued; the lock is still held, so it
			// is the last element, and each retry leaves the queue as it was.
			works.remove(works.size() - 1);
			try {
				// wait releases the lock, letting freeWorkThread run and wake this caller; the
				// loop ends once timeout milliseconds have passed since the start.
				wait(timeout);
			} catch (InterruptedException e) {

			}
		} while ((TimeUtil.getCurrentTimeStamp().getTime() - startTime) < timeout);
		// Each failed try inside the loop takes its queued Work back, so the Work is queued once
		// here.
		addWork(threadCommList, threadCommListWithMark);
		return null;
	}

	/**
	 * 销毁正在被使用的线程队列
	 */
	public synchronized void release() {
		Enumeration allThreads = usedThreads.elements();
		while (allThreads.hasMoreElements()) {
			Thread thread = (Thread) allThreads.nextElement();
			// Each thread in use is interrupted, and the set is emptied right after, without
			// waiting for the threads to end.
			thread.interrupt();
		}
		usedThreads.removeAllElements();
	}

	private WorkThread newWorkThread() {
		WorkThread workThread = new WorkThread(this);
		return workThread;
	}

	/**
	 * 如果任务队列和正在被使用的线程队列长度都小于或等于0，则返回true，否则声明存在未执行的线程，返回false
	 */
	public boolean canDestory() {
		if ((works.size() <= 0) && (usedThreads.size() <= 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取正在被使用的线程队列长度
	 */
	public int getWorkThread() {
		return usedThreads.size();
	}

	/**
	 * 获取任务队列长度
	 */
	public int getWorkSize() {
		return works.size();
	}
}
