/*
 * The contract for the synchronous, asynchronous and multi-thread executors: queue commands with
 * add(), then run them with one of the execute() forms.
 */
package com.pelletia.workflow.command;

/**
 * 命令执行器接口
 * 
 */
public interface CommandExcutor {
	void execute();

	void add(Command command);

	void execute(Command command);

	void execute(int threadNums);
}
