/*
 * Adapts an AbstractResourceProvider to the DyAbstractResourceProvider type by forwarding each
 * lookup of users, roles, resources and organization units to it. The overloads that take a
 * WfActivityInstance ignore it and call the matching instance-free method, so their results never
 * depend on the activity. validateResource does no checking of its own and does not consult the
 * wrapped provider.
 */
package com.pelletia.workflow.resources;

import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.resources.AbstractResourceProvider;
import com.pelletia.workflow.api.resources.DyAbstractResourceProvider;
import com.pelletia.workflow.api.resources.OrgnizationUnit;
import com.pelletia.workflow.api.resources.Resource;
import com.pelletia.workflow.api.resources.Role;
import com.pelletia.workflow.api.resources.User;

import java.util.List;
import java.util.Map;

public class DefaultDyResourceProvider extends DyAbstractResourceProvider {

	private static final long serialVersionUID = -3254516372306100633L;

	/**
	 * Supplied at construction; every forwarding method except validateResource calls it.
	 */
	private AbstractResourceProvider abstractResourceProvider;
	
	public DefaultDyResourceProvider(AbstractResourceProvider abstractResourceProvider) {
		this.abstractResourceProvider = abstractResourceProvider;
	}

	@Override
	public User[] getUsers(WfActivityInstance wfActivityInstance) {
		// The activity instance is unused; all users are returned.
		return abstractResourceProvider.getUsers();
	}

	@Override
	public User[] getUsers(String roleId, String orgnizationUnitId,
			WfActivityInstance wfActivityInstance) {
		// Filters by role and organization unit only; the instance is ignored.
		return abstractResourceProvider.getUsers(roleId, orgnizationUnitId);
	}

	@Override
	public User[] getUsers(String roleId, WfActivityInstance wfActivityInstance) {
		return abstractResourceProvider.getUsers(roleId);
	}

	
	public User getUser(String id) {
		return abstractResourceProvider.getUser(id);
	}

	public User[] getUsers(String roleId, String orgnizationUnitId) {
		return abstractResourceProvider.getUsers(roleId, orgnizationUnitId); 
	}
	
	public User[] getUsers() {
		return abstractResourceProvider.getUsers();
	}

	public User[] getUsers(String roleId) {
		return abstractResourceProvider.getUsers(roleId);
	}

	public Role[] getRoles() {
		return abstractResourceProvider.getRoles();
	}

	public Map getWorkerExtAttrs() {
		return abstractResourceProvider.getWorkerExtAttrs();
	}

	public Resource getResource(String id) {
		return abstractResourceProvider.getResource(id);
	}
	
	public Resource[] getResources(String roleId, String orgnizationUnitId) {
		return abstractResourceProvider.getResources(roleId, orgnizationUnitId);
	}

	public Resource[] getResources() {
		return abstractResourceProvider.getResources();
	}

	public OrgnizationUnit[] getOrgnizationUnits() {
		return abstractResourceProvider.getOrgnizationUnits();
	}

	@Override
	public List getResourceMethodList() {
		return abstractResourceProvider.getResourceMethodList();
	}

	/**
	 * 在此不做判断，直接返回true
	 */
	@Override
	public boolean validateResource(String resourceId, String password,
			String resourceType) {
		// Accepts any id, password and type, including null, without asking the wrapped provider.
		return true;
	}

	@Override
	public User getUser(String userId, WfActivityInstance wfActivityInstance) {
		// Gives the same result as getUser(id); the instance plays no part.
		return abstractResourceProvider.getUser(userId);
	}
	
	public String getParentOrgnization(String orgid) {
		return abstractResourceProvider.getParentOrgnization(orgid);
	}

	public Role[] getRolesByUserId(String userId) {
		return abstractResourceProvider.getRolesByUserId(userId);
	}
	
}
