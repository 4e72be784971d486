/*
 * Serves as the session-scoped entry point for process-model work: importing and exporting XPDL,
 * loading, unloading and enabling models, editing process, activity, participant, application,
 * context-data and catalog records, and opening and closing sessions. Nearly every public method
 * checks its arguments first, binds the session with WfTxManager.associated, delegates to the
 * single ProcessModelRunner, flags success for writes, and releases the session with disAssociated
 * in a finally block. The multi-file import keeps its working state in instance maps shared by all
 * calls on the object: files are trimmed, split into one document per process keyed "pkg*proc",
 * linked into direct and indirect subflow references, and imported as dependency packages before
 * per-process packages. xpdlTransform goes the other way, building a Package document from element
 * objects after assigning layout coordinates to activities that have none.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WdActivity;
import com.pelletia.workflow.api.WdApplication;
import com.pelletia.workflow.api.WdCatalog;
import com.pelletia.workflow.api.WdContextData;
import com.pelletia.workflow.api.WdModelDefinition;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfProcessModel;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.api.impl.WdModelDefinitionImpl;
import com.pelletia.workflow.api.transform.element.ActivityElement;
import com.pelletia.workflow.api.transform.element.ActivitySetElement;
import com.pelletia.workflow.api.transform.element.DataFieldElement;
import com.pelletia.workflow.api.transform.element.PackageElement;
import com.pelletia.workflow.api.transform.element.ParticipantElement;
import com.pelletia.workflow.api.transform.element.TransitionElement;
import com.pelletia.workflow.api.transform.element.WorkflowProcessElement;
import com.pelletia.workflow.api.transform.element.impl.XPDLValidate;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.IdTransitUtil;
import com.pelletia.workflow.util.SystemVariable;
import com.pelletia.workflow.util.XPDLUtil;
import com.pelletia.workflow.xpdl.SubXPDLDocumentEntityManager;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.HibernateException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 实现XPDL导入、导出以及解析的流程模型载入、取消流程模型载入，列出所有流程模型、列出流程模型依赖项 以及对流程模型、流程定义、活动定义的属性进行操作等主要的WorkflowAPI接口方法
 */
public class CoreXPDLImpl implements CoreXPDL {

    /**
     * @see com.pelletia.workflow.core.ProcessModelRunner
     */
    ProcessModelRunner processModelRunner = new ProcessModelRunner();
    /**
     * Class-wide logger used by the error paths, which build a localized message with
     * generateLocaleString from a key array whose first entries name the method and the exception
     * type, log it, and throw the matching exception; the instance field above it is the one
     * ProcessModelRunner every method delegates to.
     */
    private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.CoreXPDLImpl");

    /**
     * 导出XPDL的实现方法
     * 
     * @param String
     *            sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            [] procModelIds 目标 XPDL 流程模型的id数组 metadata.bean:list of process model id
     * @param boolean composed
     * @return Map(K:流程定义ID, V:XPDL字符串)集合如:
     *         {"流程定义ID":"<Package></Package>","流程定义ID":"<Package></Package>"..};
     * @see com.pelletia.workflow.core.ProcessModelRunner#xpdlExport(String[], boolean)
     */
    public Map xpdlExport(String sessionId, String[] procModelIds, boolean composed) {
        // Success is flagged inside finally here, so it is set even when the runner throws; the
        // export map is returned from the try, and disAssociated still runs after the return value
        // has been computed.
        try {
            WfTxManager.getInstance().associated(sessionId);
            return processModelRunner.xpdlExport(procModelIds, composed);
        } finally {
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }


    /**
     * 导出XPDL的实现方法
     * 
     * @param String
     *            sessionId 表示数据库的Session metadata.bean:session id
     * @param Map
     *            procModelIdLists 流程模型ID的集合
     *            metadata.bean:list of process model id
     * @see com.pelletia.workflow.core.ProcessModelRunner#xpdlExport(Map)
     */
    public Map xpdlExport(String sessionId, Map procModelIdLists) {
        // Same bracket as the array overload: the map of model-id lists is handed to the runner
        // unchanged, the runner builds the returned id-to-XPDL map, and success is flagged in
        // finally whether or not the export throws.
        try {
            WfTxManager.getInstance().associated(sessionId);
            return processModelRunner.xpdlExport(procModelIdLists);
        } finally {
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 返回工作流程模型列表
     * 
     * @param String
     *            sessionId 表示数据库的Session metadata.bean:session id
     * @param WfFilter
     *            filter 表示被返回列表中的流程模型的过滤器 metadata.bean:filter object
     * @return WfProcessModel对象数组
     * @exception WfException
     *                表示Workflow工程样例的错误 metadata.bean:base exception
     */
    public WfProcessModel[] listProcesses(String sessionId, WfFilter filter) {
        WfProcessModel[] pms;
        // Read-only path: the session is bound and released but success is never flagged; if the
        // runner throws, pms is never assigned and the exception propagates once disAssociated has
        // run.
        try {
            WfTxManager.getInstance().associated(sessionId);
            pms = processModelRunner.listProcesseModels(filter);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return pms;
    }

    /**
     * 返回流程模型的依赖列表
     * 
     * @param String
     *            sessionId 表示数据库的Session metadata.bean:session id
     * @param WfFilter
     *            filter 表示要查询的流程模型的过滤器 metadata.bean:filter object
     * @return 结果集
     * @exception WfException
     *                表示Workflow工程样例的错误 metadata.bean:base exception
     */
    public WfProcessModel[] listProcessDependedItems(String sessionId, WfFilter filter) {
        WfProcessModel[] pms;
        // Same read-only bracket as listProcesses; the filter is passed through unchecked, so a
        // null filter reaches the runner as is.
        try {
            WfTxManager.getInstance().associated(sessionId);
            pms = processModelRunner.listProcessDependedItems(filter);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return pms;
    }

    /**
     * 更改流程模型立即生效/不立即生效
     * 
     * @param String
     *            sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型的ID metadata.bean:Process Model Id
     * @param boolean type 立即生效/不立即生效 metadata.bean:true,immediate
     * @return 如果修改成功则返回TRUE
     * @exception WfException
     *                表示Workflow工程样例的错误 metadata.bean:exception to indicate
     *                any error in the product ,throws derived exceptions from
     *                WfException
     * @see com.pelletia.workflow.core.ProcessModelRunner#setValid(String, boolean)
     */
    public boolean setValid(String sessionId, String procModelId, boolean type) {
        try {
            // Success is flagged only after the runner returns, so an exception skips the flag and
            // only disAssociated runs; the runner's boolean is returned unchanged, so a false
            // result still counts as a successful transaction.
            WfTxManager.getInstance().associated(sessionId);
            boolean valid = processModelRunner.setValid(procModelId, type);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
            return valid;
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 更改流程模型立即生效/不立即生效
     * 
     * @param String
     *            sessionId 表示数据库的Session metadata.bean:session id
     * @param String[]
     *            procModelIds 流程模型的ID metadata.bean:Process Model Id
     * @param boolean type 立即生效/不立即生效 metadata.bean:true,immediate
     * @return TRUE 如果修改成功
     * @exception WfException
     *                表示Workflow工程样例的错误 metadata.bean:exception to indicate
     *                any error in the product ,throws derived exceptions from
     *                WfException
     * @see com.pelletia.workflow.core.ProcessModelRunner#setValid(String[], boolean)
     */
    public boolean setValid(String sessionId, String[] procModelIds, boolean type) {
        try {
            // The whole id array goes to the runner in one call inside a single session bracket
            // rather than one bracket per id, so the array is either accepted as a batch or the
            // runner's exception ends the call before any success flag.
            WfTxManager.getInstance().associated(sessionId);
            boolean valid = processModelRunner.setValid(procModelIds, type);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
            return valid;
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 卸载流程模型
     * 
     * @param String
     *            sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @return removeProcessModel的返回值, 未执行时为-1
     * @exception WfException WfException
     * @see com.pelletia.workflow.core.ProcessModelRunner#removeProcessModel(String)
     */
    public int unload(String sessionId, String procModelId) {
        int result = -1;
        // The runner's integer is passed back unchanged; an exception from removeProcessModel
        // skips the success flag and propagates after the session is released, so the initial -1
        // is only returned if the runner itself returns it.
        try {
            WfTxManager.getInstance().associated(sessionId);
            result = processModelRunner.removeProcessModel(procModelId);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return result;
    }

    /**
     * 卸载流程模型
     * 
     * @param String sessionId
     *            表示数据库的Session metadata.bean:session id
     * @param String[] procModelIds
     *            流程模型ID
     * @return 最后一个removeProcessModel的返回值, 未执行时为-1
     * @exception WfException WfException
     * @see com.pelletia.workflow.core.ProcessModelRunner#removeProcessModel(String)
     */
    public int unload(String sessionId, String[] procModelIds) {
        int result = -1;
        try {
            WfTxManager.getInstance().associated(sessionId);
            // Each removal is followed by its own success flag within one bound session, and the
            // loop keeps only the latest value: for ids {"11","12"} the result is whatever
            // removeProcessModel("12") returned, and an empty array returns -1. An exception part
            // way through leaves the earlier removals already flagged.
            for (int i = 0; i < procModelIds.length; i++) {
                result = processModelRunner.removeProcessModel(procModelIds[i]);
                WfTxManager.getInstance().setTransactionSuccess(sessionId);
            }
            return result;
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 根据xml字符串部署流程
     * 
     * @param sessionId
     *            表示数据库的Session
     * @param Map
     *            defIdDepartIdXmlStr 流程定义ID到{部门ID, xml字符串}数组的集合
     * @param auto_update_momery
     *            部署的流程是否自动更新内存中已载入的相关流程模型
     * @return true 表示执行成功
     * @see com.pelletia.workflow.core.ProcessModelRunner#importOrUpdateProcessModel
     */
    public boolean xpdlImport(String sessionId, Map defIdDepartIdXmlStr, boolean auto_update_momery,
            boolean loadListener) {
        // Delegates to the six-argument form with vaild and overwrite both set to true, keeping
        // the caller's auto_update_momery and loadListener.
        return xpdlImport(sessionId, defIdDepartIdXmlStr, auto_update_momery, true, true, loadListener);
    }

    /**
     * 根据xml字符串部署流程
     * 
     * @param sessionId
     *            表示数据库的Session
     * @param Map
     *            defIdDepartIdXmlStr 流程定义ID到{部门ID, xml字符串}数组的集合
     * @param auto_update_momery
     *            部署的流程是否自动更新内存中已载入的相关流程模型
     * @return true 表示执行成功
     * @see com.pelletia.workflow.core.ProcessModelRunner#importOrUpdateProcessModel
     */
    public boolean xpdlImport(String sessionId, Map defIdDepartIdXmlStr, boolean auto_update_momery, boolean vaild,
            boolean overwrite, boolean loadListener) {
        try {
            WfTxManager.getInstance().associated(sessionId);
            // Each map value is an Object[] whose element 0 is passed as the department id and
            // element 1 as the XPDL text; a value of any other shape fails the cast or the index
            // with a runtime exception before success is flagged.
            Iterator keyIt = defIdDepartIdXmlStr.keySet().iterator();
            SubXPDLDocumentEntityManager subXpdlManager = SubXPDLDocumentEntityManager.getInstance();

            // First pass registers every XPDL string with SubXPDLDocumentEntityManager under the
            // package id derived from the definition id by IdTransitUtil.procDefIdToPkgId, so all
            // strings of the batch are registered before the first import call runs.
            while (keyIt.hasNext()) {
                String defId = (String) keyIt.next();
                Object[] obj = (Object[]) defIdDepartIdXmlStr.get(defId);
                subXpdlManager.addXPDLString(IdTransitUtil.procDefIdToPkgId(defId), (String) obj[1]);
            }
            keyIt = defIdDepartIdXmlStr.keySet().iterator();
            // Second pass imports each definition in map iteration order, passing vaild, overwrite
            // and loadListener straight through; if any import throws, success is not flagged and
            // the entries after it are not imported in this call.
            while (keyIt.hasNext()) {
                String defId = (String) keyIt.next();
                Object[] obj = (Object[]) defIdDepartIdXmlStr.get(defId);

                processModelRunner.importOrUpdateProcessModel((String) obj[1], defId, (String) obj[0], vaild,
                        overwrite, loadListener);
            }
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
            return true;
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 根据xml字符串部署流程
     * 
     * @param sessionId
     *            表示数据库的Session
     * @param Map
     *            defIdDepartIdXmlStr 流程定义ID到{部门ID, xml字符串}数组的集合
     * @param auto_update_momery
     *            部署的流程是否自动更新内存中已载入的相关流程模型
     * @return 最后一个部署的流程定义
     * @see com.pelletia.workflow.core.ProcessModelRunner#importOrUpdateProcessModel
     */
    public WfProcessDefinition xpdlImportProcessDef(String sessionId, Map defIdDepartIdXmlStr, boolean auto_update_momery) {
        // wfProcessDefinition is overwritten for each entry, so the result is the definition built
        // for the last entry in the map's iteration order, or null for an empty map.
        WfProcessDefinition wfProcessDefinition = null;
        try {
            WfTxManager.getInstance().associated(sessionId);
            Iterator keyIt = defIdDepartIdXmlStr.keySet().iterator();
            SubXPDLDocumentEntityManager subXpdlManager = SubXPDLDocumentEntityManager.getInstance();

            // Same two-pass order as xpdlImport: all strings are registered with
            // SubXPDLDocumentEntityManager before any definition is imported.
            while (keyIt.hasNext()) {
                String defId = (String) keyIt.next();
                Object[] obj = (Object[]) defIdDepartIdXmlStr.get(defId);
                subXpdlManager.addXPDLString(IdTransitUtil.procDefIdToPkgId(defId), (String) obj[1]);
            }
            keyIt = defIdDepartIdXmlStr.keySet().iterator();
            while (keyIt.hasNext()) {
                String defId = (String) keyIt.next();
                Object[] obj = (Object[]) defIdDepartIdXmlStr.get(defId);

                // Imports with vaild, overwrite and loadListener all true, then parses the same
                // XPDL text again through XPDLUtil, under the package id of the definition, to
                // build the definition object that is returned.
                processModelRunner.importOrUpdateProcessModel((String) obj[1], defId, (String) obj[0], true, true, true);
                wfProcessDefinition = XPDLUtil.getInstance().xpdlStringToDefinition(
                        IdTransitUtil.procDefIdToPkgId(defId), (String) obj[1]);
            }
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
            return wfProcessDefinition;
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 只关联并释放会话，不导入任何资源，总是返回true
     */
    public boolean xpdlImportResource(String sessionId, Map pkgIdDepartIdXmlStr) {
        try {
            WfTxManager.getInstance().associated(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return true;
    }

    /**
     * Map pkgIdDepartIdXmlStr 包ID到{部门ID, xml字符串}数组的集合
     * 
     */
    public boolean xpdlImportProcessDependedItems(String sessionId, Map pkgIdDepartIdXmlStr, boolean auto_update_memory,
            boolean loadListener) {
        // Unlike the map-based xpdlImport, registration and import happen in one loop, so when a
        // package is imported only it and the entries before it in iteration order have been
        // registered. Each key is converted with procDefIdToPkgId for registration but passed
        // unconverted to importOrUpdatePackageResource, together with the department id and
        // loadListener.
        try {
            WfTxManager.getInstance().associated(sessionId);
            Iterator keyIt = pkgIdDepartIdXmlStr.keySet().iterator();
            SubXPDLDocumentEntityManager subXpdlManager = SubXPDLDocumentEntityManager.getInstance();

            while (keyIt.hasNext()) {
                String defId = (String) keyIt.next();
                Object[] obj = (Object[]) pkgIdDepartIdXmlStr.get(defId);
                subXpdlManager.addXPDLString(IdTransitUtil.procDefIdToPkgId(defId), (String) obj[1]);
                processModelRunner.importOrUpdatePackageResource((String) obj[1], defId, (String) obj[0], loadListener);
            }
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
            return true;
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 装入 XPDL 定义
     * 
     * @param String
     *            sessionId 表示数据库的Session metadata.bean:session id
     * @param File
     *            file 表示XPDL文件的存在路径 metadata.bean:file object,exists
     * @param boolean auto_update_memory
     *            部署的流程是否自动更新内存中已载入的相关流程模型
     * @return TRUE 如果装入成功 metadata.bean:true if load is successful
     * @exception WfException
     *                表示Workflow工程样例的错误 metadata.bean:exception to indicate
     *                any error in the product
     * @see com.pelletia.workflow.core.ProcessModelRunner#xpdlImport
     */
    public boolean xpdlImport(String sessionId, File file, boolean auto_update_memory) {
        boolean success = false;
        try {
            // Passes true, true, true as the runner's last three flags; the five-argument File
            // overload below differs only in passing vaild and overwrite in the last two places.
            // Success is flagged after any normal return, even when the runner reports false.
            WfTxManager.getInstance().associated(sessionId);
            success = processModelRunner.xpdlImport(file, auto_update_memory, true, true, true);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return success;
    }

    /**
     * 装入 XPDL 定义
     * 
     * @param String
     *            sessionId 表示数据库的Session metadata.bean:session id
     * @param File
     *            file 表示XPDL文件的存在路径 metadata.bean:file object,exists
     * @param boolean auto_update_memory
     *            部署的流程是否自动更新内存中已载入的相关流程模型
     * @return TRUE 如果装入成功 metadata.bean:true if load is successful
     * @exception WfException
     *                表示Workflow工程样例的错误 metadata.bean:exception to indicate
     *                any error in the product
     * @see com.pelletia.workflow.core.ProcessModelRunner#xpdlImport
     */
    public boolean xpdlImport(String sessionId, File file, boolean auto_update_memory, boolean vaild, boolean overwrite) {
        boolean success = false;
        try {
            // Same bracket as the three-argument File import, with the caller's vaild and
            // overwrite forwarded; the third runner flag stays true in both overloads.
            WfTxManager.getInstance().associated(sessionId);
            success = processModelRunner.xpdlImport(file, auto_update_memory, true, vaild, overwrite);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return success;
    }

    /**
     * 装入 XPDL 定义
     * 
     * @param String
     *            sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            xpdlString 表示XPDL文件内容
     * @param boolean auto_update_memory
     *            部署的流程是否自动更新内存中已载入的相关流程模型
     * @return 导入的流程模型ID, 没有时为null
     * @exception WfException
     *                表示Workflow工程样例的错误 metadata.bean:exception to indicate
     *                any error in the product
     * @see com.pelletia.workflow.core.ProcessModelRunner#xpdlImport
     */
    public String xpdlImport(String sessionId, String xpdlString, boolean auto_update_memory, boolean vaild,
            boolean overwrite) throws WfException {
        Long procModelId = null;
        try {
            // The runner returns the model id as a Long, which is turned into its decimal string,
            // so 42L becomes "42"; a null id is returned as null rather than the text "null".
            WfTxManager.getInstance().associated(sessionId);
            procModelId = processModelRunner.xpdlImport(xpdlString, auto_update_memory, true, vaild, overwrite);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return procModelId == null ? null : procModelId.toString();
    }

    /**
     * 根据流程id装入 XPDL 定义
     * 
     * @param String
     *            sessionId 表示数据库的Session metadata.bean:session id
     * @param File
     *            file 表示XPDL文件的存在路径 metadata.bean:file object,exists
     * @param String
     *            id 表示从xpdl文件中取出不同id的值导入流程模型
     * @return TRUE 如果装入成功 metadata.bean:true if load is successful
     * @exception WfException
     *                表示Workflow工程样例的错误 metadata.bean:exception to indicate
     *                any error in the product
     * @see com.pelletia.workflow.core.ProcessModelRunner#xpdlImport
     */
    public boolean xpdlImport(String sessionId, File file, String id, boolean auto_update_memory) {
        boolean success = false;
        try {
            // The id selects which entry of the file the runner imports; vaild and overwrite are
            // fixed to true, matching the six-argument overload called with true, true.
            WfTxManager.getInstance().associated(sessionId);
            success = processModelRunner.xpdlImport(file, id, auto_update_memory, true, true);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return success;
    }

    /**
     * 根据流程id装入 XPDL 定义
     * 
     * @param String
     *            sessionId 表示数据库的Session metadata.bean:session id
     * @param File
     *            file 表示XPDL文件的存在路径 metadata.bean:file object,exists
     * @param String
     *            id 表示从xpdl文件中取出不同id的值导入流程模型
     * @return TRUE 如果装入成功 metadata.bean:true if load is successful
     * @exception WfException
     *                表示Workflow工程样例的错误 metadata.bean:exception to indicate
     *                any error in the product
     * @see com.pelletia.workflow.core.ProcessModelRunner#xpdlImport
     */
    public boolean xpdlImport(String sessionId, File file, String id, boolean auto_update_memory, boolean vaild,
            boolean overwrite) {
        boolean success = false;
        try {
            // Forwards the caller's vaild and overwrite; a false result from the runner is
            // returned but does not stop the success flag.
            WfTxManager.getInstance().associated(sessionId);
            success = processModelRunner.xpdlImport(file, id, auto_update_memory, vaild, overwrite);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return success;
    }

    /**
     * 从package组导入resourece:Application/Relevent Data/Participant
     * 
     * @param String
     *            sessionId 表示数据库的Session metadata.bean:session id
     * @param File
     *            dirFile 保存所有package xml的直接文件夹 metadata.bean:file object,exists
     * @param String
     *            pkgId 表示从需要导入的package id
     * @param boolean auto_update_memory
     *            导入已在数据库存在的资源是否自动更新
     * @return TRUE 如果装入成功 metadata.bean:true if load is successful
     * @exception WfException
     *                表示Workflow工程样例的错误 metadata.bean:exception to indicate
     *                any error in the product
     * @see com.pelletia.workflow.core.ProcessModelRunner#xpdlImportProcessDependedItems
     */
    public boolean xpdlImportProcessDependedItems(String sessionId, File dirFile, String pkgId, boolean auto_update_memory) {
        // Both checks run before the session is bound, so invalid input throws WfException without
        // touching WfTxManager; an empty pkgId is rejected just like a null one, while a directory
        // that does not exist is left to the runner.
        if (dirFile == null)
            throw new WfException("目录文件不能为空");
        if (pkgId == null || pkgId.length() <= 0)
            throw new WfException("包ID不能为空");
        boolean success = false;
        try {
            WfTxManager.getInstance().associated(sessionId);
            success = processModelRunner.xpdlImportProcessDependedItems(dirFile, pkgId, auto_update_memory);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return success;
    }

    /**
     * 按filter条件导出XPDL
     * 
     * @param String
     *            sessionId 表示数据库的Session metadata.bean:session id
     * @param WfFilter
     *            wfFilter 目标 WfFilter 条件
     * @param boolean composed
     * @return Map(K:流程定义ID, V:XPDL字符串)集合如:
     *         {"流程定义ID":"<Package></Package>","流程定义ID":"<Package></Package>"..};
     */
    public Map xpdlExportByWfFilter(String sessionId, WfFilter wfFilter, boolean composed) {
        try {
            // Unlike the id-based exports, success is never flagged here; only the session binding
            // is managed around the filtered export, and the composed flag is passed straight
            // through.
            WfTxManager.getInstance().associated(sessionId);
            return processModelRunner.xpdlExport(wfFilter, composed);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 注：管理方法，重建数据库
     * 
     * @param sessionId
     * @return processModelRunner.rebuildDataBase的结果
     */
    public boolean rebuildDataBase(String sessionId) {
        try {
            // Runs without binding the session. A WfException from the runner is logged with its
            // message and rethrown wrapped in a new WfException; any other exception passes
            // through without being logged here.
            return processModelRunner.rebuildDataBase();
        } catch (WfException e) {
            String message = logger.generateLocaleString(new String[] { "CoreXPDLImpl.rebuildDataBase",
                    "WfException", e.getMessage().toString() });
            logger.error(message, e);
            throw new WfException(e);
        }
    }

    /**
     * 连接函数，返回session ID，用来关联workflow context，如果工具型应用程序没有做session持久化，
     * 则在每次调用成功初始化之后，都需要调用一次connect方法
     * 
     * @param connectInfo
     *            connection info
     * @return session Id 返回的sessionId将被关联到workflow Context中。
     */
    public String connect(WfConnectInfo connectInfo) throws WfConnectException {
        // param check
        if (connectInfo == null) {
            // A null connectInfo is logged and rejected with WfConnectException before the
            // resource manager is looked up.
            String message = logger.generateLocaleString(new String[] { "CoreXPDL.connect", "WfConnectException",
                    "Error.InvalidParameter.ConnectInfo" });
            logger.error(message);
            throw new WfConnectException(message);
        }

        // validate user
        String sessionId = null;
        String userId = connectInfo.getUserId();
        String password = connectInfo.getPassword();
        WorkflowResourceManager rm = WorkflowManagerFactory.getResourceManager();

        // A null user id fails before validateResource is called; otherwise user id and password
        // go to the resource manager, and a false result ends the connect with WfConnectException,
        // so no session id is generated or registered.
        if (userId == null || !rm.validateResource(userId, password)) {
            String message = logger.generateLocaleString(new String[] { "CoreXPDLImpl.connect", "WfConnectException",
                    "Error.validateResourceFailure" });
            logger.error(message);
            throw new WfConnectException(message);
        }

        // set sessionId value
        sessionId = generateSessionId(connectInfo);
        // The new session id is registered with WfTxManager together with the caller's connection
        // from connectInfo.getCon(); the id returned is the key every other method passes to
        // associated.
        WfTxManager.getInstance().connect(sessionId, connectInfo.getCon());
        return sessionId;
    }

    /**
     * 
     * disconnects参数中的sessionId，在这之后sessionId将成为无效
     * 
     * @param sessionId
     */
    public void disconnect(String sessionId) {
        // A null or empty id is ignored silently; otherwise WfTxManager drops its connection for
        // the id before SessionManager forgets the session object, so later calls with this id no
        // longer find a session.
        if (sessionId == null || sessionId.length() < 1) {
            return;
        }

        WfTxManager.getInstance().disConnect(sessionId);
        SessionManager.clearSession(sessionId);
    }

    /**
     * 生成session Id
     * 
     * @param connectInfo
     * @return 新的session Id
     */
    private static synchronized String generateSessionId(WfConnectInfo connectInfo) {
        // Synchronized on the class, so generating the id and registering the session happen as
        // one step per call. The new session is built around the caller's base session id and
        // keeps the connect info under "CONNECTINFO"; only when that base id is null is a
        // "TRANSACTIONCONTEXT" created from connectInfo.getTxType(). The session is stored in
        // SessionManager under the new id before the id is returned.
        String s = SessionManager.generateSessionId();
        Session currentSession = new SessionImpl(connectInfo.getBaseSessionId());
        currentSession.put("CONNECTINFO", connectInfo);
        // 如果根据已有的session创建一个新的session，则不需要再重新创建TransactionContext。父session上已经存在
        if (currentSession.getBaseSessionId() == null) {
            currentSession.put("TRANSACTIONCONTEXT", WfTxManager.getInstance().getWorkflowContext(
                    connectInfo.getTxType()));
        }
        SessionManager.putSession(s, currentSession);
        return s;
    }

    /**
     * 
     * 删除流程实例功能接口
     * 
     * @param sessionId
     *            metadata.bean:session id
     * @param String
     *            procInstId metadata.bean:the process instance Id which need to
     *            remove
     * @param boolean isProcessClosed metadata.bean:process if is closed
     * @param boolean canRecovery metadata.bean:process if can recovery in tool
     * @return boolean true 如删除成功,返回为true
     * @exception WfException
     * @see com.pelletia.workflow.core.ProcessModelRunner#removeProcessInstance(String, boolean, boolean)
     */
    public boolean removeProcessInstance(String sessionId, String procInstId, boolean isProcessClosed,
            boolean canRecovery) {
        try {
            // Success is flagged in finally, so it is set whether or not the runner throws; the
            // runner's boolean is returned from inside the try.
            WfTxManager.getInstance().associated(sessionId);
            return processModelRunner.removeProcessInstance(procInstId, isProcessClosed, canRecovery);
        } finally {
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 
     * 获取所有流程备份列表接口，用于获取已备份流程实例列表进行恢复操作
     * 
     * @param sessionId
     * @exception WfException
     * @see com.pelletia.workflow.core.ProcessModelRunner#listCanBackupProcessInstance()
     */
    public List listCanBackupProcessInstance(String sessionId) {
        try {
            // Read-only: the backup list comes from the runner inside a bound session, and success
            // is never flagged.
            WfTxManager.getInstance().associated(sessionId);
            return processModelRunner.listCanBackupProcessInstance();
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 
     * 数据库恢复备份流程实例功能接口
     * 
     * @param sessionId
     *            metadata.bean:session ID
     * @param String
     *            procInstId metadata.bean:the process instance Id
     * @return boolean processModelRunner.backupRemovedProcessInstance的结果
     * @exception WfException
     * @see com.pelletia.workflow.core.ProcessModelRunner#backupRemovedProcessInstance(String)
     */
    public boolean backupRemovedProcessInstance(String sessionId, String procInstId) {
        try {
            // Same finally-flagged bracket as removeProcessInstance: the success flag is set even
            // when restoring the instance throws.
            WfTxManager.getInstance().associated(sessionId);
            return processModelRunner.backupRemovedProcessInstance(procInstId);
        } finally {
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 在已connect的sessionId的情况下调用<br>
     * 创建一个事务（TRANSACTIONCONTEXT 在session中）<br>
     * 
     * @exception WfException
     *                框架定义的异常
     * @param sessionId
     *            连接的sessionId
     */
    public void beginTransaction(String sessionId) {
        // The three transaction methods pass the session id straight to WfTxManager with no
        // associated or disAssociated of their own, so they work on whatever the session already
        // holds.
        WfTxManager.getInstance().beginTransaction(sessionId);
    }

    /**
     * 提交事务
     * 
     * @param sessionId
     *            连接的sessionId
     * @exception WfException
     *                框架定义的异常
     */
    public void commitTransaction(String sessionId) {
        WfTxManager.getInstance().commitTransaction(sessionId);
    }

    /**
     * 回滚事务
     * 
     * @param sessionId
     *            连接的sessionId
     * @exception WfException
     *                框架定义的异常
     */
    public void rollBackTransaction(String sessionId) {
        WfTxManager.getInstance().rollBackTransaction(sessionId);
    }

    /**
     * 增加外部应用
     * 添加的外部应用属性信息包括<br/>
     * name="ApplicationType" property-name="type"<br/>
     * name="MustExist" property-name="mustExist"<br/>
     * name="className" property-name="className"<br/>
     * name="FormKey" property-name="formKey"<br/>
     * name="Type" property-name="categoryName"
     * 
     * @param String
     *            sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            applicationId 新增的 application id
     * @param Map
     *            properties 属性
     * @param Map
     *            extAttrs 扩展属性, 不能为空
     * @param Map
     *            formalPars 形参
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#addProcessApplication(procModelId,
     *      applicationId, properties, extAttrs, formalPars)
     */
    public void addProcessApplication(String sessionId, String procModelId, String applicationId, Map properties,
            Map extAttrs, Map formalPars) throws WfException {
        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // All three checks run before the session is bound; extAttrs must hold at least one
            // entry, while properties and formalPars are forwarded even when null or empty.
            throw new WfException("流程模板ID不能为空");
        }
        if (applicationId == null || applicationId.length() <= 0) {
            throw new WfException("新增应用ID不能为空");
        }
        if (extAttrs == null || extAttrs.isEmpty()) {
            throw new WfException("应用扩展属性不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.addProcessApplication(procModelId, applicationId, properties, extAttrs, formalPars);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 增加相关数据
     * 
     * @param String
     *            sessionId 表示数据库的Session metadata.bean:session id
     * @参数 String procModelId 流程模型ID
     * @参数 String dataFieldId 新增的 dataField id
     * @参数 Map properties 属性, 不能为空
     * @参数 Map extAttrs 扩展属性
     * @返回值 void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#addProcessDataField(procModelId,
     *      dataFieldId, properties, extAttrs)
     */
    public void addProcessDataField(String sessionId, String procModelId, String dataFieldId, Map properties, Map extAttrs)
            throws WfException {
        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Here properties is the map that must be non-empty, in contrast to
            // addProcessApplication which requires extAttrs; extAttrs may be null and is forwarded
            // as is.
            throw new WfException("流程模板ID不能为空");
        }
        if (dataFieldId == null || dataFieldId.length() <= 0) {
            throw new WfException("新增相关数据ID不能为空");
        }
        if (properties == null || properties.isEmpty()) {
            throw new WfException("相关数据属性不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.addProcessDataField(procModelId, dataFieldId, properties, extAttrs);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 增加流程参与者
     * 
     * @param String
     *            sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            participantId 新增的参与者ID
     * @param Map
     *            properties 参与者属性, 不能为空
     * @param Map
     *            extAttrs 扩展属性
     * @返回值 void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#addProcessParticipant(procModelId,
     *      participantId, properties, extAttrs)
     */
    public void addProcessParticipant(String sessionId, String procModelId, String participantId, Map properties,
            Map extAttrs) throws WfException {
        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Same shape as addProcessDataField: model id, participant id and a non-empty
            // properties map are required before binding, and extAttrs may be null.
            throw new WfException("流程模板ID不能为空");
        }
        if (participantId == null || participantId.length() <= 0) {
            throw new WfException("新增参与者ID不能为空");
        }
        if (properties == null || properties.isEmpty()) {
            throw new WfException("相关数据属性不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.addProcessParticipant(procModelId, participantId, properties, extAttrs);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 修改外部应用<br>
     * 修改的外部应用属性信息包括<br>
     * name="ApplicationType" property-name="type"<br>
     * name="MustExist" property-name="mustExist"<br>
     * name="className" property-name="className"<br>
     * name="FormKey" property-name="formKey"<br>
     * extAttrs中不能包含"Type"
     * 
     * @param String
     *            sessionId, 表示数据库的Session metadata.bean:session id
     * @参数 String procModelId 流程模型ID
     * @参数 String applicationId 被更新的application id
     * @param Map
     *            properties 属性
     * @param Map
     *            extAttrs 扩展属性
     * @返回值 void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#modifyProcessApplication(procModelId,
     *      applicationId, properties, extAttrs)
     */
    public void modifyProcessApplication(String sessionId, String procModelId, String applicationId, Map properties,
            Map extAttrs) throws WfException {
        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Only the two ids are checked for null or empty; extAttrs is then tested for a "Type"
            // key, which is refused before the session is bound, so the application's category key
            // cannot be changed through this method.
            throw new WfException("流程模板ID不能为空");
        }
        if (applicationId == null || applicationId.length() <= 0) {
            throw new WfException("应用ID不能为空");
        }

        if (extAttrs.containsKey("Type")) {
            throw new WfException("不支持修改extAttrs中的WfManagerClient.app_Type值");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.modifyProcessApplication(procModelId, applicationId, properties, extAttrs);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 修改相关数据
     * 
     * @参数 String sessionId 表示数据库的Session metadata.bean:session id
     * @参数 String procModelId 流程模型ID
     * @参数 String dataFieldId 被更新的dataField id
     * @参数 Map properties 属性, 不能包含"DataType"
     * @参数 Map extAttrs 扩展属性
     * @返回值 void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#modifyProcessDataField(procModelId,
     *      dataFieldId, properties, extAttrs)
     */
    public void modifyProcessDataField(String sessionId, String procModelId, String dataFieldId, Map properties,
            Map extAttrs) throws WfException {

        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            throw new WfException("流程模板ID不能为空");
        }
        if (dataFieldId == null || dataFieldId.length() <= 0) {
            throw new WfException("相关数据ID不能为空");
        }

        // A "DataType" key in properties is refused before the session is bound, so the data type
        // of an existing data field cannot be changed through this method; extAttrs is forwarded
        // unchecked.
        if (properties.containsKey("DataType")) {
            throw new WfException("不支持修改properties中的WfManagerClient.dataField_dataType属性值");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.modifyProcessDataField(procModelId, dataFieldId, properties, extAttrs);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 修改参与者
     * 
     * @参数 String sessionId 表示数据库的Session metadata.bean:session id
     * @参数 String procModelId 流程模型ID
     * @参数 String participantId 被更新的participantId
     * @参数 Map properties 属性
     * @参数 Map extAttrs 扩展属性
     * @返回值 void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#modifyProcessParticipant(procModelId,
     *      participantId, properties, extAttrs)
     */
    public void modifyProcessParticipant(String sessionId, String procModelId, String participantId, Map properties,
            Map extAttrs) throws WfException {

        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Only the model and participant ids are required; properties and extAttrs go to the
            // runner as given, including null.
            throw new WfException("流程模板ID不能为空");
        }
        if (participantId == null || participantId.length() <= 0) {
            throw new WfException("参与者ID不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.modifyProcessParticipant(procModelId, participantId, properties, extAttrs);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 增加流程定义扩展属性
     * 
     * @参数 String sessionId 表示数据库的Session metadata.bean:session id
     * @参数 String procModelId 流程模型ID
     * @参数 Map extAttrs 扩展属性
     * @返回值 void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#addProcessSimpleExtendedAttributes(procModelId,
     *      extAttrs)
     */
    public void addProcessSimpleExtendedAttributes(String sessionId, String procModelId, Map extAttrs) throws WfException {

        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // extAttrs is not checked here and reaches the runner even when null or empty; only
            // the model id is required.
            throw new WfException("流程模板ID不能为空");
        }

        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.addProcessSimpleExtendedAttributes(procModelId, extAttrs);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 修改流程简单属性
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            extendedAttributeName 被修改的数据名称
     * @param String
     *            extendedAttributeOriginValue 被修改的数据原始值
     * @param String
     *            extendedAttributeNewValue 被修改的数据新值
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#modifyProcessSimpleExtendedAttributes(procModelId,
     *      extendedAttributeName, extendedAttributeOriginValue,
     *      extendedAttributeNewValue)
     */
    public void modifyProcessSimpleExtendedAttributes(String sessionId, String procModelId, String extendedAttributeName,
            String extendedAttributeOriginValue, String extendedAttributeNewValue) throws WfException {
        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // The original and new values may be null or empty; only the model id and the
            // attribute name are required before the session is bound.
            throw new WfException("流程模板ID不能为空");
        }
        if (extendedAttributeName == null || extendedAttributeName.length() <= 0) {
            throw new WfException("修改的扩展属性名称不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.modifyProcessSimpleExtendedAttributes(procModelId, extendedAttributeName,
                    extendedAttributeOriginValue, extendedAttributeNewValue);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 增加流程复杂属性
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param Map
     *            extAttrs 属性 map格式应为key:"DurationUnit"/value:"Y.M.D.H.N.S"
     *            key:"Duration"/value:""; key:"PriorityUnit"/value:"Y.M.D.H.N.S"
     *            key:"Priority"/value:"";
     *            key:"LimitDurationUnit"/value:"Y.M.D.H.N.S"
     *            key:"LimitDuration"/value:""
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     */
    public void addProcessExecutionLimit(String sessionId, String procModelId, Map extAttrs) throws WfException {

        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // The Duration, Priority and LimitDuration keys listed for extAttrs are not validated
            // here; the runner receives the map exactly as given.
            throw new WfException("流程模板ID不能为空");
        }

        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.addProcessExecutionLimit(procModelId, extAttrs);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 修改流程复杂属性
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param Map
     *            extAttrs 属性 map格式应为key:"DurationUnit"/value:"Y.M.D.H.N.S"
     *            key:"Duration"/value:""; key:"PriorityUnit"/value:"Y.M.D.H.N.S"
     *            key:"Priority"/value:"";
     *            key:"LimitDurationUnit"/value:"Y.M.D.H.N.S"
     *            key:"LimitDuration"/value:""
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     */
    public void modifyProcessExecutionLimit(String sessionId, String procModelId, Map extAttrs) throws WfException {

        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Same checks as addProcessExecutionLimit: only the model id is required, and the
            // limit map is forwarded unvalidated.
            throw new WfException("流程模板ID不能为空");
        }

        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.modifyProcessExecutionLimit(procModelId, extAttrs);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 删除流程扩展属性
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            extendedAttributeName 被删除的数据名称
     * @param Map
     *            extInfor 删除特征 key:"full" value:"true or false" key:"simple"
     *            value:"true or false"
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#deleteProcessExtendedAttribute(procModelId,
     *      extendedAttributeName, extInfor)
     */
    public void deleteProcessExtendedAttribute(String sessionId, String procModelId, String extendedAttributeName, Map extInfor)
            throws WfException {

        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // The model id and attribute name are required; extInfor, with its "full" and "simple"
            // flags, is forwarded without any check.
            throw new WfException("流程模板ID不能为空");
        }
        if (extendedAttributeName == null || extendedAttributeName.length() <= 0) {
            throw new WfException("流程扩展属性的名称不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.deleteProcessExtendedAttribute(procModelId, extendedAttributeName, extInfor);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 增加流程形参
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param Map
     *            formalPars 形参属性 map中key:"DataField"/value:"dataFieldID"
     *            key:"Participant"/value:"participantID"
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#addProcessFormalParameters(procModelId,
     *      formalPars)
     */
    public void addProcessFormalParameters(String sessionId, String procModelId, Map formalPars) throws WfException {

        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Only the model id is checked; the formal-parameter map with its "DataField" and
            // "Participant" keys is forwarded as given.
            throw new WfException("流程模板ID不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.addProcessFormalParameters(procModelId, formalPars);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 修改流程形参
     * 
     * @参数 String sessionId 表示数据库的Session metadata.bean:session id
     * @参数 String procModelId 流程模型ID
     * @参数 Map formalPars 形参属性 map中key:"DataField"/value:"dataFieldID"
     *       key:"Participant"/value:"participantID"
     * @返回值 void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#modifyProcessFormalParameters(procModelId,
     *      formalPars)
     */
    public void modifyProcessFormalParameters(String sessionId, String procModelId, Map formalPars) throws WfException {

        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Same as addProcessFormalParameters: the model id must be non-empty and the map is
            // forwarded unchecked.
            throw new WfException("流程模板ID不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.modifyProcessFormalParameters(procModelId, formalPars);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 删除流程形参
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            formalParId 被删除的形参ID
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#deleteProcessFormalParameter(procModelId,
     *      formalParId)
     */
    public void deleteProcessFormalParameter(String sessionId, String procModelId, String formalParId) throws WfException {

        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Both the model id and the formal-parameter id must be non-empty before the session
            // is bound.
            throw new WfException("流程模板ID不能为空");
        }
        if (formalParId == null || formalParId.length() <= 0) {
            throw new WfException("形参ID不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.deleteProcessFormalParameter(procModelId, formalParId);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 修改流程基本信息
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param Map
     *            properties 流程基本属性
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#modifyProcessInformation(procModelId,
     *      properties)
     */
    public void modifyProcessInformation(String sessionId, String procModelId, Map properties) throws WfException {
        // No argument is checked here, unlike the other process editors, so a null or empty
        // procModelId or properties map goes straight to the runner.
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.modifyProcessInformation(procModelId, properties);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 修改流程连接
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            activitySetId 被修改的连接线所属集合ID
     * @param String
     *            transitionId 被修改的连接线ID
     * @param Map
     *            properties 连接线基本属性 key:"Name"/value:"*" key:"Description"/value:"*"
     * @param Map
     *            extendedAttributes 连接线扩展属性 key为属性名称
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#modifyProcessTransition(procModelId,
     *      activitySetId, transitionId, properties, extendedAttributes)
     */
    public void modifyProcessTransition(String sessionId, String procModelId, String activitySetId, String transitionId,
            Map properties, Map extendedAttributes) throws WfException {

        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // activitySetId is optional at this level and is forwarded even when null, while the
            // model id and transitionId must be non-empty.
            throw new WfException("流程模板ID不能为空");
        }
        if (transitionId == null || transitionId.length() <= 0) {
            throw new WfException("连接弧ID不能为空");
        }

        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.modifyProcessTransition(procModelId, activitySetId, transitionId, properties,
                    extendedAttributes);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 增加活动简单属性
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            activitySetId 被修改的活动所属集合ID
     * @param String
     *            actDefId 被修改的活动ID
     * @param Map
     *            extendedAttributes 活动的扩展属性
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#addActivitySimpleExtendedAttribute(procModelId,
     *      activitySetId, actDefId, extendedAttributes)
     */
    public void addActivitySimpleExtendedAttribute(String sessionId, String procModelId, String activitySetId,
            String actDefId, Map extendedAttributes) throws WfException {
        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // activitySetId may be null or empty; only the model and activity ids are required
            // here, a pattern the activity methods below repeat with extra required ids where they
            // name a tool or participant.
            throw new WfException("流程模板ID不能为空");
        }
        if (actDefId == null || actDefId.length() <= 0) {
            throw new WfException("活动ID不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.addActivitySimpleExtendedAttribute(procModelId, activitySetId, actDefId,
                    extendedAttributes);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 增加活动简单属性中的实行定额和缺省定额
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            activitySetId 被修改的活动所属集合ID
     * @param String
     *            actDefId 被修改的活动ID
     * @param Map
     *            extendedAttributes 活动的扩展属性 map中key和value为 key:"DurationUnit" /
     *            value:"Y.M.D.H.N.S" key:"Duration" / value:"*" key:"PriorityUnit" /
     *            value:"Y.M.D.H.N.S" key:"Priority" / value:"*"
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#addActivityExecutionLimit(procModelId,
     *      activitySetId, actDefId, extendedAttributes)
     */
    public void addActivityExecutionLimit(String sessionId, String procModelId, String activitySetId, String actDefId,
            Map extendedAttributes) throws WfException {
        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Model and activity ids are required; the limit map with its unit and value keys is
            // forwarded unvalidated.
            throw new WfException("流程模板ID不能为空");
        }
        if (actDefId == null || actDefId.length() <= 0) {
            throw new WfException("活动ID不能为空");
        }

        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.addActivityExecutionLimit(procModelId, activitySetId, actDefId, extendedAttributes);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 增加活动工具
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            activitySetId 被修改的活动所属集合ID
     * @param String
     *            actDefId 被修改的活动ID
     * @param String
     *            appDefId 新增的应用define ID
     * @param Map
     *            properties 活动的基本属性
     * @param Map
     *            extendedAttributes 活动的扩展属性
     * @param List
     *            actualParameters 活动的实际参数
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#addActivityTool(procModelId,
     *      activitySetId, actDefId, appDefId, properties, extendedAttributes,
     *      actualParameters)
     */
    public void addActivityTool(String sessionId, String procModelId, String activitySetId, String actDefId,
            String appDefId, Map properties, Map extendedAttributes, List actualParameters) throws WfException {
        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Three ids are required before binding: model, activity and the application
            // definition that the new tool refers to; properties, extended attributes and actual
            // parameters are forwarded as given.
            throw new WfException("流程模板ID不能为空");
        }
        if (actDefId == null || actDefId.length() <= 0) {
            throw new WfException("活动ID不能为空");
        }
        if (appDefId == null || appDefId.length() <= 0) {
            throw new WfException("工具ID不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.addActivityTool(procModelId, activitySetId, actDefId, appDefId, properties,
                    extendedAttributes, actualParameters);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 修改活动基本属性
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            activitySetId 被修改的活动所属集合ID
     * @param String
     *            actDefId 被修改的活动ID
     * @param Map
     *            properties 活动的基本属性
     * @param List
     *            actualParameters 活动的实际参数
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#modifyAcivityInformation(procModelId,
     *      activitySetId, actDefId, properties, actualParameters)
     */
    public void modifyAcivityInformation(String sessionId, String procModelId, String activitySetId, String actDefId,
            Map properties, List actualParameters) throws WfException {
        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Model and activity ids are required; properties and actualParameters are forwarded
            // even when null.
            throw new WfException("流程模板ID不能为空");
        }
        if (actDefId == null || actDefId.length() <= 0) {
            throw new WfException("活动ID不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.modifyAcivityInformation(procModelId, activitySetId, actDefId, properties,
                    actualParameters);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 修改活动简单属性中的实行定额和缺省定额
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            activitySetId 被修改的活动所属集合ID
     * @param String
     *            actDefId 被修改的活动ID
     * @param Map
     *            extendedAttributes 活动的扩展属性 map中key和value为 key:"DurationUnit" /
     *            value:"Y.M.D.H.N.S" key:"Duration" / value:"*" key:"PriorityUnit" /
     *            value:"Y.M.D.H.N.S" key:"Priority" / value:"*"
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#modifyAcivityExecutionLimit(procModelId,
     *      activitySetId, actDefId, extendedAttributes)
     */
    public void modifyAcivityExecutionLimit(String sessionId, String procModelId, String activitySetId, String actDefId,
            Map extendedAttributes) throws WfException {

        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Same checks as addActivityExecutionLimit; the limit map is forwarded unvalidated.
            throw new WfException("流程模板ID不能为空");
        }
        if (actDefId == null || actDefId.length() <= 0) {
            throw new WfException("活动ID不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.modifyAcivityExecutionLimit(procModelId, activitySetId, actDefId, extendedAttributes);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 修改活动扩展属性
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            activitySetId 被修改的活动所属集合ID
     * @param String
     *            actDefId 被修改的活动ID
     * @param String
     *            extendedAttributeName 被修改的数据名称
     * @param String
     *            extendedAttributeOriginValue 被修改的数据原始值
     * @param String
     *            extendedAttributeNewValue 被修改的数据新值
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#modifyAcivitySimpleExtendedAttribute(procModelId,
     *      activitySetId, actDefId, extendedAttributeName,
     *      extendedAttributeOriginValue, extendedAttributeNewValue)
     */
    public void modifyAcivitySimpleExtendedAttribute(String sessionId, String procModelId, String activitySetId,
            String actDefId, String extendedAttributeName, String extendedAttributeOriginValue,
            String extendedAttributeNewValue) throws WfException {
        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Model id, activity id and attribute name are required; the original and new values
            // may be null.
            throw new WfException("流程模板ID不能为空");
        }
        if (actDefId == null || actDefId.length() <= 0) {
            throw new WfException("活动ID不能为空");
        }
        if (extendedAttributeName == null || extendedAttributeName.length() <= 0) {
            throw new WfException("修改的扩展属性名称不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.modifyAcivitySimpleExtendedAttribute(procModelId, activitySetId, actDefId,
                    extendedAttributeName, extendedAttributeOriginValue, extendedAttributeNewValue);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 修改活动工具
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            activitySetId 被修改的活动所属集合ID
     * @param String
     *            actDefId 被修改的活动ID
     * @param String
     *            toolId 被修改的工具ID
     * @param Map
     *            properties 工具的基本属性
     * @param Map
     *            extendedAttributes 工具的扩展属性
     * @param List
     *            actualParameters 工具的实际参数
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#modifyAcivityTool(procModelId,
     *      activitySetId, actDefId, toolId, properties,
     *      extendedAttributes, actualParameters)
     */
    public void modifyAcivityTool(String sessionId, String procModelId, String activitySetId, String actDefId,
            String toolId, Map properties, Map extendedAttributes, List actualParameters) throws WfException {
        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Model id, activity id and tool id are required before binding; the tool's
            // properties, extended attributes and actual parameters go to the runner as given.
            throw new WfException("流程模板ID不能为空");
        }
        if (actDefId == null || actDefId.length() <= 0) {
            throw new WfException("活动ID不能为空");
        }
        if (toolId == null || toolId.length() <= 0) {
            throw new WfException("工具ID不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.modifyAcivityTool(procModelId, activitySetId, actDefId, toolId, properties,
                    extendedAttributes, actualParameters);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 删除活动扩展属性
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            activitySetId 被修改的活动所属集合ID
     * @param String
     *            actDefId 被修改的活动ID
     * @param String
     *            extendedAttributeName 被删除的数据名称
     * @param Map
     *            extInfor 删除特征 key:"full" value:"true or false" key:"simple"
     *            value:"true or false"
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#deleteAcivityExtendedAttribute(procModelId,
     *      activitySetId, actDefId, extendedAttributeName, extInfor)
     */
    public void deleteAcivityExtendedAttribute(String sessionId, String procModelId, String activitySetId,
            String actDefId, String extendedAttributeName, Map extInfor) throws WfException {

        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Model id, activity id and attribute name are required; extInfor is forwarded
            // unchecked.
            throw new WfException("流程模板ID不能为空");
        }
        if (actDefId == null || actDefId.length() <= 0) {
            throw new WfException("活动ID不能为空");
        }
        if (extendedAttributeName == null || extendedAttributeName.length() <= 0) {
            throw new WfException("扩展属性名称不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.deleteAcivityExtendedAttribute(procModelId, activitySetId, actDefId,
                    extendedAttributeName, extInfor);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 删除活动工具
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            activitySetId 被修改的活动所属集合ID
     * @param String
     *            actDefId 被修改的活动ID
     * @param String
     *            toolId 被删除的toolId
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#deleteAcivityTool(procModelId,
     *      activitySetId, actDefId, toolId)
     */
    public void deleteAcivityTool(String sessionId, String procModelId, String activitySetId, String actDefId,
            String toolId) throws WfException {
        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Model id, activity id and tool id are required; activitySetId may be empty.
            throw new WfException("流程模板ID不能为空");
        }
        if (actDefId == null || actDefId.length() <= 0) {
            throw new WfException("活动ID不能为空");
        }
        if (toolId == null || toolId.length() <= 0) {
            throw new WfException("工具ID不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.deleteAcivityTool(procModelId, activitySetId, actDefId, toolId);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 在活动的参与者下增加工具
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            activitySetId 被修改的活动所属集合ID
     * @param String
     *            actDefId 被修改的活动ID
     * @param String
     *            apId 被修改的活动对应的参与者属性ID
     * @param String
     *            appDefId 被增加的工具ID
     * @param Map
     *            toolProperties 工具的基本属性
     * @param Map
     *            toolExtendedAttributes 工具的扩展属性
     * @param List
     *            toolActualParameters 工具的实际参数
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#addActivityParticipantTool(procModelId,
     *      activitySetId, actDefId, apId, appDefId, toolProperties,
     *      toolExtendedAttributes, toolActualParameters)
     */
    public void addActivityParticipantTool(String sessionId, String procModelId, String activitySetId, String actDefId,
            String apId, String appDefId, Map toolProperties, Map toolExtendedAttributes, List toolActualParameters)
            throws WfException {
        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Four ids are required before binding: model, activity, the participant entry apId
            // and the application definition of the tool; the tool maps and list are forwarded as
            // given.
            throw new WfException("流程模板ID不能为空");
        }
        if (actDefId == null || actDefId.length() <= 0) {
            throw new WfException("活动ID不能为空");
        }
        if (apId == null || apId.length() <= 0) {
            throw new WfException("活动的参与者集的参与者属性ID不能为空");
        }
        if (appDefId == null || appDefId.length() <= 0) {
            throw new WfException("工具ID不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.addActivityParticipantTool(procModelId, activitySetId, actDefId, apId, appDefId,
                    toolProperties, toolExtendedAttributes, toolActualParameters);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 增加活动参与者集中的参与者
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            activitySetId 被修改的活动所属集合ID
     * @param String
     *            actDefId 被修改的活动ID
     * @param String
     *            apId 被增加的参与者属性ID
     * @param Map
     *            properties 参与者属性基本属性, 不能为空
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#addActivityParticipant(procModelId,
     *      activitySetId, actDefId, apId, properties)
     */
    public void addActivityParticipant(String sessionId, String procModelId, String activitySetId, String actDefId,
            String apId, Map properties) throws WfException {

        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Besides the model, activity and apId ids, a non-empty properties map is required
            // before the session is bound.
            throw new WfException("流程模板ID不能为空");
        }
        if (actDefId == null || actDefId.length() <= 0) {
            throw new WfException("活动ID不能为空");
        }
        if (apId == null || apId.length() <= 0) {
            throw new WfException("活动的参与者集的参与者属性ID不能为空");
        }
        if (properties == null || properties.isEmpty()) {
            throw new WfException("活动的参与者集的参与者属性不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.addActivityParticipant(procModelId, activitySetId, actDefId, apId, properties);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 增加活动参与者集
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            activitySetId 被修改的活动所属集合ID
     * @param String
     *            actDefId 被修改的活动ID
     * @param Map
     *            properties 参与者集基本属性, 不能为空
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#addActivityParticipantSet(procModelId,
     *      activitySetId, actDefId, properties)
     */
    public void addActivityParticipantSet(String sessionId, String procModelId, String activitySetId, String actDefId,
            Map properties) throws WfException {
        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // No participant id is involved; the model and activity ids plus a non-empty
            // properties map are required.
            throw new WfException("流程模板ID不能为空");
        }
        if (actDefId == null || actDefId.length() <= 0) {
            throw new WfException("活动ID不能为空");
        }

        if (properties == null || properties.isEmpty()) {
            throw new WfException("活动的参与者集属性不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.addActivityParticipantSet(procModelId, activitySetId, actDefId, properties);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 修改活动参与者集中参与者的工具
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            activitySetId 被修改的活动所属集合ID
     * @param String
     *            actDefId 被修改的活动ID
     * @param String
     *            apId 被修改的参与者属性ID
     * @param String
     *            appDefId 被修改的工具ID
     * @param Map
     *            toolProperties 工具的基本属性
     * @param Map
     *            toolExtendedAttributes 工具的扩展属性
     * @param List
     *            toolActualParameters 工具的实际参数
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#modifyActivityParticipantTool
     *      (procModelId, activitySetId, actDefId, apId, appDefId,
     *      toolProperties, toolExtendedAttributes, toolActualParameters)
     */
    public void modifyActivityParticipantTool(String sessionId, String procModelId, String activitySetId,
            String actDefId, String apId, String appDefId, Map toolProperties, Map toolExtendedAttributes,
            List toolActualParameters) throws WfException {
        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Same four required ids as addActivityParticipantTool; the tool data is forwarded
            // unchanged.
            throw new WfException("流程模板ID不能为空");
        }
        if (actDefId == null || actDefId.length() <= 0) {
            throw new WfException("活动ID不能为空");
        }
        if (apId == null || apId.length() <= 0) {
            throw new WfException("活动的参与者集的参与者属性ID不能为空");
        }
        if (appDefId == null || appDefId.length() <= 0) {
            throw new WfException("工具ID不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.modifyActivityParticipantTool(procModelId, activitySetId, actDefId, apId, appDefId,
                    toolProperties, toolExtendedAttributes, toolActualParameters);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 修改活动参与者集中参与者
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            activitySetId 被修改的活动所属集合ID
     * @param String
     *            actDefId 被修改的活动ID
     * @param String
     *            apId 被修改的参与者属性ID
     * @param Map
     *            properties 参与者属性基本属性, 不能为空
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#modifyActivityParticipant(procModelId,
     *      activitySetId, actDefId, apId, properties)
     */
    public void modifyActivityParticipant(String sessionId, String procModelId, String activitySetId, String actDefId,
            String apId, Map properties) throws WfException {
        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Same checks as addActivityParticipant, including a non-empty properties map.
            throw new WfException("流程模板ID不能为空");
        }
        if (actDefId == null || actDefId.length() <= 0) {
            throw new WfException("活动ID不能为空");
        }
        if (apId == null || apId.length() <= 0) {
            throw new WfException("活动的参与者集的参与者属性ID不能为空");
        }
        if (properties == null || properties.isEmpty()) {
            throw new WfException("活动的参与者集的参与者属性不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.modifyActivityParticipant(procModelId, activitySetId, actDefId, apId, properties);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 修改活动参与者集
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            activitySetId 被修改的活动所属集合ID
     * @param String
     *            actDefId 被修改的活动ID
     * @param Map
     *            properties 参与者集基本属性, 不能为空
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#modifyActivityParticipantSet(procModelId,
     *      activitySetId, actDefId, properties)
     */
    public void modifyActivityParticipantSet(String sessionId, String procModelId, String activitySetId, String actDefId,
            Map properties) throws WfException {

        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Same checks as addActivityParticipantSet: model id, activity id and a non-empty
            // properties map.
            throw new WfException("流程模板ID不能为空");
        }
        if (actDefId == null || actDefId.length() <= 0) {
            throw new WfException("活动ID不能为空");
        }
        if (properties == null || properties.isEmpty()) {
            throw new WfException("活动的参与者集属性不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.modifyActivityParticipantSet(procModelId, activitySetId, actDefId, properties);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 删除活动参与者集中参与者的工具
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            activitySetId 被修改的活动所属集合ID
     * @param String
     *            actDefId 被修改的活动ID
     * @param String
     *            apId 被修改的参与者ID
     * @param String
     *            appDefId 被删除的工具ID
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#deleteActivityParticipantTool(procModelId,
     *      activitySetId, actDefId, apId, appDefId)
     */
    public void deleteActivityParticipantTool(String sessionId, String procModelId, String activitySetId, String actDefId,
            String apId, String appDefId) throws WfException {
        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Model id, activity id, apId and the tool's application definition id are all
            // required.
            throw new WfException("流程模板ID不能为空");
        }
        if (actDefId == null || actDefId.length() <= 0) {
            throw new WfException("活动ID不能为空");
        }
        if (apId == null || apId.length() <= 0) {
            throw new WfException("活动的参与者集的参与者属性ID不能为空");
        }
        if (appDefId == null || appDefId.length() <= 0) {
            throw new WfException("工具ID不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.deleteActivityParticipantTool(procModelId, activitySetId, actDefId, apId, appDefId);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 删除活动参与者集中参与者
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            activitySetId 被修改的活动所属集合ID
     * @param String
     *            actDefId 被修改的活动ID
     * @param String
     *            apId 被修改的参与者属性ID
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#deleteActivityParticipant(procModelId,
     *      activitySetId, actDefId, apId)
     */
    public void deleteActivityParticipant(String sessionId, String procModelId, String activitySetId, String actDefId,
            String apId) throws WfException {

        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Model id, activity id and apId are required; activitySetId may be empty.
            throw new WfException("流程模板ID不能为空");
        }
        if (actDefId == null || actDefId.length() <= 0) {
            throw new WfException("活动ID不能为空");
        }
        if (apId == null || apId.length() <= 0) {
            throw new WfException("活动的参与者集的参与者属性ID不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.deleteActivityParticipant(procModelId, activitySetId, actDefId, apId);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 删除活动参与者集
     * 
     * @params String sessionId 表示数据库的Session metadata.bean:session id
     * @param String
     *            procModelId 流程模型ID
     * @param String
     *            activitySetId 被修改的活动所属集合ID
     * @param String
     *            actDefId 被修改的活动ID
     * @return void
     * @exception WfException
     *                表示Workflow工程样例的错误
     * @see com.pelletia.workflow.core.ProcessModelRunner#deleteActivityParticipantSet
     *      (procModelId, activitySetId, actDefId)
     */
    public void deleteActivityParticipantSet(String sessionId, String procModelId, String activitySetId, String actDefId)
            throws WfException {
        // 信息检测
        if (procModelId == null || procModelId.length() <= 0) {
            // Only the model and activity ids are required to remove the participant set.
            throw new WfException("流程模板ID不能为空");
        }
        if (actDefId == null || actDefId.length() <= 0) {
            throw new WfException("活动ID不能为空");
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.deleteActivityParticipantSet(procModelId, activitySetId, actDefId);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 初始化当前流程引擎
     * 
     * @param file
     *            引擎配置文件
     * @return true - 表示初始化成功，false - 表示初始化失败
     */
    public boolean initLocalEngine(String sessionId, File file) {
        boolean success = false;
        try {
            // The engine file is passed to the runner inside a bound session; success is flagged
            // after any normal return, even when the runner reports false, since only an exception
            // skips the flag.
            WfTxManager.getInstance().associated(sessionId);
            success = processModelRunner.initLocalEngine(file);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return success;
    }

    /**
     * 根据id删除WdModelDefinition
     * 
     * @param id
     */
    public void deleteModelDefinition(String sessionId, Long id) throws WfException {
        // A null id is logged and rejected with WfInvalidParameterException before binding; any
        // non-null id is passed on unchecked.
        if (null == id) {
            String message = logger.generateLocaleString(new String[] { "CoreXPDL.deleteModelDefinition",
                    "WfInvalidParameterException" });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.deleteModelDefinition(id);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 根据id和版本删除WdModelDefinition
     * 
     * @param id
     * @param version
     */
    public void deleteModelDefinition(String sessionId, Long id, Integer version) throws WfException {
        // Only id is checked; version may be null and is forwarded as is.
        if (null == id) {
            String message = logger.generateLocaleString(new String[] { "CoreXPDL.deleteModelDefinition",
                    "WfInvalidParameterException" });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.deleteModelDefinition(id, version);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 更新或新增模型定义
     * 
     * @param wdModelDefinition
     */
    public Long updateOrAddWDModelDefine(String sessionId, WdModelDefinition wdModelDefinition) throws WfException {
        // The null check and validateParam both run before binding, so an incomplete definition
        // never reaches the runner; the id returned by the runner is passed back.
        Long id = null;
        if (wdModelDefinition == null) {
            String message = logger.generateLocaleString(new String[] { "CoreXPDL.updateOrAddWDModelDefine",
                    "WfInvalidParameterException", "Error.InvalidParameter.WdModelDefinition" });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        validateParam(wdModelDefinition);
        try {
            WfTxManager.getInstance().associated(sessionId);
            id = processModelRunner.updateOrAddWDModelDefine(wdModelDefinition);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return id;
    }

    /**
     * 增加外部应用
     * 
     * @param wdApplication
     * @return 新增应用的ID
     */
    public Long addApplications(String sessionId, WdApplication wdApplication) throws WfException {
        // parameter check
        if (wdApplication == null) {
            // The message includes "$V" + wdApplication, which in this branch always renders as
            // "$Vnull" because the object is null.
            String message = logger.generateLocaleString(new String[] { "CoreXPDL.addApplications",
                    "WfInvalidParameterException", "Error.InvalidParameter.Applications", "Applications_Object",
                    "$V" + wdApplication });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        Long id = null;
        try {
            WfTxManager.getInstance().associated(sessionId);
            id = processModelRunner.addApplications(wdApplication);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return id;
    }

    /**
     * 增加上下文数据
     * 
     * @param wdContext
     * @return 新增上下文数据的ID
     */
    public Long addContextData(String sessionId, WdContextData wdContext) throws WfException {
        // parameter check
        if (wdContext == null) {
            // Same null handling as addApplications; the runner's new id is returned after the
            // success flag.
            String message = logger.generateLocaleString(new String[] { "CoreXPDL.addContext",
                    "WfInvalidParameterException", "Error.InvalidParameter.wdContext", "WdContext_Object",
                    "$V" + wdContext });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        Long id = null;
        try {
            WfTxManager.getInstance().associated(sessionId);
            id = processModelRunner.addContextData(wdContext);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return id;
    }

    /**
     * 列举外部应用
     * 
     * @param applicationId
     * @param type
     * @param categoryId
     * @return List(WdApplication)
     */
    public List listApplications(String sessionId, String applicationId, String type, Long categoryId) throws WfException {
        // The empty ArrayList is only a placeholder: it is replaced by the runner's list, and if
        // the runner throws the exception propagates instead of returning the empty list.
        List list = new ArrayList();
        try {
            WfTxManager.getInstance().associated(sessionId);
            list = processModelRunner.listApplications(applicationId, type, categoryId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return list;
    }

    /**
     * 查询上下文数据
     * 
     * @param contextDataId
     * @param catalogId
     * @return List(WdContextData)
     */
    public List listContextData(String sessionId, String contextDataId, Long catalogId) throws WfException {
        // Read-only: the list is filtered by context-data id and catalog id in the runner, and
        // success is never flagged.
        List list = new ArrayList();
        try {
            WfTxManager.getInstance().associated(sessionId);
            list = processModelRunner.listContextData(contextDataId, catalogId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return list;
    }

    /**
     * 删除上下文数据
     * 
     * @param id
     */
    public void deleteContextData(String sessionId, Long id) throws WfException {
        // parameter check
        if (id == null) {
            // A null id is rejected before binding; any other id goes to the runner's
            // deleteContextData.
            String message = logger.generateLocaleString(new String[] { "CoreXPDL.deleteContext",
                    "WfInvalidParameterException", "Error.InvalidParameter.contextId", "Context_Id",
                    "$V" + id });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.deleteContextData(id);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * Updates an application through the runner after a null check and returns nothing, unlike
     * updateContextData which passes back the runner's id.
     */
    public void updateApplications(String sessionId, WdApplication wdApplication) throws WfException {
        // parameter check
        if (wdApplication == null) {
            String message = logger.generateLocaleString(new String[] { "CoreXPDL.updateApplications",
                    "WfInvalidParameterException", "Error.InvalidParameter.Applications", "Applications_Object",
                    "$V" + wdApplication });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.updateApplications(wdApplication);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 更新上下文数据
     * 
     * @param wdContext
     */
    public Long updateContextData(String sessionId, WdContextData wdContext) throws WfException {
        // parameter check
        Long id = null;
        // id holds the runner's return value; a null wdContext throws before the session is bound,
        // so id is only ever returned after a normal runner call.
        if (wdContext == null) {
            String message = logger.generateLocaleString(new String[] { "CoreXPDL.updateContext",
                    "WfInvalidParameterException", "Error.InvalidParameter.wdContext", "WdContext_Object",
                    "$V" + wdContext });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            id = processModelRunner.updateContextData(wdContext);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return id;
    }

    /**
     * 列举模型定义
     * 
     * @param filter
     * @param query
     * @return List(WdModelDefinition)
     */
    public List listModelDefines(String sessionId, WfFilter filter, boolean query) throws WfException {
        // Read-only listing; the query flag goes to the runner unchanged and the empty list is
        // only a placeholder.
        List list = new ArrayList();
        try {
            WfTxManager.getInstance().associated(sessionId);
            list = processModelRunner.listModelDefines(filter, query);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return list;
    }

    /**
     * 列举模型定义各自的最新版本
     * 
     * @param filter
     * @param query
     * @return Map(K:定义ID, V:WdModelDefinition)
     */
    public Map MapModelDefines(String sessionId, WfFilter filter, boolean query) throws WfException {
        // Lists definitions through the runner, then folds them so each defId keeps only its
        // highest version. Both steps run inside the bound session; an exception from either
        // leaves the placeholder map unused and propagates.
        List list = new ArrayList();
        Map<String, WdModelDefinition> map = new LinkedHashMap<String, WdModelDefinition>();
        try {
            WfTxManager.getInstance().associated(sessionId);
            list = processModelRunner.listModelDefines(filter, query);
            map = getXpdlLatestVersion(list);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return map;
    }

    /**
     * 
     * 取得每个流程的最新版本
     * 
     * @param list
     * @return
     */
    private Map<String, WdModelDefinition> getXpdlLatestVersion(List<WdModelDefinition> list) {
        // Example: definitions A v1, A v3, B v2, A v2 in list order give {A: v3, B: v2}, with A
        // before B because the LinkedHashMap keeps the order in which each defId was first seen.
        Map<String, WdModelDefinition> mapLatestVersion = new LinkedHashMap<String, WdModelDefinition>();
        
        for (WdModelDefinition model : list) {
            WdModelDefinition modelMap = mapLatestVersion.get(model.getDefId());
            
            // The first definition seen for a defId is stored as is; replacing the value later
            // does not change that key's position in the LinkedHashMap.
            if (modelMap == null) {
                mapLatestVersion.put(model.getDefId(), model);
                continue;
            }
            // getLatestVersion keeps the stored definition only when it is strictly newer, so with
            // equal versions the later list entry wins.
            WdModelDefinition mdeLatestVersion = getLatestVersion(modelMap, model);
            mapLatestVersion.put(mdeLatestVersion.getDefId(), mdeLatestVersion);
        }
        return mapLatestVersion;
    }

    /**
     * 
     * 取得流程的最新版本
     * 
     * @param mde1
     * @param mde2
     * @return
     */
    private WdModelDefinition getLatestVersion(WdModelDefinition mde1, WdModelDefinition mde2) {
        // Versions are compared as int values; a null version throws NullPointerException from
        // intValue. Example: versions 4 and 3 return mde1, while 3 and 3 or 3 and 4 return mde2.
        int version1 = mde1.getVersion().intValue();
        int version2 = mde2.getVersion().intValue();
        
        if (version1 > version2) {
            return mde1;
        }
        return mde2;
    }

    /**
     * 删除应用
     * 
     * @param id
     */
    public void deleteApplication(String sessionId, Long id) throws WfException {
        // parameter check
        if (id == null) {
            // A null id is rejected before binding; any other id goes to the runner's
            // deleteApplication.
            String message = logger.generateLocaleString(new String[] { "CoreXPDL.deleteApplication",
                    "WfInvalidParameterException", "Error.InvalidParameter.applicationId", "Application_Id",
                    "$V" + id });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.deleteApplication(id);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    // 外部依赖文件名和文件字符串集合 如:{"a1.xpdl"："备注内容"}
    private Map<String, String> fileNameXpdlStrMap = new HashMap<String, String>();

    // 外部依赖文件名包含的引用外部依赖文件名列表 如:{"a1.xpdl"：["b1.xpdl","c1.xpdl"]}
    private Map<String, List<String>> fileNameXpdlAndExternalPackagesMap = new HashMap<String, List<String>>();

    // 外部依赖文件名和"包id.xpdl" 如:{"a1.xpdl"："a.xpdl"}
    private Map<String, String> fileNameXpdlAndPackageId = new HashMap<String, String>();

    // 流程ID(包ID*流程ID)和流程字符串集合 如:{"a*c"："备注内容"}
    private Map<String, String> processIdAndProcessStrMap = new HashMap<String, String>();

    // 流程ID和外部依赖包ID列表 如:{"a*c":["e","f"]}
    private Map<String, List<String>> processIdAndExternalPackagesMap = new HashMap<String, List<String>>();

    // 流程ID和直接引用流程集合 如:{"a*c":["a*e","b*c"]}
    private Map<String, List<String>> processIdAndDirectMap = new HashMap<String, List<String>>();
    /**
     * Scratch accumulator for the recursion in getAllSet; getIndirectList clears it at the start
     * of each call, so its contents hold only until the next such call. It and the maps declared
     * above are instance state shared by every import call on this object.
     */
    private Set<String> depAllSet = new HashSet<String>();

    /**********************************************************************************
     * 导入时调用这一方法 导入依赖和主设计文件成功则返回true 否则返回false 此方法导入xpdl为process为单位
     **********************************************************************************/
    /**
     * 导入的主设计文件是流程设计XPDL的情况 导入新的设计文件成功则返回true 否则返回false flowFileName
     * 导入的流程设计文件的文件名称
     */
    public boolean xpdlImport(String sessionId, Map<String, String> map, String flowFileName) throws WfException {
        // Convenience form with vaild and overwrite both true.
        return xpdlImport(sessionId, map, flowFileName, true, true);
    }

    /**
     * Imports XPDL files given as file name to text, with flowFileName naming the main design.
     * Steps run in a fixed order: href paths are trimmed to bare file names, the main text is
     * looked up, every file is split into one document per process, initMap resolves references,
     * dependency packages are built, and the main package's processes and everything they reach
     * get their own documents. Dependencies are imported first and processes second, each call
     * binding and releasing the session on its own.
     */
    public boolean xpdlImport(String sessionId, Map<String, String> map, String flowFileName, boolean vaild,
            boolean overwrite) throws WfException {
        // The caller's map is copied into the shared field after clearing it, so files from an
        // earlier import on this object are not found by name lookups; processIdAndProcessStrMap
        // is rebuilt by initMap, while the other maps are overwritten per key rather than cleared.
        fileNameXpdlStrMap.clear();
        fileNameXpdlStrMap.putAll(map);
        Iterator<String> itkeyStr = fileNameXpdlStrMap.keySet().iterator();
        String key = null;
        Document doc = null;

        // begin 处理前文件的externalPackage的href属性的值
        while (itkeyStr.hasNext()) {
            key = itkeyStr.next();
            String xpdlStr = fileNameXpdlStrMap.get(key);

            // Only the part after the last '/' of each href is kept, so "lib/common/b1.xpdl"
            // becomes "b1.xpdl" and matches a key of the file map. A file is re-serialised only
            // when it has ExternalPackages; put on an existing key replaces just the value, which
            // HashMap allows during key iteration, and a file that fails to parse is left
            // unchanged after its stack trace is printed.
            try {
                // 把XPDL字符串转换成Document
                doc = parseXpdlText(xpdlStr);

                // 取得根节点
                Element root = doc.getRootElement();
                if (root.element("ExternalPackages") != null) {
                    Element externalPackages = root.element("ExternalPackages");
                    Iterator<Element> ite = externalPackages.elementIterator("ExternalPackage");
                    while (ite.hasNext()) {
                        Element externalPackage = (Element) ite.next();
                        String extXpdlName = externalPackage.attributeValue("href");
                        if (-1 != extXpdlName.lastIndexOf("/")) {
                            extXpdlName = extXpdlName.substring(extXpdlName.lastIndexOf("/") + 1);
                            externalPackage.setAttributeValue("href", extXpdlName);
                        }
                    }
                    fileNameXpdlStrMap.put(key, doc.asXML());
                }
            } catch (DocumentException e) {
                e.printStackTrace();
            }
        }
        // end 处理前文件的externalPackage的href属性的值

        // 通过文件名在Map里找到对应字符串对象
        String xpdlString = getXpdlStringByXpdlName(flowFileName);

        // 检查输入参数是否合法
        if (xpdlString == null || xpdlString.length() < 1) {
            // getXpdlStringByXpdlName already throws when no key matches, so this branch is
            // reached when the main file's text is empty.
            String message = logger.generateLocaleString(new String[] { "CoreXPDL.xpdlImport",
                    "WfInvalidParameterException", "Error.InvalidParameter.xpdlString" });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }

        // 切分XPDL工程流程为单独的流程设计文件流程设计
        splitXPDLStringToProcess();

        // initMap depends on splitXPDLStringToProcess having filled the per-process string map and
        // the file maps; it strips ExternalPackages from each process string and fills
        // processIdAndDirectMap and processIdAndExternalPackagesMap.
        initMap();

        // Built after initMap because getExtDependResource reads processIdAndDirectMap to add each
        // dependency package's outgoing process references.
        Map<String, String[]> extDependResource = getExtDependResource();// 前处理依赖文件

        Map<String, String[]> importMap = new HashMap<String, String[]>();
        Document document = null;
        try {
            // The main text is parsed again only to read its root Id; a parse failure is printed
            // and leaves document null, which makes the root lookup below throw
            // NullPointerException.
            document = parseXpdlText(xpdlString);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        String packageId = document.getRootElement().attributeValue("Id");
        // 遍历Map
        Iterator<String> processIdIt = processIdAndDirectMap.keySet().iterator();
        Set<String> indirectSetAll = new HashSet<String>();
        Set<String> directSetAll = new HashSet<String>();
        // Seeds the import set with every "pkg*proc" key whose package part equals the main
        // package id, plus each one's direct references. Example: main package "a" with "a*c"
        // calling "b*d" and "a*e" calling nothing gives {"a*c", "a*e", "b*d"}. Keys are split at
        // the first '*', so package ids are expected to contain no '*'.
        while (processIdIt.hasNext()) {
            String processId = (String) processIdIt.next();
            if (processId.substring(0, processId.indexOf("*")).equals(packageId)) {
                directSetAll.add(processId);
                directSetAll.addAll(processIdAndDirectMap.get(processId));
            }
        }
        // Indirect references are collected for every seeded process, including the direct
        // references of other packages, so a chain a*c → b*d → e*f adds "e.f".
        Iterator<String> it = directSetAll.iterator();
        while (it.hasNext()) {
            indirectSetAll.addAll(getIndirectList(it.next()));
        }
        Set<String> importSet = new HashSet<String>();
        importSet.addAll(directSetAll);
        // Indirect references come back in dotted form such as "e.f" and are turned back into
        // "e*f" before joining the set; every '.' is replaced, so this relies on ids containing no
        // '.' of their own.
        it = indirectSetAll.iterator();
        while (it.hasNext()) {
            importSet.add(it.next().replace(".", "*"));
        }
        it = importSet.iterator();
        while (it.hasNext()) {
            // Each selected process is rebuilt with its own ExternalPackages; a process id missing
            // from processIdAndDirectMap or the string map would make the lookups below return
            // null.
            String processId = it.next();

            // 直接引用流程
            List<String> directList = processIdAndDirectMap.get(processId);
            // 间接引用流程
            List<String> indirectList = getIndirectList(processId);
            // 获取流程字符串对象
            String processStr = processIdAndProcessStrMap.get(processId);
            Document documentPro = null;
            try {
                documentPro = parseXpdlText(processStr);
            } catch (DocumentException e) {
                e.printStackTrace();
            }
            // documentPro comes from the string initMap stripped of ExternalPackages, so the
            // ExternalPackages element added below is the only one in the document.
            Element rootPro = documentPro.getRootElement();

            // 新建ExternalPackages元素
            Element externalPackages = rootPro.addElement("ExternalPackages");

            // 添加各个直接引用流程的xpdl文件名的记录
            for (int i = 0; i < directList.size(); i++) {
                // Each direct reference is written twice, once in star form and once in dotted
                // form: "b*d" yields "b*d.xpdl" and "b.d.xpdl".
                externalPackages.addElement("ExternalPackage").addAttribute("href", directList.get(i) + ".xpdl");
                externalPackages.addElement("ExternalPackage").addAttribute("href",
                        directList.get(i).replace("*", ".") + ".xpdl");
            }
            // 处理间接引用流程
            String pkgIdXpdl = processId.substring(0, processId.indexOf("*"));
            // Packages of indirect references other than the process's own package are appended to
            // this process's list in processIdAndExternalPackagesMap, skipping ones already
            // present; the shared list is changed in place and keeps these additions after the
            // import.
            for (int i = 0; i < indirectList.size(); i++) {
                String temp = indirectList.get(i);
                temp = temp.substring(0, temp.indexOf("."));
                if (!pkgIdXpdl.equals(temp) && !processIdAndExternalPackagesMap.get(processId).contains(temp)) {
                    processIdAndExternalPackagesMap.get(processId).add(temp);
                }
            }
            // Every external package id becomes "<pkg>.xpdl" and every indirect reference
            // "<pkg>.<proc>.xpdl". Example for "a*c" with direct ["b*d"], external ["b"] and
            // indirect ["e.f"]: hrefs b*d.xpdl, b.d.xpdl, b.xpdl, e.xpdl, e.f.xpdl in that order.
            for (int i = 0; i < processIdAndExternalPackagesMap.get(processId).size(); i++) {
                externalPackages.addElement("ExternalPackage").addAttribute("href",
                        processIdAndExternalPackagesMap.get(processId).get(i) + ".xpdl");
            }

            for (int i = 0; i < indirectList.size(); i++) {
                externalPackages.addElement("ExternalPackage").addAttribute("href", indirectList.get(i) + ".xpdl");
            }
            // An element left empty is removed, so a process with no references carries no empty
            // ExternalPackages.
            if (externalPackages.elements().size() == 0) {
                rootPro.remove(externalPackages);
            }

            // Import keys use ':' in place of '*', so "a*c" is stored as "a:c"; element 0, the
            // department id, is an empty string for every entry.
            importMap.put(processId.replace("*", ":"), new String[] { "", documentPro.asXML() });
        }
        // Dependency packages are imported before processes so their resources exist first; &&
        // skips the process import when the first call returns false, and each call brackets the
        // session separately, so the two imports are not one unit.
        boolean b = xpdlImportProcessDependedItems(sessionId, extDependResource, true, true);
        b = b && xpdlImport(sessionId, importMap, true, vaild, overwrite, true);
        return b;
    }

    /**
     * 前处理依赖文件
     */
    private Map<String, String[]> getExtDependResource() {
        // Builds one resource-only document per referenced package: for every file's
        // ExternalPackage names, the referenced file is parsed, its WorkflowProcesses removed, its
        // hrefs rewritten to package file names, and hrefs added for the processes its package
        // calls. The result maps package id to {"", xml}.
        Map<String, String[]> extDependResourceMap = new HashMap<String, String[]>();
        Iterator<String> it = fileNameXpdlAndExternalPackagesMap.keySet().iterator();
        while (it.hasNext()) {
            String string = (String) it.next();
            List<String> fileExternalPack = fileNameXpdlAndExternalPackagesMap.get(string);

            for (int i = 0; i < fileExternalPack.size(); i++) {
                String fileName = fileExternalPack.get(i);

                // fileNameXpdlAndPackageId maps a file name to "<pkgId>.xpdl", and the id is cut
                // at the first '.', so "b1.xpdl" mapped to "b.xpdl" gives "b".
                String fileNamePkg = fileNameXpdlAndPackageId.get(fileName);
                // 包ID
                fileNamePkg = fileNamePkg.substring(0, fileNamePkg.indexOf("."));

                // 判断依赖文件的包ID是否已处理
                if (extDependResourceMap.containsKey(fileNamePkg)) {
                    // A package id already in the result ends the loop over this file's list at
                    // this point.
                    break;
                }
                // 获取依赖文件字符串
                String fileNameStr = getXpdlStringByXpdlName(fileName);
                Document document = null;
                try {
                    document = parseXpdlText(fileNameStr);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                // Process definitions are dropped so that only package-level elements remain for
                // importOrUpdatePackageResource.
                Element root = document.getRootElement();
                // 去掉依赖文件的流程部分
                root.remove(root.element("WorkflowProcesses"));

                Element externalPackages = root.element("ExternalPackages");

                // 处理嵌套依赖文件的Href属性的值
                if (externalPackages != null) {
                    Iterator<Element> ite = externalPackages.elementIterator("ExternalPackage");
                    while (ite.hasNext()) {
                        Element externalPackage = ite.next();
                        // Each href, a bare file name after the earlier trimming, is replaced by
                        // that file's package file name, so "c1.xpdl" whose package is "c" becomes
                        // "c.xpdl".
                        String extXpdlName = externalPackage.attributeValue("href");
                        // 把依赖文件中的External属性的Href值设置为包ID名
                        externalPackage.setAttributeValue("href", fileNameXpdlAndPackageId.get(extXpdlName));
                    }
                }

                // 下面的处理是因为一个依赖文件可能包含本包中的多个流程，而单个流程依赖额外的包
                // 获取该依赖文件中每个流程引用的外部的依赖包
                // 用于存放去重后的包ID的List
                List<String> directExtpkgList = new ArrayList<String>();
                // 获取全部流程
                Iterator<String> processIdIt = processIdAndDirectMap.keySet().iterator();
                // Collects, without duplicates, every direct reference of every process in this
                // package, in star form such as "e*f", by scanning all "pkg*proc" keys for the
                // package part.
                while (processIdIt.hasNext()) {
                    // 单个流程: 包ID*流程ID
                    String string2 = (String) processIdIt.next();
                    if (string2.substring(0, string2.indexOf("*")).equals(fileNamePkg)) {
                        // 获取该流程直接引用的流程
                        List<String> directExt = processIdAndDirectMap.get(string2);
                        for (int j = 0; j < directExt.size(); j++) {
                            if (!directExtpkgList.contains(directExt.get(j))) {
                                directExtpkgList.add(directExt.get(j));
                            }
                        }
                    }
                }

                // 将依赖外部依赖的包加到依赖文件的里
                if (externalPackages == null && directExtpkgList.size() > 0) {
                    // A new ExternalPackages element is created only when there is something to
                    // add; the hrefs below are written as "<pkg>*<proc>.xpdl", e.g. "e*f.xpdl".
                    externalPackages = root.addElement("ExternalPackages");
                }
                for (int k = 0; k < directExtpkgList.size(); k++) {
                    externalPackages.addElement("ExternalPackage").addAttribute("href",
                            directExtpkgList.get(k) + ".xpdl");
                }

                // Department id is empty here as well; a later file naming the same package does
                // not replace this entry because the check above ends that loop first.
                extDependResourceMap.put(fileNamePkg, new String[] { "", document.asXML() });
            }
        }
        return extDependResourceMap;
    }

    /**
     * 获取间接依赖流程包集合
     */
    private List<String> getIndirectList(String tegartPprocessId) {
        // 清空已存在的流程包ID集合
        depAllSet.clear();
        // 间接依赖流程包集合
        List<String> indirectList = new ArrayList<String>();
        // 临时间接依赖流程包集合
        Set<String> depAllSetTemp = new HashSet<String>();
        // 直接依赖流程包集合
        List<String> processList = new ArrayList<String>();

        // Returns the references reachable through the target's direct references but not direct
        // themselves, converted from "pkg*proc" to "pkg.proc". Example: "a*c" calls "b*d", which
        // calls "e*f": the result is ["e.f"]. depAllSet is cleared first so results from an
        // earlier target do not mix in.
        processList = processIdAndDirectMap.get(tegartPprocessId);
        depAllSetTemp = getAllSet(tegartPprocessId);
        Iterator<String> it = depAllSetTemp.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof String) {
                String s = (String) obj;
                String s1 = "";
                // Entries also in the direct list are skipped, so a process called directly and
                // also reached through another stays only in the direct list.
                if (!processList.contains(s)) {
                    s1 = s.replace("*", ".");
                    indirectList.add(s1);
                }
            }
        }
        return indirectList;
    }

    /**
     * 递归返回一个流程所引用流程的依赖(不含直接依赖本身)
     */
    private Set<String> getAllSet(String tegartPprocessId) {
        // Depth-first expansion into the shared depAllSet: for each direct reference, that
        // reference's own direct references are added and then expanded by a recursive call. The
        // target's own direct references are not added unless another reference reaches them, and
        // the same set object is returned from every level; the recursion ends only where a
        // process has no direct references.
        List<String> processIdList = new ArrayList<String>();
        // 获取该流程的直接依赖
        processIdList = processIdAndDirectMap.get(tegartPprocessId);
        // 当前判断的流程ID
        String processId = "";
        for (int i = 0; i < processIdList.size(); i++) {
            processId = processIdList.get(i);
            if (processIdAndDirectMap.get(processId) != null || processIdAndDirectMap.get(processId).size() != 0) {
                // 将引用流程包加到depAllSet中
                depAllSet.addAll(processIdAndDirectMap.get(processId));
                getAllSet(processId);
            }
        }
        return depAllSet;
    }

    // 获取任一流程外部依赖流程
    private void initMap() {
        // 各流程ID和流程字符串集合
        Map<String, String> processIdAndProcessStrMapTemp = new HashMap<String, String>();
        // 各流程ID和直接引用流程集合
        Map<String, List<String>> processIdAndDirectMapTemp = new HashMap<String, List<String>>();

        // Runs over the split per-process strings. For each, ExternalPackages is removed from the
        // stored string and the package ids of the referenced files are recorded in
        // processIdAndExternalPackagesMap; every SubFlow Id in the process's activities is
        // recorded as a bare process id. The second half resolves those bare ids to "pkg*proc"
        // keys.
        Iterator<String> it = processIdAndProcessStrMap.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            String xpdlString = processIdAndProcessStrMap.get(key);
            // 临时存放流程ID的集合
            List<String> processListTemp = new ArrayList<String>();
            try {
                // 将流程设计字符串解析成Document
                Document document = parseXpdlText(xpdlString);

                Element root = document.getRootElement();

                // Referenced files are looked up by href in the file map and parsed only to read
                // their root Id, so the recorded value is a package id such as "b", not a file
                // name; a name missing from the map makes getXpdlStringByXpdlName throw
                // WfException.
                if (root.element("ExternalPackages") != null) {
                    Element externalPackages = root.element("ExternalPackages");

                    // 去掉依赖文件的External部分
                    root.remove(externalPackages);

                    // 存放其字符串
                    processIdAndProcessStrMapTemp.put(key, document.asXML());

                    // 遍历依赖文件的External包名
                    Iterator<Element> ite = externalPackages.elementIterator("ExternalPackage");
                    List<String> ExternalPackageList = new ArrayList<String>();
                    while (ite.hasNext()) {
                        Element externalPackage = ite.next();
                        String extXpdlName = externalPackage.attributeValue("href");
                        String extXpdlString = getXpdlStringByXpdlName(extXpdlName);
                        // 将依赖文件字符串解析成Document
                        Document documentdep = parseXpdlText(extXpdlString);

                        Element root1 = documentdep.getRootElement();
                        String packageId = root1.attributeValue("Id");

                        ExternalPackageList.add(packageId);
                    }
                    processIdAndExternalPackagesMap.put(key, ExternalPackageList);
                } else {
                    // 无依赖文件
                    processIdAndProcessStrMapTemp.put(key, document.asXML());
                    // A process without references still gets an empty list, so later get calls on
                    // this map for a known process return a list rather than null.
                    processIdAndExternalPackagesMap.put(key, new ArrayList<String>());
                }

                // 以下为直接引用流程的检查
                // 获得<WorkflowProcesses>数据
                Element WorkflowProcesses = (Element) root.element("WorkflowProcesses");

                // 取得<WorkflowProcess>
                Iterator<Element> itWP = WorkflowProcesses.elementIterator("WorkflowProcess");
                // 对结点<WorkflowProcess>循环遍历
                while (itWP.hasNext()) {
                    Element workflowProcess = (Element) itWP.next();

                    // 获得<Activities>结点下的所有<Activity>结点
                    Element activities = workflowProcess.element("Activities");
                    Iterator<Element> ita = activities.elementIterator("Activity");
                    // 对结点<Activity>循环遍历
                    while (ita.hasNext()) {
                        Element activity = ita.next();
                        // Only activities whose Implementation holds a SubFlow contribute; the
                        // SubFlow Id attribute is taken as a bare process id without package, to
                        // be resolved below.
                        if (activity.element("Implementation") != null
                                && activity.element("Implementation").element("SubFlow") != null) {
                            Element subFlow = activity.element("Implementation").element("SubFlow");
                            // 记录子流程ID
                            processListTemp.add(subFlow.attributeValue("Id"));
                        }
                    }
                }
            } catch (DocumentException e) {
                // A parse failure is printed; the process still gets its possibly partial
                // reference list below but no entry in the rebuilt string map.
                e.printStackTrace();
            }
            processIdAndDirectMapTemp.put(key, processListTemp);
        }

        // The string map is replaced wholesale by the stripped versions, so after initMap no
        // stored process string contains ExternalPackages.
        processIdAndProcessStrMap.clear();
        processIdAndProcessStrMap.putAll(processIdAndProcessStrMapTemp);

        // 得到主设计流程的真实包名和流程名
        Set<String> set = new HashSet<String>();
        // Holds every known "pkg*proc" key for the lookups below.
        set.addAll(processIdAndDirectMapTemp.keySet());
        // 遍历Map
        Iterator<String> itProcessIdAndDirect = processIdAndDirectMapTemp.keySet().iterator();
        while (itProcessIdAndDirect.hasNext()) {
            // 临时存放流程ID的集合
            List<String> processList = new ArrayList<String>();
            // 单个流程ID: 包ID*流程ID
            String string = (String) itProcessIdAndDirect.next();
            // 该流程直接引用的子流程ID
            List<String> tempProcessList = processIdAndDirectMapTemp.get(string);
            // 单个流程的包ID
            String stringPackageId = string.substring(0, string.indexOf("*"));

            loop: {
                // A subflow id resolves first within the same package: "a" calling "d" gives "a*d"
                // if that key exists. Otherwise the first key in the HashSet whose process part is
                // "d" is used, so with "b*d" and "e*d" both present the choice follows hash order;
                // an id with no match anywhere is dropped.
                for (int i = 0; i < tempProcessList.size(); i++) {
                    // 当前流程ID
                    String processId = (String) tempProcessList.get(i);
                    // 判断流程是否在本包中，不在则在其他包中按流程ID查找
                    if (!set.contains(stringPackageId + "*" + processId)) {
                        Iterator<String> itSet = set.iterator();
                        while (itSet.hasNext()) {
                            String string2 = itSet.next();
                            String splitStrPro = string2.substring(string2.indexOf("*") + 1);
                            if (processId.equals(splitStrPro)) {
                                processList.add(string2);
                                break;
                            }
                        }
                    } else {
                        processList.add(stringPackageId + "*" + processId);
                    }
                }
            }
            // Each process gets its resolved list, replacing any entry under the same key from an
            // earlier run.
            processIdAndDirectMap.put(string, processList);
        }
    }

    /**
     * 分解XPDL工程流程为单独的流程设计
     */
    private void splitXPDLStringToProcess() {
        // For every file, its ExternalPackage hrefs go to fileNameXpdlAndExternalPackagesMap and
        // the file maps to "<packageId>.xpdl"; its processes are then each wrapped in a copy of
        // the package with Id and Name rewritten and stored under "pkg*proc". The try encloses the
        // whole loop, so a parse error ends the split for every file not yet visited.
        Iterator<String> it = fileNameXpdlStrMap.keySet().iterator();
        try {
            while (it.hasNext()) {
                // 文件名字
                String key = (String) it.next();
                // 文件字符串
                String xpdlString = fileNameXpdlStrMap.get(key);
                // 将流程设计字符串解析成Document
                Document document = parseXpdlText(xpdlString);
                // 获得XPDL的根结点Package
                Element root = document.getRootElement();
                String packageId = root.attributeValue("Id");
                String packageName = root.attributeValue("Name");
                // 获得所有依赖的文件
                Element externalPackages = root.element("ExternalPackages");
                // 依赖xpdl列表
                List<String> extXpdlList = new ArrayList<String>();
                if (externalPackages != null) {
                    Iterator<Element> extXpdl = externalPackages.elementIterator("ExternalPackage");
                    while (extXpdl.hasNext()) {
                        Element externalPackage = (Element) extXpdl.next();
                        // 取得依赖文件的名字href
                        String extXpdlName = externalPackage.attributeValue("href");
                        // 添加依赖xpdl文件名
                        extXpdlList.add(extXpdlName);
                    }
                }
                fileNameXpdlAndExternalPackagesMap.put(key, extXpdlList);
                // 文件名和包ID对应
                fileNameXpdlAndPackageId.put(key, packageId + ".xpdl");

                // 获得<WorkflowProcesses>数据
                Element WorkflowProcesses = root.element("WorkflowProcesses");
                // WorkflowProcesses is removed before cloning, so the clone carries every other
                // package-level element once and each process is added to it one at a time.
                if (WorkflowProcesses != null) {
                    // 移除WorkflowProcesses节点，之后逐个流程单独添加
                    root.remove(WorkflowProcesses);

                    // clone document
                    Document doc = (Document) document.clone();
                    Element rootNew = doc.getRootElement();
                    // 取得<WorkflowProcess>
                    Iterator<Element> it1 = WorkflowProcesses.elementIterator("WorkflowProcess");
                    // 对结点<WorkflowProcess>循环遍历
                    while (it1.hasNext()) {
                        Element workflowProcess = (Element) it1.next();
                        String processId = workflowProcess.attributeValue("Id");
                        String newpackageId = packageId + "*" + processId;
                        String newpackageName = packageName + "*" + processId;
                        // 每个流程的包ID和流程ID的拼接，方便后面查找和验证
                        String newId = packageId + "*" + processId;
                        // Example: package Id "a" and Name "N" with process "c" give a document
                        // whose root has Id "a*c" and Name "N*c" and whose WorkflowProcesses holds
                        // only a copy of process c.
                        rootNew.setAttributeValue("Id", newpackageId);
                        rootNew.setAttributeValue("Name", newpackageName);
                        rootNew.addElement("WorkflowProcesses");
                        // 获得<WorkflowProcesses>数据

                        Element workflowProcessesNew = rootNew.element("WorkflowProcesses");

                        // 将当前流程的副本加入新的<WorkflowProcesses>
                        workflowProcessesNew.add((Element) workflowProcess.clone());
                        // Serialised after the process copy is added and before its
                        // WorkflowProcesses is removed again, so the clone is clean for the next
                        // process of the same file.
                        processIdAndProcessStrMap.put(newId, doc.asXML());
                        // 移除根节点rootNew下的子节点<WorkflowProcesses>
                        rootNew.remove(workflowProcessesNew);
                    }
                }
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将XPDL字符串解析成Document，不加载外部实体和外部DTD
     */
    private static Document parseXpdlText(String text) throws DocumentException {
        // External general and parameter entities and the external DTD are switched off before
        // reading, so parsing uses only the given text; a parser that rejects one of these
        // features surfaces the SAXException as a DocumentException.
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            throw new DocumentException(e.getMessage(), e);
        }
        // The text is read as characters, so the declared encoding is only recorded on the input
        // source; when dom4j reports no encoding, the declared one, which may be null, is set on
        // the document.
        String encoding = getXmlDeclaredEncoding(text);
        InputSource source = new InputSource(new StringReader(text));
        source.setEncoding(encoding);
        Document result = reader.read(source);
        if (result.getXMLEncoding() == null) {
            result.setXMLEncoding(encoding);
        }
        return result;
    }

    /**
     * 取得XML声明中的编码
     */
    private static String getXmlDeclaredEncoding(String text) {
        // Tokens are split on spaces, '=', and both quote kinds, and the token after "encoding" is
        // returned. Example: <?xml version="1.0" encoding="UTF-8"?> yields tokens <?xml, version,
        // 1.0, encoding, UTF-8, so the result is "UTF-8"; text without an XML declaration, or with
        // "encoding" as the last token, gives null.
        String result = null;
        String xml = text.trim();
        if (xml.startsWith("<?xml")) {
            int end = xml.indexOf("?>");
            String sub = end < 0 ? xml : xml.substring(0, end);
            StringTokenizer tokens = new StringTokenizer(sub, " =\"\'");
            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken();
                if ("encoding".equals(token)) {
                    if (tokens.hasMoreTokens()) {
                        result = tokens.nextToken();
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 通过文件名在Map里找到对应字符串对象
     */
    private String getXpdlStringByXpdlName(String xpdlName) throws WfException {
        // Keys and the requested name are compared after trimming, so " a1.xpdl" finds "a1.xpdl";
        // the scan is linear and the first match in iteration order wins, and no match logs and
        // throws WfException.
        Iterator<String> itkey = fileNameXpdlStrMap.keySet().iterator();
        String xpdlString = null;
        String key = null;
        while (itkey.hasNext()) {
            key = itkey.next();
            if (xpdlName.trim().equals(key.trim())) {
                xpdlString = fileNameXpdlStrMap.get(key);
                break;
            }
        }
        // 判断该文件名文件是否存在
        if (xpdlString == null) {
            String message = logger.generateLocaleString(new String[] { "CoreXPDL.xpdlImport(Map<String, String> map, String flowFileName)",
                    "WfException", "error.importNoFile" });
            logger.error(message);
            throw new WfException(message);
        }
        return xpdlString;
    }

    /**
     * 插入空值模型定义数据
     * 
     * @param processId
     * @param processName
     * @return
     */
    public boolean addWDModelDefine(String sessionId, String processId, String processName) throws WfException {
        // Only null is rejected for id and name; empty strings pass through. resourcesId is fixed
        // to null and no template id is given to createModelDefine.
        if (processId == null) {
        	String message = logger.generateLocaleString(new String[] { "CoreXPDL.addWDModelDefine",
        			"WfInvalidParameterException", "Error.InvalidParameter.processId", "Process_Id", "$V" + processId });
        	logger.error(message);
        	throw new WfInvalidParameterException(message);
        }
        
        if (processName == null) {
        	String message = logger.generateLocaleString(new String[] { "CoreXPDL.addWDModelDefine",
        			"WfInvalidParameterException", "Error.InvalidParameter.processName", "Process_Name", "$V" + processName });
        	logger.error(message);
        	throw new WfInvalidParameterException(message);
        }
        
        String resourcesId = null;
        createModelDefine(sessionId, null, processId, processName, resourcesId);
        return true;
    }

    /**
     * 插入模型定义信息
     * 
     * @param processId
     * @param processName
     * @param resourcesId
     * @return
     */
    public boolean addWDModelDefine(String sessionId, String processId, String processName, String resourcesId)
    		throws WfException {
        //processId有效性检查
        if (processId == null) {
        	// Same checks as the three-argument form; the caller's resourcesId is passed on and
        	// templateId is null.
        	String message = logger.generateLocaleString(new String[] { "CoreXPDL.addWDModelDefine",
        			"WfInvalidParameterException", "Error.InvalidParameter.processId", "Process_Id", "$V" + processId });
        	logger.error(message);
        	throw new WfInvalidParameterException(message);
        }
        
        if (processName == null) {
        	String message = logger.generateLocaleString(new String[] { "CoreXPDL.addWDModelDefine",
        			"WfInvalidParameterException", "Error.InvalidParameter.processName", "Process_Name", "$V" + processName });
        	logger.error(message);
        	throw new WfInvalidParameterException(message);
        }
        
        createModelDefine(sessionId, null, processId, processName, resourcesId);
        return true;
    }

    /**
     * 插入模型定义信息
     * 
     * @param templateId
     * @param processId
     * @param processName
     * @param resourcesId
     * @return
     */
    public boolean addWDModelDefine(String sessionId, String templateId, String processId, String processName,
            String resourcesId) throws WfException {
        //processId有效性检查
        if (processId == null) {
        	// templateId is also required here and is checked after processId and processName, so
        	// a call with all three null reports the processId error.
        	String message = logger.generateLocaleString(new String[] { "CoreXPDL.addWDModelDefine",
        			"WfInvalidParameterException", "Error.InvalidParameter.processId", "Process_Id", "$V" + processId });
        	logger.error(message);
        	throw new WfInvalidParameterException(message);
        }
        
        if (processName == null) {
        	String message = logger.generateLocaleString(new String[] { "CoreXPDL.addWDModelDefine",
        			"WfInvalidParameterException", "Error.InvalidParameter.processName", "Process_Name", "$V" + processName });
        	logger.error(message);
        	throw new WfInvalidParameterException(message);
        }
        
        //templateId有效性检查
        if (templateId == null) {
        	String message = logger.generateLocaleString(new String[] { "CoreXPDL.addWDModelDefine",
        			"WfInvalidParameterException", "Error.InvalidParameter.templateId", "Template_Id", "$V" + templateId });
        	logger.error(message);
        	throw new WfInvalidParameterException(message);
        }
        
        createModelDefine(sessionId, templateId, processId, processName, resourcesId);
        return true;
    }

    /**
     * Builds a new definition from the bundled sample.xpdl: id and name are set, the creation time
     * is formatted as yyyy-MM-dd HH:mm:ss, the sample is rewritten with the process id and name,
     * encoded with the platform file.encoding, and stored through updateOrAddWDModelDefine. Any
     * exception, a WfException included, is printed, logged and rethrown wrapped in a new
     * WfException.
     */
    private void createModelDefine(String sessionId, String templateId, String processId, String processName,
    		String resourcesId) {
        try {
            WfTxManager.getInstance().associated(sessionId) ;
            WdModelDefinition wdModelDefinition = new WdModelDefinitionImpl();
            wdModelDefinition.setDefId(processId);
            wdModelDefinition.setDefName(processName);
            String xpdlString = null;
            xpdlString = this.getDefineFromFile();
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //$NON-NLS-1$
        	String timeString = sdf1.format(new Date());
            wdModelDefinition.setCreateTime(timeString);
            // 文件编码格式取得
            String encode = System.getProperty("file.encoding");
            xpdlString = this.modifyXpdl(xpdlString, processId, processName);
            // The bytes use the JVM's file.encoding, which need not match the encoding named in
            // the XPDL declaration produced by asXML.
            wdModelDefinition.setDefXPDL(xpdlString.getBytes(encode));
            processModelRunner.updateOrAddWDModelDefine(wdModelDefinition);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Errors founded when reading the xpdl file in inputStream ");
            WfException wfexception = new WfException(e);
            throw wfexception;
        }
    }

    /**
     * 修改从文件读取的xpdl字符串
     * 
     * @param xpdlString
     * @param processId
     * @param processName
     */
    private String modifyXpdl(String xpdlString, String processId, String processName) {
        // Rewrites the template: root Id and Name become processId and processName, and
        // PackageHeader/Created gets date and time; every child of WorkflowProcesses gets the same
        // Id and Name, and its ProcessHeader Created, plus ValidFrom and ValidTo when present, get
        // the date alone in yyyy-MM-dd form.
        Document document;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); //$NON-NLS-1$
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //$NON-NLS-1$
            String dateString = sdf.format(new Date());
            String timeString = sdf1.format(new Date());
            // A missing PackageHeader, Created, WorkflowProcesses or ProcessHeader element causes
            // a NullPointerException, which the catch wraps in WfException like a parse error.
            document = parseXpdlText(xpdlString);

            // 提取根节点
            Element rootElement = document.getRootElement();
            // 根节点Id修改
            rootElement.attribute("Id").setText(processId); //$NON-NLS-1$
            // 根节点Name修改
            rootElement.attribute("Name").setText(processName); //$NON-NLS-1$
            // 修改创建时间
            rootElement.element("PackageHeader").element("Created").setText(
                    timeString);
            // 提取节点
            Element workflowProcesses = rootElement.element("WorkflowProcesses"); //$NON-NLS-1$
            // 遍历WorkflowProcesses下所有结点
            for (Iterator<Element> it = workflowProcesses.elementIterator(); it.hasNext();) {
                Element workflowProcess = (Element) it.next();
                // 流程Id修改
                workflowProcess.attribute("Id").setText(processId); //$NON-NLS-1$
                // 流程Name修改
                workflowProcess.attribute("Name").setText(processName); //$NON-NLS-1$
                Element processHeader = workflowProcess.element("ProcessHeader"); //$NON-NLS-1$
                processHeader.element("Created").setText(dateString); //$NON-NLS-1$
                if (processHeader.element("ValidFrom") != null) { //$NON-NLS-1$
                    processHeader.element("ValidFrom").setText(dateString); //$NON-NLS-1$
                }
                if (processHeader.element("ValidTo") != null) { //$NON-NLS-1$
                    processHeader.element("ValidTo").setText(dateString); //$NON-NLS-1$
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Errors operation dom4j"); //$NON-NLS-1$
            WfException wfexception = new WfException(e);
            throw wfexception;
        }
        // 返回修改后的document
        return document.asXML();
    }

    private String getDefineFromFile() {
        String xpdlString = null;
        String sample = "sample.xpdl"; //$NON-NLS-1$
        // sample.xpdl is resolved relative to this class's package on the classpath; a missing
        // resource gives a null stream, which readTxElement rejects with
        // WfInvalidParameterException.
        InputStream inputStream = CoreXPDLImpl.class.getResourceAsStream(sample);
        xpdlString = this.readTxElement(inputStream);
        return xpdlString;
    }

    /**
     * 根据输入流解析xpdl文件
     * 
     * @param inputStream
     *            输入流
     * @return 符合XPDL标准的字符串
     */
    private String readTxElement(InputStream inputStream) {
        logger.info("read the sample.xpdl files from inputStream "); //$NON-NLS-1$

        String xpdlString = null;
        // Reads the whole stream with a default SAXReader and returns the document re-serialised
        // by asXML, so the result is dom4j's output rather than the raw resource text; a parse
        // error is logged and rethrown wrapped in WfException.
        if (inputStream == null) {
            String message = logger.generateLocaleString(new String[] { "CoreXPDL.addWDModelDefine",
                    "WfInvalidParameterException", "Error.InvalidParameter.sampleXPDL" });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        // 传入数据流
        SAXReader saxReader = new SAXReader();
        Document document = null;
        try {
            document = (Document) saxReader.read(inputStream);
            xpdlString = document.asXML();
        } catch (DocumentException e) {
            e.printStackTrace();
            logger.error("Errors founded when reading the sample.xpdl files from inputStream "); //$NON-NLS-1$

            WfException wfexception = new WfException(e);

            throw wfexception;
        }
        return xpdlString;
    }

    /**
     * 
     * @param sessionId
     * @param procModelId
     */
    public void enableProcessModel(String sessionId, String procModelId) {
        // A null or empty model id is rejected before binding; otherwise the runner enables the
        // model and success is flagged.
        if (procModelId == null || procModelId.length() <= 0) {
            String message = logger.generateLocaleString(new String[] { "CoreXPDL.enableProcessModel",
                    "WfInvalidParameterException", "Error.InvalidParameter.procModelId", "Proc_Model_Id",
                    "$V" + procModelId });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.enableProcessModel(procModelId);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }
    
    /**
     * Wraps id in a one-element array, so a null id becomes {null}, passes the length check in
     * handleResumeModelDefine and reaches the runner.
     */
    public boolean resumeModelDefine(String sessionId, String id, WdModelDefinition wd)
    		throws WfException {
    	String[] ids = new String[] {id};
    	return this.handleResumeModelDefine(sessionId, ids, wd);
    }
    
    /**
     * Passes the caller's array unchanged to the shared handler.
     */
    public boolean resumeModelDefine(String sessionId, String[] ids, WdModelDefinition wd)
    		throws WfException {
    	return this.handleResumeModelDefine(sessionId, ids, wd);
    }
    
    /**
     * Rejects a null or empty array before binding; the individual entries are not checked, and wd
     * goes to the runner alongside the ids.
     */
    public boolean handleResumeModelDefine(String sessionId, String[] ids, WdModelDefinition wd)
    		throws WfException {
    	if (ids == null || ids.length <= 0) {
    		String message = logger.generateLocaleString(new String[] { "CoreXPDL.resumeModelDefine",
    				"WfInvalidParameterException", "Error.InvalidParameter.procModelId", "Proc_Model_Id",
    				"$V" + ids });
    		logger.error(message);
    		throw new WfInvalidParameterException(message);
    	}
    	boolean resumeSucess = false;
    	try {
    		WfTxManager.getInstance().associated(sessionId);
    		resumeSucess = processModelRunner.resumeModelDefine(ids, wd);
    		WfTxManager.getInstance().setTransactionSuccess(sessionId);
    	} finally {
    		WfTxManager.getInstance().disAssociated(sessionId);
    	}
    	return resumeSucess;
    }
    

    /**
     * Read-only: binds and releases the session without flagging success; the empty HashMap is
     * replaced by the runner's map or discarded when the runner throws.
     */
    public Map listProcessesForAnalysis(String sessionId){
    	Map result = new HashMap();
    	try {
    		WfTxManager.getInstance().associated(sessionId);
    		result = processModelRunner.listProcessesForAnalysis();
    	}
    	finally{
    		WfTxManager.getInstance().disAssociated(sessionId);
    	}
    	return result;
    }
    
    /**
     * Unloads each model from memory in one bound session and returns the last value, -1 for an
     * empty array; unlike unload, success is never flagged.
     */
    public int unloadFromMemory(String sessionId, String[] procModelIds){
    	int result = -1;
        try {
            WfTxManager.getInstance().associated(sessionId);
            for (int i = 0; i < procModelIds.length; i++) {
                  result = processModelRunner.unloadFromMemory(procModelIds[i]);
            }
            return result;
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

	/**
	 * Builds a fresh document whose XML encoding is the JVM file.encoding and whose root is
	 * Package, fills it through generatePackage and returns the serialised text; a validation or
	 * layout error from generatePackage propagates and skips the success flag.
	 */
	@Override
	public String xpdlTransform(String sessionId, PackageElement packageElement) throws WfException {
		Document document = null;
		try {
			WfTxManager.getInstance().associated(sessionId);
			document = DocumentHelper.createDocument();
			document.setXMLEncoding(System.getProperty("file.encoding"));
			/*
			 * 根据packageElement对象生成xpdl格式的xml
			 */
			Element root = document.addElement("Package");		
			generatePackage(root, packageElement);
			WfTxManager.getInstance().setTransactionSuccess(sessionId);
		} finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
	
		return document.asXML();
	}
    
	/**
	 * 
	 * 根据packageElement对象生成xpdl的树形结构
	 *
	 * @param   packageXpdl  Package根元素
	 * @param   packageElement 包对象
	 */
	private void generatePackage(Element packageXpdl, PackageElement packageElement) {
		// Id, Name, at least one workflow process and a package header are required, checked in
		// that order. Children are added as PackageHeader, RedefinableHeader, ConformanceClass and
		// WorkflowProcesses, then Participants and DataFields, the last two only when their lists
		// are non-empty.
		if(packageElement.getId() == null || packageElement.getId().length() == 0) {
			String message = logger.generateLocaleString(new String[] { "PackageElement",
                    "WfInvalidParameterException", "Error.PackageElement.generatePackage.id" });
            logger.error(message);
            throw new WfInvalidParameterException(message);
		}
		
		if(packageElement.getName() == null || packageElement.getName().length() == 0) {
			String message = logger.generateLocaleString(new String[] { "PackageElement",
                    "WfInvalidParameterException", "Error.PackageElement.generatePackage.name" });
            logger.error(message);
            throw new WfInvalidParameterException(message);
		}
		
		if(packageElement.getWorkflowProcessModelList() == null || packageElement.getWorkflowProcessModelList().size() == 0) {
			String message = logger.generateLocaleString(new String[] { "PackageElement",
                    "WfInvalidParameterException", "Error.PackageElement.generatePackage.WorkflowProcessModelList" });
            logger.error(message);
            throw new WfInvalidParameterException(message);
		}
		
		if(packageElement.getPackageHeader() == null) {
			String message = logger.generateLocaleString(new String[] { "PackageElement",
                    "WfInvalidParameterException", "Error.PackageElement.generatePackage.getPackageHeader" });
            logger.error(message);
            throw new WfInvalidParameterException(message);
		}
		
		packageXpdl.addAttribute("Id", packageElement.getId());
		packageXpdl.addAttribute("Name", packageElement.getName());
		
		packageXpdl.add(packageElement.getPackageHeader().toXPDL());
				
		// RedefinableHeader and ConformanceClass are always written; their attribute values come
		// straight from the element's getters without any check.
		packageXpdl.addElement("RedefinableHeader").addAttribute("PublicationStatus", packageElement.getRedefinableHeader());
		packageXpdl.addElement("ConformanceClass").addAttribute("GraphConformance", packageElement.getConformanceClass());
		
		Element workflowProcesses = packageXpdl.addElement("WorkflowProcesses");
		for(WorkflowProcessElement workflowProcess : packageElement.getWorkflowProcessModelList()) {
			// Coordinates are assigned before each process is converted, so toXPDL sees the
			// computed positions; a process that cannot be fully placed throws here and no XML is
			// returned.
			setXY(workflowProcess);
			workflowProcesses.add(workflowProcess.toXPDL());
		}
		
		if(packageElement.getParticipantModelList() != null && packageElement.getParticipantModelList().size() > 0) {
			Element participants = packageXpdl.addElement("Participants");
			for(ParticipantElement participant : packageElement.getParticipantModelList()) {
				participants.add(participant.toXPDL());
			}
		}
		
		if(packageElement.getDataFieldList() != null && packageElement.getDataFieldList().size() > 0) {
			Element dataFields = packageXpdl.addElement("DataFields");
			for (DataFieldElement dataField : packageElement.getDataFieldList()) {
				dataFields.add(dataField.toXPDL());
			}
		}
	}
	
	/**
	 * 
	 * 控制台流程逻辑图轮廓位置定位
	 *
	 * @param   process  流程对象
	 */
	public void setXY(WorkflowProcessElement process) {
		// 未设置x,y的活动,用于抛出错误
		ArrayList<String> noXYActivites = new ArrayList<String>();
		// 开始节点
		ActivityElement startActivity = process.getStartActivity();
		// 已经处理过的活动
		Set processedActivites = new HashSet();
		// Marks the start activity as processed without moving it, places its successors along the
		// process transitions, then places each activity set from its own start at a fixed (62,
		// 147). Afterwards every activity of the process still at (0, 0) is reported, so the start
		// activity must already carry a non-zero x or y if it is in the activity list.
		processedActivites.add(startActivity.getId());
		// 从开始节点开始找后续节点
		setSuccessorActivitiesXY(process.getTransitionList(), startActivity, processedActivites);
		
		/*
		 * 计算ActivitySet的xy
		 */
		List<ActivitySetElement> activitySets = process.getActivitySetsList();
		if(activitySets != null) {
			for(ActivitySetElement activitySet : activitySets) {
				ActivityElement start = getStartActivity(activitySet);
				// Each activity set's start gets (62, 147) unconditionally, overwriting any
				// coordinates it had before.
				start.setXOfSet(62);
				start.setYOfSet(147);
				processedActivites.add(start.getId());
				
				List<TransitionElement> transitionList = activitySet.getTransitionList();
				/*
				 * ActivitySet中有transition时才计算后续节点
				 */
				if(transitionList != null && transitionList.size() > 0) {

					// A set without transitions keeps only its start placed; its other activities
					// stay at (0, 0) unless given positions beforehand, and are then reported by
					// the check.
					setSuccessorActivitiesXY(activitySet.getTransitionList(), start, processedActivites);
				}
				
				// The check covers the process's activity list rather than the set's, and runs
				// after each set as well as once more after the loop.
				noXYActivites.addAll(checkActivityXY(process.getActivityList()));
			}
		}
		noXYActivites.addAll(checkActivityXY(process.getActivityList()));
		
		noXYActivites.toString();
		// Any collected id ends the transform with WfInvalidParameterException whose message names
		// the process id and lists the collected activity ids.
		if(noXYActivites.size() > 0) {
			String message = logger.generateLocaleString(new String[] { "WorkflowProcessElement", "WfException",
                    "Error.LessOfFromTransition", "Proc_Def_Id", "$V" + process.getId(), "Act_Def_Id",
                    "$V" + noXYActivites.toString() });
            logger.error(message);
            throw new WfInvalidParameterException(message);
		}
	}
	
	/**
	 * (0, 0) is the unset marker, so an activity deliberately placed at the origin is also
	 * reported, while one at (0, 50) is not.
	 */
	private List<String> checkActivityXY(List<ActivityElement> activityList) {
		ArrayList<String> result = new ArrayList<String>();
		
        for (ActivityElement activity : activityList) {
        	if(activity.getXOfSet() == 0 && activity.getYOfSet() == 0) {
        		result.add(activity.getId());
        	}
        }
        
        return result;
	}

	/**
	 * Returns the first activity in list order that no transition of the same set targets.
	 * Example: activities A, B, C with transitions A→B and B→C return A; if every activity has an
	 * incoming transition the result is null.
	 */
	private ActivityElement getStartActivity(ActivitySetElement activitySet) {
		/*
		 * ActivitySet中必须有活动
		 */
		if(activitySet.getActivityList() == null) {
			String message = logger.generateLocaleString(new String[] { "CoreXPDL.setXY", "WfException",
            		"Error.ActivitySet.WithoutActivity", "SetId", "$V" + activitySet.getId() });
            logger.error(message);
            throw new WfInvalidParameterException(message);
		}
		
        for (ActivityElement activity : activitySet.getActivityList()) {
        	boolean isStart = true;
        	
        	for(TransitionElement transition : activitySet.getTransitionList()) {
        		if(transition.getToNode().getId().equals(activity.getId())) {
        			isStart = false;
        			break;
        		}
        	}
        	
        	if(isStart) {
        		return activity;
        	}
        }
        
        return null;
	}

	/**
	 * 
	 * 设置所有后续节点的位置信息
	 *
	 * @param   transitionList  连接弧列表
	 * @param   from 开始节点
	 * @param   processedActivites 已经处理过的活动
	 */
	private void setSuccessorActivitiesXY(List<TransitionElement> transitionList, ActivityElement from, Set processedActivites) {
        // Every transition in the list is checked for missing end nodes on each call, so one
        // transition without a from or to node aborts the whole layout. Successors are the
        // to-nodes of transitions leaving from, matched by id, in list order.
        ArrayList<ActivityElement> successorActivites = new ArrayList<ActivityElement>();
        
        // 逐个获取图的连接弧并在其中寻找后续活动节点
        for (TransitionElement transition : transitionList) {
            if (transition.getFromNode() == null) {
                String message = logger.generateLocaleString(new String[] { "TransitionElement",
                        "WfInvalidParameterException", "$N" + transition.getId(),
                        "Error.TransitionElement.generateTransition.getFromNode" });
                logger.error(message);
                throw new WfInvalidParameterException(message);
            }
            
            if (transition.getToNode() == null) {
                String message = logger.generateLocaleString(new String[] { "TransitionElement",
                        "WfInvalidParameterException", "$N" + transition.getId(),
                        "Error.TransitionElement.generateTransition.getToNode" });
                logger.error(message);
                throw new WfInvalidParameterException(message);
            }
            
            if(transition.getFromNode().getId().equals(from.getId())) {
            	successorActivites.add(transition.getToNode());
            }
        }
        
        // 相邻活动在x轴和y轴方向的间隔
        int interval = 120;
        
        // Successors go one interval to the right and are centred vertically on the parent.
        // Example: from (62, 147) with three successors gives x 182 and a spread of 240, so start
        // y is 147 − 120 = 27 and the ys are 27, 147, 267.
        int nextXofSet = from.getXOfSet() + interval; // 上级节点x位置加上一个interval
        int yIntervalLength = interval * (successorActivites.size() - 1); // 所有直接后续节点y轴间隔之和
        int nextYofSetStart = from.getYOfSet() - (interval * ((successorActivites.size() - 1)))/2;   // 上级节点y位置减去yIntervalLength的一半，为开始位置
        // A negative start is replaced by 20, not clamped to 0: with from.y 50 and three
        // successors the start is 50 − 120 = −70, so the ys become 20, 140, 260.
        nextYofSetStart = nextYofSetStart < 0 ? 20 : nextYofSetStart; // Y轴方向不能小于0
        
        for(int i = 0; i < successorActivites.size(); i ++) {
        	ActivityElement to = successorActivites.get(i);
        	
        	// Only unvisited activities are placed, and x and y are each filled only when zero, so
        	// a preset x survives while a missing y is filled. Recursion happens before the next
        	// sibling is placed, so the layout is depth-first, and a node reachable from two
        	// parents takes its position from whichever path reaches it first.
        	if(!processedActivites.contains(to.getId())) {
        		if(to.getXOfSet() == 0) {
        			to.setXOfSet(nextXofSet);
        		}
        		
        		if(to.getYOfSet() == 0) {
        			to.setYOfSet(nextYofSetStart + i * interval);
        		}
        		
        		processedActivites.add(to.getId());
        		
        		// 设置后续节点的后续节点的xy坐标
        		setSuccessorActivitiesXY(transitionList, to, processedActivites);
        	}
        }
	}
	
	/**
	 * 检查必填字段是否为空
	 * 
	 */
	private void  validateParam(WdModelDefinition wdModelDefinition){
		// Checked in order defId, defName, state, version, createTime and XPDL bytes; the first
		// missing or empty field throws WfInvalidParameterException with its own message key, so
		// later fields are not reported in the same call.
		if(wdModelDefinition.getDefId() == null || wdModelDefinition.getDefId().length() == 0) {
			String message = logger.generateLocaleString(new String[] { "CoreXPDLImpl", "WfInvalidParameterException",
                    "Error.CoreXPDLImpl.validateParam.id" });
            logger.error(message);
            throw new WfInvalidParameterException(message);
		}
		if(wdModelDefinition.getDefName() == null || wdModelDefinition.getDefName().length() == 0){
			String message = logger.generateLocaleString(new String[] { "CoreXPDLImpl", "WfInvalidParameterException",
					"Error.CoreXPDLImpl.validateParam.name" });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		
		if(wdModelDefinition.getState() == null || wdModelDefinition.getState().length() == 0){
			String message = logger.generateLocaleString(new String[] { "CoreXPDLImpl", "WfInvalidParameterException",
					"Error.CoreXPDLImpl.validateParam.getModelState" });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		
		if(wdModelDefinition.getVersion() == null){
			String message = logger.generateLocaleString(new String[] { "CoreXPDLImpl", "WfInvalidParameterException",
					"Error.CoreXPDLImpl.validateParam.getVersion" });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		
		if(wdModelDefinition.getCreateTime() == null || wdModelDefinition.getCreateTime().length() == 0){
			String message = logger.generateLocaleString(new String[] { "CoreXPDLImpl", "WfInvalidParameterException",
					"Error.CoreXPDLImpl.validateParam.getCreatetime" });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		
		if(wdModelDefinition.getDefXPDL() == null|| wdModelDefinition.getDefXPDL().length == 0){
			String message = logger.generateLocaleString(new String[] { "CoreXPDLImpl", "WfInvalidParameterException",
					"Error.CoreXPDLImpl.validateParam.getDefXPDL" });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
	}
    
   /**
    * xpdlValidate
    * 检查上传文件xpdl是否合法
    * @param sessionId
    * @param xpdlStr
    * @return  boolean
    * @exception WfException
    */
	public boolean xpdlValidate(String sessionId, String xpdlStr){
        // The local logger shadows the class logger, so validation errors are logged under the
        // validator's name. Any text in the validation result fails the call with
        // WfInvalidParameterException carrying that text; no session is bound for this check.
        Logger logger = Logger.getLogger("com.pelletia.workflow.api.transform.element.impl.XPDLValidate");
        XPDLValidate validate = new XPDLValidate(xpdlStr);
        StringBuffer message = validate.getValidateResult();
        if(message.length()>0){
            logger.error(message);
            throw new WfInvalidParameterException(message.toString());
		}
        return true;
	}
	
	/**
	 * 增加流程分类
	 *
	 * @param  sessionId  表示数据库的Session
	 * @param  wdCatalog    流程分类对象
	 * @return 新增分类的ID
	 * @exception WfException
	 */
	public Long addCatalog(String sessionId,WdCatalog wdCatalog)throws WfException{
		// parameter check
        if (wdCatalog == null) {
            // A null catalog is rejected before binding; otherwise the runner's new id is returned
            // after the success flag.
            String messageCategory = logger.generateLocaleString(new String[] { "CoreXPDL.addCategory", "WfInvalidParameterException",
                    "Error.InvalidParameter.wdContext", "WdContext_Object", "$V" + wdCatalog });
            logger.error(messageCategory);
            throw new WfInvalidParameterException(messageCategory);
        }
        Long id = null;
        try{
            WfTxManager.getInstance().associated(sessionId);
            id = processModelRunner.addCatalog(wdCatalog);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        }finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return id;
	}
	
	/**
	 * 修改流程分类
	 * 
	 * @param String
	 *            sessionId 表示数据库的Session 
	 * @param WdCatalog wdCatalog 需要更新的 WdCatalog
	 * @exception WfException
	 */
	public void updateCatalog(String sessionId,WdCatalog wdCatalog)throws WfException{

		// parameter check 
        if (wdCatalog == null) {
            // A null catalog is rejected before binding; the update itself returns nothing.
            String messageCategory = logger.generateLocaleString(new String[] { "CoreXPDL.updateCategory", "WfInvalidParameterException",
                    "Error.InvalidParameter.waCategory", "WaCategory_Object", "$V" + wdCatalog });
            logger.error(messageCategory);
            throw new WfInvalidParameterException(messageCategory);
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.updateCatalog(wdCatalog);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
		
	}
	
	/**
	 * 列出所有的流程分类
	 * @param String
	 *            sessionId 表示数据库的Session 
	 * @return List
	 * @exception WfException
	 */
	public List listCatalogs(String sessionId)throws WfException{
        // Read-only listing of all catalogs; success is never flagged and the placeholder list is
        // replaced by the runner's.
        List list = new ArrayList();

        try {
            WfTxManager.getInstance().associated(sessionId);
            list = processModelRunner.listCatalogs();
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return list;

	}
	
	/**
	 * 删除流程分类
	 *
	 * @param  sessionId  表示数据库的Session
	 * @param  id 分类ID
	 * @exception WfException
	 */
	public void deleteCatalog(String sessionId,Long id)throws WfException{
        // A null id is rejected before binding; any other id goes to the runner's deleteCatalog.
        if (id == null) {
            String message = logger.generateLocaleString(new String[] { "CoreXPDL.deleteCategory", "WfInvalidParameterException",
                    "Error.InvalidParameter.CategoryId", "Category_Id", "$V" + id });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.deleteCatalog(id);

            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }

   }
	
	/**********************************************************************************
     * 导入时调用这一方法 导入依赖和主设计文件成功则返回true 否则返回false 此方法导入是以一个package为单位
     **********************************************************************************/
    /**
     * 导入的主设计文件是流程设计XPDL的情况 导入新的设计文件成功则返回true 否则返回false flowFileName
     * 导入的流程设计文件的文件名称
     */
    public boolean xpdlImport(String sessionId, Map map, String flowFileName, String procInstId,
            boolean setTemplate) {
        // 检查输入参数是否合法
        if (procInstId != null && procInstId.length() > 0) {
            // preXpdlImport splits the files and imports dependency packages in its own session
            // bracket; this method then binds the session, registers every package string before
            // any deployment, and deploys each process for the given instance through
            // hocDepolyment, passing setTemplate and a final flag fixed to true.
            try {
                // 前处理
                Map<String, String[]> importMap = preXpdlImport(sessionId, map, flowFileName);
                WfTxManager.getInstance().associated(sessionId);
                Iterator keyIt = importMap.keySet().iterator();
                SubXPDLDocumentEntityManager subXpdlManager = SubXPDLDocumentEntityManager.getInstance();

                while (keyIt.hasNext()) {
                    String defId = (String) keyIt.next();
                    Object[] obj = (Object[]) importMap.get(defId);
                    subXpdlManager.addXPDLString(IdTransitUtil.procDefIdToPkgId(defId), (String) obj[1]);
                }
                keyIt = importMap.keySet().iterator();
                while (keyIt.hasNext()) {
                    String defId = (String) keyIt.next();
                    Object[] obj = (Object[]) importMap.get(defId);
                    processModelRunner.hocDepolyment((String) obj[1], defId, procInstId, (String) obj[0],
                            setTemplate, true);
                }
                WfTxManager.getInstance().setTransactionSuccess(sessionId);
                return true;
            } finally {
                WfTxManager.getInstance().disAssociated(sessionId);
            }
        }
        // Reached only when procInstId is null or empty, so nothing is parsed or imported in that
        // case.
        String message = logger.generateLocaleString(new String[] { "CoreXPDL.xpdlImport", "WfInvalidParameterException",
                "Error.InvalidParameter.xpdlId&processId", "ProcInst_Id", "$V" + procInstId });
        logger.error(message);
        throw new WfInvalidParameterException(message);
    }

    /**
     * Shared front half of the package-level imports, in the same order as the process-level
     * xpdlImport: copy the files, trim href paths, look up the main text, split, initMap, build
     * dependency packages and import them through the three-argument
     * xpdlImportProcessDependedItems, which either returns true or throws, then build the
     * per-process import map with getImportMap.
     */
    private Map<String, String[]> preXpdlImport(String sessionId, Map<String, String> map, String flowFileName) {
        fileNameXpdlStrMap.clear();
        fileNameXpdlStrMap.putAll(map);

        // 1.处理externalPackage的href属性的值
        processExternalPackage();

        // 通过文件名在Map里找到对应字符串对象
        String xpdlString = getXpdlStringByXpdlName(flowFileName);

        // 检查输入参数是否合法
        if (xpdlString == null || xpdlString.length() < 1) {
            String message = logger.generateLocaleString(new String[] { "CoreXPDL.xpdlImport",
                    "WfInvalidParameterException", "Error.InvalidParameter.xpdlString" });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }

        // 切分XPDL工程流程为单独的流程设计文件流程设计
        splitXPDLStringToProcess();

        initMap();

        Map<String, String[]> extDependResource = getExtDependResource();

        xpdlImportProcessDependedItems(sessionId, extDependResource, true);
        // 得到主设计包的流程集合,处理外部引用含有包名的部分
        Map<String, String[]> importMap = getImportMap(xpdlString);
        return importMap;
    }

    /**
     * 从package组导入resourece:Application/Relevent Data/Participant
     * 
     * @param Map
     *            pkgIdDepartIdXmlStr 包ID到{部门ID, xml字符串}数组的集合
     * @param boolean auto_update_memory 导入已在数据库存在的资源是否自动更新
     * @return TRUE 如果装入成功 metadata.bean:true if load is successful
     */
    public boolean xpdlImportProcessDependedItems(String sessionId, Map pkgIdDepartIdXmlStr, boolean auto_update_memory) {
        // Same single-loop register-then-import as the four-argument form, but calls the runner's
        // importOrUpdatePackageResource without a loadListener flag; auto_update_memory is not
        // forwarded.
        try {
            WfTxManager.getInstance().associated(sessionId);
            Iterator keyIt = pkgIdDepartIdXmlStr.keySet().iterator();
            SubXPDLDocumentEntityManager subXpdlManager = SubXPDLDocumentEntityManager.getInstance();

            while (keyIt.hasNext()) {
                String defId = (String) keyIt.next();
                Object[] obj = (Object[]) pkgIdDepartIdXmlStr.get(defId);
                subXpdlManager.addXPDLString(IdTransitUtil.procDefIdToPkgId(defId), (String) obj[1]);
                processModelRunner.importOrUpdatePackageResource((String) obj[1], defId, (String) obj[0]);
            }
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
            return true;
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 去掉externalPackage的href属性中的路径部分，只保留文件名
     */
    private void processExternalPackage() {

        // Same trimming as in the process-level xpdlImport: "../shared/b1.xpdl" becomes "b1.xpdl",
        // hrefs without '/' are left as they are, and only files that have ExternalPackages are
        // re-serialised.
        Iterator<String> itkeyStr = fileNameXpdlStrMap.keySet().iterator();
        String key = null;
        Document doc = null;

        /* begin 处理前文件的externalPackage的href属性的值 */
        while (itkeyStr.hasNext()) {
            key = (String) itkeyStr.next();
            String xpdlStr = (String) fileNameXpdlStrMap.get(key);

            try {
                // 把XPDL字符串转换成Document
                doc = parseXpdlText(xpdlStr);

                // 取得根节点
                Element root = doc.getRootElement();
                if (root.element("ExternalPackages") != null) {
                    Element externalPackages = root.element("ExternalPackages");
                    Iterator<Element> ite = externalPackages.elementIterator("ExternalPackage");
                    while (ite.hasNext()) {
                        Element externalPackage = (Element) ite.next();
                        String extXpdlName = externalPackage.attributeValue("href");
                        if (-1 != extXpdlName.lastIndexOf("/")) {
                            extXpdlName = extXpdlName.substring(extXpdlName.lastIndexOf("/") + 1);
                            externalPackage.setAttributeValue("href", extXpdlName);
                        }
                    }
                    fileNameXpdlStrMap.put(key, doc.asXML());
                }
            } catch (DocumentException e) {
                e.printStackTrace();
            }
        }
        /* end 处理前文件的externalPackage的href属性的值 */
    }

    /**
     * 从当前主流程xpdl字符串得到临近依赖包的流程集合，使用map存储一个xpdl里所有依赖包id与其所有流程的关系集合
     * 
     * @param xpdlString
     * @return
     */
    private Map<String, String[]> getImportMap(String xpdlString) {
        // Same selection and ExternalPackages building as the process-level xpdlImport: the main
        // package's processes and their direct references are seeded, indirect ones are added, and
        // each selected process gets a document with star-form, dotted-form, package and indirect
        // hrefs.
        Map<String, String[]> importMap = new HashMap<String, String[]>();
        Document document = null;
        try {
            document = parseXpdlText(xpdlString);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        // A main text that fails to parse leaves document null, so this root lookup throws
        // NullPointerException after the stack trace is printed.
        String packageId = document.getRootElement().attributeValue("Id");
        // 遍历Map
        Iterator<String> processIdIt = processIdAndDirectMap.keySet().iterator();
        Set<String> indirectSetAll = new HashSet<String>();
        Set<String> directSetAll = new HashSet<String>();
        while (processIdIt.hasNext()) {
            String processId = (String) processIdIt.next();
            if (processId.substring(0, processId.indexOf("*")).equals(packageId)) {
                directSetAll.add(processId);
                directSetAll.addAll(processIdAndDirectMap.get(processId));
            }
        }
        Iterator<String> it = directSetAll.iterator();
        while (it.hasNext()) {
            indirectSetAll.addAll(getIndirectList(it.next()));
        }
        Set<String> importSet = new HashSet<String>();
        importSet.addAll(directSetAll);
        it = indirectSetAll.iterator();
        while (it.hasNext()) {
            importSet.add(it.next().replace(".", "*"));
        }
        it = importSet.iterator();
        while (it.hasNext()) {
            String processId = it.next();

            // 直接引用流程
            List<String> directList = processIdAndDirectMap.get(processId);
            // 间接引用流程
            List<String> indirectList = getIndirectList(processId);
            // 获取流程字符串对象
            String processStr = processIdAndProcessStrMap.get(processId);
            Document documentPro = null;
            try {
                documentPro = parseXpdlText(processStr);
            } catch (DocumentException e) {
                e.printStackTrace();
            }
            Element rootPro = documentPro.getRootElement();

            // 新建ExternalPackages元素
            Element externalPackages = rootPro.addElement("ExternalPackages");

            // Example for "a*c" calling "b*d": hrefs "b*d.xpdl" and "b.d.xpdl" are both written
            // before the package and indirect entries.
            for (int i = 0; i < directList.size(); i++) {
                externalPackages.addElement("ExternalPackage").addAttribute("href", directList.get(i) + ".xpdl");
                externalPackages.addElement("ExternalPackage").addAttribute("href",
                        directList.get(i).replace("*", ".") + ".xpdl");
            }
            // 处理间接引用流程
            String pkgIdXpdl = processId.substring(0, processId.indexOf("*"));
            for (int i = 0; i < indirectList.size(); i++) {
                String temp = indirectList.get(i);
                temp = temp.substring(0, temp.indexOf("."));
                if (!pkgIdXpdl.equals(temp)) {
                    // Package ids of indirect references are added to this process's shared list
                    // only once and never for its own package, so the list persists on the object
                    // after the call.
                    if (!processIdAndExternalPackagesMap.get(processId).contains(temp)) {
                        processIdAndExternalPackagesMap.get(processId).add(temp);
                    }
                }
            }
            for (int i = 0; i < processIdAndExternalPackagesMap.get(processId).size(); i++) {
                externalPackages.addElement("ExternalPackage").addAttribute("href",
                        processIdAndExternalPackagesMap.get(processId).get(i) + ".xpdl");
            }

            for (int i = 0; i < indirectList.size(); i++) {
                externalPackages.addElement("ExternalPackage").addAttribute("href", indirectList.get(i) + ".xpdl");
            }
            if (externalPackages.elements().size() == 0) {
                rootPro.remove(externalPackages);
            }

            // Keys use ':' instead of '*', so "a*c" becomes "a:c", with an empty department id.
            importMap.put(processId.replace("*", ":"), new String[] { "", documentPro.asXML() });
        }
        return importMap;
    }

    /**
     * 导入的主设计文件是流程设计XPDL的情况 导入新的设计文件成功则返回true 否则返回false flowFileName
     * 导入的流程设计文件的文件名称 updateProcessInstacne:是否更新流程实例表
     */
    public boolean xpdlImport(String sessionId, Map<String, String> map, String flowFileName, boolean vaild,
            boolean overwrite, boolean updateProcessInstacne) {
        // preXpdlImport runs before the session is bound and imports dependency packages in its
        // own bracket; the process imports and the optional SQL updates then share the one bracket
        // opened below.
        Map<String, String[]> importMap = preXpdlImport(sessionId, map, flowFileName);
        try {
            WfTxManager.getInstance().associated(sessionId);
            Iterator keyIt = importMap.keySet().iterator();
            SubXPDLDocumentEntityManager subXpdlManager = SubXPDLDocumentEntityManager.getInstance();

            while (keyIt.hasNext()) {
                String defId = (String) keyIt.next();
                Object[] obj = (Object[]) importMap.get(defId);
                subXpdlManager.addXPDLString(IdTransitUtil.procDefIdToPkgId(defId), (String) obj[1]);
            }
            keyIt = importMap.keySet().iterator();
            while (keyIt.hasNext()) {
                String defId = (String) keyIt.next();
                Object[] obj = (Object[]) importMap.get(defId);
                // The runner returns the model id of the imported or updated definition; with
                // updateProcessInstacne it is written into the procModelID column of existing rows
                // whose procdefid equals the import key, such as "a:c".
                Long procModelId = processModelRunner.importOrUpdateProcessModel((String) obj[1], defId, (String) obj[0], vaild,
                        overwrite, true);
                if (updateProcessInstacne) {
                    // The updates use the JDBC connection of WfTxManager's current session,
                    // obtained after the import call for this definition.
                    Connection connection = WfTxManager.getInstance().currentSession().connection();
                    String sqlStr = null;
                    PreparedStatement stat = null;
                    try {
                        // The three tables are updated in this order with the same two parameters;
                        // the first two statements are closed right after use and the last one in
                        // finally. Closing an already-closed JDBC statement has no effect, so the
                        // finally close also covers a statement left open by an exception.
                        sqlStr = "update wr_process set procModelID = ? where procdefid  = ?";
                        stat = connection.prepareStatement(sqlStr);
                        setProcModelUpdateParameters(stat, procModelId, defId);
                        stat.executeUpdate();
                        stat.close();
                        sqlStr = "update wr_activity set procModelID = ? where procdefid  = ?";
                        stat = connection.prepareStatement(sqlStr);
                        setProcModelUpdateParameters(stat, procModelId, defId);
                        stat.executeUpdate();
                        stat.close();
                        sqlStr = "update wr_workitem set procModelID = ? where procdefid  = ?";
                        stat = connection.prepareStatement(sqlStr);
                        setProcModelUpdateParameters(stat, procModelId, defId);
                        stat.executeUpdate();

                        // On a connection not in auto-commit mode the updates are committed here,
                        // once per imported definition, before the loop moves on and before the
                        // session's success flag is set.
                        if (!connection.getAutoCommit()) {
                            connection.commit();
                        }
                    } catch (HibernateException e) {
                        // Both Hibernate and SQL failures are logged with the statement text and
                        // rethrown as WorkflowStoreException, which leaves the success flag unset
                        // for the whole batch.
                        logger.error(new String[] { "WorkflowEntityPersistentManager.executeUpdate.HibernateException(HibernateException)",
                                "SQL string", sqlStr, "error msg " + e.getMessage() }, e);
                        WorkflowStoreException wse = new WorkflowStoreException(e);
                        throw wse;
                    } catch (SQLException e) {
                        logger.error(new String[] { "WorkflowEntityPersistentManager.executeUpdate.SQLException(HibernateException)",
                                "SQL string", sqlStr, "error msg " + e.getMessage() }, e);
                        WorkflowStoreException wse = new WorkflowStoreException(e);
                        throw wse;
                    } finally {
                        if (stat != null) {
                            try {
                                stat.close();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
            return true;
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    // 字符串类型的ID按字符串绑定，否则按数值绑定
    private void setProcModelUpdateParameters(PreparedStatement stat, Long procModelId, String defId)
            throws SQLException {
        // With string-typed ids the model id 42 is bound as the text "42"; otherwise it is bound
        // as BIGINT 42. The definition id always goes to the second placeholder as a string.
        if (SystemVariable.STRING_TYPE_ID_GENERATOR) {
            stat.setString(1, String.valueOf(procModelId));
        } else {
            stat.setObject(1, procModelId, Types.BIGINT);
        }
        stat.setString(2, defId);
    }

    /**
     * 新增活动
     * 
     * @param wdActivity
     * @return 新增活动的ID
     */
    public Long addActivity(String sessionId,WdActivity wdActivity) throws WfException {
        // parameter check
        if (wdActivity == null) {
            // A null activity is rejected before binding; otherwise the runner's new id is
            // returned after the success flag.
            String message = logger.generateLocaleString(new String[] { "CoreXPDL.addActivity",
                    "WfInvalidParameterException", "Error.InvalidParameter.addActivity", "addActivity_Object",
                    "$V" + wdActivity });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        Long id = null;
        try {
            WfTxManager.getInstance().associated(sessionId);
            id = processModelRunner.addActivity(wdActivity);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return id;
    }

    /**
     * A null id is rejected before the session is bound; any other id goes to the runner's
     * deleteActivity and success is flagged on a normal return.
     */
    public void deleteActivity(String sessionId,Long id) throws WfException {
        // parameter check
        if (id == null) {
            String message = logger.generateLocaleString(new String[] { "CoreXPDL.deleteApplication",
                    "WfInvalidParameterException", "Error.InvalidParameter.applicationId", "Application_Id",
                    "$V" + id });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.deleteActivity(id);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }

    /**
     * 根据id和分类ID查找活动
     * 
     * @param id
     * @param catalogId
     * @return
     */
    public List listActivities(String sessionId,Long id, Long catalogId) throws WfException {
        // Read-only listing by id and catalog id through the runner's listActivitys; success is
        // never flagged and the placeholder list is replaced.
        List list = new ArrayList();
        try {
            WfTxManager.getInstance().associated(sessionId);
            list = processModelRunner.listActivitys(id, catalogId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
        return list;
    }

    /**
     * The parameter named WdActivity holds an instance, so "$V" + WdActivity in the message
     * concatenates that object, which is null in this branch.
     */
    public void updateActivity(String sessionId,WdActivity WdActivity) throws WfException {
        // parameter check
        if (WdActivity == null) {
            String message = logger.generateLocaleString(new String[] { "CoreXPDL.updateActivity",
                    "WfInvalidParameterException", "Error.InvalidParameter.WdActivity", "WdActivity_Object",
                    "$V" + WdActivity });
            logger.error(message);
            throw new WfInvalidParameterException(message);
        }
        try {
            WfTxManager.getInstance().associated(sessionId);
            processModelRunner.updateActivity(WdActivity);
            WfTxManager.getInstance().setTransactionSuccess(sessionId);
        } finally {
            WfTxManager.getInstance().disAssociated(sessionId);
        }
    }
    
}
