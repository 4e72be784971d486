/*
 * Quartz job that starts one activity instance named in its job data inside a workflow
 * transaction. It connects a workflow client, begins a transaction, registers the session with the
 * transaction manager, and initializes that activity's runner. It then marks the transaction
 * successful and commits. On any exception it logs, attempts a rollback and rethrows the original
 * wrapped in WfException. The finally block detaches the session and disconnects whether the work
 * succeeded or failed.
 */
package com.pelletia.workflow.core.scheduler;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.core.ActivityRunner;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.WorkflowConfig;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class StartActivityJob implements Job {
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.scheduler.StartActivityJob");
	
	public void execute(JobExecutionContext context) throws JobExecutionException {
        JobDataMap data = context.getJobDetail().getJobDataMap();
        // Without an "ActivityInstanceId" entry the job does nothing at all.
        String actId = data.getString("ActivityInstanceId");
        
		if (null != actId) {
			WfClient wfClient = WfClientManager.getInstance().getWfClient();
			String sId = null;
			try{
				char type = WorkflowConfig.defaultTxType;
				// A configured transaction type of '1' is replaced by '2' for this connection; any
				// other type is passed through unchanged.
				if(type == '1'){
					wfClient.connect(new WfConnectInfo("InforFlowEngine", "", null, 
					'2'));
				}else{
					wfClient.connect(new WfConnectInfo("InforFlowEngine", "", null, type));
				}
				// The session id is read only after connect, and the same id is used to associate,
				// mark success and disassociate.
				sId = SessionUtil.getSessionId();
				wfClient.beginTransaction();
				WfTxManager.getInstance().associated(sId);
				ActivityRunner ar = WorkflowManagerFactory.getRunnerManager().getActivityRunner(actId);
				ar.initialize();
				// Success is flagged with the transaction manager before the client commit, so it
				// is never set when initialize() throws.
				WfTxManager.getInstance().setTransactionSuccess(sId);
				wfClient.commitTransaction();
			}catch(Exception e){
				logger.error(e.getMessage());
				// A failing rollback is only logged, so the exception rethrown is still the one
				// from the work above.
				try{
					wfClient.rollBackTransaction();
				}catch(Exception re){
					logger.error(re.getMessage());
				}
				throw new WfException(e.getMessage(), e);
			}finally{
				// sId is still null here if connect or getSessionId threw before it was assigned.
				WfTxManager.getInstance().disAssociated(sId);
				wfClient.disconnect();
 			}
		}
	}

}
