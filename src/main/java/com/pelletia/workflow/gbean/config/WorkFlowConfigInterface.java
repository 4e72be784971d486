/*
 * Declares the configuration operations WorkFlowConfigGBean exposes: reading and writing named XML
 * files, rebuilding the workflow database from JDBC settings or a JNDI source, listing and
 * checking service ports, and deleting or seeding config folders.
 */
package com.pelletia.workflow.gbean.config;

import com.pelletia.workflow.api.exception.WfException;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Properties;

public interface WorkFlowConfigInterface {

	public String xmlStringGet(String xmlFileName) throws FileNotFoundException;

	public void xmlStringSet(String string, String xmlFileName);

	public boolean rebuildDataBase(String driver, String url, String userName, String password, String dialect) throws WfException;

	public boolean rebuildDataBase(String jndiName, Properties jndiEnviroments, String dialect);

	public boolean validatePort(String port);

	public List listPort();

	public void deleteFolder(String flowConfigPath);
	
	public void copyFolder(String folderPath);
}
