/*
 * Reads and replaces the engine's XML configuration file and restarts the workflow engine from it.
 * The file sits in the WEB-INF directory above the deployed classes. getConfig returns it as text,
 * while reInitConfig backs it up, writes the new text and calls reInit, which rebuilds the bean
 * factory and client manager and then reloads process models through a local client session. A
 * failure while writing or restarting restores the backup. getConnection separately hands out a
 * pooled connection from a configured data source.
 */
package com.pelletia.workflow.examples.monitor;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.client.local.LocalClient;
import com.pelletia.workflow.api.monitor.FlowMonitorManager;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.messager.MessageManager;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.ConfigElement;
import com.pelletia.workflow.util.WorkflowConfig;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletException;

import org.apache.commons.dbcp.BasicDataSource;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * 监控流程配置类
 *
 */
public class AppFlowMonitorManager implements FlowMonitorManager {
	
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.examples.config.AppFlowMonitorManager");

	/**
	 * 获得configfile配置文件路径
	 * 
	 * @return
	 */
	private String getConfigfilePath(){
		// 配置文件路径
		String path = AppFlowMonitorManager.class.getProtectionDomain().getCodeSource().getLocation().getPath();
		// Cuts the code-source path just after "WEB-INF/" (eight characters) and appends the file
		// name; e.g. /app/WEB-INF/classes/ becomes /app/WEB-INF/inforflow.xml.
		String configFilePath = path.substring(0, path.indexOf("WEB-INF") + 8) + "inforflow.xml";
		logger.info("ConfigFile Path is " + configFilePath);
		return configFilePath;
	}
	
	/**
	 * 获得xml格式的配置信息
	 * 
	 * @return
	 */
	public String getConfig() {
		String config = null;
		File file = new File(getConfigfilePath());
		SAXReader saxReader = new SAXReader();
		Document document = null;
		try {
			// On a missing or malformed file the error is logged and null is returned.
			document = saxReader.read(file);
			config = document.asXML();
		} catch (DocumentException e) {
			logger.error(e.getMessage(), e);
		}
		return config;
	}
	
	/**
	 * 重新初始化config文件
	 * 
	 * @param config
	 * @return boolean
	 */
	public boolean reInitConfig(String config) {

		if (config == null || config.length() == 0) {
			logger.error("Input config is null!");
			return false;
		}
		Document doc = null;
		String path = getConfigfilePath();
		File oldfile = new File(path);
		// Renaming first keeps the old file as .bak so the catch below can put it back; after
		// success the .bak copy stays on disk.
		oldfile.renameTo(new File(path + ".bak"));
		File newfile = null;
		boolean ret = false;
		try {
			// 禁止解析外部实体
			SAXReader reader = new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Parsing happens before any file is written, so invalid XML fails without a new file
			// and the backup is restored.
			doc = reader.read(new StringReader(config));

			OutputFormat format = OutputFormat.createPrettyPrint(); // 指定XML编码
			format.setEncoding("GBK");

			newfile = new File(path);
			XMLWriter writer = new XMLWriter(new FileOutputStream(newfile), format);
			writer.write(doc);
			writer.close();

			// Exceptions from reInit arrive wrapped as ServletException, reach the catch below and
			// trigger the rollback.
			reInit(newfile);

			ret = true;
		} catch (Exception ex) {
			// Removes the newly written file before moving the backup back to the original name.
			if (newfile != null)
				newfile.delete();
			new File(path + ".bak").renameTo(new File(path));
			ex.printStackTrace();
		}

		return ret;
	}

	/**
	 * 根据配置文件重新初始化引擎
	 * 
	 * @throws ServletException
	 */
	private void reInit(File file) throws ServletException {
		try {
			// 加载配置文件
			WorkflowConfig.initBeanFactory(file);
			WfClientManager.getInstance().init();

			// 加载流程定义
			initProcessDefinitionModelForReInit();
		} catch (Throwable e) {
			System.out.println(ResourceManager.getLocaleString("AppFlowMonitorManager.startFailure"));
			e.printStackTrace();
			logger.error(e.getMessage(), e);

			throw new ServletException(e);
		}

	}
	/**
	 * 让引擎重新识别流程定义
	 */
	private void initProcessDefinitionModelForReInit() {
		WfClient wfClient = WfClientManager.getInstance().getWfClient();
		Object obj = null;
		try {
			// Reads the private field named client by reflection; if that fails, obj stays null
			// and the reload is skipped.
			Field field = wfClient.getClass().getDeclaredField("client");
			field.setAccessible(true);
			obj = field.get(wfClient);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		// Process models are reloaded only when the wrapped client is a LocalClient.
		if (!(obj instanceof LocalClient)) {
			return;
		}
		String sId = null;
		try {
			char type = WorkflowConfig.defaultTxType;
			Connection con = null;
			// Connects with a null JDBC connection and the configured default transaction type.
			wfClient.connect(new WfConnectInfo("InforFlowEngine", "", con, type));

			sId = SessionUtil.getSessionId();
			// Ties the session to a transaction before the reload, and success is marked only
			// after every step has passed.
			WfTxManager.getInstance().associated(sId);
			WorkflowManagerFactory.getModelManager().reLoadProcessModels();
			
			// 如果启用了消息机制，初始化消息管理器
			if("true".equalsIgnoreCase(ConfigElement.getInstance().getUseMessager())) {
				// Called only to create the instance; the return value is not used.
				MessageManager.getInstance();
			}

			WfTxManager.getInstance().setTransactionSuccess(sId);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new RuntimeException(e);
		} finally{
			try {
				// Runs even after a failed reload, so the session is released and the client
				// disconnected; errors here are only logged.
				WfTxManager.getInstance().disAssociated(sId);
				wfClient.disconnect();
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
		}
	}
	
	public static void main(String args[]){
		AppFlowMonitorManager cm = new AppFlowMonitorManager();
		System.out.println(cm.getConfig());
		System.out.println("finish");
	}
	
	public Connection getConnection() {
		// The bean must be a DBCP BasicDataSource or the cast fails; the caller owns the returned
		// connection and should close it to return it to the pool.
		BasicDataSource ds = (BasicDataSource) WorkflowConfig.getBean("NoTxDatasource");
		try {
			return ds.getConnection();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Returns null when the pool cannot supply a connection.
		return null;
	}

}
