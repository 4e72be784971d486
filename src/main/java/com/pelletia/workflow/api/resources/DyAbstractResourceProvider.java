/*
 * Adds abstract user lookups that also take a WfActivityInstance, so subclasses resolve users in
 * the context of a running activity, plus a boolean validateResource over a role, unit and
 * username.
 */
package com.pelletia.workflow.api.resources;

import com.pelletia.workflow.api.WfActivityInstance;

public abstract class DyAbstractResourceProvider extends AbstractResourceProvider {
	public abstract User[] getUsers(WfActivityInstance wfActivityInstance);
	public abstract User[] getUsers(String roleId, WfActivityInstance wfActivityInstance);
	public abstract User[] getUsers(String roleId, String orgnizationUnit, WfActivityInstance wfActivityInstance);
	public abstract User getUser(String username, WfActivityInstance wfActivityInstance);
	public abstract boolean validateResource(String roleId, String orgnizationUnit, String username);
}
