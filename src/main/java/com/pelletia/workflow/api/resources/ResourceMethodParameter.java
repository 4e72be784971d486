package com.pelletia.workflow.api.resources;

import java.io.Serializable;

/**
 * Describes one parameter of a resource method by its name and its Java type. It is serializable
 * so it can be returned over RMI.
 */
public class ResourceMethodParameter implements Serializable {

    private static final long serialVersionUID = -1931427253877549358L;

    private String formalParameter;

    /**
     * A Class field can be serialized, but the receiving side must be able to load that class.
     */
    private Class parameterType;

    /**
    *  get resource method parameter name
    */
    public String getFormalParameter() {
        return formalParameter;
    }

    /**
    *  set resource method parameter name
    */
    public void setFormalParameter(String formalParameter) {
        this.formalParameter = formalParameter;
    }

    /**
     *  get resource method parameter type
     */
    public Class getParameterType() {
        return parameterType;
    }

    /**
     * set resource method parameter type
     */
    public void setParameterType(Class parameterType) {
        this.parameterType = parameterType;
    }
}
