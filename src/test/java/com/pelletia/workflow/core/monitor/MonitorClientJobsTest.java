/*
 * Builds two monitor clients, a web service and an EJB implementation, over the same local client,
 * manager client and image client, and connects both as admin once. The tests call through one and
 * check through the other, so both read the same engine data. The tests cover forwarded calls,
 * sessions left as they were after a failed call, the server status map from Sigar, and
 * configuration read and written through a monitor manager bean that is swapped into
 * WorkflowConfig.factory.
 */
package com.pelletia.workflow.core.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfManagerClientFactory;
import com.pelletia.workflow.api.WfMonitorClient;
import com.pelletia.workflow.api.WfProcessModel;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.image.WfImageClientManager;
import com.pelletia.workflow.api.image.WfMonitorImage;
import com.pelletia.workflow.api.monitor.FlowMonitorManager;
import com.pelletia.workflow.api.query.entity.ModelEntity;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.examples.monitor.AppFlowMonitorManager;
import com.pelletia.workflow.util.TestEngine;
import com.pelletia.workflow.util.WorkflowConfig;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.hyperic.sigar.CpuPerc;
import org.hyperic.sigar.Mem;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The monitor client implementations built with the local clients.
 */
public class MonitorClientJobsTest {

	/**
	 * Gives each test a fresh folder, which is removed afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static WfMonitorClient ws;

	private static WfMonitorClient ejb;

	@BeforeClass
	public static void startEngine() {
		TestEngine.start();
		ws = new WfMonitorClientWsImpl(WfClientManager.getInstance().getWfClient(),
				WfManagerClientFactory.getInstance().getWfManagerClient(),
				WfImageClientManager.getInstance().getWfImageClient());
		ws.connect("admin", null);
		ejb = new WfMonitorClientEjbImpl(WfClientManager.getInstance().getWfClient(),
				WfManagerClientFactory.getInstance().getWfManagerClient(),
				WfImageClientManager.getInstance().getWfImageClient());
		ejb.connect("admin", null);
	}

	@Test
	public void passesCallsToTheClients() throws Exception {
		File xpdl = new File(getClass().getResource("/xpdl/TestPackage.xpdl").toURI());
		// Imported through the EJB client and listed through the web service client.
		assertTrue(ejb.xpdlImport(xpdl, true, true));
		WfProcessModel[] pms = ws.listProcesses(new WfFilter(ModelEntity.DefId, "=", "TestPackage:Main"));
		assertEquals(1, pms.length);
		assertEquals(WorkflowConfig.getSTARTTIME(), ejb.getStartTime());

		WfMonitorImage image = ejb.getBlockActDefImage(pms[0].getId().toString(), "Block");
		assertEquals(1, image.getActivityPositions().size());
		assertEquals(32 + 6, image.getActivityPosition("B1").getWidth());
	}

	/** A forwarded call that fails still closes the session it opened. */
	@Test
	public void failedCallStillDisconnects() {
		// Each monitor client opens its own session per call; after a failed call the current
		// session id must be the one from before.
		String before = SessionUtil.getSessionId();
		for (WfMonitorClient mc : new WfMonitorClient[] { ws, ejb }) {
			try {
				mc.getProcessInstance("999999");
				fail("an unknown process instance");
			} catch (WfException e) {
			}
			assertEquals(before, SessionUtil.getSessionId());
		}
	}

	@Test
	public void serverStatusComesFromSigar() {
		Map status = ws.getServerStatus();
		// CPU_INFO holds one CpuPerc per CPU, so a machine with any CPU gives a non-empty array.
		assertTrue(((CpuPerc[]) status.get("CPU_INFO")).length > 0);
		assertTrue(((Mem) status.get("MEMORY_INFO")).getTotal() > 0);
		assertTrue(status.containsKey("SWAP_INFO"));
	}

	/**
	 * The example manager reads WEB-INF/inforflow.xml of the web application its class is loaded
	 * from, so the test loads it from a WEB-INF/classes folder of its own.
	 */
	@Test
	public void configGoesThroughTheMonitorManagerBean() throws Exception {
		File webInf = tmp.newFolder("app", "WEB-INF");
		String name = AppFlowMonitorManager.class.getName();
		// Built from the binary name, so
		// com.pelletia.workflow.examples.monitor.AppFlowMonitorManager lands under
		// classes/com/pelletia/workflow/examples/monitor/.
		File classFile = new File(webInf, "classes/" + name.replace('.', '/') + ".class");
		classFile.getParentFile().mkdirs();
		Files.copy(AppFlowMonitorManager.class.getResourceAsStream("AppFlowMonitorManager.class"), classFile.toPath());
		File settings = new File(webInf, "inforflow.xml");
		// Needs the INFORFLOW_HOME system property pointing at a folder that holds
		// conf/inforflow.xml.
		Files.copy(new File(System.getProperty("INFORFLOW_HOME"), "conf/inforflow.xml").toPath(), settings.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		ClassLoader loader = new URLClassLoader(new URL[] { new File(webInf, "classes").toURI().toURL() },
				getClass().getClassLoader()) {
			// Only AppFlowMonitorManager is loaded child-first from the copied file; every other
			// class, including FlowMonitorManager, comes from the parent, so the cast below works.
			protected Class loadClass(String n, boolean resolve) throws ClassNotFoundException {
				if (!n.equals(name)) {
					return super.loadClass(n, resolve);
				}
				// Locks on the class name as ClassLoader does, and findLoadedClass keeps the class
				// from being defined twice by one loader.
				synchronized (getClassLoadingLock(n)) {
					Class c = findLoadedClass(n);
					return c != null ? c : findClass(n);
				}
			}
		};
		FlowMonitorManager manager = (FlowMonitorManager) loader.loadClass(name).getDeclaredConstructor().newInstance();
		// The bean definition is replaced by the manager instance loaded from the temporary web
		// application.
		WorkflowConfig.factory.removeBeanDefinition("monitorManager");
		WorkflowConfig.factory.registerSingleton("monitorManager", manager);

		String config = ws.getConfig();
		// The attribute must be found past the first character of the configuration returned by
		// the manager.
		assertTrue(config.indexOf("iconsRepository=\"icon\"") > 0);
		assertFalse(ejb.reInitConfig("").booleanValue());
		// a new configuration only takes effect behind the licence check, which refuses here, so
		// the file written for it is rolled back
		assertFalse(ws.reInitConfig(config.replace("iconsRepository=\"icon\"", "iconsRepository=\"other\"")).booleanValue());
		// Read back through the other client, the configuration is unchanged after both refusals.
		assertEquals(config, ejb.getConfig());
	}
}
