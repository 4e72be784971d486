/*
 * Calls a business method on an EJB 3 service found through JNDI. invokeApplication builds an
 * InitialContext from the factory and provider URL attributes, looks up the JNDI name, and turns
 * each In or In-and-out parameter into a type and a value. It then checks that the named interface
 * and method exist on the looked-up object's class, invokes the method reflectively and stores the
 * result in the output parameter. Status becomes 4 only after a successful call, and failures
 * during lookup and invocation surface as ToolAgentGeneralException.
 */
package com.pelletia.workflow.toolagent;

import com.pelletia.workflow.api.WfFormalParameter;
import com.pelletia.workflow.api.exception.ToolAgentGeneralException;
import com.pelletia.workflow.logging.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class EJB3ToolAgent extends AbstractToolAgent
{
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.toolagent.Ejb3ToolAgent");
	/**
	 * determines which initial context factory the system will create
	 */
	public static final String INITIAL_CONTEXT_FACTORY="InitialContextFactory";
	/**
	 * Resolve provider URL information
	 */
	public static final String PROVIDER_URL="ProviderURL";
	/**
	 * URL package prefixes for the naming context
	 */
	public static final String URL_PKG_PREFIXES="UrlPkgPrefixes";
	/**
	 * ejb beanType is SessionBean or EntityBean
	 */
	public static final String BEAN_TYPE="beanType";
	/**
	 * ejb JNDI name
	 */
	public static final String JNDI_NAME="JndiName";
	/**
	 * ejb3 interface name
	 */
	public static final String INTERFACE_NAME="InterfaceName";
	/**
	 * method name in ejb3 Interfaces
	 */
	public static final String METHOD_NAME="MethodName";
	
	    /**
	     *   ejb实参的数据类型与Java数据类型映射关系
	     */
	    private static Map dataTypeMapping = new HashMap();
	    /**
	     * A data type missing from this table makes the lookup below fail with
	     * NullPointerException, which the final catch wraps as ToolAgentGeneralException.
	     */
	    static
	    {
	        dataTypeMapping.put("STRING", "java.lang.String");
	        dataTypeMapping.put("FLOAT", "java.lang.Float");
	        dataTypeMapping.put("INTEGER", "java.lang.Integer");
	        // An empty class name means the class of the supplied value is used for such In
	        // parameters.
	        dataTypeMapping.put("REFERENCE", "");
	        dataTypeMapping.put("DATETIME", "java.sql.Timestamp");
	        dataTypeMapping.put("DATE", "java.sql.Date");
	        dataTypeMapping.put("UTILDATE", "java.util.Date");
	        dataTypeMapping.put("BOOLEAN", "java.lang.Boolean");
	        dataTypeMapping.put("PERFORMER", "");
	        dataTypeMapping.put("CUSTOMOBJECT", "");
	    }
	    
	public EJB3ToolAgent() 
	{
		super();
	}
	/**
	 *----------------------------------------------------------
	 *          ToolAgent启动
	 * @throws ToolAgentGeneralException
	 *----------------------------------------------------------
	 */
	public void invokeApplication(ToolMetaData toolMetaData) throws ToolAgentGeneralException
	{
		//ToolAgent扩展属性
	    String initialContextFactory = toolMetaData.getAppExtendedAttribute(INITIAL_CONTEXT_FACTORY);
	    String providerURL = toolMetaData.getAppExtendedAttribute(PROVIDER_URL);
	    toolMetaData.getAppExtendedAttribute(URL_PKG_PREFIXES);
	    
	    String jndiName = toolMetaData.getAppExtendedAttribute(JNDI_NAME);
	    String interfaceName = toolMetaData.getAppExtendedAttribute(INTERFACE_NAME);
	    String methodName = toolMetaData.getAppExtendedAttribute(METHOD_NAME);
	    Properties props =new Properties();
	    // Both attributes must be set, because Properties rejects a null value with
	    // NullPointerException, and since this happens before the try block that exception is not
	    // wrapped.
	    props.setProperty("java.naming.factory.initial",initialContextFactory);
	    props.setProperty("java.naming.provider.url",providerURL);
	    try {
			InitialContext ctx = new InitialContext(props);
			Object service = ctx.lookup(jndiName);
			// The class of the looked-up object, not the configured interface, is searched for
			// interfaces and later for the method itself.
			Class c = service.getClass();

			
		    //获取应用程序参数
			AppParameter[] p = toolMetaData.getAppParameter();
			List paramTypesList = new ArrayList();
			List paramTypesValue = new ArrayList();
			WfFormalParameter fp = null;
			WfFormalParameter fpOut = null;
			
			for (int i = 0; i < p.length; i++)
			{
				AppParameter ap = p[i];
				fp = ap.getFormalParameter();
				// startsWith("In") accepts both In and In and out parameters in array order, so
				// that order must match the method's parameter order.
				if (fp.getMode().startsWith("In"))
				{
					String clz = "";
					if(!dataTypeMapping.get(fp.getDataType()).toString().equals("CUSTOMOBJECT"))
					{
						clz = dataTypeMapping.get(fp.getDataType()).toString();
					}
					// For example, INTEGER with value 5 gives Integer.class, while REFERENCE with
					// a HashMap value gives HashMap.class because its empty mapping falls back to
					// the value's class.
					paramTypesList.add(clz.length() == 0 && ap.getValue() != null ? ap.getValue().getClass() : Class.forName(clz));
					paramTypesValue.add(ap.getValue());
				}
				if ("Out".equals(fp.getMode()) || "In and out".equals(fp.getMode()))
				{
					// If several parameters are Out or In and out, the last one in array order
					// receives the result.
					fpOut=fp;
				}	
			}
			
			//根据名字得到入参对象参数类型数组和值得数组
			Class[] parameterTypes = (Class[])paramTypesList.toArray(new Class[paramTypesList.size()]);
			Object[] values = paramTypesValue.toArray(new Object[paramTypesValue.size()]);
			Object objResult=null;
			
			// find the configured interface among the service's interfaces and invoke the method through it
			boolean interface_exist = false;
			// Interfaces are matched by simple name, so the InterfaceName attribute holds a name
			// without its package.
			Class[] interfaces = c.getInterfaces();
			int length = interfaces.length;
			if (length >0)
			{
				for (int i=0; i<length; i++)
				{
					if(interfaceName.equals(interfaces[i].getSimpleName()))
					{
						Method[] methods = Class.forName(interfaces[i].getName()).getMethods();
						boolean method_exist = false;
						for (int j=0; j<methods.length; j++)
						{
							if(methodName.equals(methods[j].getName()))
							{
								// The name scan only proves a method of that name exists;
								// getMethod on the implementation class then needs exactly these
								// parameter types, so a method declared with int does not match an
								// Integer argument and gives NoSuchMethodException.
								Method method = c.getMethod(methodName, parameterTypes);
								objResult = method.invoke(service, values);
								System.out.println("ToolAgent invoke result is : " + objResult);
								method_exist = true;
								break;
							}
						}
						if (!method_exist)
						{
							throw new ToolAgentGeneralException("The method ["+methodName+"] is not exit in the ejb3 interface ["+interfaceName+"]!");							
						}
						interface_exist = true;
					}
				}
			}	
			
			// Also thrown when the service class implements no interfaces at all.
			if (!interface_exist)
			{
				throw new ToolAgentGeneralException("The interface ["+interfaceName+"] is not exit in the ejb3 service ["+jndiName+"]!");						
			}
			
			//设置返回值
			if (fpOut!=null)
			{
				toolMetaData.setParameterValueByFormalId(fpOut.getId(), objResult);
			}
		} catch (NamingException e) {
			// Naming, class and method failures pass on only the message, not the cause.
			e.printStackTrace();
			logger.error(e.getMessage(), e);
			throw new ToolAgentGeneralException(e.getMessage());
		} catch (ClassNotFoundException c) {
			logger.error(c.getMessage(), c);
			throw new ToolAgentGeneralException(c.getMessage());
		} catch (NoSuchMethodException n) {
			logger.error(n.getMessage(), n);
			throw new ToolAgentGeneralException(n.getMessage());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// The not-found exceptions thrown above land here and are rethrown unchanged so their
			// text is kept.
			if (e instanceof ToolAgentGeneralException)
			{
				throw (ToolAgentGeneralException) e;
			}
			throw new ToolAgentGeneralException(e.getMessage());
		}
		// Reached only when no exception was thrown; this agent never sets status 0.
		setStatus(4);
	}

}
