/*
 * Runs commands on the calling thread. It holds at most one queued command, because add() replaces
 * the previous one, and execute(int) ignores the thread count.
 */
package com.pelletia.workflow.command;

/**
 * 同步命令执行器
 * 
 */
public class SynchronousCommandExcutor implements CommandExcutor {
	private Command command;

	/**
	 * 执行命令
	 */
	public void execute(Command command) {
		command.execute();
	}

	/**
	 * 使用多线程方式，已有的线程执行命令, 此处只做一般就执行方式，并没有使用多线程
	 */
	public void execute() {
		// Does nothing until add() has been called; the held command is never cleared, so repeated
		// calls run it again.
		if (command != null)
			command.execute();
	}

	/**
	 * 添加命令
	 */
	public void add(Command command) {
		this.command = command;
	}

	/**
	 * 使用多线程方式，执行命令, 此处只做一般就执行方式，并没有使用多线程
	 */
	public void execute(int threadNums) {
		execute();
	}
}
