/*
 * Sorts application instances by a numeric key, either live ApplicationInstance objects or
 * WHApplicationInstance history rows, with the direction fixed at construction. For a live
 * instance it loads the activity instance through the entity manager and asks the model manager
 * for the tool by process model, activity set, activity and tool id. It then reads the tool's
 * "Index" extended attribute as the key. History rows use their id parsed as a long. Every
 * comparison repeats these lookups for both arguments.
 */
package com.pelletia.workflow.util;

import com.pelletia.workflow.api.WfToolDefinition;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.ApplicationInstance;
import com.pelletia.workflow.core.instance.WHApplicationInstance;
import com.pelletia.workflow.xpdl.entity.ExtendedAttributeEntity;

import java.util.Comparator;
import java.util.List;

public class ApplicationInstanceComparator implements Comparator {
    
    /**
     * Chooses the key source: false reads tool "Index" attributes from live instances, true parses
     * history instance ids.
     */
    private boolean isHistory = false;

    /**
     * True orders keys from small to large; false reverses that order.
     */
    private boolean isASC = true;

    public ApplicationInstanceComparator(boolean isHistory, boolean isASC)
    {
        this.isHistory = isHistory;
        this.isASC = isASC;
    }

    /**
     * Orders by the tool's "Index" attribute for live instances, or by numeric id for history
     * ones. Any exception counts as equal.
     */
    public int compare(Object o1, Object o2)
    {
        if(null == o1)
            return 0;
        else if(null == o2)
            return 1;

        long sortKey1 = 0,sortKey2 = 0;

        try {
            if(!isHistory)
            {
                ApplicationInstance p1 = (ApplicationInstance) o1;
                ApplicationInstance p2 = (ApplicationInstance) o2;
                // Concatenation with an empty string turns the process model id into the String
                // that getTool is given.
                String procModelId = "" + p1.getProcModelId();
                String toolDefId = p1.getAppDefId();
                ActivityInstance activityInstance1 = WorkflowManagerFactory
                .getWfEntityManager().loadActivityInstance(
                        p1.getActInstId());
                String actDefId = StringUtil.trim(activityInstance1.getActDefId());
                String setId = activityInstance1.getOwnerActivitySetId();
                WfToolDefinition tool = WorkflowManagerFactory
                        .getModelManager().getTool(procModelId, setId, actDefId, toolDefId);
                List extendedAttributes = tool.getExtendedAttributes();
                String indexStr1 = null;
                // The loop does not stop at a match, so if several attributes are named "Index"
                // the last one's value is used.
                for(int attrIndex = 0; attrIndex < extendedAttributes.size(); attrIndex++)
                {
                    ExtendedAttributeEntity attr = (ExtendedAttributeEntity) extendedAttributes.get(attrIndex);
                    if("Index".equals(attr.getName()))
                    {
                        indexStr1 = attr.getValue();
                    }
                }
                try
                {
                    // A missing or non-numeric Index becomes 0, so "3" gives key 3 while "abc" or
                    // no attribute gives key 0 and sorts with unindexed tools.
                    if(indexStr1 == null)
                        sortKey1 = 0;
                    else
                        sortKey1 = Integer.parseInt(indexStr1);
                }
                catch(NumberFormatException nfe)
                {
                    sortKey1 = 0;
                }

                // The second instance goes through the same lookup independently, using its own
                // process model, activity instance and tool.
                String procModelId2 = "" + p2.getProcModelId();
                String toolDefId2 = p2.getAppDefId();
                ActivityInstance activityInstance2 = WorkflowManagerFactory
                .getWfEntityManager().loadActivityInstance(
                        p2.getActInstId());
                String  actDefId2 = activityInstance2.getActDefId();
                String setId2 = activityInstance2.getOwnerActivitySetId();
                WfToolDefinition tool2 = WorkflowManagerFactory
                        .getModelManager().getTool(procModelId2, setId2, actDefId2, toolDefId2);
                List extendedAttributes2 = tool2.getExtendedAttributes();
                String indexStr2 = null;
                for(int attrIndex = 0; attrIndex < extendedAttributes2.size(); attrIndex++)
                {
                    ExtendedAttributeEntity attr = (ExtendedAttributeEntity) extendedAttributes2.get(attrIndex);
                    if("Index".equals(attr.getName()))
                    {
                        indexStr2 = attr.getValue();
                    }
                }
                try
                {
                    if(indexStr2 == null)
                        sortKey2 = 0;
                    else
                        sortKey2 = Integer.parseInt(indexStr2);
                }
                catch(NumberFormatException nfe)
                {
                    sortKey2 = 0;
                }
            }
            else
            {
                WHApplicationInstance p1 = (WHApplicationInstance) o1;
                WHApplicationInstance p2 = (WHApplicationInstance) o2;
                // A history id that does not parse as a long throws NumberFormatException, and the
                // outer catch then returns 0 for the pair.
                sortKey1 = Long.parseLong(p1.getId());
                sortKey2 = Long.parseLong(p2.getId());
            }
            // Ascending puts the smaller key first, e.g. keys 2 and 5 give -1, 5 and 2 give 1,
            // equal keys give 0.
            if(isASC)
            {
                return Long.compare(sortKey1, sortKey2);
            }
            else
            {
                return Long.compare(sortKey2, sortKey1);
            }
        }
        catch(Exception ex)
        {
            return 0;
        }
    }
    

}
