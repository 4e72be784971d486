package com.pelletia.workflow.api.query.entity;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements a history query entity
 *
 */
public class HistoryEntity implements Serializable {
  /**
   * Changing this ID makes serialized HistoryEntity instances from earlier builds fail to
   * deserialize.
   */
  private static final long serialVersionUID = -5986808372966835276L;

  /**
   * Implements an attribute logger
   */
  private static Logger logger =
    Logger.getLogger("com.pelletia.workflow.api.query.entity.HistoryEntity");
  /**
   * define property activity id
   */
  public static final String ActivityId = "History.Activity.Id";
  /**
   * define property proId
   */
  public static final String ProcessId = "History.Process.ProcessId";
  
  /**
   * define property actDefid
   */
  public static final String ActivityDefId =
    "History.Activity.DefId";
  /**
   * define property actproDefId
   */
  public static final String ActivityProcDefId =
    "History.Activity.ProcDefId";

  /**
   * define property activity procId
   */
  public static final String ActivityProcessId =
    "History.Activity.ProcessId";

  /**
   * define property workItem procId
   */
  public static final String WorkItemProcessId =
    "History.WorkItem.ProcessId";

  /**
   * define property process instcode
   */
  public static final String ProcessInstcode =
    "History.Process.Instcode";

  /**
   * define property activity instcode
   */
  public static final String ActivityInstcode =
    "History.Activity.Instcode";

  /**
   * define property workItem instcode
   */
  public static final String WorkItemInstcode =
    "History.WorkItem.Instcode";
  	  
  /**
   * define property parentActivityId
   */
  public static final String ProcessParentActInstId =
    "History.Process.ParentActInstId";

  /**
   * define property createNum
   */
  public static final String CreateNum = "History.Activity.CreateNum";

  /**
   * define property fromActDefId
   */
  public static final String FromActivity =
    "History.Activity.FromActivity";

  /**
   * define property activity' s create time
   */
  public static final String ActivityCreateTime =
    "History.Activity.CreateTime";

  /**
   * define property activity' s priority
   */
  public static final String ActivityPriority =
    "History.Activity.Priority";
  /**
   * define property ActivityStartPerformer
   */
  public static final String ActivityStartPerformer =
    "History.Activity.StartPerformer";
  /**
   * define property ActivityStarter
   */
  public static final String ActivityStarter =
    "History.Activity.ActivityStarter";
  
  /**
   * define property ActivityBackState
   */
  public static final String ActivityBackState =
    "History.Activity.BackState";
  
  /**
   * define property ActivityPerformer
   */
  public static final String ActivityPerformer =
    "History.Activity.Performer";
  
  /**
   * define property ActivityIsBack
   */
  public static final String IsBack =
    "History.Activity.IsBack";
 
  /**
   * define property process' s model id
   */
  public static final String ProcessModelId =
    "History.Process.ModelId";
 
  /**
   * define property process' s create time
   */
  public static final String ProcessCreateTime =
    "History.Process.CreateTime";

  /**
   * define property process' s creator
   */
  public static final String ProcessCreator =
    "History.Process.Creator";

  /**
   * define property closed process answer
   */
  public static final String ProcessHowClosed =
    "History.Process.HowClosed";
  
  /**
   * define property process' s complete time
   */
  public static final String ProcessCompleteTime =
    "History.Process.CompleteTime";

  /**
   * define property process' s priority
   */
  public static final String ProcessPriority =
    "History.Process.Priority";

  /**
   * define property process' assign mode
   */
  public static final String AssignMode =
    "History.Process.AssignMode";
  /**
   * define property process's definition id
   */
  public static final String ProcessDefId =
    "History.Process.DefId";

  /**
   * define property process' s name
   */
  public static final String ProcessName = "History.Process.Name";

  /**
   * define property process' s description
   */
  public static final String ProcessDescription =
    "History.Process.Description";
  
  /**
   * define property activity instance's name stroed in history
   */
  public static final String ActivityName = "History.Activity.Name";

  /**
   * define property activity instance's description stroed in history
   */
  public static final String ActivityDescription =
    "History.Activity.Description";

  /**
   * define property activity type
   */
  public static final String ActivityType = "History.Activity.Type";
  /**
   * define property actor type
   */
  public static final String ActorType =
    "History.Activity.ActorType";
  /**
   * define property activity actor
   */
  public static final String ActivityActor =
    "History.Activity.Actor";
  /**
   * define property activity duration
   */
  public static final String ActivityDuration =
    "History.Activity.Duration";
    
  /**
   * define property activity level
   */
  public static final String ActivityLevel = 
    "History.Activity.ActivityLevel";
  
  /**
   * define property activity' s context name in history
   */
  public static final String ActivityContextName =
    "History.ActivityContext.Name";
  /**
   * define property activity' s context value in history
   */
  public static final String ActivityContextValue =
    "History.ActivityContext.Value";
  /**
   * define property process' s context name in history
   */
  public static final String ProcessContextName =
    "History.ProcessContext.Name";
  /**
   * define property process' s context value in history
   */
  public static final String ProcessContextValue =
    "History.ProcessContext.Value";
  /**
   * define property workItem's context name in history
   */
  public static final String WorkItemContextName =
    "History.WorkItemContext.Name";
  /**
   * define property workItem' s context value in history
   */
  public static final String WorkItemContextValue =
    "History.WorkItemContext.Value";

  /**
   * define property for activityId of workItem 
   */
  public static final String WorkItemActivityId = "History.WorkItem.ActivityId";
  /**
   * define property for the workItem's Id 
   */
  public static final String WorkItemId = "History.WorkItem.Id";
  /**
   * define property for who performed the workItem 
   */
  public static final String WorkItemPerformer = "History.WorkItem.Performer";
  /**
   * define property for the workItem's receive time 
   */
  public static final String WorkItemReceiveTime =
    "History.WorkItem.ReceiveTime";
  /**
   * define property for the workItem's complete time 
   */
  public static final String WorkItemCompleteTime =
    "History.WorkItem.CompleteTime";
  /**
   * define property for the workItem's priority 
   */
  public static final String WorkItemPriority =
    "History.WorkItem.Priority";
  /**
   * define property for the workItem's name 
   */
  public static final String WorkItemName = "History.WorkItem.Name";
  
 /**
   * define property for processModel Id of workItem 
   */
  public static final String WorkItemProcessModelId =   
	  "History.WorkItem.ProcessModelId";
  /**
   * define property for procDefId of workItem
   */
  public static final String WorkItemProcDefId =
    "History.WorkItem.ProcDefId";
  /**
   * define property for actDefId of workItem
   */
  public static final String WorkItemActDefId = "History.WorkItem.ActDefId";
  /**
   * define property for workItem's creat time
   */
  public static final String WorkItemCreateTime =   
    "History.WorkItem.CreateTime";
  /**
   * define property for how the workItem was closed
   */
  public static final String WorkItemHowClosed =   
    "History.WorkItem.HowClosed";
  /**
   * define property for the group id of owner of workItem 
   */
  public static final String WorkItemGroupId = "History.WorkItem.GroupId";
  
  /**
   * define property for the MasterUserId of owner of workItem 
   */
  public static final String WorkItemMasterUserId = "History.WorkItem.MasterUserId";
  
  /**
   * define property for the workItem's expiration time of workItem 
   */
  public static final String WorkItemExpirationTime =   
	"History.WorkItem.ExpirationTime";
  
  /**
   * define property for the workItem's creator
   */
  public static final String WorkItemStarter =   
	  "History.WorkItem.StartPerformer";
  /**
   * the entities for history process and activity
   */
  private static List entities = new ArrayList();

  static {
    // The table covers three main prefixes: $T{ph} for process, $T{ah} for activity and $T{wh} for
    // work item history, plus the context prefixes $T{phc}, $T{ahc} and $T{whc} added at the end.
    entities.add(
      new Entity(
        ProcessParentActInstId,
        "$T{ph}.parentActInstId",Entity.NONSTRINGTYPE));
    // The instance code is stored for process, activity and work item alike; each attribute maps
    // to the instCode field under its own prefix.
    entities.add(
      new Entity(
        ProcessInstcode,
        "$T{ph}.instCode",Entity.STRINGTYPE));
    entities.add(
      new Entity(
        ActivityInstcode,
        "$T{ah}.instCode",Entity.STRINGTYPE));
    entities.add(
      new Entity(
        WorkItemInstcode,
        "$T{wh}.instCode",Entity.STRINGTYPE));
    // This reaches the owning process through processInstanceEntity.id rather than through a
    // column on the activity prefix.
    entities.add(
      new Entity(
        ActivityProcessId,
        "$T{ah}.processInstanceEntity.id",Entity.NONSTRINGTYPE));
    // Id-style fields such as this one are registered as NONSTRINGTYPE, while names, codes and
    // times are registered as STRINGTYPE.
    entities.add(
      new Entity(
        ActivityId,
        "$T{ah}.id",Entity.NONSTRINGTYPE));
    entities.add(
      new Entity(
        ActivityDefId,
        "$T{ah}.actDefId",Entity.STRINGTYPE));
    entities.add(
      new Entity(
        ActivityProcDefId,
        "$T{ah}.procDefId",Entity.STRINGTYPE));
    // ProcessId is registered after the activity entries, and the order only matters when
    // attribute names repeat.
    entities.add(
      new Entity(
        ProcessId,
        "$T{ph}.id",Entity.NONSTRINGTYPE));

    // CreateNum is the only NONSTRINGTYPE counter among the activity fields apart from the ids and
    // duration.
    entities.add(
      new Entity(
        CreateNum,
        "$T{ah}.createNum",Entity.NONSTRINGTYPE));
    entities.add(
      new Entity(
        FromActivity,
        "$T{ah}.fromNodes",Entity.STRINGTYPE));
    // Time fields in this table are all registered as STRINGTYPE.
    entities.add(
      new Entity(
        ActivityCreateTime,
        "$T{ah}.createTime",Entity.STRINGTYPE));
    entities.add(
      new Entity(
        ActivityPerformer,
        "$T{ah}.performer",Entity.STRINGTYPE));
    entities.add(
      new Entity(
        ActivityStartPerformer,
        "$T{ah}.startPerformer",Entity.STRINGTYPE));
    
    // The attribute constant string is "History.Activity.ActivityStarter", and it maps to the
    // activityStarter field.
    entities.add(
        new Entity(
        ActivityStarter,
          "$T{ah}.activityStarter",Entity.STRINGTYPE));
    
    entities.add(
            new Entity(
            ActivityBackState,
              "$T{ah}.backState",Entity.STRINGTYPE));
    
    entities.add(
      new Entity(
        ActivityPriority,
        "$T{ah}.priority",Entity.STRINGTYPE));

    // IsBack keeps its "History.Activity.IsBack" name even though the Java constant has no
    // Activity prefix.
    entities.add(
            new Entity(
            IsBack,
              "$T{ah}.isBack",Entity.STRINGTYPE));
    
    
    // The process model id is NONSTRINGTYPE, the same as the work item's procModelId registered
    // further down.
    entities.add(
      new Entity(
        ProcessModelId,
        "$T{ph}.procModelId",Entity.NONSTRINGTYPE));
    entities.add(
      new Entity(
        ProcessCreateTime,
        "$T{ph}.createTime",Entity.STRINGTYPE));

    entities.add(
      new Entity(
        ProcessCreator,
        "$T{ph}.creator",Entity.STRINGTYPE));

    entities.add(
            new Entity(
              ProcessHowClosed,
              "$T{ph}.howClosed",Entity.STRINGTYPE));    
    
    entities.add(
      new Entity(
        ProcessCompleteTime,
        "$T{ph}.completeTime",Entity.STRINGTYPE));

    entities.add(
      new Entity(
        ProcessPriority,
        "$T{ph}.priority",Entity.STRINGTYPE));
    entities.add(
      new Entity(
        AssignMode,
        "$T{ph}.assignMode",Entity.STRINGTYPE));
    entities.add(
      new Entity(
        ProcessDefId,
        "$T{ph}.procDefId",Entity.STRINGTYPE));
    entities.add(
      new Entity(
        ProcessName,
        "$T{ph}.name",Entity.STRINGTYPE));
    entities.add(
      new Entity(
        ProcessDescription,
        "$T{ph}.description",Entity.STRINGTYPE));
    entities.add(
      new Entity(
        ActivityName,
        "$T{ah}.name",Entity.STRINGTYPE));
    entities.add(
      new Entity(
        ActivityDescription,
        "$T{ah}.description",Entity.STRINGTYPE));
    entities.add(
      new Entity(
        ActivityType,
        "$T{ah}.activityType",Entity.STRINGTYPE));
    entities.add(
      new Entity(
        ActorType,
        "$T{ah}.actorType",Entity.STRINGTYPE));
    entities.add(
        new Entity(
          ActivityActor,
          "$T{ah}.actor",Entity.STRINGTYPE));    
    // Duration is NONSTRINGTYPE, unlike the activity's time fields.
    entities.add(
      new Entity(
        ActivityDuration,
        "$T{ah}.duration",Entity.NONSTRINGTYPE));

    // The attribute string ends in "ActivityLevel", which differs from the field name
    // activityLevel only in case.
    entities.add(
            new Entity(
              ActivityLevel,
              "$T{ah}.activityLevel",Entity.STRINGTYPE));    

    // The work item entries start here; work item ids and parent links use NONSTRINGTYPE.
    entities.add(
      new Entity(
        WorkItemId,
        "$T{wh}.id",Entity.NONSTRINGTYPE));
    // This reaches the process through processInstanceEntity.id.
    entities.add(
      new Entity(
        WorkItemProcessId,
        "$T{wh}.processInstanceEntity.id",Entity.NONSTRINGTYPE));
    // This reaches the activity through activityInstanceEntity.id.
    entities.add(
      new Entity(
        WorkItemActivityId,
        "$T{wh}.activityInstanceEntity.id",Entity.NONSTRINGTYPE));
    // The WorkItemPerformer attribute maps to the participant field, not to a field named
    // performer.
    entities.add(
      new Entity(
        WorkItemPerformer,
        "$T{wh}.participant",Entity.STRINGTYPE));
    entities.add(
      new Entity(
        WorkItemReceiveTime,
        "$T{wh}.receiveTime",Entity.STRINGTYPE));
    entities.add(
      new Entity(
        WorkItemCompleteTime,
        "$T{wh}.completeTime",Entity.STRINGTYPE));
    entities.add(
      new Entity(
        WorkItemPriority,
        "$T{wh}.priority",Entity.STRINGTYPE));
    entities.add(
      new Entity(
        WorkItemName,
        "$T{wh}.name",Entity.STRINGTYPE));
    
    entities.add(
      new Entity(
        WorkItemProcessModelId,
        "$T{wh}.procModelId",Entity.NONSTRINGTYPE));
    
    entities.add(
      new Entity(
        WorkItemProcDefId,
        "$T{wh}.procDefId",Entity.STRINGTYPE));
    
    entities.add(
      new Entity(
        WorkItemActDefId,
        "$T{wh}.actDefId",Entity.STRINGTYPE));
    
    entities.add(
        new Entity(
          WorkItemCreateTime,
          "$T{wh}.createTime",Entity.STRINGTYPE));
   
    entities.add(
	        new Entity(
	          WorkItemHowClosed,
	          "$T{wh}.howClosed",Entity.STRINGTYPE));
    
    entities.add(
    		new Entity(
    			WorkItemExpirationTime,
    			"$T{wh}.expirationTime",Entity.STRINGTYPE));
    
    // The WorkItemStarter attribute string is "History.WorkItem.StartPerformer", while its field
    // is workitemStarter.
    entities.add(
    		new Entity(
    			WorkItemStarter,
    			"$T{wh}.workitemStarter",Entity.STRINGTYPE));
    entities.add(
    			new Entity(
    					WorkItemGroupId,
    	    			"$T{wh}.groupId",Entity.STRINGTYPE));
    entities.add(
    			new Entity(
    					WorkItemMasterUserId,
    	    			"$T{wh}.masterUserId",Entity.STRINGTYPE));
    
    // Context name and value pairs use the ContextName and ContextValue fields, capitalised as
    // shown, under each context prefix.
    entities.add(
      new Entity(ActivityContextName, "$T{ahc}.ContextName",Entity.STRINGTYPE));
    entities.add(
    		new Entity(ActivityContextValue, "$T{ahc}.ContextValue",Entity.STRINGTYPE));
    entities.add(
      new Entity(ProcessContextName, "$T{phc}.ContextName",Entity.STRINGTYPE));
    entities.add(new Entity(ProcessContextValue, "$T{phc}.ContextValue",Entity.STRINGTYPE));
    entities.add(
      new Entity(WorkItemContextName, "$T{whc}.ContextName",Entity.STRINGTYPE));
    entities.add(new Entity(WorkItemContextValue, "$T{whc}.ContextValue",Entity.STRINGTYPE));
  }

  /**
   * Finds the property entity
   *
   * @param attribute the history entity property name
   * @return the property entity
   * @throws WfException the property does not exist
   */
  public static Entity getEntityByAttr(String attribute)
    throws WfException {
    // Linear scan in insertion order; the first match wins, and a null argument falls through to
    // the exception.
    for (int i = 0; i < entities.size(); i++) {
      Entity en = (Entity) entities.get(i);
      if (en.getAttribute().equals(attribute))
        return en;
    }
    // The message array names the method, exception type, argument label, the value prefixed with
    // "$V", and a message key; it is logged before being thrown.
    String message = logger.generateLocaleString(new String[] {
      "HistoryEntity.getEntityByAttr", "WfException", "Attribute",
      "$V" + attribute, "Error.attribute"
    });
    logger.error(message);
    throw new WfException(message);
  }
  /**
   * Gets all valid property entities
   *
   * @return valid property entities
   */
  public static List getEntities() {
    // Returns the shared static list itself, so any change a caller makes to it affects every
    // later lookup.
    return entities;
  }

}
