package com.pelletia.workflow.examples;

import com.pelletia.workflow.core.WAPIExt;
import com.pelletia.workflow.core.WorkflowManagerFactory;

import java.util.Map;

/**
 * Creates and starts one process instance on its own thread. The result is read back with
 * getProcInstId.
 */
public class WAPIExtThread extends Thread {

	private String sessionId;
	private String procDefId;
	private String procInstName;
	private String startPerformer;
	private String actDefId;
	private Map context;
	private String procInstId;
	private WAPIExt wapiExt;
	private String storageType;

	/**
	 * 构造函数
	 * @param sessionId 安全验证Id
	 * @param procDefId 流程定义Id
	 * @param procInstName 要创建流程实例名字
	 * @param startPerformer 参与者
	 * @param actDefId 活动定义Id
	 * @param context Map类型的流程实例上下文
	 * @param wapiExt WAPIExt接口
	 * @param storageType 传递数据的库名
	 * */
	public WAPIExtThread(String sessionId, String procDefId,
			String procInstName, String startPerformer, String actDefId,
			Map context, WAPIExt wapiExt, String storageType) {
		this.sessionId = sessionId;
		this.procDefId = procDefId;
		this.procInstName = procInstName;
		this.startPerformer = startPerformer;
		this.actDefId = actDefId;
		this.context = context;
		this.wapiExt = wapiExt;
		this.storageType = storageType;
	}

	public void run() {
		// The storage type is set on this thread before the create call, so the create call runs
		// against the given store.
		WorkflowManagerFactory.setStorageType(storageType);
		// Until run has finished this field stays null. Callers must join the thread before they
		// read it.
		procInstId = wapiExt.createAndStartProcessInstance(sessionId, procDefId,
				procInstName, startPerformer, actDefId, context);
	}

	/**
	 * 获取流程实例Id
	 * @return 返回创建的流程实例Id
	 * */
	public String getProcInstId() {
		return procInstId;
	}
}
