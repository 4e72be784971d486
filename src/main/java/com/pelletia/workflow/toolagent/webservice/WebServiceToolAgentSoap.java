package com.pelletia.workflow.toolagent.webservice;

import com.pelletia.workflow.toolagent.webservice.encodedTypes.AppParameter;
import com.pelletia.workflow.toolagent.webservice.encodedTypes.ToolMetaData;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

/**
 * WebServiceToolAgentSoap.java<br>the SOAP port of the tool-agent web service: runs the application
 * the tool metadata describes and returns its parameters with their new values.
 *
 */
@WebService(name = "WebServiceToolAgentSoap", targetNamespace = WebServiceToolAgentLocator.NAMESPACE)
public interface WebServiceToolAgentSoap
{
    @WebMethod
    @WebResult(name = "invokeApplicationResult")
    public AppParameter[] invokeApplication(@WebParam(name = "toolMetaData") ToolMetaData toolMetaData);
}
