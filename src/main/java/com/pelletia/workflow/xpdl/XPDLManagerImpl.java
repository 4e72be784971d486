/*
 * Keeps a registry of parsed XPDL packages and opens them from disk files or from XPDL text held
 * in memory. Five maps share the state: id to package, process-model id to package id, canonical
 * path to package, id to raw text, and package to parent directory; open and close must keep them
 * in step. The private openPackage calls openDocument to parse, register and recursively open
 * external packages. It then links transitive externals and runs afterImporting on every newly
 * added package. Opening from disk also rewrites the process-wide user.dir property.
 */
package com.pelletia.workflow.xpdl;

import com.pelletia.workflow.core.ProcessModelRunner;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.IdTransitUtil;
import com.pelletia.workflow.xpdl.elements.ExternalPackage;
import com.pelletia.workflow.xpdl.elements.ExternalPackages;
import com.pelletia.workflow.xpdl.elements.Package;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XPDLManagerImpl 
	implements XPDLManager {

    private final static long serialVersionUID = 1989536359346358457L;
    
    private static Logger logger = Logger.getLogger(XPDLManagerImpl.class.getName());

	/**
	 * Keyed by the package's Id, or by processModelId_Id for a package opened for an instanced
	 * process model.
	 */
	protected Map/* <String,PACKAGE> */idToPackage = new HashMap();
	/**
	 * Maps a process-model id to its prefixed package id; getPackageByModelId drops entries whose
	 * package is no longer registered.
	 */
	protected Map/* <String,String> */modelIdToPackageId = new HashMap();
	/**
	 * Keys are canonical paths from XMLUtil.getCanonicalPath, so every lookup must canonicalize
	 * the same way.
	 */
	protected Map/* <String,PACKAGE> */xmlFileToPackage = new HashMap();
	/**
	 * Holds XPDL text for packages opened from memory; openDocument reads it when the reference is
	 * internal.
	 */
	protected Map/* <String,String> */pkgIdToFileContent = new HashMap();	
	/**
	 * Holds the canonical directory, or the absolute one when canonicalizing throws.
	 */
	protected Map/* <PACKAGE,STRING> */packageToParentDirectory = new HashMap();
	
	/**
	 * Set only by opens from disk.
	 */
	protected String mainPackageReference;

	/**
	 * Keyed by the parsed file path, or by the empty string for text input, and cleared at the
	 * start of each open.
	 */
	protected Map/* <String,Set<String>> */parsingErrorMessages = new HashMap();
	protected boolean isValidationON = true;

	private static XPDLManagerImpl singleton;

	public static XPDLManagerImpl getInstance() {
		// Created lazily on the first call.
		if (singleton == null)
			singleton = new XPDLManagerImpl();
		return singleton;
	}

	public void setValidation(boolean isActive) {
		isValidationON = isActive;
	}

	public void clearParserErrorMessages() {
		parsingErrorMessages.clear();
	}

	public void register(Package pkg) {
		// Uses the unprefixed Id and replaces any package already held under it.
		idToPackage.put(pkg.get("Id").toString(), pkg);
	}

	public void registerPackageFilename(String filename, Package pkg) {
		// The old path is found by a linear scan and dropped, so the package moves to the new path
		// instead of being held under two.
		String uToRem = getAbsoluteFilePath(pkg);
		if (uToRem != null) {			
			xmlFileToPackage.remove(uToRem);
		}
		filename = XMLUtil.getCanonicalPath(filename, false);
		xmlFileToPackage.put(filename, pkg);
		File f = new File(filename);
		try {
			// getCanonicalPath can throw IOException; the absolute path is the fallback.
			packageToParentDirectory.put(pkg, f.getParentFile().getCanonicalPath());
		} catch (Exception ex) {
			packageToParentDirectory.put(pkg, f.getParentFile().getAbsolutePath());
		}
		
	}

	public boolean isPackageOpened(String pkgId) {
		return idToPackage.containsKey(pkgId);
	}
	
	public void putPkgIdToFileContentMapping(String pkgId, String fileContent) {
		// Null or empty ids or content are ignored, so this method never clears an existing
		// mapping.
		if (pkgId != null && pkgId.length() > 0 && fileContent != null && fileContent.length() > 0) {
			pkgIdToFileContent.put(pkgId, fileContent);
		} else {
			return;
		}
	}

	public String getPackageFileContent(String pkgId) {
		return ((String) pkgIdToFileContent.get(pkgId));
	}

	public Package getPackageById(String pkgId) {
		Package pkg = null;
		pkg = (Package) idToPackage.get(pkgId);
		return pkg;
	}

	public Package getPackageByModelId(String processModelId) {
		// Blank ids return null without a lookup.
		if (processModelId == null || processModelId.trim().length() < 1) {
			return null;
		} else {
			String pkgId = (String) modelIdToPackageId.get(processModelId);
			if (pkgId != null && idToPackage.containsKey(pkgId)) {
				return (Package) idToPackage.get(pkgId);
			} else {
				// A mapping whose package was closed is stale and removed here, so this read can
				// change state.
				modelIdToPackageId.remove(processModelId);
				return null;
			}
		}
	}

	public Package getPackageByFilename(String filename) {
		filename = XMLUtil.getCanonicalPath(filename, false);
		return (Package) xmlFileToPackage.get(filename);
	}

	public Package getExternalPackageByRelativeFilePath(String href, Package parentPkg) {
		File f = new File(href);
		// A relative href resolves against the parent package's recorded directory; for example,
		// sub/a.xpdl under /models gives /models/sub/a.xpdl.
		if (!f.isAbsolute()) {
			f = new File(this.getParentDirectory(parentPkg) + File.separator + href);
		}
		if (f.exists()) {
		    // Only the filename map is consulted, so the file must exist and already be opened,
		    // else null.
		    return getPackageByFilename(f.getAbsolutePath());
		}
		return null;
	}

	public String getAbsoluteFilePath(Package pkg) {
		String fullPath = null;
		// Linear scan by equals; returns the first matching path, or null for a package not opened
		// from a file.
		Iterator it = xmlFileToPackage.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry me = (Map.Entry) it.next();
			String u = (String) me.getKey();
			Package p = (Package) me.getValue();
			if (p.equals(pkg)) {
				fullPath = u;
				break;
			}
		}
		return fullPath;
	}

	public Collection getAllPackages() {
		// Returns a live view of the map, so later opens and closes show through, and changing the
		// map while iterating throws ConcurrentModificationException.
		return idToPackage.values();
	}

	public Collection getAllPackageIds() {
		return idToPackage.keySet();
	}

	public Collection getAllPackageFilenames() {
		return xmlFileToPackage.keySet();
	}

	public boolean doesPackageFileExists(String xmlFile) {
		// content held in memory counts as an existing package file
		if(new File(xmlFile).exists() || this.getPackageFileContent(xmlFile) != null){
			return true;
		} 
		return false;
	}

	public String getParentDirectory(Package pkg) {
		return (String) packageToParentDirectory.get(pkg);
	}

	public Package openPackage(String pkgReference, boolean openFromStream) {
		// Passes no model id; the boolean becomes isStream.
		return this.openPackage(null, pkgReference, openFromStream, false);
	}

	public Package openPackage(String processModelId, String pkgReference, boolean openFromStream) {
		// The boolean is passed as isModelInstanced and the reference is always treated as
		// in-memory. The package id gets the processModelId prefix only when the flag is true and
		// the id is non-null.
		return this.openPackage(processModelId, pkgReference, true, openFromStream);
	}
	
	public boolean updatePkgIdForInstancedPMBeforeImported(String processModelId,
			String oldPackageId, boolean isDeleted) {
		String newPackageId = null;
		// Returns false only when either id is null.
		if (processModelId == null || oldPackageId == null) {
			return false;
		} else {
			// Removes the package and its stored text held under oldPackageId.
			if (isDeleted) {
				if (modelIdToPackageId.containsKey(oldPackageId)) {
					modelIdToPackageId.remove(processModelId);
				}
				if (idToPackage.containsKey(oldPackageId)) {
					idToPackage.remove(oldPackageId);
				}
				if (pkgIdToFileContent.containsKey(oldPackageId)) {
					pkgIdToFileContent.remove(oldPackageId);
				}
			} else {
				// update the package id
				newPackageId = processModelId + "_" + oldPackageId;
				// For model M1 and package P, this records M1 -> M1_P, and the package and its
				// text are re-keyed from P to M1_P.
				modelIdToPackageId.put(processModelId, newPackageId);
				if (idToPackage.containsKey(oldPackageId)) {
					 com.pelletia.workflow.xpdl.elements.Package p = (com.pelletia.workflow.xpdl.elements.Package) idToPackage
							.get(oldPackageId);
					idToPackage.remove(oldPackageId);
					idToPackage.put(newPackageId, p);
				}
				if (pkgIdToFileContent.containsKey(oldPackageId)) {
					String str = (String) pkgIdToFileContent.get(oldPackageId);
					pkgIdToFileContent.remove(oldPackageId);
					pkgIdToFileContent.put(newPackageId, str);
				}
			}
			return true;
		}
	}
	
	private Package openPackage(String processModelId, String pkgReference, boolean isStream, boolean isModelInstanced) {
		// Messages from earlier opens are discarded, so getParsingErrorMessages reflects only the
		// latest one.
		this.parsingErrorMessages.clear();
		if (!isStream)
			this.mainPackageReference = pkgReference;
		// The set difference taken afterwards gives the packages this call added or replaced,
		// nested external ones included.
		Set pre = new HashSet(getAllPackages());
		Package pkg = null;
		if (processModelId != null && isModelInstanced) {
			pkg = this.openDocument(processModelId, pkgReference, isStream);
		} else {
			pkg = this.openDocument(pkgReference, isStream);
		}
		Set post = new HashSet(getAllPackages());
		post.removeAll(pre);
		Iterator it = post.iterator();
		while (it.hasNext()) {
			Package p = (Package) it.next();
			appendAllExternalPackagesForPackage(p);
		}
		// A separate pass runs afterImporting only once every new package has all its transitive
		// externals attached.
		it = post.iterator();
		while (it.hasNext()) {
			Package p = (Package) it.next();
			p.afterImporting();
		}
		
		if (pkg != null && !isStream) {
			// Leaves user.dir pointing at the main package's directory, since nested opens move it
			// elsewhere.
			System.setProperty("user.dir", getParentDirectory(pkg));
		}
		return pkg;
	}

	public void printDebug() {
		System.out.println("idToPackage=" + idToPackage);
		System.out.println("xmlFileToPackage=" + xmlFileToPackage);
		System.out.println("pkgIdToFileContent=" + pkgIdToFileContent);
		System.out.println("packageToWorkingDirectory=" + packageToParentDirectory);
	}

	/**
	 * Open package being referenced: Files can be absolute to CWD, relative to
	 * CWD, relative to package who we are contained.
	 */
	protected Package openDocument(String pkgReference, boolean isInternalURI) {
		// Opens without a model-id prefix.
		return openDocument(null, pkgReference, isInternalURI);
	}

	/**
	 * Parses and registers one package, then opens each ExternalPackages href and attaches the
	 * result. When uriIsInternal is false, pkgReference is a file path that is canonicalized
	 * first; when true, it is a key into pkgIdToFileContent. Returns null when the path cannot be
	 * canonicalized or parsing fails.
	 */
	private Package openDocument(String pkgId, String pkgReference, boolean uriIsInternal) {
		Package pkg = null;
		File f = null;
		String oldP = pkgReference;
		if (!uriIsInternal) {
			pkgReference = XMLUtil.getCanonicalPath(pkgReference, false);
			// A reference that cannot be canonicalized is reported as a missing file under the
			// original string.
			if (pkgReference == null) {
				Set fem = new HashSet();
				fem.add("File does not exist");
				parsingErrorMessages.put(oldP, fem);
				return null;
			}
			f = new File(pkgReference);
			try {
				System.setProperty("user.dir", f.getParentFile().getCanonicalPath());
			} catch (Exception ex) {
				System.setProperty("user.dir", f.getParentFile().getAbsolutePath());
			}
		}
		// A reference already in the filename map is returned as is, without reparsing or
		// revisiting its externals.
		if (xmlFileToPackage.containsKey(pkgReference)) {
			return this.getPackageByFilename(pkgReference);
		}
		if (!uriIsInternal) {		
			pkg = parseDocument(pkgReference, true);
		} else {  
			pkg = parseDocument(this.getPackageFileContent(pkgReference), false);  //XPDL string
		}

		if (pkg != null) {
			String pkgIdentifier = pkg.get("Id").toString();
			if (pkgId != null) {
				// For example, pkgId M1 and Id P give M1_P.
				pkgIdentifier = pkgId + "_" + pkgIdentifier;
			}
			// On an id clash, a package parsed from memory replaces the held one and is returned
			// without opening its externals. One parsed from a file yields null, because known
			// file references returned earlier.
			if (idToPackage.containsKey(pkgIdentifier)) {
				if ((!uriIsInternal && xmlFileToPackage.containsKey(pkgReference)) || (uriIsInternal && (this.getPackageFileContent(pkgReference) != null))) {
					idToPackage.put(pkgIdentifier, pkg);
					return pkg;
				}
				return null;
			} else {
				idToPackage.put(pkgIdentifier, pkg);
				if (pkgId != null) {
					modelIdToPackageId.put(pkgId, pkgIdentifier);
				}
				// The file entry is stored before externals are followed, so a reference back to
				// this package returns it instead of recursing forever.
				if (!uriIsInternal) {
					xmlFileToPackage.put(pkgReference, pkg);
					try {
						packageToParentDirectory.put(pkg, f.getParentFile().getCanonicalPath());
					} catch (Exception ex) {
						packageToParentDirectory.put(pkg, f.getParentFile().getAbsolutePath());
					}
				}
				Iterator eps = ((ExternalPackages) pkg.get("ExternalPackages")).toCollection().iterator();
				while (eps.hasNext()) {
					String pathToExtPackage = ((ExternalPackage) eps.next()).get("href").toString();
					Package extPkg = null;
					String extPackageId = null;
					if (!uriIsInternal) {
						// Recursive opens move user.dir, so it is reset to this package's
						// directory before each external open.
						System.setProperty("user.dir", packageToParentDirectory.get(pkg).toString());
						extPkg = this.openDocument(pathToExtPackage, uriIsInternal);
					} else {						
						// strip the file extension to get the package file name
						extPackageId = pathToExtPackage.substring(0, pathToExtPackage.length() - 5);
						extPackageId = IdTransitUtil.pkgFileNameToPkgId(extPackageId);
						// The text is sought in order: the SubXPDLDocumentEntityManager cache,
						// then a package already held under that id, then the definition fetched
						// through ProcessModelRunner. The text is stored under the id before the
						// recursive open reads it back.
						String xpdlString = SubXPDLDocumentEntityManager.getInstance().getXPDLStringByKey(extPackageId);
						if (xpdlString == null || xpdlString.length() < 1) {
							if (idToPackage.containsKey(extPackageId))
								extPkg = (Package) idToPackage.get(extPackageId);
							else {
								xpdlString = new ProcessModelRunner()
										.getProcessDefXMLString(
												IdTransitUtil.pkgIdToProcDefId(extPackageId), "");
								putPkgIdToFileContentMapping(extPackageId, xpdlString);
								extPkg = this.openDocument(extPackageId, uriIsInternal);
							}
						} else {
							putPkgIdToFileContentMapping(extPackageId, xpdlString);
							extPkg = this.openDocument(extPackageId, uriIsInternal);
						}
					}
					// A missing external package is logged and skipped, and the parent is still
					// returned.
					if (extPkg != null)
						pkg.addExternalPackage(extPkg);
					else {
						logger.error(new String[] {
								"WorkflowEntityPersistentManager.listProcessDefinition.WfNoExternalPackageFoundException",
								"Pkg_Id ",
								"$V" + pathToExtPackage });
					}
				}

				return pkg;
			}
		} else {
			// Details of the failure are in parsingErrorMessages; null is returned.
			System.err.println("Problems with opening file " + pkgReference);
		}
		return pkg;
	}

	/**
	 * Adds all the nested external packages to a given package.
	 */
	protected void appendAllExternalPackagesForPackage(Package m) {
		// Depth-first walk over the external-package graph from m's direct externals, adding each
		// reachable package to m once and never m itself. For example, with A→B and B→C, A ends
		// with B and C. The stack and list checks stop cycles.
		Stack s = new Stack();
		s.addAll(m.getAllExternalPackages());
		while (!s.isEmpty()) {
			Package tmp = (Package) s.pop();
			Iterator it = tmp.getAllExternalPackages().iterator();
			while (it.hasNext()) {
				Object nextP = it.next();
				if ((!m.getAllExternalPackages().contains(nextP)) && (!s.contains(nextP)) && (nextP != m)) {
					s.add(nextP);
					m.addExternalPackage((Package) nextP);
				}
			}
		}
	}

	public Package parseDocument(String toParse, boolean dataAsFile) {
		Package pkg = null;
		// The parser's messages are reported through getParsingErrorMessages, as the fatal one is.
		ParsingErrors pErrors = new ParsingErrors();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder domParser = factory.newDocumentBuilder();
			domParser.setErrorHandler(pErrors);
			Document document;
			// When dataAsFile is true, DocumentBuilder.parse(String) treats toParse as a URI;
			// otherwise the string is the document itself.
			if (dataAsFile) {
					document = domParser.parse(toParse);
			} else {
				document = domParser.parse(new InputSource(new StringReader(toParse)));
			}
			if (pErrors.getErrorMessages().size() > 0) {
				// Text input shares the empty-string key, so a later text parse overwrites the
				// earlier entry.
				parsingErrorMessages.put(dataAsFile ? toParse : "", pErrors.getErrorMessages());
			}
			if (document != null) {
				// The package is bound to this manager.
				pkg = new Package(this);
				pkg.fromXML(document.getDocumentElement());
			}
			return pkg;
		} catch (Exception ex) {
			System.err.println("Fatal error while parsing document:" + ex.getMessage());
			Set fem = new HashSet();
			fem.add("Fatal error while parsing document");
			fem.addAll(pErrors.getErrorMessages());
			if (dataAsFile) {
				parsingErrorMessages.put(toParse, fem);
			} else {
				parsingErrorMessages.put("", fem);
			}
			return null;
		}
	}

	public Map getParsingErrorMessages() {
		return parsingErrorMessages;
	}

	/**
	 * Removes the package from every map except modelIdToPackageId, which getPackageByModelId
	 * prunes lazily.
	 */
	public void closePackage(String pkgId) {
		Package toRemove = (Package) idToPackage.remove(pkgId);
		if (toRemove != null) {
			Iterator it = xmlFileToPackage.entrySet().iterator();
			Object keyToRemove = null;
			while (it.hasNext()) {
				Map.Entry me = (Map.Entry) it.next();
				Object key = me.getKey();
				Object val = me.getValue();
				// Only the first path mapped to the package is removed.
				if (val.equals(toRemove)) {
					keyToRemove = key;
					break;
				}
			}
			if (keyToRemove != null)
				xmlFileToPackage.remove(keyToRemove);
			packageToParentDirectory.remove(toRemove);
		}
		// Stored text is dropped even when no package was held under the id.
		pkgIdToFileContent.remove(pkgId);
	}

	public void closeAllPackages() {
		// Parsing messages and mainPackageReference are kept.
		idToPackage.clear();
		modelIdToPackageId.clear();
		xmlFileToPackage.clear();
		packageToParentDirectory.clear();
		pkgIdToFileContent.clear();
	}

	public String getIDFromFile(String xmlFile) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder parser = factory.newDocumentBuilder();
			Document document = null;
			// First tries xmlFile as a path or URI, then falls back to in-memory text held under
			// the same string.
			try {
			    document = parser.parse(xmlFile);
			} catch (Exception ex) {
			    document = parser.parse(new InputSource(new StringReader(this.getPackageFileContent(xmlFile))));
			}
			return XMLUtil.getID(document.getDocumentElement());
		} catch (Exception ex) {
		 return ""; // non-XPDL files...
		}
	}	
	
	
	/**
	 * Compares the declared fields of both objects pairwise by reflection, static ones included,
	 * so the maps compare by content. Returns false for any object that is not an XPDLManagerImpl.
	 */
	public boolean equalsForClone(Object o) {
		if(!(o instanceof XPDLManagerImpl)) return false;
		XPDLManagerImpl obj = (XPDLManagerImpl)o;
		if(this == obj) return true;
		Field[] fields =  this.getClass().getDeclaredFields(); 
		Field[] fields2 = obj.getClass().getDeclaredFields(); 
		
		for (int i=0; i < fields.length; i++) {
			if(!fields[i].isAccessible()) {
				// Private fields must be made accessible before Field.get can read them.
				fields[i].setAccessible(true);
				fields2[i].setAccessible(true);
			}
			try {
				Object f1 = null;
				Object f2 = null;
				try{
					f1 =fields[i].get(this);
					f2 =fields2[i].get(obj);
					
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
					return false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Null-safe equality: two nulls match, and one null against a value does not.
				if(f1 == null ? f2 != null : !f1.equals(f2)) return false;
			} catch (SecurityException e) {
				return false;
			}
		}
		
		return true;
	}
	

}
