/*
 * Declares the registry for parsed XPDL packages, implemented by XPDLManagerImpl. Packages are
 * opened and parsed from files or from in-memory strings, and looked up by id, process-model id or
 * file path. The registry also holds raw document text per package id, collects parser error
 * messages and closes packages. It extends Serializable, so an implementation's state must itself
 * be serializable.
 */
package com.pelletia.workflow.xpdl;

import com.pelletia.workflow.xpdl.elements.Package;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

public interface XPDLManager 
	extends Serializable 
{

	public abstract void setValidation(boolean isValOn);

	public abstract void clearParserErrorMessages();

	public abstract void register(Package pkg);

	public abstract void registerPackageFilename(String uri, Package pkg);

	public abstract boolean isPackageOpened(String pkgId);

	public abstract void putPkgIdToFileContentMapping(String pkgId, String fileContent);

	public abstract String getPackageFileContent(String pkgId);

	public abstract Package getPackageById(String id);

	public abstract Package getPackageByModelId(String id);

	public abstract Package getPackageByFilename(String uri);

	public abstract Package getExternalPackageByRelativeFilePath(
			String relativePath, Package parentPkg);

	public abstract String getAbsoluteFilePath(Package pkg);

	public abstract Collection getAllPackages();

	public abstract Collection getAllPackageIds();

	public abstract Collection getAllPackageFilenames();

	public abstract boolean doesPackageFileExists(String file);

	public abstract String getParentDirectory(Package pkg);

	/**
	 * In XPDLManagerImpl the boolean selects whether the reference is a key into the in-memory
	 * text map rather than a file path.
	 */
	public abstract Package openPackage(String uri, boolean uriIsInternal);

	public abstract boolean updatePkgIdForInstancedPMBeforeImported(String processModelId,
			String oldPackageId, boolean isDeleted);
	
	public abstract Package openPackage(String processModelId, String uri, boolean uriIsInternal);

	/**
	 * When dataAsFile is true, toParse is a path or URI; otherwise it is the XML text itself.
	 */
	public abstract Package parseDocument(String toParse, boolean dataAsFile);

	/**
	 * XPDLManagerImpl keys this map by parsed file path, or by the empty string for text input;
	 * each value is a set of messages.
	 */
	public abstract Map getParsingErrorMessages();

	public abstract void closePackage(String pkgId);

	public abstract void closeAllPackages();

	public abstract String getIDFromFile(String filename);

}
