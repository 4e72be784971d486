/*
 * Forwards a whole application invocation to a remote service that exposes its own
 * invokeApplication. The tool metadata is wrapped in an encodedTypes.ToolMetaData for transport,
 * and the address comes from the "WsdlUrl" extended attribute. The returned parameters are matched
 * by formal id back into the local parameter array. A bad URL raises WfException, any failure
 * during the call raises ToolAgentGeneralException, and only success sets the status to finished.
 */
package com.pelletia.workflow.toolagent;

import com.pelletia.workflow.api.exception.ToolAgentGeneralException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.toolagent.webservice.WebServiceToolAgentLocator;
import com.pelletia.workflow.toolagent.webservice.WebServiceToolAgentSoap;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * WebServiceToolAgent.java<br>. calls the specified web service.
 * 
 */
public class WebServiceToolAgent extends AbstractToolAgent
{
    private static Logger logger = Logger.getLogger("com.pelletia.workflow.toolagent.WebServiceToolAgent");

    public static final String WSDL_URL = "WsdlUrl";

    /**
     * @see com.pelletia.workflow.toolagent.AbstractToolAgent#invokeApplication(com.pelletia.workflow.toolagent.ToolMetaData)
     */
    public void invokeApplication(ToolMetaData toolMetaData) throws ToolAgentGeneralException
    {
        setStatus(APP_STATUS_RUNNING);
        com.pelletia.workflow.toolagent.webservice.encodedTypes.ToolMetaData wsTmd = new com.pelletia.workflow.toolagent.webservice.encodedTypes.ToolMetaData(toolMetaData);
        String urlString = wsTmd.getAppExtendedAttribute(WSDL_URL);
        
        URL url = null;
        try{
	       // A malformed value ends here with a localized WfException message that includes the
	       // offending string.
	       url = new URL(urlString);

        }catch (MalformedURLException ex){
            String message = logger.generateLocaleString(new String[] { "WebServiceToolAgent.invokeApplication", "WfException", "Error.MalformedURLException", "WebService_URL", "$V" + urlString });

            logger.error(message, ex);
            throw new WfException(message, ex);
        }
        try
        {
            // The locator supplies the service stub, and getWebServiceToolAgentSoap binds it to
            // the URL read from the attribute.
            com.pelletia.workflow.toolagent.webservice.WebServiceToolAgent service = new WebServiceToolAgentLocator();

            WebServiceToolAgentSoap ss = service.getWebServiceToolAgentSoap(url);

            logger.debug("BeforeInvoke...");
            com.pelletia.workflow.toolagent.webservice.encodedTypes.AppParameter[] result = ss.invokeApplication(wsTmd);
            logger.debug("AfterInvoke...");

            // 将结果写回toolMetaData的参数中。
            if (result != null)
            {
                AppParameter[] to = toolMetaData.getAppParameter();
                int i = 0;
                int j = 0;
                for (i = 0; i < result.length; i++)
                {//从逻辑上说，返回值应该都是Out参数
                    // Only returned parameters in Out or In and out mode are copied back, and
                    // returned In parameters are ignored.
                    if("In and out".equals(result[i].getMode()) || "Out".equals(result[i].getMode())){
                         //只要回来的参数在toolMetaData中有的话，就对其赋值。
                        for (j = 0; j < to.length; j++)
                        {
                            // Matching uses the formal id, and the break stops at the first local
                            // match; returned ids with no local match are dropped. For example, a
                            // returned Out parameter "total" with value 5 sets the local parameter
                            // whose formal id is "total" to 5.
                            if (to[j].getFormalId().equals(result[i].getFormalId()))
                            {
                            	logger.debug("======BeforeInvoke======// actualName = " + to[j].getActualName() + ",value = " + to[j].getValue());
                                // Writes straight to the AppParameter, so the In-mode check in
                                // setParameterValueByFormalId does not apply here.
                                to[j].setValue(result[i].getValue());
                                logger.debug("======AfterInvoke======// actualName = " + to[j].getActualName() + ",value = " + to[j].getValue());
                                break;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
        	logger.error(e.getMessage(), e);
        	// Any exception from the stub call or from the copy-back is wrapped here, and the
        	// status stays running.
        	throw new ToolAgentGeneralException(e);
        }
        setStatus(APP_STATUS_FINISHED);
    }
}
