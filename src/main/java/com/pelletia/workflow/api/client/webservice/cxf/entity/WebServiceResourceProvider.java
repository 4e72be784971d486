/*
 * Implements the resource provider on top of a WebServiceClient. Each lookup of users, roles,
 * resources, OrgnizationUnit records, worker attributes and the resource method list is forwarded
 * to the client with the same arguments, and its result is returned unchanged.
 * getParentOrgnization and getRolesByUserId do not call the client and return null.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.client.webservice.cxf.WebServiceClient;
import com.pelletia.workflow.api.resources.DyAbstractResourceProvider;
import com.pelletia.workflow.api.resources.OrgnizationUnit;
import com.pelletia.workflow.api.resources.Resource;
import com.pelletia.workflow.api.resources.Role;
import com.pelletia.workflow.api.resources.User;

import java.util.List;
import java.util.Map;

public class WebServiceResourceProvider extends DyAbstractResourceProvider{

    private static final long serialVersionUID = -5657349657559791762L;
    
    /**
     * Set once by the constructor and shared by every delegating call. A null client makes each of
     * those calls throw NullPointerException, while the two methods that return null still work.
     */
    WebServiceClient client = null;
    public WebServiceResourceProvider(WebServiceClient client){
        this.client = client;
    }

    public User getUser(String id) {
        return client.getUser(id);
    }

    public User[] getUsers(String roleId, String orgnizationUnitId) {   
        return client.getUsers(roleId,orgnizationUnitId);
    }
    
    public User[] getUsers() {      
        return client.getUsers();
    }

    public User[] getUsers(String roleId) {       
        return client.getUsers(roleId);
    }

    /**
     * Answers null for every id without contacting the client, so callers get no parent
     * information from this provider.
     */
    public String getParentOrgnization(String orgid) {   
        return null;
    }

    public Role[] getRoles() {
        return client.getRoles();
    }

    /**
     * Returns null rather than an empty array for every user id, so callers that loop over the
     * result need a null check.
     */
    public Role[] getRolesByUserId(String userId) {   
        return null;
    }

    /**
     * The map comes straight from the client; what it holds and whether it can be null depend on
     * the client.
     */
    public Map getWorkerExtAttrs() {
        return client.getWorkerExtAttrs();
    }

    public Resource getResource(String id) {
        return client.getResource(id);
    }

    public Resource[] getResources(String roleId, String orgnizationUnitId) {
        return client.getResources(roleId,orgnizationUnitId);
    }

    public Resource[] getResources() {
        return client.getResources();
    }

    public OrgnizationUnit[] getOrgnizationUnits() {
        return client.getOrgnizationUnits();
    }

    @Override
    public List getResourceMethodList() {
        return client.getResourceMethodList();
    }

    @Override
    public User getUser(String userId,WfActivityInstance wfActivityInstance) {
        return client.getUser(userId,wfActivityInstance);
    }

    @Override
    public User[] getUsers(WfActivityInstance wfActivityInstance) {
        return client.getUsers(wfActivityInstance);
    }

    @Override
    public User[] getUsers(String roleId, String orgnizationUnitId,
        WfActivityInstance wfActivityInstance) {
        return client.getUsers(roleId,orgnizationUnitId,wfActivityInstance);
    }

    @Override
    public User[] getUsers(String roleId,
        WfActivityInstance wfActivityInstance) {
        return client.getUsers(roleId,wfActivityInstance);
    }

    @Override
    public boolean validateResource(String resourceId, String password,
        String resourceType) {
        // The password is passed to the client as given, and the result is whatever the client
        // answers.
        return client.validateResource(resourceId,password,resourceType);
    }

}
