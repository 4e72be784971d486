/*
 * Finishes a work item in the background after a fixed delay. run sleeps ten seconds and sorts the
 * application parameters by their formal mode. It then connects a workflow client and writes
 * values for the Out and In-and-out parameters to the work item's attributes by actual name.
 * Finally it completes the application instance and then the work item, and disconnects.
 */
package com.pelletia.workflow.toolagent;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFormalParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsynchronousTaskThead extends Thread
{
	
	private ToolMetaData toolMetaData;

	public AsynchronousTaskThead(ToolMetaData toolMetaData2)
	{
		this.toolMetaData=toolMetaData2;
	}

	/**
	 * Waits ten seconds, then assigns the output attributes of the work item
	 * and completes the application instance and the work item.
	 */
	public void run()
	{
		try
		{
			System.out.println("in thread");
			// An interrupt only cuts the wait short: the stack trace is printed and the completion
			// steps still run.
			Thread.sleep(10000L);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		toolMetaData.getAppExtendedAttribute(AbstractToolAgent.RULE_RULENAME);
		
		 AppParameter[] p = toolMetaData.getAppParameter();
			WfFormalParameter fp = null;
			
			Map inOut = new HashMap();
			List out = new ArrayList();
			for (int i = 0; i < p.length; i++)
			{
				AppParameter ap = p[i];
				fp = ap.getFormalParameter();
				if (fp.getMode().startsWith("In"))
				{
					inOut.put(fp.getId(), ap.getValue());
				}

				if ("Out".equals(fp.getMode()) || "In and out".equals(fp.getMode()))
				{
					out.add(fp);
				}
			}
		
		System.out.println("do bussiness");
		WfClient client = WfClientManager.getInstance().getWfClient();
		client.connect(new WfConnectInfo("Computer"));
		Map result=new HashMap();
		result.put("average1",9);
		// The loop runs only if at least one formal parameter is Out or In and out, and the test
		// inside uses the AppParameter's own mode. Each matching parameter is assigned result's
		// value under its actual name, or null if that name is absent.
		for (int i = 0; out.size() > 0 && i < p.length; i++)
		{
			AppParameter ap = p[i];
			
			
			if ("In and out".equals(ap.getMode()) || "Out".equals(ap.getMode()))
			{
				String name = ap.getActualName();
				
				client.assignWorkItemAttribute(toolMetaData.getWorkitemId(), name,
						result.get(name));		
			}
		}

		

		client.completeApplicationInstance(toolMetaData.getId());
		client.completeWorkItem(toolMetaData.getProcessInstanceId(), toolMetaData
				.getWorkitemId());

		client.disconnect();
	}
}
