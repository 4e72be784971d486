/*
 * Loads XPDL workflow packages from a directory, a single file or an XML string, registers them
 * with a shared XPDLManager, and turns each package's applications and processes into per-package
 * maps. The init methods clear both maps, call loadPackage (which calls initPackage for each
 * matching file), then call parsePackage for every package id the manager reports, and finally ask
 * SubXPDLDocumentEntityManager to build its sub-document strings. The manager reference is static
 * and fetched lazily, so all instances share it, while the two maps belong to each instance. The
 * remaining methods gather the XPDL strings of externally referenced packages and processes, keyed
 * by process definition id, so the diagrams can be switched between.
 */
package com.pelletia.workflow.util;

import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInitializeException;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.resource.ResourceManager;
import com.pelletia.workflow.xpdl.SubXPDLDocumentEntityManager;
import com.pelletia.workflow.xpdl.XPDLManager;
import com.pelletia.workflow.xpdl.XPDLManagerImpl;
import com.pelletia.workflow.xpdl.elements.Applications;
import com.pelletia.workflow.xpdl.elements.Package;
import com.pelletia.workflow.xpdl.elements.WorkflowProcess;
import com.pelletia.workflow.xpdl.elements.WorkflowProcesses;
import com.pelletia.workflow.xpdl.entity.ProcessDefinitionEntity;
import com.pelletia.workflow.xpdl.entity.WorkflowModelHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 提供xpdl文件加载和解析的功能.
 */
public class XPDLUtil {

    private static Logger logger = Logger
    .getLogger("com.pelletia.workflow.util.XPDLUtil");

	/**
	 * Package id mapped to an inner map from process entity id to ProcessDefinitionEntity; filled
	 * by initProcesses.
	 */
	private Map processes = new HashMap();

	/**
	 * Package id mapped to an inner map from application id to WfApplicationDefinition; filled by
	 * initApplications.
	 */
	private Map applications = new HashMap();
	// xpdlRepository property
	private String xpdlRepository;

	/**
	 * Static, so every XPDLUtil instance uses the same manager once getXMLInterface has set it.
	 */
	private static XPDLManager xml;

	private XPDLUtil() {
	}

	/**
	 * 得到实例.
	 * 
	 * @return * * XPDLUtil
	 */
	public static XPDLUtil getInstance() {
		// Not a singleton: each call returns a new object with empty maps, so loaded results are
		// held only by the instance that ran init.
		return new XPDLUtil();
	}

	/**
	 * 得到xml解析工具.
	 * 
	 * @return * * XPDLManager
	 */
	private static XPDLManager getXMLInterface() {
		// The first call fetches the manager and caches it in the static field; later calls reuse
		// it.
		if (xml == null)
			xml = XPDLManagerImpl.getInstance();
		return xml;
	}

	/**
	 * 加载xpdl文件目录.
	 * 
	 * @param file
	 *            * void
	 */
	private void loadPackage(File file) {
		// A missing path is only reported on stderr, and nothing is loaded or thrown; a plain file
		// that exists is passed straight to initPackage.
		if (!file.exists()) {
			try {
				System.err.println("xpdl文件目录没有找到: "+file.getCanonicalPath()); 
			} catch (IOException e) {
			}
		} else if (file.isDirectory()) {
			//filter the *.xpdl file
			File[] files = file.listFiles(new FilenameFilter() {
			    // The match ignores case, so "Main.XPDL" is accepted as well as "main.xpdl".
			    public boolean accept(File dir, String name) {
			        String nameLower = name;
			        nameLower = nameLower.toLowerCase();
			        return nameLower.endsWith(".xpdl");
			    }
			});
			try {
				String prefix = file.getCanonicalPath();
				// The separator is appended only when it is absent, so "/repo" becomes "/repo/"
				// and a child resolves to "/repo/a.xpdl".
				if (!prefix.endsWith(System.getProperty("file.separator").trim()))
					prefix = prefix + System.getProperty("file.separator").trim();
				File f;
				// listFiles is not recursive, so only files directly inside the directory are
				// loaded.
				for (int x = 0; x < files.length; x++) //只扫描xpdl文件目录的下一级目录
				{
					f = files[x];
					String path = prefix + f.getName();
					System.out.println(path);
					initPackage(path);
				}
				// After the loop the method returns; an IOException from getCanonicalPath is
				// swallowed and leaves nothing loaded.
				return;
			} catch (IOException e) {
			}
		} else
			initPackage(file.getAbsolutePath());
	}

	/**
	 * 加载单个xpdl文件.
	 * 
	 * @param fileName
	 *            * void
	 */
	private void initPackage(String fileName) {
		XPDLManager xml = getXMLInterface();
		// A null result means the file could not be opened, and the package is then not
		// registered.
		Package pkg = xml.openPackage(fileName, false);
		if (pkg != null)
			xml.register(pkg);
	}

	/**
	 * 解析xpdl文件.
	 * 
	 * @param pkgId
	 *            * void
	 */
	private void parsePackage(String pkgId) {
		// The package is looked up in the manager by id, so the id must already have been
		// registered by initPackage or openPackage.
		Package pkg = getXMLInterface().getPackageById(pkgId);

		initApplications(pkg);
		initProcesses(pkg, pkgId);
	}

	/**
	 * 处理pkg包含的WorkflowProcess.
	 * 
	 * @param pkg * void
	 */
	private void initProcesses(Package pkg, String pkgId) {

		WorkflowProcesses procs = (WorkflowProcesses) pkg
				.getWorkflowProcesses();
		Iterator procIter = procs.getTableElements().iterator();
		while (procIter.hasNext()) {
			WorkflowProcess proc = (WorkflowProcess) procIter
					.next();

			// Each process becomes an entity; the inner map is created on the first process, so a
			// package with no processes gets no entry in processes.
			ProcessDefinitionEntity procEntity = WorkflowModelHelper.fromWorkflowProcess(pkgId, proc);

			Object procMapObj = processes.get(pkgId);
			if (procMapObj == null) { //Map not exist, make new one and link it to pkgId
				procMapObj = new HashMap();
				processes.put(pkgId, procMapObj);
			}

			((Map)procMapObj).put(procEntity.getId(), procEntity);
		}

	}

	/**
	 * 处理pkg包含的Application.
	 * 
	 * @param pkg * void
	 */
	private void initApplications(Package pkg) {
		// The application map for a package is created even if it has no applications; re-parsing
		// the same id merges into it, and a repeated application id overwrites the earlier one.
		String pkgId = pkg.get("Id").toString();
		if (applications.get(pkgId) == null)
			applications.put(pkgId, new HashMap());
		Map pkgapps = (Map) applications.get(pkgId);

		Applications apps  = (Applications)pkg.get("Applications");
		Set appset = WorkflowModelHelper.fromApplications(pkgId, null, apps);
		Iterator it = appset.iterator();
		while (it.hasNext()) {
			WfApplicationDefinition app = (WfApplicationDefinition) it.next();
			pkgapps.put(app.getId(), app);
		}
	}

	/**
	 * 处理唯一标识的内部类.
	 * 
	 */
	class ID {
		/**
		 * Parsed from a key such as "pk:proc", which gives pkgId "pk" and secondId "proc".
		 */
		String pkgId;
		String id;
		String secondId;
		String thirdId;

		public ID(String id) {
			if (invalidKey(id))
				throw new WfException(
						new StringBuilder("Invalid id:[").append(id)
								.append("]").toString());

			this.id = id;
			String temp = id;
			pkgId = temp.substring(0, temp.indexOf(":"));
			temp = temp.substring(temp.indexOf(":") + 1);
			if (temp.indexOf(":") >= 0) {
				secondId = temp.substring(0, temp.indexOf(":"));
				thirdId = temp.substring(temp.indexOf(":") + 1);
			} else
				secondId = temp;
		}

		/**
		 * 判断是否WorkflowProcess节点.
		 * 
		 * @return * * boolean
		 */
		public boolean isProcessElement() {
			if (this.thirdId != null)
				return true;
			else
				return false;
		}

		/**
		 * 得到pkgId.
		 * 
		 * @return Returns the pkgId.
		 */
		public String getPkgId() {
			return pkgId;
		}

		/**
		 * 得到id.
		 * 
		 * @return Returns the id.
		 */
		public String getId() {
			return id;
		}

		/**
		 * 得到secondId.
		 * 
		 * @return Returns the secondId.
		 */
		public String getSecondId() {
			return secondId;
		}

		/**
		 * 得到thirdId.
		 * 
		 * @return Returns the thirdId.
		 */
		public String getThirdId() {
			return thirdId;
		}

		/**
		 * 校验key的格式.
		 * 
		 * @param key
		 *            * boolean
		 * @return boolean
		 */
		private boolean invalidKey(String key) {
			// A key is accepted only if it is non-null, at least three characters long, and has
			// exactly one colon that is neither first nor last: "a:b" passes, while ":b", "a:" and
			// "a:b:c" are rejected.
			if (key == null || key.indexOf(":") < 0 || key.length() < 3
					|| key.lastIndexOf(":") != key.indexOf(":")
					|| key.indexOf(":") == 0
					|| key.indexOf(":") == key.length() - 1)
				return true;
			else
				return false;
		}
	}

	/**
	 * 返回xpdlRepository.
	 * 
	 * @return xpdlRepository
	 */
	public String getXpdlRepository() {
		return xpdlRepository;
	}

	/**
	 * 设置xpdlRepository.
	 * 
	 * @param xpdlRepository
	 *            * void
	 */
	public void setXpdlRepository(String xpdlRepository) {
		this.xpdlRepository = xpdlRepository;
	}

	/**
	 * 模型发布初始化.
	 * @throws WfInitializeException
	 */
	public void init() throws WfInitializeException {
		// Both maps are cleared so that they hold only the packages parsed by this call.
		applications.clear();
		processes.clear();

		// xpdlRepository must be set first; new File(null) throws NullPointerException.
		File file = new File(xpdlRepository);
		// A relative path is resolved against the INFORFLOW_HOME system property, so "xpdl" with
		// home "/opt/flow" becomes "/opt/flow/xpdl" and the field is overwritten. Without the
		// property a warning is printed and logged, and the path stays relative to the working
		// directory.
		if(!file.isAbsolute()){//path is relative
			String INFORFLOW_HOME = System.getProperty("INFORFLOW_HOME");
			if(INFORFLOW_HOME == null || INFORFLOW_HOME.length() <= 0){
				System.out.println(ResourceManager.getLocaleString("XPDLUtil.warn"));
				logger.error("XPDLUtil.warn");
			}
			else{
				xpdlRepository = System.getProperty("INFORFLOW_HOME") + "/" + xpdlRepository;
				file = new File(xpdlRepository);
			}
		}

		loadPackage(file);

		// Every package id the shared manager knows is parsed, not only those loaded by this call.
		Collection pkgIds = getXMLInterface().getAllPackageIds();
		Iterator pids = pkgIds.iterator();
		while (pids.hasNext()) {
			String pid = (String) pids.next();
			parsePackage(pid);
		}
		//主包xpdl文件解析的同时，构造对应外部订制包的内容
		SubXPDLDocumentEntityManager subDocuEM=SubXPDLDocumentEntityManager.getInstance();
		// Runs after all packages are parsed so the sub-document strings are built from the
		// registered packages.
		subDocuEM.subXPDLStringConstructor();
	}

	/**
	 * 模型发布初始化.
	 * @throws WfInitializeException
	 * 
	 * @param file * void
	 */
	public void init(File file) throws WfInitializeException {
		// Same sequence as init(), but the given file is used as is, without INFORFLOW_HOME
		// resolution.
		applications.clear();
		processes.clear();

		loadPackage(file);

		Collection pkgIds = getXMLInterface().getAllPackageIds();
		Iterator pids = pkgIds.iterator();
		while (pids.hasNext()) {
			String pid = (String) pids.next();
			parsePackage(pid);
		}
		//主包xpdl文件解析的同时，构造对应外部订制包的内容
		SubXPDLDocumentEntityManager subDocuEM=SubXPDLDocumentEntityManager.getInstance();
		subDocuEM.subXPDLStringConstructor();
	}

	/**
	 * API加载XPDL字符串.
	 * 
	 * @param pmId 流程发布ID,多版本共存时需要的参数
	 * @param pkgId 包ID
	 * @param pkgReference 包内容
	 * @return * * WfProcessDefinition
	 * @throws WfInitializeException 
	 */
	public WfProcessDefinition xpdlStringToDefinition(String pmId,
			String pkgId, String pkgReference, boolean isModelInstanced) throws WfInitializeException {
		// Clearing first means that afterwards the maps hold only this package's entries.
		applications.clear();
		processes.clear();
		Object dataKey;
		XPDLManager xml = getXMLInterface();
		// The content is registered under pkgId before openPackage, which receives ids rather than
		// the XML itself.
		xml.putPkgIdToFileContentMapping(pkgId, pkgReference);
		Package pkg
		;
		if(pmId != null)
			pkg = xml.openPackage(pmId, pkgId, isModelInstanced); //解析XML字符串
		else
			pkg = xml.openPackage(pkgId, true); //解析XML字符串
		if (pkg != null) {
			String pid = pkg.get("Id").toString();
			// For an instanced, versioned model the key is prefixed with the publish id, e.g. pmId
			// "7" and id "order" give "7_order", and parsePackage looks the package up under that
			// key.
			if(pmId != null && isModelInstanced)
				pid = new StringBuilder(pmId).append("_")
					.append(pid).toString(); //增加流程发布ID,保证唯一性
			parsePackage(pid);
			Map procMap = (Map) processes.get(pid);
			if (procMap != null && procMap.size() > 0) {
				// The loop returns on its first pass, so only one process definition is returned;
				// with several processes, which one is returned depends on HashMap iteration
				// order.
				dataKey = procMap.values().iterator();
				while (((Iterator) dataKey).hasNext())
					return (WfProcessDefinition) ((Iterator) dataKey).next();

			}
		}
		return null;
	}

	public WfProcessDefinition xpdlStringToDefinition(String pmId,
			String pkgId, String pkgReference, int pmState) throws WfInitializeException {
		// States 3 and above count as instanced: pmState 2 gives false and 3 gives true.
		boolean isModelInstanced = (pmState >= 3) ? true : false;
		return xpdlStringToDefinition(pmId, pkgId, pkgReference, isModelInstanced);
	}
	/**
	 * API加载XPDL字符串.
	 * 
	 * @param pkgId 包ID
	 * @param pkgReference 包内容
	 * @return * * WfProcessDefinition
	 * @throws WfInitializeException 
	 */
	public WfProcessDefinition xpdlStringToDefinition(String pkgId,
			String pkgReference) throws WfInitializeException {
		// With no pmId the two-argument openPackage(pkgId, true) path is taken.
		return xpdlStringToDefinition(null, pkgId, pkgReference, false);
	}

	/**
	 * 包中（不在同一sub外部订制范围内）的其它相关包的名称与包内容对应字典.key为包名，value为（相应包的）xpdl字符串
	 * @param pkgArray 包数组
	 * @return 包名与xpdl字符串对应的map
	 */
	public Map getExtPkgResourceList(Package[] pkgArray) {
		// Keys are collected across all given packages; the first package seen with a given id
		// keeps its entry.
		Map extResourceMap=new HashMap();
		for(int i=0;i<pkgArray.length;i++)
		{
			Set extPkgSet=pkgArray[i].getAllExternalPackages();
			String key;
			Package extPkg;
			Iterator it = extPkgSet.iterator();
			while (it.hasNext()) {
				extPkg=(Package) it.next();
				if(extPkg!=null)
				{
					key =extPkg.get("Id").toValue().toString();
					//如果包名存在，但不是*.* 或*.proName,且map里不存在这个包名（key值），添加该pkg对应的key值和content。
					if(key.indexOf("*")<1&&!extResourceMap.containsKey(key))
					{
						// The value is built with an empty process name.
						extResourceMap.put(key, ((SubXPDLDocumentEntityManager)SubXPDLDocumentEntityManager.getInstance()).subXPDLConstructerForProc(extPkg,""));
					}
				}
			}

		}
		return extResourceMap;
	}

	/**
	 * 添加某个进程图从后台到前台所需的所有其它包的xpdl字符串信息，用于点击进程定义节点后（包括本身），进行流程图双击后的多个流程图之间的切换使用
	 * @param procDefId
	 */
	public Map addExtRefrenceProcessToMapForProcess(String procDefId)
	{
		List list=new ArrayList();
		String key;
		// The process part is taken after the first colon, so "pkg:proc" gives "proc"; an id with
		// no colon, or with one at index 0, is used whole.
		if(procDefId.indexOf(':')>0)
		key = procDefId.substring(
					procDefId.indexOf(':') + 1, procDefId
							.length()); //取得Process名称("a:b"中的b)
		else
		key = procDefId; //取得Process名称
		//根据进程定义id得到包工具的包
		Package pkg = ((XPDLManagerImpl)XPDLManagerImpl.getInstance()).getPackageById(IdTransitUtil.ProcDefIdToParentPkgId(procDefId));
		SubXPDLDocumentEntityManager subDEM=(SubXPDLDocumentEntityManager)SubXPDLDocumentEntityManager.getInstance();
		Map newMap=new HashMap();
		// The returned names are treated as file names carrying a five-character ".xpdl" suffix;
		// an empty list yields an empty map.
		list=SubXPDLDocumentEntityManager.beforeToXml(pkg, key);
		if(list.size()>0)
		{
			//移除本包的文件名
			list.remove(new StringBuilder(String.valueOf(IdTransitUtil.procDefIdToPkgFileName(procDefId))).append(".xpdl").toString());
			if(list.size()>0)
			{

				for(Iterator it=list.iterator();it.hasNext();)
				{
					key=(String) it.next();
					// Strips ".xpdl", e.g. "pk.proc.xpdl" becomes "pk.proc".
					key=key.substring(0,key.length()-5);
					// A cached string is preferred; otherwise one is built from the package of the
					// process named after the first dot, e.g. "proc" from "pk.proc".
					String xpdlString=subDEM.getXPDLStringByKey(IdTransitUtil.pkgFileNameToPkgId(key));
					if(xpdlString==null)
					{
						String shortProcId=key.substring(key.indexOf(".")+1,key.length());
						Package procPkg=pkg.getWorkflowProcess(shortProcId).getPackage();
						xpdlString=subDEM.subXPDLConstructerForProc(procPkg, shortProcId);
					}
					// Entries are keyed by process definition id, derived from the file name.
					newMap.put(IdTransitUtil.pkgFileNameToProcDefId(key), xpdlString);
				}
				return newMap;
			}
			else
			{
				return newMap;
			}

		}
		else
		{
			return newMap;
		}
	}

	/**
	 * 添加包含的外部引用进程中map里不存在的包的xpdl字符串信息，用于点击包节点，将流程图双击后的多个流程图能够在之间的切换使用
	 * @param pkgId
	 * @param originMap
	 */
	public void addExtRefrenceProcessToMapForPackage(String pkgId,Map originMap)
	{
		//对于pkgId的每一个包，得到orignmap中没有的外部进程定义
		Iterator it=originMap.keySet().iterator();
		String key;
		List list=new ArrayList();
		List extProcList=new ArrayList();
		// The package is looked up once and reused for every key in originMap.
		Package pkg = ((XPDLManagerImpl)XPDLManagerImpl.getInstance()).getPackageById(pkgId);
		while(it.hasNext())
		{
			key=(String) it.next();
			// A key with '*' after its first character is reduced to the part after the '*', e.g.
			// "pk*proc" becomes "proc".
			if(key.indexOf("*")>0)
			{
				key=key.substring(key.indexOf("*")+1,key.length());
			}
			list=SubXPDLDocumentEntityManager.beforeToXml(pkg, key);
			if(list.size()>0)
			{
				for(Iterator subit=list.iterator();subit.hasNext();)
				{
					key=(String) subit.next();
					key=key.substring(0,key.length()-5);
					// File names whose package id is already a key in originMap are skipped; a
					// name reached from several keys is added again, and the later put overwrites
					// the earlier one.
					if(!originMap.containsKey(IdTransitUtil.pkgFileNameToPkgId(key)))
					extProcList.add(key);
				}
			}
		}
		//根据新取得的外部引用进程定义所在包，取得对应xpdl字符串，存入orignmap
		SubXPDLDocumentEntityManager subDEM=(SubXPDLDocumentEntityManager)SubXPDLDocumentEntityManager.getInstance();
		// originMap is only written after the key iteration finishes, which avoids modifying the
		// map while its key set is being iterated.
		if(extProcList.size()>0)
		{
			for(Iterator subit=extProcList.iterator();subit.hasNext();)
			{
				key=(String) subit.next();
				String xpdlString=subDEM.getXPDLStringByKey(IdTransitUtil.pkgFileNameToPkgId(key));
				if(xpdlString==null)
				{
					String shortProcId=key.substring(key.indexOf(".")+1,key.length());
					Package procPkg=pkg.getWorkflowProcess(shortProcId).getPackage();
					xpdlString=subDEM.subXPDLConstructerForProc(procPkg, shortProcId);
				}
				originMap.put(IdTransitUtil.pkgFileNameToProcDefId(key), xpdlString);
			}
		}
		else
		{
			// Nothing new was found, so originMap is left unchanged.
			return ;
		}
	}
}
