/*
 * A single-method unit of work; every executor runs a command by calling execute() with no
 * arguments and no return value.
 */
package com.pelletia.workflow.command;

/**
 * 命令接口
 * 
 */
public interface Command {
	void execute();
}
