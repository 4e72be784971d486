/*
 * Holds one persisted link between a subprocess instance and the parent process instance, activity
 * instance and workitem that started it. It also records how the parent is handled and how many
 * times control has gone back to the parent or to the subprocess. Each member is a plain getter or
 * setter over its own field, so reads and writes need no order and nothing is checked or
 * converted, unlike the trimming getters of the sibling entities.
 */
package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.core.instance.SubFlow;
import com.pelletia.workflow.logging.Logger;

public class WfSubflowEntity implements SubFlow {

  private static final long serialVersionUID = -6547562292802841935L;
  private static Logger logger = Logger.getLogger("com.pelletia.workflow.datastore.db.entity.WFSubflowEntity");
  /**
   * Stays null until a value is assigned, since it is a boxed Long.
   */
  private Long id;
  private String parentProcInstId;
  private String parentActInstId;
  private String parentWorkitemId;
  private String subProcInstId;
  /**
   * The yes/no style flags here and below are kept as raw strings, and no value set is enforced in
   * this class.
   */
  private String isSynchro;
  private String parentDealType;
  private String isBackToParent;
  /**
   * A primitive int, so it reads as 0 until set; the same holds for backToSubTimes.
   */
  private int backToParentTimes;
  private String isBackToSub;
  private int backToSubTimes;
  private String state;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getParentProcInstId() {
    return parentProcInstId;
  }

  public void setParentProcInstId(String parentProcInstId) {
    this.parentProcInstId = parentProcInstId;
  }

  public String getParentActInstId() {
    return parentActInstId;
  }

  public void setParentActInstId(String parentActInstId) {
    this.parentActInstId = parentActInstId;
  }

  public String getParentWorkitemId() {
    return parentWorkitemId;
  }

  public void setParentWorkitemId(String parentWorkitemId) {
    this.parentWorkitemId = parentWorkitemId;
  }

  public String getSubProcInstId() {
    return subProcInstId;
  }

  public void setSubProcInstId(String subProcInstId) {
    this.subProcInstId = subProcInstId;
  }

  public String getIsSynchro() {
    return isSynchro;
  }

  public void setIsSynchro(String isSynchro) {
    this.isSynchro = isSynchro;
  }

  public String getParentDealType() {
    return parentDealType;
  }

  public void setParentDealType(String parentDealType) {
    this.parentDealType = parentDealType;
  }

  public String getIsBackToParent() {
    return isBackToParent;
  }

  public void setIsBackToParent(String isBackToParent) {
    this.isBackToParent = isBackToParent;
  }

  public int getBackToParentTimes() {
    return backToParentTimes;
  }

  public void setBackToParentTimes(int backToParentTimes) {
    this.backToParentTimes = backToParentTimes;
  }

  public String getIsBackToSub() {
    return isBackToSub;
  }

  public void setIsBackToSub(String isBackToSub) {
    this.isBackToSub = isBackToSub;
  }

  public int getBackToSubTimes() {
    return backToSubTimes;
  }

  public void setBackToSubTimes(int backToSubTimes) {
    this.backToSubTimes = backToSubTimes;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

}
