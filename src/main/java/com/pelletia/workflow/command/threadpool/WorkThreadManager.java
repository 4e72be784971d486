/*
 * A process-wide holder of one WorkThreadPool capped at maxthreadconn threads, 300 unless changed.
 * executeWorkThread queues a command list in the pool and starts the thread the pool returns. At
 * the cap, no thread starts and the queued Work waits for a running worker to take it. getInstance
 * counts callers, and release() interrupts the pool's threads once that count returns to zero.
 */
package com.pelletia.workflow.command.threadpool;

import com.pelletia.workflow.command.ThreadCommandList;
import com.pelletia.workflow.logging.Logger;

import java.util.List;

/**
 * 描述：执行流程的多线程管理器
 * 
 */
public class WorkThreadManager {

	/** 该类的唯一实例 */
	private static WorkThreadManager instance;
	private static int clients;
	private static int maxthreadconn = 300;
	private static WorkThreadPool pool;
	/** 日志设置类 */
	private static Logger logger = Logger.getLogger(WorkThreadManager.class
			.getName());

	/**
	 * 获取该类的唯一实例
	 */
	public synchronized static WorkThreadManager getInstance() {
		if (instance == null) {
			instance = new WorkThreadManager();
		}
		// Each call adds one client, repeat calls included, so each getInstance needs a matching
		// release() before the pool is released.
		clients++;
		return instance;
	}

	/**
	 * 构造函数，初始化为private
	 */
	private WorkThreadManager() {
		createPool();
	}

	/**
	 * 用已有的工作者线程, 同步方式(在线程内同步)，执行命令队列
	 */
	public void executeWorkThread(List threadCommList,
			ThreadCommandList threadCommListWithMark) {
		if (pool != null) {
			WorkThread workThread = pool.getWorkThread(threadCommList,
					threadCommListWithMark);
			if (workThread != null) {
				// The thread is started here, outside the pool lock, after its Work has already
				// been queued.
				workThread.start();
			}
		}
	}

	/**
	 * 在指定的等待时间内获取工作线程, 同步方式(在线程内同步)，执行命令队列
	 */
	public void executeWorkThread(List threadCommList,
			ThreadCommandList threadCommListWithMark, long time) {
		if (pool != null) {
			WorkThread workThread = pool.getWorkThread(threadCommList,
					threadCommListWithMark, time);
			if (workThread != null) {
				workThread.start();
			}
		}
	}

	public synchronized void release() {
		// Releases only when this call brings the count to exactly zero; for example, after three
		// getInstance calls, the third release() interrupts the threads.
		if (--clients != 0) {
			return;
		}
		if (pool != null) {
			pool.release();
		}
	}

	// 初始化
	private static void createPool() {
		pool = new WorkThreadPool(maxthreadconn);
	}

	// 获取最大线程的个数
	public static int getMaxThread() {
		return maxthreadconn;
	}

	// 设置最大线程的个数
	public boolean setMaxThread(int maxthread) {
		// A new pool with the new cap replaces the old one only when the old one has no queued
		// Work and no threads in use; otherwise nothing changes and false is returned.
		if (pool.canDestory() == true) {
			maxthreadconn = maxthread;
			createPool();
			return true;
		} else {
			return false;
		}
	}

	// 获得当前线程的实时数量
	public int getWorkThread() {
		return pool.getWorkThread();
	}

	// 获得当前命令的实时数量
	public int getWorkSize() {
		return pool.getWorkSize();
	}
}
