/*
 * Copies process and activity instances loaded from the database into new in-memory instances
 * created through the workflow entity manager, and records on each copy the database id of its
 * source. An activity copy is created under an in-memory process, so the process copy has to be
 * made first. The casts require the manager to hand out memory entity types. getDbProcInstId and
 * getDbActInstId read the stored ids back.
 */
package com.pelletia.workflow.util;

import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.datastore.memory.entity.ActivityInstanceMemoryEntity;
import com.pelletia.workflow.datastore.memory.entity.ProcessInstanceMemoryEntity;

public class DBEntityToMemoryEntity {
    /**
     * Fetched once when the class is initialized and shared by every call, so all copies go
     * through the entity manager the factory returned at that moment.
     */
    public static WorkflowEntityManager wem = WorkflowManagerFactory.getWfEntityManager();
    public static ActivityInstance createActivityInstanceMemoryEntity(ProcessInstance pime, ActivityInstance ai){
        // The copy belongs to the given in-memory process, not to ai's database process; fields
        // are then copied one by one, and the copy keeps the new id the manager assigned.
        ActivityInstance aime = wem.createActivityInstance(pime);
        aime.setName(ai.getName());
        aime.setDescription(ai.getDescription());
        aime.setPriority(ai.getPriority());
        aime.setLastStateChangeTime(ai.getLastStateChangeTime());
        aime.setProcModelId(ai.getProcModelId());
        aime.setProcDefId(ai.getProcDefId());
        aime.setActivityType(ai.getActivityType());
        aime.setActDefId(ai.getActDefId());
        aime.setActorType(ai.getActorType());
        aime.setPerformer(ai.getPerformer());
        aime.setActor(ai.getActor());
        aime.setExpression(ai.getExpression());
        aime.setOwnerActivitySetId(ai.getOwnerActivitySetId());
        aime.setParentBlockActivity(ai.getParentBlockActivity());
        aime.setInstCode(ai.getInstCode());
        aime.setCreateTime(ai.getCreateTime());
        aime.setCurState(ai.getCurState());
        aime.setActivityLevel(ai.getActivityLevel());
        aime.setActivityLimit(ai.getActivityLimit());
        aime.setDuration(ai.getDuration());
        aime.setIsBack(ai.getIsBack());
        ((ActivityInstanceMemoryEntity)aime).setDbActInstId(ai.getId());
        wem.saveActivityInstance(aime);
        aime.setResult(ai.getResult());
        return aime;
    }
    public static String getDbActInstId(ActivityInstance aime){
        return ((ActivityInstanceMemoryEntity)aime).getDbActInstId();
    }
   public static ProcessInstance createProcessInstanceMemoryEntity(ProcessInstance pi){
       ProcessInstance pime = wem.createProcessInstance();
       pime.setProcModelId(pi.getProcModelId());
       pime.setProcDefId(pi.getProcDefId());
       pime.setDescription(pi.getDescription());
       pime.setPriority(pi.getPriority());
       pime.setCreateTime(pi.getCreateTime());
       pime.setCurState(pi.getCurState());
       pime.setCreator(pi.getCreator());
       pime.setName(pi.getName());
       pime.setLastStateChangeTime(pi.getLastStateChangeTime());
       pime.setVersion(pi.getVersion());
       ((ProcessInstanceMemoryEntity)pime).setDbProcInstId(pi.getId());
       wem.saveProcessInstance(pime);
       pime.setResult(pi.getResult());
       return pime;
   }
   public static String getDbProcInstId(ProcessInstance pime){
	   return ((ProcessInstanceMemoryEntity)pime).getDbProcInstId();
}
}
