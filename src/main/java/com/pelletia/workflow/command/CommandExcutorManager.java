/*
 * A factory that maps the integer type constants to a new executor: 0 gives
 * SynchronousCommandExcutor, 1 gives AsynchronousCommandExcutor and 2 gives
 * MultTheadCommandExcutor. getCommandExcutor is static and builds a fresh executor on each call,
 * so it does not use the singleton instance.
 */
package com.pelletia.workflow.command;

/**
 * 命令执行器管理类
 * 
 */
public class CommandExcutorManager {
	/** 该类的唯一实例 */
	private static CommandExcutorManager instance;

	/** 同步命令 */
	public static final int SYNCHRONOUS_COMMANG = 0;
	/** 异步命令 */
	public static final int ASYNCHRONOUS_COMMANG = 1;
	/** 多线程命令命令 */
	public static final int MULTTHEAD_COMMANG = 2;

	/**
	 * 构造函数，初始化为private
	 */
	private CommandExcutorManager() {
	}

	/**
	 * 获取该类的唯一实例
	 */
	public static CommandExcutorManager getInstance() {
		if (instance == null) {
			instance = new CommandExcutorManager();
		}
		return instance;
	}

	/**
	 * 根据命令类型获取指定的命令执行器
	 * 
	 */
	public static CommandExcutor getCommandExcutor(int excutorType) {
		if (excutorType == SYNCHRONOUS_COMMANG) {
			return new SynchronousCommandExcutor();
		} else if (excutorType == ASYNCHRONOUS_COMMANG) {
			return new AsynchronousCommandExcutor();
		} else if (excutorType == MULTTHEAD_COMMANG) {
			return new MultTheadCommandExcutor();
		} else {
			// Any other type value returns null, so callers that use the result directly must pass
			// one of the three constants.
			return null;
		}
	}
}
