/*
 * Decides which activities appear on a process image. Only showActivity does real work. It
 * connects a workflow client the same way as the other image manager, finds the activity
 * definition through the process instance and hides the activity when an extended attribute named
 * OutputType has the value None. Every other show method returns true, and the name methods return
 * fixed labels without looking anything up.
 */
package com.pelletia.workflow.examples.image;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.image.ImageManager;
import com.pelletia.workflow.util.WorkflowConfig;

import java.util.List;

/**
 * Defined actions after graph maping
 *
 */
public class AppImageManager1 implements ImageManager
{

    public AppImageManager1()
    {

    }

    /**
     * 根据输出类型判断当前环节是否是对应输出类型环节
     */
    public boolean showActivity(String procInstId, String actDefId)
    {
        // With a null instance id no client is used and the activity is shown.
        if (procInstId != null)
        {
            WfClient wfClient = WfClientManager.getInstance().getWfClient();
            try
            {
                char type = WorkflowConfig.defaultTxType;

                // Type '1' is swapped for '2' when connecting; other configured values are used as
                // they are.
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
                // Falls back to getWHProcessInstance when getProcessInstance throws; a second
                // failure is wrapped by the outer catch.
                try
                {
                    processInstance = wfClient.getProcessInstance(procInstId);
                }
                catch (Exception e)
                {
                    processInstance = wfClient.getWHProcessInstance(procInstId);
                }
                String procModelId = processInstance.getProcessModelId();
                WfActivityDefinition actDef = wfClient.getActivityDefinition(procModelId, actDefId);

                WfExtendedAttribute ea;
                List eas = actDef.getExtendedAttributes();
                // The attribute name must match "OutputType" exactly, while the value is compared
                // ignoring case, e.g. OutputType=none hides the activity and OutputType=Print
                // leaves it shown; returning false inside the try still runs the disconnect.
                for (int i = 0; i < eas.size(); i++)
                {
                    ea = (WfExtendedAttribute) eas.get(i);
                    if ("OutputType".equals(ea.getName()))
                    {
                        if ("None".equalsIgnoreCase(ea.getValue()))
                            return false;
                    }
                }
            }
            catch (Exception e)
            {
                // Errors from connecting or from either lookup surface as a WfException that keeps
                // the original cause.
                throw new WfException(e.getMessage(), e);
            }
            finally
            {
                wfClient.disconnect();
            }
        }
        // Reached when no OutputType attribute has the value None, or when no instance id was
        // given.
        return true;
    }

    public boolean showActivityDef(String procModelId, String actDefId)
    {
        return true;
    }

    /**
     * 得到运行环节的显示名称
     */
    public String getActivityShowName(String processInstId, String actDefId)
    {

        // A fixed label is returned for every activity, so no client call is made.
        return "实例名称";
    }

    public String getActivityDefShowName(String procModelId, String actDefId)
    {

        return "定义名称";

    }

    /**
     * Every activity is reported as shown, whatever the ids are.
     */
    public boolean showWHActivity(String procInstId, String id)
    {
        return true;
    }

}
