/*
 * Calls a web service operation through the Axis client API. The endpoint address comes from the
 * "WS_ServiceName" attribute and the operation from "WS_OperationName". Input values go by
 * position, and the call's return value goes to the output parameter, with the status moving from
 * running to finished. On failure, the "ExceptionName" attribute is written to the output
 * parameter, and the error is logged and rethrown as WfException.
 */
package com.pelletia.workflow.toolagent;

import com.pelletia.workflow.api.WfFormalParameter;
import com.pelletia.workflow.api.exception.ToolAgentGeneralException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

/**
 * WebServiceInvocationToolAgent.java<br>
 */
public class WebServiceInvocationToolAgent extends AbstractToolAgent
{
    private static Logger logger = Logger.getLogger("com.pelletia.workflow.toolagent.WebserviceInvocationToolAgent");

    public static final String ENDPOINT_NAME = "WS_ServiceName";

    public static final String OPERATION_NAME = "WS_OperationName";

    public static final String PORTTYPE_NAME = "WS_PortTypeName";
    
    public static final String EXCEPTION_VALUE = "ExceptionName";


    /**
     * 调用接口应返回一个任务节点输出变量值(useParameter.mode=out)
     * 
     * @see com.pelletia.workflow.toolagent.AbstractToolAgent#invokeApplication(com.pelletia.workflow.toolagent.ToolMetaData)
     */
    public void invokeApplication(ToolMetaData toolMetaData) throws ToolAgentGeneralException
    {
        setStatus(APP_STATUS_RUNNING);
      
        String endpointName = toolMetaData.getAppExtendedAttribute(ENDPOINT_NAME);

        String operationName = toolMetaData.getAppExtendedAttribute(OPERATION_NAME);
        
        String exceptionValue = toolMetaData.getAppExtendedAttribute(EXCEPTION_VALUE);
        
        AppParameter[] p = toolMetaData.getAppParameter();
        AppParameter ap;
        List paramTypesValue = new ArrayList();
        WfFormalParameter fpOut = null;
        for (int i = 0; i < p.length; i++)
        {
            ap = p[i];
            WfFormalParameter fp = ap.getFormalParameter();
            // Values are collected in parameter-array order, which must match the operation's
            // argument order.
            if (fp.getMode().startsWith("In") || "In and out".equals(fp.getMode())) 
            {
                paramTypesValue.add(ap.getValue());
            }
            if ("Out".equals(fp.getMode()) || "In and out".equals(fp.getMode())) 
            {
              // The last Out or In and out parameter in the array is the one that receives the
              // result.
              fpOut = fp;
                
            }
        }
        Object[] values = paramTypesValue.toArray(new Object[paramTypesValue.size()]);
        Object ret = null;
        try {
            Service service = new Service();
            Call call = (Call) service.createCall();

            // A malformed address throws MalformedURLException here, and the catch below handles
            // it like any other call failure.
            call.setTargetEndpointAddress(new URL(endpointName));

            call.setOperation(operationName);

               // The single return value is written back as it is, including null.
               ret = call.invoke(values);
        }
        catch (Exception e)
        {
          
          if (fpOut != null)
            {
              // Puts the configured exception text into the output parameter before the error
              // propagates, and the status stays running.
              toolMetaData.setParameterValueByFormalId(fpOut.getId(), exceptionValue);
            }

        	logger.error(e.getMessage(), e);
            throw new WfException(e);
        }
        // invoke, get parameter.
        if (fpOut != null)
        {
          toolMetaData.setParameterValueByFormalId(fpOut.getId(), ret);
        }
        setStatus(APP_STATUS_FINISHED);
    }
}
