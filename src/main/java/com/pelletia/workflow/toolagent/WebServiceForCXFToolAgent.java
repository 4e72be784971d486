/*
 * Calls a web service through a CXF dynamic client built from the WSDL location in the
 * "WS_WSDLName" attribute. Input values are passed by position, and the first element of the reply
 * goes to the output parameter. On any failure, the "ExceptionName" attribute text is written to
 * the output parameter before the error is logged and rethrown as WfException. The client is
 * destroyed in every case once it has been created.
 */
package com.pelletia.workflow.toolagent;

import com.pelletia.workflow.api.WfFormalParameter;
import com.pelletia.workflow.api.exception.ToolAgentGeneralException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.endpoint.dynamic.DynamicClientFactory;

/**
 * WebServiceForCXFToolAgent.java<br>
 */
public class WebServiceForCXFToolAgent extends AbstractToolAgent
{
    private static Logger logger = Logger.getLogger("com.pelletia.workflow.toolagent.WebserviceInvocationToolAgent");

    public static final String WS_WSDLNAME = "WS_WSDLName";

    public static final String OPERATION_NAME = "WS_OperationName";

    public static final String EXCEPTION_VALUE = "ExceptionName";


    /**
     * 调用接口应返回一个任务节点输出变量值(useParameter.mode=out)
     * 
     * @see com.pelletia.workflow.toolagent.AbstractToolAgent#invokeApplication(com.pelletia.workflow.toolagent.ToolMetaData)
     */
    public void invokeApplication(ToolMetaData toolMetaData) throws ToolAgentGeneralException
    {
        setStatus(APP_STATUS_RUNNING);
      
        String wsdlName = toolMetaData.getAppExtendedAttribute(WS_WSDLNAME);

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
            // Values are appended in parameter-array order, so that order must match the
            // operation's argument list.
            if (fp.getMode().startsWith("In") || "In and out".equals(fp.getMode())) 
            {
                paramTypesValue.add(ap.getValue());
            }
            if ("Out".equals(fp.getMode()) || "In and out".equals(fp.getMode())) 
            {
              // When several parameters are Out or In and out, the last one in the array is the
              // only one that receives a value.
              fpOut = fp;
                
            }
        }
        Object[] values = paramTypesValue.toArray(new Object[paramTypesValue.size()]);
        Object ret = null;
        Client client = null;
        try {
       
        	  // 创建动态客户端 
            DynamicClientFactory dcf = org.apache.cxf.endpoint.dynamic.DynamicClientFactory.newInstance();

        	       client = dcf.createClient(wsdlName);
        	       Object[] reply = client.invoke(operationName, values); 
        	       // An empty reply leaves ret null, and null is then written to the output
        	       // parameter.
        	       if (reply.length > 0)
        	           ret = reply[0]; 
               
        	       }catch(Exception e) { 
        	          //记录异常描述
        	         	if (fpOut != null)
        	         	{
        	         	    // Puts the configured exception text into the output parameter, so the
        	         	    // workflow data shows that the call failed.
        	         	    toolMetaData.setParameterValueByFormalId(fpOut.getId(), exceptionValue);
        	         	}
                	logger.error(e.getMessage(), e);
                	throw new WfException(e);
        	      } finally {
        	          // The client stays null if the factory or createClient threw, so destroy
        	          // only runs on a client that was built.
        	          if (client != null)
        	          {
        	              client.destroy();
        	          }
        	      }
       
        // invoke, get parameter.
        if (fpOut != null)
        {
          // This line is reached only after a successful invoke, because the catch always
          // rethrows.
          toolMetaData.setParameterValueByFormalId(fpOut.getId(), ret);
        }
        setStatus(APP_STATUS_FINISHED);
    }
}
