/*
 * Builds a JAX-WS client proxy for the tool-agent SOAP port and points it at the address the
 * caller passes.
 */
package com.pelletia.workflow.toolagent.webservice;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;

/**
 * WebServiceToolAgentLocator.java<br>finds the SOAP port of the tool-agent web service at the
 * given address (a JAX-WS client).
 *
 */
public class WebServiceToolAgentLocator implements WebServiceToolAgent
{
    public static final String NAMESPACE = "http://toolagent.workflow.pelletia.com/";

    public WebServiceToolAgentSoap getWebServiceToolAgentSoap(URL portAddress)
    {
        Service service = Service.create(new QName(NAMESPACE, "WebServiceToolAgent"));
        // The request context's endpoint property, set next, is what sends each call to
        // portAddress; a new Service and proxy are made on every call.
        WebServiceToolAgentSoap port = service.getPort(WebServiceToolAgentSoap.class);
        ((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY,
                portAddress.toString());
        return port;
    }
}
