/*
 * Decides which activities appear on a process image and which names label them. Both show methods
 * return true for every input. The two name methods get a client from WfClientManager, connect
 * with a type read from WorkflowConfig.defaultTxType, look up the activity definition and return
 * its name. They always disconnect in a finally block. With an instance id, the process model is
 * found through the instance, and getWHProcessInstance is tried if getProcessInstance throws.
 */
package com.pelletia.workflow.examples.image;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.image.ImageManager;
import com.pelletia.workflow.util.WorkflowConfig;

/**
 *	Defined actions after graph maping
 */
public class AppImageManager implements ImageManager
{

    public AppImageManager()
    {

    }

    /**
     * Every running activity is shown, whatever ids are passed.
     */
    public boolean showActivity(String processInstId, String actDefId)
    {
        return true;
    }

    public boolean showActivityDef(String procModelId, String actDefId)
    {
        return true;
    }

    /**
     * 得到运行环节的显示名称 
     */
    public String getActivityShowName(String procInstId, String actDefId)
    {

        // With a null instance id no client is used and a fixed placeholder label is returned.
        if (procInstId != null)
        {
            WfClient wfClient = WfClientManager.getInstance().getWfClient();
            try
            {
                char type = WorkflowConfig.defaultTxType;

                // A configured type of '1' is replaced by '2' when connecting; any other value is
                // passed through unchanged.
                if (type == '1')
                {
                    wfClient.connect(new WfConnectInfo("InforFlowEngine", "", null,
                            '2'));
                }
                else
                {
                    wfClient.connect(new WfConnectInfo("InforFlowEngine", "", null, type));
                }

                WfProcessInstance processInstance = null;
                // If the first lookup throws, getWHProcessInstance is tried; if that also throws,
                // the outer catch wraps its exception.
                try
                {
                    processInstance = wfClient.getProcessInstance(procInstId);
                }
                catch (Exception e)
                {
                    processInstance = wfClient.getWHProcessInstance(procInstId);
                }
                String procModelId = processInstance.getProcessModelId();
                // The definition is found through the model id taken from the instance, so the
                // name comes from the model that instance runs.
                WfActivityDefinition actDef = wfClient.getActivityDefinition(procModelId, actDefId);
                return actDef.getName();
            }
            catch (Exception e)
            {
                // Every failure surfaces as a WfException with the same message and the original
                // exception as its cause.
                throw new WfException(e.getMessage(), e);
            }
            finally
            {
                // Runs after a return and after an exception alike, so the connection never stays
                // open.
                wfClient.disconnect();
            }

        }
        else
        {
            return "实例名称";
        }
    }

    public String getActivityDefShowName(String procModelId, String actDefId)
    {
        // Same connect, look up and disconnect steps as above, but the model id is given directly,
        // so no instance lookup is needed.
        WfClient wfClient = WfClientManager.getInstance().getWfClient();
        try
        {
            char type = WorkflowConfig.defaultTxType;
            if (type == '1')
            {
                wfClient.connect(new WfConnectInfo("InforFlowEngine", "", null,
                        '2'));
            }
            else
            {
                wfClient.connect(new WfConnectInfo("InforFlowEngine", "", null, type));
            }
            WfActivityDefinition actDef = wfClient.getActivityDefinition(procModelId, actDefId);
            return actDef.getName();
        }
        catch (Exception e)
        {
            throw new WfException(e.getMessage(), e);
        }
        finally
        {
            wfClient.disconnect();
        }

    }

}
