/*
 * Keeps an in-memory cache of workflow process models that it loads through the entity manager,
 * split into three maps that share one lock string: models by numeric id, items of model type "2"
 * by id, and the chosen latest model for each definition id. Construction and reLoadProcessModels
 * fill these maps, register event listeners for models that have a definition, and hand each
 * chosen latest model to the scheduler. Lookups by id fall back to a database query and then cache
 * what they find. The update methods add, replace, disable, unload or clear models, keep scheduler
 * jobs and listeners in step, and can broadcast a cluster notification. Most read methods resolve
 * a model through getProcess and then read activities, transitions, data fields, tools or
 * participants from it.
 */
package com.pelletia.workflow.core.model;

import com.pelletia.workflow.WorkflowManager;
import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfToolDefinition;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.difinition.WfActivitySet;
import com.pelletia.workflow.api.difinition.WfBlockActivityDefinition;
import com.pelletia.workflow.api.difinition.WfParticipantMetaModel;
import com.pelletia.workflow.api.difinition.WfToolActivityDefinition;
import com.pelletia.workflow.api.exception.WfNoMoreDataFieldException;
import com.pelletia.workflow.api.exception.WfNoMoreProcessDefinitionException;
import com.pelletia.workflow.api.query.entity.ModelEntity;
import com.pelletia.workflow.api.resources.User;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.api.xpdlext.ActivityParticipant;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.ActivityModelUtil;
import com.pelletia.workflow.util.JGroupBroadcastingManager;
import com.pelletia.workflow.util.ProcessModelComparator;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.WorkflowConfig;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Only one instance exists, obtained through getInstance; the private constructor does the first
 * full load, so any instance callers see already has filled maps.
 */
public class WorkflowModelManager implements WorkflowManager {

  private static Logger         logger                 = Logger.getLogger(WorkflowModelManager.class.getName());

  /**
   * 单势模式实例
   */
  private static WorkflowModelManager singleton;

  /**
   * Every synchronized block here uses this string literal as its monitor, including singleton
   * creation. String literals are interned, so any other code that locks on the same literal
   * shares this monitor.
   */
  private static final String lockObject = "lockObject";

  /**
   * 包含模型信息的内部数据表
   */
  private Map processModels;//已实例化的模型
  
  /**
   * Keyed by model id. The loading paths put here only valid models whose model type is "2", and
   * they never place those in processModels.
   */
  private Map processDependedItems;//存储流程子流程后流程类型的模型
  
  /**
   * Keyed by definition id string, with one model per definition: a valid, non-type-"2" model
   * whose state is below 3. Version-0 lookups and latest-definition requests read it first.
   */
  private Map recentProcessModels;//取最后一次状态模型

  /**
   * Runs only from getInstance while it holds lockObject; monitors are reentrant, so the lock
   * inside reLoadProcessModels does not block. The flag is set only after loading finishes.
   */
  private WorkflowModelManager() {
    reLoadProcessModels();
    WorkflowConfig.isModelInit=true;
  }

  public Set getParticipants(String procModelId) {
    logger.debug(new String[] { "WorkflowModelManager.getParticipants",
        "Proc_Model_Id", "$V" + procModelId });

    // All three model-level lookups go through getProcess, so they may query the database and
    // cache the model as a side effect; a missing model gives null.
    ProcessModel model = this.getProcess(procModelId);
    return (model == null) ? null : model.getParticipants();
  }

  public Set getApplications(String procModelId) {
    logger.debug(new String[] { "WorkflowModelManager.getApplications",
        "Proc_Model_Id", "$V" + procModelId });

    ProcessModel model = this.getProcess(procModelId);
    return (model == null) ? null : model.getApplications();
  }

  public WfApplicationDefinition getApplication(String procModelId,
      String appId) {
    logger.debug(new String[] { "WorkflowModelManager.getApplication",
        "Proc_Model_Id", "$V" + procModelId, "ApplicationId", "$V" + appId });

    ProcessModel model = this.getProcess(procModelId);
    return (model == null) ? null : model.getApplication(appId);
  }

  public ProcessModel getProcess(String procModelId) {
    logger.debug(new String[] { "WorkflowModelManager.getProcess",
        "Proc_Model_Id", "$V" + procModelId });
    // procModelId must parse as a long, or new Long throws NumberFormatException; the resulting
    // Long is the cache key.
    Long modelId = new Long(procModelId);
    // 先从缓存中取，缓存中没有时再从数据库中查询
    ProcessModel obj = (ProcessModel) this.processModels.get(modelId);
    if (obj == null) {
    	// On a cache miss the database is queried by id and the first result is taken.
    	WfFilter wf = new WfFilter(ModelEntity.Id, "=", procModelId);
    	List ps = WorkflowManagerFactory.getWfEntityManager().listProcessDefinitions(wf);
  		if (ps != null && ps.size() > 0) {
  			obj = (ProcessModel) ps.get(0);
  		}
    }
	// Only valid models are put in the cache; an invalid model is still returned to the caller but
	// is not stored or refreshed.
	if (obj != null && obj.getValidity()){
	  synchronized (lockObject) {
		// Listeners are registered only when the id is not yet cached, so repeated lookups do not
		// register a model twice. The put below runs either way and replaces the cached entry with
		// the same object or the fetched one.
		if (!this.processModels.containsKey(obj.getId())) {
			// Type "2" models and models without a definition get no listeners.
			if (!obj.getModelType().equalsIgnoreCase("2") && obj.getDefinition()!=null) {
				//仅对已实例化的流程模型注册事件
				WorkflowManagerFactory.getWorkflowEventBroker().registerListeners(obj);
			}
		}
	this.processModels.put(modelId, obj);
	  }
	}
    return (obj == null) ? null : (ProcessModel) obj;
  }

  /**
   * 从数据库中加载指定流程定义的所有版本，更新内存中的最新流程模型，并返回最新的流程模型。
   * @param processDefId String
   * @return ProcessModel
   */
  public ProcessModel  getProcessDefinitionFormDB(String processDefId){
	  // Queries every stored version of the definition and runs the same selection as
	  // reLoadProcessModels, but against the existing maps, so entries already cached compete with
	  // the fetched rows.
	  WfFilter wf = new WfFilter(ModelEntity.DefId, "=", processDefId);
	  List ps = WorkflowManagerFactory.getWfEntityManager().listProcessDefinitions(wf);
	  for (int i = 0; ps != null && i < ps.size(); i++) {
          ProcessModel pm = (ProcessModel) ps.get(i);
          if(pm.getValidity()){
        	  if (pm.getModelType().equalsIgnoreCase("2")) {
                  this.processDependedItems.put(pm.getId(), pm);
            	}else{
            		// Only models with state below 3 can become the latest model.
            		if(pm.getState().intValue() < 3){
            			String defId = pm.getDefId();
            			// The first model seen for a definition becomes its latest, and its
            			// startup jobs are parsed at once.
            			if(!this.recentProcessModels.keySet().contains(defId)){
            				this.recentProcessModels.put(defId, pm);
            				//启动定时调度
                			WorkflowManagerFactory.getWorkflowScheduler().parseProcessStartUpJobs(pm);
            			}else{//流程定义已存在，要选择新的流程定义。
            				ProcessModel recentPM = (ProcessModel) this.recentProcessModels.get(defId);
                            // A higher id replaces the current latest. With equal ids the later
                            // last-change time wins: for example, a cached id 12 is replaced by a
                            // fetched id 12 that changed later. Each replacement parses startup
                            // jobs again.
                            if (pm.getId().intValue() >recentPM.getId().intValue())  {
                            	this.recentProcessModels.put(defId, pm);
                            	
                            	//启动定时调度
                    			WorkflowManagerFactory.getWorkflowScheduler().parseProcessStartUpJobs(pm);
                            }else if (pm.getId().intValue()==recentPM.getId().intValue()) {
                    	    	if(pm.getLastChangeTime().after(recentPM.getLastChangeTime())){
                    	    		this.recentProcessModels.put(defId, pm);
                    	    		
                    	    		//启动定时调度
                        			WorkflowManagerFactory.getWorkflowScheduler().parseProcessStartUpJobs(pm);
                    	    	}
                    	    }
            			}
                	}
        		}
	  	   }
	    }
	  	// The result is read back from recentProcessModels, so it can be an entry cached before
	  	// this query. It is null when no version qualifies.
	  	ProcessModel newPm = (ProcessModel) this.recentProcessModels.get(processDefId);
	  	if (newPm != null && !newPm.getModelType().equalsIgnoreCase("2")) {
	  		//仅对已实例化的流程模型注册事件
	  		if (!this.processModels.containsKey(newPm.getId()) && newPm.getDefinition()!=null) {
	  			WorkflowManagerFactory.getWorkflowEventBroker().registerListeners(newPm);
	  		}
	  		this.processModels.put(newPm.getId(), newPm);
	  	}
	  	return newPm;
  }
  
  public WfActivityDefinition getActivity(String procModelId, String actDefId) {
    logger.debug(new String[] { "WorkflowModelManager.getActivity[1]",
        "Proc_Model_Id", "$V" + procModelId, "Act_Def_Id", "$V" + actDefId });

    // Returns null when the model or its definition is missing, instead of throwing.
    ProcessModel pm = this.getProcess(procModelId);
    WfProcessDefinition pdf = (pm == null) ? null : pm.getDefinition();

    return (pdf == null) ? null : pdf.getActivity(actDefId);
  }

  public WfActivityDefinition getActivity(String procModelId, String setId,
      String actDefId) {
    logger.debug(new String[] { "WorkflowModelManager.getActivity[2]",
        "Proc_Model_Id", "$V" + procModelId, "Act_Def_Id", "$V" + actDefId,
        "SetId", "$V" + setId });
    //未指定活动集时从流程顶层查找
    if (setId == null) {
      return this.getActivity(procModelId, actDefId);
    }
    else {
      // With a set id, the model must exist and contain that activity set, because both are
      // dereferenced directly.
      WfActivitySet set = this.getProcess(procModelId).getActivitySet(setId);
      return set.getActivity(actDefId);
    }
  }

  public WfTransitionDefinition getTransition(String procModelId,
      String transDefId) {
    logger.debug(new String[] { "WorkflowModelManager.getTransition[1]",
        "Proc_Model_Id", "$V" + procModelId, "Arc_Def_Id", "$V" + transDefId });

    // Unlike getActivity, this requires both the model and its definition to exist.
    WfProcessDefinition pdf = this.getProcess(procModelId).getDefinition();
    return pdf.getTransition(transDefId);
  }

  public WfTransitionDefinition getTransition(String procModelId,
      String fromNodeId, String toNodeId) {
    logger.debug(new String[] { "WorkflowModelManager.getTransition[2]",
        "Proc_Model_Id", "$V" + procModelId, "FromNodeId", "$V" + fromNodeId,
        "ToNodeId", "$V" + toNodeId });

    WfProcessDefinition pdf = this.getProcess(procModelId).getDefinition();
    return pdf.getTransition(fromNodeId, toNodeId);
  }

  public WfTransitionDefinition getBlockActivityTransition(String procModelId,
      String blockActDefId, String transDefId) {
    logger.info(new String[] {
        "WorkflowModelManager.getBlockActivityTransition[1]", "Proc_Model_Id",
        "$V" + procModelId, "BlockActDefId", "$V" + blockActDefId,
        "Arc_Def_Id", "$V" + transDefId });
    // The activity named by blockActDefId must be a block activity, or the cast throws
    // ClassCastException. The transition is then looked up inside that block's activity set, not
    // at process level.
    WfBlockActivityDefinition ba = (WfBlockActivityDefinition) this.getProcess(
        procModelId).getActivity(blockActDefId);
    return ba.getActivitySet().getTransition(transDefId);
  }

  public WfTransitionDefinition getBlockActivityTransition(String procModelId,
      String blockActDefId, String fromNodeId, String toNodeId) {
    logger.info(new String[] {
        "WorkflowModelManager.getBlockActivityTransition[2]", "Proc_Model_Id",
        "$V" + procModelId, "BlockActDefId", "$V" + blockActDefId,
        "FromNodeId", "$V" + fromNodeId, "ToNodeId", "$V" + toNodeId });
    // Same as the overload above, but it matches the transition by its end-node ids within the
    // block's set.
    WfBlockActivityDefinition ba = (WfBlockActivityDefinition) this.getProcess(
        procModelId).getActivity(blockActDefId);
    return ba.getActivitySet().getTransition(fromNodeId, toNodeId);
  }

  public Set getTransitions(String procModelId) {
    logger.debug(new String[] { "WorkflowModelManager.getTransitions",
        "Proc_Model_Id", "$V" + procModelId });

    WfProcessDefinition pdf = this.getProcess(procModelId).getDefinition();
    return pdf.getTransitions();
  }

  public WfDataField getDataFieldByName(String procModelId, String name) {
    logger.debug(new String[] { "WorkflowModelManager.getDataFieldByID",
        "Proc_Model_Id", "$V" + procModelId, "DataFieldName", "$V" + name });
    ProcessModel pm = this.getProcess(procModelId);
    // Each field name is trimmed before the comparison, but name itself is compared exactly as
    // given.
    for (Iterator it = pm.getDataFields().iterator(); it.hasNext();) {
      WfDataField df = (WfDataField) it.next();
      if (name.equals(df.getName().trim())) {
        return df;
      }
    }

    // When no field matches, the method logs and throws WfNoMoreDataFieldException instead of
    // returning null.
    String msg = logger.generateLocaleString(new String[] {
        "WorkflowModelManager.getDataFieldByID",
        "WfNoMoreDataFieldException", "Proc_Model_Id",
        "$V" + procModelId, "DataFieldName", "$V" + name });
    logger.error(msg);

    throw new WfNoMoreDataFieldException(msg);
  }

  public WfDataField getDataFieldByID(String procModelId, String id) {
    logger.debug(new String[] { "WorkflowModelManager.getDataFieldByID",
        "Proc_Model_Id", "$V" + procModelId, "DataFieldID", "$V" + id });

    ProcessModel pm = this.getProcess(procModelId);
    // The lookup by id is left to the model; a null result leads to the same exception as the
    // by-name variant.
    WfDataField df = pm.getDataField(id);
    if (df == null) {
      String msg = logger.generateLocaleString(new String[] {
          "WorkflowModelManager.getDataFieldByID",
          "WfNoMoreDataFieldException", "Proc_Model_Id", "$V" + procModelId,
          "DataFieldID", "$V" + id });
      logger.error(msg);

      throw new WfNoMoreDataFieldException(msg);
    }

    return df;
  }

  /**
   * 列出流程模型：withInstancedModels为true时返回所有有效流程模型，
   * 否则只返回每个流程定义的最后一个版本。
   */
  public List listProcessModels(boolean withInstancedModels) {
    List defs = new ArrayList();
    Collection mds = null;
	// With true, every valid non-type-"2" model is listed, taken from memory or from the database
	// depending on the init type; with false, only the latest model of each definition.
	if(withInstancedModels){
		mds = listAllVaildProcessModels().values();
    }else{
        mds = recentProcessModels.values();//取最后一次状态模型
    }
    defs.addAll(mds);
    // Sorting a new list leaves the cached maps untouched, and callers may change the returned
    // list.
    Collections.sort(defs, new ProcessModelComparator());
    return defs;
  }

  public Map listAllVaildProcessModels(){
	  // Init type '0' returns the live processModels map itself, so callers see later updates to
	  // it. Other init types build a new map from a full database query.
	  if(WorkflowConfig.getWorkflowConfig().getModelInitType()=='0'){
		  //initType为全部加载方式时，所有有效流程已在内存中
		  return this.processModels;
	  }
	  Map results = new HashMap();
      // This is the same unfiltered query reLoadProcessModels uses; only valid non-type-"2" models
      // are kept, keyed by id.
      List ps = WorkflowManagerFactory.getWfEntityManager().listProcessDefinitions(null);
      for (int i = 0; ps != null && i < ps.size(); i++) {
          ProcessModel pm = (ProcessModel) ps.get(i);
          if(pm.getValidity()&&!pm.getModelType().equalsIgnoreCase("2")){
			  results.put(pm.getId(), pm);
          }
      }
      return results;
  }
  
  public List listProcessDependedItems(WfFilter filter) {
	    List defs = new ArrayList();
	    // Copies the cached items into a new list, so changes to the list do not reach the map.
	    defs.addAll(this.processDependedItems.values());
	    return defs;
	  }
  
  public List listProcessModelsAndDependedItems(WfFilter filter) {
	    List defs = new ArrayList();
	    // Models come first, then depended items; order within each group follows HashMap
	    // iteration.
	    Collection mds = this.processModels.values();
	    if(mds.size() > 0){
	    	defs.addAll(mds);
	    }
	    mds = this.processDependedItems.values();
	    if(mds.size() > 0){
	    	defs.addAll(mds);
	    }
	    return defs;
  }

  public List listBeginerProcessModels(String tarUserId) {
    List defs = new ArrayList();
    for (Iterator it1 = this.recentProcessModels.values().iterator(); it1.hasNext();) {
      ProcessModel model = (ProcessModel) it1.next();
      // Starts from the start activity. If that activity has type "2", it walks forward while each
      // node has exactly one outgoing transition, to find the activity whose participants decide
      // access.
      String startActId = model.getStartActivityId();
      WfActivityDefinition am = model.getActivity(startActId);
      WfTransitionDefinition tm = null;
      if ("2".equals(am.getType())) {
        //取第一个节点下面的节点
        Map trans = am.getOutgoingTransitions();
        // Each pass steps one node. On another type-"2" node, i -= 1 brings i back to 0 so the
        // loop repeats: start(2) -> r(2) -> task stops at task after two passes. A node with zero
        // or several outgoing transitions ends the walk on that node.
        for (int i = 0; i < 1; i++) {
          if (trans.size() != 1) {
            //如果从开始节点出来的节点只有一个，才会使用这个activit判断是否有权限
            break;
          }
          Iterator tms = trans.values().iterator();
          tm = (WfTransitionDefinition) tms.next();
          am = tm.getTo();
          if (!"2".equals(am.getType())) {
            // 如果找到的不是route节点，则跳出，并用该节点寻找参与者
            break;
          }
          else {
            // 如果找到route节点，则继续往下查找
            trans = am.getOutgoingTransitions();
            i -= 1;
          }
        }
      }
      // Without a participant set, the performer string decides. Its last three characters select
      // user or role, and everything except the last six characters is the id.
      ActivityParticipantSet aps = ActivityModelUtil.getActivityParticipantSet(am);
      if (aps == null) {
        String performer = am.getPerformer();
        // Performers of three characters or fewer are skipped, so the model is not added.
        if(performer.length() > 3){
        	String type = performer.substring(performer.length() - 3);
            if (type.equals("man")) {
              // For a 10-character performer ending in man, characters 0 to 3 form the user id
              // compared with tarUserId; this path does not check proxies.
              String userId = performer.substring(0, performer.length() - 6);
              if (userId.equals(tarUserId)) {
                defs.add(model);
              }
            }else if (type.equals("rol")) {
                String roleId = performer.substring(0, performer.length() - 6);
                // Each user holding the role is checked, and the first match adds the model once.
                User[] users = WorkflowManagerFactory.getResourceManager().getUsersByRoleId(roleId);
                for (int i = 0; i < users.length; i++) {
                	if (users[i].getId().equals(tarUserId)) {
                		defs.add(model);
                        break;
                    }
                }
            }
        }
      }
      else {
        // With a participant set, each participant string is split on commas. Entries longer than
        // six characters after trimming are kept, untrimmed, in a set per participant id.
        Iterator it2 = aps.getActivityParticipants().iterator();
        Map groups = new HashMap();
        while (it2.hasNext()) {
          ActivityParticipant ap = (ActivityParticipant) it2.next();
          String participant = ap.getParticipant();
          String[] ps = participant.split(",");
          Set rs = new HashSet();
          for (int i = 0; i < ps.length; i++) {
        	if(ps[i] != null && ps[i].trim().length() > 6){
        		 rs.add(ps[i]);
        	}
          }
          groups.put(ap.getId(), rs);
        }
        // The jump flag breaks both loops at the first match, so this path adds the model at most
        // once.
        Iterator rsi = groups.keySet().iterator();
        boolean jump = false;
        while (rsi.hasNext()) {
          String key = (String) rsi.next();
          Set rs = (Set) groups.get(key);
          for (Iterator rst = rs.iterator(); rst.hasNext();) {
            String pstring = (String) rst.next();
            String type = pstring.substring(pstring.length() - 3);
			if ("man".equals(type)) {
				String userId = pstring.substring(0, pstring.length() - 6);
				// Ids that start with any of these prefixes are skipped without a comparison or
				// user lookup.
				if(userId.startsWith("$R{")||userId.startsWith("$P{")||userId.startsWith("$S{")||userId.startsWith("$F{")||userId.startsWith("${")||userId.startsWith("{")){
					continue;
				}
				if (userId.equals(tarUserId)) {
					defs.add(model);
					jump = true;
				}else{
					// If the id differs, the user's proxy is matched instead; an unknown user,
					// looked up as null, is skipped.
					User user = WorkflowManagerFactory.getResourceManager().getUser(userId);
					if(user != null){
						String proxy = user.getProxyUser();
						if(proxy!=null&&proxy.equals(tarUserId)){
							defs.add(model);
							jump = true;
						}
					}
				}
			}
            else if ("rol".equals(type)) {
              String roleId = pstring.substring(0, pstring.length() - 6);
              User[] users = WorkflowManagerFactory.getResourceManager().getUsersByRoleId(roleId);
              for (int i = 0; users != null && i < users.length; i++) {
                // A role matches if any member is tarUserId or has tarUserId as proxy; a null user
                // array is treated as empty.
                if (users[i].getId().equals(tarUserId)||(users[i].getProxyUser() != null && users[i].getProxyUser().equals(tarUserId))) {
                  defs.add(model);
                  jump = true;
                  break;
                }
              }
            }
            if (jump) {
              break;
            }
          }
          if (jump) {
            break;
          }
        }
      }
    }
    return defs;
  }

  public WfToolDefinition getTool(String procModelId,String setId, String actDefId,
      String toolDefId) {
    logger.debug(new String[] {
        "WorkflowModelManager.getTool",
        "Proc_Model_Id",
        "$V" + procModelId,
        "SetId",
        "$V" + setId,
        "Act_Def_Id",
        "$V" + actDefId,
        "ToolDefId",
        "$V" + toolDefId });

    // Returns null when the model is missing or the activity type is not "3".
    WfToolDefinition tool = null;
    ProcessModel pm = this.getProcess(procModelId);
    if (pm != null) {
      WfActivityDefinition am = null;
      // A null or empty set id means the activity is looked up at process level.
      if((setId==null||setId.length()==0)){
    	  am = pm.getActivity(actDefId);
      }else{
    	  WfActivitySet set = pm.getActivitySet(setId);
          am = set.getActivity(actDefId);
      }
      // Only type "3" activities give tools. Without a participant set, the activity is cast to
      // WfToolActivityDefinition and the trimmed tool id is used; otherwise ActivityModelUtil
      // resolves the tool id as given within the set.
      if ("3".equals(am.getType())) {
        ActivityParticipantSet aps = ActivityModelUtil.getActivityParticipantSet(am);
        if (aps == null) {
          tool = ((WfToolActivityDefinition) am).getTool(StringUtil.trim(toolDefId));
        }
        else {
          tool = ActivityModelUtil.getTool(aps, toolDefId);
        }
      }
    }
    return tool;
  }

  public ProcessModel getProcessModel(String defId, int version) {
    logger.debug(new String[] { "WorkflowModelManager.getProcessModel",
        "Proc_Def_Id", "$V" + defId, "Version", "$V" + version });
    // Version 0 asks for the latest model. If none is cached for the definition, it falls through
    // to the scan and looks for a cached model whose version equals 0.
    if (version == 0) {
      Object obj = this.recentProcessModels.get(defId);
      if (obj != null) {
        return (ProcessModel) obj;
      }
    }
    ProcessModel pm = null;
    // This is a linear scan of cached models only; the database is not queried, and a miss throws
    // WfNoMoreProcessDefinitionException.
    Iterator it = this.processModels.values().iterator();
    while (it.hasNext()) {
      pm = (ProcessModel) it.next();
      if (defId.equals(pm.getDefId())
          && version == pm.getVersion().intValue()) {
        return pm;
      }
    }

    String msg = logger.generateLocaleString(new String[] {
        "WorkflowModelManager.checkModel[2]",
        "WfInvalidProcessDefinitionException", "Proc_Def_Id", "$V" + defId });
    logger.error(msg);
    throw new WfNoMoreProcessDefinitionException(msg);
  }

  public ProcessModel getProcessModelFromMemory(String defId) {
    logger.debug(new String[] { "WorkflowModelManager.getProcessModelFromMemory",
        "Proc_Def_Id", "$V" + defId });
    
    // Reads memory only and returns null instead of querying or throwing.
    Object obj = this.recentProcessModels.get(defId);
    return (ProcessModel)obj;
  }
  
  public ProcessModel getProcessModelFromMemoryById(String procModelId) {
	    logger.debug(new String[] { "WorkflowModelManager.getProcessModelFromMemoryById",
	        "Proc_Model_Id", "$V" + procModelId });
	    
	    // Reads memory only by id; the id must parse as a long.
	    Object obj = this.processModels.get(new Long(procModelId));
	    return (ProcessModel)obj;
  }

  public WfParticipantMetaModel getParticipantMetaModel(String procModelId) {
    logger.debug(new String[] { "WorkflowModelManager.getParticipantMetaModel",
        "Proc_Model_Id", "$V" + procModelId });
    // Requires the model to exist, because the result of getProcess is dereferenced directly.
    return this.getProcess(procModelId).getParticipantMetaModel();
  }
  
  /**
   * 取单例模式实例对象。
   * 
   * @return 单例模式实例对象
   */
  public static WorkflowModelManager getInstance() {
	  // Creation and return both happen under lockObject, so at most one instance is built even
	  // when first calls run concurrently; every later call still takes the lock.
	  synchronized (lockObject) {
		  if (singleton == null) {
			  singleton = new WorkflowModelManager();
		  }
		  return singleton;
	  }
  }

  /**
   * Always true: an instance exists only after its constructor has loaded the models.
   */
  public boolean initialized() {
    return true;
  }

  /**
   * 重新装载流程
   */
  public void reLoadProcessModels() {
	  // Replaces all three maps and refills them from one query of every stored definition, all
	  // while holding lockObject.
	  synchronized (lockObject) {
		  this.processModels = new HashMap();//已实例化的模型
	      this.processDependedItems = new HashMap();//存储流程子流程后流程类型的模型
	      this.recentProcessModels = new HashMap();//取最后一次状态模型
	      if(WorkflowConfig.getWorkflowConfig().clustering()){
	    	  // Called only for its side effect, so the cluster channel exists before any later
	    	  // notification.
	    	  WorkflowManagerFactory.getJGroupManager();//提前初始化集群通道
	      }
	      List ps = WorkflowManagerFactory.getWfEntityManager().listProcessDefinitions(null);
	      for (int i = 0; ps != null && i < ps.size(); i++) {
	          ProcessModel pm = (ProcessModel) ps.get(i);
	          if(pm.getValidity()){
	        	  if (pm.getModelType().equalsIgnoreCase("2")) {
	        		  this.processDependedItems.put(pm.getId(), pm);
	        	  } else{
	        		  // The first model of a definition stays latest until one with a higher id
	        		  // appears. Unlike getProcessDefinitionFormDB, equal ids are not decided by
	        		  // last-change time.
	        		  if(pm.getState().intValue() < 3){
	        			  String defId = pm.getDefId();
	        			  if(!this.recentProcessModels.keySet().contains(defId)){
	        				  this.recentProcessModels.put(defId, pm);
	        				  //启动定时调度
	        				  WorkflowManagerFactory.getWorkflowScheduler().parseProcessStartUpJobs(pm);
	        			  }else{//流程定义已存在，要选择新的流程定义。
	        				  ProcessModel recentPM = (ProcessModel) this.recentProcessModels.get(defId);
	        				  if (pm.getId().intValue() >recentPM.getId().intValue())  {
	        					  this.recentProcessModels.put(defId, pm);
	        					  //启动定时调度
	                 	          WorkflowManagerFactory.getWorkflowScheduler().parseProcessStartUpJobs(pm);
	        				  }
	        			   }
	        		  }
	        		  // With init type '0', every valid non-type-"2" model is cached, whatever its
	        		  // state.
	        		  if(WorkflowConfig.getWorkflowConfig().getModelInitType()=='0'){
	        			  //initType为全部加载方式时，所有模型直接在这一步实例化。
	        			  this.processModels.put(pm.getId(), pm);
	        			  if(pm.getDefinition()!=null){
		        			  //仅对已实例化的流程模型注册事件
	        				  WorkflowManagerFactory.getWorkflowEventBroker().registerListeners(pm);
	        			  }
	        		  }
	        	  }
	          }
	      }
	      // With init type '1', only the final latest model of each definition is cached, after
	      // the loop. Under any other init type nothing is cached here, and models enter
	      // processModels on demand through getProcess.
	      if(WorkflowConfig.getWorkflowConfig().getModelInitType()=='1'){
	    	  //为默认加载方式时，只取每个流程定义的最近模型，并在这一步实例化。
	    	  Iterator it=this.recentProcessModels.values().iterator();
	    	  while(it.hasNext()){
	    		  ProcessModel pm=(ProcessModel)it.next();
   			      this.processModels.put(pm.getId(), pm);
   			      if(pm.getDefinition() != null){
   			    	  //仅对已实例化的流程模型注册事件
   			    	  WorkflowManagerFactory.getWorkflowEventBroker().registerListeners(pm);
   			      }
	    	  }
	      }
	      // The loaded counts go both to standard output and to the log.
	      System.out.println("Load ["+this.processModels.size()+"] process model ,["+this.processDependedItems.size()+"] process dependence into memory!");
	      logger.info("Load ["+this.processModels.size()+"] process model,["+this.processDependedItems.size()+"] process dependence into memory!");
	  }
  }
  
  /**
   * 从内存中取一个最新流程
   * @param processDefId String
   * @return ProcessModel
   */
  public ProcessModel getLatestProcessDefinitionFromMemory(
				      String processDefId) {
	  logger.debug(new String[]{"WorkflowModelManager.getLatestProcessDefinition",
			    "Proc_Def_Id",
			    "$V" + processDefId});
	  ProcessModel model;
	  // Reads under the lock and returns null when no latest model is cached, without touching the
	  // database.
	  synchronized (lockObject) {
		  Object obj = this.recentProcessModels.get(processDefId);
		  model = (ProcessModel)obj;
	  }
	  return model;
  }

  /**
   * 取一个最新流程：先从内存中的最新流程取，没有时从数据库加载。
   * @param processDefId String
   * @return ProcessModel
   */
  public ProcessModel getLatestProcessDefinition(
        String processDefId) {

    logger.debug(new String[] { "WorkflowModelManager.getLatestProcessDefinition",
        "Proc_Def_Id", "$V" + processDefId });

    ProcessModel pm = null;
    // The whole lookup holds lockObject, including the database load in
    // getProcessDefinitionFormDB, which takes no lock of its own.
    synchronized (lockObject) {
	    Object obj = this.recentProcessModels.get(processDefId);
	    if (obj == null){
	    	//内存中没有时从数据库加载
	    	obj=this.getProcessDefinitionFormDB(processDefId);
	    	logger.info("Get process model from db!");
	    	if(obj!=null){
	    		return (ProcessModel)obj;
	    	}
	    }else{
	    	return (ProcessModel)obj;
	    }
	    // Reached only when the database yields no latest model. It picks the cached model with
	    // the highest id for the definition: ids 7 and 11 give 11.
	    Iterator it = this.processModels.values().iterator();
  		while (it.hasNext()) {
			ProcessModel temp = (ProcessModel) it.next();
			if (processDefId.equals(temp.getDefId())) {
				if (pm == null) {
					pm = temp;
				}else {
					if (temp.getId().longValue() > pm.getId().longValue()) {
						pm = temp;
					}
				}
			}
    	}
    }

    // From here every outcome throws WfNoMoreProcessDefinitionException; the trailing key in each
    // message shows which case was hit.
    if (pm == null) {
      String msg = logger.generateLocaleString(new String[] {
          "WorkflowModelManager.checkModel[2]",
          "WfInvalidProcessDefinitionException", "Proc_Def_Id",
          "$V" + processDefId });
      logger.error(msg);

      throw new WfNoMoreProcessDefinitionException(msg);
    }
    if (!pm.getValidity()) {
      String msg = logger.generateLocaleString(new String[] {
          "WorkflowModelManager.checkModel[2]",
          "WfInvalidProcessDefinitionException", "Proc_Def_Id",
          "$V" + processDefId, "WfInvalidProcessDefinitionExceptionForbidden" });
      logger.error(msg);

      throw new WfNoMoreProcessDefinitionException(msg);
    }
    else if (pm.getState().intValue() >= 3) {
      String msg = logger.generateLocaleString(new String[] {
          "WorkflowModelManager.checkModel[2]",
          "WfInvalidProcessDefinitionException", "Proc_Def_Id",
          "$V" + processDefId, "WfInvalidProcessDefinitionExceptionINSTANCED" });
      logger.error(msg);

      throw new WfNoMoreProcessDefinitionException(msg);
    }
    else {
      String msg = logger.generateLocaleString(new String[] {
          "WorkflowModelManager.checkModel[2]",
          "WfInvalidProcessDefinitionException", "Proc_Def_Id",
          "$V" + processDefId });
      logger.error(msg);

      throw new WfNoMoreProcessDefinitionException(msg);
    }
  }

  public ProcessModel getProcessDependedItem(String procModelId) {
    logger.debug(new String[] { "WorkflowModelManager.getProcessDependedObject",
        "Proc_Def_Id", "$V" + procModelId });

    // Checks only the in-memory depended items and throws WfNoMoreProcessDefinitionException on a
    // miss; the id must parse as a long.
    Object obj = this.processDependedItems.get(new Long(procModelId));
    if (obj != null) {
      return (ProcessModel) obj;
    }

    String msg = logger.generateLocaleString(new String[] {
        "WorkflowModelManager.checkModel[2]",
        "WfInvalidProcessDefinitionException", "Proc_Def_Id",
        "$V" + procModelId });
    logger.error(msg);

    throw new WfNoMoreProcessDefinitionException(msg);
  }

  /**
   * 增加流程或替换流程(模型中的流程)
   * @param pm ProcessModel 流程模型
   * @param sendMsg boolean  是否发送集群消息
   */
  public boolean updateModelsOrAdded(ProcessModel pm,boolean sendMsg){
	  // A null model returns false and changes nothing.
	  if(pm != null){
		  synchronized (lockObject) {
			  if(pm.getValidity()){
				  // A valid model with state below 3 becomes the latest for its definition,
				  // replacing the previous entry even if that entry had a higher id.
				  if(pm.getState().intValue() < 3){
					 ProcessModel pmOrian = (ProcessModel) this.recentProcessModels.get(pm.getDefId());;//旧流程模型 
					 this.recentProcessModels.put(pm.getDefId(), pm);
					 // If the previous latest is a different model, its startup jobs are removed.
					 // If it has the same id and the new model has a definition, the old listeners
					 // are unregistered before the new ones are registered below.
					 if(pmOrian != null ){
						 if(!Objects.equals(pmOrian.getId(), pm.getId())){//与新增流程不是同一个流程 
							 //移除旧流程定时调度
							 WorkflowManagerFactory.getWorkflowScheduler().removeProcessStartJob(pmOrian.getId()+"");
						 }else {
							 if(pm.getDefinition()!=null){
								 WorkflowManagerFactory.getWorkflowEventBroker().unRegisterListeners(pmOrian.getId()+"");
							 }
						 }
					 }
					 //启动定时调度
					 WorkflowManagerFactory.getWorkflowScheduler().parseProcessStartUpJobs(pm);
					 // Startup jobs for the new latest model are parsed on every call; listeners
					 // are registered only when it has a definition.
					 if(pm.getDefinition()!=null){
						 //仅对已实例化的流程模型注册事件
						 WorkflowManagerFactory.getWorkflowEventBroker().registerListeners(pm);
					 }
				  }
			  }
			  // The id cache is updated for every non-null model: invalid ones are removed, and
			  // valid ones of any state are put.
			  if(!pm.getValidity()){
	    		this.processModels.remove(pm.getId());
	    	  }else {
	    		this.processModels.put(pm.getId(), pm);
	    	  }
			  
			  // The notification carries the model id. The String overload, which reloads one
			  // model by id, calls this with sendMsg false, so that path does not broadcast.
			  if(sendMsg && WorkflowConfig.getWorkflowConfig().clustering()){
				  JGroupBroadcastingManager jgm=WorkflowManagerFactory.getJGroupManager();
				  jgm.sendNotification("${AM},"+pm.getId().toString());//通知此流程为替换/新增（内容更新，不论启用或禁用）
			  }
		  }
		  return true;
	  }
	  return false;
  }
  
  /**
   * 流程作废或启用
   * @param procModelId String
   * @param validity boolean
   * @param sendMsg boolean 是否发送集群消息
   */
  @SuppressWarnings("unchecked")
public boolean updateModelsForValidity(String procModelId,boolean validity,boolean sendMsg){
	  synchronized (lockObject) {
	    // Acts only on a model already cached by id; otherwise it returns false without
	    // broadcasting.
	    ProcessModel pm=(ProcessModel)this.processModels.get(new Long(procModelId));
	    if(pm != null){
	    	// Validity is changed on the cached object itself, so anything holding this instance
	    	// sees the new flag.
	    	pm.setValidity(new Boolean(validity));
	    	String defId = pm.getDefId();
	    	if(this.recentProcessModels.containsKey(defId)){//最新流程中有此流程定义
	    		// Disabling removes the definition from the latest models. The query below finds
	    		// the highest-id version when the first result is valid, and stores it as the latest.
	    		if(!validity){//作废
	    			// Listeners are unregistered only when the model has a definition, the same
	    			// condition under which they are registered.
	    			this.recentProcessModels.remove(defId);
	    			if(pm.getDefinition()!=null){
					 WorkflowManagerFactory.getWorkflowEventBroker().unRegisterListeners(procModelId);
		    		}

			    	WfFilter wf = new WfFilter(ModelEntity.DefId, "=", defId);//查找作废流程定义下的最新流程
			    	List ps = WorkflowManagerFactory.getWfEntityManager().listProcessDefinitions(wf);
			    	if (ps != null && ps.size() > 0) {
			    		ProcessModel newPm=(ProcessModel) ps.get(0);
			    		if(newPm.getValidity()){
			    			//取id最大的流程
			    			long maxid=newPm.getId();
			    			for(int i=1;i<ps.size();i++){
			    				ProcessModel pmtmp=(ProcessModel) ps.get(i);
			    				if(maxid<pmtmp.getId()){
			    					maxid=pmtmp.getId();
			    					newPm=pmtmp;
			    				}
			    			}
			    			// For example, results with ids 5, 8 and 12 pick 12, which is
			    			// installed through updateModelsOrAdded without a broadcast unless it
			    			// is the model just disabled.
			    			if(!Objects.equals(newPm.getId(), pm.getId())){
			    				updateModelsOrAdded(newPm,false);
			    			}
			    		}
			    	}
	    		}
	    	}else{
	    		// When the definition has no latest entry, enabling makes this model the latest
	    		// without comparing ids; disabling in this branch changes only the flag.
	    		if(validity){//流程启用
	    			this.recentProcessModels.put(defId, pm);
	    			//启动定时调度
	    			WorkflowManagerFactory.getWorkflowScheduler().parseProcessStartUpJobs(pm);
		    	   	if(pm.getDefinition()!=null){
		    	   		//仅对已实例化的流程模型注册事件
		    	   		WorkflowManagerFactory.getWorkflowEventBroker().registerListeners(pm);
    				}
    			}
	    	}
	    	
	    	// The broadcast carries both the id and the new validity flag.
	    	if(sendMsg && WorkflowConfig.getWorkflowConfig().clustering()){
		      JGroupBroadcastingManager jgm=WorkflowManagerFactory.getJGroupManager();
		      jgm.sendNotification("${VM},"+procModelId+","+validity);
	    	}
	    	return true;
	    }
	  }
	  return false;
  }
  
  /**
   * 流程卸载
   * @param procModelId String 流程id
   * @param deleted boolean true 删除；false 禁用
   * @param sendMsg boolean 是否发送集群消息
   */
  public boolean updateModelsForUnloaded(String procModelId,boolean deleted,boolean sendMsg){
	  synchronized (lockObject) {
		// Only a cached model is changed, but the notification below is still sent, and true
		// returned, when the id is unknown.
		ProcessModel pm=(ProcessModel)this.processModels.get(new Long(procModelId));
		if(pm != null){
		  // The definition's latest entry is removed whether or not this model was the latest.
		  this.recentProcessModels.remove(pm.getDefId());
		  if(deleted){
			  this.processModels.remove(new Long(procModelId));
		  }else{//不删除即禁用
      	  	// A model that is kept gets its state from the database, raised to at least 3: a
      	  	// stored 1 becomes 3 while 4 stays 4. This keeps it out of latest-model selection,
      	  	// which requires a state below 3.
      	  	int curState=WorkflowManagerFactory.getWfEntityManager().getProcessModelState(procModelId);
			if(curState < 3){
				curState=3;//数据库中的状态小于3时按3记录
			}
	      	pm.setState(new Integer(curState));
		  }
		  // Listeners and startup jobs are removed in both the delete and the keep case.
		  if(pm.getDefinition()!=null){
			  WorkflowManagerFactory.getWorkflowEventBroker().unRegisterListeners(procModelId);
		  }
		  //移除定时调度作业
		  WorkflowManagerFactory.getWorkflowScheduler().removeProcessStartJob(pm.getId()+"");
		 }
		if(sendMsg && WorkflowConfig.getWorkflowConfig().clustering()){
		  JGroupBroadcastingManager jgm=WorkflowManagerFactory.getJGroupManager();
		  jgm.sendNotification("${UM},"+procModelId+","+deleted);
		}
	  }
	  return true;
  }
  
  /**
   * 增加或替换流程依赖项
   * @param pm ProcessModel
   * @param sendMsg boolean
   * @return boolean
   */
  public boolean updateProcessDependedItemsOrAdded(ProcessModel pm,boolean sendMsg){
	  if(pm != null){
		  synchronized (lockObject) {
			  // Replaces any item with the same id; the other maps, jobs and listeners are not
			  // touched.
			  this.processDependedItems.put(pm.getId(), pm);
			  if(sendMsg && WorkflowConfig.getWorkflowConfig().clustering()){
				  JGroupBroadcastingManager jgm=WorkflowManagerFactory.getJGroupManager();
				  jgm.sendNotification("${AI},"+pm.getId().toString());//通知新增此流程依赖项
			  }
		  }
		  return true;
	  }
	  return false;
  }
  
  /**
   * 卸载流程依赖项
   * @param procModelId String
   * @param sendMsg boolean
   * @return boolean
   */
  public boolean updateProcessDependedItemsForUnloaded(String procModelId,boolean sendMsg){
	  Object obj = null; //返回更新前的对象
	  // Returns whether an item was present, while the broadcast is sent either way.
	  obj = this.processDependedItems.remove(new Long(procModelId));
  	  if(sendMsg && WorkflowConfig.getWorkflowConfig().clustering()){
		  JGroupBroadcastingManager jgm=WorkflowManagerFactory.getJGroupManager();
		  jgm.sendNotification("${UI},"+procModelId);
	  }
	  if(obj!=null){
		  return true;
	  }
	  return false;
  }
  
  /**
   * 清空内存中的流程模型
   * @param sendMsg boolean
   * @return boolean
   */
  public boolean updateForRebuildDatabase(boolean sendMsg){
	  // Swaps in empty maps without reloading, so later lookups by id go back to the database
	  // through getProcess.
	  this.processModels = new HashMap();//已实例化的模型
	  this.processDependedItems = new HashMap();//存储流程子流程后流程类型的模型
	  this.recentProcessModels = new HashMap();//取最后一次状态模型
  	  if(sendMsg && WorkflowConfig.getWorkflowConfig().clustering()){
		  JGroupBroadcastingManager jgm=WorkflowManagerFactory.getJGroupManager();
		  jgm.sendNotification("${RD},");
	  }
	  return true;
  }
  
  /**
   * 从数据库中读取指定流程并更新到内存中
   * @param procModelId
   */
  public boolean updateModelsOrAdded(String procModelId){
	    // Connects a client for the query. With transaction type '1' the current session's JDBC
	    // connection is passed in; otherwise none is.
	    WfClient wfClient = WfClientManager.getInstance().getWfClient();
		char type =  WorkflowConfig.defaultTxType;
	    Connection con = null;
	    if (type == '1') {
	    	con = WfTxManager.getInstance().currentSession().connection();
	    }
	    wfClient.connect(new WfConnectInfo("InforFlowEngine", "", con,type));
	    String sId = SessionUtil.getSessionId();
	    // The session id is tied to the transaction manager only for the query, then released
	    // before the client disconnects.
	    WfTxManager.getInstance().associated(sId);
	    WfFilter filter = new WfFilter(ModelEntity.Id, "=", procModelId);
	    List list = WorkflowManagerFactory.getWfEntityManager().listProcessDefinitions(filter);
	    WfTxManager.getInstance().disAssociated(sId);
	    wfClient.disconnect();
	    // The first row for the id goes through the object overload with sendMsg false; an empty
	    // result returns false.
	    if(list.size()>0){
	    	ProcessModel pm=(ProcessModel)(list.get(0));
	    	return updateModelsOrAdded(pm,false);
	    }
	    return false;
  }
  /**
   * Same connect, query and release sequence as the overload above, but the fetched row is stored
   * as a depended item with no broadcast.
   */
  public boolean updateProcessDependedItemsOrAdded(String procModelId){
	    WfClient wfClient = WfClientManager.getInstance().getWfClient();
		char type =  WorkflowConfig.defaultTxType;
	    Connection con = null;
	    if (type == '1') {
	    	con = WfTxManager.getInstance().currentSession().connection();
	    }
	    wfClient.connect(new WfConnectInfo("InforFlowEngine", "", con,type));
	    String sId = SessionUtil.getSessionId();
	    WfTxManager.getInstance().associated(sId);
	    WfFilter filter = new WfFilter(ModelEntity.Id, "=", procModelId);
	    List list = WorkflowManagerFactory.getWfEntityManager().listProcessDefinitions(filter);
	    WfTxManager.getInstance().disAssociated(sId);
	    wfClient.disconnect();
	    if(list.size()>0){
	    	ProcessModel pm=(ProcessModel)(list.get(0));
	    	return updateProcessDependedItemsOrAdded(pm,false);
	    }
	    return false;
  }
}
