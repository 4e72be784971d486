package com.pelletia.workflow.image;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.image.WfMonitorImage;
import com.pelletia.workflow.api.image.WfMonitorImageConfiguration;

/**
 * <p>
 * Title: 流程实例监控图象工具类
 * </p>
 */
public interface WfMonitorImageUtil
{

	/**
	 * 获取当前流程数据的图象
	 * 
	 * @param processModelId 流程定义ID
	 * @param processInstanceId 流程实例ID
	 * @param configuration 图象配置
	 * @return 流程实例数据图象
	 */
	public WfMonitorImage getWfMonitorImage(
					String processModelId,
					String processInstanceId,
					WfMonitorImageConfiguration configuration);

	/**
	 * 获取当前流程数据的图象
	 * 
	 * @param processModelId 流程定义ID
	 * @param processInstanceId 流程实例ID
	 * @param actDefId 覆盖流程定义上的actDefId
	 * @param configuration 图象配置
	 * @return 流程实例数据图象
	 */
	public WfMonitorImage getWfMonitorImage(String processModelId, String processInstanceId, String actDefId, WfMonitorImageConfiguration configuration);

	/**
	 * 获取当前流程数据的图象
	 * @param processModelId 流程定义
	 * @param processInstanceId 流程实例ID
	 * @param actDefId 覆盖流程定义上的actDefId
	 * @return 流程实例数据图象
	 */
	public WfMonitorImage getWfMonitorImage(String processModelId, String processInstanceId, String actDefId);

	/**
	 * 获取当前流程数据的图象
	 * 
	 * @param processModelId 流程定义ID
	 * @param processInstanceId 流程实例ID
	 * @return 流程实例数据图象
	 */
	public WfMonitorImage getWfMonitorImage(String processModelId, String processInstanceId);
	/**
	 * 获取子流程节点的图象
	 * @param processModelId 流程ID
	 * @param processInstanceId 流程实例ID
	 * @param blockActDefId 子流程节点ID
	 */
	public WfMonitorImage getBlockActDefImage(String processModelId, String processInstanceId, String blockActDefId);

	/**
	 * 获得流程定义的图像,忽略参与者信息显示
	 * 
	 * @param processModelId
	 *            流程定义ID
	 * @param processInstanceId
	 *            流程实例ID
	 * @return 流程定义的图像
	 */
	public WfMonitorImage getProcessDefImage(String processModelId, String processInstanceId);

	/**
	 * 获得流程定义的图像
	 * 
	 * @param processModelId 流程定义ID
	 * @param pInstanceId 流程实例ID
	 * @param showDetail 是否显示参与者信息
	 * @return 流程定义的图像
	 */
	public WfMonitorImage getProcessDefImage(String processModelId, String pInstanceId, boolean showDetail);

	/**
	* 获取当前流程数据的图象
	* 
	* @param processModelId
	*            流程定义ID
	* @param processInstanceId
	*            流程实例ID
	* @param configuration
	*            图象配置
	* @param showDetail
	*            是否显示参与者信息
	* @return 流程实例数据图象
	*/
	public WfMonitorImage getWfMonitorImage(String processModelId, String processInstanceId, WfMonitorImageConfiguration configuration, boolean showDetail);

	/**
	 * 获取当前流程数据的图象
	 * 
	 * @param processModelId 流程定义ID
	 * @param processInstanceId 流程实例ID
	 * @param actDefId 覆盖流程定义上的actDefId
	 * @param configuration 图象配置
	 * @param showDetail 是否显示参与者信息
	 * @return 流程实例数据图象
	 */
	public WfMonitorImage getWfMonitorImage(String processModelId, String processInstanceId, String actDefId, WfMonitorImageConfiguration configuration, boolean showDetail);

	/**
	 * @param processModelId
	 * @param processInstanceId
	 * @param actDefId
	 * @param showDetail
	 */
	public WfMonitorImage getWfMonitorImage(String processModelId, String processInstanceId, String actDefId, boolean showDetail);

	/**
	 * @param processModelId
	 * @param processInstanceId
	 * @param showDetail
	 */
	public WfMonitorImage getWfMonitorImage(String processModelId, String processInstanceId, boolean showDetail);

	/**
	 * Opens a connection described by connectInfo and returns its id; that id is what disconnect
	 * expects. A failed connection is reported as WfConnectException rather than as a null id.
	 */
	public String connect(WfConnectInfo connectInfo) throws WfConnectException;

	/**
	 * Releases the connection that connect returned connectId for. Images should not be requested
	 * through this connection after this call.
	 */
	public void disconnect(String connectId);

	/**
	 * @description 获取流程模型的所有流程定义图
	 * @param processModelId 流程模型id
	 * @param processInstanceId 流程实例ID
	 */
	public WfMonitorImage getProcessModelDefImage(String processModelId, String processInstanceId);
}
