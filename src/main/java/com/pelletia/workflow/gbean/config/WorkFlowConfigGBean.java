/*
 * Manages each module's workflow configuration XML files under the base dir's var/inforflow
 * folder, as a bean started and stopped by the container. On start it derives a folder name from
 * the class loader's text, creates the folder, and seeds it with XML files copied out of the jar
 * holding this class if neither inforflow.xml nor calendar.xml exists. Read, write, delete and
 * copy requests resolve names against that folder or the var/inforflow root, reject paths that
 * normalize outside it, and hand XML, database and port work to a WorkFlowConfigHandle. Those
 * operations install the loader captured at start as the thread context loader and restore the
 * previous one in a finally block.
 */
package com.pelletia.workflow.gbean.config;

import com.pelletia.inforsuite.gbean.GBeanInfo;
import com.pelletia.inforsuite.gbean.GBeanInfoBuilder;
import com.pelletia.inforsuite.gbean.GBeanLifecycle;
import com.pelletia.workflow.api.exception.WfException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkFlowConfigGBean implements WorkFlowConfigInterface,
		GBeanLifecycle {
	/** The Constant logger. */
	private static final Log log = LogFactory
			.getLog("com.pelletia.workflow.gbean.config.WorkFlowConfigGBean");

	/**
	 * Text form of the class loader, captured in doStart; it names the module in log messages and
	 * supplies flowConfigPath's folder name.
	 */
	private String classLoaderPath;

	/**
	 * Folder holding this module's inforflow.xml and calendar.xml; null until doStart runs, so
	 * reads and writes need a started bean.
	 */
	private String flowConfigPath;

	private WorkFlowConfigHandle flowConfigHandle;
	// 实例名称
	private String instanceName;

	// deploy classLoader
	private ClassLoader beanLoader;

	
	public WorkFlowConfigGBean() {
		flowConfigHandle = new WorkFlowConfigHandle();
	}

	public WorkFlowConfigGBean(String instanceName) {
		this.instanceName = instanceName;
		flowConfigHandle = new WorkFlowConfigHandle();
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	
	public void doFail() throws WfException {
		log.info("WorkFlowConfigGBean failure! [" + classLoaderPath + "]");

		try {
			doStop();
		} catch (Exception e) {
			log.error(
					"WorkFlowConfigGBean's doStop() failed! [" + classLoaderPath
							+ "]", e);
			throw new WfException(e);
		}
	}

	
	public void doStart() throws Exception {
		// create WorkFlowConfigGBean and set deploy classLoader as module
		// classLoader
		beanLoader = this.getClass().getClassLoader();
		classLoaderPath = this.getClass().getClassLoader().toString();
		// The folder name is the loader text between "id=" and its last character, with slashes
		// turned into dashes and "-config" removed: "[id=grp/app-config]" gives grp-app, so the
		// folder is base dir/var/inforflow/grp-app. An unset base-dir property becomes the text
		// null in the path.
		flowConfigPath = System.getProperty("com.pelletia.inforsuite.base.dir")
				+ "/var/inforflow/"
				+ classLoaderPath.substring(
						classLoaderPath.indexOf("id=") + 3,
						classLoaderPath.length() - 1).replace("/", "-")
						.replace("-config", "");
		
		File file = new File(flowConfigPath + "/");
		File flowconfig = new File(flowConfigPath + "/inforflow.xml");
		File calendarconfig = new File(flowConfigPath + "/calendar.xml");
		
		//copy config files from jar to configPath
		if (file.isDirectory()) {
			// Seeds from the jar only when both files are missing; if either one exists nothing is
			// copied.
			if (!flowconfig.exists() && !calendarconfig.exists()) {
				this.copyFolder(flowConfigPath, "fun");
			}
		} else {
			// mkdir makes only the last level and its result is ignored; the private copyFolder
			// then calls mkdirs, which creates any missing parents.
			file.mkdir();
			if (!flowconfig.exists() && !calendarconfig.exists()) {
				this.copyFolder(flowConfigPath, "fun");
			}
		}
		log.info("Starting WorkFlowConfigGBean[" + classLoaderPath + "]");
	}

	
	public void doStop() throws Exception {
		log.info("Stopping WorkFlowConfigGBean[" + classLoaderPath + "]");
	}

	public static final GBeanInfo GBEAN_INFO;

	
	public static GBeanInfo getGBeanInfo() {
		return GBEAN_INFO;
	}

	static {
		// Describes the bean to the container: one instanceName attribute, passed to the
		// single-argument constructor.
		GBeanInfoBuilder infoFactory = GBeanInfoBuilder.createStatic(
				"WorkFlowConfigGBean", WorkFlowConfigGBean.class);
		// add instanceName attribute
		infoFactory.addAttribute("instanceName", String.class, false, false);

		// set Constructor;
		infoFactory.setConstructor(new String[] { "instanceName" });
		GBEAN_INFO = infoFactory.getBeanInfo();
	}

	
	public String xmlStringGet(String xmlFileName) throws FileNotFoundException {

		ClassLoader oldLoader = Thread.currentThread()
				.getContextClassLoader();
		Thread.currentThread().setContextClassLoader(beanLoader);

		String result = null;
		try {
			String path = flowConfigPath + "/" + xmlFileName;
			// Names that normalize outside the folder, such as ../other/inforflow.xml, are
			// rejected with IllegalArgumentException before any file is opened.
			checkInside(flowConfigPath, path);
		    result = flowConfigHandle.xmlStringGet(path);
		} finally {
			Thread.currentThread().setContextClassLoader(oldLoader);
		}
		return result;
	}

	
	public void xmlStringSet(String string, String xmlFileName) {

		ClassLoader oldLoader = Thread.currentThread()
				.getContextClassLoader();
		Thread.currentThread().setContextClassLoader(beanLoader);
		try {	    			
			String path = flowConfigPath + "/" + xmlFileName;
			checkInside(flowConfigPath, path);
			// The handle parses the text and writes it pretty-printed, replacing the file's
			// previous content.
			flowConfigHandle.xmlStringSet(string, path);
		} finally {
			Thread.currentThread().setContextClassLoader(oldLoader);
		}
	}

	
	/**
	 * Takes a folder name relative to base dir/var/inforflow, not the field of the same name, and
	 * deletes its contents bottom-up.
	 */
	public void deleteFolder(String flowConfigPath) {
		
		ClassLoader oldLoader = Thread.currentThread()
				.getContextClassLoader();
		Thread.currentThread().setContextClassLoader(beanLoader);
		try {
			String newPath = System.getProperty("com.pelletia.inforsuite.base.dir")
					+ "/var/inforflow/";
			flowConfigPath = newPath + flowConfigPath;
			checkInside(newPath, flowConfigPath);
			File folder = new File(flowConfigPath);
			String[] childs = folder.list();
			// A missing or empty folder gives null or no children; deletion is tried and its
			// result ignored.
			if (childs == null || childs.length <= 0) {
				folder.delete();
				return;
			}
			for (int i = 0; i < childs.length; i++) {
				String childName = childs[i];
				String childPath = folder.getPath() + File.separator + childName;
				File filePath = new File(childPath);
				if (filePath.exists() && filePath.isFile()) {
					filePath.delete();
				} else if (filePath.exists() && filePath.isDirectory()) {
					// Recurses with the child's relative name: deleting "grp-app" with subfolder
					// "x" calls deleteFolder with grp-app, a separator and x, which rebuilds the
					// absolute path and checks it again.
					deleteFolder(flowConfigPath.substring(newPath.length())
							+ File.separator + childName);
				}
			}
			// Deleted last, after its children; a folder that still holds anything stays in place.
			folder.delete();
		} catch (Exception e) {
			log.error(
					"Errors found when copy config files. [" + flowConfigPath
							+ "]", e);
			throw new WfException(e);
		} finally {
			Thread.currentThread().setContextClassLoader(oldLoader);
		}
	}

	/**
	 * Compares normalized absolute paths by whole name elements, so /b/flow/app2 does not count as
	 * inside /b/flow/app.
	 */
	private static void checkInside(String basePath, String childPath) {
		Path base = Paths.get(basePath).toAbsolutePath().normalize();
		Path target = Paths.get(childPath).toAbsolutePath().normalize();
		if (!target.startsWith(base)) {
			throw new IllegalArgumentException("Path is outside of " + base
					+ ": " + childPath);
		}
	}

	/*
	 * 复制jar包里的xml文件到新的目录
	 */
	private void copyFolder(String newPath, String id) throws WfException {

		ClassLoader oldLoader = Thread.currentThread()
				.getContextClassLoader();
		Thread.currentThread().setContextClassLoader(beanLoader);
		try {
			(new File(newPath)).mkdirs(); // 如果文件夹不存在 则建立新文件夹
			
			// The resource URL looks like jar:file:/opt/lib/flow.jar!/com/...; offset 9 drops
			// "jar:file:" and leaves /opt/lib/flow.jar, while on Windows offset 10 also drops the
			// slash before the drive letter. A class not loaded from a jar has no "!" and fails
			// here, ending in WfException.
			String oldPath = this.getClass().getResource("WorkFlowConfigGBean.class").toString();
				
			byte[] b = new byte[1024];
			int len;  

			//SUN UNIX操作系统相关
			String systemName = System.getProperty("os.name");
			if (systemName.startsWith("Windows")) {
				oldPath = oldPath.substring(10, oldPath.lastIndexOf("!"));
			} else {
				oldPath = oldPath.substring(9, oldPath.lastIndexOf("!"));
			}

			JarFile xmlFile = new JarFile(oldPath);
			Enumeration enumeration = xmlFile.entries();
			// Package text reads "package com.pelletia.workflow.gbean.config", optionally followed
			// by a comma and version details; dropping the first 8 characters and anything from
			// the comma leaves the name, which becomes com/pelletia/workflow/gbean/config.
			String packagePath = this.getClass().getPackage().toString()
					.substring(8);
			if (packagePath.indexOf(",") > -1) {
				packagePath = packagePath.substring(0,
						packagePath.indexOf(","));
			}
			packagePath = packagePath.replace(".", "/");
			while (enumeration.hasMoreElements()) {
				
				
				JarEntry jarEntry = (JarEntry) enumeration.nextElement();

				InputStream inforlfowStream = xmlFile.getInputStream(jarEntry);
				String jarEntryName = jarEntry.getName();
				
				// Copies each .xml entry at or below this package, flattened to its file name; the
				// kept leading slash gives newPath//inforflow.xml, which java.io.File reduces to
				// one separator.
				if (jarEntryName.startsWith(packagePath)
						&& jarEntryName.endsWith(".xml")) {
					FileOutputStream inforflowOutput = new FileOutputStream(
							newPath + "/"
									+ jarEntryName.substring(jarEntryName.lastIndexOf("/")));
					
					// Copies in 1 KB chunks; an existing file of the same name is overwritten.
					while ((len = inforlfowStream.read(b)) != -1)  
					inforflowOutput.write(b, 0, len);  
					inforflowOutput.flush();  
					inforflowOutput.close();  
					inforlfowStream.close();
				}
			}
		} catch (Exception e) {
			log.error(
					"Errors found when copy config files. ["
							+ classLoaderPath + "]", e);
			throw new WfException(e);
		} finally {
			Thread.currentThread().setContextClassLoader(oldLoader);
		}
	}

	
	public boolean rebuildDataBase(String driver, String url, String userName,
			String password, String dialect) throws WfException {

		ClassLoader oldLoader = Thread.currentThread()
				.getContextClassLoader();
		Thread.currentThread().setContextClassLoader(beanLoader);
		try {
			// Runs with the module loader installed, so classes looked up through the context
			// loader come from this module.
			return flowConfigHandle.rebuildDataBase(driver, url, userName,
					password, dialect);
		} finally {
			Thread.currentThread().setContextClassLoader(oldLoader);
		}
	}

	
	public boolean rebuildDataBase(String jndiName, Properties jndiEnviroments,
			String dialect) {

		ClassLoader oldLoader = Thread.currentThread()
				.getContextClassLoader();
		Thread.currentThread().setContextClassLoader(beanLoader);
		try {
			return flowConfigHandle.rebuildDataBase(jndiName, jndiEnviroments,
					dialect);
		} finally {
			Thread.currentThread().setContextClassLoader(oldLoader);
		}
	}

	
	public List listPort() {

		ClassLoader oldLoader = Thread.currentThread()
				.getContextClassLoader();
		Thread.currentThread().setContextClassLoader(beanLoader);
		try {
			// Returns the handle's shared port list, or null when the directory walk failed.
			return flowConfigHandle.listPort();
		} finally {
			Thread.currentThread().setContextClassLoader(oldLoader);
		}
	}

	
	public boolean validatePort(String port) {

		ClassLoader oldLoader = Thread.currentThread()
				.getContextClassLoader();
		Thread.currentThread().setContextClassLoader(beanLoader);
		try {
			// True means no inforflow.xml under var/inforflow already declares this port, compared
			// ignoring case.
			return flowConfigHandle.validatePort(port);
		} finally {
			Thread.currentThread().setContextClassLoader(oldLoader);
		}
	}

	/**
	 * Seeds a named folder under base dir/var/inforflow the way doStart seeds this module's
	 * folder, only when both inforflow.xml and calendar.xml are absent.
	 */
	public void copyFolder(String folderPath) {

		ClassLoader oldLoader = Thread.currentThread()
				.getContextClassLoader();
		log.debug("classloader:" + oldLoader);
		Thread.currentThread().setContextClassLoader(beanLoader);
		try {
			String configPath = System
					.getProperty("com.pelletia.inforsuite.base.dir")
					+ "/var/inforflow/";
			log.debug("configPath:" + configPath);
			String newInstancePath = configPath + folderPath;
			// A path outside the root, like any copy error, is caught and rethrown as WfException.
			checkInside(configPath, newInstancePath);
			File file = new File(newInstancePath + "/");
			File flowconfig = new File(newInstancePath + "/inforflow.xml");
			File calendarconfig = new File(newInstancePath + "/calendar.xml");
			// copy config files from jar to configPath
			if (file.isDirectory()) {
				if (!flowconfig.exists() && !calendarconfig.exists()) {
					this.copyFolder(newInstancePath, "fun");
				}
			} else {
				file.mkdir();
				if (!flowconfig.exists() && !calendarconfig.exists()) {
					this.copyFolder(newInstancePath, "fun");
				}
			}
			log.debug("copied config files [" + newInstancePath + "]");
		} catch (Exception e) {
			log.error(
					"Errors found when copy config files. [" + flowConfigPath
							+ "]", e);
			throw new WfException(e);
		} finally {
			Thread.currentThread().setContextClassLoader(oldLoader);
		}
	}
}
