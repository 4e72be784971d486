/*
 * Builds WsClient proxies. It keeps one endpoint address and one port name, and each lookup wraps
 * that address in a new WsClientSoapBindingStub bound to this service. getWsClient and both
 * getPort overloads all end in that stub constructor. Changing the address through the
 * constructor, setWsClientEndpointAddress or setEndpointAddress affects only stubs created
 * afterwards. The only port it knows is named WsClient.
 */
package com.pelletia.workflow.api.client.webservice.service;

public class WsClientServiceLocator extends org.apache.axis.client.Service implements com.pelletia.workflow.api.client.webservice.service.WsClientService {

public WsClientServiceLocator() {
    }

    /**
     * The field initializer runs before this body, so the given address replaces the default; the
     * other constructors keep the default address.
     */
    public WsClientServiceLocator(java.lang.String WsClient_address) {
        this.WsClient_address = WsClient_address;
    }

    public WsClientServiceLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    public WsClientServiceLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for WsClient
    private java.lang.String WsClient_address = "http://localhost:8080/flow--axis/services/WsClient";

    public java.lang.String getWsClientAddress() {
        return WsClient_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String WsClientWSDDServiceName = "WsClient";

    public java.lang.String getWsClientWSDDServiceName() {
        return WsClientWSDDServiceName;
    }

    public void setWsClientWSDDServiceName(java.lang.String name) {
        WsClientWSDDServiceName = name;
    }

    /**
     * Parses the stored address on each call and wraps a malformed one in ServiceException. For
     * example, an address without a scheme fails here rather than when a remote call is made.
     */
    public com.pelletia.workflow.api.client.webservice.service.WsClient getWsClient() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(WsClient_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getWsClient(endpoint);
    }

    /**
     * Each call creates a new stub; if the stub constructor throws AxisFault, this returns null
     * instead of throwing, so callers must check for null.
     */
    public com.pelletia.workflow.api.client.webservice.service.WsClient getWsClient(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            com.pelletia.workflow.api.client.webservice.service.WsClientSoapBindingStub _stub = new com.pelletia.workflow.api.client.webservice.service.WsClientSoapBindingStub(portAddress, this);
            // The port name comes from the WSDD service name, which stays WsClient unless
            // setWsClientWSDDServiceName changes it.
            _stub.setPortName(getWsClientWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    public void setWsClientEndpointAddress(java.lang.String address) {
        WsClient_address = address;
    }


    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // Matches WsClient or any interface extending it; asking for java.rmi.Remote itself
            // does not match and falls through to the exception below.
            if (com.pelletia.workflow.api.client.webservice.service.WsClient.class.isAssignableFrom(serviceEndpointInterface)) {
                com.pelletia.workflow.api.client.webservice.service.WsClientSoapBindingStub _stub = new com.pelletia.workflow.api.client.webservice.service.WsClientSoapBindingStub(new java.net.URL(WsClient_address), this);
                _stub.setPortName(getWsClientWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            // Any failure while building the stub, including a malformed address, is wrapped in
            // ServiceException, whereas getWsClient(URL) returns null on AxisFault.
            throw new javax.xml.rpc.ServiceException(t);
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // A null port name falls back to lookup by interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so a port name in any namespace with local part
        // WsClient returns the default stub, and the interface argument is ignored.
        if ("WsClient".equals(inputPortName)) {
            return getWsClient();
        }
        else  {
            // For any other port name, the stub is built by interface and then renamed to the
            // requested port; this throws ServiceException unless the interface is WsClient or
            // extends it.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://ws.client.api.workflow.pelletia.com", "WsClientService");
    }

    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        // Built on the first call and reused after that; it only ever holds the one WsClient port.
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://ws.client.api.workflow.pelletia.com", "WsClient"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        
// Only the exact string WsClient is accepted, and the new address is used only by stubs created
// after this call.
if ("WsClient".equals(portName)) {
            setWsClientEndpointAddress(address);
        }
        else 
{ // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // Delegates using the local part only, so portName must not be null.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
