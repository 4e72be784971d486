package com.pelletia.workflow.authentication;

import com.pelletia.workflow.api.exception.WfNoFunctionAuthenticationException;
import com.pelletia.workflow.authentication.elements.AuthenticationSet;
import com.pelletia.workflow.authentication.elements.Filter;

import java.util.Collection;

/**
 * Registry of authentication sets and the lookups built from them. The block constants are the
 * values an "AuthBlocked" attribute can hold.
 */
public interface AuthenticationManager {
    public static final String DEFINITION_SCOPE = "DEFINITION";
    public static final String RUNNING_SCOPE = "RUNNING";
    public static final String HISTORY_SCOPE = "HISTORY";
    
    /**
     * NONE_BLOCKED and NONE_DATA_BLOCKED both mean no filter is needed; FULL_BLOCKED denies the
     * function.
     */
    public static final String NONE_BLOCKED = "NONE_BLOCKED";
    public static final String FULL_BLOCKED = "FULL_BLOCKED";
    public static final String NONE_FUNCTION_BLOCKED = "NONE_FUNCTION_BLOCKED";
    public static final String NONE_DATA_BLOCKED = "NONE_DATA_BLOCKED";
    
	public AuthenticationSet getAuthentication(String id);
    public void register(AuthenticationSet auth);
    public AuthenticationSet openAuthenticationSet(String reference);
    public String getAbsoluteFilePath(AuthenticationSet auth);
    public Collection getAllAuthenticationSets();
    
    /**
     * retrieve Authentications of one specific resource
     * @param resourceId the resource's id
     * @param resourceType the resource's type
     * @return a collection of Authentication objects, if none found, null returned
     */
    public Collection getAuthentications(String resourceId, String resourceType);
    
    /**
     * get filter of a specific resource's functionId
     * @param resourceId resource id
     * @param resourceType resource type
     * @param functionId function id
     * @return a filter object if a filter could be found; null if filter is not needed
     * @throws WfNoFunctionAuthenticationException if authentication fails
     */
    public Filter getFilter(String resourceId, String resourceType, String functionId) throws WfNoFunctionAuthenticationException;
    /**
     * In the implementation, false for any null argument, but true for a resource found in no set.
     */
    public boolean isPermitted(String resourceId, String resourceType, String functionId);

    /**
     * Builds the index that getAuthentications, getFilter and isPermitted read; call it after all
     * sets are registered.
     */
    public void init();

}
