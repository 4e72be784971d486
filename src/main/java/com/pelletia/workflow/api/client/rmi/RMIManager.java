package com.pelletia.workflow.api.client.rmi;

import com.pelletia.workflow.api.WdActivity;
import com.pelletia.workflow.api.WdApplication;
import com.pelletia.workflow.api.WdCatalog;
import com.pelletia.workflow.api.WdContextData;
import com.pelletia.workflow.api.WdModelDefinition;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfProcessModel;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.transform.element.PackageElement;

import java.io.File;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * 工作流管理的远程接口
 */
public interface RMIManager extends Remote {
	/**
	 * 连接
	 * 
	 * @param connectInfo
	 *            连接信息
	 * @return SessionId。唯一标示一次登录。
	 * @throws RemoteException
	 */
	public String connect(WfConnectInfo connectInfo) throws WfConnectException,
			RemoteException;

	/**
	 * 断开连接
	 * 
	 * @param sessionId
	 *            会话ID
	 * @throws RemoteException
	 */
	public void disconnect(String sessionId) throws WfConnectException,
			RemoteException;

	/**
	 * 导入XPDL文件
	 * 
	 * @param sessionId
	 *            会话Id
	 * @param options
	 *            相关导入参数
	 * @param overwrite
	 *            是否覆盖以前的流程
	 * @throws RemoteException
	 */
	public boolean xpdlImport(String sessionId, java.util.Map options,
			boolean overwrite) throws RemoteException;

	/**
	 * 导入XPDL文件
	 * 
	 * @param sessionId
	 *            会话Id
	 * @param options
	 *            相关导入参数
	 * @param isOverwrite
	 *            是否需要覆盖同Id的流程
	 * @param isImportOldVer
	 *            导入过去版本<br>
	 * @throws RemoteException
	 */
	public boolean xpdlImport(String sessionId, java.util.Map options,
			boolean isOverwrite, boolean isImportOldVer) throws RemoteException;

	/**
	 * 导入XPDL流程到工作流引擎
	 * 
	 * @param sessionId
	 *            会话Id
	 * @param options
	 *            相关导入参数
	 * @param isOverWrite
	 *            是否覆盖以前版本 <br>
	 *            true:覆盖 false:不覆盖
	 * @throws RemoteException
	 */
	public WfProcessDefinition xpdlImportProcessDef(String sessionId,
			java.util.Map options, boolean isOverWrite) throws RemoteException;

	/**
	 * 导入XPDL文件
	 * 
	 * @param sessionId
	 *            会话Id
	 * @param options
	 *            相关导入参数
	 * @param isOverWrite
	 *            是否覆盖以前版本 <br>
	 * @param isMonopoly
	 *            是否独占<br>
	 * @throws RemoteException
	 */
	public boolean xpdlImportProcessDependedItems(String sessionId,
			java.util.Map options, boolean isOverWrite, boolean isMonopoly)
			throws RemoteException;

	/**
	 * 单体导出XPDL
	 * 
	 * @sessionId 会话Id
	 * @processIDs 需要导出的流程ID
	 * @isIncludeDependentProcessDefs 是否导出流程依赖信息
	 * @throws RemoteException
	 */
	public Map xpdlExport(String sessionId, String[] processIDs,
			boolean isIncludeDependentProcessDefs) throws RemoteException;

	/**
	 * 单体导出XPDL
	 * 
	 * @sessionId 会话Id
	 * @map 导出参数
	 * @throws RemoteException
	 */
	public Map xpdlExport(String sessionId, java.util.Map map)
			throws RemoteException;

	/**
	 * 通过过滤器进行导出
	 * 
	 * @sessionId 会话Id
	 * @filter 流程过滤器
	 * @throws RemoteException
	 */
	public Map xpdlExportByWfFilter(String sessionId, WfFilter filter,
			boolean booleanOjbect) throws RemoteException;

	/**
	 * 重构数据库
	 * 
	 * @sessionId 会话Id
	 */
	public boolean rebuildDataBase(String sessionId) throws RemoteException;

	/**
	 * 列出流程
	 * 
	 * @param sessionId
	 * @param WfFilter
	 *            流程的过滤器
	 * @return
	 * @throws RemoteException
	 */
	public WfProcessModel[] listProcesses(String sessionId, WfFilter WfFilter)
			throws RemoteException;

	/**
	 * 列出流程的依赖
	 * 
	 * @param sessionId
	 * @param WfFilter
	 *            制定要查询的流程依赖
	 * @return
	 * @throws RemoteException
	 */
	public WfProcessModel[] listProcessDependedItems(String sessionId,
			WfFilter WfFilter) throws RemoteException;

	/**
	 * 设置流程的状态是否有效
	 * 
	 * @param sessionId
	 *            session 会话标识
	 * @param processId
	 *            process id
	 * @param validate
	 *            true:设有效 false 设无效
	 * @return
	 * @throws RemoteException
	 */
	public boolean setValid(String sessionId, String processId, boolean validate)
			throws RemoteException;

	/**
	 * 设置流程的状态是否有效
	 * 
	 * @param sessionId
	 *            session 会话标识
	 * @param processIds
	 *            流程Id
	 * @param validate
	 *            true:设有效 false 设无效
	 * @return
	 * @throws RemoteException
	 */
	public boolean setValid(String sessionId, String[] processIds,
			boolean validate) throws RemoteException;

	/**
	 * 从内存中将制定的流程卸载到物理的Package，所有流程，或某个流程Id
	 * 
	 * @param sessionId
	 * @param processId
	 *            指定的流程Id
	 * @return
	 * @throws RemoteException
	 */
	public int unload(String sessionId, String processId)
			throws RemoteException;

	/**
	 * 从内存中将制定的流程卸载到物理的Package，所有流程，或某个流程Id
	 * 
	 * @param sessionId
	 * @param processIds
	 *            指定的流程Id
	 * @return
	 * @throws RemoteException
	 */
	public int unload(String sessionId, String[] processIds)
			throws RemoteException;

	/**
	 * 删除流程实例
	 * 
	 * @param sessionId
	 *            会话标志
	 * @param processInstanceId
	 *            流程实例Id
	 * @param removeTrace
	 *            true - 删除跟踪数据 false - 不删除
	 * @param removeData
	 *            true - 删除数据 false- 不删除
	 * @return
	 * @throws RemoteException
	 */
	public boolean removeProcessInstance(String sessionId,
			String processInstanceId, boolean removeTrace, boolean removeData)
			throws RemoteException;

	/**
	 * 列出可以备份的流程实例的Id
	 * 
	 * @param sessionId
	 *            会话标志
	 * @return
	 * @throws RemoteException
	 */
	public List listCanBackupProcessInstance(String sessionId)
			throws RemoteException;

	/**
	 * 备份要删除的流程的实例数据
	 * 
	 * @param sessionId
	 *            会话标志
	 * @param processInstanceId
	 *            要备份的流程实例Id
	 * @return
	 * @throws RemoteException
	 */
	public boolean backupRemovedProcessInstance(String sessionId,
			String processInstanceId) throws RemoteException;

	/**
	 * 开始引擎事务。<br>
	 * 
	 * @throws RemoteException
	 */
	public void beginTransaction(String sessionId) throws RemoteException;

	/**
	 * 提交引擎事务。<br>
	 * 
	 * @throws RemoteException
	 */
	public void commitTransaction(String sessionId) throws RemoteException;

	/**
	 * 回滚引擎事务。<br>
	 * 
	 * @throws RemoteException
	 */
	public void rollBackTransaction(String sessionId) throws RemoteException;

	/**
	 * 在共同变量声明中添加共同变量的定义。
	 * 
	 * @param applicationDefineId
	 * @param id
	 * @param attribute
	 * @param extendedAttribute
	 * @param sp
	 * @throws RemoteException
	 */
	public void addProcessApplication(String sessionId,
			String applicationDefineId, String id, java.util.Map attribute,
			java.util.Map extendedAttribute, java.util.Map sp)
			throws RemoteException;

	/**
	 * 增加新的数据变量
	 * 
	 * @param dataFieldId
	 * @param attribute
	 * @param extendedAttribute
	 * @throws RemoteException
	 */
	public void addProcessDataField(String sessionId, String dataFieldId,
			String id, java.util.Map attribute, java.util.Map extendedAttribute)
			throws RemoteException;

	/**
	 * 增加新参与者
	 * 
	 * @param participantId
	 * @param attribute
	 * @param extendedAttribute
	 * @throws RemoteException
	 */
	public void addProcessParticipant(String sessionId, String participantId,
			String id, java.util.Map attribute, java.util.Map extendedAttribute)
			throws RemoteException;

	/**
	 * 修改共同变量的定义
	 * 
	 * @param applicationDefineId
	 * @param id
	 * @param attribute
	 * @param extendedAttribute
	 * @throws RemoteException
	 */
	public void modifyProcessApplication(String sessionId,
			String applicationDefineId, String id, java.util.Map attribute,
			java.util.Map extendedAttribute)
			throws RemoteException;

	/**
	 * 修改数据变量
	 * 
	 * @param dataFieldId
	 * @param attribute
	 * @param extendedAttribute
	 * @throws RemoteException
	 */
	public void modifyProcessDataField(String sessionId, String dataFieldId,
			String id, java.util.Map attribute, java.util.Map extendedAttribute)
			throws RemoteException;

	/**
	 * 修改参与者
	 * 
	 * @param participantId
	 * @param attribute
	 * @param extendedAttribute
	 * @throws RemoteException
	 */
	public void modifyProcessParticipant(String sessionId,
			String participantId, String id, java.util.Map attribute,
			java.util.Map extendedAttribute)
			throws RemoteException;

	/**
	 * 增加简单扩展属性
	 * 
	 * @param sessionId
	 * @param packageId
	 * @param extendedAttribute
	 * @throws RemoteException
	 */
	public void addProcessSimpleExtendedAttributes(String sessionId,
			String packageId, java.util.Map extendedAttribute)
			throws RemoteException;

	/**
	 * 修改简单扩展属性
	 * 
	 * @param id
	 * @param index
	 * @param newName
	 * @param newValue
	 * @throws RemoteException
	 */
	public void modifyProcessSimpleExtendedAttributes(String sessionId,
			String id, String index, String newName,
			String newValue) throws RemoteException;

	/**
	 * 增加新的限制条件
	 * 
	 * @param LimitId
	 * @param extendedAttribute
	 * @throws RemoteException
	 */
	public void addProcessExecutionLimit(String sessionId, String LimitId,
			java.util.Map extendedAttribute)
			throws RemoteException;

	/**
	 * 修改限制条件
	 * 
	 * @param LimitId
	 * @param extendedAttribute
	 * @throws RemoteException
	 */
	public void modifyProcessExecutionLimit(String sessionId, String LimitId,
			java.util.Map extendedAttribute)
			throws RemoteException;

	/**
	 * 删除扩展属性
	 * 
	 * @param id
	 * @param index
	 * @param simpleAttr
	 * @throws RemoteException
	 */
	public void deleteProcessExtendedAttribute(String sessionId, String id,
			String index, java.util.Map simpleAttr)
			throws RemoteException;

	/**
	 * 增加流程形式参数
	 * 
	 * @param sessionId
	 * @param participantId
	 * @param paraAttr
	 * @throws RemoteException
	 */
	public void addProcessFormalParameters(String sessionId,
			String participantId, java.util.Map paraAttr)
			throws RemoteException;

	/**
	 * 修改流程形式参数
	 * 
	 * @param sessionId
	 * @param participantId
	 * @param paraAttr
	 * @throws RemoteException
	 */
	public void modifyProcessFormalParameters(String sessionId,
			String participantId, java.util.Map paraAttr)
			throws RemoteException;
	
	/**
	 * 删除流程形式参数
	 */
	public void deleteProcessFormalParameter(String sessionId,
			String Pid, String index)throws RemoteException;

	/**
	 * 修改流程的定义
	 * 
	 * @param id
	 * @param attribute
	 * @throws RemoteException
	 */
	public void modifyProcessInformation(String sessionId, String id,
			java.util.Map attribute) throws RemoteException;

	/**
	 * @param sessionId
	 * @param id
	 * @param name
	 * @param processName
	 * @param attribute
	 * @param extendedAttribute
	 * @throws RemoteException
	 */
	public void modifyProcessTransition(String sessionId,
			String id, String name, String processName, java.util.Map attribute,
			java.util.Map extendedAttribute)
			throws RemoteException;

	/**
	 * @param sessionId
	 * @param processId
	 * @param activityId
	 * @param name
	 *            必须为非空值
	 * @param simpleExtendedAttr
	 * @throws RemoteException
	 */
	public void addActivitySimpleExtendedAttribute(String sessionId,
			String processId, String activityId, String name,
			java.util.Map simpleExtendedAttr)
			throws RemoteException;

	/**
	 * @param sessionId
	 * @param processId
	 * @param activityId
	 * @param id
	 *            必须为非空值
	 * @param executionLimitAtr
	 * @throws RemoteException
	 */
	public void addActivityExecutionLimit(String sessionId,
			String processId, String activityId, String id,
			java.util.Map executionLimitAtr)
			throws RemoteException;

	/**
	 * @param sessionId
	 * @param processId
	 * @param activityId
	 * @param id
	 *            必须为非空
	 * @param formalName
	 *            必须为非空
	 * @param simpleExtendedAttr
	 * @param executionLimit
	 * @param actuallParameter
	 * @throws RemoteException
	 */
	public void addActivityTool(String sessionId, String processId,
			String activityId, String id, String formalName,
			java.util.Map simpleExtendedAttr,
			java.util.Map executionLimit,
			List actuallParameter) throws RemoteException;

	/**
	 * @param sessionId
	 * @param processId
	 * @param activityId
	 * @param name
	 * @param simpleExtendedAttributes
	 * @param recordList
	 * @throws RemoteException
	 */
	public void modifyAcivityInformation(String sessionId,
			String processId, String activityId, String name,
			java.util.Map simpleExtendedAttributes,
			List recordList) throws RemoteException;

	/**
	 * @param sessionId
	 * @param processId
	 * @param activityId
	 * @param id
	 * @param value
	 * 
	 * @throws RemoteException
	 */
	public void modifyAcivityExecutionLimit(String sessionId,
			String processId, String activityId, String id,
			java.util.Map value) throws RemoteException;

	/**
	 * @param sessionId
	 * @param processId
	 * @param activityId
	 * @param type
	 * @param id
	 * @param v1
	 * @param v2
	 * @throws RemoteException
	 */
	public void modifyAcivitySimpleExtendedAttribute(String sessionId,
			String processId, String activityId, String type, String id,
			String v1, String v2) throws RemoteException;

	/**
	 * 更新工具
	 * 
	 * @param sessionId
	 * @param processId
	 * @param activityId
	 * @param id
	 * @param formalName
	 * @param value1
	 * @param value2
	 * @param value3
	 * @throws RemoteException
	 */
	public void modifyAcivityTool(String sessionId,
			String processId, String activityId, String id,
			String formalName, java.util.Map value1, java.util.Map value2,
			List value3)
			throws RemoteException;

	/**
	 * @param sessionId
	 * @param processId
	 * @param activityId
	 * @param id
	 * @param index
	 * @param value
	 * @throws RemoteException
	 */
	public void deleteAcivityExtendedAttribute(String sessionId,
			String processId, String activityId, String id,
			String index, java.util.Map value)
			throws RemoteException;

	/**
	 * @param sessionId
	 * @param processId
	 * @param activityId
	 * @param type
	 * @param toolId
	 * @throws RemoteException
	 */
	public void deleteAcivityTool(String sessionId,
			String processId, String activityId, String type, String toolId)
			throws RemoteException;

	/**
	 * @param sessionId
	 * @param processId
	 * @param activityId
	 * @param type
	 * @param toolId
	 * @param toolName
	 * @param value1
	 * @param value2
	 * @param value3
	 * @throws RemoteException
	 */
	public void addActivityParticipantTool(String sessionId,
			String processId, String activityId, String type, String toolId,
			String toolName, java.util.Map value1,
			java.util.Map value2,
			List value3) throws RemoteException;

	/**
	 * 为参与者增加属性
	 * 
	 * @param sessionId
	 * @param processId
	 * @param activityId
	 * @param id
	 * @param name
	 * @param value
	 */
	public void addActivityParticipant(String sessionId,
			String processId, String activityId, String id,
			String name, java.util.Map value)
			throws RemoteException;

	/**
	 * 为参与者增加组
	 * 
	 * @param sessionId
	 * @param processId
	 * @param activityId
	 * @param id
	 * @param value
	 */
	public void addActivityParticipantSet(String sessionId,
			String processId, String activityId, String id,
			java.util.Map value) throws RemoteException;

	/**
	 * @param sessionId
	 * @param processId
	 * @param activityId
	 * @param type
	 * @param id
	 * @param name
	 * @param value1
	 * @param value2
	 * @param value3
	 */
	public void modifyActivityParticipantTool(String sessionId,
			String processId, String activityId, String type, String id,
			String name, java.util.Map value1,
			java.util.Map value2, List value3)
			throws RemoteException;

	/**
	 * @param sessionId
	 * @param processId
	 * @param activityId
	 * @param id
	 * @param value1
	 * @param value2
	 */
	public void modifyActivityParticipant(String sessionId,
			String processId, String activityId, String id,
			String value1, java.util.Map value2)
			throws RemoteException;

	/**
	 * @param sessionId
	 * @param processId
	 * @param activityId
	 * @param id
	 * @param value
	 */
	public void modifyActivityParticipantSet(String sessionId,
			String processId, String activityId, String id,
			java.util.Map value)
			throws RemoteException;

	/**
	 * @param sessionId
	 * @param processId
	 * @param activityId
	 * @param type
	 * @param id
	 * @param formalName
	 */
	public void deleteActivityParticipantTool(String sessionId,
			String processId, String activityId, String type, String id,
			String formalName)
			throws RemoteException;

	/**
	 * @param sessionId
	 * @param processId
	 * @param activityId
	 * @param id
	 * @param name
	 */
	public void deleteActivityParticipant(String sessionId,
			String processId, String activityId, String id,
			String name)
			throws RemoteException;

	/**
	 * @param sessionId
	 * @param processId
	 * @param activityId
	 * @param id
	 */
	public void deleteActivityParticipantSet(String sessionId,
			String processId, String activityId, String id)
			throws RemoteException;

	/**
	 * 导入流程定义文件
	 * 
	 * @param srcFile
	 *            流程定义文件
	 * @param isImportOtherPkg
	 *            是否导入其他packge
	 * @return 导入成功返回true,失败返回false
	 * @throws RemoteException
	 */
	public boolean xpdlImport(String sessionId, File srcFile,
			boolean isImportOtherPkg) throws RemoteException;

	/**
	 * 导入流程定义文件
	 * 
	 * @param srcFile
	 *            流程定义文件
	 * @param defineName
	 * @param isImportOtherPkg
	 *            是否导入其他packge
	 * @return 导入成功返回true,失败返回false
	 * @throws RemoteException
	 */
	public boolean xpdlImport(String sessionId, File srcFile, String defineName,
			boolean isImportOtherPkg) throws RemoteException;

	/**
	 * 导入流程定义文件
	 * 
	 * @param src
	 *            流程定义文件
	 * @param pid
	 * @param isFromOtherServer
	 *            是否从其他服务器导入
	 * @return 导入成功返回true,失败返回false
	 * @throws RemoteException
	 */
	public boolean xpdlImportProcessDependedItems(String sessionId, File src,
			String pid, boolean isFromOtherServer) throws RemoteException;

	/**
	 * Like every method here except connect, this takes the session id that connect returned. A
	 * File is serialized as its path only, so the server opens that path on its own machine and
	 * the file must exist there.
	 */
	public boolean initLocalEngine(String sessionId, File file)
			throws RemoteException;

	/**
	 * 根据模型ID 删除模型
	 * 
	 * @param modelId
	 * @throws RemoteException
	 */
	public void deleteModelDefinition(String sessionId, Long modelId)
			throws RemoteException;

	/**
	 * This is a separate remote method from the two-argument overload, because RMI tells overloads
	 * apart by their full signature. The Integer version may arrive as null, which a primitive
	 * could not.
	 */
	public void deleteModelDefinition(String sessionId, Long modelId, Integer version)
			throws RemoteException;
	/**
	 * 更新或添加部分模型属性
	 * 
	 * @param def
	 * @return
	 * @throws RemoteException
	 */
	public Long updateOrAddWDModelDefine(String sessionId, WdModelDefinition def)
			throws RemoteException;

	/**
	 * 插入一个模型数据
	 * 
	 * @param contextData
	 * @return
	 * @throws RemoteException
	 */
	public Long addContextData(String sessionId,
			WdContextData contextData)
			throws RemoteException;

	/**
	 * 更新模型数据
	 * 
	 * @param contextData
	 * @return
	 * @throws RemoteException
	 */
	public Long updateContextData(String sessionId,
			WdContextData contextData)
			throws RemoteException;

	/**
	 * 获取多个模型数据
	 * 
	 * @param type
	 * @param model
	 * @return
	 * @throws RemoteException
	 */
	public List listContextData(String sessionId, String type,
			Long model) throws RemoteException;

	/**
	 * 增加应用实例
	 * 
	 * @param app
	 * @return
	 * @throws RemoteException
	 */
	public Long addApplications(String sessionId, WdApplication app)
			throws RemoteException;

	/**
	 * 更新应用实例
	 * 
	 * @param app
	 * @throws RemoteException
	 */
	public void updateApplications(String sessionId, WdApplication app)
			throws RemoteException;

	/**
	 * @param processInstanceID
	 * @param activityID
	 * @param modelDefine
	 * @return
	 * @throws RemoteException
	 */
	public List listApplications(String sessionId, String processInstanceID,
			String activityID, Long modelDefine)
			throws RemoteException;

	/**
	 * @param filter
	 * @return
	 * @throws RemoteException
	 */
	public List listModelDefines(String sessionId, WfFilter filter, boolean flag)
			throws RemoteException;

	/**
	 * @param filter
	 * @param flag
	 * @return
	 * @throws RemoteException
	 */
	public Map MapModelDefines(String sessionId, WfFilter filter, boolean flag)
			throws RemoteException;

	/**
	 * @param appID
	 * @throws RemoteException
	 */
	public void deleteApplication(String sessionId, Long appID)
			throws RemoteException;

	/**
	 * @param contextID
	 * @throws RemoteException
	 */
	public void deleteContextData(String sessionId, Long contextID)
			throws RemoteException;

	/**
	 * 导入流程定义文件
	 * 
	 * @param sourceMap
	 *            流程定义数据
	 * @param packageId
	 * @return 导入成功返回true,失败返回false
	 * @throws RemoteException
	 */
	public boolean xpdlImport(String sessionId,
			Map<String, String> sourceMap, String packageId)
			throws RemoteException;
	
	/**
	 * 导入工作流定义文件（xpdl）
	 * 
	 * @param xpdlString
	 *            流程定义内容
	 * @param isImport
	 *            是否导入 false：只检验不导入 true ： 先检验再导入
	 * @param isOverwrite
	 *            是否重写
	 * @param isMonopoly
	 *            是否为排他锁
	 * @throws RemoteException
	 */
	public String xpdlImport(String sessionId, String xpdlString,
			boolean isImport, boolean isOverwrite, boolean isMonopoly) throws RemoteException;

	/**
	 * 添加WDModelDefine
	 * 
	 * @param processInstanceId
	 * @param relativePath
	 * @return
	 * @throws RemoteException
	 */
	public boolean addWDModelDefine(String sessionId, String processInstanceId, String relativePath)
			throws RemoteException;

	/**
	 * 添加WDModelDefine
	 * 
	 * @param fileType
	 * @param processInstanceId
	 * @param relativePath
	 * @return
	 * @throws RemoteException
	 */
	public boolean addWDModelDefine(String sessionId, String fileType, String processInstanceId, String relativePath)
			throws RemoteException;

	/**
	 * 添加WDModelDefine
	 * 
	 * @param processInstanceId
	 * @param showName
	 * @param fileType
	 * @param relativePath
	 * @return
	 * @throws RemoteException
	 */
	public boolean addWDModelDefine(String sessionId, String processInstanceId, String showName, String fileType, String relativePath) throws RemoteException;

	/**
	 * 审批的通过
	 * 
	 * @param processInstanceId
	 * @throws RemoteException
	 */
	public void enableProcessModel(String sessionId, String processInstanceId)
			throws RemoteException;

	/**
	 * 导入流程定义文件
	 * 
	 * @param sessionId
	 *            会话ID
	 * @param map
	 *            导入文件Map，包含一组名称和值
	 * @param resuImport
	 * @param isValible
	 * @param checkVersion
	 * @return 导入成功返回true，失败返回false
	 * @exception RemoteException
	 */
	public boolean xpdlImport(String sessionId, java.util.Map map, boolean resuImport, boolean isValible, boolean checkVersion) throws RemoteException;

	/**
	 * 导入流程定义文件
	 * 
	 * @param sessionId
	 * @param srcFile
	 * @param resuImport
	 * @param isValible
	 * @param checkVersion
	 * @throws RemoteException
	 */
	public boolean xpdlImport(String sessionId, File srcFile, boolean resuImport, boolean isValible, boolean checkVersion) throws RemoteException;

	/**
	 * 导入流程定义文件
	 * 
	 * @param sessionId
	 *            会话ID
	 * @param srcFile
	 * @param packageID
	 * @param resuImport
	 * @param isValible
	 * @param checkVersion
	 * @return 导入成功返回true，失败返回false
	 * @exception RemoteException
	 */
	public boolean xpdlImport(String sessionId, File srcFile, String packageID, boolean resuImport, boolean isValible, boolean checkVersion) throws RemoteException;

	/**
	 * 导入流程定义文件
	 * 
	 * @param sessionId
	 *            会话ID
	 * @param map
	 * @param packageID
	 * @param resuImport
	 * @param isValible
	 * @return 导入成功返回true，失败返回false
	 * @exception RemoteException
	 */
	public boolean xpdlImport(String sessionId, Map<String, String> map, String packageID, boolean resuImport, boolean isValible) throws RemoteException;

	/**
	 * 把模型回退到某个审批阶段
	 * 
	 * @param processInstanceId
	 * @param def
	 * @throws RemoteException
	 */
	public boolean resumeModelDefine(String sessionId, String processInstanceId, WdModelDefinition def) throws RemoteException;

	/**
	 * @param processIDs
	 * @param def
	 * @return
	 * @throws RemoteException
	 */
	public boolean resumeModelDefine(String sessionId, String[] processIDs, WdModelDefinition def)  throws RemoteException;

	/**
	 * @return lsModels
	 */
	public java.util.Map listProcessesForAnalysis(String sessionId) throws java.rmi.RemoteException;

	/**
	 * 从内存中将制定的流程卸载到物理的Package，所有流程，或某个流程Id
	 * 
	 * @param sessionId
	 * @param processIds
	 *            指定的流程Id
	 * @return
	 * @throws RemoteException
	 */
	public int unloadFromMemory(String sessionId, String[] processIds)
			throws RemoteException;

	/**
	 * 转换工作流定义（xpdl）
	 * 
	 * @param packageElement
	 * @return
	 * @throws RemoteException
	 */
	public String xpdlTransform(String sessionId, PackageElement packageElement) throws RemoteException;

	/**
	 * @param stringOld
	 *            String 解析xpdl文档，校验流程的正确性
	 * @return 解析是否通过
	 */
	public boolean xpdlValidate(String sessionId, String stringOld) throws RemoteException;

	/**
	 * 插入一个类目
	 * 
	 * @param cat
	 * @return
	 * @throws RemoteException
	 */
	public Long addCatalog(String sessionId, WdCatalog cat) throws RemoteException;   

	/**
	 * 更新Catalog
	 * 
	 * @param cat
	 * @throws RemoteException
	 */
	public void updateCatalog(String sessionId, WdCatalog cat) throws RemoteException;

	/**
	 * 获得类目信息
	 * 
	 * @return
	 * @throws RemoteException
	 */
	public List listCatalogs(String sessionId) throws RemoteException;

	/**
	 * 删除一个类目信息
	 * 
	 * @param cat
	 * @throws RemoteException
	 */
	public void deleteCatalog(String sessionId, Long cat) throws RemoteException;

	/**
	 * 导入流程定义文件
	 * 
	 * @param map
	 * @param packageID
	 * @param packageId
	 * @param resuImport
	 * @return 导入成功返回true，失败返回false
	 * @exception RemoteException
	 */
	public boolean xpdlImport(String sessionId, Map map, String packageID, String packageId, boolean resuImport) throws RemoteException;

	/**
	 * 导入流程定义文件
	 * 
	 * @param sessionId
	 *            会话ID
	 * @param map
	 *            导入文件Map，包含一组名称和值
	 * @param packageId
	 * @param isOverwrite
	 *            是否重写
	 * @param isMonopoly
	 *            是否为排他锁
	 * @param doNormalize
	 *            是否规范名字
	 * @return 导入成功返回true，失败返回false
	 * @exception RemoteException
	 */
	public boolean xpdlImport(String sessionId, Map<String, String> map, String packageId, boolean isOverwrite, boolean isMonopoly, boolean doNormalize) throws RemoteException;

	/**
	 * 新增Activity信息
	 * 
	 * @param activity
	 * @return
	 * @throws RemoteException
	 */
	public Long addActivity(String sessionId, WdActivity activity) throws RemoteException;

	/**
	 * 更新Activity信息
	 * 
	 * @param activity
	 * @throws RemoteException
	 */
	public void updateActivity(String sessionId, WdActivity activity) throws RemoteException;

	/**
	 * 查询Activity信息
	 * 
	 * @param activityId
	 * @param processId
	 * @return
	 * @throws RemoteException
	 */
	public List listActivities(String sessionId, Long activityId, Long processId) throws RemoteException;

	/**
	 * 删除Activity信息
	 * 
	 * @param activity
	 * @throws RemoteException
	 */
	public void deleteActivity(String sessionId, Long activity) throws RemoteException;
}
