/*
 * Serializable holder of one activity's assignment settings: performer, role, organization unit,
 * resource set, system id and an assignment expression, all as strings. The copy constructor and
 * cloneAssignmentDefBean produce a field-by-field copy, so reassigning a field on the copy leaves
 * the source unchanged.
 */
package com.pelletia.workflow.core.model;

import java.io.Serializable;

public class AssignmentDefBean implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 1170876923862171211L;

	private String performer;

	private String roleId;

	private String orgnizationUnitId;

	private String resourceSetId;

	private String systemId;

	private String assignExpression;

	/**
	 * Copies each of the six fields; a null argument throws NullPointerException.
	 */
	public AssignmentDefBean(AssignmentDefBean ad) {
		this.performer = ad.performer;
		this.roleId = ad.roleId;
		this.orgnizationUnitId = ad.orgnizationUnitId;
		this.resourceSetId = ad.resourceSetId;
		this.systemId = ad.systemId;
		this.assignExpression = ad.assignExpression;
	}

	public AssignmentDefBean() {

	}

	public AssignmentDefBean cloneAssignmentDefBean() {
		return new AssignmentDefBean(this);
	}

	public String getOrgnizationUnitId() {
		return this.orgnizationUnitId;
	}

	public void setOrgnizationUnitId(String orgnizationUnitId) {
		this.orgnizationUnitId = orgnizationUnitId;
	}

	public String getPerformer() {
		return this.performer;
	}

	public void setPerformer(String performer) {
		this.performer = performer;
	}

	public String getResourceSetId() {
		return this.resourceSetId;
	}

	public void setResourceSetId(String resourceSetId) {
		this.resourceSetId = resourceSetId;
	}

	public String getRoleId() {
		return this.roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getSystemId() {
		return this.systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getAssignExpression() {
		return this.assignExpression;
	}

	public void setAssignExpression(String assignExpression) {
		this.assignExpression = assignExpression;
	}
}
