package com.pelletia.workflow.toolagent;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.xpdl.entity.WorkflowModelHelper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * ToolMetaData.java<br>工作项元数据类
 *
 */

public class ToolMetaData extends MetaData
{
    private static Logger logger = Logger.getLogger("com.pelletia.workflow.toolagent.ToolMetaData");

    private AppParameter[] appParameter;

    private List appExtendedAttribute = new ArrayList();

    private List toolExtendedAttribute = new ArrayList();

    public static final String PRECONDITION = "PreCondition";

    public static final String STARTEFFECT = "StartEffect";

    public static final String COMMITEFFECT = "CommitEffect";

    public static final String MUSTBEDONE = "MustBeDone";

    public static final String INDEX = "Index";

    public static final String DISPOSEDTIME = "DisposedTime";

    private String processInstanceId;

    private String activityInstanceId;

    private String workitemId;

    /**
     * Returns the value of the first parameter whose actual name matches, or null if none match.
     * Throws NullPointerException if appParameter is unset or an actual name is null.
     */
    public Object getParameterValueByActualName(String ActualName)
    {
        for (int i = 0; i < appParameter.length; i++)
        {
            if (appParameter[i].getActualName().equals(ActualName))
            {
                return appParameter[i].getValue();
            }
        }
        return null;
    }

    /**
     * Same as above, but matches on formal id.
     */
    public Object getParameterValueByFormalId(String FormalId)
    {
        for (int i = 0; i < appParameter.length; i++)
        {
            if (appParameter[i].getFormalId().equals(FormalId))
            {
                return appParameter[i].getValue();
            }
        }
        return null;
    }

    /**
     * Sets every parameter with this formal id, not only the first. Setting a parameter whose mode
     * is exactly "In" throws WfException. An id with no match is silently ignored.
     */
    public void setParameterValueByFormalId(String FormalId, Object value)
    {
        for (int i = 0; i < appParameter.length; i++)
        {
            if (appParameter[i].getFormalId().equals(FormalId))
            {
                // Checks for "In" exactly, so "In and out" and "Out" parameters can be set.
                if ("In".equals(appParameter[i].getMode()))
                {
                    String message = logger.generateLocaleString(new String[]
                        {
                        "ToolMetaData.setParameterValueByFormalId",
                        "RuntimeException",
                        "Error.NotOutCannotSet"});
                    logger.error(message);
                    throw new WfException(message);
                }
                else
                {
                    appParameter[i].setValue(value);
                }
            }
        }
    }

    /**
     * get the appExtendedAttribut from the list
     * @param name: String
     * @return String
     */
    public String getAppExtendedAttribute(String name)
    {
        return WorkflowModelHelper.getExtendedAttributeValue(appExtendedAttribute, name);
    }

    /**
     * get the processInstanceId
     * @return String
     */
    public String getProcessInstanceId()
    {
        return processInstanceId;
    }

    /**
     *set the processInstanceId
     * @param processInstanceId :String
     */
    public void setProcessInstanceId(String processInstanceId)
    {
        this.processInstanceId = processInstanceId;
    }

    /**
     * get the activityInstanceId
     * @return String
     */
    public String getActivityInstanceId()
    {
        return activityInstanceId;
    }

    /**
     * set the activityInstanceId
     * @param activityInstanceId: String
     */
    public void setActivityInstanceId(String activityInstanceId)
    {
        this.activityInstanceId = activityInstanceId;
    }

    /**
     * get the workitemId
     * @return String
     */
    public String getWorkitemId()
    {
        return workitemId;
    }

    /**
     * set the workitemId
     * @param workitemId: String
     */
    public void setWorkitemId(String workitemId)
    {
        this.workitemId = workitemId;
    }

    /**
     * get the toolExtendedAttribute from the list
     * @param name: String
     * @return String
     */
    public String getToolExtendedAttribute(String name)
    {
        return WorkflowModelHelper.getExtendedAttributeValue(toolExtendedAttribute, name);
    }

    /**
     * get App Parameter
     * @return AppParameter[]
     */
    public AppParameter[] getAppParameter()
    {
        return appParameter;
    }

    /**
     * set AppParameter
     * @param appParameter:AppParameter[]
     */
    public void setAppParameter(AppParameter[] appParameter)
    {
        this.appParameter = appParameter;
    }

    /**
     * get the appExtendedAttribute List from xpdl
     * @return java.util.List
     */
    public List getAppExtendedAttribute()
    {
        return appExtendedAttribute;
    }

    /**
     * set the appExtendedAttribute List from xpdl
     * @param appExtendedAttribute: java.util.List
     */
    public void setAppExtendedAttribute(List appExtendedAttribute)
    {
        this.appExtendedAttribute = appExtendedAttribute;
    }

    /**
     * get the toolExtendedAttribute list
     * @return java.util.List
     */
    public List getToolExtendedAttribute()
    {
        return toolExtendedAttribute;
    }

    /**
     *  set the toolExtendedAttribute list
     * @param toolExtendedAttribute :java.util.List
     */
    public void setToolExtendedAttribute(List toolExtendedAttribute)
    {
        this.toolExtendedAttribute = toolExtendedAttribute;
    }

    /**
     * True only when the extended attribute "Type" equals "Operation", with case counted.
     */
    public boolean isOperation(){
    	return "Operation".equals(this.getAppExtendedAttribute("Type"));
    }

    /**
     * builds the "url" attribute followed by the parameters as a query string
     */
    public String getURLWithParameter(){
        // Throws NullPointerException when the "url" attribute is missing. Values are URL encoded
        // in UTF-8, so "a b&c" is sent as "a+b%26c"; names are the formal ids, appended as they are.
        StringBuffer url = new StringBuffer(this.getAppExtendedAttribute("url"));
        int m=0;
    	for(int n=appParameter.length,i=0;i<n;i++){
    		AppParameter app = appParameter[i];
    		// The first parameter gets "?" and later ones get "&". For example, ids a and b with
    		// values 1 and 2 give url?a=1&b=2. With no parameters the URL comes back unchanged.
    		if(m==0){
    			url.append("?");
    		}else{
    			url.append("&");
    		}
    		url.append(app.getFormalId());
    		url.append("=");
    		url.append(URLEncoder.encode(String.valueOf(app.getValue()), StandardCharsets.UTF_8));
    		m++;
    	}
    	return url.toString();
    }
    
    public String getURL(){
        // Uses the lower-case key "url", while OperationMetaData uses "URL".
        return this.getAppExtendedAttribute("url");
    }

}
