package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.util.StringUtil;

/**
 * The base class for definition of relevant data object(definition data type)
 */
public class WfEntityRelevantDataBase extends EntityBase {

  /**
   * Id of the owning entity; relevant data rows are looked up by this id together with the data
   * field id.
   */
  protected Long parentId;
  protected String dataFieldId;

  /**
   * return the parent entity's id
   */
  public Long getParentId() {
      return parentId;
  }

  /**
   * set the parent entity's id
   */
  public void setParentId(Long longParentId) {
      this.parentId = longParentId;
  }

  /**
   * return the dataField id
   */
  public String getDataFieldId() {
      // Trimmed on read, so a value stored with padding (as fixed-width database columns can
      // return) compares equal to the model's data field id.
      return StringUtil.trim(dataFieldId);
  }

  /**
   * set the dataField id
   */
  public void setDataFieldId(String dataFieldId) {
      this.dataFieldId = dataFieldId;
  }

}
