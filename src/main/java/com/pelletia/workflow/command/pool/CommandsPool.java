/*
 * Holds a queue of commands and a count of unfinished ones. excute() starts threadNums
 * WorkThreads, each taking commands from the front of the queue until it is empty and calling
 * notifyFinished after each one. Listeners get an added event when work is set or added, a running
 * event once the threads are started, and a finished event when the unfinished count drops below
 * one. Work must be set before excute(), because a thread that finds the queue empty exits at
 * once.
 */
package com.pelletia.workflow.command.pool;

import com.pelletia.workflow.command.Command;
import com.pelletia.workflow.command.listener.CommandListener;

import java.util.EventObject;
import java.util.Vector;

/**
 * 命令池，声明并使用工作线程，执行命令
 * 
 */
public class CommandsPool {
	/** 未执行完毕个数 */
	private int unFinishedCount = 0;
	/** 并发线程数量 */
	private int threadNums = 0;
	/** 任务集合 */
	private Vector works = new Vector();
	/** 侦听器集合 */
	private Vector aListeners = new Vector();

	/** 时间戳 */
	private long t1 = 0;

	/**
	 * 构造函数
	 */
	public CommandsPool(Vector works, int threadNums) {
		this.works = works;
		unFinishedCount = works.size();
		this.threadNums = threadNums;
	}

	public CommandsPool() {
	}

	/** 向命令池中添加命令 */
	public void addCommand(Command command) {
		works.add(command);
		// The count is reset to the current queue size rather than incremented. For example, with
		// 3 queued and 2 already taken, adding one gives a count of 2.
		unFinishedCount = works.size();
		fireAddedEvent();
	}

	/** 执行命令 */
	public void excute() {
		for (int i = 0; i < threadNums; i++) {
			// With threadNums at zero or below, no thread starts, yet the running event still
			// fires.
			new WorkThread(this).start();
		}
		fireRunningEvent();
	}

	/**
	 * 通知执行完成命令，将unFinishedCount-1，
	 */
	public synchronized void notifyFinished() {
		unFinishedCount--;
		// Fires whenever the decremented count is below one. For example, with 2 commands the
		// second finish takes it from 1 to 0 and fires the event.
		if (unFinishedCount < 1) {
			fireFinishedEvent();
		}
	}

	/**
	 * 从命令池中获得一个命令
	 */
	public synchronized Command getWork() {
		if (works.size() > 0) {
			// Removing from the front under the pool lock means two threads never receive the same
			// command, and commands start in queue order.
			return (Command) works.remove(0);
		} else {
			return null;
		}
	}

	/**
	 * 添加侦听器
	 */
	public synchronized void addListener(CommandListener listener) {
		aListeners.addElement(listener);
	}

	/**
	 * 删除侦听器
	 */
	public synchronized void removeListener(CommandListener listener) {
		aListeners.removeElement(listener);
	}

	/**
	 * 执行add 事件
	 */
	private void fireAddedEvent() {
		// The timer restarts on each added event, so the time printed at finish is measured from
		// the latest setWorks or addCommand.
		t1 = System.currentTimeMillis();
		fireEvent(0);
	}

	/**
	 * 执行执行事件
	 */
	private void fireRunningEvent() {
		fireEvent(1);
	}

	/**
	 * 执行完成事件
	 */
	private void fireFinishedEvent() {
		System.out.println("t2 - t1 = " + (System.currentTimeMillis() - t1));
		fireEvent(2);
	}

	/**
	 * 通知所有侦听器，侦听器集合在同步块中复制
	 */
	private void fireEvent(int eventType) {
		EventObject evt = new EventObject(this);
		Vector currentListeners = null;
		synchronized (this) {
			// The listener Vector is cloned under the lock and the listeners are called outside
			// it, so a callback that adds or removes listeners does not change the current round.
			currentListeners = (Vector) (aListeners.clone());
		}
		for (int i = 0; i < currentListeners.size(); i++) {
			CommandListener listener = (CommandListener) currentListeners.elementAt(i);
			if (eventType == 0) {
				listener.workAdded(evt);
			} else if (eventType == 1) {
				listener.workRunning(evt);
			} else if (eventType == 2) {
				listener.workFinished(evt);
			}
		}
	}

	/** 线程数量 */
	public int getThreadNums() {
		return threadNums;
	}

	/** 设置线程数量 */
	public void setThreadNums(int threadNums) {
		this.threadNums = threadNums;
	}

	/** 获得所有命令 */
	public Vector getWorks() {
		return works;
	}

	/** 设置所有命令 */
	public void setWorks(Vector works) {
		this.works = works;
		unFinishedCount = works.size();
		fireAddedEvent();
	}
}
