package com.pelletia.workflow.core;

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
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.transform.element.PackageElement;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 导入导出XPDL文件到关系数据库的方法.<br>
 * 流程描述信息的导入.
 */
public interface CoreXPDL {

    /**
     * 连接workflow引擎，获得返回的连接ID.
     * 
     * @param connectInfo
     *            连接信息.
     * @return String
     *            返回连接标识.
     */
    public String connect(WfConnectInfo connectInfo) throws WfConnectException;

    /**
     * 断开指定的连接.
     * 
     * @param connId
     *            连接标识号.
     */
    public void disconnect(String connId) throws WfException;

    /**
     * 导入XPDL文件.
     * 
     * @param connId
     *            连接标识号.
     * @param xpdlParams
     *            导入参数
     * @param overwrite
     *            当发现流程定义相同，是否替换原有的流程定义.
     * @param validate
     *            是否进行Schema有效性检查
     * @return boolean
     *            返回导入是否成功.
     */
    public boolean xpdlImport(String connId, Map xpdlParams, boolean overwrite, boolean validate)
            throws WfException;

    /**
     * 导入XPDL文件.
     * 
     * @param connId
     *            连接标识号.
     * @param xpdlParams
     *            导入参数
     * @param overwrite
     *            当发现流程定义相同，是否替换原有的流程定义.
     * @param validate
     *            参数判定是否进行Schema有效性检查
     * @param keepIds
     *            参数判定导入时是否使用导出时存放的流程 
     *            活动等标识信息
     * @param notify 
     *            是否通知相关人员
     * @return boolean
     *            返回导入是否成功.
     */
    public boolean xpdlImport(String connId, Map xpdlParams, boolean overwrite, boolean validate,
            boolean keepIds, boolean notify) throws WfException;

    /**
     * 导入流程XPDL文件.
     * 
     * @param connId
     *            连接标识号.
     * @param xpdlParams
     *            导入参数
     * @param overwrite
     *            当发现流程定义相同，是否替换原有的流程定义.
     * @return WfProcessDefinition
     *             返回导入的流程定义对象.
     */
    public WfProcessDefinition xpdlImportProcessDef(String connId, Map xpdlParams,
            boolean overwrite) throws WfException;

    /**
     * 导入流程依赖信息.
     * 
     * @param connId
     *            连接标识号.
     * @param xpdlParams
     *            导入参数
     * @param overwrite
     *            当发现流程定义相同，是否替换原有的流程定义.
     * @param validate
     *            是否对XPDL文件进行Schema验证
     * @return boolean
     *            是否导入成功.
     */
    public boolean xpdlImportProcessDependedItems(String connId, Map xpdlParams, boolean overwrite,
            boolean validate) throws WfException;

    /**
     * 导出流程XPDL文件.
     * 
     * @param connId
     *            连接标识号.
     * @param processIds
     *            流程标识号数组.
     * @param recursive
     *            是否导出内含的流程.
     * @return Map
     *            导出结果.
     */
    public Map xpdlExport(String connId, String processIds[], boolean recursive)
            throws WfException;

    /**
     * 导出XPDL文件.
     * 
     * @param connId
     *            连接标识号.
     * @param exportParams
     *            导出XPDL指定的参数.
     * @return Map
     *            导出结果.
     */
    public Map xpdlExport(String connId, Map exportParams) throws WfException;

    /**
     * 导出XPDL文件.
     * 
     * @param connId
     *            连接标识号.
     * @param filter
     *            查找流程的筛选条件.
     * @param recursive
     *            是否导出内含的流程.
     * @return Map
     *            导出结果.
     */
    public Map xpdlExportByWfFilter(String connId, WfFilter filter, boolean recursive)
            throws WfException;

    /**
     * 重建数据库里相关信息.
     * 
     * @param connId
     *            连接标识号.
     * @return boolean
     *            返回是否重建成功.
     */
    public boolean rebuildDataBase(String connId) throws WfException;

    /**
     * 列出所有流程定义.
     * 
     * @param connId
     *            连接标识号
     * @param filter
     *            查询条件设置
     * @return WfProcessModel[]
     *            流程定义列表数组.
     */
    public WfProcessModel[] listProcesses(String connId, WfFilter filter) throws WfException;

    /**
     * 列出所有依赖流程.
     * 
     * @param connId
     *            连接标识号
     * @param filter
     *            查询条件设置.
     * @return WfProcessModel[]
     *            流程定义列表数组.
     */
    public WfProcessModel[] listProcessDependedItems(String connId, WfFilter filter)
            throws WfException;

    /**
     * 设置流程为合法流程.
     * 
     * @param connId 
     *            连接标识号
     * @param processId 
     *            流程定义标识号
     * @param valid
     *            是否设置为合法的流程
     * @return boolean
     *            设置成功与否
     */
    public boolean setValid(String connId, String processId, boolean valid) throws WfException;

    /**
     * 设置流程为合法流程.
     * 
     * @param connId
     *            连接标识号
     * @param processIds 
     *            流程定义标识号
     * @param valid
     *            是否设置为合法的流程
     * @return boolean
     *            设置成功与否
     */
    public boolean setValid(String connId, String processIds[], boolean valid) throws WfException;

    /**
     * 删除内存中存在的流程.
     * 
     * @param connId
     *            连接标识号
     * @param processDefId
     *            流程定义标识号
     * @return int
     *            删除结果
     */
    public int unload(String connId, String processDefId) throws WfException;

    /**
     * 删除内存中存在的流程.
     * 
     * @param connId
     *            连接标识号
     * @param arrayProcessDefId
     *            流程定义标识号组
     * @return int
     *            删除结果
     */
    public int unload(String connId, String arrayProcessDefId[]) throws WfException;

    /**
     * 删除流程实例.
     * 
     * @param connId
     *             连接标识号
     * @param processId
     *             流程实例标识号
     * @param force
     *             是否强行删除
     * @param recursive
     *             是否递归删除
     * @return boolean
     *             删除成功与否
     */
    public boolean removeProcessInstance(String connId, String processId, boolean force,
            boolean recursive) throws WfException;

    /**
     * 获取可备份状态的流程实例列表.
     * 
     * @param connId
     *            连接标识号
     * @return List
     *            返回流程标识列表
     */
    public List listCanBackupProcessInstance(String connId) throws WfException;

    /**
     * 备份删除流程信息.
     * 
     * @param connId
     *            连接标识号
     * @param processInstId
     *            流程实例标识号
     * @return boolean
     *            备份成功与否
     */
    public boolean backupRemovedProcessInstance(String connId, String processInstId)
            throws WfException;

    /**
     * 开始事务处理.
     * 
     * @param connId
     *            连接标识号
     */
    public void beginTransaction(String connId);

    /**
     * 提交事务.
     * 
     * @param connId
     *            连接标识号
     */
    public void commitTransaction(String connId);

    /**
     * 回滚事务.
     * 
     * @param connId
     *            连接标识号
     */
    public void rollBackTransaction(String connId);

    /**
     * 修改流程的Application.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程标识号
     * @param applicationId
     *            Application标识号
     * @param applicationAttrs
     *            application基本属性
     * @param applicationExtendedAttrs
     *            application扩展属性
     */
    public void modifyProcessApplication(String connId, String processId, String applicationId,
            Map applicationAttrs, Map applicationExtendedAttrs)
            throws WfException;

    /**
     * 修改流程某个数据域的属性.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程标识号
     * @param dataFieldId
     *            DataField标识号
     * @param dataFieldAttrs
     *            dataField属性
     * @param dataFieldExtendedAttrs
     *            dataField的扩展属性
     */
    public void modifyProcessDataField(String connId, String processId, String dataFieldId,
            Map dataFieldAttrs, Map dataFieldExtendedAttrs) throws WfException;

    /**
     * 修改流程的某个参与者.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程标识号
     * @param participantId
     *            参与者标识号
     * @param participantAttrs
     *            participant基本属性
     * @param participantExtendedAttrs
     *            participant扩展属性
     */
    public void modifyProcessParticipant(String connId, String processId, String participantId,
            Map participantAttrs, Map participantExtendedAttrs) throws WfException;

    /**
     * 添加某流程的Application.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程标识号
     * @param applicationId
     *            Application标识号
     * @param applicationAttrs
     *            application基本属性
     * @param applicationExtendedAttrs
     *            application扩展属性
     * @param applicationFormalParameters
     *            application的形参属性
     */
    public void addProcessApplication(String connId, String processId, String applicationId,
            Map applicationAttrs, Map applicationExtendedAttrs, Map applicationFormalParameters)
            throws WfException;

    /**
     * 添加某流程的数据域.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程标识号
     * @param dataFieldId
     *            DataField标识号
     * @param dataFieldAttrs
     *            dataField属性
     * @param dataFieldExtendedAttrs
     *            dataField的扩展属性
     */
    public void addProcessDataField(String connId, String processId, String dataFieldId,
            Map dataFieldAttrs, Map dataFieldExtendedAttrs) throws WfException;

    /**
     * 添加流程的某个参与者.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程标识号
     * @param participantId
     *            参与者标识号
     * @param participantAttrs
     *            participant基本属性
     * @param participantExtendedAttrs
     *            participant扩展属性
     */
    public void addProcessParticipant(String connId, String processId, String participantId,
            Map participantAttrs, Map participantExtendedAttrs) throws WfException;

    /**
     * 添加某流程的简单扩展属性.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程标识号
     * @param attrs 
     *            扩展属性
     */
    public void addProcessSimpleExtendedAttributes(String connId, String processId, Map attrs)
            throws WfException;

    /**
     * 修改某流程的简单扩展属性.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程标识号
     * @param name 
     *            扩展属性的名字
     * @param value 
     *            扩展属性的数值
     * @param type 
     *            扩展属性的数值的类型
     */
    public void modifyProcessSimpleExtendedAttributes(String connId, String processId,
            String name, String value, String type) throws WfException;

    /**
     * 添加某流程定义的使用限制.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程定义标识号
     * @param limitAttrs 
     *            流程定义使用限制属性
     */
    public void addProcessExecutionLimit(String connId, String processId, Map limitAttrs)
            throws WfException;

    /**
     * 修改某流程定义的使用限制.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程定义标识号
     * @param limitAttrs 
     *            流程定义使用限制属性
     */
    public void modifyProcessExecutionLimit(String connId, String processId, Map limitAttrs)
            throws WfException;

    /**
     * 删除流程的扩展属性.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程标识号
     * @param attrId
     *            属性标识
     * @param attrs
     *            属性参数
     */
    public void deleteProcessExtendedAttribute(String connId, String processId, String attrId,
            Map attrs) throws WfException;

    /**
     * 添加某流程定义的Formal Parameters.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程定义标识号
     * @param formalParameters
     *            流程定义参数
     */
    public void addProcessFormalParameters(String connId, String processId, Map formalParameters)
            throws WfException;

    /**
     * 修改某流程定义的Formal Parameters.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程定义标识号
     * @param formalParameters
     *            流程定义参数
     */
    public void modifyProcessFormalParameters(String connId, String processId, Map formalParameters)
            throws WfException;

    /**
     * 删除某流程定义的Formal Parameter.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程定义标识号
     * @param formalParameterId
     *            流程定义参数Id
     */
    public void deleteProcessFormalParameter(String connId, String processId,
            String formalParameterId) throws WfException;

    /**
     * 修改流程基本信息.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程定义标识号
     * @param information
     *            流程基本信息
     */
    public void modifyProcessInformation(String connId, String processId, Map information)
            throws WfException;

    /**
     * 修改流程转移.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程标识号
     * @param transitionId
     *            转移标识号
     * @param space
     *            传递数据
     * @param tranIf
     *            转移基本属性
     * @param transitionExtendedAttrs
     *            转移扩展属性
     */
    public void modifyProcessTransition(String connId, String processId, String transitionId,
            String space, Map tranIf, Map transitionExtendedAttrs) throws WfException;

    /**
     * 添加某流程定义的活动的扩展属性.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程定义标识号
     * @param activityId
     *            活动标识号
     * @param space
     *            传递数据
     * @param activityAttr
     *            活动属性参数集合
     */
    public void addActivitySimpleExtendedAttribute(String connId, String processId,
            String activityId, String space, Map activityAttr) throws WfException;

    /**
     * 添加某流程定义的活动的使用限制属性.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程定义标识号
     * @param activityId
     *            活动标识号
     * @param space
     *            传递数据
     * @param activityAttr
     *            活动属性参数集合
     */
    public void addActivityExecutionLimit(String connId, String processId, String activityId,
            String space, Map activityAttr) throws WfException;

    /**
     * 添加某流程定义的活动的Tool.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程定义标识号
     * @param activityId
     *            活动标识号
     * @param space
     *            传递数据
     * @param wfToolString
     *            工具标识
     * @param activityToolBasics
     *            工具基本属性
     * @param activityToolExtendedAttrs
     *            工具扩展属性
     * @param toolFormalParameters
     *            工具形参
     */
    public void addActivityTool(String connId, String processId, String activityId, String space,
            String wfToolString, Map activityToolBasics,
            Map activityToolExtendedAttrs, List toolFormalParameters) throws WfException;

    /**
     * 修改某流程定义活动的基本信息属性.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程定义标识号
     * @param activityId
     *            活动标识号
     * @param infoName
     *            活动名字
     * @param space
     *            活动属性参数集合
     * @param infoDecription
     *            活动描述
     */
    public void modifyAcivityInformation(String connId, String processId, String activityId,
            String infoName, Map space, List infoDecription) throws WfException;

    /**
     * 修改某流程定义的活动的使用限制属性.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程定义标识号
     * @param activityId
     *            活动标识号
     * @param space
     *            传递数据
     * @param activityAttr
     *            活动属性参数集合
     */
    public void modifyAcivityExecutionLimit(String connId, String processId, String activityId,
            String space, Map activityAttr) throws WfException;

    /**
     * 修改某流程定义的活动的简单扩展属性.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程定义标识号
     * @param activityId
     *            活动标识号
     * @param name
     *            扩展属性名称
     * @param value
     *            扩展属性值
     * @param extendedAttributeValue
     *            新的扩展属性值
     * @param extendedAttributeName
     *            新的扩展属性名称
     */
    public void modifyAcivitySimpleExtendedAttribute(String connId, String processId,
            String activityId, String name, String value, String extendedAttributeValue,
            String extendedAttributeName) throws WfException;

    /**
     * 修改某流程定义的活动的Tool.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程定义标识号
     * @param activityId
     *            活动标识号
     * @param space
     *            传递数据
     * @param wfToolString
     *            工具标识
     * @param wfToolBasics
     *            工具基本属性
     * @param wfToolExtendedAttrs
     *            工具扩展属性
     * @param wfToolDecription
     *            工具描述
     */
    public void modifyAcivityTool(String connId, String processId, String activityId,
            String space, String wfToolString, Map wfToolBasics,
            Map wfToolExtendedAttrs, List wfToolDecription) throws WfException;

    /**
     * 删除某流程定义的活动的扩展属性.
     * 
     * @param connId
     *            连接标识号
     * @param processID
     *            流程定义标识号
     * @param activityID
     *            活动标识号
     * @param name
     *            扩展属性名称
     * @param value
     *            扩展属性值
     * @param extendedAttrs
     *            扩展属性数据
     */
    public void deleteAcivityExtendedAttribute(String connId, String processID, String activityID,
            String name, String value, Map extendedAttrs) throws WfException;

    /**
     * 删除流程定义的活动的工具数据.
     * 
     * @param connId
     *            连接标识号
     * @param processID
     *            流程定义标识号
     * @param activityID
     *            活动标识号
     * @param space
     *            传递数据
     * @param wfToolString
     *            工具标识
     */
    public void deleteAcivityTool(String connId, String processID, String activityID,
            String space, String wfToolString) throws WfException;

    /**
     * 添加流程定义的活动的参与者工具.
     * 
     * @param connId
     *            连接标识号
     * @param processId
     *            流程定义标识号
     * @param activityId
     *            活动标识号
     */
    public void addActivityParticipantTool(String connId, String processId, String activityId,
            String space, String wfToolString, String formalToolString, Map activityToolBasics,
            Map activityToolExtendedAttrs, List toolFormalParameters) throws WfException;

    /**
     * The following participant methods take no Javadoc; as with the methods above, space and the
     * tool strings pick out the element inside the activity.
     */
    public void addActivityParticipant(String connId, String processId, String activityId,
            String space, String participantType, Map participantDescription) throws WfException;

    public void addActivityParticipantSet(String connId, String processId, String activityId,
            String space, Map participantSetDescription) throws WfException;

    public void modifyActivityParticipantTool(String connId, String processId, String activityId,
            String space, String wfToolString, String formalToolString,
            Map participantToolDescription, Map participantToolandAttr,
            List participantFormalParameter) throws WfException;

    public void modifyActivityParticipant(String connId, String processId, String activityId,
            String space, String participantType, Map participantDescription) throws WfException;

    public void modifyActivityParticipantSet(String connId, String processId, String activityId,
            String space, Map participantSetDescription) throws WfException;

    public void deleteActivityParticipantTool(String connId, String processId, String activityId,
            String space, String wfToolString, String formalToolString) throws WfException;

    public void deleteActivityParticipant(String connId, String processId, String activityId,
            String space, String participantType) throws WfException;

    public void deleteActivityParticipantSet(String connId, String processId, String activityId,
            String participantSetId) throws WfException;

    /**
     * 导入XPDL文件.
     * 
     * @param connId
     *            连接标识号.
     * @param xpdlFile
     *            XPDL文件
     * @param overwrite
     *            当发现流程定义相同，是否替换原有的流程定义.
     * @return boolean
     *            返回导入是否成功.
     */
    public boolean xpdlImport(String connId, File xpdlFile, boolean overwrite);

    /**
     * 导入XPDL文件.
     * 
     * @param connId
     *            连接标识号.
     * @param xpdlFile
     *            XPDL文件
     * @param overwrite
     *            当发现流程定义相同，是否替换原有的流程定义.
     * @param validate
     *            参数判定是否进行Schema有效性检查
     * @param keepIds
     *            参数判定导入时是否使用导出时存放的流程 
     *            活动等标识信息
     * @return boolean
     *            返回导入是否成功.
     */
    public boolean xpdlImport(String connId, File xpdlFile, boolean overwrite, boolean validate,
            boolean keepIds);

    /**
     * 导入流程XPDL文件.
     * 
     * @param connId
     *            连接标识号.
     * @param xpdlFile
     *            XPDL文件
     * @param xsdPath
     *            验证XPDL文件的模式文件
     * @param overwrite
     *            当发现流程定义相同，是否替换原有的流程定义.
     * @return boolean
     *            返回导入是否成功.
     */
    public boolean xpdlImport(String connId, File xpdlFile, String xsdPath, boolean overwrite);

    /**
     * 导入XPDL文件.
     * 
     * @param connId
     *            连接标识号.
     * @param xpdlFile
     *            XPDL文件
     * @param xsdPath
     *            验证XPDL文件的模式文件
     * @param overwrite
     *            当发现流程定义相同，是否替换原有的流程定义.
     * @param validate
     *            参数判定是否进行Schema有效性检查
     * @param keepIds
     *            参数判定导入时是否使用导出时存放的流程 
     *            活动等标识信息
     * @return boolean
     *            返回导入是否成功.
     */
    public boolean xpdlImport(String connId, File xpdlFile, String xsdPath, boolean overwrite,
            boolean validate, boolean keepIds);

    /**
     * 导入流程依赖信息.
     * 
     * @param connId
     *            连接标识号.
     * @param xpdlFile
     *            XPDL文件
     * @param xsdPath
     *            验证XPDL文件的模式文件
     * @param overwrite
     *            当发现流程定义相同，是否替换原有的流程定义.
     * @return boolean
     *            是否导入成功.
     */
    public boolean xpdlImportProcessDependedItems(String connId, File xpdlFile, String xsdPath,
            boolean overwrite);

    /**
     * 初始化本地引擎.
     * 
     * @param connId 
     *             连接标识号.
     * @param localPath
     *             本地引擎存放地址
     * @return boolean
     *             返回初始化是否成功.
     */
    public boolean initLocalEngine(String connId, File localPath);

    /**
     * 删除ModelDefinition.
     * 
     * @param connId
     *            连接标识号
     * @param modelDefId
     *            ModelDefinition标识号
     * @throws WfException
     *            异常
     */
    public void deleteModelDefinition(String connId, Long modelDefId) throws WfException;

    /**
     * 更新或添加ModelDefinition.
     * 
     * @param connId
     *            连接标识号
     * @param modelDef
     *            WdModelDefinition
     * @return Long
     * @throws WfException
     *            异常
     */
    public Long updateOrAddWDModelDefine(String connId, WdModelDefinition modelDef)
            throws WfException;

    /**
     * 添加ContextData.
     * 
     * @param connId
     *            连接标识号
     * @param wdContextData
     *            WdContextData
     * @return Long
     * @throws WfException
     *            异常
     */
    public Long addContextData(String connId, WdContextData wdContextData) throws WfException;

    /**
     * 更新ContextData.
     * 
     * @param connId
     *            连接标识号
     * @param wdContextData
     *            WdContextData
     * @return Long
     * @throws WfException
     *            异常
     */
    public Long updateContextData(String connId, WdContextData wdContextData) throws WfException;

    /**
     * 检索ContextData.
     * 
     * @param connId
     *            连接标识号
     * @param enterprise
     *            流程所属企业
     * @param modelDefId
     *            流程模型标识号
     * @return List
     *            ContextData列表
     * @throws WfException
     *            异常
     */
    public List listContextData(String connId, String enterprise, Long modelDefId)
            throws WfException;

    /**
     * 增加WFApplication
     * 
     * @param connId
     *            连接标识号
     * @param application
     *            WdApplication
     * @return Long
     * @throws WfException
     *            异常
     */
    public Long addApplications(String connId, WdApplication application) throws WfException;

    /**
     * 更新WFApplication
     * 
     * @param connId
     *            连接标识号
     * @param application
     *            WdApplication
     * @throws WfException
     *            异常
     */
    public void updateApplications(String connId, WdApplication application) throws WfException;

    /**
     * 检索WFApplication
     * 
     * @param connId
     *            连接标识号
     * @param enterprise
     *            流程所属企业
     * @param applicationType
     *            Application类型
     * @param modelId
     *            流程模型标识号             
     * @return List
     *            Application列表
     * @throws WfException
     *            异常
     */
    public List listApplications(String connId, String enterprise,
            String applicationType, Long modelId) throws WfException;

    /**
     * 获取ModelDefine
     * 
     * @param connId
     *            连接标识号
     * @param filter
     *            查询条件
     * @param recursive
     *            是否递归获取
     * @return List
     *             流程模型列表
     * @throws WfException
     *             异常
     */
    public List listModelDefines(String connId, WfFilter filter, boolean recursive)
            throws WfException;

    /**
     * 获取ModelDefine
     * 
     * @param connId
     *            连接标识号
     * @param filter
     *            查询条件
     * @param recursive
     *            是否递归获取
     * @return Map
     *             流程模型列表
     * @throws WfException
     *             异常
     */
    public Map MapModelDefines(String connId, WfFilter filter, boolean recursive)
            throws WfException;

    /**
     * 删除WFApplication
     * 
     * @param connId
     *            连接标识号
     * @param applicationId
     *            applicationID
     * @throws WfException
     *            异常
     */
    public void deleteApplication(String connId, Long applicationId) throws WfException;

    /**
     * 删除ContextData
     * 
     * @param connId
     *            连接标识号
     * @param contextId
     *            contextId
     * @throws WfException
     *            异常
     */
    public void deleteContextData(String connId, Long contextId) throws WfException;

    /**
     * 在数据库中导入XPDL.
     * 
     * @param connId
     *            连接标识号
     * @param xpdlParams
     *            导入参数
     * @param defaultId
     *            默认的Package
     * @return boolean
     *            返回导入是否成功.
     * @throws WfException
     *            异常
     */
    public boolean xpdlImport(String connId, Map<String, String> xpdlParams, String defaultId)
            throws WfException;

    /**
     * 在数据库中导入流程定义（XPDL）.
     * 
     * @param connId
     *            连接标识号
     * @param xpdlParams
     *            导入参数
     * @param defaultId
     *            默认的包
     * @param overwrite
     *            当发现流程定义相同，是否替换原有的流程定义.
     * @param blImportIdref
     *            是否导入Id          
     * @return boolean 
     *            返回导入是否成功.
     * @throws WfException
     *            返回异常
     */
    public boolean xpdlImport(String connId, Map<String, String> xpdlParams, String defaultId,
            boolean overwrite, boolean blImportIdref) throws WfException;

    /**
     * 导入XPDL.
     * 
     * @param connId
     *            连接标识号.
     * @param xpdl
     *            XPDL内容
     * @param validate
     *            是否进行Schema有效性检查
     * @param homeDir
     *            是否Home目录
     * @param blImportIds
     *            是否导入标识
     * @return String
     *            导入结果.
     */
    public String xpdlImport(String connId, String xpdl, boolean validate, boolean homeDir,
            boolean blImportIds);

    /**
     * Overloads with more trailing strings (ds, processInfo) add more model information; cds and
     * pdi are needed in all of them.
     */
    public boolean addWDModelDefine(String connId, String cds, String pdi) throws WfException;

    /**
     * 添加模型对应.
     * 
     * @param connId
     *            连接标识
     * @return boolean
     * @throws WfException
     *            异常
     */
    public boolean addWDModelDefine(String connId, String cds, String pdi, String ds)
            throws WfException;

    /**
     * 添加模型对应.
     * 
     * @param connId
     *            连接标识号
     * @param processInfo
     *            流程信息
     * @return boolean
     * @throws WfException
     *            异常
     */
    public boolean addWDModelDefine(String connId, String cds, String pdi, String ds,
            String processInfo) throws WfException;

    /**
     * 启用流程模型.
     * 
     * @param connId
     *            连接标识号
     * @param cds
     *             目录地址
     * @throws WfException
     *             异常
     */
    public void enableProcessModel(String connId, String cds) throws WfException;

    /**
     * 恢复流程模型.
     * 
     * @param connId 
     *            连接标识号.
     * @param processDefinitionId 
     *            流程标识.
     * @param modelDef
     *             流程说明信息.
     * @return boolean 
     *            返回是否成功.
     */
    public boolean resumeModelDefine(String connId, String processDefinitionId,
            WdModelDefinition modelDef) throws WfException;

    /**
     * Array form of resumeModelDefine; here the ids are given through cds, not a single process
     * definition id.
     */
    public boolean resumeModelDefine(String connId, String cds[], WdModelDefinition modelDef)
            throws WfException;

    /**
     * 列出所有流程定义信息.
     * 
     * @param connId
     *            连接标识号.
     * @return Map
     *            流程定义信息列表Map.
     */
    public Map listProcessesForAnalysis(String connId);

    /**
     * 把流程定义从内存中删除.
     * 
     * @param connId
     *            连接标识号.
     * @param processDefinitionId
     *            流程定义标识号的数组.
     * @return int
     *            删除个数.
     */
    public int unloadFromMemory(String connId, String processDefinitionId[]);

    /**
     * PSM 转换为 XPDL
     * 
     * @param connId
     *            连接标识.
     * @param  packageElement 
     *            packageElement 参数.
     * @return String 转换结果.
     * @throws WfException 异常
     */
    public String xpdlTransform(String connId, PackageElement packageElement) throws WfException;

    /**
     * xpdlValidate .
     * 
     * @param connId
     *            连接标识.
     * @param  xpdl
     *            XPDL内容.
     * @return boolean.
     * @throws WfException .
     */
    public boolean xpdlValidate(String connId, String xpdl) throws WfException;

    /**
     * 添加分类.
     * 
     * @param connId
     *            连接标识.
     * @param  wdCatalog
     *            WdCatalog.
     * @return Long.
     * @throws WfException  .
     */
    public Long addCatalog(String connId, WdCatalog wdCatalog) throws WfException;

    /**
     * 更新分类.
     * 
     * @param connId
     *            连接标识.
     * @param  wdCatalog
     *            WdCatalog.
     * @throws WfException  .
     */
    public void updateCatalog(String connId, WdCatalog wdCatalog) throws WfException;

    /**
     * 检索分类.
     * 
     * @param connId
     *            连接标识.
     * @return List 返回分类清单
     * @throws WfException  .
     */
    public List listCatalogs(String connId) throws WfException;

    /**
     * 删除分类.
     * 
     * @param connId
     *            连接标识.
     * @param  id
     *            分类Id. 
     * @throws WfException 异常 .
     */
    public void deleteCatalog(String connId, Long id) throws WfException;

    /**
     * 导入XPDL文件.
     * 
     * @param connId
     *            连接标识号
     * @param exportParams
     *            XPDL文件存放信息
     * @param definitionId
     *            流程定义标识
     * @param versionId
     *            版本标识
     * @param blRecursive
     *            流程的递归关系.
     * @return boolean  返回导入是否成功
     * @throws WfException 
     *            异常
     */
    public boolean xpdlImport(String connId, Map exportParams, String definitionId,
            String versionId, boolean blRecursive) throws WfException;

    /**
     * 在数据库中导入XPDL文件.
     * 
     * @param connId
     *            连接标识号
     * @param exportParams
     *            XPDL文件存放信息
     * @param processDefinitionId
     *            流程定义标识
     * @param overwrite
     *            当发现流程定义相同，是否替换原有的流程定义.
     * @param recursive
     *            流程的递归关系.
     * @param keepIds
     *            是否使用导出时存放的标识信息
     * @return boolean
     *             返回导入是否成功.
     */
    public boolean xpdlImport(String connId, Map<String, String> exportParams,
            String processDefinitionId, boolean overwrite, boolean recursive, boolean keepIds);

    /**
     * 删除ModelDefinition.
     * 
     * @param connId
     *            连接标识号
     * @param modelDefId
     *            ModelDefinition标识号
     * @param type
     *            类型
     */
    public void deleteModelDefinition(String connId, Long modelDefId, Integer type);

    /**
     * 增加活动.
     *
     * @param connId
     *            连接标识号
     * @param activity
     *            活动
     * @return Long
     *             活动标识号
     * @throws WfException
     */
    public Long addActivity(String connId, WdActivity activity) throws WfException;

    /**
     * 更新活动.
     * 
     * @param connId
     *            连接标识号
     * @param activity 
     *            活动
     * @throws WfException
     */
    public void updateActivity(String connId, WdActivity activity) throws WfException;

    /**
     * 检索活动.
     * 
     * @param  connId
     *            连接标识号
     * @param  modelId
     *            模型Id
     * @param  activityId 
     *            活动Id
     * @return  活动列表
     * @throws  WfException
     */
    public List listActivities(String connId, Long modelId, Long activityId) throws WfException;

    /**
     * 删除Activity
     * 
     * @param connId
     *            连接标识
     * @param activityId
     *            活动Id
     * @throws WfException
     */
    public void deleteActivity(String connId, Long activityId) throws WfException;
}
