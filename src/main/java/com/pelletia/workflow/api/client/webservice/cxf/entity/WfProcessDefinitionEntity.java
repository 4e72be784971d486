/*
 * Holds a workflow process definition and answers lookups over its activities, activity sets and
 * transitions. Most collections are created lazily by their getters, so finders that go through
 * getActivities, getActivitySets or getTransitions scan an empty set instead of null.
 * getApplication, getParticipant and getDataField read their fields directly and return null when
 * the field is unset. Activity lookup starts at the top-level activities and descends into a block
 * activity's set through getActivitySet. cloneProcessDefinition clones activities and activity
 * sets one by one but shares the transition, data, participant, application, parameter and
 * attribute collections with the source.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfFormalParameter;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.difinition.WfActivitySet;
import com.pelletia.workflow.api.difinition.WfBlockActivityDefinition;
import com.pelletia.workflow.api.difinition.WfParticipant;
import com.pelletia.workflow.api.difinition.WfParticipantMetaModel;
import com.pelletia.workflow.core.model.ActivityModel;
import com.pelletia.workflow.core.model.ActivitySet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlType;

/**
 * JAXB maps this class to the XML type WfProcessDefinition and uses the public no-arg constructor
 * below to create it before filling it.
 */
@XmlType(name = "WfProcessDefinition")
public class WfProcessDefinitionEntity implements WfProcessDefinition {
    private String packageId;
    private String id; // 流程定义编号
    private String name; // 流程定义名称
    private String description; // 流程定义描述
    private String createdDate; // 创建时间
    private String priority; // 流程优先级
    private String limit; // 限制时间
    private String validFrom; // 有效期开始时间
    private String validTo; // 有效期结束时间
    private String waitingTime; // 等待时间工作日
    private String workingTime; // 工作时间工作日
    private String duration;
    private char durationUnit;
    private String accessLevel;
    private List<WfExtendedAttribute> extendedAttributes; // 扩展属性
    private List<WfFormalParameter> formalParameters;
    private Set<Object> dataTypes;
    private Set<WfDataField> dataFields; // 流程变量
    private Set<WfParticipant> participants; // 参与者
    private Set<WfApplicationDefinition> applications; // 应用程序定义
    private WfParticipantMetaModel participantMetaModel;
    private boolean valid; // 是否有效
    private String state; // 状态
    private String processModelId; // 模型ID
    /**
     * Starts at 0; the full constructor and the copy constructor both overwrite it.
     */
    private int version = 0;

    private Set<WfActivitySet> activitySets; // 节点段集合
    private Set<WfActivityDefinition> activities; // 活动集合
    private Set<WfTransitionDefinition> transitions; // 转移集合

    /**
     * Kept separately from activities and transitions. Nothing in this class fills these id sets
     * from those collections, and their getters create them empty when unset.
     */
    private Set<Object> activitiesId; // 活动ID集合
    private Set<Object> transitionsId; // 转移ID集合

    private String departId;
    
    /**
     * Set only through setUuid; neither constructor assigns it.
     */
    private String uuid;

    /**
     * Leaves every field null, 0 or false; the lazy getters supply empty collections on first
     * read.
     */
    public WfProcessDefinitionEntity() {
    }
 
    /**
     * Stores every argument by reference with no copying or null checks, so later changes to a
     * passed collection are seen by this entity. uuid is not a parameter.
     */
    public WfProcessDefinitionEntity(String packageId, String id, String name, String description, String createdDate, 
    		String priority, String limit, String validFrom, String validTo, String waitingTime, 
    		String workingTime, String duration, char durationUnit, String accessLevel, 
    		List<WfExtendedAttribute> extendedAttributes, List<WfFormalParameter> formalParameters, 
    		Set<Object> dataTypes, Set<WfDataField> dataFields, Set<WfParticipant> participants, 
    		Set<WfApplicationDefinition> applications, WfParticipantMetaModel participantMetaModel, 
    		boolean valid, String state, String processModelId, int version, Set<WfActivitySet> activitySets, 
    		Set<WfActivityDefinition> activities, Set<WfTransitionDefinition> transitions, 
    		Set<Object> activitiesId, Set<Object> transitionsId, String departId) {
    	this.packageId = packageId;
    	this.id = id;
    	this.name = name;
    	this.description = description;
    	this.createdDate = createdDate;	
        this.priority = priority;
        this.limit = limit;
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.waitingTime = waitingTime;
        this.workingTime = workingTime;
        this.duration = duration;
        this.durationUnit = durationUnit;
        this.accessLevel = accessLevel;
        this.extendedAttributes = extendedAttributes;
        this.formalParameters = formalParameters;
        this.dataTypes = dataTypes;
        this.dataFields = dataFields;
        this.participants = participants;
        this.applications = applications;
        this.participantMetaModel = participantMetaModel;
        this.valid = valid;
        this.state = state;
        this.processModelId = processModelId;
        this.version = version;
        this.activitySets = activitySets;
        this.activities = activities;
        this.transitions = transitions;
        this.activitiesId = activitiesId;
        this.transitionsId = transitionsId;
        this.departId = departId;
    }

    /**
     * <br>
     * 功能简述：复制流程定义，节点段和活动节点逐个克隆 <br>
     * 功能详述： <br>
     * 输入参数： <br>
     * 返回类型：
     * 
     */
    private WfProcessDefinitionEntity(WfProcessDefinitionEntity pd) {
        this.packageId = pd.packageId;

        this.id = pd.id;
        this.name = pd.name;
        this.description = pd.description;
        this.createdDate = pd.createdDate;
        this.priority = pd.priority;
        this.limit = pd.limit;
        this.validFrom = pd.validFrom;
        this.validTo = pd.validTo;
        this.waitingTime = pd.waitingTime;
        this.workingTime = pd.workingTime;
        this.duration = pd.duration;
        this.durationUnit = pd.durationUnit;
        this.accessLevel = pd.accessLevel;

        // Shared with the source. If the source list exists, items added to the clone's list also
        // appear in the source; if it is null, the clone's getter later creates a separate list.
        this.extendedAttributes = pd.extendedAttributes;

        // Reads pd.activitySets through the getter, so a source with null activitySets gives an
        // empty set.
        this.activitySets = new HashSet<WfActivitySet>();
        Iterator it = pd.getActivitySets().iterator();
        while (it.hasNext()) {
            WfActivitySet as = (WfActivitySet) it.next();
            // Each element must be an ActivitySet because of this cast; any other WfActivitySet
            // implementation throws ClassCastException and aborts the clone.
            this.activitySets.add(((ActivitySet) as).cloneActivitySet());
        }

        this.activities = new HashSet<WfActivityDefinition>();
        Iterator it1 = pd.getActivities().iterator();
        while (it1.hasNext()) {
            WfActivityDefinition am = (WfActivityDefinition) it1.next();
            // As with activity sets, each element must be an ActivityModel, or the cast throws
            // ClassCastException.
            this.activities.add(((ActivityModel) am).cloneActivityModel());
        }

        // Assigned by reference, so clone and source share these collections and edits through
        // either are visible to both. A null field stays null here, and each side's getter then
        // creates its own empty set.
        this.transitions = pd.transitions;
        this.dataTypes = pd.dataTypes;
        this.dataFields = pd.dataFields;
        this.participants = pd.participants;
        this.applications = pd.applications;

        this.formalParameters = pd.formalParameters;
        this.participantMetaModel = pd.participantMetaModel;
        this.processModelId = pd.processModelId;
        this.version = pd.version;

        // activitiesId, transitionsId and uuid are not copied, so in the clone they are null.
        this.valid = pd.valid;
        this.state = pd.state;
        this.departId = pd.departId;
    }

    /**
     * 
     * <br>
     * 功能简述：获取流程定义编号 <br>
     * 功能详述： <br>
     * 输入参数： <br>
     * 返回类型：
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * 
     * <br>
     * 功能简述：获取流程定义名称 <br>
     * 功能详述： <br>
     * 输入参数： <br>
     * 返回类型：
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * 
     * <br>
     * 功能简述：获取流程定义描述 <br>
     * 功能详述： <br>
     * 输入参数： <br>
     * 返回类型：
     */
    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * 
     * <br>
     * 功能简述：获取流程优先级 <br>
     * 功能详述： <br>
     * 输入参数： <br>
     * 返回类型：
     */
    @Override
    public String getPriority() {
        return priority;
    }

    /**
     * 
     * <br>
     * 功能简述：获取限制时间 <br>
     * 功能详述： <br>
     * 输入参数： <br>
     * 返回类型：
     */
    @Override
    public String getLimit() {
        return limit;
    }

    /**
     * 
     * <br>
     * 功能简述：获取有效期生效时间 <br>
     * 功能详述： <br>
     * 输入参数： <br>
     * 返回类型：
     */
    @Override
    public String getValidFrom() {
        return validFrom;
    }

    /**
     * 
     * <br>
     * 功能简述：获取有效期结束时间 <br>
     * 功能详述： <br>
     * 输入参数： <br>
     * 返回类型：
     */
    @Override
    public String getValidTo() {
        return validTo;
    }

    /**
     * 
     * <br>
     * 功能简述：获取等待工作日 <br>
     * 功能详述： <br>
     * 输入参数： <br>
     * 返回类型：
     */
    @Override
    public String getWaitingTime() {
        return waitingTime;
    }

    /**
     * 
     * <br>
     * 功能简述：获取工作工作日 <br>
     * 功能详述： <br>
     * 输入参数： <br>
     * 返回类型：
     */
    @Override
    public String getWorkingTime() {
        return workingTime;
    }

    /**
     * 
     * <br>功能简述：获取执行时间
     * <br>功能详述：
     * <br>输入参数：
     * <br>返回类型：
     */
    @Override
    public String getDuration() {
        return duration;
    }

    /**
     * 
     * <br>功能简述：获取时间计算单位
     * <br>功能详述：
     * <br>输入参数：
     * <br>返回类型：
     */
    @Override
    public char getDurationUnit() {
        return durationUnit;
    }

    /**
     * 
     * <br>功能简述：获取访问等级
     * <br>功能详述：
     * <br>输入参数：
     * <br>返回类型：
     */
    @Override
    public String getAccessLevel() {
        return accessLevel;
    }

    /**
     * 
     * <br>
     * 功能简述：获取实例，避免出现空指访问 <br>
     * 功能详述： <br>
     * 输入参数： <br>
     * 返回类型：
     */
    @Override
    public List<WfExtendedAttribute> getExtendedAttributes() {
        // The created list is stored in the field, so items added to the returned list stay on
        // this entity.
        if (extendedAttributes == null) {
            extendedAttributes = new ArrayList<WfExtendedAttribute>();
        }
        return extendedAttributes;
    }

    /**
     * 根据活动定义编号查找活动节点。
     * 
     * @param actDefId
     *            - 活动定义编号。
     * @return 返回相应的活动节点。
     */
    @Override
    public WfActivityDefinition getActivity(String actDefId) {
        // Walks the top-level activities in the set's iteration order and stops at the first one
        // for which getActivityModel yields a match, either the activity itself or one inside its
        // block's activity set. Returns null when nothing matches or there are no activities.
        WfActivityDefinition actModel = null;
        Iterator it = this.getActivities().iterator();
        while (it.hasNext()) {
            WfActivityDefinition temp = (WfActivityDefinition) it.next();
            actModel = this.getActivityModel(temp, actDefId);
            if (actModel != null)
                break;
        }
        return actModel;
    }

    /**
     * 根据活动定义编号从活动节点（含块活动的节点段）中查找对应的活动节点。
     * 
     * @param activityModel
     *            - 活动节点。
     * @param actDefId
     *            - 活动定义编号。
     * @return 返回相应的活动节点。
     */
    private WfActivityDefinition getActivityModel(WfActivityDefinition activityModel,
            String actDefId) {
        WfActivityDefinition actModel = null;

        // Compared as id.equals(actDefId), so a null actDefId never matches.
        if (activityModel.getId().equals(actDefId))
            actModel = activityModel;
        else if (activityModel.getType().equals("4")) {// 块活动
            // The block's own activity set supplies only its id; the set actually searched is the
            // one with that id in this definition's activitySets.
            WfActivitySet as = this
                    .getActivitySet(((WfBlockActivityDefinition) activityModel).getActivitySet().getId());
            actModel = as.getActivity(actDefId);
        }
        return actModel;
    }

    /**
     * 根据节点段编号查找节点段。
     * 
     * @param asDefId
     *            - 节点段编号。
     * @return 返回相应的节点段。
     */
    @Override
    public WfActivitySet getActivitySet(String asDefId) {
        WfActivitySet actSet = null;
        Iterator it = this.getActivitySets().iterator();
        while (it.hasNext()) {
            actSet = (WfActivitySet) it.next();
            // actSet is reset to null after each non-matching element, so falling off the end
            // returns null rather than the last set visited. Example: sets A and B, searching C:
            // visit A, reset, visit B, reset, return null.
            if (actSet.getId().equals(asDefId))
                break;
            else
                actSet = null;
        }
        return actSet;
    }

    /**
     * 根据转移编号查找转移。
     * 
     * @param transDefId
     *            - 转移编号。
     * @return 返回相应的转移。
     */
    @Override
    public WfTransitionDefinition getTransition(String transDefId) {
        // Same reset pattern as getActivitySet; the first transition with an equal id in iteration
        // order wins, and no match gives null.
        WfTransitionDefinition tm = null;
        Iterator it = this.getTransitions().iterator();
        while (it.hasNext()) {
            tm = (WfTransitionDefinition) it.next();
            if (tm.getId().equals(transDefId))
                break;
            else
                tm = null;
        }
        return tm;
    }

    /**
     * 根据源节点和目标节点查找符合条件的转移。
     * 
     * @param fromNodeId
     *            - 源节点。
     * @param toNodeId
     *            - 目标节点。
     * @return 返回符合条件的转移。
     */
    @Override
    public WfTransitionDefinition getTransition(String fromNodeId,
            String toNodeId) {
        // Both endpoint ids must match. When several transitions join the same pair, whichever the
        // set yields first is returned.
        WfTransitionDefinition tm = null;
        Iterator it = this.getTransitions().iterator();
        while (it.hasNext()) {
            tm = (WfTransitionDefinition) it.next();
            if (tm.getFrom().getId().equals(fromNodeId)
                    && tm.getTo().getId().equals(toNodeId))
                break;
            else
                tm = null;
        }
        return tm;
    }

    /**
     * 获取属于该流程定义对象的节点段集合。
     * 
     * @return 属于该流程定义对象的节点段集合
     */
    @Override
    public Set<WfActivitySet> getActivitySets() {
        if (activitySets == null) {
            activitySets = new HashSet<WfActivitySet>();
        }
        return activitySets;
    }

    /**
     * 获取属于该流程定义对象的活动节点的集合。
     * 
     * @return 属于该流程定义对象的活动节点的集合。
     */
    @Override
    public Set<WfActivityDefinition> getActivities() {
        if (activities == null) {
            activities = new HashSet<WfActivityDefinition>();
        }
        return activities;
    }

    /**
     * 获取属于该流程定义对象的转移集合。
     * 
     * @return 属于该流程定义对象的转移集合。
     */
    @Override
    public Set<WfTransitionDefinition> getTransitions() {
        if (transitions == null) {
            transitions = new HashSet<WfTransitionDefinition>();
        }
        return transitions;
    }

    /**
     * 获取该流程定义对象的数据类型的集合。
     * 
     * @return 该流程定义对象的数据类型的集合
     */
    @Override
    @SuppressWarnings("rawtypes")
    public Set getDataTypes() {
        if (dataTypes == null) {
            dataTypes = new HashSet<Object>();
        }
        return dataTypes;
    }

    /**
     * 获取属于该流程定义对象的流程变量的集合。
     * 
     * @return 属于该流程定义对象的流程变量的集合。
     */
    @Override
    public Set<WfDataField> getDataFields() {
        if (dataFields == null) {
            dataFields = new HashSet<WfDataField>();
        }
        return dataFields;
    }

    /**
     * 获取属于该流程定义对象的参与者对象的集合。
     * 
     * @return 属于该流程定义对象的参与者对象的集合。
     */
    @Override
    public Set<WfParticipant> getParticipants() {
        if (participants == null) {
            participants = new HashSet<WfParticipant>();
        }
        return participants;
    }

    /**
     * 获取属于该流程定义对象的应用程序定义的集合。
     * 
     * @return 属于该流程定义对象的应用程序定义的集合。
     */
    @Override
    public Set<WfApplicationDefinition> getApplications() {
        if (applications == null) {
            applications = new HashSet<WfApplicationDefinition>();
        }
        return applications;
    }

    /**
     * 用于判断流程定义对象是否有效。
     * 
     * @return 如果为有效，则返回boolean值true，否则返回false。
     */
    @Override
    public boolean isValid() {
        return this.valid;
    }

    /**
     * 用于判断指定的节点是否为流程的终点。
     * 
     * @param actDefId
     *            - 活动定义编号。
     * @return 如果该节点为流程的终点，则返回boolean值true，否则返回false。
     */
    @Override
    public boolean isEndOfProcess(String actDefId) {
        WfActivityDefinition actmodel = this.getActivity(actDefId);
        // Only an activity of type "2" can count. An activity of another type with no outgoing
        // transitions gives false here, while getEndActivity below ignores the type.
        if (actmodel != null && "2".equals(actmodel.getType())) {
            return actmodel.getOutgoingTransitions().isEmpty();
        }
        return false;
    }

    /**
     * 用于判断源节点与目标节点之间是否存在直接转移。
     * 
     * @param fromActDefId
     *            - 源节点。
     * @param toActDefId
     *            - 目标节点。
     * @return 如果存在，则返回boolean值true，否则返回false。
     */
    @Override
    public boolean hasPath(String fromActDefId, String toActDefId) {
        // Same endpoint test as getTransition(from, to) but returns a boolean, so a route through
        // intermediate activities gives false.
        WfTransitionDefinition ts = null;
        Iterator trs = this.getTransitions().iterator();
        while (trs.hasNext()) {
            ts = (WfTransitionDefinition) trs.next();
            if (ts.getFrom().getId().equals(fromActDefId)
                    && ts.getTo().getId().equals(toActDefId))
                return true;
        }
        return false;
    }

    /**
     * 获取包(包对应XPDL文件)的编号。
     * 
     * @return 该流程模型对象的包编号。
     */
    @Override
    public String getPackageId() {

        // A '*' at index 1 or later cuts the id there: "pkgA*3" returns "pkgA". A '*' at index 0
        // is kept because indexOf must be greater than 0, so "*x" comes back whole. The stored
        // field always keeps the full value.
        if (packageId.indexOf("*") > 0) {
            return packageId.substring(0, packageId.indexOf("*"));
        }
        return packageId;
    }

    /**
     * 根据编号获取该流程模型对象中对应的应用程序的定义。
     * 
     * @param appId
     * @return 该流程模型对象中对应的应用程序的定义。
     */
    @Override
    public WfApplicationDefinition getApplication(String appId) {
        // Reads the field directly rather than through getApplications, so an unset collection or
        // a null id returns null without creating a set. appId.equals is used, so an element with
        // a null id never matches.
        if (applications == null || appId == null)
            return null;
        WfApplicationDefinition app;
        Iterator it = applications.iterator();
        while (it.hasNext()) {
            app = (WfApplicationDefinition) it.next();
            if (appId.equals(app.getId()))
                return app;
        }
        return null;
    }

    /**
     * 根据编号获取该流程模型对象中对应的参与者的定义。
     * 
     * @param participantId
     * @return 该流程模型对象中对应的参与者的定义。
     */
    @Override
    public WfParticipant getParticipant(String participantId) {
        // Same direct-field rule as getApplication: no set is created, and null in gives null out.
        if (participants == null || participantId == null)
            return null;
        WfParticipant part;
        Iterator it = participants.iterator();
        while (it.hasNext()) {
            part = (WfParticipant) it.next();
            if (participantId.equals(part.getId()))
                return part;
        }
        return null;
    }

    /**
     * 获取流程的起点。
     * 
     * @return 流程的起点。
     */
    @Override
    public String getStartActivityId() {
        // Returns the id of the first top-level activity with no incoming transitions; activities
        // inside activity sets are not scanned. When the set has no fixed order, as with the
        // HashSet the getter creates, the choice among several such activities can vary.
        WfActivityDefinition act = null;
        Iterator acts = this.getActivities().iterator();
        while (acts.hasNext()) {
            act = (WfActivityDefinition) acts.next();
            if (act.getIncomingTransitions().isEmpty())
                return act.getId();
        }
        return null;
    }

    /**
     * 根据对应的编号获取该流程模型对象中对应的数据字段的定义。
     * 
     * @param dataFieldId
     * @return 如果有符合条件的流程模型对象中对应的数据字段的定义,否则返回null
     */
    @Override
    public WfDataField getDataField(String dataFieldId) {
        // Same direct-field, first-match rule as getApplication, applied to data fields.
        if (dataFields == null || dataFieldId == null)
            return null;
        WfDataField df;
        Iterator it = dataFields.iterator();
        while (it.hasNext()) {
            df = (WfDataField) it.next();
            if (dataFieldId.equals(df.getId()))
                return df;
        }
        return null;
    }

    /**
     * 版本号
     *  
     * @return the version
     */
    @Override
    public int getVersion() {
        return version;
    }

    /**
     * 获取流定义状态
     */
    @Override
    public String getState() {
        return this.state;
    }

    @Override
    public List<WfFormalParameter> getFormalParameters() {
        if (formalParameters == null) {
            formalParameters = new ArrayList<WfFormalParameter>();
        }
        return formalParameters;
    }

    /**
     * 
     * <br>
     * 功能简述：获取参与者元模型 <br>
     * 功能详述： <br>
     * 输入参数： <br>
     * 返回类型：
     */
    @Override
    public WfParticipantMetaModel getParticipantMetaModel() {

        // Not created lazily; null unless set by the full constructor, the copy constructor or the
        // setter.
        return participantMetaModel;
    }

    /**
     * 
     * <br>
     * 功能简述：设置流程定义模型ID <br>
     * 功能详述： <br>
     * 输入参数： <br>
     * 返回类型：
     */
    public void setProcessModelId(String procModelId) {
        this.processModelId = procModelId;
    }

    /**
     * 
     * <br>
     * 功能简述：获取流程定义模型ID <br>
     * 功能详述： <br>
     * 输入参数： <br>
     * 返回类型：
     */
    @Override
    public String getProcessModelId() {
        return processModelId;
    }

    @Override
    public WfActivityDefinition getStartActivity() {
        // Same scan and tie rule as getStartActivityId, but returns the activity instead of its
        // id.
        WfActivityDefinition act = null;
        Iterator acts = this.getActivities().iterator();
        while (acts.hasNext()) {
            act = (WfActivityDefinition) acts.next();
            if (act.getIncomingTransitions().isEmpty()) {
                return act;
            }
        }
        return null;
    }

    @Override
    public WfActivityDefinition getEndActivity() {
        // First top-level activity with no outgoing transitions, of any type; isEndOfProcess
        // additionally requires type "2".
        WfActivityDefinition act = null;
        Iterator acts = this.getActivities().iterator();
        while (acts.hasNext()) {
            act = (WfActivityDefinition) acts.next();
            if (act.getOutgoingTransitions().isEmpty()) {
                return act;
            }
        }
        return null;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public void setWaitingTime(String waitingTime) {
        this.waitingTime = waitingTime;
    }

    public void setWorkingTime(String workingTime) {
        this.workingTime = workingTime;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDurationUnit(char durationUnit) {
        this.durationUnit = durationUnit;
    }

    public void setAccessLevel(String accessLevel) {
        this.accessLevel = accessLevel;
    }

    /**
     * The collection setters store the given reference as is. A null is accepted, and the matching
     * lazy getter later replaces it with a new empty collection.
     */
    public void setExtendedAttributes(List<WfExtendedAttribute> extendedAttributes) {
        this.extendedAttributes = extendedAttributes;
    }

    public void setFormalParameters(List<WfFormalParameter> formalParameters) {
        this.formalParameters = formalParameters;
    }

    public void setDataTypes(Set<Object> dataTypes) {
        this.dataTypes = dataTypes;
    }

    public void setDataFields(Set<WfDataField> dataFields) {
        this.dataFields = dataFields;
    }

    public void setParticipants(Set<WfParticipant> participants) {
        this.participants = participants;
    }

    public void setParticipantMetaModel(
            WfParticipantMetaModel participantMetaModel) {
        this.participantMetaModel = participantMetaModel;
    }

    public void setApplications(Set<WfApplicationDefinition> applications) {
        this.applications = applications;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setActivitySets(Set<WfActivitySet> activitySets) {
        this.activitySets = activitySets;
    }

    /**
     * Replacing activities does not touch activitiesId; the two are maintained independently.
     */
    public void setActivities(Set<WfActivityDefinition> activities) {
        this.activities = activities;
    }

    public void setTransitions(Set<WfTransitionDefinition> transitions) {
        this.transitions = transitions;
    }

    /**
     * 
     * <br>功能简述：获得所有活动的ID
     * <br>功能详述：
     * <br>输入参数：
     * <br>返回类型：
     */
    public Set<Object> getActivitiesId() {
        // Creates and stores an empty set on first read, so ids added to the returned set stay on
        // this entity.
        if (activitiesId == null) {
            this.activitiesId = new HashSet<Object>();
        }
        return activitiesId;
    }

    
    public void setActivitiesId(Set<Object> activitiesId) {
        this.activitiesId = activitiesId;
    }

    
    public Set<Object> getTransitionsId() {
        if (transitionsId == null) {
            this.transitionsId = new HashSet<Object>();
        }
        return transitionsId;
    }

    
    public void setTransitionsId(Set<Object> transitionsId) {
        this.transitionsId = transitionsId;
    }

    /**
     * 
     * <br>功能简述：克隆流程
     * <br>功能详述：
     * <br>输入参数：
     * <br>返回类型：
     */
    public WfProcessDefinition cloneProcessDefinition() {
        // Adding or removing activities or activity sets in the copy leaves this definition's sets
        // unchanged, but edits to its transitions, data fields, participants or applications reach
        // both.
        return (WfProcessDefinition) new WfProcessDefinitionEntity(this);
    }

    /**
     * 
     * <br>功能简述：设置部门信息
     * <br>功能详述：
     * <br>输入参数：
     * <br>返回类型：
     */
    public void setDepartId(String departId) {
        this.departId = departId;
    }

    /**
     * 
     * <br>功能简述：获取部门信息
     * <br>功能详述：
     * <br>输入参数：
     * <br>返回类型：
     */
    public String getDepartId() {
        return departId;
    }

    /**
     * Not created lazily; null until setUuid is called, including on a copy from
     * cloneProcessDefinition.
     */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }    
	
}
