package com.pelletia.workflow.api.resources;

import java.io.Serializable;
import java.util.List;

/**
 * Describes one extension method of a resource provider: its name, description and its
 * ResourceMethodParameter list. It is serializable so it can be returned over RMI.
 */
public class ResourceMethod implements Serializable {

    private static final long serialVersionUID = 4417095304866715223L;

    private String methodName;

    private String methodDescription;

    /**
     * A raw List kept as the caller passed it. For RMI the list and every element must be
     * serializable too.
     */
    private List resourceMethodParameterList;

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodDescription() {
        return methodDescription;
    }

    public void setMethodDescription(String methodDescription) {
        this.methodDescription = methodDescription;
    }

    public List getResourceMethodParameterList() {
        return resourceMethodParameterList;
    }

    /**
     * Stores the caller's list itself, so later changes to it show here.
     */
    public void setResourceMethodParameterList(List resourceMethodParameterList) {
        this.resourceMethodParameterList = resourceMethodParameterList;
    }
}
