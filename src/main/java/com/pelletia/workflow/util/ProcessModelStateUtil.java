/*
 * Computes the state number a process model moves to after an operation, using counts of running
 * and historical process instances that reference it. getNextState validates the operation code
 * and arguments and dispatches to a private generator. Import and unload query the current
 * Hibernate session through numberOfProcModelBeReferenced, so they need an open session from
 * WfTxManager, while create and edit depend only on the current state.
 */
package com.pelletia.workflow.util;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.transaction.WfTxManager;

import org.hibernate.Query;
import org.hibernate.Session;

public class ProcessModelStateUtil {
	/**
	 * Operation codes compared with equals in getNextState; a null operationCode throws
	 * NullPointerException on the first comparison.
	 */
	public final static String OPERATION_IMPORTED = "0";
	
	public final static String OPERATION_CREATEDPROCINSTANCE = "1";
	
	public final static String OPERATION_EDITED = "2";
	
	public final static String OPERATION_UNLOADED = "3";
	
	/**
	 * 用途:在对流程模型进行特定操作时,生成该流程的下一步状态
	 * @param operationCode 要执行的操作
	 * @param modelId      流程模型id
	 * @param curState		当前的状态
	 * @return
	 */
	public static int getNextState(String operationCode,String modelId,int curState){
		String errorMessage = "";
		// Import and unload need a modelId that parses as a long (otherwise NumberFormatException)
		// and is non-negative; create and edit need curState from 0 to 4. Each failed check ends
		// at the WfException below, which is unchecked since the method declares no throws clause.
		if(operationCode.equals(OPERATION_IMPORTED)){
			long tmp = Long.parseLong(modelId);
			if(tmp >= 0)
				return generateNextStateForImport(modelId);
			else
				errorMessage = "Invalided parameter: modelId";
		}else if(operationCode.equals(OPERATION_CREATEDPROCINSTANCE)){
			if(curState >= 0 && curState <= 4)
				return genarateNextStateForCreate(modelId,curState);
			else
				errorMessage = "Invalided parameter: curState";
		}else if(operationCode.equals(OPERATION_EDITED)){		
			if(curState >= 0 && curState <= 4)
				return genarateNextStateForEdited(curState);
			else
				errorMessage = "Invalided parameter: curState";
		}else if(operationCode.equals(OPERATION_UNLOADED)){
			long tmp = Long.parseLong(modelId);
			if(tmp >= 0)
				return generateNextStateForUnload(modelId);
			else
				errorMessage = "Invalided parameter: modelId";
		}else{
			errorMessage = "Invalided parameter: operationCode";
		}
		throw new WfException(errorMessage);
	}
	
	/**
	 * 用途：在向引擎中导入一个流程模型时，生成该流程模型所处于的状态编号
	 * @return				生成的流程模型的状态编号
	 * @param modelId	要被生成状态的流程模型id
	 */
	private static int generateNextStateForImport(String modelId){
		// Reference count maps to state: 0 gives 0, 1 gives 3, more gives 4; e.g. 2 running plus 1
		// historical instance gives 4.
		int nextState = 0;
		int refNum = 
			numberOfProcModelBeReferenced(new Long(modelId)); 
		
		if(refNum == 1)
			nextState = 3;
		else if(refNum > 1)
			nextState = 4;
		return nextState;
	}
	
	/**
	 * 用途：根据要卸载的流程模型的引用情况，生成要卸载的流程模型处于的状态
	 * @param modelId	将要卸载的流程模型id
	 * @return			根据引用情况生成该流程模型处于的转态编号
	 */
	private static int generateNextStateForUnload(String modelId){
		int nextState = 0;
		int refNum = numberOfProcModelBeReferenced(new Long(modelId));
		if(refNum == 0)
			nextState = 0;
		else if(refNum == 1)
			nextState = 3;
		else if(refNum > 1)
			nextState = 4;
		return nextState;
	}
	
	public static String generateSQLStringForUnload(String modelId){
		String sqlStr = "";
		int refNum = numberOfProcModelBeReferenced(new Long(modelId));
		// Same count mapping as unload, expressed as SQL: with no references the row is deleted,
		// otherwise its state is set to 3 or 4. modelId is parsed as a Long first, so non-numeric
		// input throws before the string is built.
		if(refNum == 0)
			sqlStr = "delete from WR_Model where id = " + modelId;
		else if(refNum == 1)
			sqlStr = "update WR_Model set state = 3 where id = " + modelId;
		else if(refNum > 1)
			sqlStr = "update WR_Model set state = 4 where id = " + modelId;
		return sqlStr;
	}
	
	/**
	 * 用途:在端点流程实例已经创建得一个流程模型时,生成该流程模型的状态
	 * @param modelId	被创建的流程模型的id
	 * @param curState	该流程模型当前的状态
	 * @return			生成的流程模型的状态
	 */
	private static int genarateNextStateForCreate(String modelId,int curState){
		int nextState = 0;
		// State 0 becomes 1; states 1 to 4 become 2.
		if(curState < 1)
			nextState = 1;
		else
			nextState = 2;
		return nextState;
	}
	/**
	 * 用途:在根据当前的状态,生成经端点编辑操作后该流程模型可能的状态
	 * @param curState
	 * @return
	 */
	private static int genarateNextStateForEdited(int curState){
		// The result is 3 for every current state.
		int nextState = 3;
		return nextState;
	}
	
	
	/**
	 * 用途:获取引用一个流程模型的流程实例总数
	 * @param procModelId 被引用的流程模型Id
	 * @return 总数
	 */
	private static int numberOfProcModelBeReferenced(long procModelId){
		// Counts instances with this model id in both the running and the history entity and adds
		// the two; each count(*) result is read as a Long.
		Session session = WfTxManager.getInstance().currentSession();
		
		/**
		 * 获取所有正在执行的实例
		 */
		Query query = session.createQuery("select count(*) from ProcessInstanceEntity pie"
				+ " where pie.procModelId = " + procModelId);
		int count = ((Long)query.uniqueResult()).intValue();
		
		/**
		 * 获取所有历史表中的实例
		 */
		Query query2 = session.createQuery("select count(*) from WHProcessInstanceEntity wpie"
				+ " where wpie.procModelId = " + procModelId);
		count += ((Long)query2.uniqueResult()).intValue();
		return count;
	}

	
}
