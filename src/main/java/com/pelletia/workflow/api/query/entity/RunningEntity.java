/*
 * Maps string attribute keys such as "Activity.CurState" to Entity descriptors that pair each key
 * with a "$T{alias}.property" expression and a string or non-string type flag. The public
 * constants hold the keys, and the static initializer fills one class-wide list with an Entity for
 * every key, written as separate literals. getEntityByAttr scans that list in insertion order and
 * returns the first exact match, or logs a localized message and throws WfException when nothing
 * matches. getEntities hands out the list itself, so every caller shares the same registry.
 */
package com.pelletia.workflow.api.query.entity;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Entity is property of internal running object and the column of view base
 * table 
 */
public class RunningEntity implements Serializable {
	private static final long serialVersionUID = -6510390854807869900L;

	/**
	 * Only used on the failure path of getEntityByAttr, to build and log the localized error text.
	 */
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.api.query.entity.RunningEntity");

    //字段前加上 "Activity." ，"WorkItem."等前缀，区分是哪个表中的字段
    public static final String ActivityDefId = "Activity.DefId";
    public static final String ActivityOwnerActivitySetId = "Activity.OwnerActivitySetId";
    public static final String ActivityProcDefId = "Activity.ProcDefId";
    public static final String ActivityId = "Activity.Id";
    /**
     * Despite the missing prefix in its name, this key belongs to the Process group and resolves
     * to "$T{p}.id", the process's own id rather than a foreign key.
     */
    public static final String ProcessId = "Process.ProcessId";
    public static final String ActivityProcessId = "Activity.ProcessId";
    public static final String ActivityProcModelId = "Activity.ProcModelId";
    public static final String ActivityBlockActInstId = "Activity.BlockActInstId";
    public static final String WorkItemProcessId = "WorkItem.ProcessId";
    public static final String ProcessInstcode = "Process.Instcode";
    public static final String ActivityInstcode = "Activity.Instcode";
    public static final String WorkItemInstcode = "WorkItem.Instcode";
    /**
     * CreateNum and ActivityCreateNum hold the same string, so either constant finds the same
     * Entity; changing one without the other would split them into two keys.
     */
    public static final String CreateNum = "Activity.CreateNum";
	public static final String ActivityCreateNum = "Activity.CreateNum"; 
    public static final String FromActivity = "Activity.FromActivity";
	public static final String ActivityFromActivity = "Activity.FromActivity"; 
    public static final String ActivityCreateTime = "Activity.CreateTime";
    public static final String ActivityStartTime = "Activity.StartTime";
    public static final String ActivityStartPerformer = "Activity.StartPerformer";
    /**
     * The key is "Activity.ActivityStarter", not "Activity.Starter", and it must match the literal
     * in the static block character for character.
     */
    public static final String ActivityStarter = "Activity.ActivityStarter";

	public static final String ActivityBackState = "Activity.BackState";
    public static final String ActivityCompleteTime = "Activity.CompleteTime";
    public static final String ActivityPerformer = "Activity.Performer";
    public static final String ActivityCurState = "Activity.CurState";
    public static final String ActivityPreviousState = "Activity.PreviousState";
    public static final String ActivityLastStateChangeTime = "Activity.LastStateChangeTime";
    public static final String ActivityPriority = "Activity.Priority";
    /**
     * IsBack is another alias of ActivityIsBack below, like the other unprefixed pairs.
     */
    public static final String IsBack = "Activity.IsBack";
	public static final String ActivityIsBack = "Activity.IsBack";

    public static final String ProcessModelId = "Process.ModelId";
    public static final String ProcessReviveNum = "Process.ReviveNum";
    public static final String ProcessParentActInstId = "Process.ParentActInstId";
    public static final String ProcessCreateTime = "Process.CreateTime";
    public static final String ProcessStartTime = "Process.StartTime";
    public static final String ProcessStartPerformer = "Process.StartPerformer";
    public static final String ProcessCreator = "Process.Creator";
    public static final String ProcessCurState = "Process.CurState";
	public static final String ProcessLastStateChangeTime = "Process.LastStateChangeTime";
    public static final String ProcessPriority = "Process.Priority";
    /**
     * AssignMode and ProcessAssignMode are the same key, so lookups through either constant return
     * the same Entity.
     */
    public static final String AssignMode = "Process.AssignMode";
	public static final String ProcessAssignMode = "Process.AssignMode";
	public static final String ProcessDefId = "Process.DefId";
	public static final String ProcessName = "Process.Name";
	public static final String ProcessDescription = "Process.Description";

	public static final String ActivityName = "Activity.Name";
	public static final String ActivityDescription = "Activity.Description";
	public static final String ActivityType = "Activity.Type";
    /**
     * ActorType and ActivityActorType share one value; the static block registers that value twice
     * with identical content.
     */
    public static final String ActorType = "Activity.ActorType";
	public static final String ActivityActorType = "Activity.ActorType";
    public static final String ActivityActor = "Activity.Actor";
    public static final String ActivityDuration = "Activity.Duration";
    /**
     * The constant is named ActivityLevel but its key repeats the word, "Activity.ActivityLevel",
     * which maps to "$T{a}.activityLevel".
     */
    public static final String ActivityLevel = "Activity.ActivityLevel";
    // 候选人参与者表达式
	public static final String WorkerAssignExpression = "Activity.WorkerAssignExpression";

    public static final String ActivityContextName = "ActivityContext.Name";
    public static final String ActivityContextValue = "ActivityContext.Value";
    public static final String ProcessContextName = "ProcessContext.Name";
    public static final String ProcessContextValue = "ProcessContext.Value";
    public static final String WorkItemContextName = "WorkItemContext.Name";
    public static final String WorkItemContextValue = "WorkItemContext.Value";
    public static final String WorkItemActivityId = "WorkItem.ActivityId";
    public static final String WorkItemId = "WorkItem.Id";
    public static final String WorkItemPerformer = "WorkItem.Performer";
    public static final String WorkItemReceiveTime = "WorkItem.ReceiveTime";
    public static final String WorkItemLastStateChangeTime = "WorkItem.LastStateChangeTime";
    public static final String WorkItemCompleteTime = "WorkItem.CompleteTime";
    public static final String WorkItemPreviousState = "WorkItem.PreviousState";
    /**
     * The constant says CurrentState but the key is "WorkItem.CurState", matching the Activity and
     * Process state keys.
     */
    public static final String WorkItemCurrentState = "WorkItem.CurState";
    public static final String WorkItemPriority = "WorkItem.Priority";
    public static final String WorkItemName = "WorkItem.Name";
    public static final String WorkItemProcessModelId = "WorkItem.ProcessModelId";
    public static final String WorkItemCreateTime = "WorkItem.CreateTime";
    public static final String WorkItemProcessDefId = "WorkItem.ProcessDefId";
    public static final String WorkItemActivityDefId = "WorkItem.ActivityDefId";

    public static final String WorkItemGroupId = "WorkItem.GroupId";

	public static final String WorkItemMasterUserId = "WorkItem.MasterUserId";

	/**
	 * The key spells "Workitem" with a lowercase i; since lookup uses String.equals,
	 * "WorkItem.WorkItemStarter" would not be found.
	 */
	public static final String WorkItemStarter = "WorkItem.WorkitemStarter";

	/**
	 * All five extended fields and ExecutionLimit are Process keys and resolve against the p
	 * alias, not against activities or work items.
	 */
	public static final String ExtendedField1 = "Process.ExtendedField1";

	public static final String ExtendedField2 = "Process.ExtendedField2";

	public static final String ExtendedField3 = "Process.ExtendedField3";

	public static final String ExtendedField4 = "Process.ExtendedField4";

	public static final String ExtendedField5 = "Process.ExtendedField5";

	public static final String ExecutionLimit = "Process.ExecutionLimit";

	public static final String WorkItemExpirationTime = "WorkItem.ExpirationTime";
	
	//会签代理内部对象
	public static final String ProxyInfoId = "ProxyInfo.Id";
	/**
	 * These keys mix case ("fromId" beside "StartTime"); callers must use exactly these spellings
	 * because matching is case-sensitive.
	 */
	public static final String ProxyInfoFromId = "ProxyInfo.fromId";
	public static final String ProxyInfoToId = "ProxyInfo.toId";
	public static final String ProxyInfoProcessDefIds = "ProxyInfo.processDefIds";
	public static final String ProxyInfoStartTime = "ProxyInfo.StartTime";
	public static final String ProxyInfoEndTime = "ProxyInfo.EndTime";
	public static final String ProxyInfoActivityDefIds = "ProxyInfo.activityDefIds";	

    /**
     * Raw List of Entity objects filled once at class load; getEntityByAttr casts each element, so
     * anything else put in here would fail with a ClassCastException during a scan.
     */
    private static List entities;

	static {
		// Entries below use string literals, not the constants above, so renaming a constant's
		// value needs the same edit here or getEntityByAttr will throw for that key.
		entities = new ArrayList();

        // Each Entity takes the attribute key, an expression whose $T{...} part names the alias of
        // the owning object (p for Process keys, a for Activity, w for WorkItem) followed by a
        // property path, and a type flag.
        entities
				.add(new Entity("Process.Instcode", "$T{p}.instCode",
						Entity.STRINGTYPE));
		entities.add(new Entity("Activity.Instcode", "$T{a}.instCode",
						Entity.STRINGTYPE));
		entities.add(new Entity("WorkItem.Instcode", "$T{w}.instCode",
						Entity.STRINGTYPE));
		// The path goes through an association: the activity's processInstanceEntity and then its
		// id, so this key reaches the owning process without using the p alias.
		entities.add(new Entity("Activity.ProcessId",
						"$T{a}.processInstanceEntity.id",
						Entity.NONSTRINGTYPE));
		entities.add(new Entity("Activity.BlockActInstId",
						"$T{a}.blockActInstId",
						Entity.NONSTRINGTYPE));
		entities.add(new Entity("Activity.ProcModelId",
						"$T{a}.procModelId", Entity.NONSTRINGTYPE));
		entities.add(new Entity("Activity.WorkerAssignExpression",
						"$T{a}.expression", Entity.STRINGTYPE));
		entities.add(new Entity("Activity.Id", "$T{a}.id",
						Entity.NONSTRINGTYPE));
		entities.add(new Entity("Process.ProcessId", "$T{p}.id",
						Entity.NONSTRINGTYPE));
		entities.add(new Entity("Activity.CreateNum",
						"$T{a}.createNum", Entity.NONSTRINGTYPE));
		// Second entry with the same key; since the lookup stops at the first match, only the
		// entry above is returned, but getEntities lists both.
		entities.add(new Entity("Activity.CreateNum",
						"$T{a}.createNum", Entity.NONSTRINGTYPE));
		entities.add(new Entity("Activity.CreateTime",
						"$T{a}.createTime", Entity.STRINGTYPE));
		entities.add(new Entity("Activity.StartTime", "$T{a}.startTime",
						Entity.STRINGTYPE));
		entities.add(new Entity("Activity.StartPerformer",
						"$T{a}.startPerformer", Entity.STRINGTYPE));
		entities.add(new Entity("Activity.ActivityStarter",
						"$T{a}.activityStarter", Entity.STRINGTYPE));

		entities.add(new Entity("Activity.BackState",
						"$T{a}.backState", Entity.STRINGTYPE));
		entities.add(new Entity("Activity.CompleteTime",
						"$T{a}.completeTime", Entity.STRINGTYPE));
		entities.add(new Entity("Activity.Performer",
						"$T{a}.performer", Entity.STRINGTYPE));
		entities.add(new Entity("Activity.CurState", "$T{a}.curState",
						Entity.STRINGTYPE));
		entities.add(new Entity("Activity.PreviousState",
						"$T{a}.previousState", Entity.STRINGTYPE));
		entities.add(new Entity("Activity.LastStateChangeTime",
						"$T{a}.lastStateChangeTime", Entity.STRINGTYPE));
		entities.add(new Entity("Activity.Priority", "$T{a}.priority",
						Entity.STRINGTYPE));
		// The key says FromActivity while the property is fromNodes; the key and the property path
		// do not have to share a name.
		entities.add(new Entity("Activity.FromActivity",
						"$T{a}.fromNodes", Entity.STRINGTYPE));
		entities.add(new Entity("Activity.FromActivity",
						"$T{a}.fromNodes", Entity.STRINGTYPE));
		entities.add(new Entity("Activity.IsBack", "$T{a}.isBack",
						Entity.STRINGTYPE));
		entities.add(new Entity("Activity.IsBack", "$T{a}.isBack",
						Entity.STRINGTYPE));

		// Process.ModelId maps to procModelId and is flagged NONSTRINGTYPE, while Process.DefId
		// further down maps to procDefId and is flagged STRINGTYPE.
		entities.add(new Entity("Process.ModelId", "$T{p}.procModelId",
						Entity.NONSTRINGTYPE));
		entities.add(new Entity("Process.ReviveNum", "$T{p}.reviveNum",
						Entity.NONSTRINGTYPE));
		entities.add(new Entity("Process.ParentActInstId",
						"$T{p}.parentActInstId", Entity.NONSTRINGTYPE));
		entities.add(new Entity("Process.CreateTime", "$T{p}.createTime",
						Entity.STRINGTYPE));
		entities.add(new Entity("Process.StartTime", "$T{p}.startTime",
						Entity.STRINGTYPE));
		entities.add(new Entity("Process.StartPerformer",
						"$T{p}.startPerformer", Entity.STRINGTYPE));
		entities.add(new Entity("Process.Creator", "$T{p}.creator",
						Entity.STRINGTYPE));
		entities.add(new Entity("Process.CurState", "$T{p}.curState",
						Entity.STRINGTYPE));
		entities.add(new Entity("Process.LastStateChangeTime",
						"$T{p}.lastStateChangeTime", Entity.STRINGTYPE));
		entities.add(new Entity("Process.Priority", "$T{p}.priority",
						Entity.STRINGTYPE));
		entities.add(new Entity("Process.AssignMode", "$T{p}.assignMode",
						Entity.STRINGTYPE));
		entities.add(new Entity("Process.AssignMode", "$T{p}.assignMode",
						Entity.STRINGTYPE));
		// Example of a key that differs from its property: "Process.DefId" resolves to
		// "$T{p}.procDefId", a STRINGTYPE value.
		entities.add(new Entity("Process.DefId", "$T{p}.procDefId",
				Entity.STRINGTYPE));
		entities.add(new Entity("Process.Name",
						"$T{p}.name", Entity.STRINGTYPE));
		entities.add(new Entity("Process.Description", "$T{p}.description",
						Entity.STRINGTYPE));
		
		entities.add(new Entity("Activity.DefId",
						"$T{a}.actDefId", Entity.STRINGTYPE));	
		entities.add(new Entity("Activity.OwnerActivitySetId",
						"$T{a}.ownerActivitySetId", Entity.STRINGTYPE));				
		entities.add(new Entity("Activity.ProcDefId", "$T{a}.procDefId",
						Entity.STRINGTYPE));
		entities.add(new Entity("Activity.Name", "$T{a}.name",
						Entity.STRINGTYPE));
		entities.add(new Entity("Activity.Description",
						"$T{a}.description", Entity.STRINGTYPE));
		entities.add(new Entity("Activity.Type", "$T{a}.activityType",
						Entity.STRINGTYPE));
		entities.add(new Entity("Activity.ActorType",
						"$T{a}.actorType", Entity.STRINGTYPE));
		entities.add(new Entity("Activity.ActorType",
						"$T{a}.actorType", Entity.STRINGTYPE));
		entities.add(new Entity("Activity.Actor", "$T{a}.actor",
						Entity.STRINGTYPE));
		// Duration is one of the few Activity values flagged NONSTRINGTYPE alongside ids, counts
		// and model ids; the time fields are all flagged STRINGTYPE.
		entities.add(new Entity("Activity.Duration", "$T{a}.duration",
						Entity.NONSTRINGTYPE));
		entities.add(new Entity("Activity.ActivityLevel",
						"$T{a}.activityLevel", Entity.STRINGTYPE));

		entities.add(new Entity("WorkItem.Id", "$T{w}.id",
						Entity.NONSTRINGTYPE));
		entities.add(new Entity("WorkItem.ProcessId",
						"$T{w}.processInstanceEntity.id",
						Entity.NONSTRINGTYPE));
		entities.add(new Entity("WorkItem.ActivityId",
						"$T{w}.activityInstanceEntity.id",
						Entity.NONSTRINGTYPE));
		// WorkItem.Performer reads the participant property, not a property named performer.
		entities.add(new Entity("WorkItem.Performer",
						"$T{w}.participant", Entity.STRINGTYPE));
		entities.add(new Entity("WorkItem.ReceiveTime",
						"$T{w}.receiveTime", Entity.STRINGTYPE));
		entities.add(new Entity("WorkItem.LastStateChangeTime",
						"$T{w}.lastStateChangeTime", Entity.STRINGTYPE));
		entities.add(new Entity("WorkItem.CompleteTime",
						"$T{w}.completeTime", Entity.STRINGTYPE));
		entities.add(new Entity("WorkItem.PreviousState",
						"$T{w}.previousState", Entity.STRINGTYPE));
		entities.add(new Entity("WorkItem.CurState", "$T{w}.curState",
						Entity.STRINGTYPE));
		entities.add(new Entity("WorkItem.Priority", "$T{w}.priority",
						Entity.STRINGTYPE));
		entities.add(new Entity("WorkItem.Name", "$T{w}.name",
						Entity.STRINGTYPE));
		entities.add(new Entity("WorkItem.ProcessModelId",
						"$T{w}.procModelId", Entity.NONSTRINGTYPE));
		entities.add(new Entity("WorkItem.CreateTime",
						"$T{w}.createTime", Entity.STRINGTYPE));
		entities.add(new Entity("WorkItem.ProcessDefId",
						"$T{w}.procDefId", Entity.STRINGTYPE));
		entities.add(new Entity("WorkItem.ActivityDefId",
						"$T{w}.actDefId", Entity.STRINGTYPE));
		entities.add(new Entity("WorkItem.GroupId", "$T{w}.groupId",
						Entity.STRINGTYPE));
		
		entities.add(new Entity("WorkItem.MasterUserId",
						"$T{w}.masterUserId", Entity.STRINGTYPE));

		entities.add(new Entity("WorkItem.WorkitemStarter",
						"$T{w}.workitemStarter", Entity.STRINGTYPE));

		// Context keys use their own aliases ac, pc and wc, and their property names start with a
		// capital letter (ContextName, ContextValue), unlike the other paths.
		entities.add(new Entity("ActivityContext.Name",
						"$T{ac}.ContextName", Entity.STRINGTYPE));
		entities.add(new Entity("ActivityContext.Value",
						"$T{ac}.ContextValue", Entity.STRINGTYPE));
		entities.add(new Entity("ProcessContext.Name",
						"$T{pc}.ContextName", Entity.STRINGTYPE));
		entities.add(new Entity("ProcessContext.Value",
						"$T{pc}.ContextValue", Entity.STRINGTYPE));
		entities.add(new Entity("WorkItemContext.Name",
						"$T{wc}.ContextName", Entity.STRINGTYPE));
		entities.add(new Entity("WorkItemContext.Value",
						"$T{wc}.ContextValue", Entity.STRINGTYPE));

		entities.add(new Entity("Process.ExtendedField1",
						"$T{p}.extendedField1", Entity.STRINGTYPE));
		entities.add(new Entity("Process.ExtendedField2",
						"$T{p}.extendedField2", Entity.STRINGTYPE));
		entities.add(new Entity("Process.ExtendedField3",
						"$T{p}.extendedField3", Entity.STRINGTYPE));
		entities.add(new Entity("Process.ExtendedField4",
						"$T{p}.extendedField4", Entity.STRINGTYPE));
		entities.add(new Entity("Process.ExtendedField5",
						"$T{p}.extendedField5", Entity.STRINGTYPE));

		entities.add(new Entity("Process.ExecutionLimit",
						"$T{p}.executionLimit", Entity.STRINGTYPE));

		entities.add(new Entity("WorkItem.ExpirationTime",
						"$T{w}.expirationTime", Entity.STRINGTYPE));
		
		//会签代理 内部 动态数据。
		entities.add(new Entity("ProxyInfo.Id",
						"$T{proxy}.id", Entity.STRINGTYPE));
		// The proxy entries are added in a different order from their constants; order only
		// matters for lookup when a key appears twice, which none of these do.
		entities.add(new Entity("ProxyInfo.fromId",
						"$T{proxy}.fromId", Entity.STRINGTYPE));
		entities.add(new Entity("ProxyInfo.toId",
						"$T{proxy}.toId", Entity.STRINGTYPE));
		entities.add(new Entity("ProxyInfo.StartTime",
						"$T{proxy}.startTime", Entity.STRINGTYPE));
		entities.add(new Entity("ProxyInfo.EndTime",
						"$T{proxy}.endTime", Entity.STRINGTYPE));
		entities.add(new Entity("ProxyInfo.processDefIds",
						"$T{proxy}.processDefIds", Entity.STRINGTYPE));
		entities.add(new Entity("ProxyInfo.activityDefIds",
						"$T{proxy}.activityDefIds", Entity.STRINGTYPE));				

    }

    /**
     * Linear search over the shared list, so the cost grows with the number of entries; for
     * example, getEntityByAttr("Activity.IsBack") returns the first of its two identical entries,
     * while "activity.isback" reaches the throw.
     */
    public static Entity getEntityByAttr(String attribute) throws WfException {
		for (int i = 0; i < entities.size(); i++) {
            Entity en = (Entity) entities.get(i);
            // String.equals makes matching exact and case-sensitive, and returning on the first
            // hit means earlier entries shadow later ones with the same key.
            if (en.getAttribute().equals(attribute))
                return en;
        }
        // The argument array passes the method name, exception type, field label, the unknown
        // attribute prefixed with "$V", and a message key to the logger's localization.
        String message = logger.generateLocaleString(new String[] {
				"RunningEntity.getEntityByAttr", "WfException", "Attribute",
            new StringBuilder().append("$V").append(attribute).toString(),
                "Error.attribute" });
        // The text is logged before the throw, so the log holds the same message the caller
        // receives even if the caller swallows the exception.
        logger.error(message);
		throw new WfException(message);
    }

    /**
     * Returns the static list object itself, not a copy; adding, removing or reordering through it
     * changes what getEntityByAttr finds for every caller.
     */
    public static List getEntities() {
        return entities;
    }
}
