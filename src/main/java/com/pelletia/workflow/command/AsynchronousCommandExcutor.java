/*
 * Queues commands in a list bound to the calling thread through a static ThreadLocal, then hands
 * that list and its ThreadCommandList marker to the shared WorkThreadManager, where a pooled
 * worker thread drains it apart from the caller. Commands added by one thread go only into that
 * thread's list, whichever executor instance adds them. The grouping overload splits a command
 * list into threadNums chunks and adds and submits each command in turn.
 */
package com.pelletia.workflow.command;

import com.pelletia.workflow.command.threadpool.WorkThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 异步命令执行器
 * 
 */
public class AsynchronousCommandExcutor implements CommandExcutor {
	/** 用于存储命令队列 */
	private static ThreadLocal commandStack = new ThreadLocal();

	/**
	 * 获取线程命令队列
	 */
	private ThreadCommandList getThreadCommandList() {
		// The list is created on a thread's first call and reused by its later calls; because
		// commandStack is static, every executor instance on the same thread shares it.
		ThreadCommandList threadCommList = (ThreadCommandList) commandStack.get();
		if (threadCommList == null) {
			threadCommList = new ThreadCommandList();
			commandStack.set(threadCommList);
		}
		return threadCommList;
	}

	/**
	 * 向命令队列中添加命令
	 */
	public void add(Command command) {
		getThreadCommandList().getThreadCommandList().add(command);
	}

	/**
	 * 使用已有的工作者线程执行命令
	 */
	public void execute() {
		ThreadCommandList threadCommListWithMark = getThreadCommandList();
		List threadCommList = threadCommListWithMark.getThreadCommandList();
		// The list object itself is passed, not a copy, so the worker removes commands from this
		// thread's own list as it runs them.
		WorkThreadManager.getInstance().executeWorkThread(threadCommList, threadCommListWithMark);
	}

	/**
	 * 将命令添加到命令队列中，然后执行
	 */
	public void execute(Command command) {
		add(command);
		execute();
	}

	/**
	 * 将命令按线程个数分组后逐个提交执行
	 */
	public void execute(List commands, int threadNums) {
		// 线程个数不能为小于1
		if (threadNums < 1) {
			threadNums = 1;
		}
		// 为每个线程分配的任务数量
		int totalTasks = commands.size();
		// Rounds totalTasks/threadNums up. For example, 10 commands over 3 threads gives 10 % 3 =
		// 1 > 0, so perTasks = 4 and the groups are 4, 4 and 2.
		int perTasks = ((double) (totalTasks % threadNums) > 0)
				? (totalTasks / threadNums + 1)
				: (totalTasks / threadNums);
		Command createProcess;
		int j;
		for (int i = 0; i < threadNums; i++) {

			// 分配到最后一个线程时，有可能需要分配到的任务个数少于其他线程
			if (i == threadNums - 1) {
				// The last group takes every index from i*perTasks to the end. With 10 commands
				// and perTasks 4, that is indexes 8 and 9; if the start is already past the end,
				// it takes none.
				for (j = i * perTasks; j < totalTasks; j++) {
					createProcess = (Command) commands.get(j);
					add(createProcess);
					execute();
				}
			} else {
				// The second bound cuts a middle group short when the rounded-up size overruns the
				// list. For example, 5 commands over 4 threads gives perTasks 2, so group 2 holds
				// only index 4 and group 3 is empty.
				for (j = 0; j < perTasks && i * perTasks + j < totalTasks; j++) {
					createProcess = (Command) commands.get(i * perTasks + j);
					add(createProcess);
					execute();
				}
			}
		}
	}

	/**
	 * 使用多线程方式，使用已有的工作者线程执行命令
	 */
	public void execute(int threadNums) {
		// The queued commands are taken off the thread's own list first, as add() appends to it.
		List commands = new ArrayList(getThreadCommandList().getThreadCommandList());
		// Clearing before the call keeps the queued commands from being submitted twice: once from
		// the copy, and once from the shared list that each add() and execute() pair reuses.
		getThreadCommandList().getThreadCommandList().clear();
		execute(commands, threadNums);
	}
}
