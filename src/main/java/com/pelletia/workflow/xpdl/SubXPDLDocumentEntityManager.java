/*
 * Keeps an in-memory map from keys of the form packageId*processId to XPDL text, where each text
 * is a package serialized with only one of its workflow processes. The constructor methods build
 * those strings from packages held by the XPDL manager or read from a file, and the file methods
 * write the map's entries out as .xpdl files. composeSubXPDLs reverses the split, parsing several
 * such strings and serializing the first package together with the other packages' processes. The
 * static beforeToXml methods walk subflow activities recursively to list the per-process file
 * names a process depends on.
 */
package com.pelletia.workflow.xpdl;

import com.pelletia.workflow.api.exception.WfInitializeException;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.xpdl.elements.Activities;
import com.pelletia.workflow.xpdl.elements.Activity;
import com.pelletia.workflow.xpdl.elements.ActivitySet;
import com.pelletia.workflow.xpdl.elements.ActivitySets;
import com.pelletia.workflow.xpdl.elements.BlockActivity;
import com.pelletia.workflow.xpdl.elements.ExternalPackage;
import com.pelletia.workflow.xpdl.elements.ExternalPackages;
import com.pelletia.workflow.xpdl.elements.Implementation;
import com.pelletia.workflow.xpdl.elements.PackageHeader;
import com.pelletia.workflow.xpdl.elements.Route;
import com.pelletia.workflow.xpdl.elements.SubFlow;
import com.pelletia.workflow.xpdl.elements.WorkflowProcess;
import com.pelletia.workflow.xpdl.elements.WorkflowProcesses;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

public class SubXPDLDocumentEntityManager {

	private static Logger logger = Logger.getLogger("com.pelletia.workflow.xpdl.entity.SubXPDLStreamEntityManager");

	/**
	 * The class's constructor methods use keys built as packageId + "*" + processId, and the
	 * values are the serialized XPDL text; getAllXPDLStringMap returns this field itself, so
	 * callers share and can change it.
	 */
	private Map refXPDLStringMap = new HashMap();

	private XPDLManager xmr;
	
	/**
	 * Used both as the Transformer's output encoding and to decode the byte buffer into a String,
	 * so the XML declaration and the decoding agree.
	 */
	private final String encodeStr = "GB2312";
	
	private static SubXPDLDocumentEntityManager myInstance;

	public SubXPDLDocumentEntityManager() {
		// Manager that supplies the loaded packages for subXPDLConstructer() and resolves external
		// package ids from files.
		xmr = XPDLManagerImpl.getInstance();
	}

	/**
	 * Creates one shared instance lazily; the public constructor still allows separate instances
	 * (main uses one), each with its own map.
	 */
	public static SubXPDLDocumentEntityManager getInstance(){
		if (myInstance == null)
			myInstance = new SubXPDLDocumentEntityManager();
		return myInstance;
	}
	
	public void addXPDLString(String pkgId, String xpdlString) {
		// Skips a null or empty id and a null text, and keeps the first value stored for a key
		// rather than overwriting it.
		if (pkgId != null && pkgId.length() > 0 && xpdlString != null
				&& !refXPDLStringMap.containsKey(pkgId)) {
			refXPDLStringMap.put(pkgId, xpdlString);
		}
	}

	/**
	 * Unlike the single-entry overload, putAll replaces the values of keys that are already
	 * present.
	 */
	public void addXPDLString(Map map) {
		if (map.size() > 0)
			refXPDLStringMap.putAll(map);
	}

	/**
	 * Both accessors return views backed by the map, so they reflect later additions and
	 * clearRefXPDLStringMap.
	 */
	public Set getAllXPDLStringKey() {
		return refXPDLStringMap.keySet();
	}
	public Collection getAllXPDLStringValue() {
		return refXPDLStringMap.values();
	}

	public String getXPDLStringByKey(String pkgId) {
		return (String) refXPDLStringMap.get(pkgId);
	}

	/**
	 * 
	 * @param parentPkgId
	 *            可能包含refid*processId
	 */
	public Map getXPDLStringMapByParentPkgId(String parentPkgId) {
		Map xpdlStringMap = new HashMap();
		// indexOf > 0 treats the id as a full key only when "*" follows at least one character; a
		// leading "*" does not count.
		if (parentPkgId.indexOf("*") > 0){
			String xpdlStr = this.getXPDLStringByKey(parentPkgId);
			if (xpdlStr != null)
				xpdlStringMap.put(parentPkgId, xpdlStr);
		}
		// Example: parent "P" collects "P*A" and "P*B"; parent "P*A" gets its exact entry above
		// plus any key starting with "P*A*".
		for (Iterator it = this.getAllXPDLStringKey().iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (key.startsWith(parentPkgId + "*")) {
				xpdlStringMap.put(key, refXPDLStringMap.get(key));
			}
		}
		return xpdlStringMap;
	}

	public Map getAllXPDLStringMap() {
		return refXPDLStringMap;
	}

	/**
	 * Splits an XPDL file into one file per process: args[0] the XPDL file, args[1] the output
	 * folder ending with a separator; without them the old fixed paths are used.
	 */
	public static void main(String[] args) {
		SubXPDLDocumentEntityManager sx = new SubXPDLDocumentEntityManager();
		// Opens the file, splits it into one string per process keyed id*procId, and stores them
		// all in this instance's map.
		sx.addXPDLString(sx.subXPDLConstructer(args.length > 0 ? args[0] : "d:\\TestRunner.xpdl"));
		try {
			// A null key writes every stored entry to the folder as key + ".xpdl".
			sx.xpdlStringToFlie(null, args.length > 1 ? args[1] : "d:\\");
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("OK");
	}

	/**
	 * @param pkg
	 *            待转换的package
	 */
	public void chengeExtPkgRefrence(com.pelletia.workflow.xpdl.elements.Package pkg) {
		// For each external package, reads the package id from the referenced file and, if the
		// href without its last five characters (".xpdl") differs from that id, rewrites the href
		// to id + ".xpdl"; e.g. "lib/common.xpdl" whose package id is "C1" becomes "C1.xpdl". An
		// href shorter than five characters makes substring throw.
		Iterator eps = ((ExternalPackages) pkg.get("ExternalPackages"))
				.toCollection().iterator();
		while (eps.hasNext()) {
			XMLElement extPkgHref = ((ExternalPackage) eps.next()).get("href");
			// 获取外部包下定义xpdl全路径
			String pathToExtPackage = extPkgHref.toString();
			// 获取外部包下定义xpdl的包ID
			String extPkgId = xmr.getIDFromFile(pathToExtPackage);
			// 比较,如果不相等,则更改exp.Href
			if (!extPkgId.equals(pathToExtPackage.substring(0, pathToExtPackage
					.length() - 5))) {
				extPkgHref.setValue(extPkgId + ".xpdl");
			}
		}
	}

	/**
	 * Splits every package the manager holds and adds the results; keys already in the map keep
	 * their old text.
	 */
	public void subXPDLStringConstructor(){
		this.addXPDLString(subXPDLConstructer());
	}
	
	/**
	 * @return 包ID*定义ID
	 */
	public Map subXPDLConstructer() {
		String procId = "";
		// 包ID*定义ID
		Map xpdlStringMap = new HashMap();
		for (Iterator pkgIt = xmr.getAllPackages()
				.iterator(); pkgIt.hasNext();) {
			// Each package's external references are rewritten in place before its processes are
			// serialized, so the loaded package itself is changed.
			com.pelletia.workflow.xpdl.elements.Package pkg = (com.pelletia.workflow.xpdl.elements.Package) pkgIt
					.next();
			// 将外部包引用改为以包ID命名的xpdl文件
			chengeExtPkgRefrence(pkg);
			// 获得pkg.id
			String pkgId = pkg.get("Id").toString();
			// 获得所有包下的pkg.WorkflowProcesses
			WorkflowProcesses wps = pkg.getWorkflowProcesses();
			for (Iterator wfProcIt = wps.getTableElements().iterator(); wfProcIt
					.hasNext();) {
				WorkflowProcess wfProc = (WorkflowProcess) wfProcIt.next();
				procId = wfProc.getID();
				String subXPDLString = subXPDLConstructerForProc(pkg, procId);
				String key;
				// Key rules: id "P" with process "A" gives "P*A"; an id that is already "P*A" with
				// process "A" stays "P*A"; id "P*A" with process "B" gives "P*B".
				if (pkgId.indexOf("*") > 0) {
					if (pkgId.endsWith("*" + procId)){
						key = pkgId;
					}
					else
						key = pkgId.substring(0, pkgId.indexOf("*") + 1) + procId;				
				}
				else
					key = pkgId + "*" + procId;
				xpdlStringMap.put(key, subXPDLString);
			}
		}
		return xpdlStringMap;
	}

	public Map subXPDLConstructer(String fileName) {
		String procId = "";
		// 包ID*定义ID
		Map xpdlStringMap = new HashMap();
		// Unlike the no-argument version, this adds "*" after the id as is, without checking
		// whether the id already contains one, and stores nothing in the instance map.
		com.pelletia.workflow.xpdl.elements.Package pkg = xmr.openPackage(fileName,
				false);
		String pkgIdAndSplite = pkg.get("Id").toString() + "*";
		// 获得所有包下的pkg.WorkflowProcesses
		WorkflowProcesses wps = pkg.getWorkflowProcesses();
		Collection procCols = wps.getTableElements();
		for (Iterator wfProcIt = procCols.iterator(); wfProcIt.hasNext();) {
			WorkflowProcess wfProc = (WorkflowProcess) wfProcIt.next();
			// 获得pkg.WorkflowProcesses.WorkflowProcess.id
			procId = wfProc.getID();
			xpdlStringMap.put(pkgIdAndSplite + procId, subXPDLConstructerForProc(
					pkg, procId));
		}
		return xpdlStringMap;
	}

	/**
	 * 
	 * @param parentPkg
	 *            focus package
	 * @param wfProcId
	 *            包ID*定义ID in case external package
	 */
	public void subXPDLStringConstructor(com.pelletia.workflow.xpdl.elements.Package parentPkg,
			String wfProcId) {
		// A process id with "*" after its first character is a full key whose part after the first
		// "*" names the process to serialize; e.g. "P*A" is stored under "P*A" with process "A",
		// while plain "A" is stored under the package id + "*A".
		if (wfProcId.indexOf("*") > 0) {
			String shortDefId = wfProcId.substring(wfProcId.indexOf("*") + 1,
					wfProcId.length());
			addXPDLString(wfProcId, subXPDLConstructerForProc(parentPkg,
					shortDefId));
		} else
			addXPDLString(parentPkg.get("Id") + "*" + wfProcId,
					subXPDLConstructerForProc(parentPkg, wfProcId));
	}

	/**
	 * @param parentPkg
	 *            父包实例
	 * @param wfProcId
	 *            处理定义Id
	 */
	public String subXPDLConstructerForProc(com.pelletia.workflow.xpdl.elements.Package parentPkg,
			String wfProcId) {
		Document document = null;
		try{
			// Sets the header's XPDLVersion on the package object itself, so the change persists
			// beyond this call; the package then writes into the empty DOM only the given process.
			PackageHeader ph=(PackageHeader)parentPkg.get("PackageHeader");
			ph.set("XPDLVersion","1.0");
			//得到一个DocumentBuilderFactory的新的实例，并调用它的newDocumentBuilder方法生成DocumentBuilder
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder dbuilder = dbf.newDocumentBuilder();
			document = dbuilder.newDocument();
			parentPkg.toXML(document, wfProcId);
			// Use a Transformer for output
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Indents four spaces per nesting level.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			transformer.setOutputProperty(OutputKeys.ENCODING,encodeStr);
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(os);
			transformer.transform(source, result);
			document = null;
			return os==null?"":os.toString(encodeStr);
		} catch (Exception e) {
			// Any failure in building, writing or transforming is logged and the method returns
			// null instead of throwing.
			logger.error("", e);
		}
		return null;
	}
	
	/**
	 * Same pipeline as subXPDLConstructerForProc, but toXML(document) writes the whole package
	 * with all its processes.
	 */
	public String xpdlStringConstructer(com.pelletia.workflow.xpdl.elements.Package pkg) {
		Document document = null;
		try{
			PackageHeader ph=(PackageHeader)pkg.get("PackageHeader");
			ph.set("XPDLVersion","1.0");
			//得到一个DocumentBuilderFactory的新的实例，并调用它的newDocumentBuilder方法生成DocumentBuilder
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder dbuilder = dbf.newDocumentBuilder();
			document = dbuilder.newDocument();
			pkg.toXML(document);
			// Use a Transformer for output
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			transformer.setOutputProperty(OutputKeys.ENCODING,encodeStr);
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(os);
			transformer.transform(source, result);
			document = null;
			return os==null?"":os.toString(encodeStr);
		} catch (Exception e) {
			logger.error("", e);
		}
		return null;
	}
	
	/**
	 * @param XPDLStrings <子包Id, XPDLString>
	 */
	public String composeSubXPDLs(Map XPDLStrings,String pkgName) {
		try {
			// objs[0] is a one-entry map from process id to the first parsed package; objs[1]
			// holds the processes of all the other packages.
			Object objs[] = composedBeforeToXml(XPDLStrings);
			Map map = (Map)objs[0];
			// The map has exactly one entry, so its single key is the main package's process id.
			String wfProcId = (String)map.keySet().toArray()[0];
			com.pelletia.workflow.xpdl.elements.Package firstPkg = (com.pelletia.workflow.xpdl.elements.Package)map.get(wfProcId);
			WorkflowProcess otherProces[] = (WorkflowProcess[])objs[1];
			PackageHeader ph = (PackageHeader)firstPkg.get("PackageHeader");
			ph.set("XPDLVersion","1.0");
	      	//得到一个DocumentBuilderFactory的新的实例，并调用它的newDocumentBuilder方法生成DocumentBuilder
			Document document = null;
	      	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	      	DocumentBuilder dbuilder = dbf.newDocumentBuilder();
	      	document = dbuilder.newDocument();
			// Writes the first package restricted to its own process, with the other packages'
			// processes appended, under pkgName.
			firstPkg.toXML(document, wfProcId,otherProces,pkgName);
			//Use a Transformer for output
			ByteArrayOutputStream os = new ByteArrayOutputStream();
	    	TransformerFactory tFactory = TransformerFactory.newInstance();
	    	Transformer transformer = tFactory.newTransformer();
	    	transformer.setOutputProperty(OutputKeys.INDENT, "yes");
	    	transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
	    	transformer.setOutputProperty(OutputKeys.ENCODING,encodeStr);
	    	DOMSource source = new DOMSource(document);
	    	StreamResult result = new StreamResult(os);
	    	transformer.transform(source, result);
	    	document = null;
	    	return os.toString(encodeStr);
		} catch (Exception e) {
			logger.error("", e);
		}
		return null;		
	}
	
	/**
	 * Returns a two-slot array rather than throwing on an empty map: with no entries result[0]
	 * stays null and result[1] is an empty array.
	 */
	public Object[] composedBeforeToXml(Map xpdlStrings) throws WfInitializeException {
		Object result[] = new Object[2];
		// Collects the processes of every package after the first one.
		List proces = new ArrayList();
		XPDLManager xml = XPDLManagerImpl.getInstance();
    	// Serves only as a first-package flag: -1 until the main package has been taken, then 0.
    	int idx = -1;
      	// Which package is first depends on the iteration order of the map the caller passes.
      	for (Iterator it= xpdlStrings.keySet().iterator();it.hasNext();) { 
      		String key = (String)it.next();
      		// The text is registered under its key first, so openPackage can then load the package
      		// by that key instead of from a file.
      		xml.putPkgIdToFileContentMapping(key, (String)xpdlStrings.get(key));
      		com.pelletia.workflow.xpdl.elements.Package pkg = xml.openPackage(key,true);
      		// 注册已打开的包
      		if (pkg!=null) xml.register(pkg);
      		String pid = pkg.get("Id").toString();
      		// 第一个包作为主包,其余包的流程作为附加流程
      		if (idx < 0){
      			Map map = new HashMap();
      			// The key is the id part after the first "*": "P*A" gives "A", and an id without
      			// "*" is kept whole because indexOf returns -1 and -1 + 1 is 0.
      			map.put(pid.substring(pid.indexOf("*")+1,pid.length()), pkg);
      			result[0] = map;
      			idx++;
      			continue;
      		}
      		WorkflowProcesses workflowProcesses = pkg.getWorkflowProcesses();
      		for(Iterator it2=workflowProcesses.getTableElements().iterator();it2.hasNext();){
      			proces.add((WorkflowProcess)it2.next());
      		}    			
      	}
      	result[1] = proces.toArray(new WorkflowProcess[proces.size()]);
		return result;
	}
	
	private void packageTOMultFile(com.pelletia.workflow.xpdl.elements.Package parentPkg, String wfProcId,
			String filePath) {
		try{
			filePath = getFullPath(filePath);
			PackageHeader ph=(PackageHeader)parentPkg.get("PackageHeader");
			ph.set("XPDLVersion","1.0");
	      	//得到一个DocumentBuilderFactory的新的实例，并调用它的newDocumentBuilder方法生成DocumentBuilder
	      	Document document = null;
	      	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	      	DocumentBuilder dbuilder = dbf.newDocumentBuilder();
	      	document = dbuilder.newDocument();
	      	// Names the file "<pkgId>.<procId>.xpdl", with "." between the ids instead of "*", the
	      	// same form beforeToXml collects.
	      	OutputStream os = new FileOutputStream(filePath+parentPkg.get("Id")+ "." + wfProcId + ".xpdl");
			parentPkg.toXML(document, wfProcId);
			//Use a Transformer for output
	    	TransformerFactory tFactory = TransformerFactory.newInstance();
	    	Transformer transformer = tFactory.newTransformer();
	    	transformer.setOutputProperty(OutputKeys.INDENT, "yes");
	    	transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
	    	transformer.setOutputProperty(OutputKeys.ENCODING,encodeStr);
	    	DOMSource source = new DOMSource(document);
	    	StreamResult result = new StreamResult(os);
	    	transformer.transform(source, result);
	    	document = null;
	    	os.close();
		} catch (Exception e) {
			logger.error("", e);
		}
	}

	/**
	 * A null key writes every entry; otherwise only that key's entry is written, through
	 * documentToFile.
	 */
	public void documentToFlie(String key, String filePath) {
		if (key == null) {
			for (Iterator it = this.getAllXPDLStringKey().iterator(); it
					.hasNext();) {
				key = (String) it.next();
				documentToFile((String) refXPDLStringMap.get(key), filePath, key);
			}
			return;
		}
		documentToFile((String) refXPDLStringMap.get(key), filePath, key);
	}
	
	/**
	 * Writes the stored text as is, without re-parsing; filePath is concatenated directly, so it
	 * must already end with a separator, unlike documentToFile which adds one.
	 */
	public void xpdlStringToFlie(String key, String filePath) throws IOException {
		if (key == null) {
			for (Iterator it = this.getAllXPDLStringKey().iterator(); it.hasNext();) {
				key = (String) it.next();
				OutputStream fileOs = new FileOutputStream(filePath+key+".xpdl");
				// The finally block closes each stream even if writing throws; the IOException
				// still propagates to the caller.
				try {
					fileOs.write(((String) refXPDLStringMap.get(key)).getBytes());
				} finally {
					fileOs.close();
				}
			}
			return;
		}
		OutputStream fileOs = new FileOutputStream(filePath+key+".xpdl");
		try {
			fileOs.write(((String) refXPDLStringMap.get(key)).getBytes());
		} finally {
			fileOs.close();
		}
	}

	/**
	 * Re-parses the stored text as XML and rewrites it with indentation and the encoding above; a
	 * malformed string is logged and no file content is produced from it.
	 */
	private void documentToFile(String xpdlString, String filePath, String pkgId) {
		try {
			filePath = getFullPath(filePath);
			OutputStream os = new FileOutputStream(filePath + pkgId + ".xpdl");
			// Use a Transformer for output
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			transformer.setOutputProperty(OutputKeys.ENCODING,encodeStr);
			StreamSource source = new StreamSource(new StringReader(xpdlString));
			StreamResult result = new StreamResult(os);
			transformer.transform(source, result);
			os.close();
		} catch (Exception e) {
			logger.error("", e);
		}
	}
	
	/**
	 * Appends the platform separator only when missing; e.g. on Windows "d:\out" becomes
	 * "d:\out\".
	 */
	private String getFullPath(String path){
		String separator = System.getProperty("file.separator").trim();
		if (path.endsWith(separator))
			return path;
		else
			return path + separator;
	}	
	
	/**
	 * 获得当前包下的指定名称processes'depend packages
	 * @param pkg
	 * @param procDefId 流程Id
	 * @return packages full name
	 */
	public static List beforeToXml(com.pelletia.workflow.xpdl.elements.Package pkg,String procDefId){
		List newExtPkgs = new ArrayList();
		beforeToXmlForProc(pkg, procDefId, newExtPkgs);
		
		//exclude exist packages real reference
		for(Iterator eps = ((ExternalPackages) pkg.get("ExternalPackages"))
				.toCollection().iterator();eps.hasNext();){
			String pathToExtPackage = ((ExternalPackage) eps.next()).get("href").toString();
			if (newExtPkgs.contains(pathToExtPackage))
				newExtPkgs.remove(pathToExtPackage);
		}
		return newExtPkgs;
	}
	
	public static void beforeToXmlForProc(com.pelletia.workflow.xpdl.elements.Package pkg,String procDefId,List newExtPkgs){
		// Null package, null id or empty id adds nothing to the list.
		if (pkg == null || procDefId == null || procDefId.length() < 1) return;
		WorkflowProcesses wps = pkg.getWorkflowProcesses();
		// Every process whose id matches is walked, activity sets first, then top-level
		// activities, all adding to the same list.
		for (Iterator wfProcIt = wps.getChoosable().iterator(); wfProcIt.hasNext();) {
			WorkflowProcess wfProc = (WorkflowProcess) wfProcIt.next();
			if (wfProc.getID().equals(procDefId)){
				beforeToXmlForActSets(pkg,wfProc,newExtPkgs);
				beforeToXmlForActs(pkg,wfProc,newExtPkgs);
			}
		}
	}
	
	public static void beforeToXmlForActSets(com.pelletia.workflow.xpdl.elements.Package pkg,WorkflowProcess wfProc,List newExtPkgs){
		ActivitySets actSets = (ActivitySets)wfProc.get("ActivitySets");
		if (actSets == null) return;
		for(Iterator it = actSets.toCollection().iterator();it.hasNext();){
			ActivitySet set = (ActivitySet)it.next();
			// Null sets and sets without Activities are skipped rather than failing the walk.
			if (set == null) continue;
			Activities activities = (Activities)set.get("Activities");
			if (activities == null) continue;
			for (Iterator actsIt = activities.getTableElements().iterator();actsIt.hasNext();) {
				Activity act = (Activity)actsIt.next();
				if (isSubflowActivity(act)) {
					Implementation impl = (Implementation) act.get("Type").toValue();
					SubFlow subflow = (SubFlow)impl.get("Type").toValue();
					// The element at index 1 of the SubFlow's complex structure is the one whose
					// value is read as the called process.
					WorkflowProcess wps = (WorkflowProcess)((XMLElement)subflow.getComplexStructure().get(1)).toValue();
					String extFileName = wps.getPackage().get("Id") + "." + wps.getID() + ".xpdl";
					// Recursing only for names not yet in the list stops cycles: if A calls B and
					// B calls A, the second visit to A finds its name present.
					if (!newExtPkgs.contains(extFileName)){
						newExtPkgs.add(extFileName);
						// Recursion searches the package that owns the subflow's process.
						beforeToXmlForProc(wps.getPackage(),wps.getID(), newExtPkgs);
					}
				}
			}
		}
	}
	
	public static void beforeToXmlForActs(com.pelletia.workflow.xpdl.elements.Package pkg,WorkflowProcess wfProc,List newExtPkgs){
		// Activities is taken as a required child here; unlike the activity-set walk there is no
		// skip when it is absent.
		Activities activities = wfProc.get("Activities") == null ? null : (Activities)wfProc.get("Activities");
		for (Iterator it = activities.getTableElements().iterator();it.hasNext();) {
			Activity act = (Activity)it.next();
			if (isSubflowActivity(act)) {
				Implementation impl = (Implementation) act.get("Type").toValue();
				SubFlow subflow = (SubFlow)impl.get("Type").toValue();
				WorkflowProcess wps = (WorkflowProcess)((XMLElement)subflow.getComplexStructure().get(1)).toValue();
				String extFileName = wps.getPackage().get("Id") + "." + wps.getID() + ".xpdl";
				if (!newExtPkgs.contains(extFileName)){
					newExtPkgs.add(extFileName);
					beforeToXmlForProc(wps.getPackage(), wps.getID(), newExtPkgs);
				}
			}
		}
	}

	/**
	 * An Implementation whose Type is a SubFlow gives true; any other Implementation, a Route or a
	 * BlockActivity gives false; any other type is logged and throws NullPointerException with its
	 * text.
	 */
	private static boolean isSubflowActivity(Activity act) {
		Object t = act.get("Type").toValue();
		if (t instanceof Implementation) {
			Object obj = ((Implementation)t).get("Type").toValue();
			if (obj instanceof SubFlow) {
				return true;
			}else
				return false;
		}else if (t instanceof Route || t instanceof BlockActivity){
			return false;
		}else {
			logger.error(t.toString());
			throw new NullPointerException(t.toString());
		}
	}
	
	/**
	 * On the shared instance from getInstance, this empties the map for every caller that uses it.
	 */
	public void clearRefXPDLStringMap(){
		this.refXPDLStringMap.clear();
	}
	
}
