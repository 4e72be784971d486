package com.pelletia.workflow.gbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelletia.inforsuite.gbean.GBeanLifecycle;
import com.pelletia.inforsuite.gbean.ProductInfo;
import com.pelletia.workflow.util.Version;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * The host example starts the workflow GBeans from a module jar (the gbean classes and config
 * templates): the config GBean copies the templates into the instance folder, the service GBean
 * starts from them and stops at the licence check, the product info GBean reports the product.
 */
public class GBeanHostExampleTest {

	/**
	 * Class path prefix of the gbean classes and templates, with its trailing slash.
	 */
	private static final String GBEAN = "com/pelletia/workflow/gbean/";

	/** Root folder (classes or resources) that holds the given class path entry. */
	private static Path root(String entry) throws Exception {
		URL url = GBeanHostExampleTest.class.getClassLoader().getResource(entry);
		Path p = Paths.get(url.toURI());
		// Climbs one parent per segment of the entry. For GBEAN + "config/inforflow.xml" (6
		// segments) the file's path goes up 6 levels to the folder that holds "com".
		for (int i = entry.split("/").length; i > 0; i--) {
			p = p.getParent();
		}
		return p;
	}

	/** The module jar: the classes and templates under gbean/ except the host example. */
	private static File moduleJar(File dir) throws Exception {
		// Sorted by entry name. A name found in both roots keeps the file of the later root.
		Map entries = new TreeMap();
		// Classes and templates can sit in different roots (compiled classes and resources), so
		// both are walked.
		Path[] roots = { root(GBEAN + "config/WorkFlowConfigGBean.class"), root(GBEAN + "config/inforflow.xml") };
		for (int i = 0; i < roots.length; i++) {
			Path base = roots[i];
			try (Stream<Path> files = Files.walk(base.resolve(GBEAN))) {
				// Names relative to the root with '/' separators, as jar entry names need.
				files.filter(Files::isRegularFile).forEach(f -> entries.put(base.relativize(f).toString()
						.replace(File.separatorChar, '/'), f));
			}
		}
		File jar = new File(dir, "inforflow.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			for (Iterator it = entries.keySet().iterator(); it.hasNext();) {
				String name = (String) it.next();
				// Only files under manager/ and config/ go in. That leaves out the host example
				// and this test.
				if (name.indexOf("/manager/") < 0 && name.indexOf("/config/") < 0) {
					continue;
				}
				out.putNextEntry(new JarEntry(name));
				out.write(Files.readAllBytes((Path) entries.get(name)));
				out.closeEntry();
			}
		}
		return jar;
	}

	@Test
	public void hostBuildsStartsAndStopsTheGBeans() throws Exception {
		File base = Files.createTempDirectory("inforsuite").toFile();
		// Set before any start, since the config GBean copies its templates under this folder.
		System.setProperty(GBeanHostExample.BASE_DIR, base.getPath());
		URL jar = moduleJar(base).toURI().toURL();
		Map attributes = new HashMap();
		attributes.put("instanceName", "inforflow");
		attributes.put("startRMI", "false");
		List started = new ArrayList();

		GBeanLifecycle config = GBeanHostExample.start(new GBeanHostExample.ModuleClassLoader(
				"pelletia/inforflow-config/1.0/car", jar), "com.pelletia.workflow.gbean.config.WorkFlowConfigGBean",
				attributes, started);
		File instance = new File(base, "var/inforflow/pelletia-inforflow-1.0-car");
		assertTrue(new File(instance, "inforflow.xml").isFile());
		assertTrue(new File(instance, "calendar.xml").isFile());
		// the copied settings name the service port: it is taken now
		assertEquals(Boolean.FALSE, config.getClass().getMethod("validatePort", String.class).invoke(config, "5501"));

		ClassLoader service = new GBeanHostExample.ModuleClassLoader("pelletia/inforflow/1.0/car", jar);
		// The service GBean gives null here: it stops at the licence check.
		assertNull(GBeanHostExample.start(service, "com.pelletia.workflow.gbean.manager.WorkFlowServiceGBean",
				attributes, started));
		ProductInfo product = (ProductInfo) GBeanHostExample.start(service,
				"com.pelletia.workflow.gbean.manager.ProductInfoGBean", attributes, started);
		assertEquals("Flow", product.getFlag());
		assertEquals("V" + Version.getVersion(), product.getVersion());
		// Config and product info only. The service GBean that gave null is not in the list.
		assertEquals(2, started.size());
		// The first bean was loaded from the module jar by its own loader, not by the test's class
		// loader.
		assertFalse(started.get(0).getClass().getClassLoader() == getClass().getClassLoader());

		GBeanHostExample.stop(started);
	}
}
