/*
 * Represents one stored process-model record and serves the ProcessModel interface from it. Plain
 * fields carry the record's id, version, state, validity flag, department, uuid and XPDL text.
 * Every definition-related query first calls getDefinition() and then forwards to the
 * WfProcessDefinition it returns. A modelType of "2" makes getDefinition() return null, and each
 * forwarding method then answers with a fixed fallback instead. Change and import times are held
 * as strings and converted by TimeAndStr in the Timestamp accessors. Storing the XPDL text also
 * rebuilds its byte array.
 */
package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.difinition.WfActivitySet;
import com.pelletia.workflow.api.difinition.WfParticipant;
import com.pelletia.workflow.api.difinition.WfParticipantMetaModel;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.util.AlgorithmsModelUtils;
import com.pelletia.workflow.util.IdTransitUtil;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.TimeAndStr;

import java.sql.Timestamp;
import java.util.List;
import java.util.Set;

public class ProcessModelEntityForSybase implements ProcessModel {

    private static final long serialVersionUID = -4390659486356691408L;

    private Long id;

    private String defId;

    /**
     * Definition consulted by getDefinition(). Both setDefinition and setDefinitionEntity assign
     * it.
     */
    private WfProcessDefinition definition;

    private String xpdlString;

    /**
     * Encoded copy of xpdlString produced by setXpdlString. Its setter may also replace it
     * independently of the text.
     */
    private byte[] xpdlStringBytes;

    private Integer version;

    /**
     * Text form of the change time. The String setter stores it raw, and the Timestamp setter
     * formats it.
     */
    private String lastChangeTime;

    private String importTime;

    private Integer state;

    private Boolean validity;

    private String departId;

    /**
     * Assigned only through setDefinitionEntity. A later setDefinition call changes definition but
     * leaves this field as it was.
     */
    private WfProcessDefinition definitionEntity;

    /**
     * Matched against "2", ignoring case, by getDefinition(). A match hides the definition from
     * every forwarding method.
     */
    private String modelType;
    
    private String uuid;

    public String getDefId() {
        // Trimming happens here on read. The field itself and the fallback in getPackageId use the
        // value exactly as set.
        return StringUtil.trim(defId);
    }

    public void setDefId(String defId) {
        this.defId = defId;
    }

    public WfProcessDefinition getDefinition() {
        // All forwarding accessors call this method rather than reading the field. With modelType
        // "2" and a definition present, getStartActivityId() still yields null and getActivity(id)
        // yields null.
        if ("2".equalsIgnoreCase(modelType))
            return null;
        else
            return definition;
    }

    public void setDefinition(WfProcessDefinition definition) {
        this.definition = definition;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccessLevel() {
        // Forwarding rule used through the class: a null check on getDefinition(), then a second
        // call to read from it. Text results pass through StringUtil.trim, and collections are
        // returned unchanged.
        return getDefinition() == null ? null : StringUtil.trim(getDefinition().getAccessLevel());
    }

    // return set<ActivityDefinition>
    @SuppressWarnings("unchecked")
    public Set getActivities() {
        return getDefinition() == null ? null : getDefinition().getActivities();
    }

    public WfActivityDefinition getActivity(String actDefId) {
        return getDefinition() == null ? null : getDefinition().getActivity(actDefId);
    }

    public WfActivitySet getActivitySet(String asDefId) {
        return getDefinition() == null ? null : getDefinition().getActivitySet(asDefId);
    }

    // return set<ActivitySet>
    @SuppressWarnings("unchecked")
    public Set getActivitySets() {
        return getDefinition() == null ? null : getDefinition().getActivitySets();
    }

    public WfApplicationDefinition getApplication(String appId) {
        return getDefinition() == null ? null : getDefinition().getApplication(appId);
    }

    @SuppressWarnings("unchecked")
    public Set getApplications() {
        return getDefinition() == null ? null : getDefinition().getApplications();
    }

    public String getCreatedDate() {
        return getDefinition() == null ? null : StringUtil.trim(getDefinition().getCreatedDate());
    }

    public WfDataField getDataField(String dataFieldId) {
        return getDefinition() == null ? null : getDefinition().getDataField(dataFieldId);
    }

    @SuppressWarnings("unchecked")
    public Set getDataFields() {
        return getDefinition() == null ? null : getDefinition().getDataFields();
    }

    @SuppressWarnings("unchecked")
    public Set getDataTypes() {
        return getDefinition() == null ? null : getDefinition().getDataTypes();
    }

    public String getDescription() {
        return getDefinition() == null ? null : StringUtil.trim(getDefinition().getDescription());
    }

    public String getDuration() {
        return getDefinition() == null ? null : StringUtil.trim(getDefinition().getDuration());
    }

    public char getDurationUnit() {
        // The NUL character is the answer when no definition is visible.
        return getDefinition() == null ? '\0' : getDefinition().getDurationUnit();
    }

    @SuppressWarnings("unchecked")
    public List getExtendedAttributes() {
        return getDefinition() == null ? null : getDefinition().getExtendedAttributes();
    }

    public String getLimit() {
        return getDefinition() == null ? null : StringUtil.trim(getDefinition().getLimit());
    }

    public String getName() {
        return getDefinition() == null ? null : StringUtil.trim(getDefinition().getName());
    }

    public String getPackageId() {
        // When no definition is visible, IdTransitUtil derives the package id from the raw defId.
        // A model of type "2" therefore still has a package id.
        if (this.getDefinition() != null)
            return StringUtil.trim(this.getDefinition().getPackageId());
        else
            return IdTransitUtil.procDefIdToPkgId(defId);
    }

    public WfParticipant getParticipant(String participantId) {
        return getDefinition() == null ? null : getDefinition().getParticipant(participantId);
    }

    // return set<Participant>
    @SuppressWarnings("unchecked")
    public Set getParticipants() {
        return getDefinition() == null ? null : getDefinition().getParticipants();
    }

    public String getPriority() {
        return getDefinition() == null ? null : StringUtil.trim(getDefinition().getPriority());
    }

    public String getStartActivityId() {
        return getDefinition() == null ? null : StringUtil.trim(getDefinition().getStartActivityId());
    }

    public WfTransitionDefinition getTransition(String transDefId) {
        return getDefinition() == null ? null : getDefinition().getTransition(transDefId);
    }

    // return set<TransitionDefinition>
    @SuppressWarnings("unchecked")
    public Set getTransitions() {
        return getDefinition() == null ? null : getDefinition().getTransitions();
    }

    public String getValidFrom() {
        return getDefinition() == null ? null : StringUtil.trim(getDefinition().getValidFrom());
    }

    public String getValidTo() {
        return getDefinition() == null ? null : StringUtil.trim(getDefinition().getValidTo());
    }

    public String getWaitingTime() {
        return getDefinition() == null ? null : StringUtil.trim(getDefinition().getWaitingTime());
    }

    public String getWorkingTime() {
        return getDefinition() == null ? null : StringUtil.trim(getDefinition().getWorkingTime());
    }

    public boolean isEndOfProcess(String actDefId) {
        // A hidden or absent definition makes every activity id count as a process end.
        return getDefinition() == null ? true : getDefinition().isEndOfProcess(actDefId);
    }

    public boolean isEnabled() {
        // Enabled means the definition reports isValid(). The validity field stored on this record
        // is not read here.
        return getDefinition() == null ? false : getDefinition().isValid();
    }

    public String toString() {
        // Returns null in place of text when no definition is visible.
        return getDefinition() == null ? null : getDefinition().toString();
    }

    @SuppressWarnings("unchecked")
    public boolean canTran(WfActivityDefinition from, WfActivityDefinition to) {
        // Tests getDefinition(), so model type "2" is treated as having no definition.
        if (getDefinition() == null)
            return false;
        // Gathers the result for the source activity out of every activity in the model. The
        // answer is true only when the target is in that set by equals.
        Set allOutTran = AlgorithmsModelUtils.getAllOutTran(getActivities(), from);
        return allOutTran.contains(to);
    }

    @SuppressWarnings("unchecked")
    public List getFormalParameters() {
        return getDefinition() == null ? null : getDefinition().getFormalParameters();
    }

    public WfParticipantMetaModel getParticipantMetaModel() {
        return getDefinition() == null ? null : getDefinition().getParticipantMetaModel();
    }

    public Timestamp getLastChangeTime() {
        // The text is trimmed before TimeAndStr parses it, so padding around the stored value is
        // stripped first.
        return TimeAndStr.StringToTime(StringUtil.trim(lastChangeTime));
    }

    public void setLastChangeTime(Timestamp lastChangeTime) {
        this.lastChangeTime = TimeAndStr.TimeToString(lastChangeTime);
    }

    public Timestamp getImportTime() {
        return TimeAndStr.StringToTime(StringUtil.trim(importTime));
    }

    public void setImportTime(Timestamp importTime) {
        this.importTime = TimeAndStr.TimeToString(importTime);
    }

    public void setImportTime(String importTime) {
        // The text is kept as given. It is parsed only when getImportTime is called.
        this.importTime = importTime;
    }

    public void setLastChangeTime(String lastChangeTime) {
        this.lastChangeTime = lastChangeTime;
    }

    public String getDepartId() {
        return departId;
    }

    public void setDepartId(String departId) {
        this.departId = departId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Boolean getValidity() {
        return validity;
    }

    public void setValidity(Boolean validity) {
        this.validity = validity;
    }

    public String getXpdlString() {
        return xpdlString;
    }

    public void setXpdlString(String xpdlString) {
        this.xpdlString = xpdlString;
        // String.getBytes() uses the platform default charset. A null argument skips this step, so
        // the byte array keeps its previous contents.
        if (xpdlString != null)
            this.setXpdlStringBytes(xpdlString.getBytes());
    }

    public WfProcessDefinition getDefinitionEntity() {
        return definitionEntity;
    }

    public void setDefinitionEntity(WfProcessDefinition definitionEntity) {
        this.definitionEntity = definitionEntity;
        // Points the forwarding getters at the same object that is stored as the definition
        // entity.
        this.definition = definitionEntity;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String flag) {
        this.modelType = flag;
    }

    public byte[] getXpdlStringBytes() {
        return xpdlStringBytes;
    }

    public void setXpdlStringBytes(byte[] xpdlStringBytes) {
        this.xpdlStringBytes = xpdlStringBytes;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
