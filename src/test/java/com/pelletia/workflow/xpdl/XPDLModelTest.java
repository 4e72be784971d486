/*
 * Exercises the XPDL object model through two shared instances. XPDLManagerImpl opens and parses
 * packages. SubXPDLDocumentEntityManager writes a package as text, cuts it into one part per
 * process, composes parts back and writes them to files. Both singletons keep state between tests,
 * so setUp and tearDown close every open package and clear the stored part strings. tearDown also
 * restores user.dir, which opening a file changes. Tests read the model by casting elements
 * fetched by name and compare them with the fixtures under src/test/resources/xpdl.
 */
package com.pelletia.workflow.xpdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import com.pelletia.workflow.xpdl.elements.Activities;
import com.pelletia.workflow.xpdl.elements.Activity;
import com.pelletia.workflow.xpdl.elements.Implementation;
import com.pelletia.workflow.xpdl.elements.Package;
import com.pelletia.workflow.xpdl.elements.SubFlow;
import com.pelletia.workflow.xpdl.elements.Transition;
import com.pelletia.workflow.xpdl.elements.Transitions;
import com.pelletia.workflow.xpdl.elements.WorkflowProcess;
import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.difinition.WfSubflowActivityDefinition;
import com.pelletia.workflow.xpdl.entity.ProcessDefinitionEntity;
import com.pelletia.workflow.xpdl.entity.WorkflowModelHelper;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * Parse and compose rules of the XPDL object model: round trip, external packages, the split of a
 * package into one XPDL per process and back, and parser errors.
 */
public class XPDLModelTest {

	/**
	 * The path is made absolute once, when the class loads, so later changes to user.dir do not
	 * move it.
	 */
	private static final String DIR = new File("src/test/resources/xpdl").getAbsolutePath();

	/**
	 * getInstance returns the shared managers, so every test works on the same objects and needs
	 * the clearing in setUp and tearDown.
	 */
	private XPDLManagerImpl xm = XPDLManagerImpl.getInstance();
	private SubXPDLDocumentEntityManager sub = SubXPDLDocumentEntityManager.getInstance();
	private String userDir;

	@Before
	public void setUp() {
		// The working directory is saved before any test opens a file, so tearDown can put it
		// back.
		userDir = System.getProperty("user.dir");
		xm.closeAllPackages();
		sub.clearRefXPDLStringMap();
	}

	@After
	public void tearDown() {
		// opening a file moves user.dir to its folder
		System.setProperty("user.dir", userDir);
		xm.closeAllPackages();
		sub.clearRefXPDLStringMap();
	}

	private static SubFlow subFlow(WorkflowProcess wp, String actId) {
		// Walks from the activity's Type to its Implementation and from there to its SubFlow. An
		// activity that is not a sub-flow throws ClassCastException.
		Activity act = (Activity) ((Activities) wp.get("Activities")).getCollectionElement(actId);
		return (SubFlow) ((Implementation) act.get("Type").toValue()).get("Type").toValue();
	}

	@Test
	public void packageRoundTripsThroughToXML() {
		Package pkg = xm.openPackage(DIR + "/TestPackage.xpdl", false);
		String xpdl = sub.xpdlStringConstructer(pkg);

		Package again = xm.parseDocument(xpdl, false);
		// Writing out the reparsed package must give exactly the same text, so a second round trip
		// changes nothing.
		assertEquals(xpdl, sub.xpdlStringConstructer(again));

		WorkflowProcess main = again.getWorkflowProcess("Main");
		Activities acts = (Activities) main.get("Activities");
		int[] types = new int[acts.size()];
		for (int i = 0; i < types.length; i++)
			types[i] = ((Activity) acts.get(i)).getType();
		// Start (no), Decide (route), Check (tools), CallSub (subflow), Block
		assertEquals("[1, 0, 2, 3, 4]", java.util.Arrays.toString(types));
		// The first activity, Start, must keep its x offset of 20.
		assertEquals(20, ((Activity) acts.get(0)).getXOffset());
		Transition t2 = (Transition) ((Transitions) main.get("Transitions")).getCollectionElement("T2");
		assertEquals("amount > 100", ((XMLComplexElement) t2.get("Condition")).get("Xpression").toString());
		// The sub-flow's Execution choice reads as the label Synchronous.
		assertEquals("Synchronous", ((XMLChoice) subFlow(main, "CallSub").get("Execution")).getChoosen());
	}

	@Test
	public void definitionReadsTheModel() {
		Package pkg = xm.openPackage(DIR + "/TestPackage.xpdl", false);
		ProcessDefinitionEntity def = WorkflowModelHelper.fromWorkflowProcess("TestPackage",
				pkg.getWorkflowProcess("Main"));
		// a DeclaredType data field takes the type of the TypeDeclaration it names
		assertEquals("Basic:java.lang.String", def.getDataField("code").getDataType());
		// join and subflow execution read as the engine compares them
		assertEquals("XOR", ((WfActivityDefinition) def.getActivity("Block")).getJoinType());
		WfSubflowActivityDefinition call = (WfSubflowActivityDefinition) def.getActivity("CallSub");
		assertEquals(WfSubflowActivityDefinition.SYNCHR, call.getExecutionMode());
		assertEquals("TestPackage:Sub", call.getSubProcess().getId());
	}

	@Test
	public void modelInstancedSubflowKeepsItsTransitions() {
		Package pkg = xm.openPackage(new File(DIR + "/runtime2/Runtime2.xpdl").getPath(), false);
		xm.closeAllPackages();
		// Runtime2 is opened from its file and then closed, and its text is registered under its
		// id. The next open with true then reads the package from memory.
		xm.putPkgIdToFileContentMapping("Runtime2", sub.xpdlStringConstructer(pkg));
		// registered as "M1_Runtime2", while the called process is built under "Runtime2"
		pkg = xm.openPackage("M1", "Runtime2", true);
		ProcessDefinitionEntity def = WorkflowModelHelper.fromWorkflowProcess("M1_Runtime2",
				pkg.getWorkflowProcess("Parent"));
		ProcessDefinitionEntity child = (ProcessDefinitionEntity) ((WfSubflowActivityDefinition) def
				.getActivity("Call")).getSubProcess();
		// The sub-process built for Call must keep C1's single outgoing transition, E.
		assertEquals("[E]", ((WfActivityDefinition) child.getActivity("C1")).getOutgoingTransitions().keySet().toString());
	}

	@Test
	public void subflowsResolveAcrossExternalPackages() {
		Package caller = xm.openPackage(DIR + "/ext/Caller.xpdl", false);
		Set ext = caller.getAllExternalPackages();
		// Caller must list exactly one external package, whose Id is Called.
		assertEquals(1, ext.size());
		Package called = (Package) ext.iterator().next();
		assertEquals("Called", called.get("Id").toString());

		WorkflowProcess calling = caller.getWorkflowProcess("Calling");
		Object target = ((XMLElement) subFlow(calling, "Call").getComplexStructure().get(1)).toValue();
		// Element 1 of the sub-flow's structure resolves to the very process object held by the
		// external package, not a copy.
		assertSame(called.getWorkflowProcess("Called"), target);
		assertEquals("Asynchronous", subFlow(calling, "Call").get("Execution").toString());

		// the part of one process refers to the process it calls as a part of its own
		String part = sub.subXPDLConstructerForProc(caller, "Calling");
		// The part refers to itself as Caller*Calling and to the called process through hrefs to
		// the external package and to that process's own part. The check uses indexOf > 0 because
		// none of these markers can start the text.
		assertTrue(part.indexOf("Id=\"Caller*Calling\"") > 0);
		assertTrue(part.indexOf("href=\"Called.xpdl\"") > 0);
		assertTrue(part.indexOf("href=\"Called.Called.xpdl\"") > 0);
	}

	@Test
	public void packageSplitsIntoProcessPartsAndComposesBack() throws Exception {
		// Parts are keyed as package*process, and TestPackage holds two processes.
		Map parts = sub.subXPDLConstructer(DIR + "/TestPackage.xpdl");
		assertEquals(2, parts.size());
		String mainPart = (String) parts.get("TestPackage*Main");
		assertTrue(mainPart.indexOf("href=\"TestPackage.Sub.xpdl\"") > 0);
		// The Main part links to the Sub part by href and does not copy Sub's content into itself.
		assertEquals(-1, mainPart.indexOf("Sub process"));
		// an empty process id leaves the depended items only
		assertFalse(sub.subXPDLConstructerForProc(xm.getPackageById("TestPackage"), "").indexOf("WorkflowProcess") > 0);

		// a part opened from memory finds the part it calls among the stored strings
		xm.closeAllPackages();
		// The parts are stored as strings, and Main's part is registered as package content, so
		// opening TestPackage*Main from memory can resolve the process it calls.
		sub.addXPDLString(parts);
		xm.putPkgIdToFileContentMapping("TestPackage*Main", mainPart);
		Package main = xm.openPackage("TestPackage*Main", true);
		WorkflowProcess called = (WorkflowProcess) ((XMLElement) subFlow(main.getWorkflowProcess("Main"),
				"CallSub").getComplexStructure().get(1)).toValue();
		// The called process is found in the package built from the Sub part.
		assertEquals("TestPackage*Sub", called.getPackage().get("Id").toString());

		xm.closeAllPackages();
		// Composing under a new id merges both processes into one package and leaves no
		// ExternalPackage element behind.
		String composed = sub.composeSubXPDLs(parts, "Composed");
		Package pkg = xm.parseDocument(composed, false);
		assertEquals("Composed", pkg.get("Id").toString());
		assertEquals(2, pkg.getWorkflowProcesses().size());
		assertEquals(-1, composed.indexOf("ExternalPackage "));
	}

	@Test
	public void storedPartsAreWrittenToFiles() throws Exception {
		sub.addXPDLString(sub.subXPDLConstructer(DIR + "/TestPackage.xpdl"));
		File out = Files.createTempDirectory("parts").toFile();
		// The stored parts are written into the temp folder, each named by its key plus .xpdl. The
		// test reads them back as GB2312.
		sub.documentToFlie(null, out.getPath());
		String text = new String(Files.readAllBytes(new File(out, "TestPackage*Sub.xpdl").toPath()), "GB2312");
		assertTrue(text, text.indexOf("<WorkflowProcess") > 0 && text.indexOf("Id=\"Sub\"") > 0);
		assertTrue(new File(out, "TestPackage*Main.xpdl").length() > 0);
	}

	@Test
	public void clonedImplementationReadsIntoItself() throws Exception {
		Package pkg = xm.openPackage(DIR + "/TestPackage.xpdl", false);
		WorkflowProcess main = pkg.getWorkflowProcess("Main");
		Activity act = (Activity) ((Activities) main.get("Activities")).getCollectionElement("CallSub");
		// The clone is filled from new XML. The ASYNCHR value must read back as Asynchronous on
		// the clone while the original keeps Synchronous, so the clone does not share its SubFlow.
		Implementation copy = (Implementation) ((Implementation) act.get("Type").toValue()).clone();
		copy.fromXML(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
				"<Implementation><SubFlow Id=\"Sub\" Execution=\"ASYNCHR\"/></Implementation>"))).getDocumentElement());
		assertEquals("Asynchronous", ((SubFlow) copy.get("Type").toValue()).get("Execution").toString());
		assertEquals("Synchronous", subFlow(main, "CallSub").get("Execution").toString());
	}

	@Test
	public void parserErrorsAreReported() {
		assertNull(xm.parseDocument("<Package Id=\"P\"><PackageHeader></Package>", false));
		Set messages = (Set) xm.getParsingErrorMessages().get("");
		assertNotNull(messages);
		String all = messages.toString();
		assertTrue(all, all.indexOf("line 1") > 0);

		// A missing file also gives null, and its error says that the file does not exist.
		assertNull(xm.openPackage(DIR + "/missing.xpdl", false));
		assertTrue(xm.getParsingErrorMessages().toString().indexOf("File does not exist") > 0);
	}
}
