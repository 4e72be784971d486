/*
 * Static lookups over an activity definition's participant data: the participant set is found
 * among the activity's extended attributes, and participants and their tools are then searched by
 * id inside that set.
 */
package com.pelletia.workflow.util;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfToolDefinition;
import com.pelletia.workflow.api.xpdlext.ActivityParticipant;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;

import java.util.Iterator;
import java.util.List;

public class ActivityModelUtil {

    public static ActivityParticipantSet getActivityParticipantSet(WfActivityDefinition am){
        ActivityParticipantSet aps = null;
        List exts = am.getExtendedAttributes();
        for(int i=0;i<exts.size();i++){
            WfExtendedAttribute ext = (WfExtendedAttribute)exts.get(i);
            // The attribute name is matched ignoring case and the first match wins; with no match
            // the method returns null.
            if("ActivityParticipantSet".equalsIgnoreCase(ext.getName())){
                aps = (ActivityParticipantSet)ext.getExtObject();
                break;
            }
        }
        return aps;
    }
    
    public static ActivityParticipant getActivityParticipant(ActivityParticipantSet aps,String apid){
        ActivityParticipant ap = null;
        for (Iterator it=aps.getActivityParticipants().iterator();it.hasNext();) {
            ActivityParticipant theap = (ActivityParticipant)it.next();
            // The requested id is trimmed before comparing, so " p1 " finds participant "p1"; a
            // null id matches nothing and gives null.
            if(apid != null && apid.trim().equals(theap.getId())){
                ap = theap;
                break;
            }
        }
        return ap;
    }
    
    public static WfToolDefinition getTool(ActivityParticipantSet aps, String toolDefId){
        for (Iterator it=aps.getActivityParticipants().iterator();it.hasNext();) {
            ActivityParticipant ap = (ActivityParticipant)it.next();
            for (Iterator toolIt=ap.getTools().iterator();toolIt.hasNext();) {
                WfToolDefinition tool = (WfToolDefinition)toolIt.next();
                // Participants and their tools are walked in iteration order, so if two
                // participants hold a tool with the same id, the first one reached is returned.
                if(tool.getId().equals(toolDefId)){
                    return tool;
                }
            }
        }
        return null;
    }
    
    public static boolean isMultPerformer(ActivityParticipantSet aps,String apid){
        ActivityParticipant ap = getActivityParticipant(aps, apid);
        String policy = ap.getAssignPolicy();
        // Only the exact, case-sensitive policy "all" counts as multiple performers; any other
        // value, including null, gives false.
        if("all".equals(policy)){
            return true;
        }
        return false;
    }
}
