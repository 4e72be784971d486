/*
 * Tests the manager client that WfManagerClientFactory hands out: importing, validating,
 * exporting, enabling and unloading the shipped sample.xpdl, editing a deployed model in place,
 * and keeping catalogs and model-definition drafts. startEngine starts the engine once, keeps one
 * shared client and reads sample.xpdl as UTF-8 text. connect and disconnect open and close an
 * admin session around each test, so every client call runs inside a session. Tests that import
 * the sample unload it at the end, because models()[0] assumes there is only one model for DEF_ID.
 */
package com.pelletia.workflow.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelletia.workflow.api.WdCatalog;
import com.pelletia.workflow.api.WdModelDefinition;
import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.WfManagerClientFactory;
import com.pelletia.workflow.api.WfProcessModel;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.impl.WdCatalogImpl;
import com.pelletia.workflow.api.query.entity.ModelDefinitionEntity;
import com.pelletia.workflow.api.query.entity.ModelEntity;
import com.pelletia.workflow.util.TestEngine;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Model import, editing and drafts through the manager client the program hands out, on the
 * sample.xpdl that ships with the main code (package "sample", process "sample": start → end).
 */
public class ManagerClientJobsTest {

	private static final String DEF_ID = "sample:sample";

	private static WfManagerClient client;

	/**
	 * The raw package text, which tests alter with string replacements to build variants for
	 * import or validation.
	 */
	private static String sampleXpdl;

	@BeforeClass
	public static void startEngine() throws Exception {
		TestEngine.start();
		client = WfManagerClientFactory.getInstance().getWfManagerClient();
		InputStream in = CoreXPDLImpl.class.getResourceAsStream("sample.xpdl");
		sampleXpdl = new String(in.readAllBytes(), "UTF-8");
		in.close();
	}

	@Before
	public void connect() {
		client.connect(new WfConnectInfo("admin", "admin", null, '0'));
	}

	@After
	public void disconnect() {
		client.disconnect();
	}

	private static File sampleFile() throws Exception {
		return new File(CoreXPDLImpl.class.getResource("sample.xpdl").toURI());
	}

	private static WfProcessModel[] models() {
		return client.listProcesses(new WfFilter(ModelEntity.DefId, "=", DEF_ID));
	}

	private static String importSample() throws Exception {
		assertTrue(client.xpdlImport(sampleFile(), true));
		WfProcessModel[] pms = models();
		// The last model listed for DEF_ID is taken as the one just imported.
		return pms[pms.length - 1].getId().toString();
	}

	/** Import from file and string, validate, export, valid/enable, unload, depended items. */
	@Test
	public void importsValidatesExportsAndUnloadsAModel() throws Exception {
		String id = importSample();
		WfProcessModel pm = models()[0];
		assertEquals(DEF_ID, pm.getDefId());
		assertTrue(pm.getValidity().booleanValue());
		assertNotNull(pm.getDefinition());

		// the same text again replaces the model no instance uses yet
		assertEquals(id, client.xpdlImport(sampleXpdl, true, true));
		assertEquals(1, models().length);

		// a file is read as it is now, after its package came from a string and after an edit
		File file = File.createTempFile("sample", ".xpdl");
		for (String name : new String[] { "first", "second" }) {
			name = "Name=\"" + name + "\"";
			// Each pass rewrites the temporary file with the start_end transition given another
			// name; the export check then shows that the import reads the file's current content,
			// for example Name="second" on the second pass rather than "first".
			Files.writeString(file.toPath(), sampleXpdl.replace("Id=\"start_end\"", "Id=\"start_end\" " + name));
			assertTrue(client.xpdlImport(file, true));
			assertTrue(((String) client.xpdlExport(new String[] { id }, false).get(DEF_ID)).indexOf(name) > 0);
		}
		file.delete();

		Map exported = client.xpdlExport(new String[] { id }, false);
		assertTrue(((String) exported.get(DEF_ID)).indexOf("start_end") > 0);

		assertTrue(client.xpdlValidate(sampleXpdl));
		try {
			// The altered text must be rejected by throwing a WfException with a message, not by
			// returning false.
			client.xpdlValidate(sampleXpdl.replace("Value=\"6\"", "Value=\"1\""));
			fail("a process without end activity must be reported");
		} catch (WfException e) {
			assertTrue(e.getMessage().length() > 0);
		}

		// Clearing validity and then calling enableProcessModel must flip the listed validity from
		// false back to true.
		client.setValid(id, false);
		assertFalse(models()[0].getValidity().booleanValue());
		client.enableProcessModel(id);
		assertTrue(models()[0].getValidity().booleanValue());

		// unload reports one model, and none is left listed, so later tests start without a sample
		// model.
		assertEquals(1, client.unload(id));
		assertEquals(0, models().length);

		// each depended-item package keeps its own row, also when imported again
		Map items = new HashMap();
		for (String pkgId : new String[] { "Stock", "Depot", "Parcel" })
			items.put(pkgId, new Object[] { null, sampleXpdl });
		// Importing the same three packages twice tests that a repeated import does not add rows.
		for (int i = 0; i < 2; i++)
			client.xpdlImportProcessDependedItems(items, true);
		Set rows = new HashSet();
		WfProcessModel[] dependedItems = client.listProcessDependedItems(null);
		for (int i = 0; i < dependedItems.length; i++)
			assertTrue(rows.add(dependedItems[i].getDefId()));
		assertEquals(items.keySet(), rows);
	}

	/** An in-place edit changes the stored XPDL and the definition the engine runs. */
	@Test
	public void editsADeployedModelInPlace() throws Exception {
		String id = importSample();
		Map properties = new HashMap();
		properties.put(WfManagerClient.dataField_name, "amount");
		properties.put(WfManagerClient.dataField_dataType, "INTEGER");
		// Adds an INTEGER data field "amount"; the transition edit then names start_end "go". Both
		// must show up in the export and in the definition's single data field.
		client.addProcessDataField(id, "amount", properties, null);
		Map transition = new HashMap();
		transition.put(WfManagerClient.transition_name, "go");
		client.modifyProcessTransition(id, null, "start_end", transition, null);

		String xpdl = (String) client.xpdlExport(new String[] { id }, false).get(DEF_ID);
		assertTrue(xpdl.indexOf("Id=\"amount\"") > 0);
		assertTrue(xpdl.indexOf("Name=\"go\"") > 0);
		assertEquals(1, models()[0].getDataFields().size());

		try {
			// A second field with the same id must throw, and the message must contain that id.
			client.addProcessDataField(id, "amount", properties, null);
			fail("a second data field of the same id must be refused");
		} catch (WfException e) {
			assertTrue(e.getMessage().indexOf("amount") >= 0);
		}

		// Tool elements stand directly under Implementation: edits find and add them there
		String tools = sampleXpdl.replaceFirst("<Route/>", "<Implementation><No/></Implementation>")
				.replaceFirst("<Route/>", "<Implementation><Tool Id=\"rate\"/></Implementation>");
		// The variant replaces the first two Route elements with Implementation blocks, the second
		// holding Tool "rate"; re-importing it replaces the model under the same id.
		assertEquals(id, client.xpdlImport(tools, true, true));
		client.modifyAcivityTool(id, null, "end", "rate", null, null, null);
		client.deleteAcivityTool(id, null, "end", "rate");
		client.addActivityTool(id, null, "start", "rate", null, null, null);
		// After the tool moves from "end" to "start", the running definition reports start as a
		// tool activity and end as a no-implementation activity.
		assertEquals(WfActivityDefinition.ACTIVITY_TYPE_TOOL, models()[0].getDefinition().getActivity("start").getType());
		assertEquals(WfActivityDefinition.ACTIVITY_TYPE_NO, models()[0].getDefinition().getActivity("end").getType());
		// Unloading keeps the next test's models() listing to a single model.
		client.unload(id);
	}

	/** A catalog and a model-definition draft made from the shipped sample. */
	@Test
	public void keepsCatalogsAndModelDefinitionDrafts() {
		WdCatalog catalog = new WdCatalogImpl();
		catalog.setCatalogName("orders");
		Long catalogId = client.addCatalog(catalog);
		assertNotNull(catalogId);
		boolean listed = false;
		// The listing may hold catalogs from other runs, so the test only requires that "orders"
		// appears somewhere in it.
		for (Iterator it = client.listCatalogs().iterator(); it.hasNext();)
			listed |= "orders".equals(((WdCatalog) it.next()).getCatalogName());
		assertTrue(listed);

		assertTrue(client.addWDModelDefine("draft1", "Draft one"));
		// Filtering on defId "draft1" must return exactly the draft just added, with the name
		// given to addWDModelDefine.
		List defines = client.listModelDefines(new WfFilter(ModelDefinitionEntity.defId, "=", "draft1"), false);
		assertEquals(1, defines.size());
		WdModelDefinition define = (WdModelDefinition) defines.get(0);
		assertEquals("Draft one", define.getDefName());
	}
}
