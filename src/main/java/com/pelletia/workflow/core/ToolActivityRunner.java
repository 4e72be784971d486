/*
 * Runs tool activities: startActivity moves the activity instance to open.running, stamps its
 * times, pushes the state change to the cache, then creates application instances for every work
 * item. Only when the start performer is Computer are those applications invoked, each completed
 * or marked running, and a work item whose applications all completed is completed as well.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.ehcache.CacheUtil;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.TimeUtil;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runner for tool activities.
 */
public class ToolActivityRunner extends MultiParticipantActivityRunner {
	private static Logger logger = Logger.getLogger(ToolActivityRunner.class
			.getName());

	public ToolActivityRunner() {
		super();
	}

	public ToolActivityRunner(ActivityInstance activityInstance) {
		super(activityInstance);
	}

	/**
	 * Loads the instance by id through the entity manager and sets the field directly, after the
	 * implicit no-argument super call.
	 */
	public ToolActivityRunner(String actInstId) {
		activityInstance = WorkflowManagerFactory
				.getWfEntityManager().loadActivityInstance(actInstId);
	}

	@Override
	public void startActivity() {
		String debugFormat = "Runtime.activity.startActivity.start";
		logger.debug(new String[] { debugFormat, "Act_Inst_Id",
				"$V" + getInstanceId() });
		activityInstance.setPreviousState(activityInstance.getCurState());

		activityInstance.setCurState("open.running");
		Timestamp startTime = TimeUtil.getCurrentTimeStamp();
		getActivityInstance().setStartTime(startTime);
		activityInstance.setLastStateChangeTime(startTime);

		// Times are turned into text by string concatenation, so any null time reaches the cache
		// as the text null.
		CacheUtil.getInstance().changeActivityState(activityInstance.getId(),
				activityInstance.getPreviousState(),
				"open.running",
				activityInstance.getStartTime() + "",
				activityInstance.getLastStateChangeTime() + "",
				activityInstance.getCompleteTime() + "");

		List workItems = getAllWorkItems();
		for (int i = 0; i < workItems.size(); i++) {
			WorkItemRunner workitemRunner = (WorkItemRunner) workItems.get(i);
			workitemRunner.createApplicationInstances();
			// Applications are invoked automatically only when the computer starts the activity
			if ("Computer"
					.equals(activityInstance.getStartPerformer())) {
				List appRunnerList = workitemRunner.getAllApplications();
				boolean allAppfinished = true;
				int m = appRunnerList.size();
				for (int j = 0; j < m; j++) {
					ApplicationInstanceRunner ar = (ApplicationInstanceRunner) appRunnerList
							.get(j);

					// Stays -1 for applications of type 0, which are never invoked; like every
					// result except 4, this leaves the application open.running.
					int appState = -1;
					if (!ar.applicationInstance.getType().equalsIgnoreCase("0"))
						appState = ar.invokeApplication();
					if (appState == 4)
						ar.complete();
					else
						ar.changeState("open.running");
				}
				// Checked once per work item after all its applications were handled, so one
				// unfinished application leaves the work item uncompleted.
				if (workitemRunner.isAllApplicationsCompleted()) {
					workitemRunner.complete();
				}
			}
		}

		debugFormat = "Runtime.activity.startActivity.success";
		logger.debug(new String[] { debugFormat, "Act_Inst_Id",
				"$V" + getInstanceId() });
	}

	@Override
	public String getActivityType() {
		return "3";
	}

	@Override
	public Map getParameterValues(List paras) {
		// Ignores the requested parameters and always returns a new empty map.
		return new HashMap();
	}

	@Override
	protected String getPerformer() {
		return getActivityInstance().getPerformer();
	}
}
