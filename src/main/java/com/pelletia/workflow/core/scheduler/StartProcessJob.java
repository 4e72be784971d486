/*
 * Quartz job that starts a workflow process inside one transaction, following the same connect,
 * begin, associate, work, mark-success and commit order as the activity job. If the job data names
 * a process instance, that instance's runner is loaded. Otherwise a new instance is created from
 * the process definition id. In both branches an optional class named by "InitProcessContxt" is
 * instantiated reflectively to supply initial values. Those values are re-keyed by the process
 * model's data fields and set on the runner before start(null). Any exception is logged, rolled
 * back and rethrown as WfException. The finally block always disassociates the session and
 * disconnects.
 */
package com.pelletia.workflow.core.scheduler;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfNoMoreDataFieldException;
import com.pelletia.workflow.api.scheduler.InitProcessContxtMap;
import com.pelletia.workflow.api.scheduler.ProcessContextProvider;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.core.ProcessRunner;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.WorkflowConfig;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class StartProcessJob implements Job {
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.scheduler.StartProcessJob");
	
	public void execute(JobExecutionContext context) throws JobExecutionException {
        JobDataMap data = context.getJobDetail().getJobDataMap();
        String processDefId = data.getString("ProcessDefId");
        // Only procInstId chooses the branch; processDefId is read but used only when no instance
        // id is present.
        String procInstId = data.getString("ProcessInstanceId");

        // 已有流程实例时启动该实例，否则按流程定义新建实例后启动
        if (procInstId != null) {
        	WfClient wfClient = WfClientManager.getInstance().getWfClient();
			String sId = null;
			try{
				char type = WorkflowConfig.defaultTxType;
				if(type == '1'){
					wfClient.connect(new WfConnectInfo("InforFlowEngine", "", null, 
					'2'));
				}else{
					wfClient.connect(new WfConnectInfo("InforFlowEngine", "", null, type));
				}
				sId = SessionUtil.getSessionId();
				wfClient.beginTransaction();
				WfTxManager.getInstance().associated(sId);
				
				ProcessRunner pr = WorkflowManagerFactory.getRunnerManager().getProcessRunner(procInstId);
	 	        
				String value = data.getString("InitProcessContxt");
				// A missing, empty or whitespace-only class name skips context initialization
				// entirely.
				if (value != null && value.trim().length() > 0) {
					Map initMap = new HashMap();
					// The named class needs an accessible no-argument constructor; loading or
					// instantiation errors reach the outer catch and roll the start back.
					Object o = Class.forName(value).newInstance();
					Map map = null;
					// ProcessContextProvider is tested first, so a class implementing both
					// interfaces supplies its provider map.
					if (o instanceof ProcessContextProvider) {
						map = ((ProcessContextProvider) o).getProcessContextProviderMap();
					} else if (o instanceof InitProcessContxtMap){
						map = ((InitProcessContxtMap) o).getInitProcessContxtMap();
					} else {
						// An instance of neither interface aborts the whole start with a localized
						// message followed by the class name.
						throw new WfException(ResourceManager.getLocaleString("Error.ClassCastException") + value);
					}
	
					// A null map leaves the runner's process context untouched, since
					// setProcessContext is then never called.
					if (map != null) {
						for (Iterator it = map.keySet().iterator(); it.hasNext();) {
							// Map keys are cast to String and treated as data field ids within the
							// runner's process model.
							String key = (String) it.next();
							WfDataField dataField = null;
							try {
								dataField = WorkflowManagerFactory.getModelManager().getDataFieldByID(pr.getProcModelId(), key);
						        initMap.put(dataField, map.get(key));
							}
							catch(WfNoMoreDataFieldException e) {
								logger.error(ResourceManager.getLocaleString("Error.NoMatchingDataFieldByProcessInitContext") + key);
							}
						}
						// Example: map {"amount"=100, "bogus"=1} where only "amount" is a data
						// field gives initMap with the single entry amount field=100.
						pr.setProcessContext(initMap);		
					}
				}
				pr.start(null);
				WfTxManager.getInstance().setTransactionSuccess(sId);
				wfClient.commitTransaction();
			}catch(Exception e){
				logger.error(e.getMessage());
				wfClient.rollBackTransaction();
				throw new WfException(e.getMessage(), e);
			}finally{
				WfTxManager.getInstance().disAssociated(sId);
				wfClient.disconnect();
 			}
		}
		else {
			WfClient wfClient = WfClientManager.getInstance().getWfClient();
			String sId = null;
			try{
				char type = WorkflowConfig.defaultTxType;
				if(type == '1'){
					wfClient.connect(new WfConnectInfo("InforFlowEngine", "", null, 
					'2'));
				}else{
					wfClient.connect(new WfConnectInfo("InforFlowEngine", "", null, type));
				}
				sId = SessionUtil.getSessionId();
				wfClient.beginTransaction();
				WfTxManager.getInstance().associated(sId);
				
				ProcessRunner pr = new ProcessRunner();
	 	        // The new instance is created from processDefId, which is passed as both the first
	 	        // and the second argument.
	 	        pr.createInstance(processDefId, processDefId, "InforFlowEngine");
	 	        
				String value = data.getString("InitProcessContxt");
				if (value != null && value.trim().length() > 0) {
					Map initMap = new HashMap();
					Object o = Class.forName(value).newInstance();
					Map map = null;
					if (o instanceof ProcessContextProvider) {
						map = ((ProcessContextProvider) o).getProcessContextProviderMap();
					} else if (o instanceof InitProcessContxtMap){
						map = ((InitProcessContxtMap) o).getInitProcessContxtMap();
					} else {
						throw new WfException(ResourceManager.getLocaleString("Error.ClassCastException") + value);
					}
	
					if (map != null) {
						for (Iterator it = map.keySet().iterator(); it.hasNext();) {
							String key = (String) it.next();
							// Unlike the existing-instance branch, an unknown data field id is not
							// caught here, so it reaches the outer catch and the whole start rolls
							// back.
							WfDataField dataField = WorkflowManagerFactory.getModelManager().getDataFieldByID(pr.getProcModelId(), key);
							initMap.put(dataField, map.get(key));
						}
						pr.setProcessContext(initMap);		
					}
				}
	        	
				// Starting only after the context is set ensures the initial values are present
				// when the process begins.
				pr.start(null);
				WfTxManager.getInstance().setTransactionSuccess(sId);
				wfClient.commitTransaction();
			}catch(Exception e){
				logger.error(e.getMessage());
				wfClient.rollBackTransaction();
				throw new WfException(e.getMessage(), e);
			}finally{
				WfTxManager.getInstance().disAssociated(sId);
				wfClient.disconnect();
 			}
		}
	}
}
