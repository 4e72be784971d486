/*
 * Boots the workflow engine when the servlet container initializes this servlet. init reads the
 * SystemConfigFilePath parameter and builds the bean factory from either a web-application
 * resource or a filesystem file. startServices then initializes the client manager and prepares
 * the process models. reInit repeats this chain from a filesystem path and reloads the models.
 * Both model steps act only when the manager's client wraps a LocalClient, and they run between a
 * connect and a disconnect, with a transaction association in between.
 */
package com.pelletia.workflow.web;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.client.local.LocalClient;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.messager.MessageManager;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.ConfigElement;
import com.pelletia.workflow.util.WorkflowConfig;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class InitialServlet extends HttpServlet {
	
    private Logger logger = Logger.getLogger(InitialServlet.class.getName());
    
    @Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		String configPath = config.getInitParameter("SystemConfigFilePath");
		// A missing or blank parameter stops startup before any lookup, using the localized
		// InitialServlet.remind text as the message.
		if(configPath == null || configPath.trim().length() == 0)
		{
			throw new ServletException(ResourceManager.getLocaleString("InitialServlet.remind"));
		}
		
		URL url = null;
		try {
			// getResource returns null when nothing is mapped at the path and throws
			// MalformedURLException for a badly formed path; either way url stays null and the
			// filesystem branch is taken.
			url = config.getServletContext().getResource(configPath);
		} catch (MalformedURLException ex) {
			System.out.println(ResourceManager.getLocaleString("InitialServlet.warn"));
		}
		
		try {
			if(url != null){
				InputStream is = config.getServletContext().getResourceAsStream(configPath);
				WorkflowConfig.initBeanFactory(is);
			}else{ //可能使用的是绝对路径
				File configFile = new File(configPath);
				WorkflowConfig.initBeanFactory(configFile);
			}
			
			startServices();
		} catch (Throwable e) {
			System.out.println(ResourceManager.getLocaleString("InitialServlet.error"));
			e.printStackTrace();
			logger.error(e.getMessage(), e);
			throw new ServletException(e);
		}
	}
    
    /**
     * Initialises the client manager and loads the process models; init runs it once the bean
     * factory is built.
     */
    void startServices() throws Exception {
        // This must run before the model step, which takes its client from this manager.
        WfClientManager.getInstance().init();
        
        initProcessDefinitionModel();
    }
    
    public void reInit(String configFilePath) throws ServletException {
		try {
			// Unlike init, the path here is always read as a filesystem file.
			File configFile = new File(configFilePath);
			WorkflowConfig.initBeanFactory(configFile);
			
			WfClientManager.getInstance().init();
			
			initProcessDefinitionModelForReInit();
		} catch (Throwable e) {
			System.out.println(ResourceManager.getLocaleString("InitialServlet.error"));
			e.printStackTrace();
			logger.error(e.getMessage(), e);
			throw new ServletException(e);
		}
	}
    
    private void initProcessDefinitionModelForReInit() {
        WfClient wfclient = WfClientManager.getInstance().getWfClient();
        Object obj = null;
        try {
            // Reads the private field client by reflection; any failure leaves obj null, and null
            // is not a LocalClient, so the method returns without doing anything.
            Field cf = wfclient.getClass().getDeclaredField("client");
           cf.setAccessible(true);
           obj = cf.get(wfclient);
        } catch (Exception e) {
        }
        if(!(obj instanceof LocalClient)){
        	return;
        }
        
        char txType = WorkflowConfig.defaultTxType;
        Connection connection = null;
        String sessionKey = null;
        try {
            // When the configured transaction type is '1', the whole body is skipped, but the
            // finally block still runs with sessionKey null.
            if(txType != '1') {
            	wfclient.connect(new WfConnectInfo("InforFlowEngine", "",
                        connection, txType));
                
	            sessionKey = SessionUtil.getSessionId();
	            // Ties the following steps to this session's transaction, which is marked
	            // successful only after every step completes; an exception skips that mark and is
	            // only logged.
	            WfTxManager.getInstance().associated(sessionKey);
	            
	            WorkflowManagerFactory.getModelManager().reLoadProcessModels();
	            
	            if("true".equalsIgnoreCase(ConfigElement.getInstance().getUseMessager())){
	            MessageManager.getInstance();
	            }
	            
	            WfTxManager.getInstance().setTransactionSuccess(sessionKey);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        } finally {
            try {
                // Detaches the session and disconnects whether or not the body succeeded;
                // exceptions here are swallowed.
                WfTxManager.getInstance().disAssociated(sessionKey);
                wfclient.disconnect();
            } catch (Exception e) {
            }
        }
    }
    
    private void initProcessDefinitionModel() {
        WfClient wfclient = WfClientManager.getInstance().getWfClient();
        Object obj = null;
        try {
            Field cf = wfclient.getClass().getDeclaredField("client");
           cf.setAccessible(true);
           obj = cf.get(wfclient);
        } catch (Exception e) {
        }
        if(!(obj instanceof LocalClient)){
        	return;
        }
        
        char txType = WorkflowConfig.defaultTxType;
        Connection connection = null;
        String sessionKey = null;
        try {
            if(txType != '1') {
	            wfclient.connect(new WfConnectInfo("InforFlowEngine", "",
	                    connection, txType));
	            
	            sessionKey = SessionUtil.getSessionId();
	            WfTxManager.getInstance().associated(sessionKey);
	            
	            // Only fetches the model manager and discards it, whereas the reinit path calls
	            // reLoadProcessModels.
	            WorkflowManagerFactory.getModelManager();
	            
	            if("true".equalsIgnoreCase(ConfigElement.getInstance().getUseMessager())){
	            MessageManager.getInstance();
	            }
	            
	            WfTxManager.getInstance().setTransactionSuccess(sessionKey);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        } finally {
            try {
                WfTxManager.getInstance().disAssociated(sessionKey);
                wfclient.disconnect();
            } catch (Exception e) {
            }
        }
    }
}
