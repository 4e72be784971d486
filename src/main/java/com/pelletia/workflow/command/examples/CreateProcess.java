/*
 * Example callers that create and start workflow process instances through the command layer. Each
 * builds a CreateAndStartProcessCommand from a connection and a process definition id, then hands
 * it to the executor chosen by excutorType. The single-id form runs one command and prints its
 * result; the array form queues one command per id and runs the queue once.
 */
package com.pelletia.workflow.command.examples;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.command.Command;
import com.pelletia.workflow.command.CommandExcutor;
import com.pelletia.workflow.command.CommandExcutorManager;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.resource.ResourceManager;

/**
 * 创建流程实例
 * 
 */
public class CreateProcess {
	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.command.examples.CreateProcess");

	/**
	 * 使用指定的命令执行方式，创建并启动流程
	 * 
	 * @param userId
	 *            用户ID
	 * @param passworld
	 *            用户密码
	 * @param procdefId
	 *            流程ID
	 * @param excutorType
	 *            命令类型
	 */
	public void runProcess(String userId, String passworld, String procdefId,
			int excutorType) {
		// 获得命令执行器
		CommandExcutor excutor = CommandExcutorManager
				.getCommandExcutor(excutorType);

		// 构造一个连接
		WfConnectInfo connectInfo = new WfConnectInfo(userId, passworld);

		// 创建一个命令对象
		Command createAndStartProcessInstance = new CreateAndStartProcessCommand(
				connectInfo, procdefId);

		// 执行命令
		excutor.execute(createAndStartProcessInstance);

		// 获得流程实例
		String procInstanceId = ((CreateAndStartProcessCommand) createAndStartProcessInstance)
				.getResult();

		// The result is read straight after execute returns. With the synchronous executor the
		// command has already run on this thread by then, while the other two executors hand it to
		// other threads.
		System.out.println(ResourceManager
				.getLocaleString("CreateProcess.processInstanceId")
				+ procInstanceId);
	}

	/**
	 * 使用指定的命令执行方式，创建并启动流程
	 * 
	 * @param userId
	 *            用户ID
	 * @param passworld
	 *            用户密码
	 * @param procdefId
	 *            流程ID
	 * @param excutorType
	 *            命令类型
	 */
	public void runProcess(String userId, String passworld,
			String[] procdefId, int excutorType) {
		// 获得命令执行器
		CommandExcutor excutor = CommandExcutorManager
				.getCommandExcutor(excutorType);

		// 构造一个连接
		WfConnectInfo connectInfo = new WfConnectInfo(userId, passworld);

		// An empty array queues nothing. With the synchronous executor, each add() replaces the
		// previous command, so only the last id is held when execute() runs.
		for (int i = 0; i < procdefId.length; i++) {
			// 创建一个命令对象
			Command createAndStartProcessInstance = new CreateAndStartProcessCommand(
					connectInfo, procdefId[i]);

			// 将命令添加到队列，"执行器" ＋ "命令" ＝ "与底层交互的接口"
			excutor.add(createAndStartProcessInstance);
		}
		// One call runs the whole queue: the asynchronous executor hands this thread's list to a
		// pooled worker, and the multi-thread executor drains its Vector with one pool thread.
		excutor.execute();
	}
}
