/*
 * Does the file and database work behind WorkFlowConfigGBean: it reads and pretty-prints
 * configuration XML with dom4j, passes schema rebuilds to RebuildDatabaseUtil, and collects
 * servicePort values from inforflow.xml files under the base dir's var/inforflow tree. Port
 * listing fills one static list shared by all instances, which listPort clears before each walk.
 */
package com.pelletia.workflow.gbean.config;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.RebuildDatabaseUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class WorkFlowConfigHandle{
	
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.gbean.config.WorkFlowConfigHandle");
	
    /**
     * Shared by every write on this handle; xmlStringSet resets its encoding on each call.
     */
    private OutputFormat outputFormat = OutputFormat.createPrettyPrint();
			
    private SAXReader saxReader = new SAXReader();
    
    public String xmlStringGet(String path) throws WfException {
    	
		File file = new File(path);
		Document document = null;
		try {
			document = saxReader.read(file);
		} catch (DocumentException e) {
			logger.error(e);
			throw new WfException(e);
		}
		String string = document.asXML();
		return string;
    }
    
    public void xmlStringSet(String string, String path) throws WfException {
    	
		 Document document;
		 try {
	     document = DocumentHelper.parseText(string);
	     // The file is written in the encoding that the incoming XML text declares.
	     outputFormat.setEncoding(document.getXMLEncoding());
	     XMLWriter writer = new XMLWriter(new FileOutputStream(path),outputFormat);
	     writer.write(document);
	     writer.close();
		 } catch (Exception e) {
			logger.error(e);
			throw new WfException(e);					
		 }
    }
    
    public boolean rebuildDataBase(String driver, String url, String userName, String password, String dialect) throws WfException {
    	return RebuildDatabaseUtil.rebuildDataBase(driver, url, userName, password, dialect);    	
    }
    
    public boolean rebuildDataBase(String jndiName, Properties jndiEnviroments, String dialect) throws WfException {
    	return RebuildDatabaseUtil.rebuildDataBase(jndiName, jndiEnviroments, dialect);    	    	
    }
    
    public boolean validatePort(String port) {
    	
    	List list = listPort();

		for(int i = 0; i < list.size(); i++) {
			String servicePort = (String)list.get(i);
			// With collected ports ["8080"], port "8080" returns false, meaning taken; a port
			// matching none returns true.
			if (port.equalsIgnoreCase(servicePort)) {
				return false;
		     }
		}
		return true;
    }

    public List listPort() {
		
    	String path = System.getProperty("com.pelletia.inforsuite.base.dir") + "/var/inforflow";
		
		try {
			// Clearing first stops repeated calls from piling up entries; the returned list is
			// that same shared object.
			list.clear();
			return listFile(new File(path));
		} catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	 // service ports collected from all inforflow.xml files
	 private static List list = new ArrayList();
	 
	 /**
	  * Walks directories recursively; each file whose name ends in inforflow.xml adds the
	  * servicePort of its root inforflow element, duplicates kept. A file that fails to parse or
	  * lacks the attribute is skipped after its stack trace is printed.
	  */
	 public static List listFile(File file) throws Exception {
		
		SAXReader saxReader = new SAXReader();
		
		if (!file.isFile()){
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				listFile(files[i]);
			}
		} else {
			if (file.getName().endsWith("inforflow.xml")) { 
				Document document = null;
				try {
					document = saxReader.read(file);
				} catch (DocumentException e) {
					e.printStackTrace();
				}
				try {
					List keyList = document.selectNodes("/inforflow/@servicePort");
					String servicePort = ((Attribute) keyList.iterator().next()).getText();
					list.add(servicePort);
				} catch (Exception e) {
					e.printStackTrace();
				}
			 }
		}
		return list;
	}    
  
}
