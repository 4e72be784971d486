package com.pelletia.workflow.command.examples;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.command.Command;

/**
 * 创建并启动流程的命令: connects with the given connect info, creates an instance of the process
 * definition, starts it as the connected user and keeps the new instance id as its result.
 * 
 */
public class CreateAndStartProcessCommand implements Command {
	/** 连接信息 */
	private WfConnectInfo connectInfo;

	/** 流程定义ID */
	private String procDefId;

	/** 新流程实例ID */
	private String result;

	public CreateAndStartProcessCommand(WfConnectInfo connectInfo, String procDefId) {
		this.connectInfo = connectInfo;
		this.procDefId = procDefId;
	}

	/**
	 * 创建并启动流程实例
	 */
	public void execute() {
		WfClient client = WfClientManager.getInstance().getWfClient();
		// The client is disconnected in the finally block even when creating or starting the
		// process fails.
		client.connect(connectInfo);
		try {
			String procInstId = client.createProcessInstance(procDefId, procDefId);
			client.startProcess(connectInfo.getUserId(), procInstId);
			// The result is set only after startProcess returns, so a failed start leaves it null.
			result = procInstId;
		} finally {
			client.disconnect();
		}
	}

	/**
	 * The new process instance id; null until the command has run.
	 */
	public String getResult() {
		return result;
	}
}
