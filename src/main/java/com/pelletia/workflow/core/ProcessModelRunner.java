/*
 * Stores XPDL process definitions as process model rows and keeps the in-memory models of
 * WorkflowModelManager in step with them. Imports split a file or text into one sub-XPDL per
 * process (through XPDLManagerImpl and SubXPDLDocumentEntityManager) and store each through
 * importOrUpdateProcessModel. In-place edits parse a model's stored XPDL with dom4j, let a
 * ProcessEdit change its process element, serialize the result and parse it back into the
 * definition. Every write goes through the one Hibernate session of WfTxManager and follows the
 * same order: saveOrUpdate, flush, then the memory update. The designer and instance methods pass
 * straight through to WorkflowEntityManager.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.api.Global;
import com.pelletia.workflow.api.WdActivity;
import com.pelletia.workflow.api.WdApplication;
import com.pelletia.workflow.api.WdCatalog;
import com.pelletia.workflow.api.WdContextData;
import com.pelletia.workflow.api.WdModelDefinition;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfProcessModel;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.query.entity.ModelEntity;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.core.model.WorkflowModelManager;
import com.pelletia.workflow.datastore.db.entity.ProcessModelEntity;
import com.pelletia.workflow.datastore.db.entity.ProcessModelEntityForSybase;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.IdTransitUtil;
import com.pelletia.workflow.util.ProcessModelStateUtil;
import com.pelletia.workflow.util.RebuildDatabaseUtil;
import com.pelletia.workflow.util.UUIDUtil;
import com.pelletia.workflow.util.WorkflowConfig;
import com.pelletia.workflow.util.XPDLUtil;
import com.pelletia.workflow.xpdl.SubXPDLDocumentEntityManager;
import com.pelletia.workflow.xpdl.XPDLManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.dbcp.BasicDataSource;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.io.SAXReader;
import org.hibernate.Session;
import org.xml.sax.InputSource;

/**
 * Runs the process model work of CoreXPDLImpl inside the caller's transaction: imports XPDL into
 * WR_Model rows (flag "0" with the parsed definition, flag "2" for depended-item packages, both
 * keeping the XPDL text), exports and lists them, changes their validity and state, edits a
 * deployed model's XPDL in place and passes the designer records to the entity manager. Every
 * change to a row is mirrored in the WorkflowModelManager.
 */
public class ProcessModelRunner {

	/**
	 * Logger named by the class's full name, given here as a literal.
	 */
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.ProcessModelRunner");

	/** flag of a row that holds a parsed definition and its XPDL text */
	static final String MODEL_TYPE_DEFINITION = "0";

	/** flag of a row that holds the XPDL text of a package other processes depend on */
	static final String MODEL_TYPE_DEPENDED_ITEMS = "2";

	/**
	 * Fetched from the factory on each call; the runner has no instance fields, so all of its
	 * state lives in these managers and the session.
	 */
	private static WorkflowEntityManager getEntityManager() {
		return WorkflowManagerFactory.getWfEntityManager();
	}

	private static WorkflowModelManager getModelManager() {
		return WorkflowModelManager.getInstance();
	}

	/**
	 * Saves, flushes, evictions and the raw SQL of executeSQL all use the session returned here,
	 * so they run in whatever transaction WfTxManager holds for the caller.
	 */
	private static Session currentSession() {
		return WfTxManager.getInstance().currentSession();
	}

	// ------------------------------------------------------------------ import

	/**
	 * Imports every process of an XPDL file, one model per process ("pkg:proc").
	 */
	public boolean xpdlImport(File file, boolean auto_update_memory, boolean loadListener, boolean vaild,
			boolean overwrite) {
		// departId is null for file imports. The result is true when the last process got a model
		// id; a file with no processes gives an empty map, a null id and so false.
		return importSubXPDLs(splitFile(file), null, vaild, overwrite, loadListener) != null;
	}

	/**
	 * Imports only the process of the file whose id is given.
	 */
	public boolean xpdlImport(File file, String id, boolean auto_update_memory, boolean vaild, boolean overwrite) {
		// Keys are "pkgId*procId", so the suffix "*" + id picks only the process with exactly that
		// id, e.g. "pkg*P1" for id "P1" but not "pkg*XP1". Every process text of the file is still
		// registered by splitPackage.
		Map subXPDLs = splitFile(file);
		Map chosen = new LinkedHashMap();
		for (Iterator it = subXPDLs.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (key.endsWith("*" + id))
				chosen.put(key, subXPDLs.get(key));
		}
		// Fails before anything is stored when the id is not in the file.
		if (chosen.isEmpty())
			throw new WfException("流程[" + id + "]不在文件" + file + "中");
		return importSubXPDLs(chosen, null, vaild, overwrite, true) != null;
	}

	/**
	 * Imports every process of an XPDL text and returns the id of the model made last.
	 */
	public Long xpdlImport(String xpdlString, boolean auto_update_memory, boolean loadListener, boolean vaild,
			boolean overwrite) {
		// The package id is read from the root's Id attribute first, because XPDLManagerImpl is
		// handed the text under that id and then opens the package by it.
		String pkgId = parseXpdlText(xpdlString).getRootElement().attributeValue("Id");
		XPDLManagerImpl xml = XPDLManagerImpl.getInstance();
		xml.putPkgIdToFileContentMapping(pkgId, xpdlString);
		com.pelletia.workflow.xpdl.elements.Package pkg = xml.openPackage(pkgId, true);
		if (pkg == null)
			throw new WfException("XPDL解析错误: " + xml.getParsingErrorMessages());
		// The map keeps the package's process order, so the returned id belongs to the model of
		// the last process; a package with no processes returns null.
		Map subXPDLs = splitPackage(pkg);
		return importSubXPDLs(subXPDLs, null, vaild, overwrite, loadListener);
	}

	private Map splitFile(File file) {
		if (file == null || !file.exists())
			throw new WfException("XPDL文件不存在: " + file);
		// the file as it is now, not a package XPDLManagerImpl keeps for its path or id
		XPDLManagerImpl.getInstance().closePackage(XPDLManagerImpl.getInstance().getIDFromFile(file.getAbsolutePath()));
		com.pelletia.workflow.xpdl.elements.Package pkg = XPDLManagerImpl.getInstance().openPackage(
				file.getAbsolutePath(), false);
		if (pkg == null)
			throw new WfException("XPDL解析错误: " + XPDLManagerImpl.getInstance().getParsingErrorMessages());
		return splitPackage(pkg);
	}

	/**
	 * One sub-XPDL text per process of the package, keyed "pkgId*procId".
	 */
	private Map splitPackage(com.pelletia.workflow.xpdl.elements.Package pkg) {
		// Builds one XPDL text per process with subXPDLConstructerForProc; the LinkedHashMap keeps
		// document order, which decides the import order and which model id importSubXPDLs
		// returns.
		SubXPDLDocumentEntityManager subXpdlManager = SubXPDLDocumentEntityManager.getInstance();
		Map subXPDLs = new LinkedHashMap();
		String pkgId = pkg.get("Id").toString();
		for (Iterator it = pkg.getWorkflowProcesses().getTableElements().iterator(); it.hasNext();) {
			String procId = ((com.pelletia.workflow.xpdl.elements.WorkflowProcess) it.next()).getID();
			subXPDLs.put(pkgId + "*" + procId, subXpdlManager.subXPDLConstructerForProc(pkg, procId));
		}
		// all texts are known before the first import, so processes of the file can refer to each other
		subXpdlManager.addXPDLString(subXPDLs);
		return subXPDLs;
	}

	/**
	 * Each "pkgId*procId" key is turned into the definition id by IdTransitUtil before the import;
	 * the id of the last stored model is returned, or null for an empty map.
	 */
	private Long importSubXPDLs(Map subXPDLs, String departId, boolean vaild, boolean overwrite,
			boolean loadListener) {
		Long procModelId = null;
		for (Iterator it = subXPDLs.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			procModelId = importOrUpdateProcessModel((String) subXPDLs.get(key), IdTransitUtil.pkgIdToProcDefId(key),
					departId, vaild, overwrite, loadListener);
		}
		return procModelId;
	}

	/**
	 * Stores one process ("pkg:proc") from its XPDL text. With overwrite the newest model of the
	 * definition is replaced when no process instance refers to it; otherwise a new version is
	 * added. A valid model becomes the latest model in memory.
	 * 
	 * @return the id of the stored model
	 */
	public Long importOrUpdateProcessModel(String xpdlString, String defId, String departId, boolean vaild,
			boolean overwrite, boolean loadListener) {
		// The XPDL is parsed into a definition before any row is read or written, so a text that
		// does not parse throws without touching the database.
		String pkgId = IdTransitUtil.procDefIdToPkgId(defId);
		WfProcessDefinition definition = toDefinition(pkgId, xpdlString);

		// The newest row of this definition id, ranked by highest row id, or null for a first
		// import.
		ProcessModel latest = getLatestModel(defId);
		ProcessModel pm = null;
		// The newest row is reused only with overwrite, when one exists and getNextState for an
		// import of it gives 0; in every other case a new row is made. Example: a newest row of
		// version 3 that is not reused leads to a new row of version 4; no row, or one with a null
		// version, gives version 1.
		if (overwrite && latest != null
				&& ProcessModelStateUtil.getNextState(ProcessModelStateUtil.OPERATION_IMPORTED,
						latest.getId().toString(), 0) == 0) {
			pm = getEntityManager().loadProcessModel(latest.getId().toString());
		} else {
			pm = getEntityManager().createProcessModel();
			pm.setVersion(new Integer(latest == null || latest.getVersion() == null ? 1
					: latest.getVersion().intValue() + 1));
			pm.setUuid(UUIDUtil.getUuid());
		}
		// One timestamp serves as both import time and last change time.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		pm.setDefId(defId);
		pm.setModelType(MODEL_TYPE_DEFINITION);
		pm.setXpdlString(xpdlString);
		pm.setDefinitionEntity(definition);
		pm.setDepartId(departId);
		// The state comes from ProcessModelStateUtil for the import operation on this model's id,
		// and the validity from the caller's flag.
		pm.setState(new Integer(ProcessModelStateUtil.getNextState(ProcessModelStateUtil.OPERATION_IMPORTED,
				pm.getId().toString(), 0)));
		pm.setValidity(Boolean.valueOf(vaild));
		pm.setImportTime(now);
		pm.setLastChangeTime(now);
		// Flushing writes the row and gives a new model its id before the memory manager sees it,
		// and the id returned below is read after that.
		currentSession().saveOrUpdate(pm);
		currentSession().flush();
		getModelManager().updateModelsOrAdded(pm, true);
		logger.info("ProcessModelRunner.importOrUpdateProcessModel: " + defId + " -> " + pm.getId());
		return pm.getId();
	}

	/**
	 * Binds a process instance to a model of its own made from the given XPDL: the model is added
	 * as a new version, valid for new instances only when setTemplate is set.
	 */
	public void hocDepolyment(String xpdlString, String defId, String procInstId, String departId,
			boolean setTemplate, boolean loadListener) {
		// overwrite is false here, so the instance's model is a new version row each time, and
		// setTemplate becomes that row's validity.
		Long procModelId = importOrUpdateProcessModel(xpdlString, defId, departId, setTemplate, false, loadListener);
		// The instance is then pointed at the new model id and saved through the entity manager.
		ProcessInstance procInst = getEntityManager().loadProcessInstance(procInstId);
		procInst.setProcModelId(procModelId);
		getEntityManager().saveProcessInstance(procInst);
	}

	/**
	 * Stores a package that processes depend on (flag "2"), replacing the row of the same id.
	 */
	public void importOrUpdatePackageResource(String xpdlString, String pkgId, String departId, boolean loadListener) {
		ProcessModel pm = null;
		// Depended-item rows are filtered by package id and the type flag "2", so a process
		// definition row of the same id is not picked.
		List models = getEntityManager().listProcessDependedItems(
				new WfFilter(new WfFilter(ModelEntity.DefId, "=", pkgId), "and",
						new WfFilter(ModelEntity.ModelType, "=", MODEL_TYPE_DEPENDED_ITEMS)));
		// the memory manager lists every depended-item row, so the row of this package is picked here
		for (Iterator it = models.iterator(); pm == null && it.hasNext();) {
			ProcessModel model = (ProcessModel) it.next();
			if (pkgId.equals(model.getDefId()))
				pm = getEntityManager().loadProcessModel(model.getId().toString());
		}
		// A new package row starts at version 1 in the imported state; an existing row keeps its
		// version, state and uuid and only gets its text, department and times replaced.
		if (pm == null) {
			pm = getEntityManager().createProcessModel();
			pm.setVersion(new Integer(1));
			pm.setState(new Integer(Global.PROCMODEL_IMPORTED));
			pm.setUuid(UUIDUtil.getUuid());
		}
		Timestamp now = new Timestamp(System.currentTimeMillis());
		pm.setDefId(pkgId);
		pm.setModelType(MODEL_TYPE_DEPENDED_ITEMS);
		pm.setXpdlString(xpdlString);
		pm.setDepartId(departId);
		// Package rows are set valid on every store and get no parsed definition, only the XPDL
		// text.
		pm.setValidity(Boolean.TRUE);
		pm.setImportTime(now);
		pm.setLastChangeTime(now);
		currentSession().saveOrUpdate(pm);
		currentSession().flush();
		getModelManager().updateProcessDependedItemsOrAdded(pm, true);
	}

	/**
	 * Same as the four-argument form with loadListener true.
	 */
	public void importOrUpdatePackageResource(String xpdlString, String pkgId, String departId) {
		importOrUpdatePackageResource(xpdlString, pkgId, departId, true);
	}

	/**
	 * Imports dirFile/pkgId.xpdl and, from the same folder, the packages it names as external
	 * packages.
	 */
	public boolean xpdlImportProcessDependedItems(File dirFile, String pkgId, boolean auto_update_memory) {
		// The done set is shared by the whole recursion; the result is true on every return, and
		// failures surface as exceptions instead.
		importDependedItems(dirFile, pkgId + ".xpdl", new HashSet());
		return true;
	}

	private void importDependedItems(File dirFile, String fileName, Set done) {
		// A file name already handled stops here, so packages that name each other (A names B, B
		// names A) are each imported once.
		if (!done.add(fileName))
			return;
		String xpdlString = readFile(new File(dirFile, fileName));
		Element root = parseXpdlText(xpdlString).getRootElement();
		// The text is registered under its root Id before it is stored, so later composing and
		// parsing can find it by package id.
		SubXPDLDocumentEntityManager.getInstance().addXPDLString(root.attributeValue("Id"), xpdlString);
		importOrUpdatePackageResource(xpdlString, root.attributeValue("Id"), null, true);
		Element eps = root.element("ExternalPackages");
		if (eps != null) {
			for (Iterator it = eps.elements("ExternalPackage").iterator(); it.hasNext();) {
				String href = ((Element) it.next()).attributeValue("href");
				// Only the last name of the href is kept and read from the same folder, e.g.
				// "../lib/B.xpdl" becomes dirFile/B.xpdl; a package is stored before the packages
				// it names.
				importDependedItems(dirFile, new File(href).getName(), done);
			}
		}
	}

	/**
	 * Imports every .xpdl file of a folder, or the one file given.
	 */
	public boolean initLocalEngine(File file) {
		// For a folder the result is true once every file is imported, whatever each import
		// returned; for a single file it is that import's result.
		if (file.isDirectory()) {
			File[] files = file.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// Matches the extension in any case, so "A.XPDL" is imported too.
					return name.toLowerCase().endsWith(".xpdl");
				}
			});
			// Files are imported, valid and with overwrite, in the order listFiles gives, which
			// the platform does not fix.
			for (int i = 0; i < files.length; i++)
				xpdlImport(files[i], true, true, true, true);
			return true;
		}
		return xpdlImport(file, true, true, true, true);
	}

	// ------------------------------------------------------------------ export and list

	/**
	 * @return Map(K:流程定义ID, V:XPDL字符串); with composed the processes the model's process calls
	 *         as subflows are put into the same package
	 */
	public Map xpdlExport(String[] procModelIds, boolean composed) {
		// Keys are definition ids, so two ids of models of the same definition leave only the
		// later one's text; models without XPDL text are left out.
		Map result = new LinkedHashMap();
		for (int i = 0; i < procModelIds.length; i++) {
			ProcessModel pm = getEntityManager().loadProcessModel(procModelIds[i]);
			String xpdlString = xpdlStringOf(pm);
			if (xpdlString != null)
				result.put(pm.getDefId(), composed ? compose(pm.getDefId(), xpdlString) : xpdlString);
		}
		return result;
	}

	/**
	 * @param procModelIdLists
	 *            Map(K:导出的包名, V:流程模型ID数组或列表); the models of each entry are composed into
	 *            one package of that name
	 * @return Map(K:包名, V:XPDL字符串)
	 */
	public Map xpdlExport(Map procModelIdLists) {
		// Each value may be a Collection or an Object[] of model ids; each id is turned into a
		// string before loading.
		Map result = new LinkedHashMap();
		for (Iterator it = procModelIdLists.keySet().iterator(); it.hasNext();) {
			String pkgName = (String) it.next();
			Object ids = procModelIdLists.get(pkgName);
			Collection idList = ids instanceof Collection ? (Collection) ids : java.util.Arrays.asList((Object[]) ids);
			Map xpdlStrings = new LinkedHashMap();
			for (Iterator idIt = idList.iterator(); idIt.hasNext();) {
				ProcessModel pm = getEntityManager().loadProcessModel(idIt.next().toString());
				// Models are keyed by package id, so two models of one package leave the later
				// one's text in the composed package.
				xpdlStrings.put(IdTransitUtil.procDefIdToPkgId(pm.getDefId()), xpdlStringOf(pm));
			}
			// All texts of an entry are merged into one package named by the map key.
			result.put(pkgName, SubXPDLDocumentEntityManager.getInstance().composeSubXPDLs(xpdlStrings, pkgName));
		}
		return result;
	}

	/**
	 * Rows come from the filtered XPDL listing; only rows whose getXpdlString is non-null are
	 * exported, keyed by definition id.
	 */
	public Map xpdlExport(WfFilter wfFilter, boolean composed) {
		Map result = new LinkedHashMap();
		List models = getEntityManager().getProcessDefXMLString(wfFilter);
		for (Iterator it = models.iterator(); it.hasNext();) {
			ProcessModel pm = (ProcessModel) it.next();
			if (pm.getXpdlString() != null)
				result.put(pm.getDefId(), composed ? compose(pm.getDefId(), pm.getXpdlString()) : pm.getXpdlString());
		}
		return result;
	}

	/**
	 * The model's text followed by the texts of the packages it names as external packages, made
	 * into one package; a text without external packages is returned as it is.
	 */
	private String compose(String defId, String xpdlString) {
		// Only the ExternalPackages element directly under the root is read.
		Element eps = parseXpdlText(xpdlString).getRootElement().element("ExternalPackages");
		if (eps == null || eps.elements("ExternalPackage").isEmpty())
			return xpdlString;
		// The model's own text is put first; the LinkedHashMap keeps it ahead of the external
		// packages when composing.
		Map xpdlStrings = new LinkedHashMap();
		xpdlStrings.put(IdTransitUtil.procDefIdToPkgId(defId), xpdlString);
		for (Iterator it = eps.elements("ExternalPackage").iterator(); it.hasNext();) {
			String href = ((Element) it.next()).attributeValue("href");
			// Drops the last five characters of the href, the length of ".xpdl", e.g. "B.xpdl"
			// becomes "B", before turning the file name into a package id.
			String extPkgId = IdTransitUtil.pkgFileNameToPkgId(href.substring(0, href.length() - 5));
			String extXpdl = SubXPDLDocumentEntityManager.getInstance().getXPDLStringByKey(extPkgId);
			// The registered text is tried first, then the newest stored row of that package's
			// definition id, since the empty version means no version filter.
			if (extXpdl == null)
				extXpdl = getProcessDefXMLString(IdTransitUtil.pkgIdToProcDefId(extPkgId), "");
			// An external package found in neither place is left out of the composed package.
			if (extXpdl != null)
				xpdlStrings.put(extPkgId, extXpdl);
		}
		// The composed package takes the parent package id of the model's definition id.
		return SubXPDLDocumentEntityManager.getInstance().composeSubXPDLs(xpdlStrings,
				IdTransitUtil.ProcDefIdToParentPkgId(defId));
	}

	/**
	 * The XPDL text of the newest model of a "pkg:proc", or of the given version when one is given.
	 */
	public String getProcessDefXMLString(String procDefId, String version) {
		WfFilter filter = new WfFilter(ModelEntity.DefId, "=", procDefId);
		// A null or empty version means no version filter.
		if (version != null && version.length() > 0)
			filter = new WfFilter(filter, "and", new WfFilter(ModelEntity.Version, "=", version));
		List models = getEntityManager().getProcessDefXMLString(filter);
		ProcessModel newest = null;
		// The newest row is the one with the highest row id, not the highest version number; no
		// rows gives null.
		for (Iterator it = models.iterator(); it.hasNext();) {
			ProcessModel pm = (ProcessModel) it.next();
			if (newest == null || pm.getId().longValue() > newest.getId().longValue())
				newest = pm;
		}
		return newest == null ? null : newest.getXpdlString();
	}

	public WfProcessModel[] listProcesseModels(WfFilter filter) {
		List models = getEntityManager().listProcesseModels(filter);
		// Copies the entity manager's list into a typed array of the same size, so an empty list
		// gives an empty array.
		return (WfProcessModel[]) models.toArray(new WfProcessModel[models.size()]);
	}

	public WfProcessModel[] listProcessDependedItems(WfFilter filter) {
		List models = getEntityManager().listProcessDependedItems(filter);
		return (WfProcessModel[]) models.toArray(new WfProcessModel[models.size()]);
	}

	/**
	 * @return Map(K:流程模型ID, V:流程模型) of the valid models
	 */
	public Map listProcessesForAnalysis() {
		// Answers from the memory manager, not from the database.
		return getModelManager().listAllVaildProcessModels();
	}

	/**
	 * The newest model of a definition, from the rows of its XPDL texts.
	 */
	private ProcessModel getLatestModel(String defId) {
		// Rows are only compared by id here; the model returned is the one loadProcessModel gives
		// for the winning id, or null when the definition has no rows.
		List models = getEntityManager().getProcessDefXMLString(new WfFilter(ModelEntity.DefId, "=", defId));
		ProcessModel latest = null;
		for (Iterator it = models.iterator(); it.hasNext();) {
			ProcessModel pm = (ProcessModel) it.next();
			if (latest == null || pm.getId().longValue() > latest.getId().longValue())
				latest = pm;
		}
		return latest == null ? null : getEntityManager().loadProcessModel(latest.getId().toString());
	}

	// ------------------------------------------------------------------ validity and state

	public boolean setValid(String procModelId, boolean validity) {
		// The row is written and flushed before the memory manager is told, so memory never holds
		// a validity the row lacks.
		ProcessModel pm = getEntityManager().loadProcessModel(procModelId);
		pm.setValidity(Boolean.valueOf(validity));
		pm.setLastChangeTime(new Timestamp(System.currentTimeMillis()));
		currentSession().saveOrUpdate(pm);
		currentSession().flush();
		// a model not held in memory yet is added when it becomes valid
		if (!getModelManager().updateModelsForValidity(procModelId, validity, true) && validity)
			getModelManager().updateModelsOrAdded(pm, true);
		// Returns true on every path that does not throw.
		return true;
	}

	public boolean setValid(String[] procModelIds, boolean validity) {
		// One model at a time; a failure stops the loop with the earlier models already changed in
		// the session.
		for (int i = 0; i < procModelIds.length; i++)
			setValid(procModelIds[i], validity);
		return true;
	}

	/**
	 * Unloads a model: it is deleted when no process instance refers to it, else its state becomes
	 * 3 (one instance) or 4 (more).
	 * 
	 * @return the number of rows deleted or marked unloaded: positive when removed, 0 when not found
	 */
	public int removeProcessModel(String procModelId) {
		ProcessModel pm = getEntityManager().loadProcessModel(procModelId);
		// The model type and next state are read before the row is changed, since the SQL below
		// can delete it.
		boolean dependedItems = MODEL_TYPE_DEPENDED_ITEMS.equals(pm.getModelType());
		int state = ProcessModelStateUtil.getNextState(ProcessModelStateUtil.OPERATION_UNLOADED, procModelId, 0);
		// Detaches the entity so the session holds no copy of a row that the raw SQL next deletes
		// or rewrites behind Hibernate.
		currentSession().evict(pm);
		// The row count of the unload SQL is the result: 0 when no row matched.
		int removed = executeSQL(ProcessModelStateUtil.generateSQLStringForUnload(procModelId));
		// Depended-item packages and process models are kept in separate memory lists, so each
		// goes to its own update; models get whether the next state was 0.
		if (dependedItems)
			getModelManager().updateProcessDependedItemsForUnloaded(procModelId, true);
		else
			getModelManager().updateModelsForUnloaded(procModelId, state == 0, true);
		return removed;
	}

	/**
	 * Takes a model out of memory only; its row stays.
	 */
	public int unloadFromMemory(String procModelId) {
		// Gives 1 when the memory manager reports it took the model out, else 0; no SQL runs.
		return getModelManager().updateModelsForUnloaded(procModelId, true, false) ? 1 : 0;
	}

	/**
	 * Makes an unloaded model usable again: valid, and its state back below 3 (1 for one
	 * referring instance, 2 for more).
	 */
	public void enableProcessModel(String procModelId) {
		ProcessModel pm = getEntityManager().loadProcessModel(procModelId);
		// A null state is read as 0 and so left as it is.
		int state = pm.getState() == null ? 0 : pm.getState().intValue();
		// Only states at or above PROCMODEL_SINGEL_INSTANCED change: that state becomes
		// PROCMODEL_SINGLE_REFERANCED and any higher one PROCMODEL_MULTI_REFERANCED; lower states
		// are kept.
		if (state >= Global.PROCMODEL_SINGEL_INSTANCED)
			pm.setState(new Integer(state == Global.PROCMODEL_SINGEL_INSTANCED ? Global.PROCMODEL_SINGLE_REFERANCED
					: Global.PROCMODEL_MULTI_REFERANCED));
		pm.setValidity(Boolean.TRUE);
		pm.setLastChangeTime(new Timestamp(System.currentTimeMillis()));
		currentSession().saveOrUpdate(pm);
		currentSession().flush();
		getModelManager().updateModelsOrAdded(pm, true);
	}

	/**
	 * Drops and creates the workflow tables on the configured database and clears the models in
	 * memory.
	 */
	public boolean rebuildDataBase() {
		// The configured transaction type picks the data source bean: '3' gives JTATxDatasource,
		// '2' SeparateTxDatasource and any other value NoTxDatasource.
		Object ds = WorkflowConfig.getBean(WorkflowConfig.defaultTxType == '3' ? "JTATxDatasource"
				: WorkflowConfig.defaultTxType == '2' ? "SeparateTxDatasource" : "NoTxDatasource");
		// Only a BasicDataSource is accepted, because its driver, URL, user and password are read
		// out to open the connection used for the rebuild.
		if (!(ds instanceof BasicDataSource))
			throw new WfException("不支持的数据源: " + ds);
		BasicDataSource bds = (BasicDataSource) ds;
		boolean result = RebuildDatabaseUtil.rebuildDataBase(bds.getDriverClassName(), bds.getUrl(),
				bds.getUsername(), bds.getPassword(), WorkflowConfig.dataBaseDialect);
		// Memory is cleared whatever the rebuild returned; only an exception skips it.
		getModelManager().updateForRebuildDatabase(true);
		return result;
	}

	private int executeSQL(String sql) {
		try {
			// Runs the SQL on the JDBC connection under the session; the statement is closed in
			// the finally block even when the update fails.
			Statement stat = currentSession().connection().createStatement();
			try {
				return stat.executeUpdate(sql);
			} finally {
				stat.close();
			}
		} catch (Exception e) {
			logger.error(new String[] { "ProcessModelRunner.executeSQL", "SQL string", sql,
					"error msg " + e.getMessage() }, e);
			throw new WfException(e);
		}
	}

	// ------------------------------------------------------------------ process instances

	public boolean removeProcessInstance(String procInstId, boolean isProcessClosed, boolean canRecovery) {
		// The runner takes isProcessClosed before canRecovery, while the entity manager receives
		// canRecovery first.
		return getEntityManager().removeProcessInstance(procInstId, canRecovery, isProcessClosed);
	}

	public List listCanBackupProcessInstance() {
		return getEntityManager().listCanBackupProcessInstance();
	}

	public boolean backupRemovedProcessInstance(String procInstId) {
		return getEntityManager().backupRemovedProcessInstance(procInstId);
	}

	// ------------------------------------------------------------------ designer records

	public void deleteModelDefinition(Long id) {
		// Both overloads pass the designer record id, with or without a version, straight to the
		// entity manager.
		getEntityManager().deleteModelDefinition(id);
	}

	public void deleteModelDefinition(Long id, Integer version) {
		getEntityManager().deleteModelDefinition(id, version);
	}

	/**
	 * Returns the id the entity manager reports for the stored record.
	 */
	public Long updateOrAddWDModelDefine(WdModelDefinition wdModelDefinition) {
		return getEntityManager().updateOrAddWDModelDefine(wdModelDefinition);
	}

	/**
	 * Stores the given definition under each of the ids.
	 */
	public boolean resumeModelDefine(String[] ids, WdModelDefinition wd) {
		// The same definition object is given each id in turn and stored, so after the loop it
		// carries the last id; an empty array stores nothing and still returns true.
		for (int i = 0; i < ids.length; i++) {
			wd.setId(Long.valueOf(ids[i]));
			getEntityManager().updateOrAddWDModelDefine(wd);
		}
		return true;
	}

	public List listModelDefines(WfFilter filter, boolean queryXpdl) {
		return getEntityManager().listModelDefines(filter, queryXpdl);
	}

	public Long addApplications(WdApplication wdApplication) {
		return getEntityManager().addApplications(wdApplication);
	}

	public void updateApplications(WdApplication wdApplication) {
		getEntityManager().updateApplications(wdApplication);
	}

	public List listApplications(String applicationId, String type, Long categoryId) {
		return getEntityManager().listApplications(applicationId, type, categoryId);
	}

	public void deleteApplication(Long id) {
		getEntityManager().deleteApplication(id);
	}

	public Long addContextData(WdContextData wdContext) {
		return getEntityManager().addContextData(wdContext);
	}

	public Long updateContextData(WdContextData wdContext) {
		return getEntityManager().updateContextData(wdContext);
	}

	public List listContextData(String contextDataId, Long catalogId) {
		return getEntityManager().listContextData(contextDataId, catalogId);
	}

	public void deleteContextData(Long id) {
		getEntityManager().deleteContextData(id);
	}

	public Long addCatalog(WdCatalog wdCatalog) {
		return getEntityManager().addCatalog(wdCatalog);
	}

	public void updateCatalog(WdCatalog wdCatalog) {
		getEntityManager().updateCatalog(wdCatalog);
	}

	public List listCatalogs() {
		return getEntityManager().listCatalogs();
	}

	public void deleteCatalog(Long id) {
		getEntityManager().deleteCatalog(id);
	}

	public Long addActivity(WdActivity wdActivity) {
		return getEntityManager().addActivity(wdActivity);
	}

	public void updateActivity(WdActivity wdActivity) {
		getEntityManager().updateActivity(wdActivity);
	}

	public List listActivitys(Long id, Long catalogId) {
		return getEntityManager().listActivitys(id, catalogId);
	}

	public void deleteActivity(Long id) {
		// Forwards to deleteWDActivity.
		getEntityManager().deleteWDActivity(id);
	}

	// ------------------------------------------------------------------ in-place edits

	/** child order of the XPDL 1.0 elements that the edits add to */
	private static final String[] PROCESS_ORDER = { "ProcessHeader", "RedefinableHeader", "FormalParameters",
			"DataFields", "Participants", "Applications", "ActivitySets", "Activities", "Transitions",
			"ExtendedAttributes" };
	/**
	 * Each order array is used only for ranking in child(): indexOf gives -1 for names not in the
	 * array, so unknown children never make a new child go before them.
	 */
	private static final String[] ACTIVITY_ORDER = { "Description", "Limit", "Route", "Implementation",
			"BlockActivity", "Performer", "StartMode", "FinishMode", "Priority", "Deadline",
			"SimulationInformation", "Icon", "Documentation", "TransitionRestrictions", "ExtendedAttributes" };
	private static final String[] APPLICATION_ORDER = { "Description", "FormalParameters", "ExternalReference",
			"ExtendedAttributes" };
	private static final String[] DATAFIELD_ORDER = { "DataType", "InitialValue", "Length", "Description",
			"ExtendedAttributes" };
	private static final String[] PARTICIPANT_ORDER = { "ParticipantType", "Description", "ExternalReference",
			"ExtendedAttributes" };
	private static final String[] TRANSITION_ORDER = { "Condition", "Description", "ExtendedAttributes" };
	/**
	 * Child order for a Tool, used by setTool for its ActualParameters, Description and
	 * ExtendedAttributes.
	 */
	private static final String[] TOOL_ORDER = { "ActualParameters", "Description", "ExtendedAttributes" };
	private static final String[] FORMALPARAMETER_ORDER = { "DataType", "Description" };
	private static final String[] HEADER_ORDER = { "Created", "Description", "Priority", "Limit", "ValidFrom",
			"ValidTo", "TimeEstimation" };

	/** namespace of the extended attribute contents (elements/ext) */
	private static final String EXT_XMLNS = "http://www.inforflow.com/";

	/**
	 * One change to the XPDL of a model's process.
	 */
	private interface ProcessEdit {
		/**
		 * Receives the WorkflowProcess element of the model's own process and changes it in place;
		 * a WfException thrown here abandons the edit before the model is changed.
		 */
		void edit(Element process);
	}

	/**
	 * Applies an edit to the stored XPDL of a model, parses the result into the model's definition
	 * and keeps the memory current.
	 */
	private void editProcessModel(String procModelId, ProcessEdit edit) {
		// The model must have XPDL text, from the string or from its stored bytes.
		ProcessModel pm = getEntityManager().loadProcessModel(procModelId);
		if (xpdlStringOf(pm) == null)
			throw new WfException("流程模型[" + procModelId + "]没有XPDL");
		Document document = parseXpdlText(xpdlStringOf(pm));
		// The process id is the part of the definition id after the first ':', e.g. "pkg:P1" gives
		// "P1"; without ':' indexOf gives -1 and the whole id is used.
		String procId = pm.getDefId().substring(pm.getDefId().indexOf(':') + 1);
		Element process = findById(document.getRootElement().element("WorkflowProcesses"), "WorkflowProcess", procId,
				"流程");
		edit.edit(process);
		// The edited document is serialized only after the edit returns, so a throwing edit leaves
		// the stored row as it was.
		String xpdlString = document.asXML();
		String pkgId = IdTransitUtil.procDefIdToPkgId(pm.getDefId());
		// The registered text of the package is replaced so later lookups by package id see the
		// edited XPDL.
		SubXPDLDocumentEntityManager.getInstance().getAllXPDLStringMap().put(pkgId, xpdlString);
		// The edited text is parsed back into the definition before the row is saved, so text that
		// does not parse throws and nothing is written.
		pm.setDefinitionEntity(toDefinition(pkgId, xpdlString));
		pm.setXpdlString(xpdlString);
		pm.setLastChangeTime(new Timestamp(System.currentTimeMillis()));
		currentSession().saveOrUpdate(pm);
		currentSession().flush();
		getModelManager().updateModelsOrAdded(pm, true);
	}

	private static Element findById(Element parent, String name, String id, String what) {
		// A missing container element is treated the same as a missing child, so either case
		// throws the not-found WfException.
		Element found = parent == null ? null : elementById(parent, name, id);
		if (found == null)
			throw new WfException(what + "[" + id + "]不存在");
		return found;
	}

	private static Element elementById(Element parent, String name, String id) {
		if (parent == null)
			return null;
		// Only direct children of that name are searched; the first one whose Id matches is
		// returned, or null.
		for (Iterator it = parent.elements(name).iterator(); it.hasNext();) {
			Element el = (Element) it.next();
			if (id.equals(el.attributeValue("Id")))
				return el;
		}
		return null;
	}

	/**
	 * The child of that name, added at its place in the given order when missing.
	 */
	private static Element child(Element parent, String name, String[] order) {
		// An existing child is returned as it is; with several of that name only the first is
		// used.
		Element el = parent.element(name);
		if (el != null)
			return el;
		// The new child is named in the parent's namespace so it sits in the same XPDL namespace
		// as its siblings.
		el = DocumentHelper.createElement(QName.get(name, parent.getNamespace()));
		int rank = java.util.Arrays.asList(order).indexOf(name);
		List children = parent.elements();
		int index = children.size();
		// The new child goes before the first existing child of higher rank, else last. Example: a
		// process with Participants, Activities, Transitions gets Applications (rank 5) at index
		// 1, before Activities (rank 7).
		for (int i = 0; i < children.size(); i++) {
			int r = java.util.Arrays.asList(order).indexOf(((Element) children.get(i)).getName());
			if (r > rank) {
				index = i;
				break;
			}
		}
		// dom4j's elements() list is backed by the parent, so inserting into it puts the element
		// into the document.
		children.add(index, el);
		return el;
	}

	private static Element addElement(Element parent, String name) {
		// Child created in the parent's namespace URI, so it belongs to the same namespace as the
		// parent.
		return parent.addElement(name, parent.getNamespaceURI());
	}

	private static void setText(Element parent, String name, Object value, String[] order) {
		// A null value changes nothing and creates no element, so an absent map key means "leave
		// as is".
		if (value != null)
			child(parent, name, order).setText(value.toString());
	}

	private static void setAttribute(Element el, String name, Object value) {
		// A null value leaves the attribute as it is; otherwise the string form replaces any
		// earlier value.
		if (value != null)
			el.addAttribute(name, value.toString());
	}

	private static Element activity(Element process, String activitySetId, String actDefId) {
		Element container = process;
		// A null or empty activity set id means the activity sits directly under the process.
		if (activitySetId != null && activitySetId.length() > 0)
			container = findById(process.element("ActivitySets"), "ActivitySet", activitySetId, "活动集合");
		return findById(container.element("Activities"), "Activity", actDefId, "活动");
	}

	/** the Implementation of a tool activity, whose Tool elements stand directly under it; a No is taken away */
	private static Element tools(Element activity) {
		Element impl = activity.element("Implementation");
		// An activity without Implementation is rejected; removing No lets a plain activity take
		// Tool children.
		if (impl == null)
			throw new WfException("活动[" + activity.attributeValue("Id") + "]不是工具活动");
		if (impl.element("No") != null)
			impl.remove(impl.element("No"));
		return impl;
	}

	/** <DataType><BasicType Type="..."/></DataType>, replacing an earlier data type */
	private static void setDataType(Element parent, Object type, String[] order) {
		if (type == null)
			return;
		Element dataType = child(parent, "DataType", order);
		// Clearing drops whatever type was there before, so the new BasicType is the only content.
		dataType.clearContent();
		addElement(dataType, "BasicType").addAttribute("Type", type.toString());
	}

	private static void addSimpleExtendedAttributes(Element parent, Map extAttrs, String[] order) {
		// Null or empty input returns before an ExtendedAttributes element is created, so no empty
		// container is left.
		if (extAttrs == null || extAttrs.isEmpty())
			return;
		Element eas = child(parent, "ExtendedAttributes", order);
		for (Iterator it = extAttrs.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			// Every entry adds a new ExtendedAttribute without looking for one of the same name,
			// so repeated calls can give duplicates.
			Element ea = addElement(eas, "ExtendedAttribute");
			ea.addAttribute("Name", name);
			setAttribute(ea, "Value", extAttrs.get(name));
		}
	}

	/** sets the value of each named extended attribute, adding the ones missing */
	private static void setSimpleExtendedAttributes(Element parent, Map extAttrs, String[] order) {
		if (extAttrs == null || extAttrs.isEmpty())
			return;
		Element eas = child(parent, "ExtendedAttributes", order);
		for (Iterator it = extAttrs.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			// Looks the name up among the parent's extended attributes (the first match), so an
			// existing one is updated rather than added twice.
			Element ea = extendedAttribute(parent, name, null);
			if (ea == null) {
				ea = addElement(eas, "ExtendedAttribute");
				ea.addAttribute("Name", name);
			}
			// A null map value leaves an existing Value as it is and gives a new attribute no
			// Value.
			setAttribute(ea, "Value", extAttrs.get(name));
		}
	}

	/** the extended attribute of that name, and of that value when one is given */
	private static Element extendedAttribute(Element parent, String name, String value) {
		// A null value matches any Value; only the first match is returned.
		Element eas = parent.element("ExtendedAttributes");
		if (eas == null)
			return null;
		for (Iterator it = eas.elements("ExtendedAttribute").iterator(); it.hasNext();) {
			Element ea = (Element) it.next();
			if (name.equals(ea.attributeValue("Name")) && (value == null || value.equals(ea.attributeValue("Value"))))
				return ea;
		}
		return null;
	}

	private static void modifySimpleExtendedAttribute(Element parent, String name, String originValue,
			String newValue) {
		// A null originValue picks the first attribute of that name.
		Element ea = extendedAttribute(parent, name, originValue);
		if (ea == null)
			throw new WfException("扩展属性[" + name + "=" + originValue + "]不存在");
		// addAttribute replaces the existing Value attribute of the element.
		ea.addAttribute("Value", newValue);
	}

	/**
	 * extInfor "full"="true" removes every extended attribute of that name, otherwise the first
	 * one.
	 */
	private static void deleteExtendedAttribute(Element parent, String name, Map extInfor) {
		// Read through String.valueOf, so Boolean.TRUE and "TRUE" both count; a null map removes
		// only the first.
		boolean full = extInfor != null && "true".equalsIgnoreCase(String.valueOf(extInfor.get("full")));
		Element ea = extendedAttribute(parent, name, null);
		if (ea == null)
			throw new WfException("扩展属性[" + name + "]不存在");
		// With full each pass removes one and looks again until none of that name is left.
		while (ea != null) {
			ea.getParent().remove(ea);
			ea = full ? extendedAttribute(parent, name, null) : null;
		}
	}

	/**
	 * Writes an ExecutionLimit extended attribute from the map (Name, Type, ExecutionTime and
	 * ExecutionEvents: maps or a map of maps with Name, ExecutionClass and a Contexts map),
	 * replacing an earlier one.
	 */
	private static void setExecutionLimit(Element parent, Map limit, String[] order, boolean mustExist) {
		Element ea = extendedAttribute(parent, "ExecutionLimit", null);
		// mustExist is true for the modify edits and false for the add edits, so adding twice or
		// modifying a missing limit throws.
		if (mustExist && ea == null)
			throw new WfException("执行限制不存在");
		if (!mustExist && ea != null)
			throw new WfException("执行限制已存在");
		if (ea == null) {
			ea = addElement(child(parent, "ExtendedAttributes", order), "ExtendedAttribute");
			ea.addAttribute("Name", "ExecutionLimit");
		}
		// Clearing drops any earlier ExecutionLimit content, so a modify writes the whole limit
		// again from the map.
		ea.clearContent();
		Element el = ea.addElement("ExecutionLimit", EXT_XMLNS);
		// The limit element always gets Id "1"; only one ExecutionLimit attribute is kept per
		// element.
		el.addAttribute("Id", "1");
		setAttribute(el, "Name", limit.get("Name"));
		setAttribute(el, "Type", limit.get("Type"));
		setAttribute(el, "ExecutionTime", limit.get("ExecutionTime"));
		Element events = el.addElement("ExecutionEvents", EXT_XMLNS);
		Object eventsValue = limit.get("ExecutionEvents");
		// ExecutionEvents may be a Map, whose values are used in its iteration order, or a
		// Collection; any other value or null gives no events.
		Collection eventMaps = eventsValue instanceof Map ? ((Map) eventsValue).values()
				: eventsValue instanceof Collection ? (Collection) eventsValue : new ArrayList();
		int id = 1;
		for (Iterator it = eventMaps.iterator(); it.hasNext();) {
			Map event = (Map) it.next();
			Element ee = events.addElement("ExecutionEvent", EXT_XMLNS);
			// Event ids count from 1 in iteration order, e.g. three events get 1, 2 and 3.
			ee.addAttribute("Id", String.valueOf(id++));
			setAttribute(ee, "Name", event.get("Name"));
			setAttribute(ee, "ExecutionClass", event.get("ExecutionClass"));
			Element contexts = ee.addElement("Contexts", EXT_XMLNS);
			Map contextMap = (Map) event.get("Contexts");
			// A missing Contexts map leaves an empty Contexts element under the event.
			for (Iterator cit = contextMap == null ? new ArrayList().iterator() : contextMap.keySet().iterator(); cit
					.hasNext();) {
				String name = (String) cit.next();
				Element context = contexts.addElement("Context", EXT_XMLNS);
				context.addAttribute("Name", name);
				setAttribute(context, "Value", contextMap.get(name));
			}
		}
	}

	/** <FormalParameter Id Mode><DataType/><Description/></FormalParameter> per map entry */
	private static void addFormalParameters(Element parent, Map formalPars, String[] order) {
		if (formalPars == null || formalPars.isEmpty())
			return;
		Element fps = child(parent, "FormalParameters", order);
		for (Iterator it = formalPars.keySet().iterator(); it.hasNext();) {
			String id = (String) it.next();
			// A formal parameter id already present throws; entries before it are added to the
			// document, but the throw abandons the whole edit, so none are stored.
			if (elementById(fps, "FormalParameter", id) != null)
				throw new WfException("形参[" + id + "]已存在");
			Element fp = addElement(fps, "FormalParameter");
			fp.addAttribute("Id", id);
			setFormalParameter(fp, (Map) formalPars.get(id));
		}
	}

	private static void setFormalParameter(Element fp, Map properties) {
		// Null properties leave just the Id attribute set by the caller.
		if (properties == null)
			return;
		setAttribute(fp, "Mode", properties.get("Mode"));
		setDataType(fp, properties.get("DataType"), FORMALPARAMETER_ORDER);
		setText(fp, "Description", properties.get("Description"), FORMALPARAMETER_ORDER);
	}

	/** replaces the ActualParameters of a tool or subflow with the given expressions */
	private static void setActualParameters(Element parent, List actualParameters, String[] order) {
		if (actualParameters == null)
			return;
		Element aps = child(parent, "ActualParameters", order);
		// An empty list clears all actual parameters, a null list keeps them; each value is
		// written with String.valueOf, so a null entry becomes the text "null".
		aps.clearContent();
		for (Iterator it = actualParameters.iterator(); it.hasNext();)
			addElement(aps, "ActualParameter").setText(String.valueOf(it.next()));
	}

	/** Type attribute and Description; the other tool properties become extended attributes */
	private static void setTool(Element tool, Map properties, Map extAttrs, List actualParameters) {
		Map toolExts = new LinkedHashMap();
		if (properties != null) {
			for (Iterator it = properties.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				// Only Type and Description are written onto the tool itself; every other property
				// key is stored as an extended attribute.
				if ("Type".equals(key))
					tool.addAttribute("Type", String.valueOf(properties.get(key)));
				else if ("Description".equals(key))
					setText(tool, "Description", properties.get(key), TOOL_ORDER);
				else
					toolExts.put(key, properties.get(key));
			}
		}
		if (extAttrs != null)
			toolExts.putAll(extAttrs);
		// Actual parameters are replaced before the extended attributes are set; TOOL_ORDER keeps
		// their place among the tool's children.
		setActualParameters(tool, actualParameters, TOOL_ORDER);
		setSimpleExtendedAttributes(tool, toolExts, TOOL_ORDER);
	}

	public void addProcessApplication(String procModelId, final String applicationId, final Map properties,
			final Map extAttrs, final Map formalPars) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// The Applications container is made when missing, in its place among the process
				// children.
				Element apps = child(process, "Applications", PROCESS_ORDER);
				if (elementById(apps, "Application", applicationId) != null)
					throw new WfException("应用[" + applicationId + "]已存在");
				// Description is placed by APPLICATION_ORDER, ahead of the formal parameters and
				// extended attributes added next.
				Element app = addElement(apps, "Application");
				app.addAttribute("Id", applicationId);
				if (properties != null) {
					setAttribute(app, "Name", properties.get("Name"));
					setText(app, "Description", properties.get("Description"), APPLICATION_ORDER);
				}
				addFormalParameters(app, formalPars, APPLICATION_ORDER);
				addSimpleExtendedAttributes(app, extAttrs, APPLICATION_ORDER);
			}
		});
	}

	public void modifyProcessApplication(String procModelId, final String applicationId, final Map properties,
			final Map extAttrs) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// The application must already exist; Name and Description change only for keys
				// given.
				Element app = findById(process.element("Applications"), "Application", applicationId, "应用");
				if (properties != null) {
					setAttribute(app, "Name", properties.get("Name"));
					setText(app, "Description", properties.get("Description"), APPLICATION_ORDER);
				}
				setSimpleExtendedAttributes(app, extAttrs, APPLICATION_ORDER);
			}
		});
	}

	public void addProcessDataField(String procModelId, final String dataFieldId, final Map properties,
			final Map extAttrs) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// The DataFields container is made when missing; a duplicate id throws before
				// anything is added.
				Element fields = child(process, "DataFields", PROCESS_ORDER);
				if (elementById(fields, "DataField", dataFieldId) != null)
					throw new WfException("相关数据[" + dataFieldId + "]已存在");
				Element field = addElement(fields, "DataField");
				field.addAttribute("Id", dataFieldId);
				setDataField(field, properties);
				addSimpleExtendedAttributes(field, extAttrs, DATAFIELD_ORDER);
			}
		});
	}

	public void modifyProcessDataField(String procModelId, final String dataFieldId, final Map properties,
			final Map extAttrs) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// The data field must exist; its extended attributes are set by name rather than
				// appended.
				Element field = findById(process.element("DataFields"), "DataField", dataFieldId, "相关数据");
				setDataField(field, properties);
				setSimpleExtendedAttributes(field, extAttrs, DATAFIELD_ORDER);
			}
		});
	}

	private static void setDataField(Element field, Map properties) {
		if (properties == null)
			return;
		setAttribute(field, "Name", properties.get("Name"));
		setAttribute(field, "IsArray", properties.get("IsArray"));
		// DataType, InitialValue and Description are placed by DATAFIELD_ORDER; a null key leaves
		// that part unchanged.
		setDataType(field, properties.get("DataType"), DATAFIELD_ORDER);
		setText(field, "InitialValue", properties.get("InitialValue"), DATAFIELD_ORDER);
		setText(field, "Description", properties.get("Description"), DATAFIELD_ORDER);
	}

	public void addProcessParticipant(String procModelId, final String participantId, final Map properties,
			final Map extAttrs) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// The Participants container is made when missing; a duplicate id throws.
				Element participants = child(process, "Participants", PROCESS_ORDER);
				if (elementById(participants, "Participant", participantId) != null)
					throw new WfException("参与者[" + participantId + "]已存在");
				Element participant = addElement(participants, "Participant");
				participant.addAttribute("Id", participantId);
				setParticipant(participant, properties);
				addSimpleExtendedAttributes(participant, extAttrs, PARTICIPANT_ORDER);
			}
		});
	}

	public void modifyProcessParticipant(String procModelId, final String participantId, final Map properties,
			final Map extAttrs) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// The participant must exist; only the given properties and extended attributes
				// change.
				Element participant = findById(process.element("Participants"), "Participant", participantId, "参与者");
				setParticipant(participant, properties);
				setSimpleExtendedAttributes(participant, extAttrs, PARTICIPANT_ORDER);
			}
		});
	}

	private static void setParticipant(Element participant, Map properties) {
		if (properties == null)
			return;
		setAttribute(participant, "Name", properties.get("Name"));
		// The participant type goes into a Type attribute of a ParticipantType child made when
		// missing.
		if (properties.get("ParticipantType") != null)
			child(participant, "ParticipantType", PARTICIPANT_ORDER).addAttribute("Type",
					properties.get("ParticipantType").toString());
		setText(participant, "Description", properties.get("Description"), PARTICIPANT_ORDER);
	}

	public void addProcessSimpleExtendedAttributes(String procModelId, final Map extAttrs) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// Appends at process level, so a name already present gets a second attribute.
				addSimpleExtendedAttributes(process, extAttrs, PROCESS_ORDER);
			}
		});
	}

	public void modifyProcessSimpleExtendedAttributes(String procModelId, final String extendedAttributeName,
			final String extendedAttributeOriginValue, final String extendedAttributeNewValue) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// Changes the first process-level attribute of that name and, when given, that
				// origin value.
				modifySimpleExtendedAttribute(process, extendedAttributeName, extendedAttributeOriginValue,
						extendedAttributeNewValue);
			}
		});
	}

	public void addProcessExecutionLimit(String procModelId, final Map extAttrs) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// Adds a process ExecutionLimit; one already present throws.
				setExecutionLimit(process, extAttrs, PROCESS_ORDER, false);
			}
		});
	}

	public void modifyProcessExecutionLimit(String procModelId, final Map extAttrs) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// Rewrites the process ExecutionLimit; a missing one throws.
				setExecutionLimit(process, extAttrs, PROCESS_ORDER, true);
			}
		});
	}

	public void deleteProcessExtendedAttribute(String procModelId, final String extendedAttributeName,
			final Map extInfor) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// Removes one or, with "full", every process-level extended attribute of that
				// name; none present throws.
				deleteExtendedAttribute(process, extendedAttributeName, extInfor);
			}
		});
	}

	/**
	 * Adds process formal parameters, making the FormalParameters container when missing; an
	 * existing id throws.
	 */
	public void addProcessFormalParameters(String procModelId, final Map formalPars) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				addFormalParameters(process, formalPars, PROCESS_ORDER);
			}
		});
	}

	public void modifyProcessFormalParameters(String procModelId, final Map formalPars) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// Each id must already exist; the first missing one throws and the whole edit is
				// abandoned.
				for (Iterator it = formalPars.keySet().iterator(); it.hasNext();) {
					String id = (String) it.next();
					setFormalParameter(findById(process.element("FormalParameters"), "FormalParameter", id, "形参"),
							(Map) formalPars.get(id));
				}
			}
		});
	}

	public void deleteProcessFormalParameter(String procModelId, final String formalParId) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// The parameter must exist; it is removed from whatever element holds it.
				Element fp = findById(process.element("FormalParameters"), "FormalParameter", formalParId, "形参");
				fp.getParent().remove(fp);
			}
		});
	}

	/**
	 * Name and AccessLevel of the process, PublicationStatus of its RedefinableHeader, Description
	 * of its ProcessHeader.
	 */
	public void modifyProcessInformation(String procModelId, final Map properties) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// properties must not be null here, since it is read without a check; absent keys
				// leave their part unchanged.
				setAttribute(process, "Name", properties.get("Name"));
				setAttribute(process, "AccessLevel", properties.get("AccessLevel"));
				// The RedefinableHeader is made at its place when missing, only when a status is
				// given.
				if (properties.get("PublicationStatus") != null)
					child(process, "RedefinableHeader", PROCESS_ORDER).addAttribute("PublicationStatus",
							properties.get("PublicationStatus").toString());
				// The ProcessHeader is made when missing, and the Description inside it is placed
				// by HEADER_ORDER.
				if (properties.get("Description") != null)
					setText(child(process, "ProcessHeader", PROCESS_ORDER), "Description",
							properties.get("Description"), HEADER_ORDER);
			}
		});
	}

	/**
	 * Name and Description of a transition, its condition under "CONDITION", and its extended
	 * attributes.
	 */
	public void modifyProcessTransition(String procModelId, final String activitySetId, final String transitionId,
			final Map properties, final Map extendedAttributes) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				Element container = process;
				// A null or empty activity set id means the transition sits directly under the
				// process.
				if (activitySetId != null && activitySetId.length() > 0)
					container = findById(process.element("ActivitySets"), "ActivitySet", activitySetId, "活动集合");
				Element transition = findById(container.element("Transitions"), "Transition", transitionId, "连接弧");
				if (properties != null) {
					setAttribute(transition, "Name", properties.get("Name"));
					if (properties.get("CONDITION") != null) {
						Element condition = child(transition, "Condition", TRANSITION_ORDER);
						// The condition type is set to "CONDITION" and its text replaced whenever
						// a condition is given.
						condition.addAttribute("Type", "CONDITION");
						condition.setText(properties.get("CONDITION").toString());
					}
					setText(transition, "Description", properties.get("Description"), TRANSITION_ORDER);
				}
				setSimpleExtendedAttributes(transition, extendedAttributes, TRANSITION_ORDER);
			}
		});
	}

	public void addActivitySimpleExtendedAttribute(String procModelId, final String activitySetId,
			final String actDefId, final Map extendedAttributes) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// Appends extended attributes to the activity found in the process or in the named
				// activity set.
				addSimpleExtendedAttributes(activity(process, activitySetId, actDefId), extendedAttributes,
						ACTIVITY_ORDER);
			}
		});
	}

	public void modifyAcivitySimpleExtendedAttribute(String procModelId, final String activitySetId,
			final String actDefId, final String extendedAttributeName, final String extendedAttributeOriginValue,
			final String extendedAttributeNewValue) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// Changes the first activity attribute of that name and, when given, that origin
				// value; none found throws.
				modifySimpleExtendedAttribute(activity(process, activitySetId, actDefId), extendedAttributeName,
						extendedAttributeOriginValue, extendedAttributeNewValue);
			}
		});
	}

	public void deleteAcivityExtendedAttribute(String procModelId, final String activitySetId, final String actDefId,
			final String extendedAttributeName, final Map extInfor) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// Removes one or, with "full", every activity attribute of that name.
				deleteExtendedAttribute(activity(process, activitySetId, actDefId), extendedAttributeName, extInfor);
			}
		});
	}

	public void addActivityExecutionLimit(String procModelId, final String activitySetId, final String actDefId,
			final Map extendedAttributes) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// Adds an activity ExecutionLimit; one already present throws.
				setExecutionLimit(activity(process, activitySetId, actDefId), extendedAttributes, ACTIVITY_ORDER, false);
			}
		});
	}

	public void modifyAcivityExecutionLimit(String procModelId, final String activitySetId, final String actDefId,
			final Map extendedAttributes) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// Rewrites an existing activity ExecutionLimit; a missing one throws.
				setExecutionLimit(activity(process, activitySetId, actDefId), extendedAttributes, ACTIVITY_ORDER, true);
			}
		});
	}

	public void addActivityTool(String procModelId, final String activitySetId, final String actDefId,
			final String appDefId, final Map properties, final Map extendedAttributes, final List actualParameters) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// tools() rejects an activity without Implementation and drops a No element, so
				// the Tool goes directly under Implementation.
				Element tools = tools(activity(process, activitySetId, actDefId));
				if (elementById(tools, "Tool", appDefId) != null)
					throw new WfException("工具[" + appDefId + "]已存在");
				Element tool = addElement(tools, "Tool");
				tool.addAttribute("Id", appDefId);
				// Type starts as "APPLICATION"; setTool replaces it when the properties carry a
				// Type key.
				tool.addAttribute("Type", "APPLICATION");
				setTool(tool, properties, extendedAttributes, actualParameters);
			}
		});
	}

	public void modifyAcivityTool(String procModelId, final String activitySetId, final String actDefId,
			final String toolId, final Map properties, final Map extendedAttributes, final List actualParameters) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// The tool is searched only among Tool elements directly under Implementation.
				Element tool = findById(tools(activity(process, activitySetId, actDefId)), "Tool", toolId, "工具");
				setTool(tool, properties, extendedAttributes, actualParameters);
			}
		});
	}

	public void deleteAcivityTool(String procModelId, final String activitySetId, final String actDefId,
			final String toolId) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// The tool must exist; removing it leaves the Implementation in place even when it
				// ends up empty.
				Element tool = findById(tools(activity(process, activitySetId, actDefId)), "Tool", toolId, "工具");
				tool.getParent().remove(tool);
			}
		});
	}

	/**
	 * Name, Description, StartMode, FinishMode, Split and Join of an activity; for a subflow also
	 * the subflow "Id", "Execution" and the actual parameters.
	 */
	public void modifyAcivityInformation(String procModelId, final String activitySetId, final String actDefId,
			final Map properties, final List actualParameters) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				Element activity = activity(process, activitySetId, actDefId);
				if (properties != null) {
					setAttribute(activity, "Name", properties.get("Name"));
					setText(activity, "Description", properties.get("Description"), ACTIVITY_ORDER);
					// StartMode and FinishMode replace their old content; Split and Join go into
					// the first TransitionRestriction.
					setMode(activity, "StartMode", properties.get("StartMode"));
					setMode(activity, "FinishMode", properties.get("FinishMode"));
					setRestriction(activity, "Split", properties.get("Split"));
					setRestriction(activity, "Join", properties.get("Join"));
				}
				Element impl = activity.element("Implementation");
				Element subFlow = impl == null ? null : impl.element("SubFlow");
				// Subflow values are set only when the activity's Implementation holds a SubFlow;
				// for other activities they are ignored.
				if (subFlow != null) {
					if (properties != null) {
						setAttribute(subFlow, "Id", properties.get("Id"));
						setAttribute(subFlow, "Execution", properties.get("Execution"));
					}
					// With a one-name order every existing child ranks -1, so a new
					// ActualParameters element is appended after them.
					setActualParameters(subFlow, actualParameters, new String[] { "ActualParameters" });
				}
			}
		});
	}

	/** <StartMode><Automatic/></StartMode> or Manual */
	private static void setMode(Element activity, String name, Object mode) {
		if (mode == null)
			return;
		Element el = child(activity, name, ACTIVITY_ORDER);
		// Clearing drops the earlier mode element, so the given name becomes the only child, e.g.
		// "Manual" gives <Manual/>.
		el.clearContent();
		addElement(el, mode.toString());
	}

	/** TransitionRestrictions/TransitionRestriction/Join or Split with its Type */
	private static void setRestriction(Element activity, String name, Object type) {
		if (type == null)
			return;
		Element restrictions = child(activity, "TransitionRestrictions", ACTIVITY_ORDER);
		// Only the first TransitionRestriction is used and one is made when missing.
		Element restriction = restrictions.element("TransitionRestriction");
		if (restriction == null)
			restriction = addElement(restrictions, "TransitionRestriction");
		// The order array puts a new Join before an existing Split.
		child(restriction, name, new String[] { "Join", "Split" }).addAttribute("Type", type.toString());
	}

	// the activity participants live in the "ActivityParticipantSet" extended attribute:
	// <ActivityParticipantSet Id AssignPolicy><ActivityParticipants><ActivityParticipant Id
	// ParticipantId AssignPolicy><Assignments><Tool .../></Assignments>...

	private static Element participantSet(Element activity, boolean mustExist) {
		// The set lives inside the extended attribute of that name; with mustExist false a missing
		// one gives null.
		Element ea = extendedAttribute(activity, "ActivityParticipantSet", null);
		Element set = ea == null ? null : ea.element("ActivityParticipantSet");
		if (mustExist && set == null)
			throw new WfException("活动[" + activity.attributeValue("Id") + "]没有参与者集合");
		return set;
	}

	private static Element activityParticipant(Element activity, String apId) {
		// The activity must have a participant set, and the participant id must be among its
		// ActivityParticipants.
		Element set = participantSet(activity, true);
		return findById(set.element("ActivityParticipants"), "ActivityParticipant", apId, "活动参与者");
	}

	public void addActivityParticipantSet(String procModelId, final String activitySetId, final String actDefId,
			final Map properties) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				Element activity = activity(process, activitySetId, actDefId);
				// An activity has at most one participant set through this method; a second add
				// throws.
				if (participantSet(activity, false) != null)
					throw new WfException("活动[" + actDefId + "]的参与者集合已存在");
				Element ea = addElement(child(activity, "ExtendedAttributes", ACTIVITY_ORDER), "ExtendedAttribute");
				ea.addAttribute("Name", "ActivityParticipantSet");
				Element set = ea.addElement("ActivityParticipantSet", EXT_XMLNS);
				// The set always gets Id "1"; a null properties map leaves AssignPolicy unset.
				set.addAttribute("Id", "1");
				setAttribute(set, "AssignPolicy", properties == null ? null : properties.get("AssignPolicy"));
				// An empty ActivityParticipants element is made up front so participants can be
				// added to it.
				set.addElement("ActivityParticipants", EXT_XMLNS);
			}
		});
	}

	public void modifyActivityParticipantSet(String procModelId, final String activitySetId, final String actDefId,
			final Map properties) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// Only AssignPolicy changes; null properties or a null value leave it as it is.
				Element set = participantSet(activity(process, activitySetId, actDefId), true);
				setAttribute(set, "AssignPolicy", properties == null ? null : properties.get("AssignPolicy"));
			}
		});
	}

	public void deleteActivityParticipantSet(String procModelId, final String activitySetId, final String actDefId) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				Element activity = activity(process, activitySetId, actDefId);
				// Called for its check only: a missing set throws before the extended attribute is
				// looked up and removed.
				participantSet(activity, true);
				Element ea = extendedAttribute(activity, "ActivityParticipantSet", null);
				// The whole extended attribute goes, taking every participant and tool under it.
				ea.getParent().remove(ea);
			}
		});
	}

	public void addActivityParticipant(String procModelId, final String activitySetId, final String actDefId,
			final String apId, final Map properties) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				Element set = participantSet(activity(process, activitySetId, actDefId), true);
				Element aps = set.element("ActivityParticipants");
				// The ActivityParticipants element is made when missing; a duplicate participant
				// id throws.
				if (aps == null)
					aps = set.addElement("ActivityParticipants", EXT_XMLNS);
				if (elementById(aps, "ActivityParticipant", apId) != null)
					throw new WfException("活动参与者[" + apId + "]已存在");
				Element ap = aps.addElement("ActivityParticipant", EXT_XMLNS);
				ap.addAttribute("Id", apId);
				setActivityParticipant(ap, properties);
				// An empty Assignments element is made for the participant's tools.
				ap.addElement("Assignments", EXT_XMLNS);
			}
		});
	}

	public void modifyActivityParticipant(String procModelId, final String activitySetId, final String actDefId,
			final String apId, final Map properties) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// The participant must exist; only ParticipantId and AssignPolicy change.
				setActivityParticipant(activityParticipant(activity(process, activitySetId, actDefId), apId),
						properties);
			}
		});
	}

	public void deleteActivityParticipant(String procModelId, final String activitySetId, final String actDefId,
			final String apId) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// The participant is removed together with its Assignments and tools.
				Element ap = activityParticipant(activity(process, activitySetId, actDefId), apId);
				ap.getParent().remove(ap);
			}
		});
	}

	private static void setActivityParticipant(Element ap, Map properties) {
		// Null properties leave the participant unchanged; null values leave those attributes
		// unchanged.
		if (properties == null)
			return;
		setAttribute(ap, "ParticipantId", properties.get("ParticipantId"));
		setAttribute(ap, "AssignPolicy", properties.get("AssignPolicy"));
	}

	private static Element assignments(Element ap) {
		// The Assignments element is made when missing, so tools can be added to participants that
		// lack it.
		Element assignments = ap.element("Assignments");
		if (assignments == null)
			assignments = ap.addElement("Assignments", EXT_XMLNS);
		return assignments;
	}

	public void addActivityParticipantTool(String procModelId, final String activitySetId, final String actDefId,
			final String apId, final String appDefId, final Map toolProperties, final Map toolExtendedAttributes,
			final List toolActualParameters) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				Element assignments = assignments(activityParticipant(activity(process, activitySetId, actDefId), apId));
				// A tool id already present under the participant throws.
				if (elementById(assignments, "Tool", appDefId) != null)
					throw new WfException("工具[" + appDefId + "]已存在");
				// Assignment tools are made in the extension namespace, unlike activity tools,
				// which use the XPDL namespace of their parent.
				Element tool = assignments.addElement("Tool", EXT_XMLNS);
				tool.addAttribute("Id", appDefId);
				tool.addAttribute("Type", "APPLICATION");
				setTool(tool, toolProperties, toolExtendedAttributes, toolActualParameters);
			}
		});
	}

	public void modifyActivityParticipantTool(String procModelId, final String activitySetId, final String actDefId,
			final String apId, final String appDefId, final Map toolProperties, final Map toolExtendedAttributes,
			final List toolActualParameters) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// The tool must exist among the participant's Assignments.
				Element tool = findById(assignments(activityParticipant(activity(process, activitySetId, actDefId), apId)),
						"Tool", appDefId, "工具");
				setTool(tool, toolProperties, toolExtendedAttributes, toolActualParameters);
			}
		});
	}

	public void deleteActivityParticipantTool(String procModelId, final String activitySetId, final String actDefId,
			final String apId, final String appDefId) {
		editProcessModel(procModelId, new ProcessEdit() {
			public void edit(Element process) {
				// The tool must exist; it is removed from the participant's Assignments.
				Element tool = findById(assignments(activityParticipant(activity(process, activitySetId, actDefId), apId)),
						"Tool", appDefId, "工具");
				tool.getParent().remove(tool);
			}
		});
	}

	/**
	 * The XPDL text of a model; a row read back by Hibernate holds it only as bytes (written in
	 * the platform charset by setXpdlString).
	 */
	private static String xpdlStringOf(ProcessModel pm) {
		// The text is used when set; otherwise the bytes of either entity class are decoded.
		if (pm.getXpdlString() != null)
			return pm.getXpdlString();
		byte[] bytes = null;
		if (pm instanceof ProcessModelEntity)
			bytes = ((ProcessModelEntity) pm).getXpdlStringBytes();
		else if (pm instanceof ProcessModelEntityForSybase)
			bytes = ((ProcessModelEntityForSybase) pm).getXpdlStringBytes();
		// No text and no bytes, or a model of neither entity class, gives null; new String uses
		// the platform charset.
		return bytes == null ? null : new String(bytes);
	}

	// ------------------------------------------------------------------ parsing

	private static WfProcessDefinition toDefinition(String pkgId, String xpdlString) {
		// A null definition means the text did not parse, and the parsing messages of
		// XPDLManagerImpl go into the exception.
		WfProcessDefinition definition = XPDLUtil.getInstance().xpdlStringToDefinition(pkgId, xpdlString);
		if (definition == null)
			throw new WfException("XPDL解析错误[" + pkgId + "]: "
					+ XPDLManagerImpl.getInstance().getParsingErrorMessages());
		return definition;
	}

	private static Document parseXpdlText(String text) {
		try {
			SAXReader reader = new SAXReader();
			// External general and parameter entities are turned off, so the parse does not load
			// outside entities; any failure is rethrown as a WfException.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			return reader.read(new InputSource(new StringReader(text)));
		} catch (Exception e) {
			throw new WfException(e);
		}
	}

	/**
	 * Reads a file in the encoding its XML declaration names (UTF-8 when none).
	 */
	private static String readFile(File file) {
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[8192];
				int n;
				// Reads the whole file into memory before any decoding, so the declared encoding
				// can be applied to all of it.
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
			} finally {
				in.close();
			}
			// The first 200 bytes or fewer are read as ISO-8859-1, one character per byte, so the
			// ASCII declaration can be searched whatever the file's encoding.
			String head = new String(out.toByteArray(), 0, Math.min(out.size(), 200), "ISO-8859-1");
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("encoding=[\"']([^\"']+)[\"']").matcher(head);
			// The declared name is used, e.g. encoding="GBK" decodes as GBK, and UTF-8 when there
			// is none; an unknown name fails as an IOException and becomes a WfException.
			return out.toString(m.find() ? m.group(1) : "UTF-8");
		} catch (IOException e) {
			throw new WfException(e);
		}
	}
}
