/*
 * Splits the sample package from CoreXPDLImpl's resources into XPDL strings and imports them as
 * model-definition drafts in catalog 1. Exactly one draft, sample, must then be listed there. The
 * drafts and the resources are then exported to a temporary folder, and the test checks that
 * sample.xpdl holds a WorkflowProcess element and that the application and context-data resource
 * files exist.
 */
package com.pelletia.workflow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelletia.workflow.api.WdModelDefinition;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.WfManagerClientFactory;
import com.pelletia.workflow.core.CoreXPDLImpl;
import com.pelletia.workflow.xpdl.SubXPDLDocumentEntityManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class WdImportExportTest {

	/**
	 * As the console joins it, the split sample package is imported as model-definition
	 * drafts into a catalog, then the drafts and the resources are exported to a folder.
	 */
	@Test
	public void importsAndExportsModelDefines() throws Exception {
		TestEngine.start();
		WfManagerClient client = WfManagerClientFactory.getInstance().getWfManagerClient();
		WfConnectInfo ci = new WfConnectInfo("admin", "admin", null, '0');
		String userDir = System.getProperty("user.dir");
		SubXPDLDocumentEntityManager sub = SubXPDLDocumentEntityManager.getInstance();
		sub.addXPDLString(sub.subXPDLConstructer(new File(CoreXPDLImpl.class.getResource("sample.xpdl").toURI()).getPath()));
		// Puts user.dir back to its value from before the split, so later relative paths resolve
		// as before.
		System.setProperty("user.dir", userDir);

		// 1L is the catalog the drafts go into, checked through getCatalogId below.
		new WdImportExport().importModelDefine(1L, sub.getAllXPDLStringMap(), client, ci);
		client.connect(ci);
		List<WdModelDefinition> list = client.listModelDefines(null, true);
		client.disconnect();
		assertEquals(1, list.size());
		assertEquals("sample", list.get(0).getDefId());
		assertEquals(Long.valueOf(1), list.get(0).getCatalogId());

		File out = Files.createTempDirectory("wdexport").toFile();
		new WdImportExport().exportModelDefine(out.getPath(), client, ci);
		String text = new String(Files.readAllBytes(new File(out, "sample.xpdl").toPath()));
		// Greater than zero, not merely found, so the element must follow other text in the file.
		assertTrue(text, text.indexOf("<WorkflowProcess") > 0);

		new WdImportExport().exportResource(out.getPath(), client, ci);
		assertTrue(new File(out, "application_base.xpdl").isFile());
		assertTrue(new File(out, "contextData_base.xpdl").isFile());
	}
}
