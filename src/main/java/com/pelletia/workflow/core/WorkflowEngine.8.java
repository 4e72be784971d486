package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfSubflow;
import com.pelletia.workflow.api.ehcache.MhWorkItem;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfNoMoreWorkItemException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WorkflowEngine extends WAPIDecorator {
	private static Logger logger = Logger.getLogger(WorkflowEngine.class.getName());

	public String getSessionCount(String sId) {
		return wapiExt.getSessionCount(sId);
	}

	public void addSubflow(String sId, WfSubflow subflow)
			throws WfException {
		if (subflow == null) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.addSubflow", //$NON-NLS-1$
											"WfInvalidParameterException", "Error.InvalidParameter.subflow"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.addSubflow", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
        }
        try {
            WfTxManager.getInstance().associated(sId);
            wapiExt.addSubflow(sId, subflow);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}

	public boolean executeSQL(String sId, String sqlStr, boolean isUpdate)
			throws WorkflowStoreException {
		if (null == sqlStr || sqlStr.length() <= 0) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.executeSQL", //$NON-NLS-1$
											"WfInvalidParameterException", "Error.InvalidParameter.SqlStr"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.executeSQL", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		boolean result = false;
        try {
            WfTxManager.getInstance().associated(sId);
            result = wapiExt.executeSQL(sId, sqlStr, isUpdate);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
		return result;
	}

	public List listSubflows(String sId, String parentActInstId, String parentProcInstId)
			throws WfException {
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.listSubflows", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		List result = null;
        try {
            WfTxManager.getInstance().associated(sId);
            result = wapiExt.listSubflows(sId, parentActInstId, parentProcInstId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
		return result;
	}

	public List listParentflows(String sId, String subProcInstId)
			throws WfException {
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.listParentflows", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		List result = null;
        try {
            WfTxManager.getInstance().associated(sId);
            result = wapiExt.listParentflows(sId, subProcInstId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
		return result;
	}

	public void recoverProcessInstance(String sId, String procInstId)
			throws WfException {
		if (null == procInstId || procInstId.length() <= 0) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.recoverProcessInstance", //$NON-NLS-1$
											"WfInvalidParameterException", "Error.InvalidParameter.procInstId"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.recoverProcessInstance", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
        try {
            WfTxManager.getInstance().associated(sId);
            wapiExt.recoverProcessInstance(sId, procInstId);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}

	public void setProcessDescription(String sId, String procInstId,String description) throws WfException {
		if (null == procInstId || procInstId.length() <= 0) {
			String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.setProcessDescription", 
													"WfInvalidParameterException", 
													"Error.InvalidParameter.procInstId"});  
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.setProcessDescription",
											"WfConnectException", "Error.ConnectException"}); 
			logger.error(msg);
			throw new WfConnectException(msg);
		}
        try {
            WfTxManager.getInstance().associated(sId);
            wapiExt.setProcessDescription(sId, procInstId, description);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}

	public void setProcessExtendedField(String sId, String procInstId,String extendedFieldName, String extendedFieldValue)throws WfException {
		if (null == procInstId || procInstId.length() <= 0) {
			String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.setProcessExtendedField", 
													"WfInvalidParameterException",
													 "Error.InvalidParameter.procInstId"}); 
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.setProcessExtendedField", 
													"WfConnectException",
													 "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
        try {
            WfTxManager.getInstance().associated(sId);
            wapiExt.setProcessExtendedField(sId, procInstId,extendedFieldName, extendedFieldValue);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}

	public void setProcessExecutionLimit(String sId, String procInstId,String executionLimitTime) throws WfException {
		if (null == procInstId || procInstId.length() <= 0) {
			String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.setProcessExecutionLimit", //$NON-NLS-1$
													"WfInvalidParameterException",
													"Error.InvalidParameter.procInstId"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.setProcessExecutionLimit", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
        try {
            WfTxManager.getInstance().associated(sId);
            wapiExt.setProcessExecutionLimit(sId, procInstId,executionLimitTime);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}

	public void setActivityExecutionLimit(String sId, String actInstId,String executionLimitTime) throws WfException {
		if (null == actInstId || actInstId.length() <= 0) {
			String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.setActivityExecutionLimit", //$NON-NLS-1$
													"WfInvalidParameterException", 
													"Error.InvalidParameter.actInstId"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.setActivityExecutionLimit", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
        try {
            WfTxManager.getInstance().associated(sId);
            wapiExt.setActivityExecutionLimit(sId, actInstId,executionLimitTime);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}

	public void setWorkitemExecutionLimit(String sId, String workitemId,String executionLimitTime) throws WfException {
		if (null == workitemId || workitemId.length() <= 0) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.setWorkitemExecutionLimit", //$NON-NLS-1$
											"WfInvalidParameterException",
											 "Error.InvalidParameter.workitemId"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.setWorkitemExecutionLimit", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		try {
            WfTxManager.getInstance().associated(sId);
            wapiExt.setWorkitemExecutionLimit(sId, workitemId,executionLimitTime);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}
	/**
	 * 列出所有的开始节点
	 */
	public Set listFirstActivitys(String sId,String procModelId,Map dataMap) throws WfInvalidParameterException, WfException{
		if (null == procModelId || "".equals(procModelId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.listFirstActivitys", //$NON-NLS-1$
											"WfInvalidParameterException", "Error.InvalidParameter.procModelId"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.listFirstActivitys", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		Set firstActivitys = null;
		try {
            WfTxManager.getInstance().associated(sId);
            firstActivitys = wapiExt.listFirstActivitys(sId, procModelId, dataMap);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
		return firstActivitys;
	}
	/**
	 * 获取一个节点之后的节点集合
	 */
	public Set listOutgoingActivitys(String sId,String procModelId,String actDefId,Map dataMap) throws WfInvalidParameterException, WfException{
		if (null == procModelId || "".equals(procModelId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.listOutgoingActivitys", //$NON-NLS-1$
											"WfInvalidParameterException", "Error.InvalidParameter.procModelId"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.listOutgoingActivitys", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		Set outgoingActivitys = null;
		try {
            WfTxManager.getInstance().associated(sId);
            outgoingActivitys = wapiExt.listOutgoingActivitys(sId, procModelId, actDefId, dataMap);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
		return outgoingActivitys;
	}

	public void setWorkitemExpirationTime(String sId, String workitemId,Date expirationTime) throws WfException {
		if (null == workitemId || workitemId.length() <= 0) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.setWorkitemExpirationTime", //$NON-NLS-1$
											"WfInvalidParameterException", "Error.InvalidParameter.workitemId"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (null == expirationTime) {
			String msg = logger.generateLocaleString(new String[]{
					"WorkflowEngine.setWorkitemExpirationTime", //$NON-NLS-1$
					"WfInvalidParameterException", //$NON-NLS-1$
					"Error.InvalidParameter.expirationTime"});//$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.setWorkitemExpirationTime", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		try {
            WfTxManager.getInstance().associated(sId);
            wapiExt.setWorkitemExpirationTime(sId, workitemId,expirationTime);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}

	public void backupMhWorkItem(String sId,List<String> workitemIds) throws WfException {
		if (null == workitemIds || workitemIds.size()==0) {
			String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.backupMhWorkItem",
													 "WfInvalidParameterException",
													"Error.InvalidParameter.workitemIds"}); 
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg =logger.generateLocaleString(new String[]{"WorkflowEngine.backupMhWorkItem",
													"WfConnectException", 
													"Error.ConnectException"});
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		try{
            WfTxManager.getInstance().associated(sId);
            wapiExt.backupMhWorkItem(sId, workitemIds);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}

	public void deleteMhWorkItems(String sId,List<String> workitemIds) throws WfException {
		if (null == workitemIds || workitemIds.size()==0) {
			String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.deleteMhWorkItems", 
													"WfInvalidParameterException", 
													"Error.InvalidParameter.workitemIds"}); 
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg =logger.generateLocaleString(new String[]{"WorkflowEngine.deleteMhWorkItems",
													"WfConnectException", 
													"Error.ConnectException"}); 
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		try{
            WfTxManager.getInstance().associated(sId);
            wapiExt.deleteMhWorkItems(sId, workitemIds);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}

	public void saveMhWorkItem(String sId,MhWorkItem mhWorkItem) throws WfException {
		if (null == mhWorkItem) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.saveMhWorkItem", //$NON-NLS-1$
											"WfInvalidParameterException", "Error.InvalidParameter.mhWorkItem"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.saveMhWorkItem", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		try {
            WfTxManager.getInstance().associated(sId);
            wapiExt.saveMhWorkItem(sId, mhWorkItem);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}

	public void updateMhWorkItem(String sId, MhWorkItem mhWorkItem)
			throws WfException {
		if (null == mhWorkItem) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.updateMhWorkItem", //$NON-NLS-1$
											"WfInvalidParameterException","Error.InvalidParameter.mhWorkItem"} ); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.updateMhWorkItem", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		try {
            WfTxManager.getInstance().associated(sId);
            wapiExt.updateMhWorkItem(sId, mhWorkItem);
            WfTxManager.getInstance().setTransactionSuccess(sId);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
	}
	/**
	 * 更新工作项。需要指定工作项中唯一变更的字段的属性名和属性值
	 */
	public void updateMhworkItemField(String sId, String workitemId,String attrName, String attrValue) throws WfException {
		if (null == workitemId) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.updateMhWorkItem", //$NON-NLS-1$
											"WfInvalidParameterException","Error.InvalidParameter.mhWorkItem"} ); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.updateMhworkItemField", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		try {
			WfTxManager.getInstance().associated(sId);
			wapiExt.updateMhworkItemField(sId, workitemId,attrName,attrValue);
			WfTxManager.getInstance().setTransactionSuccess(sId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
	}

	public MhWorkItem getMhWorkItem(String sId, String gzxid) throws WfInvalidParameterException,WfNoMoreWorkItemException, WfException {
		if (null == gzxid || gzxid.length() <= 0) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.getMhWorkItem", //$NON-NLS-1$
											"WfInvalidParameterException", "Error.InvalidParameter.gzxid", "WorkItemId", "$V" + gzxid}); 
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.getMhWorkItem", //$NON-NLS-1$
											"WfConnectException", "Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		MhWorkItem mhWorkItem = null;
		try {
            WfTxManager.getInstance().associated(sId);
            mhWorkItem = wapiExt.getMhWorkItem(sId, gzxid);
        } finally {
            WfTxManager.getInstance().disAssociated(sId);
        }
		return mhWorkItem;
	}

	/**
	 * 根据行内流程实例查询任务明细清单
	 * 
	 * @param sId  Session id.
	 * @param systemCode  系统编码
	 * @param instCode 行内流程实例ID
	 * @param startTime 查询的时间（起）
	 * @param endTime   查询的时间（止）
	 * @return 任务明细清单
	 * @throws WfException 
	 */
	public List queryTaskDetailsByInstCode(String sId,String systemCode,String instCode,String startTime,String endTime,boolean isHistory) throws WfException{
		if (null == systemCode || systemCode.length() <= 0) {
			String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.queryTaskDetailsByInstCode", 
													"WfInvalidParameterException", 
													"Error.InvalidParameter.systemCode"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if(null == instCode ){
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.queryTaskDetailsByInstCode", //$NON-NLS-1$
											"WfInvalidParameterException", 
											"Error.InvalidParameter.instCode"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.queryTaskDetailsByInstCode", //$NON-NLS-1$
											"WfConnectException", 
											"Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		List mhActivityInstanceList = new ArrayList();
		try {
			WfTxManager.getInstance().associated(sId);
			mhActivityInstanceList = wapiExt.queryTaskDetailsByInstCode(sId, systemCode, instCode, startTime, endTime, isHistory);
			WfTxManager.getInstance().setTransactionSuccess(sId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
		return mhActivityInstanceList;
	}
	/**
	 * 根据参与者查询任务明细清单
	 * 
	 * @param sId  Session id.
	 * @param systemCode  系统编码
	 * @param participantList 参与者列表
	 * @param startTime 查询的时间（起）
	 * @param endTime   查询的时间（止）
	 * @return 任务明细清单
	 * @throws WfException 
	 */
	public List queryTaskDetailsByParticipant(String sId,String systemCode,List participantList,String startTime,String endTime,boolean isHistory) throws WfException{
		if (null == systemCode || systemCode.length() <= 0) {
			String msg = logger.generateLocaleString(new String[]{"WorkflowEngine.queryTaskDetailsByParticipant", 
													"WfInvalidParameterException", 
													"Error.InvalidParameter.systemCode"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (null==participantList) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.queryTaskDetailsByParticipant", //$NON-NLS-1$
											"WfInvalidParameterException", 
											"Error.InvalidParameter.participant"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfInvalidParameterException(msg);
		}
		if (!validateSession(sId)) {
			String msg = logger
					.generateLocaleString(new String[]{"WorkflowEngine.queryTaskDetailsByParticipant", //$NON-NLS-1$
											"WfConnectException", 
											"Error.ConnectException"}); //$NON-NLS-1$
			logger.error(msg);
			throw new WfConnectException(msg);
		}
		List mhActivityInstanceList = new ArrayList();
		try {
			WfTxManager.getInstance().associated(sId);
			mhActivityInstanceList = wapiExt.queryTaskDetailsByParticipant(sId, systemCode, participantList, startTime, endTime,isHistory);
			WfTxManager.getInstance().setTransactionSuccess(sId);
		} finally {
			WfTxManager.getInstance().disAssociated(sId);
		}
		return mhActivityInstanceList;
	}


	
}
