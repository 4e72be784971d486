/*
 * Converts a parsed XPDL element tree into the engine's definition entities: processes,
 * activities, transitions, activity sets, data fields, parameters, participants, applications and
 * extended attributes. Every element is read through get(name) lookups, and missing values stay
 * null. fromWorkflowProcess is the main entry point. It calls the collection converters, each of
 * which calls a single-element converter, and then runs fixProcess to relink the results.
 * Transitions are first built with placeholder activities that carry only an id, and each activity
 * builds its own copies of its transitions. The relinking pass is what makes the graph share one
 * object per activity and per transition. All members are static and share no state except the
 * logger, and fromActivity and fromDataType also read packages through the XPDLManagerImpl
 * singleton.
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfFormalParameter;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfToolDefinition;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.difinition.WfActivitySet;
import com.pelletia.workflow.api.difinition.WfBlockActivityDefinition;
import com.pelletia.workflow.api.difinition.WfParticipant;
import com.pelletia.workflow.api.difinition.WfParticipantMetaModel;
import com.pelletia.workflow.api.difinition.WfSimulationInformation;
import com.pelletia.workflow.api.xpdlext.ActivityParticipant;
import com.pelletia.workflow.core.model.AssignmentDefBean;
import com.pelletia.workflow.core.model.DeadLine;
import com.pelletia.workflow.core.model.DeclaredDataType;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.xpdl.XMLChoice;
import com.pelletia.workflow.xpdl.XMLComplexChoice;
import com.pelletia.workflow.xpdl.XMLElement;
import com.pelletia.workflow.xpdl.XPDLManagerImpl;
import com.pelletia.workflow.xpdl.elements.Activities;
import com.pelletia.workflow.xpdl.elements.Activity;
import com.pelletia.workflow.xpdl.elements.ActivitySet;
import com.pelletia.workflow.xpdl.elements.ActivitySets;
import com.pelletia.workflow.xpdl.elements.ActualParameter;
import com.pelletia.workflow.xpdl.elements.ActualParameters;
import com.pelletia.workflow.xpdl.elements.Application;
import com.pelletia.workflow.xpdl.elements.Applications;
import com.pelletia.workflow.xpdl.elements.ArrayType;
import com.pelletia.workflow.xpdl.elements.BasicType;
import com.pelletia.workflow.xpdl.elements.BlockActivity;
import com.pelletia.workflow.xpdl.elements.Condition;
import com.pelletia.workflow.xpdl.elements.DataField;
import com.pelletia.workflow.xpdl.elements.DataFields;
import com.pelletia.workflow.xpdl.elements.DataType;
import com.pelletia.workflow.xpdl.elements.DataTypes;
import com.pelletia.workflow.xpdl.elements.Deadline;
import com.pelletia.workflow.xpdl.elements.DeclaredType;
import com.pelletia.workflow.xpdl.elements.EnumerationType;
import com.pelletia.workflow.xpdl.elements.ExtendedAttribute;
import com.pelletia.workflow.xpdl.elements.ExtendedAttributes;
import com.pelletia.workflow.xpdl.elements.ExternalReference;
import com.pelletia.workflow.xpdl.elements.FormalParameter;
import com.pelletia.workflow.xpdl.elements.FormalParameters;
import com.pelletia.workflow.xpdl.elements.Implementation;
import com.pelletia.workflow.xpdl.elements.Join;
import com.pelletia.workflow.xpdl.elements.ListType;
import com.pelletia.workflow.xpdl.elements.No;
import com.pelletia.workflow.xpdl.elements.Participant;
import com.pelletia.workflow.xpdl.elements.ParticipantProperties;
import com.pelletia.workflow.xpdl.elements.Participants;
import com.pelletia.workflow.xpdl.elements.ProcessHeader;
import com.pelletia.workflow.xpdl.elements.RecordType;
import com.pelletia.workflow.xpdl.elements.RedefinableHeader;
import com.pelletia.workflow.xpdl.elements.Route;
import com.pelletia.workflow.xpdl.elements.SchemaType;
import com.pelletia.workflow.xpdl.elements.SimulationInformation;
import com.pelletia.workflow.xpdl.elements.Split;
import com.pelletia.workflow.xpdl.elements.SubFlow;
import com.pelletia.workflow.xpdl.elements.TimeEstimation;
import com.pelletia.workflow.xpdl.elements.Tool;
import com.pelletia.workflow.xpdl.elements.Tools;
import com.pelletia.workflow.xpdl.elements.Transition;
import com.pelletia.workflow.xpdl.elements.TransitionRestriction;
import com.pelletia.workflow.xpdl.elements.TransitionRestrictions;
import com.pelletia.workflow.xpdl.elements.Transitions;
import com.pelletia.workflow.xpdl.elements.TypeDeclaration;
import com.pelletia.workflow.xpdl.elements.TypeDeclarations;
import com.pelletia.workflow.xpdl.elements.UnionType;
import com.pelletia.workflow.xpdl.elements.WorkflowProcess;
import com.pelletia.workflow.xpdl.elements.WorkflowProcesses;
import com.pelletia.workflow.xpdl.elements.Xpression;
import com.pelletia.workflow.xpdl.elements.ext.ActivityParticipantSet;
import com.pelletia.workflow.xpdl.elements.ext.ActivityParticipants;
import com.pelletia.workflow.xpdl.elements.ext.Assignments;
import com.pelletia.workflow.xpdl.elements.ext.Context;
import com.pelletia.workflow.xpdl.elements.ext.Contexts;
import com.pelletia.workflow.xpdl.elements.ext.Event;
import com.pelletia.workflow.xpdl.elements.ext.ExecutionEvent;
import com.pelletia.workflow.xpdl.elements.ext.ExecutionEvents;
import com.pelletia.workflow.xpdl.elements.ext.ExecutionLimit;
import com.pelletia.workflow.xpdl.elements.ext.PreReminder;
import com.pelletia.workflow.xpdl.entity.ext.ActivityParticipantEntity;
import com.pelletia.workflow.xpdl.entity.ext.ActivityParticipantSetEntity;
import com.pelletia.workflow.xpdl.entity.ext.ContextEntity;
import com.pelletia.workflow.xpdl.entity.ext.EventEntity;
import com.pelletia.workflow.xpdl.entity.ext.ExecutionEventEntity;
import com.pelletia.workflow.xpdl.entity.ext.ExecutionLimitEntity;
import com.pelletia.workflow.xpdl.entity.ext.ExtObjectEntity;
import com.pelletia.workflow.xpdl.entity.ext.PreReminderEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static conversion methods, so the public constructor creates an instance with no
 * state of its own.
 */
public class WorkflowModelHelper {
    /**
     * The logger name is a fixed string literal, so moving or renaming this class does not change
     * where its messages are logged.
     */
    private static Logger logger = Logger.getLogger("com.pelletia.workflow.util.WorkflowModelHelper");

    public WorkflowModelHelper() {

    }

    /**
     * Builds the entity for one activity of a top-level process and picks the concrete entity
     * class from the code that getActivityType returns. Returns null for a null activity. It also
     * returns null when the code is null, which happens when the Implementation holds a kind other
     * than No, Tools or SubFlow, because then no branch assigns ame. Transitions, extended
     * attributes, policies and the assignment bean are gathered first, since every entity
     * constructor takes them all.
     */
    public static WfActivityDefinition fromActivity(String pkgId, String procDefId, Activity act) {
        if (act == null) {
            return null;
        }

        // The id read here is what the transition loop below compares against each transition's
        // From and To ids, so it decides which transitions land in the two maps.
        String id = xmlElementToString(act.get("Id"));
        String name = xmlElementToString(act.get("Name"));
        String description = xmlElementToString(act.get("Description"));
        String limit = xmlElementToString(act.get("Limit"));
        String type = getActivityType(act);

        String performer = xmlElementToString(act.get("Performer"));
        String tempStartMode = xmlElementToString(act.get("StartMode"));
        // A missing StartMode defaults to "Automatic" here. The activity-set variant below keeps
        // it null instead.
        String startMode = tempStartMode == null ? "Automatic" : tempStartMode;
        String finishMode = xmlElementToString(act.get("FinishMode"));
        String priority = xmlElementToString(act.get("Priority"));
        String joinType = null;
        String splitType = null;

        // Only the first TransitionRestriction is read, and further entries are ignored. With no
        // restrictions, joinType and splitType both stay null. A restriction with only a Join
        // leaves splitType null, and the same holds the other way round.
        TransitionRestrictions trs = (TransitionRestrictions) act.get("TransitionRestrictions");
        if (trs != null && trs.size() > 0) {
            TransitionRestriction tr = (TransitionRestriction) trs.get(0);
            Join join = tr.get("Join") == null ? null
                : (Join) tr.get("Join");
            Split split = tr.get("Split") == null ? null
                : (Split) tr.get("Split");
            joinType = join == null ? null : xmlElementToString(join.get("Type"));
            splitType = split == null ? null : xmlElementToString(split.get("Type"));
        }

        WorkflowProcess process = null;

        // Looks up the activity's process through the package registry. When getPackageById yields
        // null, the chained call throws NullPointerException, which is logged and swallowed. When
        // getWorkflowProcess yields null, nothing is thrown. In both cases process stays null and
        // the next step falls back to act.getOwnerProcess().
        try {
            process = XPDLManagerImpl.getInstance().getPackageById(pkgId).getWorkflowProcess(
                procDefId);
        } catch (NullPointerException e) {
            // The error is passed as a String array: a message key, a field label, and the process
            // id prefixed with "$V".
            String[] message = { "WorkflowModelHelper.fromActivity.WfNoProcessModelException",
                    "Proc_Def_Id", "$V" + procDefId };
            logger.error(message);
        }

        // Reads the Transitions of the whole process, not just the ones touching this activity.
        // The filtering happens in the loop below.
        Transitions ts = (Transitions) (process == null ? act.getOwnerProcess() : process).get("Transitions");

        // Converting every transition of the process gives this activity its own
        // TransitionModelEntity copies, whose From and To are id-only placeholders. When this runs
        // under fromWorkflowProcess, fixProcess later swaps these copies for the process's shared
        // transition instances.
        Set tms = fromTransitions(pkgId, procDefId, ts);
        Iterator it = tms.iterator();

        Map inTransitions = new HashMap();
        Map outTransitions = new HashMap();
        // A transition is outgoing when its From id equals this activity's id and incoming when
        // its To id does, so a self-loop lands in both maps. For example, with T1 from A to B,
        // activity A gets out={T1} and B gets in={T1}. The maps are keyed by transition id.
        while (it.hasNext()) {
            WfTransitionDefinition t = (WfTransitionDefinition) it.next();
            WfActivityDefinition from = t.getFrom();
            if (id.equals(from.getId())) {
                outTransitions.put(t.getId(), t);
            }

            WfActivityDefinition to = t.getTo();
            if (id.equals(to.getId())) {
                inTransitions.put(t.getId(), t);
            }
        }

        // The list keeps document order and is empty, never null, when the element is absent. That
        // is why the size loops and lookups below need no null check.
        List extendedAttributes = fromExtendedAttributes(act
            .get("ExtendedAttributes") == null ? null :
            (ExtendedAttributes) act.get("ExtendedAttributes"));

        WfSimulationInformation simulationInformation = fromSimulationInformation(act
            .get("SimulationInformation") == null ? null :
            (SimulationInformation) act
                .get("SimulationInformation"));

        // The lookup is case-insensitive and the last matching attribute wins. A missing
        // AssignPolicy falls back to "single" and a missing CompletePolicy to "all".
        String tempAssgignPolicy = getExtendedAttributeValue(extendedAttributes, "AssignPolicy");
        String assignPolicy = tempAssgignPolicy == null ? "single" :
            tempAssgignPolicy;

        String tempCompletePolicy = getExtendedAttributeValue(extendedAttributes, "CompletePolicy");
        String completePolicy = tempCompletePolicy == null ? "all" :
            tempCompletePolicy;

        ActivityModelEntity ame = null;

        // The bean gathers the performer and four extended-attribute values. Any attribute that is
        // absent leaves its field null.
        AssignmentDefBean assignmentDefBean = new AssignmentDefBean();
        assignmentDefBean.setPerformer(performer);
        assignmentDefBean.setAssignExpression(getExtendedAttributeValue(extendedAttributes,
            "AssignExpression"));
        assignmentDefBean.setRoleId(getExtendedAttributeValue(extendedAttributes,
            "ParticipantRole"));
        assignmentDefBean.setOrgnizationUnitId(getExtendedAttributeValue(extendedAttributes,
            "ORGNIZATIONUNIT"));
        assignmentDefBean.setResourceSetId(getExtendedAttributeValue(extendedAttributes,
            "RESOURCESET"));

        // Both offsets are passed unchanged into whichever entity constructor the type selects.
        int xOffset = act.getXOffset();
        int yOffset = act.getYOffset();

        // Type "3": the Implementation's Type child holds Tools, and every tool in it is converted
        // to a ToolEntity.
        if ("3".equals(type)) {
            Implementation impl = (Implementation) act.get("Type").toValue();
            Tools tools = (Tools) impl.get("Type").toValue();
            Set toolset = fromTools(tools);

            ActivityParticipantSetEntity activityParticipantSet = null;
            // Takes the first extended attribute named ActivityParticipantSet, matched
            // case-insensitively. Its ext object was built by fromExtendedAttribute as an
            // ActivityParticipantSetEntity. With no such attribute, the set passed on stays null.
            for (int i = 0; i < extendedAttributes.size(); i++) {
                WfExtendedAttribute ext = (WfExtendedAttribute) extendedAttributes.get(i);
                if ("ActivityParticipantSet".equalsIgnoreCase(ext.getName())) {
                    activityParticipantSet = (ActivityParticipantSetEntity) ext.getExtObject();
                    break;
                }
            }

            ame = new ToolActivityEntity(pkgId, procDefId, id, name, description, limit, type,
                performer, startMode, finishMode, priority, joinType, splitType, inTransitions,
                outTransitions, extendedAttributes, simulationInformation, assignPolicy,
                completePolicy, toolset, assignmentDefBean, activityParticipantSet, xOffset, yOffset);
            // This branch returns directly. The other branches reach the shared return at the end
            // with the same effect.
            return ame;
        } else if ("1".equals(type)) {
            // Types "1" and "2" carry no extra data beyond the shared fields, so they pass null
            // for the participant set.
            ame = new NoActivityEntity(pkgId, procDefId, id, name, description, limit, type,
                performer, startMode, finishMode, priority, joinType, splitType, inTransitions,
                outTransitions, extendedAttributes, simulationInformation, assignPolicy,
                completePolicy, assignmentDefBean, null, xOffset, yOffset);
        } else if ("2".equals(type)) {
            ame = new RouteActivityEntity(pkgId, procDefId, id, name, description, limit, type,
                performer, startMode, finishMode, priority, joinType, splitType, inTransitions,
                outTransitions, extendedAttributes, simulationInformation, assignPolicy,
                completePolicy, assignmentDefBean, null, xOffset, yOffset);
        } else if ("0".equals(type)) {
            // Type "0": the SubFlow element's complex structure holds the referenced process at
            // index 1. If that value is null or the empty string, the subflow counts as
            // unresolved.
            Implementation impl = (Implementation) act.get("Type").toValue();
            SubFlow subflow = (SubFlow) impl.get("Type").toValue();

            XMLElement xMLElement = (XMLElement) subflow.getComplexStructure().get(1);

            WorkflowProcess subProc = null;

            if (xMLElement.toValue() != null && !"".equals(xMLElement.toValue())) {
                subProc = (WorkflowProcess) xMLElement.toValue();
            }

            // For an unresolved subflow the error is logged and the entity is still built, with
            // null actual parameters, null process definition and null execution mode.
            if (subProc == null) {
                logger
                    .error(new String[] {
                            "WorkflowEntityPersistentManager.listProcessDefinition.WfNoExternalPackageFoundException",
                            "Pkg_Id ", "$V" + pkgId });
                ame = new SubflowActivityEntity(pkgId, procDefId, id, name, description, limit,
                    type, performer, startMode, finishMode, priority, joinType, splitType,
                    inTransitions, outTransitions, extendedAttributes, simulationInformation,
                    assignPolicy, completePolicy, null, null, null, assignmentDefBean, null,xOffset,yOffset);
            } else {

                // The referenced process is converted under the Id of its own package by calling
                // fromWorkflowProcess recursively. That call converts the subprocess's activities
                // in turn, so nested subflows recurse further.
                String subPkgId = subProc.getPackage().get("Id").toString();
                WfProcessDefinition proc = fromWorkflowProcess(subPkgId, subProc);

                // The execution mode is the text of whichever option the Execution choice has
                // chosen.
                String executetionMode = ((XMLChoice) subflow.get("Execution"))
                    .getChoosen().toString();

                // An absent ActualParameters element becomes an empty list through
                // fromActualParameters.
                ActualParameters aps = subflow.get("ActualParameters") == null ?
                    null : (ActualParameters) subflow.get("ActualParameters");
                List actualParameters = fromActualParameters(aps);

                ame = new SubflowActivityEntity(pkgId, procDefId, id, name, description, limit,
                    type, performer, startMode, finishMode, priority, joinType, splitType,
                    inTransitions, outTransitions, extendedAttributes, simulationInformation,
                    assignPolicy, completePolicy, actualParameters, proc, executetionMode,
                    assignmentDefBean,null,xOffset,yOffset);
            }

        } else if ("4".equals(type)) {
            // Type "4": the activity set is a placeholder built only from the BlockId, and
            // firstActivities stays null. fixProcess or fixActvitiySet later replaces the
            // placeholder with the process's real ActivitySetEntity of that id.
            Set firstActivities = null;
            BlockActivity block = (BlockActivity) act.get("Type").toValue();
            WfActivitySet activitySet = new ActivitySetEntity(block.get(
                "BlockId").toString());

            ame = new BlockActivityEntity(pkgId, procDefId, id, name, description, limit, type,
                performer, startMode, finishMode, priority, joinType, splitType, inTransitions,
                outTransitions, extendedAttributes, simulationInformation, assignPolicy,
                completePolicy, activitySet, firstActivities, assignmentDefBean, null,xOffset,yOffset);

        }

        return ame;

    }

    /**
     * Builds an activity that lives inside an activity set. It uses the same branching and
     * defaults as fromActivity, but reads transitions from the set's own Transitions element and
     * does no package registry lookup. Returns null for a null activity, and also when
     * getActivityType yields null.
     */
    public static WfActivityDefinition fromActivitySet(String pkgId, String procDefId,
                                                       ActivitySet fromActivitySet, Activity act) {
        if (act == null) {
            return null;
        }

        String id = xmlElementToString(act.get("Id"));
        String name = xmlElementToString(act.get("Name"));
        String description = xmlElementToString(act.get("Description"));
        String limit = xmlElementToString(act.get("Limit"));

        String type = getActivityType(act);


        String performer = xmlElementToString(act.get("Performer"));
        // Unlike fromActivity, there is no "Automatic" default here, so a missing StartMode stays
        // null.
        String startMode = xmlElementToString(act.get("StartMode"));
        String finishMode = xmlElementToString(act.get("FinishMode"));
        String priority = xmlElementToString(act.get("Priority"));
        String joinType = null;
        String splitType = null;

        TransitionRestrictions trs = (TransitionRestrictions) act.get("TransitionRestrictions");
        if (trs != null && trs.size() > 0) {
            TransitionRestriction tr = (TransitionRestriction) trs.get(0);
            Join join = tr.get("Join") == null ? null
                : (Join) tr.get("Join");
            Split split = tr.get("Split") == null ? null
                : (Split) tr.get("Split");
            joinType = join == null ? null : xmlElementToString(join.get("Type"));
            splitType = split == null ? null : xmlElementToString(split.get("Type"));
        }



        // Only transitions declared inside the activity set are matched. If the set declares none,
        // fromTransitions returns an empty set and both maps stay empty.
        Transitions ts = (Transitions) fromActivitySet.get("Transitions");

        // As in fromActivity, the copies built here carry id-only placeholders until
        // fixActvitiySet relinks them.
        Set tms = fromTransitions(pkgId, procDefId, ts);
        Iterator it = tms.iterator();

        Map inTransitions = new HashMap();
        Map outTransitions = new HashMap();
        while (it.hasNext()) {
            WfTransitionDefinition t = (WfTransitionDefinition) it.next();
            WfActivityDefinition from = t.getFrom();
            if (id.equals(from.getId())) {
                outTransitions.put(t.getId(), t);
            }

            WfActivityDefinition to = t.getTo();
            if (id.equals(to.getId())) {
                inTransitions.put(t.getId(), t);
            }
        }

        List extendedAttributes = fromExtendedAttributes(act
            .get("ExtendedAttributes") == null ? null :
            (ExtendedAttributes) act.get("ExtendedAttributes"));

        WfSimulationInformation simulationInformation = fromSimulationInformation(act
            .get("SimulationInformation") == null ? null :
            (SimulationInformation) act
                .get("SimulationInformation"));

        // Same defaults as fromActivity: "single" for AssignPolicy and "all" for CompletePolicy
        // when the attribute is absent.
        String tempAssgignPolicy = getExtendedAttributeValue(extendedAttributes, "AssignPolicy");
        String assignPolicy = tempAssgignPolicy == null ? "single" :
            tempAssgignPolicy;

        String tempCompletePolicy = getExtendedAttributeValue(extendedAttributes, "CompletePolicy");
        String completePolicy = tempCompletePolicy == null ? "all" :
            tempCompletePolicy;

        ActivityModelEntity ame = null;

        AssignmentDefBean assignmentDefBean = new AssignmentDefBean();
        assignmentDefBean.setPerformer(performer);
        assignmentDefBean.setAssignExpression(getExtendedAttributeValue(extendedAttributes,
            "AssignExpression"));
        assignmentDefBean.setRoleId(getExtendedAttributeValue(extendedAttributes,
            "ParticipantRole"));
        assignmentDefBean.setOrgnizationUnitId(getExtendedAttributeValue(extendedAttributes,
            "ORGNIZATIONUNIT"));
        assignmentDefBean.setResourceSetId(getExtendedAttributeValue(extendedAttributes,
            "RESOURCESET"));

        int xOffset = act.getXOffset();
        int yOffset = act.getYOffset();

        if ("3".equals(type)) {
            Implementation impl = (Implementation) act.get("Type").toValue();
            Tools tools = (Tools) impl.get("Type").toValue();
            Set toolset = fromTools(tools);

            ActivityParticipantSetEntity activityParticipantSet = null;
            // As in fromActivity, the first ActivityParticipantSet attribute found
            // (case-insensitive) supplies the tool activity's participant set.
            for (int i = 0; i < extendedAttributes.size(); i++) {
                WfExtendedAttribute ext = (WfExtendedAttribute) extendedAttributes.get(i);
                if ("ActivityParticipantSet".equalsIgnoreCase(ext.getName())) {
                    activityParticipantSet = (ActivityParticipantSetEntity) ext.getExtObject();
                    break;
                }
            }

            ame = new ToolActivityEntity(pkgId, procDefId, id, name, description, limit, type,
                performer, startMode, finishMode, priority, joinType, splitType, inTransitions,
                outTransitions, extendedAttributes, simulationInformation, assignPolicy,
                completePolicy, toolset, assignmentDefBean, activityParticipantSet, xOffset, yOffset);
            return ame;
        } else if ("1".equals(type)) {
            ame = new NoActivityEntity(pkgId, procDefId, id, name, description, limit, type,
                performer, startMode, finishMode, priority, joinType, splitType, inTransitions,
                outTransitions, extendedAttributes, simulationInformation, assignPolicy,
                completePolicy, assignmentDefBean, null, xOffset, yOffset);
        } else if ("2".equals(type)) {
            ame = new RouteActivityEntity(pkgId, procDefId, id, name, description, limit, type,
                performer, startMode, finishMode, priority, joinType, splitType, inTransitions,
                outTransitions, extendedAttributes, simulationInformation, assignPolicy,
                completePolicy, assignmentDefBean, null, xOffset, yOffset);
        } else if ("0".equals(type)) {
            Implementation impl = (Implementation) act.get("Type").toValue();
            SubFlow subflow = (SubFlow) impl.get("Type").toValue();

            // As in fromActivity, index 1 of the SubFlow's complex structure holds the referenced
            // process.
            XMLElement xMLElement = (XMLElement) subflow.getComplexStructure().get(1);

            WorkflowProcess subProc = null;

            if (xMLElement.toValue() != null && !"".equals(xMLElement.toValue())) {
                subProc = (WorkflowProcess) xMLElement.toValue();
            }

            if (subProc == null) {
                logger
                    .error(new String[] {
                            "WorkflowEntityPersistentManager.listProcessDefinition.WfNoExternalPackageFoundException",
                            "Pkg_Id ", "$V" + pkgId });
                ame = new SubflowActivityEntity(pkgId, procDefId, id, name, description, limit,
                    type, performer, startMode, finishMode, priority, joinType, splitType,
                    inTransitions, outTransitions, extendedAttributes, simulationInformation,
                    assignPolicy, completePolicy, null, null, null, assignmentDefBean, null,xOffset,yOffset);
            } else {
                // The package id for the subprocess depends on the caller's pkgId. If pkgId has a
                // '*' after its first character, such as "pkgA*P1", the subprocess's own package
                // Id is used. Otherwise, such as for "pkgA", the caller's pkgId is reused. The
                // value assigned on this line is replaced in the else branch.
                String subPkgId = subProc.getPackage().get("Id").toString();
                if (pkgId.indexOf("*") > 0) {
                    subPkgId = subProc.getPackage().get("Id").toString();
                } else {
                    subPkgId = pkgId;
                }
                WfProcessDefinition proc = fromWorkflowProcess(subPkgId, subProc);

                String executetionMode = ((XMLChoice) subflow.get("Execution"))
                    .getChoosen().toString();

                ActualParameters aps = subflow.get("ActualParameters") == null ?
                    null : (ActualParameters) subflow.get("ActualParameters");
                List actualParameters = fromActualParameters(aps);

                ame = new SubflowActivityEntity(pkgId, procDefId, id, name, description, limit, type,
                    performer, startMode, finishMode, priority, joinType, splitType, inTransitions,
                    outTransitions, extendedAttributes, simulationInformation, assignPolicy,
                    completePolicy, actualParameters, proc, executetionMode, assignmentDefBean,null,xOffset,yOffset);
            }

        } else if ("4".equals(type)) {
            Set firstActivities = null;
            // Same BlockId placeholder as in fromActivity. It is swapped for the real activity set
            // during relinking.
            BlockActivity block = (BlockActivity) act.get("Type").toValue();
            WfActivitySet activitySet = new ActivitySetEntity(block.get(
                "BlockId").toString());

            ame = new BlockActivityEntity(pkgId, procDefId, id, name, description, limit, type,
                performer, startMode, finishMode, priority, joinType, splitType, inTransitions,
                outTransitions, extendedAttributes, simulationInformation, assignPolicy,
                completePolicy, activitySet, firstActivities, assignmentDefBean, null, xOffset, yOffset);
        }

        return ame;

    }

    private static WfProcessDefinition fromSubflow(SubFlow subflow) {
        return null;
    }

    /**
     * Converts every table element of Tools with fromTool and collects the results in a HashSet,
     * so document order is not kept. tools must not be null, since getTableElements is called on
     * it directly.
     */
    public static Set fromTools(Tools tools) {
        Iterator it = tools.getTableElements().iterator();
        Set s = new HashSet();
        while (it.hasNext()) {
            Tool tool = (Tool) it.next();
            s.add(fromTool(tool));
        }
        return s;
    }

    /**
     * Reads a tool's Id, Description and Type as text, plus its actual parameters and extended
     * attributes. Absent parameter or attribute elements give empty lists, because both list
     * converters accept null.
     */
    public static WfToolDefinition fromTool(Tool tool) {
        String id = xmlElementToString(tool.get("Id"));
        String description = xmlElementToString(tool.get("Description"));
        String type = xmlElementToString(tool.get("Type"));
        List actualParameters = fromActualParameters((ActualParameters) tool
                .get("ActualParameters"));
        List extendedAttributes = fromExtendedAttributes((ExtendedAttributes) tool
                .get("ExtendedAttributes"));
        ToolEntity te = new ToolEntity(id, description, type, actualParameters, extendedAttributes);
        return te;
    }

    /**
     * Returns each actual parameter's value as a string, in document order. A null container gives
     * a new empty list rather than null, so callers can iterate the result without checking.
     */
    public static List fromActualParameters(ActualParameters aps) {
        if (aps == null) {
            return new ArrayList();
        }
        Iterator it = aps.getTableElements().iterator();
        List s = new ArrayList();
        while (it.hasNext()) {
            ActualParameter ap = (ActualParameter) it.next();
            String actualParameter = ap.toValue().toString();
            s.add(actualParameter);
        }
        return s;
    }

    /**
     * Copies the five simulation values as raw strings without parsing them. Returns null when the
     * element is absent, and fromActivity passes that null on to the entity.
     */
    public static WfSimulationInformation fromSimulationInformation(SimulationInformation information) {
        if (information == null) {
            return null;
        }
        String cost = xmlElementToString(information.get("Cost"));
        String waitingTime = xmlElementToString(information.get("WaitingTime"));
        String workingTime = xmlElementToString(information.get("WorkingTime"));
        String instantiationType = xmlElementToString(information.get("InstantiationType"));
        String duration = xmlElementToString(information.get("Duration"));

        SimulationInformationEntity sie = new SimulationInformationEntity(cost, waitingTime,
                workingTime, instantiationType, duration);
        return sie;
    }

    /**
     * Converts every process in the package under the same pkgId. Each call to fromWorkflowProcess
     * runs its own relinking pass, so the processes in the set are independent graphs.
     */
    public static Set fromWorkflowProcesses(String pkgId, WorkflowProcesses processes) {
        Iterator it = processes.getTableElements().iterator();
        Set s = new HashSet();
        while (it.hasNext()) {
            WorkflowProcess process = (WorkflowProcess) it.next();
            s.add(fromWorkflowProcess(pkgId, process));
        }
        return s;
    }

    /**
     * Participants are read through getChoosable() rather than getTableElements(). A null
     * container gives an empty set.
     */
    public static Set fromParticipants(String pkgId, String procId, Participants participants) {
        if(participants==null){
        	return new HashSet();
        }
    	Iterator it = participants.getChoosable().iterator();
        Set s = new HashSet();
        while (it.hasNext()) {
            Participant participant = (Participant) it.next();
            s.add(fromParticipant(pkgId, procId, participant));
        }
        return s;
    }

    /**
     * Returns null when the element is absent. Otherwise it returns a ParticipantMetaModelEntity
     * made with its no-argument constructor, and nothing is read from the element.
     */
    public static WfParticipantMetaModel fromParticipantProperties(String pkgId, String procId,
                                                                  ParticipantProperties participantProperties) {
        if(participantProperties==null){
        	return null;
        }
    	ParticipantMetaModelEntity pmm = new ParticipantMetaModelEntity();
        return pmm;
    }

    /**
     * Builds a full process definition: headers, formal parameters, activity sets, activities,
     * transitions, data fields, participants and applications. It then relinks them with
     * fixProcess. Returns the entity after relinking, so callers receive a graph whose transitions
     * point at the process's real activities.
     */
    public static ProcessDefinitionEntity fromWorkflowProcess(String pkgId, WorkflowProcess process) {
        ProcessHeader ph = process.get("ProcessHeader") == null ? null
            : (ProcessHeader) process.get("ProcessHeader");
        RedefinableHeader rh = process.get("RedefinableHeader") == null ? null
            : (RedefinableHeader) process.get("RedefinableHeader");
        String id;

        // Composes the process id from pkgId. When pkgId has a '*' after its first character,
        // every '*' becomes ':', so "pkg*P1" gives "pkg:P1". Otherwise the process's Id is
        // appended, so pkgId "pkg" with process "P1" also gives "pkg:P1".
        if (pkgId.indexOf("*") > 0) {
            char oldChar = "*".charAt(0);
            id = pkgId.replace(oldChar, ':');
        } else {
            id = pkgId + ":" + xmlElementToString(process.get("Id"));
        }

        String name = xmlElementToString(process.get("Name"));
        String description = null;
        String createdDate=null;
        String priority = null;
        String limit = null;
        String validFrom = null;
        String validTo = null;
        String waitingTime = null;
        String workingTime = null;
        String duration = null;

        // Without a ProcessHeader, the description, created date, priority, limit, validity range
        // and time estimation all stay null. The time estimation values are read only when the
        // header also has a TimeEstimation.
        if (ph != null) {
            description = xmlElementToString(ph.get("Description"));
            createdDate = xmlElementToString(ph.get("Created"));
            priority = xmlElementToString(ph.get("Priority"));
            limit = xmlElementToString(ph.get("Limit"));
            validFrom = xmlElementToString(ph.get("ValidFrom"));
            validTo = xmlElementToString(ph.get("ValidTo"));

            TimeEstimation te = ph.get("TimeEstimation") == null ? null
                : (TimeEstimation) ph.get("TimeEstimation");
            if (te != null) {
                waitingTime = xmlElementToString(te.get("WaitingTime"));
                workingTime = xmlElementToString(te.get("WorkingTime"));
                duration = xmlElementToString(te.get("Duration"));
            }
        }
        // With no RedefinableHeader, the state stays "UNDER_TEST" and valid is false. With a
        // header, the state becomes its PublicationStatus text, which may be null. valid is true
        // only for "RELEASED", compared case-insensitively, so "released" also counts.
        boolean valid = false;
        String state = "UNDER_TEST";

        if (rh != null) {
            state = xmlElementToString(rh.get("PublicationStatus"));
            valid = (state != null && "RELEASED"
                .equalsIgnoreCase(state));
        }

        // The duration unit is always the zero character, since nothing in the element tree is
        // read for it.
        char durationUnit = 0;

        String accessLevel = xmlElementToString(process.get("AccessLevel"));
        List extendAttributes = fromExtendedAttributes(process
            .get("ExtendedAttributes") == null ? null
            : (ExtendedAttributes) process.get("ExtendedAttributes"));
        // Formal parameters come from process.getRefFormalParameters() instead of a get(name)
        // lookup, and a null result gives an empty list.
        List formalParameters = fromFormalParameters(process.getRefFormalParameters());
        // Activity sets are keyed by the process's own package Id and process.getID(). Activities,
        // by contrast, use the caller's pkgId.
        Set activitySets = fromActivitySets(process.getPackage().get("Id").toString(),
            process.getID(), (ActivitySets) process.get("ActivitySets"));
        Set activities = fromActivities(pkgId, process.getID(),
            process.get("Activities") == null ? null
                : (Activities) process.get("Activities"));
        // Transitions are converted under the process's package Id and the composed id, whereas
        // activities received process.getID(). These are the transition objects that fixProcess
        // treats as the shared instances.
        Set transitions = fromTransitions(process.getPackage().get("Id").toString(),
            id, process.get("Transitions") == null ? null
                : (Transitions) process.get("Transitions"));
        // No declared data types are attached to the process; the constructor receives null.
        Set datatypes = null;
        // Data fields, participants and applications are keyed by the process's Id attribute, not
        // the composed id. Each returns an empty set when its element is absent.
        Set dataFields = fromDataFields(pkgId, xmlElementToString(process.get("Id")),
            process.get("DataFields") == null ? null
                : (DataFields) process.get("DataFields"));

        Set participants = fromParticipants(pkgId, xmlElementToString(process.get("Id")),
            process.get("Participants") == null ? null : (Participants) process
                .get("Participants"));

        WfParticipantMetaModel participantMetaModel = fromParticipantProperties(process
            .getPackage().get("Id").toString(), id, (ParticipantProperties) process
            .get("ParticipantProperties"));

        Set applications = fromApplications(pkgId, xmlElementToString(process.get("Id")),
            process.get("Applications") == null ? null : (Applications) process
                .get("Applications"));

        // The last two constructor arguments are passed as null.
        ProcessDefinitionEntity pme = new ProcessDefinitionEntity(pkgId, id, name, description,createdDate,
            priority, limit, validFrom, validTo, waitingTime, workingTime, duration, durationUnit,
            accessLevel, extendAttributes, formalParameters, activitySets, activities, transitions,
            datatypes, dataFields, participants, participantMetaModel, applications, valid, state,
            null, null);

        ProcessDefinitionEntity current = pme;

        // Must run before the entity is handed out. Without it, transitions would point at id-only
        // placeholder activities, and activities would hold private transition copies instead of
        // the process's own.
        fixProcess(current);
        return current;
    }

    /**
     * Relinks the object graph in three passes. First, each activity set is relinked on its own.
     * Second, each process transition's From and To placeholders are replaced by the process's
     * activity of the same id. Third, each activity's incoming and outgoing transitions are
     * replaced by the process's transition of the same id. Block activities also get their
     * placeholder set swapped for the process's real ActivitySetEntity.
     */
    private static void fixProcess(ProcessDefinitionEntity pde) {
        Iterator setIt = pde.getActivitySets().iterator();
        while (setIt.hasNext()) {
            ActivitySetEntity aSet = (ActivitySetEntity) setIt.next();
            // Activity sets are fixed first, and block activities inside a set look up sets on
            // pde, which already holds all of them.
            fixActvitiySet(pde, aSet);
        }

        Iterator it = pde.getTransitions().iterator();
        while (it.hasNext()) {
            TransitionModelEntity ts = (TransitionModelEntity) it.next();
            WfActivityDefinition from = ts.getFrom();
            // getActivity resolves by id against the process's own activities, so a transition
            // pointing at an activity that exists only inside an activity set is not matched here.
            from = (WfActivityDefinition) pde.getActivity(from.getId());
            ts.setFrom(from);
            WfActivityDefinition to = ts.getTo();
            to = (WfActivityDefinition) pde.getActivity(to.getId());
            ts.setTo(to);
        }

        it = pde.getActivities().iterator();
        while (it.hasNext()) {
            ActivityModelEntity ame = (ActivityModelEntity) it.next();
            Iterator it2 = ame.getOutgoingTransitions().values().iterator();
            while (it2.hasNext()) {
                WfTransitionDefinition ts = (WfTransitionDefinition) it2.next();
                // Looks up the shared transition by id and stores it back, so every activity
                // refers to the same TransitionModelEntity as the process's transition set.
                ts = pde.getTransition(ts.getId());
                ame.setOutTransition(ts);
            }

            Iterator it3 = ame.getIncomingTransitions().values().iterator();
            while (it3.hasNext()) {
                WfTransitionDefinition ts = (WfTransitionDefinition) it3.next();
                ts = pde.getTransition(ts.getId());
                ame.setInTransition(ts);
            }

            // Only type "4" activities hold a placeholder activity set. It is resolved by id
            // against the process, and the cast to BlockActivityEntity relies on fromActivity
            // having built that class for code "4".
            if ("4".equals(ame.getType())) {
                WfActivitySet as = ((WfBlockActivityDefinition) ame).getActivitySet();
                String setId = as.getId();
                ((BlockActivityEntity) ame).setActivitySet(pde.getActivitySet(setId));
            }

        }
    }

    /**
     * Relinks one activity set the same way fixProcess relinks a process, but resolves activities
     * and transitions against the set itself. It also gives the set a back-reference to its
     * process. It is public, so it can be called on its own, but pde must already hold its
     * activity sets for block activities to resolve.
     */
    public static void fixActvitiySet(ProcessDefinitionEntity pde, ActivitySetEntity aSet) {

        aSet.setProcessDefinitionEntity(pde);

        Iterator tranIt = aSet.getTransitions().iterator();
        while (tranIt.hasNext()) {
            TransitionModelEntity ts = (TransitionModelEntity) tranIt.next();
            WfActivityDefinition from = ts.getFrom();
            // From and To are resolved only among the set's own activities.
            from = (WfActivityDefinition) aSet.getActivity(from.getId());
            ts.setFrom(from);
            WfActivityDefinition to = ts.getTo();
            to = (WfActivityDefinition) aSet.getActivity(to.getId());
            ts.setTo(to);
        }

        Iterator actIt = aSet.getActivities().iterator();
        while (actIt.hasNext()) {
            ActivityModelEntity ame = (ActivityModelEntity) actIt.next();
            Iterator it2 = ame.getOutgoingTransitions().values().iterator();
            while (it2.hasNext()) {
                WfTransitionDefinition ts = (WfTransitionDefinition) it2.next();
                // Transitions are resolved against the set's transition set, matching how
                // fromActivitySet built the activity's maps from the set's Transitions.
                ts = aSet.getTransition(ts.getId());
                ame.setOutTransition(ts);
            }

            Iterator it3 = ame.getIncomingTransitions().values().iterator();
            while (it3.hasNext()) {
                WfTransitionDefinition ts = (WfTransitionDefinition) it3.next();
                ts = aSet.getTransition(ts.getId());
                ame.setInTransition(ts);
            }

            // The nested set is looked up on the process rather than on aSet, so a block inside
            // one set can refer to any set of the process.
            if ("4".equals(ame.getType())) {
                WfActivitySet as = ((WfBlockActivityDefinition) ame).getActivitySet();
                String setId = as.getId();
                ((BlockActivityEntity) ame).setActivitySet(pde.getActivitySet(setId));
            }
        }
    }

    /**
     * Converts every data field with the given package and process ids. A null container gives an
     * empty set.
     */
    public static Set fromDataFields(String pkgId, String procId, DataFields fields) {

        if(fields==null){
        	return new HashSet();
        }
    	
        Iterator it = fields.getTableElements().iterator();
        Set s = new HashSet();
        while (it.hasNext()) {
            DataField field = (DataField) it.next();
            s.add(fromDataField(pkgId, procId, field));
        }
        return s;
    }

    /**
     * Converts every transition with the same package and process ids. Each result still holds
     * placeholder activities until a relinking pass runs. A null container gives an empty set,
     * which callers rely on when an activity or set has no transitions.
     */
    public static Set fromTransitions(String pkgId, String proDefId, Transitions transitions) {
        if(transitions==null){
        	return new HashSet();
        }
    	Iterator it = transitions.getTableElements().iterator();
        Set s = new HashSet();
        while (it.hasNext()) {
            Transition trans = (Transition) it.next();
            s.add(fromTransition(pkgId, proDefId, trans));
        }
        return s;
    }

    /**
     * Converts top-level activities through fromActivity, so each activity's transitions are
     * matched against the whole process.
     */
    public static Set fromActivities(String pkgId, String procDefId, Activities activities) {
        if(activities==null){
        	return new HashSet();
        }
    	
        Iterator it = activities.getTableElements().iterator();
        Set s = new HashSet();
        while (it.hasNext()) {
            Activity act = (Activity) it.next();
            s.add(fromActivity(pkgId, procDefId, act));
        }
        return s;
    }

    /**
     * Overload for activities inside an activity set. It routes each one through the four-argument
     * fromActivitySet, so transitions are matched against that set's Transitions only.
     */
    public static Set fromActivities(String pkgId, String procDefId,
                                     ActivitySet fromActivitySet,
                                     Activities activities) {
        if(activities==null){
        	return new HashSet();
        }
    	
        Iterator it = activities.getTableElements().iterator();
        Set s = new HashSet();
        while (it.hasNext()) {
            Activity act = (Activity) it.next();
            s.add(fromActivitySet(pkgId, procDefId, fromActivitySet, act));
        }
        return s;
    }

    /**
     * Converts each activity set with the given ids. A null container gives an empty set, which
     * fixProcess then iterates without effect.
     */
    public static Set fromActivitySets(String pkgId, String procDefId, ActivitySets sets) {
        if(sets==null){
        	return new HashSet();
        }
    	
        Iterator it = sets.getTableElements().iterator();
        Set s = new HashSet();
        while (it.hasNext()) {
            ActivitySet set = (ActivitySet) it.next();
            s.add(fromActivitySet(pkgId, procDefId, set));
        }
        return s;
    }

    /**
     * Builds an ActivitySetEntity from the set's Id, its activities and its own transitions. The
     * activities are linked to the set's transitions later by fixActvitiySet, not here. Returns
     * null for a null set.
     */
    public static WfActivitySet fromActivitySet(String pkgId, String procDefId, ActivitySet set) {
        if(set==null){
        	return null;
        }
    	String id = xmlElementToString(set.get("Id"));

        Set activities = fromActivities(pkgId, procDefId, set,
            (Activities) set.get("Activities"));
        Set transitions = fromTransitions(pkgId, procDefId,
            (Transitions) set.get("Transitions"));
        ActivitySetEntity ase = new ActivitySetEntity(pkgId, procDefId, id, activities, transitions);
        return ase;
    }

    /**
     * Reads id, name, description, participant type and extended attributes as text or lists.
     * Returns null for a null participant.
     */
    public static WfParticipant fromParticipant(String pkgId, String procId, Participant participant) {
        if(participant==null){
        	return null;
        }
    	
        String id = xmlElementToString(participant.get("Id"));
        String name = xmlElementToString(participant.get("Name"));
        String description = xmlElementToString(participant
            .get("Description"));
        String participantType = xmlElementToString(participant
            .get("ParticipantType"));

        List extendedAttributes = fromExtendedAttributes(participant
            .get("ExtendedAttributes") == null ? null :
            (ExtendedAttributes) participant.get("ExtendedAttributes"));

        ParticipantEntity pe = new ParticipantEntity(id, name, description, participantType, extendedAttributes);
        return pe;
    }

    /**
     * Keeps document order, so when names repeat, getExtendedAttributeValue returns the value of
     * the later attribute. A null container gives an empty list.
     */
    public static List fromExtendedAttributes(ExtendedAttributes attributes) {
        if (attributes == null) {
            return new ArrayList();
        }
        Iterator it = attributes.getTableElements().iterator();
        List s = new ArrayList();
        while (it.hasNext()) {
            ExtendedAttribute extattr = (ExtendedAttribute) it.next();
            WfExtendedAttribute ext = fromExtendedAttribute(extattr);

            s.add(ext);
        }
        return s;
    }

    /**
     * Like fromParticipants, this reads the choosable list, and a null container gives an empty
     * set.
     */
    public static Set fromApplications(String pkgId, String procId, Applications applications) {
        if(applications==null){
        	return new HashSet();
        }
    	Iterator it = applications.getChoosable().iterator();
        Set s = new HashSet();
        while (it.hasNext()) {
            Application app = (Application) it.next();
            s.add(fromApplication(pkgId, procId, app));
        }
        return s;
    }

    /**
     * Formal parameters are taken only when the application's Choice has chosen FormalParameters.
     * For any other choice the list stays empty. Returns null for a null application.
     */
    public static WfApplicationDefinition fromApplication(String pkgId, String procId,
                                                         Application application) {
        if(application==null){
        	return null;
        }
    	String description = xmlElementToString(application
            .get("Description"));
        XMLComplexChoice choice = (XMLComplexChoice) application.get("Choice");
        Object obj = choice.getChoosen();
        List formalParameters = new ArrayList();
        if (obj instanceof FormalParameters) {
            formalParameters = fromFormalParameters((FormalParameters) obj);
        }
        List extendedAttributes = fromExtendedAttributes((ExtendedAttributes) application
            .get("ExtendedAttributes"));
        String id = xmlElementToString(application.get("Id"));
        String name = xmlElementToString(application.get("Name"));
        ApplicationEntity ae = new ApplicationEntity(description, formalParameters,
            extendedAttributes, id, name);
        return ae;
    }

    public static List fromFormalParameters(FormalParameters fps) {
        if(fps==null){
        	return new ArrayList();
        }
    	Iterator it = fps.getTableElements().iterator();
        List s = new ArrayList();
        while (it.hasNext()) {
            FormalParameter fp = (FormalParameter) it.next();
            s.add(fromFormalParameter(fp));
        }
        return s;
    }

    /**
     * Builds a transition whose From and To are new ActivityModelEntity objects holding just the
     * ids from the XPDL. Callers must run a relinking pass to replace them with the real
     * activities. Without a Condition, both the expression and the condition type stay null.
     */
    public static WfTransitionDefinition fromTransition(String pkgId, String procDefId, Transition transition) {
        String id = xmlElementToString(transition.get("Id"));
        String name = xmlElementToString(transition.get("Name"));
        String description = xmlElementToString(transition.get("Description"));

        List extendedAttribute = fromExtendedAttributes((ExtendedAttributes) transition
            .get("ExtendedAttributes"));


        String fromAct = xmlElementToString(transition.get("From"));
        String toAct = xmlElementToString(transition.get("To"));
        WfActivityDefinition from = new ActivityModelEntity(fromAct);
        WfActivityDefinition to = new ActivityModelEntity(toAct);
        Condition con = (Condition) transition.get("Condition");
        // The condition expression is the text of the Xpression child, cast explicitly before
        // conversion.
        String conditionXPression = con == null ? null : xmlElementToString((Xpression) con
            .get("Xpression"));
        String conditionType = con == null ? null : xmlElementToString(con.get("Type"));
        // The engine reads the XPDL condition types in the wording of WfTransitionDefinition.
        conditionType = "CONDITION".equals(conditionType) ? WfTransitionDefinition.COND_TYPE_CONDITION
            : "OTHERWISE".equals(conditionType) ? WfTransitionDefinition.COND_TYPE_OTHERWISE
            : "EXCEPTION".equals(conditionType) ? WfTransitionDefinition.COND_TYPE_EXCEPTION
            : "DEFAULTEXCEPTION".equals(conditionType) ? WfTransitionDefinition.COND_TYPE_DEFAULTEXCEPTION
            : conditionType;
        TransitionModelEntity tme = new TransitionModelEntity(id, name, description,
            extendedAttribute, from, to, conditionXPression, conditionType);
        return tme;
    }

    /**
     * Resolves the field's type through the DataType's chosen DataTypes option and fromDataType.
     * The type string is null when fromDataType has no handling for that kind. Returns null for a
     * null field.
     */
    public static WfDataField fromDataField(String pkgId, String procId,
                                           DataField dataField) {
        if(dataField==null){
        	return null;
        }
    	
        Object obj = ((DataTypes) ((DataType) dataField.get("DataType"))
            .get("Type")).getChoosen();
        com.pelletia.workflow.core.model.DataType dt = fromDataType(pkgId, obj);
        String type = dt == null ? null : dt.getType();
        String initialValue = xmlElementToString(dataField
            .get("InitialValue"));
        // A missing Length or an empty string gives -1. Otherwise the text is parsed as an int, so
        // "255" gives 255, and non-numeric text makes Integer.parseInt throw
        // NumberFormatException.
        int length = dataField.get("Length") == null ? -1 : (dataField.get(
            "Length").toString().length() < 1 ? -1 : Integer
            .parseInt((dataField.get("Length").toString())));
        String description = xmlElementToString(dataField.get("Description"));
        List extendedAttributes = fromExtendedAttributes((ExtendedAttributes) dataField
            .get("ExtendedAttributes"));
        String id = xmlElementToString(dataField.get("Id"));
        String name = xmlElementToString(dataField.get("Name"));

        // Only the exact label "TRUE" marks an array. A missing IsArray element, or any other
        // label including "true", gives false.
        boolean array = (dataField.get("IsArray") == null) ? false : dataField
            .get("IsArray").toLabel().equals("TRUE");

        DataFieldEntity dfe = new DataFieldEntity(type, initialValue, length, description,
            extendedAttributes, id, name, array);
        return dfe;
    }

    /**
     * Returns null for any kind with no handling here. BasicType and ExternalReference are mapped,
     * and DeclaredType goes through fromDeclaredType with the package's TypeDeclaration it names.
     */
    public static com.pelletia.workflow.core.model.DataType fromDataType(String pkgId, Object object
    ) {
        com.pelletia.workflow.core.model.DataType dt = null;
        if (object instanceof BasicType) {
            BasicType bt = (BasicType) object;
            String type = xmlElementToString(bt.get("Type"));
            dt = new BasicTypeEntity(type);
        } else if (object instanceof DeclaredType) {
            // A DeclaredType only names its TypeDeclaration by Id; it is looked up in the package.
            TypeDeclarations tds = (TypeDeclarations) XPDLManagerImpl.getInstance().getPackageById(pkgId)
                .get("TypeDeclarations");
            // The lookup is by the DeclaredType's Id. If no declaration matches, fromDeclaredType
            // receives null and returns null, so the data type stays null.
            dt = fromDeclaredType(pkgId, (TypeDeclaration) tds.getCollectionElement(((DeclaredType) object)
                .get("Id").toString()));
        } else if (object instanceof SchemaType) {
        } else if (object instanceof ExternalReference) {
            ExternalReference er = (ExternalReference) object;
            // The reference's xref, location and namespace attributes are copied as text, and null
            // when absent.
            String xref = xmlElementToString(er.get("xref"));
            String location = xmlElementToString(er.get("location"));
            String nameSpace = xmlElementToString(er.get("namespace"));
            dt = new ExternalReferenceTypeEntity(xref, location, nameSpace);
        } else if (object instanceof RecordType) {
        } else if (object instanceof UnionType) {
        } else if (object instanceof EnumerationType) {
        } else if (object instanceof ArrayType) {
        } else if (object instanceof ListType) {
        }
        return dt;
    }

    /**
     * Copies the deadline condition, exception name and execution mode as strings. Returns null
     * for a null deadline.
     */
    public static DeadLine fromDeadLine(Deadline deadLine) {
        if (deadLine == null) {
            return null;
        }
        String deadlineCondition = xmlElementToString(deadLine.get("DeadlineCondition"));
        String exceptionName = xmlElementToString(deadLine.get("ExceptionName"));
        String executionMode = xmlElementToString(deadLine.get("ExecutionMode"));
        DeadLineEntity dle = new DeadLineEntity(deadlineCondition, exceptionName, executionMode);
        return dle;
    }

    /**
     * Builds an attribute entity that holds the name and value, plus a parsed object when the
     * attribute has non-blank complex content. Three names, matched case-insensitively, get typed
     * objects: ActivityParticipantSet, ExecutionLimit and Event. Any other name keeps the raw
     * content text. Returns null for a null attribute, and also when one of the three named kinds
     * has no complex element.
     */
    public static WfExtendedAttribute fromExtendedAttribute(ExtendedAttribute extendedAttribute) {
        if(extendedAttribute == null){
        	return null;
        }
        String name = xmlElementToString(extendedAttribute.get("Name"));
        String value = xmlElementToString(extendedAttribute.get("Value"));
        // Missing complex content becomes the empty string, so the blank test below treats "no
        // content" and whitespace-only content the same way.
        String complexContent = extendedAttribute.getComplexContent() == null ? "" :
            extendedAttribute.getComplexContent().toString();
        ExtendedAttributeEntity eae = null;
        if (complexContent != null && complexContent.trim().length() > 0) {
            if ("ActivityParticipantSet".equalsIgnoreCase(name))
            {
                Object extObj = extendedAttribute.getXMLComplexElement();
                if (extObj != null) {
                    ActivityParticipantSet actpset = (ActivityParticipantSet) extObj;
                    ActivityParticipantSetEntity apse = (ActivityParticipantSetEntity) fromActivityParticipantSet(actpset);
                    String id = xmlElementToString(actpset.get("Id"));
                    String assignPolicy = xmlElementToString(actpset
                        .get("AssignPolicy"));
                    ActivityParticipants actps = (ActivityParticipants) actpset
                        .get("Type");
                    // The stored name is always the literal "ActivityParticipantSet" with an empty
                    // value, whatever case the source used. This is the entity that fromActivity's
                    // tool branch later finds and casts.
                    eae = new ExtendedAttributeEntity("ActivityParticipantSet", "", apse);
                }
            } else if ("ExecutionLimit".equalsIgnoreCase(name))
            {
                Object extObj = extendedAttribute.getXMLComplexElement();
                if (extObj != null) {
                    ExecutionLimit elElement = (ExecutionLimit) extObj;
                    String id = xmlElementToString(elElement.get("Id"));
                    String elName = xmlElementToString(elElement.get("Name"));
                    String type = xmlElementToString(elElement.get("Type"));
                    String executionTime = xmlElementToString(elElement
                        .get("ExecutionTime"));
                    // Each ExecutionEvent becomes an ExecutionEventEntity carrying its id, name,
                    // execution class and its Contexts as name/value ContextEntity pairs, all in
                    // document order.
                    ExecutionEvents ees = (ExecutionEvents) elElement
                        .get("ExecutionEvents");
                    List eventList = new ArrayList();
                    PreReminderEntity prle = null;
                    for (java.util.Iterator it = ees.getTableElements().iterator(); it.hasNext();) {
                        ExecutionEvent et = (ExecutionEvent) it.next();
                        String etId = xmlElementToString(et.get("Id"));
                        String etName = xmlElementToString(et
                            .get("Name"));
                        String etExecutionClass = xmlElementToString(et
                            .get("ExecutionClass"));
                        List contextList = new ArrayList();
                        ContextEntity ce = null;
                        Contexts context = (Contexts) et.get("Contexts");
                        for (java.util.Iterator it2 = context.getTableElements().iterator(); it2
                            .hasNext();) {
                            Context ct = (Context) it2.next();

                            String ctName = xmlElementToString(ct.get("Name"));
                            String ctValue = xmlElementToString(ct.get("Value"));
                            ce = new ContextEntity(ctName, ctValue);
                            contextList.add(ce);
                        }

                        ExecutionEventEntity eee = new ExecutionEventEntity(etId, etName,
                            etExecutionClass, contextList);
                        eventList.add(eee);
                    }
                    // The PreReminder is optional. When present, its execution time and count are
                    // kept as strings, and its own ExecutionEvents are converted the same way as
                    // the limit's events.
                    PreReminder pr = (PreReminder) elElement
                        .get("PreReminder");
                    if (pr != null) {
                        String prlExecutionTime = xmlElementToString(pr
                            .get("ExecutionTime"));
                        String prlExecutionCount = xmlElementToString(pr
                            .get("ExecutionCount"));
                        ExecutionEvents prlees = (ExecutionEvents) pr
                            .get("ExecutionEvents");
                        List prlEventList = new ArrayList();
                        for (java.util.Iterator prlit = prlees.getTableElements().iterator(); prlit
                            .hasNext();) {
                            ExecutionEvent prlet = (ExecutionEvent) prlit.next();
                            String prletId = xmlElementToString(prlet
                                .get("Id"));
                            String prletName = xmlElementToString(prlet
                                .get("Name"));
                            String prletExecutionClass = xmlElementToString(prlet
                                .get("ExecutionClass"));
                            List prlContextList = new ArrayList();
                            ContextEntity prlce = null;
                            Contexts prlcontext = (Contexts) prlet
                                .get("Contexts");
                            for (java.util.Iterator prlit2 = prlcontext.getTableElements()
                                .iterator(); prlit2.hasNext();) {
                                Context prlct = (Context) prlit2.next();

                                String prlctName = xmlElementToString(prlct
                                    .get("Name"));
                                String prlctValue = xmlElementToString(prlct
                                    .get("Value"));
                                prlce = new ContextEntity(prlctName, prlctValue);
                                prlContextList.add(prlce);
                            }

                            ExecutionEventEntity prleee = new ExecutionEventEntity(prletId, prletName,
                                prletExecutionClass, prlContextList);
                            prlEventList.add(prleee);
                        }
                        prle = new PreReminderEntity(prlEventList, prlExecutionTime, prlExecutionCount);
                    }
                    // The limit entity also keeps the raw complexContent text next to the parsed
                    // events and the optional pre-reminder.
                    ExecutionLimitEntity eoe = new ExecutionLimitEntity(id, elName, type, executionTime, eventList,
                            complexContent, prle);
                    eae = new ExtendedAttributeEntity(name, value, eoe);
                    // Returning here gives the same result as falling through to the final return.
                    return eae;
                }
            } else if ("Event".equalsIgnoreCase(name)) {
                Object extObj = extendedAttribute.getXMLComplexElement();
                if (extObj != null) {
                    Event event = (Event) extObj;
                    String id = xmlElementToString(event.get("Id"));
                    String applicationId = xmlElementToString(event
                        .get("ApplicationId"));
                    ActualParameters acts = (ActualParameters) event
                        .get("ActualParameters");
                    List apList = new ArrayList();
                    apList = fromActualParameters(acts);
                    // The event entity carries its id, application id, actual parameters in
                    // document order, and the raw content text.
                    EventEntity eoe = new EventEntity(id, applicationId, apList, complexContent);
                    eae = new ExtendedAttributeEntity(name, value, eoe);
                }
            } else {
                // Any other name with complex content keeps that content unparsed as text.
                ExtObjectEntity eoe = new ExtObjectEntity(complexContent);
                eae = new ExtendedAttributeEntity(name, value, eoe);
            }
        } else {
            // Without complex content, only the name and value are stored.
            eae = new ExtendedAttributeEntity(name, value);
        }
        return eae;
    }

    /**
     * Reads id, mode, description, index and a data type name for one formal parameter. Returns
     * null for a null parameter.
     */
    public static WfFormalParameter fromFormalParameter(FormalParameter formalParameter) {
        if (formalParameter == null) {
            return null;
        }
        String id = xmlElementToString(formalParameter.get("Id"));
        String mode = xmlElementToString(formalParameter.get("Mode"));
        // The engine reads the XPDL modes IN, OUT and INOUT in the wording of WfFormalParameter.
        mode = "IN".equals(mode) ? WfFormalParameter.IN : "OUT".equals(mode) ? WfFormalParameter.OUT
            : "INOUT".equals(mode) ? WfFormalParameter.INOUT : mode;
        String description = xmlElementToString(formalParameter
            .get("Description"));
        // A missing Index or whitespace-only text gives -1. Otherwise the text is parsed as an
        // int, so "2" gives 2.
        int index = formalParameter.get("Index") == null ? -1
            : (formalParameter.get("Index").toString().trim().length() == 0 ? -1
                : Integer.parseInt(formalParameter.get("Index")
                    .toString()));

        DataType dt = (DataType) formalParameter.get("DataType");
        // The first child of DataType is taken to be the DataTypes choice, and its chosen
        // element gives the type name.
        DataTypes dts = (DataTypes) dt.getChildElements().get(0);
        XMLElement tdt = (XMLElement) dts.getChoosen();
        // A basic type names its type (STRING, INTEGER, ...) in its Type attribute.
        String dataType = tdt instanceof BasicType ? xmlElementToString(((BasicType) tdt).get("Type"))
            : tdt.toValue().toString();

        // The data type is stored as a plain name string, not as a DataType entity as
        // fromDataField produces.
        FormalParameterEntity fre = new FormalParameterEntity(description, dataType, id, index,
            mode);
        return fre;

    }

    /**
     * Converts every type declaration under the same pkgId. A null container gives an empty set.
     */
    public static Set fromDeclaredTypes(String pkgId, TypeDeclarations dts) {
        if(dts==null){
        	return new HashSet();
        }
    	
        Iterator it = dts.getTableElements().iterator();
        Set s = new HashSet();
        while (it.hasNext()) {
            TypeDeclaration dt = (TypeDeclaration) it.next();
            s.add(fromDeclaredType(pkgId, dt));
        }
        return s;
    }

    public static DeclaredDataType fromDeclaredType(String pkgId, TypeDeclaration dt) {
        if (dt == null) {
            return null;
        }
        // The id is package-qualified, so declaration "T1" in package "pkg" becomes "pkg:T1".
        String id = pkgId + ":" + dt.getID();
        String name = xmlElementToString(dt.get("Name"));
        String description = xmlElementToString(dt.get("Description"));




        DataTypes dataTypes = (DataTypes) dt.get("Type");


        // The wrapped type comes from the declaration's chosen DataTypes option. For kinds that
        // fromDataType does not map, it is null.
        com.pelletia.workflow.core.model.DataType dataType = fromDataType(pkgId, dataTypes
            .getChoosen());

        DeclaredDataTypeEntity ddte = new DeclaredDataTypeEntity(id, name, description, dataType);
        return ddte;
    }

    /**
     * Builds an ActivityParticipantEntity from the element's id, its AssignPolicy and
     * ParticipantId text, and its assignments converted as tools. Returns null for a null
     * participant.
     */
    public static ActivityParticipant fromActivityParticipant(com.pelletia.workflow.xpdl.elements.ext.ActivityParticipant actParticipant) {

        if(actParticipant==null){
        	return null;
        }
    	
        String id = actParticipant.getID();
        String assignPolicy = xmlElementToString(actParticipant
                .get("AssignPolicy"));
        String participantId = xmlElementToString(actParticipant
                .get("ParticipantId"));
        Set assignments = fromAssignments((Assignments) actParticipant
                .get("Assignments"));
        return new ActivityParticipantEntity(id, assignPolicy, participantId, assignments);
    }

    /**
     * Builds the participant set from its Id, AssignPolicy and participant entries. This is the
     * object that fromExtendedAttribute stores under the name ActivityParticipantSet.
     */
    public static com.pelletia.workflow.api.xpdlext.ActivityParticipantSet fromActivityParticipantSet(ActivityParticipantSet actParticipantSet) {
        if(actParticipantSet==null){
        	return null;
        }
    	
        String id = xmlElementToString(actParticipantSet.get("Id"));
        String assignPolicy = xmlElementToString(actParticipantSet
                .get("AssignPolicy"));
        Set activityParticipants = fromActivityParticipants((ActivityParticipants) actParticipantSet
                .get("ActivityParticipants"));
        return new ActivityParticipantSetEntity(id, assignPolicy, activityParticipants);
    }

    /**
     * Converts each entry with fromActivityParticipant. A null container gives an empty set.
     */
    public static Set fromActivityParticipants(ActivityParticipants actParticipants) {
        if (actParticipants == null)
            return new HashSet();

        Set set = new HashSet();
        Iterator it = actParticipants.getTableElements().iterator();
        while (it.hasNext()) {
            com.pelletia.workflow.xpdl.elements.ext.ActivityParticipant ap = (com.pelletia.workflow.xpdl.elements.ext.ActivityParticipant) it
                    .next();
            set.add(fromActivityParticipant(ap));
        }
        return set;
    }

    /**
     * Each assignment entry is read as a Tool and converted with fromTool. Unlike most collection
     * converters here, a null container gives null rather than an empty set, so callers must
     * handle a null assignments set.
     */
    public static Set fromAssignments(Assignments assignments) {
        if (assignments == null)
            return null;
        Set set = new HashSet();
        Iterator it = assignments.getTableElements().iterator();
        while (it.hasNext()) {
            Tool tool = (Tool) it.next();
            set.add(fromTool(tool));
        }
        return set;
    }

    /**
     * Maps an absent element to null and anything else to its toString text. Every string field in
     * this class goes through here, which is why missing XPDL values arrive as null rather than as
     * empty strings.
     */
    private static String xmlElementToString(XMLElement xmlelement) {
        if (xmlelement == null) {
            return null;
        } else {
            return xmlelement.toString();
        }
    }

    /**
     * Maps the activity's Type value to a code. For an Implementation, its Type gives "1" for No,
     * "3" for Tools, "0" for SubFlow, and null for anything else. Route gives "2" and
     * BlockActivity gives "4". Any other value is logged and NullPointerException is thrown with
     * its text.
     */
    public static String getActivityType(Activity act) {
        Object t = act.get("Type").toValue();
        if (t instanceof Implementation) {
            Object obj = ((Implementation) t).get("Type").toValue();
            if (obj instanceof No) {
                return "1";
            } else if (obj instanceof Tools) {
                return "3";
            } else if (obj instanceof SubFlow) {
                return "0";
            } else {
                return null;
            }
        } else if (t instanceof Route) {
            return "2";
        } else if (t instanceof BlockActivity) {
            return "4";
        } else {
            logger.error(t.toString());
            throw new NullPointerException(t.toString());
        }
    }

    /**
     * Scans every entry without stopping, so the last case-insensitive name match wins. For
     * example, [AssignPolicy=a, assignpolicy=b] looked up as "AssignPolicy" gives "b". Returns
     * null when nothing matches or the list is empty.
     */
    public static String getExtendedAttributeValue(List extList, String name) {
        String value = null;
        int n = extList.size();
        for (int i = 0; i < n; i++) {
            WfExtendedAttribute ext = (WfExtendedAttribute) extList.get(i);
            if (ext.getName().equalsIgnoreCase(name)) {
                value = ext.getValue();
            }
        }
        return value;
    }
}
