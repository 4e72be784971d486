/*
 * Collects commands in a Vector and runs them through its own CommandsPool, which starts
 * threadNums threads that pull commands from that same Vector until it is empty. Listeners
 * registered here are passed to the pool, so they receive its added, running and finished events.
 */
package com.pelletia.workflow.command;

import com.pelletia.workflow.command.listener.CommandListener;
import com.pelletia.workflow.command.pool.CommandsPool;

import java.util.Vector;

/**
 * 多线程执行器
 * 
 */
public class MultTheadCommandExcutor implements CommandExcutor {
	/** 用于保存命令 */
	private Vector commandStack = new Vector();

	/** 命令池 */
	private CommandsPool commandPool = new CommandsPool();

	/**
	 * 向命令队列中添加命令
	 */
	public void add(Command command) {
		commandStack.add(command);
	}

	/**
	 * 使用多线程方式执行命令
	 */
	public void execute(int threadNums) {
		commandPool.setThreadNums(threadNums);
		// The pool takes this Vector itself as its work list, and its threads remove commands from
		// it, so the stack is empty after a run. This call also fires the pool's added event and
		// resets its unfinished count.
		commandPool.setWorks(commandStack);
		commandPool.excute();
	}

	/**
	 * 将命令添加到命令队列中，然后执行
	 */
	public void execute(Command command) {
		this.add(command);
		// Runs with one pool thread, so any commands queued earlier by add() run before this one,
		// in insertion order.
		execute(1);
	}

	/**
	 * 使用1个线程执行队列中的所有命令
	 */
	public void execute() {
		execute(1);
	}

	public Vector getCommandStack() {
		return commandStack;
	}

	public void setCommandStack(Vector commandStack) {
		this.commandStack = commandStack;
	}

	public synchronized void addListener(CommandListener listener) {
		commandPool.addListener(listener);
	}

	public synchronized void removeListener(CommandListener listener) {
		commandPool.removeListener(listener);
	}

}
