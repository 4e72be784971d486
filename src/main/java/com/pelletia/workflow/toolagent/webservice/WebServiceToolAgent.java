package com.pelletia.workflow.toolagent.webservice;

import java.net.URL;

/**
 * WebServiceToolAgent.java<br>the tool-agent web service: hands out its SOAP port at a given address.
 *
 */
public interface WebServiceToolAgent
{
    /**
     * portAddress is the endpoint the returned port sends its calls to.
     */
    public WebServiceToolAgentSoap getWebServiceToolAgentSoap(URL portAddress);
}
