/*
 * Runs an interactive console tool that logs a manager client into the workflow engine, can
 * rebuild the database and seed a default calendar and catalog, and then loops over numbered menu
 * commands. The commands import XPDL process definitions and their depended packages into the
 * database, export stored models to .xpdl files, and remove, disable or enable models. main gets
 * this bean from a Spring context held in a static field, prints a banner and hands control to
 * xpdlImport, which assigns the shared client field that the helpers use. init must be called on
 * the bean before xpdlImport, because only init assigns the xpdlUtil that the session refreshes.
 * Most commands connect the client with the same login info around their calls and disconnect
 * afterwards, and every import runs in one transaction through importInTransaction.
 */
package com.pelletia.workflow.util;

import com.pelletia.workflow.api.WdCatalog;
import com.pelletia.workflow.api.WfAnnualCalendar;
import com.pelletia.workflow.api.WfCalendar;
import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfDailyCalendar;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.WfManagerClientFactory;
import com.pelletia.workflow.api.WfProcessModel;
import com.pelletia.workflow.api.WfWeeklyCalendar;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.impl.WdCatalogImpl;
import com.pelletia.workflow.api.impl.WfAnnualCalendarImpl;
import com.pelletia.workflow.api.impl.WfCalendarImpl;
import com.pelletia.workflow.api.impl.WfDailyCalendarImpl;
import com.pelletia.workflow.api.impl.WfWeeklyCalendarImpl;
import com.pelletia.workflow.api.query.entity.ModelEntity;
import com.pelletia.workflow.calendar.CalendarDBManagerImpl;
import com.pelletia.workflow.calendar.CalendarManager;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.resource.ResourceManager;
import com.pelletia.workflow.xpdl.SubXPDLDocumentEntityManager;
import com.pelletia.workflow.xpdl.XPDLManager;
import com.pelletia.workflow.xpdl.XPDLManagerImpl;
import com.pelletia.workflow.xpdl.elements.Package;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 引擎初始化工具类
 */
public class WorkflowUtil {
	/**
	 * Used by getInstance and getInforflowHome to record setup failures before they are reported
	 * or rethrown.
	 */
	private static Logger logger = Logger.getLogger(WorkflowUtil.class
			.getName());

	/**
	 * Maps a menu command string to the localized text printed when that command throws. The
	 * static block fills keys "1" to "13" once at class load, so failures of other commands find
	 * no entry.
	 */
	private static final Map ERROR_CODE_MAP = new HashMap();

	/**
	 * Manager client shared by xpdlImport and its helpers. It is assigned at the start of
	 * xpdlImport, so printProcessModel and importInTransaction can only work after that.
	 */
	private WfManagerClient client;

	/**
	 * Directory of XPDL files, set through the setter. init passes it to XPDLUtil, and
	 * printReadXPDLHeader shows it to the user.
	 */
	private String xpdlRepository;

	/**
	 * Spring context shared by all instances. It is created on the first successful getInstance
	 * call and reused afterwards, so the configuration file is read once per JVM unless creation
	 * fails.
	 */
	private static BeanFactory factory;

	/**
	 * Set only by init; xpdlImport calls its init to refresh the XPDL before the menu loop starts.
	 */
	private XPDLUtil xpdlUtil;

	/** 是否提供自动创建表结构的功能 */
	private boolean auto_create_db;

	/** 该变量控制是否需要用户进行密码验证 */
	private boolean need_validation = true;

	/**
	 * 提供是否装载监听器的开关
	 */
	private boolean loadListener = true;

	static {
		// Keys equal the command strings read in the menu loop, so the catch there can look up the
		// message with the raw cmdLine.
		ERROR_CODE_MAP.put("1", ResourceManager
				.getLocaleString("WorkflowUtil.listProcDefsException"));

		ERROR_CODE_MAP.put("2", ResourceManager
				.getLocaleString("WorkflowUtil.importAllProcDefsException"));
		ERROR_CODE_MAP.put("3", ResourceManager
				.getLocaleString("WorkflowUtil.importWholePackageException"));
		ERROR_CODE_MAP.put("4", ResourceManager
				.getLocaleString("WorkflowUtil.importSingleProcDefException"));
		ERROR_CODE_MAP
				.put("5",
						ResourceManager
								.getLocaleString("WorkflowUtil.importProcDependenceException"));

		ERROR_CODE_MAP.put("6", ResourceManager
				.getLocaleString("WorkflowUtil.exportAllProcDefsException"));
		ERROR_CODE_MAP
				.put("7",
						ResourceManager
								.getLocaleString("WorkflowUtil.exportWholePackageException"));
		ERROR_CODE_MAP
				.put("8",
						ResourceManager
								.getLocaleString("WorkflowUtil.exportSingleProcDefException"));
		ERROR_CODE_MAP.put("9", ResourceManager
				.getLocaleString("WorkflowUtil.exportAllProcDefsException"));
		ERROR_CODE_MAP
				.put("10",
						ResourceManager
								.getLocaleString("WorkflowUtil.exportProcDependenceException"));
                
        ERROR_CODE_MAP.put("11", 
        		ResourceManager.getLocaleString("WorkflowUtil.removeProcessModelException"));
        ERROR_CODE_MAP.put("12", 
        		ResourceManager.getLocaleString("WorkflowUtil.disableProcessModelException"));
        ERROR_CODE_MAP.put("13", 
        		ResourceManager.getLocaleString("WorkflowUtil.enableProcessModelException"));   
	}

	/**
	 * Loads the Spring context lazily and returns the bean named WorkflowUtil from it. A bean
	 * definition failure is logged and yields null with factory still unset, so a later call tries
	 * again. Any other failure is wrapped in a WfException.
	 */
	public static WorkflowUtil getInstance() {
		if (factory == null) {
			try {
				ClassPathXmlApplicationContext appContext = null;
				String sysName = System.getProperty("os.name");
				// A missing os.name becomes an empty string, which does not start with win and so
				// takes the INFORFLOW_HOME branch.
				sysName = (sysName == null) ? "" : sysName;

				if (sysName.toLowerCase().startsWith("win")) {
					// On Windows the configuration is read from the root of the classpath.
					appContext = new ClassPathXmlApplicationContext(
							"/inforflow-Manager-client.xml");
				} else {
					// Elsewhere the file sits under the classes directory of the INFORFLOW_HOME
					// system property. For example, /opt/flow gives
					// /opt/flow/classes/inforflow-Manager-client.xml, loaded with a file: prefix
					// after being made canonical.
					File file = new File(System.getProperty("INFORFLOW_HOME")
							+ "/classes/" + "inforflow-Manager-client.xml");
					String path = file.getCanonicalPath();
					appContext = new ClassPathXmlApplicationContext("file:"
							+ path);
				}

				// Assigned only after the context was built, so a failed attempt leaves factory
				// null.
				factory = appContext;
			} catch (BeanDefinitionStoreException e1) {
				e1.printStackTrace();
				logger.error(e1);
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				logger.error(e);
				throw new WfException(e);
			}
		}

		// Looked up on every call; whether the same object comes back depends on the bean's scope
		// in the configuration file.
		return (WorkflowUtil) factory.getBean("WorkflowUtil");
	}

	/**
	 * Drives the whole session: login, optional database rebuild and seeding, XPDL refresh, and
	 * then an endless command loop. The connectInfo built at login is reused by every later
	 * connect.
	 */
	private void xpdlImport() {
		logger.debug(new String[] { "WorkflowUtil.xpdlImport" });
		client = WfManagerClientFactory.getInstance().getWfManagerClient();
		BufferedReader userIn = new BufferedReader(new InputStreamReader(
				System.in));
		// Default user id; it is overwritten by the login loop when validation is on.
		String uId = "system";
		String pId;
		WfConnectInfo connectInfo = null;
		// Repeats until a connect succeeds. An empty name, a rejected login or a read error each
		// restart the prompt, and only the break at the end leaves the loop. With validation on,
		// the !need_validation block below is therefore skipped.
		while (need_validation) {
			System.out.print(ResourceManager
					.getLocaleString("WorkflowUtil.username"));
			try {
				// 获取登陆者用户名
				uId = userIn.readLine();
				if (uId == null || uId.length() < 1) {
					System.out
							.println(ResourceManager
									.getLocaleString("WorkflowUtil.invalidUsername"));
					continue;
				}
				// 获取登陆者密码
				char password[] = null;
				try {
					password = PasswordField.getPassword(System.in,
							ResourceManager
									.getLocaleString("WorkflowUtil.password"));
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				// A password that could not be read becomes a null pId and is still sent to
				// connect.
				pId = password == null ? null : new String(password);

				// This connectInfo is kept and reused by every later connect in the session.
				connectInfo = new WfConnectInfo(uId, pId, null, '0');
				try {
					client.connect(connectInfo);
				} catch (WfConnectException e) {
					System.out
							.println(ResourceManager
									.getLocaleString("WorkflowUtil.invalidUsernameOrInvalidPassworld"));
					continue;
				}
			} catch (IOException e) {
				System.err
						.println(ResourceManager
								.getLocaleString("WorkflowUtil.usernameException"));
				e.printStackTrace();
				continue;
			}
			break;
		}

		// 当不需要进行用户名密码输入时，设置默认连接参数，进行客户端登陆
		if (!need_validation) {
			// With validation off, the tool connects once as system with a null password. A
			// rejected connect only prints a message, and the session continues with this
			// connectInfo.
			uId = "system";
			pId = null;
			connectInfo = new WfConnectInfo(uId, pId, null, '0');
			try {
				client.connect(connectInfo);
			} catch (WfConnectException e) {
				System.out
						.println(ResourceManager
								.getLocaleString("WorkflowUtil.invalidUsernameOrInvalidPassworld"));
			}
		}

		// 提供自动创建表结构功能，为了防止误操作，在系统启动时给出是否创建表结构的提示，只有输入Y时才会自动创建表结构
		if (auto_create_db && createDB())
			try {
				// Reached only when auto_create_db is true and the user typed Y; the && skips the
				// prompt entirely when the flag is false.
				client.rebuildDataBase();

				// 判断是否需要重新加载日历数据,若要,则只需要在系统初始化时初始化一遍
				CalendarManager cm = WorkflowManagerFactory.getCalendarManager();
				// Calendar and catalog seeding runs only with the database-backed calendar
				// manager. A WfException from the rebuild skips seeding, prints the message and
				// lets startup continue.
				if (cm != null && cm instanceof CalendarDBManagerImpl) {
					// 对参加人默认日历的设置
					initData(connectInfo);
				}
			} catch (WfException e) {
				System.out.println(ResourceManager
						.getLocaleString("WorkflowUtil.createTableFailed")
						+ e.getMessage());
				e.printStackTrace();
			}
		try {
			// Called only when listeners are loaded. The returned models are discarded, and any
			// failure is printed without stopping startup.
			if (loadListener) {
				client.listProcessDependedItems(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The startup connection is closed here; the menu commands below reconnect with
		// connectInfo.
		client.disconnect();

		printReadXPDLHeader(); // 提示XPDL所存放路径

		// 判断是否需要在xpdl物理文件导入到数据库中的过程更新内存中的数据
		boolean auto_update_memory = true;
		// auto_update_memory stays true and is passed to every import, so imports also update the
		// in-memory data. subDEM supplies the XPDL strings read from the repository, keyed by
		// repository key.
		SubXPDLDocumentEntityManager subDEM = SubXPDLDocumentEntityManager
				.getInstance();
		// Must follow init, which is the only place xpdlUtil is assigned.
		xpdlUtil.init(); // 刷新XPDL
		printHelp(true);

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// curDir becomes the INFORFLOW_HOME directory in canonical form, falling back to the
		// absolute path. An unset home gives an empty string, which resolves to the working
		// directory.
		String curDir = WorkflowConfig.getInforFlowHome();
		curDir = (curDir == null) ? "" : curDir;
		File file0 = new File(curDir);
		try {
			curDir = file0.getCanonicalPath();
		} catch (IOException e1) {
			curDir = file0.getAbsolutePath();
		}
		String separator = System.getProperty("file.separator").trim();

		// The trailing separator lets default export folders be appended directly; for example,
		// /opt/flow becomes /opt/flow/ and the default export path /opt/flow/tempForOutputOfPMs.
		if (!curDir.endsWith(separator)) {
			curDir += separator;
		}
		// Each pass reads one command. An exception inside a command is caught at the bottom and
		// reported with the ERROR_CODE_MAP text for that command, and the loop then prompts again.
		while (true) {
			String cmdLine = null;
			try {
				String temp = in.readLine();
				// Input is trimmed and lower-cased, and comparisons ignore case, so e and E both
				// exit. End of input gives a null cmdLine, which matches no command and is
				// reported as an invalid choice.
				cmdLine = (temp == null) ? temp : temp.trim().toLowerCase();

				/* 列出流程定义 */
				if ("1".equalsIgnoreCase(cmdLine)) {
					System.out
							.println(ResourceManager
									.getLocaleString("WorkflowUtil.ListProcDefsAndProcDeps"));
					System.out
							.println(ResourceManager
									.getLocaleString("WorkflowUtil.1.ListAllProcDefs"));
					System.out
							.println(ResourceManager
									.getLocaleString("WorkflowUtil.2.ListAllProcDeps"));
					System.out
							.print(ResourceManager
									.getLocaleString("WorkflowUtil.commandID"));

					BufferedReader input = new BufferedReader(
							new InputStreamReader(System.in));
					String type = input.readLine();
					type = (type == null) ? type : type.trim();
					// The client is connected only for the listing, because printProcessModel
					// expects a live connection. Choice 1 lists definitions, 2 lists depended
					// items, and any other text lists both.
					client.connect(connectInfo);
					// 如果不符合注释的输入则全部输出
					if (type.equals("1")) {
						printProcessModel(1);
					} else if (type.equals("2")) {
						printProcessModel(2);
					} else {
						printProcessModel(0);
					}
					client.disconnect();
				}

				/* 导入全部流程定义 */
				else if ("2".equalsIgnoreCase(cmdLine)) {
					System.out
							.print(ResourceManager
									.getLocaleString("WorkflowUtil.importAllOrQuit"));
					BufferedReader input = new BufferedReader(
							new InputStreamReader(System.in));
					String isOk = input.readLine();
					isOk = (isOk == null) ? isOk : isOk.trim();
					// Anything other than Y returns to the prompt without importing.
					if (isOk.equalsIgnoreCase("Y")) {
						Map map = subDEM.getAllXPDLStringMap();
						// An empty repository stops the command with a message and the menu.
						if (map.size() < 1) {
							System.out
									.println(ResourceManager
											.getLocaleString("WorkflowUtil.noDefCanBeExport"));
							printHelp(true);
							continue;
						}

						Iterator it = map.keySet().iterator();
						Map defIdDepartIdXmlStr = new HashMap();
						while (it.hasNext()) {
							String key = (String) it.next();
							String xpdlString = (String) map.get(key);
							// Only keys with a * after the first character are treated as process
							// definitions and converted to definition ids. Other keys are not
							// imported as definitions here.
							if (key.indexOf("*") > 0) {
								defIdDepartIdXmlStr.put(IdTransitUtil
										.pkgIdToProcDefId(key), new String[] {
										"", xpdlString });
							}
						}

						Map defIdDepartIdXmlStrDepended = new HashMap();
						// Depended items are the external packages referenced by every package the
						// XPDL manager holds. getExtPkgResourceList builds each of them once into
						// a whole-package XPDL string.
						Collection pkgCollection = ((XPDLManagerImpl) XPDLManagerImpl
								.getInstance()).getAllPackages();
						Package[] pkgs = (Package[]) pkgCollection
								.toArray(new Package[pkgCollection.size()]);

						Map extPkgResource = getExtPkgResourceList(pkgs);
						if (extPkgResource.size() > 0) {
							it = extPkgResource.keySet().iterator();
							while (it.hasNext()) {
								String key = (String) it.next();
								String xpdlString = (String) extPkgResource
										.get(key);

								// Each value is a two-element array of an empty string and the
								// XPDL text; definitions use the same shape.
								defIdDepartIdXmlStrDepended.put(key,
										new String[] { "", xpdlString });
							}
						}

						// Dependency items are imported before the process definitions, inside the
						// same transaction, so definitions are imported after their dependencies.
						// An exception rolls the transaction back and then goes to the catch at
						// the end of the loop.
						importInTransaction(connectInfo, defIdDepartIdXmlStrDepended, defIdDepartIdXmlStr,
								auto_update_memory);

						// The reported counts are the sizes of the maps handed to the import.
						System.out
								.println(ResourceManager
										.getLocaleString("WorkflowUtil.successImportOrUpdateWholeProcDefs")
										+ defIdDepartIdXmlStr.size());
						if (extPkgResource.size() > 0) {
							System.out
									.println(ResourceManager
											.getLocaleString("WorkflowUtil.successImportOrUpdateWholeprocDeps")
											+ extPkgResource.size());
						}
					}
				}

				/* 导入一个包中所有流程定义 */
				else if ("3".equalsIgnoreCase(cmdLine)) {
					System.out
							.print(ResourceManager
									.getLocaleString("WorkflowUtil.packageID"));
					BufferedReader input = new BufferedReader(
							new InputStreamReader(System.in));
					String pkgId = input.readLine();
					pkgId = (pkgId == null) ? pkgId : pkgId.trim();

					// isValidityInput prints its own message and the help before this continue.
					if (!isValidityInput(pkgId, false, true)) {
						continue;
					}

					// U returns to the menu instead of naming a package.
					if (pkgId.equalsIgnoreCase("U")) {
						printHelp(true);
						continue;
					}
					XPDLManager xml = XPDLManagerImpl.getInstance();

					/* 检查包ID是否存在 */
					Package pkg = xml.getPackageById(pkgId);
					// The input is tried first as a package Id and then as a file name with .xpdl
					// appended. A match by file name replaces pkgId with the Id declared in that
					// package, so entering orders finds orders.xpdl and continues with its Id.
					Map map = new HashMap();
					if (pkg == null) {
						pkg = xml.getPackageByFilename(pkgId + ".xpdl");
						if (pkg == null) {
							System.out
									.println(ResourceManager
											.getLocaleString("WorkflowUtil.package")
											+ pkgId
											+ ResourceManager
													.getLocaleString("WorkflowUtil.packageNotExistOrWhereIsNoneProc"));
							printHelp(true);
							continue;
						} else {
							pkgId = pkg.get("Id").toString();
							map = subDEM.getXPDLStringMapByParentPkgId(pkgId);
							// A package found by file name but holding no definitions in the
							// repository stops the command here.
							if (map.size() == 0) {
								System.out
										.println(ResourceManager
												.getLocaleString("WorkflowUtil.WorkflowUtil.package")
												+ pkgId
												+ ResourceManager
														.getLocaleString("WorkflowUtil.packageNotExistOrHaveNoneProc"));
								printHelp(true);
								continue;
							}
						}
					}

					// The map is fetched again on both lookup paths.
					// addExtRefrenceProcessToMapForPackage then adds, in place, the outside
					// definitions that this package's processes reference.
					map = subDEM.getXPDLStringMapByParentPkgId(pkgId);
					addExtRefrenceProcessToMapForPackage(pkgId, map);

					/* 进行流程包中各个流程定义的加载 */
					Iterator it = map.keySet().iterator();
					Map defIdDepartIdXmlStr = new HashMap();
					while (it.hasNext()) {
						String key = (String) it.next();
						String xpdlString = (String) map.get(key);
						// Every key, including the added references, is converted with
						// pkgIdToProcDefId before import.
						defIdDepartIdXmlStr.put(
								IdTransitUtil.pkgIdToProcDefId(key),
								new String[] { "", xpdlString });
					}

					// Depended items come only from this package's external packages.
					Map extPkgResource = getExtPkgResourceList(new Package[] { pkg });
					Map defIdDepartIdXmlStrDepended = new HashMap();
					if (extPkgResource.size() > 0) {
						it = extPkgResource.keySet().iterator();
						while (it.hasNext()) {
							String key = (String) it.next();
							String xpdlString = (String) extPkgResource
									.get(key);

							defIdDepartIdXmlStrDepended.put(key, new String[] {
									"", xpdlString });
						}
					}

					importInTransaction(connectInfo, defIdDepartIdXmlStrDepended, defIdDepartIdXmlStr,
							auto_update_memory);

					// The definition total is map.size(), so it also counts the outside
					// definitions added as references.
					System.out.println(ResourceManager
							.getLocaleString("WorkflowUtil.successImportOrUpdatePackage")
							+ pkgId
							+ ResourceManager
									.getLocaleString("WorkflowUtil.importProcDefTotal")
							+ map.size());
					if (extPkgResource.size() > 0) {
						System.out.println(ResourceManager
								.getLocaleString("WorkflowUtil.successImportOrUpdatePackage")
								+ pkgId
								+ ResourceManager
										.getLocaleString("WorkflowUtil.importProcDepTotal")
								+ extPkgResource.size());
					}
				}

				/* 导入单个流程定义 */
				else if ("4".equalsIgnoreCase(cmdLine)) {
					System.out
							.print(ResourceManager
									.getLocaleString("WorkflowUtil.packageIDAndProcessID"));
					BufferedReader input = new BufferedReader(
							new InputStreamReader(System.in));
					String procDefId = input.readLine();
					procDefId = (procDefId == null) ? procDefId : procDefId
							.trim();

					if (!isValidityInput(procDefId, false, true)) {
						continue;
					}

					if (procDefId.equalsIgnoreCase("U")) {
						printHelp(true);
						continue;
					}
					// The definition id is converted to the repository key. A null XPDL string
					// means no such definition was read, and the command ends.
					String xpdlString = subDEM
							.getXPDLStringByKey(IdTransitUtil
									.procDefIdToPkgId(procDefId));
					if (xpdlString == null) {
						System.out
								.println(ResourceManager
										.getLocaleString("WorkflowUtil.procDef")
										+ procDefId
										+ ResourceManager
												.getLocaleString("WorkflowUtil.notExist"));
						printHelp(true);
						continue;
					}
					// 进行一个流程中对外引用数据的加载，分为流程定义和外部包资源进行导入
					Map defIdDepartIdXmlStr = new HashMap();
					defIdDepartIdXmlStr.put(procDefId, new String[] { "",
							xpdlString });

					// Referenced definitions are added under ids converted with pkgIdToProcDefId.
					// The total printed afterwards includes them, so a definition that references
					// two others reports 3.
					Map extProcReferenced = addExtRefrenceProcessToMapForProcess(procDefId);
					if (extProcReferenced != null && extProcReferenced.size() > 0) {
						Iterator it = extProcReferenced.keySet().iterator();
						while (it.hasNext()) {
							String key = (String) it.next();
							xpdlString = (String) extProcReferenced.get(key);
							defIdDepartIdXmlStr.put(
									IdTransitUtil.pkgIdToProcDefId(key),
									new String[] { "", xpdlString });
						}
					}

					// Depended items come from the external packages of the definition's parent
					// package, found through ProcDefIdToParentPkgId.
					Package pkg = ((XPDLManagerImpl) XPDLManagerImpl
							.getInstance())
							.getPackageById(IdTransitUtil
									.ProcDefIdToParentPkgId(procDefId));

					Map extPkgResource2 = getExtPkgResourceList(new Package[] { pkg });
					Map defIdDepartIdXmlStrDepended = new HashMap();
					if (extPkgResource2.size() > 0) {
						Iterator it = extPkgResource2.keySet().iterator();
						while (it.hasNext()) {
							String key = (String) it.next();
							xpdlString = (String) extPkgResource2.get(key);

							defIdDepartIdXmlStrDepended.put(key, new String[] {
									"", xpdlString });
						}
					}

					importInTransaction(connectInfo, defIdDepartIdXmlStrDepended, defIdDepartIdXmlStr,
							auto_update_memory);

					System.out
							.println(ResourceManager
									.getLocaleString("WorkflowUtil.successImportOrUpdateProcDef")
									+ procDefId
									+ ResourceManager
											.getLocaleString("WorkflowUtil.procDefsTotal")
									+ defIdDepartIdXmlStr.size());
					if (extPkgResource2.size() > 0) {
						System.out
								.println(ResourceManager
										.getLocaleString("WorkflowUtil.successImportOrUpdateProcDef")
										+ procDefId
										+ ResourceManager
												.getLocaleString("WorkflowUtil.procDepsTotal")
										+ extPkgResource2.size());
					}
				}

				/* 导入流程定义依赖项 */
				else if ("5".equalsIgnoreCase(cmdLine)) {
					System.out
							.print(ResourceManager
									.getLocaleString("WorkflowUtil.packageID"));
					BufferedReader input = new BufferedReader(
							new InputStreamReader(System.in));
					String pkgId = input.readLine();
					pkgId = (pkgId == null) ? pkgId : pkgId.trim();

					if (!isValidityInput(pkgId, false, true)) {
						continue;
					}

					if (pkgId.equalsIgnoreCase("U")) {
						printHelp(true);
						continue;
					}
					// Resolution mirrors command 3, but a file name is first mapped to an Id with
					// getIDFromFile and the package is then looked up again by that Id.
					Package pkg = ((XPDLManagerImpl) XPDLManagerImpl
							.getInstance()).getPackageById(pkgId);
					if (pkg == null) {
						XPDLManager xml = XPDLManagerImpl.getInstance();
						String pkgId2 = xml.getIDFromFile(pkgId + ".xpdl");
						pkg = ((XPDLManagerImpl) XPDLManagerImpl.getInstance())
								.getPackageById(pkgId2);
						if (pkg == null) {
							System.out.println(ResourceManager
									.getLocaleString("WorkflowUtil.package")
									+ pkgId
									+ ResourceManager
											.getLocaleString("WorkflowUtil.notExist"));
							printHelp(true);
							continue;
						}
						// From here on pkgId holds the resolved package Id, which becomes the
						// import key and appears in the success message.
						pkgId = pkgId2;
					}
					Map defIdDepartIdXmlStr = new HashMap();
					// The whole package is built as one XPDL string with an empty process id. It
					// is imported as a single depended item under pkgId, with an empty definitions
					// map, so importInTransaction imports no definitions.
					String xpdlString2 = SubXPDLDocumentEntityManager
							.getInstance().subXPDLConstructerForProc(pkg, "");
					defIdDepartIdXmlStr.put(pkgId, new String[] { "",
							xpdlString2 });
					importInTransaction(connectInfo, defIdDepartIdXmlStr, new HashMap(), auto_update_memory);

					System.out.println(ResourceManager
							.getLocaleString("WorkflowUtil.successImportOrUpdateProcDef")
							+ pkgId
							+ " ]。");
				}

				/* 导出全部流程综合文件至 */
				else if ("6".equals(cmdLine)) {
					System.out
							.print(ResourceManager
									.getLocaleString("WorkflowUtil.absoluteExportPath"));
					BufferedReader input = new BufferedReader(
							new InputStreamReader(System.in));
					String path = input.readLine();
					path = (path == null) ? path : path.trim();

					// An empty path falls back to the default folder under curDir; U is checked
					// only after this, so it still returns to the menu.
					if (path == null || path.length() < 1) {
						path = curDir + "tempForOutputOfPMs";
					}
					if (path.equalsIgnoreCase("U")) {
						printHelp(true);
						continue;
					}
					if (!path.endsWith(separator)) {
						path += separator;
					}

					// Missing directories are created. If mkdirs cannot create them, StringToFile
					// later reports each file as an export error.
					File file = new File(path);
					if (!file.exists()) {
						file.mkdirs();
					}
					client.connect(connectInfo);
					// Selects models in state 0 whose ModelType is not 2; models of type 2 are the
					// depended items that command 9 exports.
					WfFilter wfFilter1 = new WfFilter(ModelEntity.ModelType,
							"<>", String.valueOf("2"));
					WfFilter wfFilter2 = new WfFilter(ModelEntity.State,
							"=", String.valueOf(0));
					WfFilter wfFilter = new WfFilter(wfFilter1, "and",
							wfFilter2);
					WfProcessModel[] result = client.listProcesses(wfFilter);
					// Models are exported one request at a time, and each returned entry is
					// written to path + key + .xpdl. A model that yields no entries prints a
					// message and the menu without ending the loop.
					for (int i = 0; i < result.length; i++) {
						String modId = String.valueOf(result[i].getId());
						Map fileMap = client.xpdlExport(new String[] { modId },
								true);
						if (fileMap.size() >= 1) {
							Iterator it = fileMap.keySet().iterator();
							while (it.hasNext()) {
								String key = (String) it.next();
								String filePath = (String) (path + key + ".xpdl");
								boolean isSuccessed = StringToFile(filePath,
										(String) fileMap.get(key));
								if (isSuccessed) {
									System.out
											.println(ResourceManager
													.getLocaleString("WorkflowUtil.files")
													+ filePath
													+ ResourceManager
															.getLocaleString("WorkflowUtil.successExported"));
								} else {
									System.out
											.println(ResourceManager
													.getLocaleString("WorkflowUtil.files")
													+ filePath
													+ ResourceManager
															.getLocaleString("WorkflowUtil.exportError"));
								}
							}
						} else {
							System.out
									.println(ResourceManager
											.getLocaleString("WorkflowUtil.noProcessModelCanBeExport"));
							printHelp(true);
						}
					}
					client.disconnect();
				}

				/* 导出一个包中所有流程综合文件至 */
				else if ("7".equals(cmdLine)) {
					System.out
							.print(ResourceManager
									.getLocaleString("WorkflowUtil.packageID"));
					BufferedReader input = new BufferedReader(
							new InputStreamReader(System.in));
					String pkgId = input.readLine();
					pkgId = (pkgId == null) ? pkgId : pkgId.trim();
					// The package id is a definition prefix, not a number, so numeric validation
					// is off.
					if (!isValidityInput(pkgId, false, true)) {
						continue;
					}
					if (pkgId.equalsIgnoreCase("U")) {
						printHelp(true);
						continue;
					}
					System.out
							.print(ResourceManager
									.getLocaleString("WorkflowUtil.absoluteExportPath"));
					input = new BufferedReader(new InputStreamReader(System.in));
					String path = input.readLine();
					path = (path == null) ? path : path.trim();

					if (path == null || path.length() < 1) {
						path = curDir + "tempForOutputOfPMs";
					}
					if (path.equalsIgnoreCase("U")) {
						printHelp(true);
						continue;
					}
					if (!path.endsWith(separator)) {
						path += separator;
					}

					File file = new File(path);
					if (!file.exists()) {
						file.mkdirs();
					}
					WfFilter wfFilter1 = new WfFilter(ModelEntity.State,
							"=", String.valueOf(0));
					// The colon keeps the prefix match to this package: for package P1 the filter
					// takes P1:approve but not P10:approve.
					WfFilter wfFilter2 = new WfFilter(ModelEntity.DefId,
							"startswith", pkgId + ":");
					WfFilter wfFilter = new WfFilter(wfFilter1, "and",
							wfFilter2);
					client.connect(connectInfo);
					// The connection covers only the export call; the files are written afterwards
					// from the returned map.
					Map fileMap = client.xpdlExportByWfFilter(wfFilter, true);
					client.disconnect();
					// An empty map means the package has no model in state 0, and the command
					// stops.
					if (fileMap.size() < 1) {
						System.out
								.println(ResourceManager
										.getLocaleString("WorkflowUtil.package")
										+ pkgId
										+ ResourceManager
												.getLocaleString("WorkflowUtil.noProcessModel"));
						printHelp(true);
						continue;
					}
					Iterator it = fileMap.keySet().iterator();
					while (it.hasNext()) {
						String key = (String) it.next();
						String filePath = (String) (path + key + ".xpdl");
						boolean isSuccessed = StringToFile(filePath,
								(String) fileMap.get(key));
						if (isSuccessed) {
							System.out
									.println(ResourceManager
											.getLocaleString("WorkflowUtil.files")
											+ filePath
											+ ResourceManager
													.getLocaleString("WorkflowUtil.successExported"));
						} else {
							System.out
									.println(ResourceManager
											.getLocaleString("WorkflowUtil.files")
											+ filePath
											+ ResourceManager
													.getLocaleString("WorkflowUtil.exportError"));
						}
					}
				}

				/* 导出单个流程定义综合文件至 */
				else if ("8".equals(cmdLine)) {
					System.out
							.print(ResourceManager
									.getLocaleString("WorkflowUtil.enterProcessModelID"));
					BufferedReader input = new BufferedReader(
							new InputStreamReader(System.in));
					String modelId = input.readLine();
					modelId = (modelId == null) ? modelId : modelId.trim();
					// A numeric model id is required here; U still passes validation so it can
					// return to the menu.
					if (!isValidityInput(modelId, true, true)) {
						continue;
					}
					if (modelId.equalsIgnoreCase("U")) {
						printHelp(true);
						continue;
					}
					System.out
							.print(ResourceManager
									.getLocaleString("WorkflowUtil.absoluteExportPath"));
					input = new BufferedReader(new InputStreamReader(System.in));
					String path = input.readLine();
					path = (path == null) ? path : path.trim();

					if (path == null || path.length() < 1) {
						path = curDir + "tempForOutputOfPMs";
					}
					if (path.equalsIgnoreCase("U")) {
						printHelp(true);
						continue;
					}
					if (!path.endsWith(separator)) {
						path += separator;
					}

					File file = new File(path);
					if (!file.exists()) {
						file.mkdirs();
					}
					client.connect(connectInfo);
					Map fileMap = client.xpdlExport(new String[] { modelId },
							true);
					client.disconnect();
					// An empty map means no model has that id.
					if (fileMap.size() < 1) {
						System.out
								.println(ResourceManager
										.getLocaleString("WorkflowUtil.processModelID")
										+ modelId
										+ ResourceManager
												.getLocaleString("WorkflowUtil.notExist"));
						printHelp(true);
						continue;
					}
					Iterator it = fileMap.keySet().iterator();
					while (it.hasNext()) {
						String key = (String) it.next();
						String filePath = (String) (path + key + ".xpdl");
						boolean isSuccessed = StringToFile(filePath,
								(String) fileMap.get(key));
						if (isSuccessed) {
							System.out
									.println(ResourceManager
											.getLocaleString("WorkflowUtil.files")
											+ filePath
											+ ResourceManager
													.getLocaleString("WorkflowUtil.successExported"));
						} else {
							System.out
									.println(ResourceManager
											.getLocaleString("WorkflowUtil.files")
											+ filePath
											+ ResourceManager
													.getLocaleString("WorkflowUtil.exportError"));
						}
					}
				}

				/* 导出所有流程依赖项综合文件至 */
				else if ("9".equals(cmdLine)) {
					System.out
							.print(ResourceManager
									.getLocaleString("WorkflowUtil.absoluteExportPath"));
					BufferedReader input = new BufferedReader(
							new InputStreamReader(System.in));
					String path = input.readLine();
					path = (path == null) ? path : path.trim();

					if (path == null || path.length() < 1) {
						// Depended items default to a separate folder, tempForOutputOfPMOs, so
						// they do not mix with exported definitions.
						path = curDir + "tempForOutputOfPMOs";
					}
					if (path.equalsIgnoreCase("U")) {
						printHelp(true);
						continue;
					}
					if (!path.endsWith(separator)) {
						path += separator;
					}

					File file = new File(path);
					if (!file.exists()) {
						file.mkdirs();
					}

					// Type 2 selects depended items, with no condition on state.
					WfFilter wfFilter = new WfFilter(ModelEntity.ModelType,
							"=", "2");
					client.connect(connectInfo);
					Map fileMap = client.xpdlExportByWfFilter(wfFilter, true);
					client.disconnect();

					if (fileMap.size() < 1) {
						System.out
								.println(ResourceManager
										.getLocaleString("WorkflowUtil.noProcessDepModelCanBeExport"));
						printHelp(true);
						continue;
					}
					Iterator it = fileMap.keySet().iterator();
					while (it.hasNext()) {
						String key = (String) it.next();
						String filePath = (String) (path + key + ".xpdl");
						boolean isSuccessed = StringToFile(filePath,
								(String) fileMap.get(key));
						if (isSuccessed) {
							System.out
									.println(ResourceManager
											.getLocaleString("WorkflowUtil.files")
											+ filePath
											+ ResourceManager
													.getLocaleString("WorkflowUtil.successExported"));
						} else {
							System.out
									.println(ResourceManager
											.getLocaleString("WorkflowUtil.files")
											+ filePath
											+ ResourceManager
													.getLocaleString("WorkflowUtil.exportError"));
						}
					}
				}

				/* 导出单个流程依赖项综合文件至 */
				else if ("10".equals(cmdLine)) {
					System.out
							.print(ResourceManager
									.getLocaleString("WorkflowUtil.enterProcDepPackageID"));
					BufferedReader input = new BufferedReader(
							new InputStreamReader(System.in));
					String modelId = input.readLine();
					modelId = (modelId == null) ? modelId : modelId.trim();
					if (!isValidityInput(modelId, false, true)) {
						continue;
					}

					if (modelId.equalsIgnoreCase("U")) {
						printHelp(true);
						continue;
					}
					System.out
							.print(ResourceManager
									.getLocaleString("WorkflowUtil.absoluteExportPath"));
					input = new BufferedReader(new InputStreamReader(System.in));
					String path = input.readLine();
					path = (path == null) ? path : path.trim();

					if (path == null || path.length() < 1) {
						path = curDir + "tempForOutputOfPMOs";
					}
					if (path.equalsIgnoreCase("U")) {
						printHelp(true);
						continue;
					}
					if (!path.endsWith(separator)) {
						path += separator;
					}

					File file = new File(path);
					if (!file.exists()) {
						file.mkdirs();
					}

					// Matches one DefId exactly, with no condition on state.
					WfFilter wfFilter = new WfFilter(ModelEntity.DefId,
							"=", modelId);
					client.connect(connectInfo);
					Map fileMap = client.xpdlExportByWfFilter(wfFilter, true);
					client.disconnect();

					if (fileMap.size() < 1) {
						System.out
								.println(ResourceManager
										.getLocaleString("WorkflowUtil.procDep")
										+ modelId
										+ ResourceManager
												.getLocaleString("WorkflowUtil.notExist"));
						printHelp(true);
						continue;
					}
					Iterator it = fileMap.keySet().iterator();
					while (it.hasNext()) {
						String key = (String) it.next();
						String filePath = (String) (path + key + ".xpdl");

						boolean isSuccessed = StringToFile(filePath,
								(String) fileMap.get(key));
						if (isSuccessed) {
							System.out
									.println(ResourceManager
											.getLocaleString("WorkflowUtil.files")
											+ filePath
											+ ResourceManager
													.getLocaleString("WorkflowUtil.successExported"));
						} else {
							System.out
									.println(ResourceManager
											.getLocaleString("WorkflowUtil.files")
											+ filePath
											+ ResourceManager
													.getLocaleString("WorkflowUtil.exportError"));
						}
					}
				}

				/* 移除流程模型 */
				else if ("11".equalsIgnoreCase(cmdLine)) {
					System.out
							.print(ResourceManager
									.getLocaleString("WorkflowUtil.processModelIDToBeRomoved"));
					BufferedReader input = new BufferedReader(
							new InputStreamReader(System.in));
					String modelId = input.readLine();
					modelId = (modelId == null) ? modelId : modelId.trim();
					if (!isValidityInput(modelId, true, true)) {
						continue;
					}
					if (modelId.equalsIgnoreCase("U")) {
						printHelp(true);
						continue;
					}

					// Each change runs in its own transaction around a single call. An exception
					// skips the commit and the disconnect and goes to the loop's catch.
					client.connect(connectInfo);
					client.beginTransaction();
					int result = client.unload(modelId);
					client.commitTransaction();
					client.disconnect();

					// unload signals an error with a negative value, success with a positive one
					// and a missing model with zero, and each case prints its own message.
					if (result < 0) {
						System.out
								.print(ResourceManager
										.getLocaleString("WorkflowUtil.removeProcessModel")
										+ modelId + ResourceManager.getLocaleString("WorkflowUtil.error"));
					} else if (result > 0) {
						System.out
								.print(ResourceManager
										.getLocaleString("WorkflowUtil.removedProcessModelSuccessfully")
										+ modelId + " ]");
					} else {
						System.out
								.print(ResourceManager
										.getLocaleString("WorkflowUtil.procModelToBeRemoved")
										+ modelId
										+ ResourceManager
												.getLocaleString("WorkflowUtil.notExist"));
					}
				}

				/* 将流程模型更改为无效 */
				else if ("12".equalsIgnoreCase(cmdLine)) {
					System.out
							.print(ResourceManager
									.getLocaleString("WorkflowUtil.procModelIdToBeDisabled"));
					BufferedReader input = new BufferedReader(
							new InputStreamReader(System.in));
					String modelId = input.readLine();
					modelId = (modelId == null) ? modelId : modelId.trim();
					if (!isValidityInput(modelId, true, true)) {
						continue;
					}
					if (modelId.equalsIgnoreCase("U")) {
						printHelp(true);
						continue;
					}

					client.connect(connectInfo);
					client.beginTransaction();
					// setValid returns false both on error and for a missing model, so one message
					// names both possibilities.
					boolean result = client.setValid(modelId, false);
					client.commitTransaction();
					client.disconnect();

					if (result) {
						System.out
								.print(ResourceManager
										.getLocaleString("WorkflowUtil.disableProcessModelSuccessfully")
										+ modelId + " ]");
					} else {
						System.out
								.print(ResourceManager
										.getLocaleString("WorkflowUtil.disableProcessModel")
										+ modelId
										+ ResourceManager
												.getLocaleString("WorkflowUtil.errorOrProcessModel")
										+ modelId
										+ ResourceManager
												.getLocaleString("WorkflowUtil.notExist"));
					}

				}

				/* 将流程模型更改为有效 */
				else if ("13".equalsIgnoreCase(cmdLine)) {
					System.out
							.print(ResourceManager
									.getLocaleString("WorkflowUtil.procModleIDToBeEnabled"));
					BufferedReader input = new BufferedReader(
							new InputStreamReader(System.in));
					String modelId = input.readLine();
					modelId = (modelId == null) ? modelId : modelId.trim();
					if (!isValidityInput(modelId, true, true)) {
						continue;
					}
					if (modelId.equalsIgnoreCase("U")) {
						printHelp(true);
						continue;
					}

					client.connect(connectInfo);
					client.beginTransaction();
					// Same pattern as the disable command, with true restoring the model to valid.
					boolean result = client.setValid(modelId, true);
					client.commitTransaction();
					client.disconnect();

					if (result) {
						System.out
								.print(ResourceManager
										.getLocaleString("WorkflowUtil.enableProcModelSuccessfully")
										+ modelId
										+ " ]");
					} else {
						System.out
								.print(ResourceManager
										.getLocaleString("WorkflowUtil.enableProcessModel")
										+ modelId
										+ ResourceManager
												.getLocaleString("WorkflowUtil.errorOrProcessModel")
										+ modelId
										+ ResourceManager
												.getLocaleString("WorkflowUtil.notExist"));
					}

				}

				/* 根据目录号导入流程定义 */
				else if ("14".equalsIgnoreCase(cmdLine)) {
					System.out
							.print(ResourceManager
									.getLocaleString("WorkflowUtil.printCatalogID"));
					BufferedReader input = new BufferedReader(
							new InputStreamReader(System.in));
					String catalogId = input.readLine();
					catalogId = (catalogId == null) ? catalogId : catalogId
							.trim();
					// Numeric validation here guarantees that Long.parseLong below cannot throw.
					if (!isValidityInput(catalogId, true, true)) {
						continue;
					}

					if (catalogId.equalsIgnoreCase("U")) {
						printHelp(true);
						continue;
					}

					// Import by catalog needs the repository XPDL, so the command stops when none
					// was read.
					Map map = subDEM.getAllXPDLStringMap();
					if (map.size() < 1) {
						System.out
								.println(ResourceManager
										.getLocaleString("WorkflowUtil.noDefCanBeExport"));
						printHelp(true);
						continue;
					}

					// WdImportExport receives the shared client and connectInfo and does the
					// catalog import itself.
					new WdImportExport().importModelDefine(Long
							.parseLong(catalogId), map, client, connectInfo);

				}

				/* 根据目录号导入资源 */
				else if ("15".equalsIgnoreCase(cmdLine)) {
					System.out
							.print(ResourceManager
									.getLocaleString("WorkflowUtil.printCatalogID"));
					BufferedReader input = new BufferedReader(
							new InputStreamReader(System.in));
					String catalogId = input.readLine();
					catalogId = (catalogId == null) ? catalogId : catalogId
							.trim();
					if (!isValidityInput(catalogId, true, true)) {
						continue;
					}

					if (catalogId.equalsIgnoreCase("U")) {
						printHelp(true);
						continue;
					}

					// Same as command 14, but for resources, with no check of the XPDL repository.
					new WdImportExport().importResource(Long
							.parseLong(catalogId), client, connectInfo);

				}

				/* 导出流程定义 */
				else if ("16".equalsIgnoreCase(cmdLine)) {
					System.out
							.print(ResourceManager
									.getLocaleString("WorkflowUtil.absoluteExportPath"));
					BufferedReader input = new BufferedReader(
							new InputStreamReader(System.in));
					String path = input.readLine();
					path = (path == null) ? path : path.trim();

					// An empty path falls back to the same default folder as definition export.
					if (path == null || path.length() < 1) {
						path = curDir + "tempForOutputOfPMs";
					}
					if (path.equalsIgnoreCase("U")) {
						printHelp(true);
						continue;
					}
					if (!path.endsWith(separator)) {
						path += separator;
					}

					// Unlike commands 6 to 10, this branch creates no directory before handing the
					// path to WdImportExport.
					new WdImportExport().exportModelDefine(path, client,
							connectInfo);

				}

				/* 导出资源 */
				else if ("17".equalsIgnoreCase(cmdLine)) {
					System.out
							.print(ResourceManager
									.getLocaleString("WorkflowUtil.absoluteExportPath2"));
					BufferedReader input = new BufferedReader(
							new InputStreamReader(System.in));
					String path = input.readLine();
					path = (path == null) ? path : path.trim();

					// Resources default to the same folder as definitions, unlike the separate
					// folder used by commands 9 and 10.
					if (path == null || path.length() < 1) {
						path = curDir + "tempForOutputOfPMs";
					}
					if (path.equalsIgnoreCase("U")) {
						printHelp(true);
						continue;
					}
					if (!path.endsWith(separator)) {
						path += separator;
					}

					new WdImportExport().exportResource(path, client,
							connectInfo);

				} else if ("E".equalsIgnoreCase(cmdLine)) {
					// Ends the JVM; the loop has no other exit statement.
					System.exit(0);
				} else if ("?".equalsIgnoreCase(cmdLine)
						|| "？".equalsIgnoreCase(cmdLine)) {
					// A full-width question mark also shows the help, and the help is printed
					// without the trailing prompt.
					printHelp(false);
				} else if ("U".equalsIgnoreCase(cmdLine)) {
					// U at the top level only reports that this is already the top menu.
					System.err
							.println(ResourceManager
									.getLocaleString("WorkflowUtil.topLayerMenu"));
				} else {
					// Any other text, including an empty line, is reported as an invalid choice.
					System.err
							.println(ResourceManager
									.getLocaleString("WorkflowUtil.InvalidPosition"));
				}
			} catch (Exception e) {
				// cmdLine is the command that failed, so the message names the operation; for a
				// command without an entry, get returns null.
				System.err.println((String) ERROR_CODE_MAP.get(cmdLine));
				e.printStackTrace();
			}
			// Printed after every command, whether it succeeded, failed or continued early.
			System.out.print(ResourceManager
					.getLocaleString("WorkflowUtil.commandID1"));
		}
	}

	/**
	 * 判断用户的输入是否符合要求
	 * 
	 * @param modelId
	 *            用户输入值
	 * @param numberRequire
	 *            输入值是否需要时数字
	 * @param printMsg
	 *            输入值不符合时是否需要提示输入信息
	 * @return 是否符合要求
	 */
	private boolean isValidityInput(String modelId, boolean numberRequire,
			boolean printMsg) {
		// Examples: 42 passes with numberRequire, 4a fails, and u passes either way so callers can
		// treat it as the back command. Null or empty input always fails.
		boolean result = false;
		if (modelId != null && modelId.length() > 0) {
			result = true;
			if (!modelId.equalsIgnoreCase("U") && numberRequire) {
				try {
					// Parsing is used only as a test; text outside the long range fails as well.
					new Long(modelId);
				} catch (NumberFormatException e) {
					result = false;
				}
			}
		}
		// On failure with printMsg set, the menu is shown again, so callers just continue.
		if (!result && printMsg) {
			System.out.println(ResourceManager
					.getLocaleString("WorkflowUtil.invalidParameter"));
			printHelp(true);
		}

		return result;
	}

	/**
	 * 将包中流程定义所引用的、不在集合中的外部流程定义加入到集合中
	 * 
	 * @param pkgId
	 *            包ID
	 * @param originMap
	 *            该包中所有流程定义的集合
	 */
	private void addExtRefrenceProcessToMapForPackage(String pkgId,
			Map originMap) {
		// Collects reference file names from every process in the package, then adds the ones the
		// map lacks, so the caller's map grows in place.
		Iterator it = originMap.keySet().iterator();
		List list = new ArrayList();
		List extProcList = new ArrayList();
		// The package is looked up by Id, so pkgId must already be a package Id, as command 3
		// ensures before calling.
		Package pkg = ((XPDLManagerImpl) XPDLManagerImpl.getInstance())
				.getPackageById(pkgId);

		while (it.hasNext()) {
			String key = (String) it.next();
			// Keys of the form P1*approve are reduced to the process part, here approve, before
			// asking for its references.
			if (key.indexOf("*") > 0) {
				key = key.substring(key.indexOf("*") + 1, key.length());
			}
			// beforeToXml returns file names ending in .xpdl. Dropping the last five characters
			// removes the extension, so P2.review.xpdl becomes P2.review.
			list = SubXPDLDocumentEntityManager.beforeToXml(pkg, key);
			if (list.size() > 0) {
				Iterator procIt = list.iterator();
				while (procIt.hasNext()) {
					key = (String) procIt.next();
					key = key.substring(0, key.length() - 5);
					// A reference already in originMap, after conversion to a repository key, is
					// skipped. The same reference coming from several processes may be listed more
					// than once, but the later put under one key leaves a single entry.
					if (!originMap
							.containsKey(IdTransitUtil.pkgFileNameToPkgId(key))) {
						extProcList.add(key);
					}
				}
			}
		}

		SubXPDLDocumentEntityManager subDEM = SubXPDLDocumentEntityManager
				.getInstance();

		if (extProcList.size() > 0) {
			it = extProcList.iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				String xpdlString = subDEM
						.getXPDLStringByKey(IdTransitUtil
								.pkgFileNameToPkgId(key));
				// When the repository holds no XPDL for a reference, the text after the first dot
				// is taken as the process id. Its owning package is found through pkg, and a
				// sub-XPDL is built for that process alone.
				if (xpdlString == null) {
					String shortProcId = key.substring(key.indexOf(".") + 1,
							key.length());
					Package pkg2 = pkg.getWorkflowProcess(shortProcId)
							.getPackage();
					xpdlString = subDEM.subXPDLConstructerForProc(pkg2,
							shortProcId);
				}
				// Entries are keyed by definition id, converted from the file name with
				// pkgFileNameToProcDefId.
				originMap.put(IdTransitUtil.pkgFileNameToProcDefId(key),
						xpdlString);
			}
		}

	}

	/**
	 * 根据流程定义ID得到该流程定义所引用的其他流程定义
	 * 
	 * @param procDefId
	 *            流程定义ID
	 * @return 被引用流程定义ID与其XPDL字符串的集合
	 */
	private Map addExtRefrenceProcessToMapForProcess(String procDefId) {
		List list = new ArrayList();
		String key;
		// Only the text after the first colon is the process id within the package, so P1:approve
		// gives approve. An id without a colon, or one starting with a colon, is used whole.
		if (procDefId.indexOf(':') > 0) {
			key = procDefId.substring(procDefId.indexOf(':') + 1, procDefId
					.length());
		} else {
			key = procDefId;
		}
		// The parent package is derived from the definition id; its references are looked up in
		// it.
		Package pkg = ((XPDLManagerImpl) XPDLManagerImpl.getInstance())
				.getPackageById(IdTransitUtil
						.ProcDefIdToParentPkgId(procDefId));
		SubXPDLDocumentEntityManager subDEM = SubXPDLDocumentEntityManager
				.getInstance();
		Map newMap = new HashMap();
		list = SubXPDLDocumentEntityManager.beforeToXml(pkg, key);
		if (list.size() > 0) {
			// The definition's own file is removed so it is not returned as its own reference.
			list.remove(IdTransitUtil.procDefIdToPkgFileName(procDefId)
					+ ".xpdl");
			if (list.size() > 0) {
				Iterator it = list.iterator();
				while (it.hasNext()) {
					key = (String) it.next();
					key = key.substring(0, key.length() - 5);
					String xpdlString = subDEM
							.getXPDLStringByKey(IdTransitUtil
									.pkgFileNameToPkgId(key));
					if (xpdlString == null) {
						String shortProcId = key.substring(key.indexOf(".") + 1,
								key.length());
						Package pkg2 = pkg.getWorkflowProcess(shortProcId)
								.getPackage();
						xpdlString = subDEM.subXPDLConstructerForProc(pkg2,
								shortProcId);
					}
					// Each value is the repository XPDL or one built on demand, as in the package
					// variant. With no references the method returns an empty map.
					newMap.put(IdTransitUtil.pkgFileNameToProcDefId(key),
							xpdlString);
				}

				return newMap;
			}
		}
		return newMap;
	}

	/**
	 * 由包得到这些包的外部引用的包列表
	 * 
	 * @param pkgs
	 *            包数组
	 * @return 外部引用包的集合
	 */
	private Map getExtPkgResourceList(Package[] pkgs) {
		// All input packages share one result map, so an external package referenced by several of
		// them is built only once.
		Map extResourceMap = new HashMap();
		for (int i = 0; i < pkgs.length; i++) {
			Set extPkgSet = pkgs[i].getAllExternalPackages();
			Iterator it = extPkgSet.iterator();
			while (it.hasNext()) {
				Package extPkg = (Package) it.next();
				if (extPkg != null) {
					String key = extPkg.get("Id").toValue().toString();
					// 跳过含*的流程定义键，只收集包级资源
					if (key.indexOf("*") < 1) {
						if (!extResourceMap.containsKey(key)) {
							// Each value is the whole external package rendered with an empty
							// process id.
							extResourceMap
									.put(
											key,
											SubXPDLDocumentEntityManager
													.getInstance()
													.subXPDLConstructerForProc(
															extPkg, ""));
						}
					}
				}
			}
		}
		return extResourceMap;
	}

	/**
	 * 将一个字符串保存为一个文件
	 * 
	 * @param name
	 *            文件名
	 * @param xpdlString
	 *            XPDL内容
	 * @return 是否保存成功
	 */
	private boolean StringToFile(String name, String xpdlString) {
		// A missing file is created first; a failure there is only printed, and the write below
		// still runs.
		File file = new File(name);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			// FileWriter overwrites existing content in the platform's default charset, and
			// println adds a line separator after the XPDL.
			PrintWriter out = new PrintWriter(new BufferedWriter(
					new FileWriter(name)));
			out.println(xpdlString);
			out.close();
			// Returns true only when writing and closing raised no IOException.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Hands the configured repository to the XPDLUtil singleton. It must run after
	 * setXpdlRepository and before xpdlImport.
	 */
	public void init() {
		xpdlUtil = XPDLUtil.getInstance();
		xpdlUtil.setXpdlRepository(this.getXpdlRepository());
	}

	/**
	 * 列出数据库中的流程模型
	 * 
	 * @param listType
	 *            流程模型类型
	 */
	private void printProcessModel(int listType) {
		// Expects the caller to have connected the client. Type 1 lists definitions, 2 lists
		// depended items, and any other value merges both into one list; a null array from the
		// client is skipped.
		System.out.println();
		WfProcessModel[] pms = null;
		WfProcessModel[] pms2 = null;
		if (listType == 1) {
			System.out
					.println(ResourceManager
							.getLocaleString("WorkflowUtil.procDefsInDatabase"));
			pms = client.listProcesses(null);

		} else if (listType == 2) {
			System.out
					.println(ResourceManager
							.getLocaleString("WorkflowUtil.procDepsInDatabase"));
			pms = client.listProcessDependedItems(null);
		} else {
			System.out
					.println(ResourceManager
							.getLocaleString("WorkflowUtil.allProcDefsAndProcDeps"));
			pms = client.listProcesses(null);
			pms2 = client.listProcessDependedItems(null);
		}
		List list = new ArrayList();
		if (pms != null) {
			list.addAll(Arrays.asList(pms));
		}
		if (pms2 != null) {
			list.addAll(Arrays.asList(pms2));
		}
		System.out
				.println(ResourceManager
						.getLocaleString("WorkflowUtil.idDefId"));
		System.out
				.println("----------------------\t\t\t ------\t----------\t---------------");
		int n = list.size();
		for (int i = 0; i < n; i++) {
			WfProcessModel pm = (WfProcessModel) list.get(i);
			// Each row is tab-separated in the order of the header printed above.
			System.out.println(pm.getId() + "\t" + pm.getDefId() + "\t"
					+ pm.getVersion() + "\t" + pm.getImportTime() + "\t"
					+ pm.getLastChangeTime() + "\t" + pm.getState() + "\t"
					+ pm.getValidity() + "\t" + pm.getModelType() + "\t"
					+ pm.getDepartId());
		}
		System.out
				.println("----------------------\t\t\t ------\t----------\t---------------");
		// The total is the size of the merged list, so with type 0 it counts definitions and
		// depended items together.
		System.out.println(ResourceManager
				.getLocaleString("WorkflowUtil.total")
				+ list.size()
				+ ResourceManager.getLocaleString("WorkflowUtil.model"));
	}

	/**
	 * 列出帮助提示菜单
	 * 
	 * @param withCommandLine
	 *            是否提示命令行输入ID
	 */
	private void printHelp(boolean withCommandLine) {
		// Prints the menu text for all commands. withCommandLine adds the command prompt, which
		// callers request after errors and omit when answering ?.
		System.out.println();
		System.out
				.println(ResourceManager
						.getLocaleString("WorkflowUtil.1.listProcDefs/ProcDeps"));
		System.out
				.println(ResourceManager
						.getLocaleString("WorkflowUtil.2.importAllProcDefs"));
		System.out
				.println(ResourceManager
						.getLocaleString("WorkflowUtil.3.importWholePackage"));
		System.out
				.println(ResourceManager
						.getLocaleString("WorkflowUtil.4.importSingleProcDef"));
		System.out
				.println(ResourceManager
						.getLocaleString("WorkflowUtil.5.importProcDependence"));
		System.out
				.println(ResourceManager
						.getLocaleString("WorkflowUtil.6.exportAllProcDefs"));
		System.out
				.println(ResourceManager
						.getLocaleString("WorkflowUtil.7.exportWholePackage"));
		System.out
				.println(ResourceManager
						.getLocaleString("WorkflowUtil.8.exportSingleProcDef"));
		System.out
				.println(ResourceManager
						.getLocaleString("WorkflowUtil.9.exportAllProcDefs"));
		System.out
				.println(ResourceManager
						.getLocaleString("WorkflowUtil.10.exportProcDependence"));
		System.out
				.println(ResourceManager
						.getLocaleString("WorkflowUtil.11.removeProcessModel"));
		System.out
				.println(ResourceManager
						.getLocaleString("WorkflowUtil.12.disableProcessModel"));
		System.out
				.println(ResourceManager
						.getLocaleString("WorkflowUtil.13.enableProcessModel"));
		
		System.out
		.println(ResourceManager
				.getLocaleString("WorkflowUtil.14.importModelDefine"));
		System.out
		.println(ResourceManager
				.getLocaleString("WorkflowUtil.15.importResource"));
		System.out
		.println(ResourceManager
				.getLocaleString("WorkflowUtil.16.exportModelDefine"));
		System.out
		.println(ResourceManager
				.getLocaleString("WorkflowUtil.17.exportResource"));
		System.out.println(ResourceManager
				.getLocaleString("WorkflowUtil.U"));
		System.out.println(ResourceManager
				.getLocaleString("WorkflowUtil.E"));
		System.out.println(ResourceManager
				.getLocaleString("WorkflowUtil.?"));
		// Without the prompt line, the loop's own prompt follows the help instead.
		if (withCommandLine) {
			System.out
					.print(ResourceManager
							.getLocaleString("WorkflowUtil.commondId2"));
		}
	}

	/**
	 * 在启动WorkflowUtil类时，给出提示信息
	 */
	/**
	 * Imports the depended items, then the process definitions, in one transaction: a failed
	 * import rolls it back, and the client is disconnected either way.
	 */
	private void importInTransaction(WfConnectInfo connectInfo, Map defIdDepartIdXmlStrDepended,
			Map defIdDepartIdXmlStr, boolean auto_update_memory) throws Exception {
		// The connect comes before the try, so a failed connect neither rolls back nor disconnects
		// and goes straight to the caller.
		client.connect(connectInfo);
		try {
			client.beginTransaction();
			// Empty maps are skipped, as when command 5 passes no definitions.
			if (defIdDepartIdXmlStrDepended.size() > 0) {
				client.xpdlImportProcessDependedItems(
						defIdDepartIdXmlStrDepended, auto_update_memory, loadListener);
			}
			if (defIdDepartIdXmlStr.size() > 0) {
				client.xpdlImport(defIdDepartIdXmlStr, auto_update_memory, loadListener);
			}
			client.commitTransaction();
		} catch (Exception e) {
			// Rethrowing lets the menu loop's catch print the command's error message after the
			// rollback.
			client.rollBackTransaction();
			throw e;
		} finally {
			client.disconnect();
		}
	}

	/**
	 * Static banner printed by main before the session starts.
	 */
	private static void printHeader() {
		System.out
				.println("----------------------------------------");
		System.out
				.println("----------------------------------------");
		System.out.println(ResourceManager
				.getLocaleString("WorkflowUtil.welcome"));
		System.out.println(ResourceManager
				.getLocaleString("WorkflowUtil.beforeRun")
				+ ResourceManager.getLocaleString("WorkflowUtil.engineConfigUrl")
				+ ResourceManager.getLocaleString("WorkflowUtil.importUtilConfigFile"));
		System.out
				.println("----------------------------------------");
		System.out
				.println("----------------------------------------");
	}
	
	/**
	 * Shows the configured repository directory before xpdlUtil.init reads it.
	 */
	private void printReadXPDLHeader() {
		System.out.println(ResourceManager.getLocaleString("WorkflowUtil.configXpdlPath"));
		System.out.println(ResourceManager.getLocaleString("WorkflowUtil.nowXpdlPath")
				+ getXpdlRepository());
		System.out.println(ResourceManager.getLocaleString("WorkflowUtil.reading"));
	}

	/**
	 * 判断是否需要新增表结构
	 * 
	 * @return 是/否
	 */
	private boolean createDB() {
		// Only a line equal to Y, ignoring case and surrounding spaces, confirms the rebuild; any
		// other answer leaves the tables alone.
		System.out.print(ResourceManager
				.getLocaleString("WorkflowUtil.warning"));
		System.out.print(ResourceManager
				.getLocaleString("WorkflowUtil.validateOrQuit"));
		BufferedReader input = new BufferedReader(new InputStreamReader(
				System.in));
		String isY = null;

		try {
			isY = input.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}

		isY = (isY == null) ? isY : isY.trim();
		if (!isY.equalsIgnoreCase("Y")) {
			return false;
		}
		return true;
	}

	/**
	 * 读取系统环境变量的INFORFLOW_HOME的变量内容
	 * 
	 * @return INFORFLOW_HOME的变量内容
	 */
	public String getInforflowHome() {
		// Reads INFORFLOW_HOME, rejects an unset or blank value and re-decodes the value before
		// removing a file: prefix.
		String home = "";
		try {
			String inforFlowHome = System.getProperty("INFORFLOW_HOME");
			if (inforFlowHome == null || inforFlowHome.trim().length() == 0) {
				String message = logger
						.generateLocaleString(new String[] { "WorkflowConfig.Invalid_InforFlow_Home" });
				logger.error(message);
				// This exception is itself caught by the catch below, which logs the message again
				// and throws a new WfException with it as the cause.
				throw new WfException(message);
			}
			// The value's bytes in the platform default encoding are decoded as GBK.
			home = new String(inforFlowHome.getBytes(), "GBK");
		} catch (Exception e) {
			String message = logger
					.generateLocaleString(new String[] { "WorkflowConfig.Invalid_InforFlow_Home" });
			logger.error(message);
			e.printStackTrace();
			throw new WfException(message, e);
		}
		// Examples: file:/opt/flow becomes opt/flow and file:/C:/flow becomes C:/flow.
		if (home.indexOf("file:") == 0) {
			home = home.substring(6); // 去掉 'file:' 前缀及其后的一个字符
		}
		return home;
	}
	
	/**
	 * 在创建数据库表后，对默认参加人日历进行初始化操作
	 * 
	 * @param connectInfo
	 * 客户端登陆取得的连接
	 */
	private void initData(WfConnectInfo connectInfo){
        // A separate WfClient, connected with the login connectInfo, writes the calendar entries;
        // the manager client is used later for the catalog.
        WfClient wfClient = WfClientManager.getInstance().getWfClient();
        wfClient.connect(connectInfo);
		
		//添加默认日历
		WfCalendar calendar = new WfCalendarImpl();
		calendar.setIsDefault(true);
		calendar.setName("默认日历");
		calendar.setDescription("默认日历");
		// addCalendar returns the new id as a string that must parse as a number, and every entry
		// below is linked to it through lId.
		String id = wfClient.addCalendar(calendar);
		Long lId =new Long(id);
		
		//添加日工作时
		WfDailyCalendar dailyCalendar1 = new WfDailyCalendarImpl();
		dailyCalendar1.setCalendarId(lId);
		// Two working spans, each valid over the range given by the two four-character strings.
		dailyCalendar1.setBeginTime("08:30");
		dailyCalendar1.setEndTime("12:00");
		dailyCalendar1.setValidityStartDate("0101");
		dailyCalendar1.setValidityEndDate("1231");
		wfClient.addDailyCalendar(dailyCalendar1);
		
		WfDailyCalendar dailyCalendar2 = new WfDailyCalendarImpl();
		dailyCalendar2.setCalendarId(lId);
		dailyCalendar2.setBeginTime("13:00");
		dailyCalendar2.setEndTime("17:30");
		dailyCalendar2.setValidityStartDate("0101");
		dailyCalendar2.setValidityEndDate("1231");
        wfClient.addDailyCalendar(dailyCalendar2);
        
        //添加周末
    	WfWeeklyCalendar weeklyCalendar1 = new WfWeeklyCalendarImpl();
		weeklyCalendar1.setCalendarId(lId);
		// The two weekly entries, 6 and 7, are the weekend days recorded by this block.
		weeklyCalendar1.setWeek("6");
		wfClient.addWeeklyCalendar(weeklyCalendar1);
		
		WfWeeklyCalendar weeklyCalendar2 = new WfWeeklyCalendarImpl();
		weeklyCalendar2.setCalendarId(lId);
		weeklyCalendar2.setWeek("7");
		wfClient.addWeeklyCalendar(weeklyCalendar2);
		
		//添加节假日
		WfAnnualCalendar annualCalendar1 = new WfAnnualCalendarImpl();
		annualCalendar1.setCalendarId(lId);
		// Each annual entry has type exclude and a four-character day string, recording that day
		// as a holiday of this calendar.
		annualCalendar1.setType("exclude");
		annualCalendar1.setDate("0101");
		wfClient.addAnnualCalendar(annualCalendar1);
		
		WfAnnualCalendar annualCalendar2 = new WfAnnualCalendarImpl();
		annualCalendar2.setCalendarId(lId);
		annualCalendar2.setType("exclude");
		annualCalendar2.setDate("0501");
		wfClient.addAnnualCalendar(annualCalendar2);
		
		WfAnnualCalendar annualCalendar3 = new WfAnnualCalendarImpl();
		annualCalendar3.setCalendarId(lId);
		annualCalendar3.setType("exclude");
		annualCalendar3.setDate("1001");
		wfClient.addAnnualCalendar(annualCalendar3);
		
		WfAnnualCalendar annualCalendar4 = new WfAnnualCalendarImpl();
		annualCalendar4.setCalendarId(lId);
		annualCalendar4.setType("exclude");
		annualCalendar4.setDate("1002");
		wfClient.addAnnualCalendar(annualCalendar4);
		
		WfAnnualCalendar annualCalendar5 = new WfAnnualCalendarImpl();
		annualCalendar5.setCalendarId(lId);
		annualCalendar5.setType("exclude");
		annualCalendar5.setDate("1003");
		wfClient.addAnnualCalendar(annualCalendar5);
		
		WfAnnualCalendar annualCalendar6 = new WfAnnualCalendarImpl();
		annualCalendar6.setCalendarId(lId);
		annualCalendar6.setType("exclude");
		annualCalendar6.setDate("1004");
		wfClient.addAnnualCalendar(annualCalendar6);
		
		WfAnnualCalendar annualCalendar7 = new WfAnnualCalendarImpl();
		annualCalendar7.setCalendarId(lId);
		annualCalendar7.setType("exclude");
		annualCalendar7.setDate("1005");
		wfClient.addAnnualCalendar(annualCalendar7);
		
		WfAnnualCalendar annualCalendar8 = new WfAnnualCalendarImpl();
		annualCalendar8.setCalendarId(lId);
		annualCalendar8.setType("exclude");
		annualCalendar8.setDate("1006");
		wfClient.addAnnualCalendar(annualCalendar8);
		
		WfAnnualCalendar annualCalendar9 = new WfAnnualCalendarImpl();
		annualCalendar9.setCalendarId(lId);
		annualCalendar9.setType("exclude");
		annualCalendar9.setDate("1007");
		wfClient.addAnnualCalendar(annualCalendar9);
		
		// The calendar client is disconnected before the manager client connects.
		wfClient.disconnect();
		
		//添加预置的目录菜单
		WfManagerClient wfManagerClient = WfManagerClientFactory.getInstance().getWfManagerClient();
		WdCatalog catalog = new WdCatalogImpl();
		catalog.setCatalogName("目录管理");
		
		// The catalog's creation time is the current local time in year-month-day
		// hour:minute:second form.
		DateFormat dfc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		catalog.setCreateTime(dfc.format(new Date()));
		
		wfManagerClient.connect(connectInfo);
		wfManagerClient.addCatalog(catalog);
		wfManagerClient.disconnect();
	}

	public String getXpdlRepository() {
		return xpdlRepository;
	}

	public void setXpdlRepository(String xpdlRepository) {
		this.xpdlRepository = xpdlRepository;
	}

	/**
	 * Gets the bean, prints the banner and enters the session, which ends through System.exit.
	 */
	public static void main(String[] args) {
		WorkflowUtil wu = WorkflowUtil.getInstance();
		printHeader();
		wu.xpdlImport();
	}

	public boolean isAuto_create_db() {
		return auto_create_db;
	}

	/**
	 * When true, startup asks whether to rebuild the tables and, on Y, seeds the default calendar.
	 */
	public void setAuto_create_db(boolean auto_create_db) {
		this.auto_create_db = auto_create_db;
	}

	public boolean isNeed_validation() {
		return need_validation;
	}

	/**
	 * When false, startup logs in as system without prompting for a name or password.
	 */
	public void setNeed_validation(boolean need_validation) {
		this.need_validation = need_validation;
	}

	public boolean getLoadListener() {
		return loadListener;
	}

	/**
	 * Passed to every import and controls the startup listProcessDependedItems call.
	 */
	public void setLoadListener(boolean loadListener) {
		this.loadListener = loadListener;
	}
}
