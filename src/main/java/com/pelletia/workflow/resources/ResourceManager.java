/*
 * Resolves workflow activity participants into user ids and, in most paths, substitutes proxies
 * for them. A participant can be a single user, a system performer, a role, a rule expression or a
 * reflectively called provider method. Every user lookup goes through dyResourceProvider, which
 * setResourceProvider fills with a DyAbstractResourceProvider or with a DefaultDyResourceProvider
 * that wraps a plain AbstractResourceProvider. Proxies come from resourceProxyProvider through
 * getAllProxys. Each performer string ends in a three-letter type, and its body may point at
 * process data ($R{...}) or a system variable ($S{...}). The proxy-aware resolvers build a map
 * from user id to comma-joined master ids and pass it through parseProxy, while the NoProxy
 * methods return bare ids. The provider must be set before any resolving method runs, and the
 * proxy provider before any method that calls getAllProxys.
 */
package com.pelletia.workflow.resources;

import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.resources.AbstractResourceProvider;
import com.pelletia.workflow.api.resources.DyAbstractResourceProvider;
import com.pelletia.workflow.api.resources.ResourceProvider;
import com.pelletia.workflow.api.resources.ResourceProxyProvider;
import com.pelletia.workflow.api.resources.User;
import com.pelletia.workflow.api.xpdlext.ActivityParticipant;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.ProcessSystemVariableFactory;
import com.pelletia.workflow.core.WorkflowHelper;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.WorkflowResourceManager;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.model.AssignmentDefBean;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.core.model.WorkflowModelManager;
import com.pelletia.workflow.core.rule.RuleTest;
import com.pelletia.workflow.core.rule.SystemVariableRegister;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.ActivityModelUtil;
import com.pelletia.workflow.util.StrAndList;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.WorkflowConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 资源管理类
 */
public class ResourceManager implements WorkflowResourceManager {
	private static Logger logger = Logger.getLogger(ResourceManager.class.getName());
	/**
	 * After setResourceProvider this always holds a DyAbstractResourceProvider. A plain provider
	 * is stored as its DefaultDyResourceProvider wrapper, so both getters return the wrapper and
	 * not the object passed in.
	 */
	private DyAbstractResourceProvider dyResourceProvider;//资源提供者
	/**
	 * The resolvers build a WfActivityInstance for the provider only when this flag is true.
	 * Otherwise the wai argument they pass down stays null.
	 */
	private boolean isDyResourceProvider = false;//资源提供者标识，为true时向资源提供者传入活动实例
	/**
	 * Read only by getAllProxys, which every proxy-aware resolver calls. Those resolvers therefore
	 * need it set before they run.
	 */
	private ResourceProxyProvider resourceProxyProvider;
	
	public ResourceProxyProvider getResourceProxyProvider() {
		return resourceProxyProvider;
	}
	
	public void setResourceProxyProvider(ResourceProxyProvider resourceProxyProvider) {
		this.resourceProxyProvider = resourceProxyProvider;
	}

	public ResourceProvider getResourceProvider() {
		return dyResourceProvider;
	}
	public DyAbstractResourceProvider getDyAbstractResourceProvider() {
		return dyResourceProvider;
	}

	/**
	 * The Dy check comes first, so an object that is both kinds is stored as it is, with the flag
	 * true. A null argument matches neither instanceof test and ends in the WfException below,
	 * whose message contains null.
	 */
	public void setResourceProvider(ResourceProvider resourceProvider) {
		if(resourceProvider instanceof DyAbstractResourceProvider){
			this.dyResourceProvider=(DyAbstractResourceProvider)resourceProvider;
			isDyResourceProvider=true;
		}else if(resourceProvider instanceof AbstractResourceProvider){
			// Wrapping lets every call site use the Dy signatures that take a WfActivityInstance.
			// Because the flag stays false, those call sites pass null for it.
			this.dyResourceProvider=new DefaultDyResourceProvider((AbstractResourceProvider)resourceProvider);
			isDyResourceProvider=false;
		}else{
			throw new WfException("类"+resourceProvider+"不是有效的DyAbstractResourceProvider或AbstractResourceProvider实现类");
		}
	}
	
	/**
	 * Returns the object registered under the bean name ResourceManager in WorkflowConfig, cast to
	 * this class, rather than building a new one.
	 */
	public static ResourceManager getInstance(){
		return (ResourceManager)WorkflowConfig.getBean("ResourceManager");
	}
	
	/**
	 * 验证登录用户名和密码
	 */
	@Override
	public boolean validateResource(String userId, String password) {
		return dyResourceProvider.validateResource(userId, password, "1");
	}

	/**
	 * Resolves one performer to a single user id. For a man performer the body is a literal id, a
	 * $R{...} reference to a string-typed process data field, or a $S{...} system variable. The
	 * resolved id is then replaced by the user's own proxyUser when the provider knows the user
	 * and that field is non-empty. A user unknown to the provider returns the resolved id
	 * unchanged. A sys performer returns Computer, and any other type throws WfException. Unlike
	 * the map variants, this method never consults resourceProxyProvider.
	 */
	@Override
	public String getMatchingParticipantId(String processId,
										   String activityId,
										   AssignmentDefBean assign,
										   Map context) {
		// The process and activity instances are fetched from the runner manager by these ids, not
		// built from the arguments.
		ProcessInstance pi= WorkflowManagerFactory.getRunnerManager().getProcessRunner(processId).getProcessInstance();
		WfDataField key;
		Iterator relateDataIt;
		String assignId = (String)assign.getPerformer();
		ActivityInstance activityInstance=WorkflowManagerFactory.getRunnerManager().getActivityRunner(activityId).getActivityInstance();
		WfActivityInstance wai=null;
		if(isDyResourceProvider){
			wai=WorkflowHelper.fromActivityInstance(activityInstance);
		}
		// Performers shorter than four characters are rejected before the type suffix is cut off.
		if(assignId.length() <4){
			String message = logger.generateLocaleString(new String[]{"ResourceManager.getMatchingParticipantId",
					  "RuntimeException",
					  "Proc_Inst_Id",
					  "$V"+processId,
					  "Act_Inst_Id",
					  "$V"+activityId,
					  "Error.InvalidParticipant"
					  });
			logger.error(message);
			throw new WfException(message);
		}
		// The type is the last three characters, and the body is everything before the last six.
		// Example: for a 12-character performer ending in man, the type is man and the user part
		// is its first six characters.
		String type = assignId.substring(assignId.length() - 3);
		if(type.equals("man")){
			String userId = assignId.substring(0,assignId.length() - 6);
			// The length test above 4 ensures at least one character between $R{ and the closing
			// brace. Example: $R{mgr} gives relaId mgr after trimming.
			if(userId != null &&userId.length() > 4 && userId.startsWith("$R{") && userId.endsWith("}") ){
				String relaId = userId.substring(3,userId.length()-1);
				relaId=StringUtil.trim(relaId);
				// The result map is keyed by WfDataField objects, so it is flattened into two maps
				// keyed by field id: one holding each field's declared type and one holding its
				// value.
				Map result = pi.getResult();
				relateDataIt = result.keySet().iterator();
				Map idTypeMap = new HashMap();
				Map idValueMap = new HashMap();
				while(relateDataIt.hasNext()){
					key = (WfDataField) relateDataIt.next();
					idTypeMap.put(key.getId(), key.getDataType());
					idValueMap.put(key.getId(), result.get(key));
				}
				if(idValueMap.containsKey(relaId)){
					String relaType = (String)idTypeMap.get(relaId);
					// Only a field declared as Basic:java.lang.String may name a user. Any other
					// type throws here, and a missing field throws in the outer else.
					if("Basic:java.lang.String".equals(relaType)){
						userId = (String)idValueMap.get(relaId);
						userId=StringUtil.trim(userId);
//						验证用户名是否存在
						User user=dyResourceProvider.getUser(userId,wai);
						// An id the provider does not know is not an error here; the id read from
						// process data is returned as it is.
						if(user==null){
							return userId;
						}
//						如果用户有代理人，则获取代理人
						String proxy=user.getProxyUser();
						// An empty proxy string counts as no proxy, so the resolved id is kept.
						if(proxy!=null&&proxy.length()>0){
							userId=proxy;
						}
					}else{
						String message = logger.generateLocaleString(new String[]{"ResourceManager.getMatchingParticipantId",
								  "RuntimeException",
								  "Proc_Inst_Id",
								  "$V"+processId,
								  "Act_Inst_Id",
								  "$V"+activityId,
								  "RelaWorkerId",
								  "$V"+relaId,
								  "Error.WorkerIsNotString"
								  });
						logger.error(message);
						throw new WfException(message);					
					}
				}else{
					String message = logger.generateLocaleString(new String[]{"ResourceManager.getMatchingParticipantId",
							  "RuntimeException",
							  "Proc_Inst_Id",
							  "$V"+processId,
							  "Act_Inst_Id",
							  "$V"+activityId,
							  "RelaWorkerId",
							  "$V"+relaId,
							  "Error.WorkerIsEmptyRelaId"
							  });
					logger.error(message);
					throw new WfException(message);				
				}
			}else if(userId != null &&userId.length() > 4 && userId.startsWith("$S{") && userId.endsWith("}") ){
				String relaId = userId.substring(3,userId.length()-1);
				relaId=StringUtil.trim(relaId);
				// The system variable value is cast to String, so a non-string value fails with
				// ClassCastException before the provider is asked.
				userId=(String)pi.getSystemVariableValue(relaId);
//				验证用户名是否存在
				User user=dyResourceProvider.getUser(userId,wai);
				if(user==null){
					return userId;
				}
//				如果用户有代理人，则获取代理人
				String proxy=user.getProxyUser();
				if(proxy!=null&&proxy.length()>0){
					userId=proxy;
				}
			}else{
//				验证用户名是否存在
				User user=dyResourceProvider.getUser(userId,wai);
				if(user==null){
					return userId;
				}
//				如果用户有代理人，则获取代理人
				String proxy=user.getProxyUser();
				if(proxy!=null&&proxy.length()>0){
					userId=proxy;
				}
			}
			// All three man forms reach this point holding either the resolved id or that user's
			// proxy.
			return userId;
		}else if(type.equals("sys")){
			// A sys performer ignores its body and resolves to the fixed id Computer.
			return "Computer";
		}else{
			String message = logger.generateLocaleString(new String[]{"ResourceManager.getMatchingParticipantId",
					  "RuntimeException",
					  "Proc_Inst_Id",
					  "$V"+processId,
					  "Act_Inst_Id",
					  "$V"+activityId,
					  "Error.InvalidParticipant"
					  });
			logger.error(message);
			throw new WfException(message);		
		}
	}

	/**
	 * 根据活动实例，数据，获取活动实例参与人
	 */
	@Override
	public Map getMatchingParticipantIds(ProcessInstance processInstance,
			ActivityInstance activityInstance, AssignmentDefBean assign,
			Map context, String instCode) {
		
		// Returns a map from each resolved user id to a comma-joined string of the masters it
		// stands in for, or null when the user takes part directly. A null context becomes an
		// empty map so the putAll merges below cannot fail on it. The performer's type and the
		// presence of an assignment expression pick the branch: man, sys without expression, rol
		// with or without expression, and sys or xor with expression. Every branch finishes in
		// parseProxy, and any other combination throws.
		if(context==null){
			context=new HashMap();
		}
		String processId = processInstance.getId();
		String activityId = activityInstance.getId();
		WfActivityInstance wai=null;
		// wai is built only for Dy providers; a wrapped plain provider receives null in every call
		// below.
		if(isDyResourceProvider){
			wai=WorkflowHelper.fromActivityInstance(activityInstance);
		}
		
		// isMulAct starts true for the Automatic start mode. When the activity has a participant
		// set, that set's multi-performer flag for this assignment's resource set replaces the
		// start-mode value. When isMulAct is true, users who have proxies are left out in favour
		// of those proxies, and the instCode filter is skipped.
		boolean isMulAct=false;
		if("Automatic".equals(activityInstance.getActivityModel().getStartMode())){
			isMulAct=true;
		}
		// A null participant set keeps the start-mode value of isMulAct.
		ActivityParticipantSet aps = ActivityModelUtil.getActivityParticipantSet(activityInstance.getActivityModel());
		if(aps!=null){
    		String groupId = assign.getResourceSetId();
    		isMulAct = ActivityModelUtil.isMultPerformer(aps, groupId);
    	}
		
		String assignId = assign.getPerformer();
		
		// Unlike the single-id variant, a null performer is also rejected here.
		if(assignId == null|| assignId.length() <4){
			String message = logger.generateLocaleString(new String[]{"ResourceManager.getMatchingParticipantId",
					  "RuntimeException",
					  "Proc_Inst_Id",
					  "$V"+processId,
					  "Act_Inst_Id",
					  "$V"+activityId,
					  "Error.InvalidParticipant"
					  });
			logger.error(message);
			throw new WfException(message);
		}
		String type = assignId.substring(assignId.length() - 3);
		// A non-null assignment expression sends rol and sys performers to the rule-filtered
		// branches; a man performer ignores it.
		String express = assign.getAssignExpression();
		
		if(type.equals("man")){
			Map userMap=new HashMap();
			// Example trace: user A with proxies P and Q gives P and Q each mapped to A. A itself
			// is added with null unless isMulAct is true, and parseProxy then returns these
			// entries with masters de-duplicated.
			String userId = assignId.substring(0,assignId.length() - 6);
			
			if(userId != null &&userId.length() > 4 && userId.startsWith("$R{") && userId.endsWith("}") ){
				
				String relaId = userId.substring(3,userId.length()-1);
				relaId=StringUtil.trim(relaId);
				Map result = processInstance.getResult();
				// Context entries are merged into the map returned by getResult, so a context
				// value overrides the process value for the same field during this lookup.
				result.putAll(context);
				Iterator relateDataIt = result.keySet().iterator();
				Map idTypeMap = new HashMap();
				Map idValueMap = new HashMap();
				WfDataField key;
				while(relateDataIt.hasNext()){
					key = (WfDataField) relateDataIt.next();
					idTypeMap.put(key.getId(), key.getDataType());
					idValueMap.put(key.getId(), result.get(key));
				}
				// A missing field and a non-string field produce different error keys in the
				// thrown message.
				if(!idValueMap.containsKey(relaId)){
					String message = logger.generateLocaleString(new String[]{"ResourceManager.getMatchingParticipantId",
							  "RuntimeException",
							  "Proc_Inst_Id",
							  "$V"+processId,
							  "Act_Inst_Id",
							  "$V"+activityId,
							  "RelaWorkerId",
							  "$V"+relaId,
							  "Error.WorkerIsEmptyRelaId"
							  });
					logger.error(message);
					throw new WfException(message);
				}
				String relaType = (String)idTypeMap.get(relaId);
				if(!"Basic:java.lang.String".equals(relaType)){
					String message = logger.generateLocaleString(new String[]{"ResourceManager.getMatchingParticipantId",
							  "RuntimeException",
							  "Proc_Inst_Id",
							  "$V"+processId,
							  "Act_Inst_Id",
							  "$V"+activityId,
							  "RelaWorkerId",
							  "$V"+relaId,
							  "Error.WorkerIsNotString"
							  });
					logger.error(message);
					throw new WfException(message);					
				}
				// The resolved id is trimmed before it is used for proxy lookup and as a map key.
				userId = (String)idValueMap.get(relaId);
				userId=StringUtil.trim(userId);
				
			}else if(userId != null &&userId.length() > 4 && userId.startsWith("$S{") && userId.endsWith("}") ){
				
				String relaId = userId.substring(3,userId.length()-1);
				relaId=StringUtil.trim(relaId);
				// A $S{...} body reads a process system variable, cast to String.
				userId=(String)processInstance.getSystemVariableValue(relaId);
				
			}
			
			dyResourceProvider.getUser(userId,wai);
			
			// Proxies are looked up for this user together with the process model id and the
			// activity definition id.
			User[] userProxys = getAllProxys(userId,activityInstance.getProcModelId().toString(),activityInstance.getActDefId());
			if(userProxys != null) {
				for(int j=0; j<userProxys.length;j++) {
					String proxyUserId = userProxys[j].getId();
					// partOf compares whole comma-separated ids. With existing masters A,B, adding
					// B is skipped, while adding C gives A,B,C.
					String orginMasterUserId = (String)userMap.get(proxyUserId);
					String newMasterUserId = userId;
					if(orginMasterUserId != null && orginMasterUserId.length() > 0 && !partOf(orginMasterUserId, newMasterUserId)) {//若已存在其它主人，则继续往里加
						newMasterUserId = orginMasterUserId + "," + newMasterUserId;
					}
					userMap.put(proxyUserId, newMasterUserId);
				}
			}
			
			if(!isMulAct || userProxys == null  || userProxys.length < 1)//isMulAct标识为true,并且用户有代理人的，不需要加入初始主人。
				userMap.put(userId, null);
			
			return parseProxy(userMap);
			
		}else if(type.equals("sys") && express==null){
			Map userMap=new HashMap();
			// A sys performer without an expression is listed under its body as the user id, with
			// no master.
			userMap.put(assignId.substring(0, assignId.length() - 6), null);
			return parseProxy(userMap);
		}  //角色查询用户
		else if(type.equals("rol") && express==null){
			Map userMap=new HashMap();
			User[] users = null;
			String roleId = assignId.substring(0, assignId.length() -6 );	
			
			if(roleId != null && roleId.length() > 4 && roleId.startsWith("$R{") && roleId.endsWith("}") ){
				
				// A role given as $R{...} is resolved from string-typed process data in the same
				// way as a man reference.
				String relaId = roleId.substring(3,roleId.length() -1 );
				relaId=StringUtil.trim(relaId);
				Map result = processInstance.getResult();
				result.putAll(context);
				Iterator relateDataIt = result.keySet().iterator();
				Map idTypeMap = new HashMap();
				Map idValueMap = new HashMap();
				WfDataField key;
				while(relateDataIt.hasNext()){
					key = (WfDataField) relateDataIt.next();
					idTypeMap.put(key.getId(), key.getDataType());
					idValueMap.put(key.getId(), result.get(key));
				}
				if(!idValueMap.containsKey(relaId)){
					String message = logger.generateLocaleString(new String[]{"ResourceManager.getMatchingParticipantIds",
							  "RuntimeException",
							  "Proc_Inst_Id",
							  "$V"+processId,
							  "Act_Inst_Id",
							  "$V"+activityId,
							  "InstCode",
							  "$V"+instCode,
							  "RelaRoleId",
							  "$V"+relaId,
							  "Error.IsEmptyRelaId"
							  });
					logger.error(message);
					throw new WfException(message);
				}
				String relaType = (String)idTypeMap.get(relaId);
				if(!"Basic:java.lang.String".equals(relaType)){
					String message = logger.generateLocaleString(new String[]{"ResourceManager.getMatchingParticipantIds",
							  "RuntimeException",
							  "Proc_Inst_Id",
							  "$V"+processId,
							  "Act_Inst_Id",
							  "$V"+activityId,
							  "InstCode",
							  "$V"+instCode,
							  "RelaRoleId",
							  "$V"+relaId,
							  "Error.IsNotString"
							  });
					logger.error(message);
					throw new WfException(message);					
				}
				roleId = (String)idValueMap.get(relaId);	
				roleId=StringUtil.trim(roleId);
				// The activity's actor records the role id resolved from process data; a literal
				// role id leaves the actor unchanged.
				activityInstance.setActor(roleId);
			}
			
			if(instCode == null || instCode.length() == 0 ||isMulAct)//isMulAct标识为true，表示不需要过滤源系统
				users = dyResourceProvider.getUsers(roleId,wai);
			else
				users = dyResourceProvider.getUsers(roleId,instCode,wai);  //过滤相同源系统
			
			// A null provider result is turned into an empty array, so it reaches the no-users
			// error below rather than failing on length.
			if(users == null)
				users=new User[]{};
				
			// A role with no members, after any instCode filter, throws rather than returning an
			// empty map.
			if(users.length == 0) {
				String message = logger.generateLocaleString(new String[]{"ResourceManager.getMatchingParticipantIds",
						  "RuntimeException",
						  "Proc_Inst_Id",
						  "$V"+processId,
						  "Act_Inst_Id",
						  "$V"+activityId,
						  "InstCode",
						  "$V"+instCode,
						  "RoleId",
						  "$V"+roleId,
						  "Error.IsEmptySearchByRoleId"
						  });
				logger.error(message);
				throw new WfException(message);
				
			} else {
				// Every member is seeded as a direct participant before proxies are processed. A
				// member who is also another member's proxy therefore ends up mapped to that
				// member: with members A and B and B as A's proxy, B maps to A.
				for(int i=0,n=users.length;i<n;i++){
					if(!userMap.keySet().contains(users[i].getId())){
						userMap.put(users[i].getId(), null);
					}
				}
				for(int i=0,n=users.length;i<n;i++) {
					User[] userProxys = getAllProxys(users[i].getId(),activityInstance.getProcModelId().toString(),activityInstance.getActDefId());				
					if(userProxys != null && userProxys.length>0) {
						// With isMulAct, a member who has proxies is removed, so only the proxies
						// receive the work.
						if(isMulAct) {
							userMap.remove(users[i].getId());
						}
						for(int j=0; j<userProxys.length;j++) {
							String proxyUserId = userProxys[j].getId();
							String orginMasterUserId = (String)userMap.get(proxyUserId);
							String newMasterUserId = users[i].getId();
							if(orginMasterUserId != null && orginMasterUserId.length() > 0 && !partOf(orginMasterUserId, newMasterUserId)) {//若已存在其它主人，则继续往里加
								newMasterUserId = orginMasterUserId + "," + newMasterUserId;
							}
							userMap.put(proxyUserId, newMasterUserId);
						}
					}
				}
				return parseProxy(userMap);
			}
		}//角色条件查询
		else if(type.equals("rol") && express!=null){
			// Process data, with context merged in, is flattened once into id-to-value and
			// id-to-type maps, and these are reused for every member's rule evaluation.
			List tempUserList=new ArrayList();
			Map result = processInstance.getResult();
			result.putAll(context);
			Iterator relateDataIt = result.keySet().iterator();
			Map idTypeMap = new HashMap();
			Map idValueMap = new HashMap();
			WfDataField key;
			while(relateDataIt.hasNext()){
				key = (WfDataField) relateDataIt.next();
				idTypeMap.put(key.getId(), key.getDataType());
				idValueMap.put(key.getId(), result.get(key));
			}
			// A role given as $R{...} is resolved before members are fetched, exactly as in the
			// plain role branch.
			String roleId = assignId.substring(0, assignId.length() -6 );
			User[] users = null;	
			if(roleId != null && roleId.length() > 4 && roleId.startsWith("$R{") && roleId.endsWith("}") ){
				String relaId = roleId.substring(3,roleId.length() -1 );
				relaId=StringUtil.trim(relaId);
				if(!idValueMap.containsKey(relaId)){
					String message = logger.generateLocaleString(new String[]{"ResourceManager.getMatchingParticipantIds",
							  "RuntimeException",
							  "Proc_Inst_Id",
							  "$V"+processId,
							  "Act_Inst_Id",
							  "$V"+activityId,
							  "InstCode",
							  "$V"+instCode,
							  "RelaRoleId",
							  "$V"+relaId,
							  "Error.IsEmptyRelaId"
							  });
					logger.error(message);
					throw new WfException(message);
				}
				String relaType = (String)idTypeMap.get(relaId);
				if(!"Basic:java.lang.String".equals(relaType)){
					String message = logger.generateLocaleString(new String[]{"ResourceManager.getMatchingParticipantIds",
							  "RuntimeException",
							  "Proc_Inst_Id",
							  "$V"+processId,
							  "Act_Inst_Id",
							  "$V"+activityId,
							  "InstCode",
							  "$V"+instCode,
							  "RelaRoleId",
							  "$V"+relaId,
							  "Error.IsNotString"
							  });
					logger.error(message);
					throw new WfException(message);					
				}
				roleId = (String)idValueMap.get(relaId);
				roleId=StringUtil.trim(roleId);
				activityInstance.setActor(roleId);
			}
			
			if(instCode == null || instCode.length() == 0 ||isMulAct)//isMulAct标识为true，表示不需要过滤源系统
				users = dyResourceProvider.getUsers(roleId,wai);
			else
				users = dyResourceProvider.getUsers(roleId,instCode,wai);//过滤相同源系统
			
			if(users.length == 0) {
				String message = logger.generateLocaleString(new String[]{"ResourceManager.getMatchingParticipantIds",
						  "RuntimeException",
						  "Proc_Inst_Id",
						  "$V"+processId,
						  "Act_Inst_Id",
						  "$V"+activityId,
						  "InstCode",
						  "$V"+instCode,
						  "RoleId",
						  "$V"+roleId,
						  "Error.IsEmptySearchByRoleId"
						  });
				logger.error(message);
				throw new WfException(message);
				
			}
			for(int i=0,n=users.length;i<n;i++){
				tempUserList.add(users[i]);
			}
			// Every member starts as a direct participant. A member that fails the rule is later
			// removed unless it already carries masters as someone else's proxy.
			Map userIdMap=new HashMap();
			for(int i=0,n=tempUserList.size();i<n;i++){
				User user=((User)tempUserList.get(i));
				if(!userIdMap.keySet().contains(user.getId())){
					userIdMap.put(user.getId(), null);
				}
			}
			for(int i=0,n=tempUserList.size();i<n;i++){
				User user=((User)tempUserList.get(i));
				// The user's extended attributes, plus id, name and instCode, are the user-side
				// variables the rule can read.
				Map userIdValueMap=user.getExtendedAttrs();
				if(userIdValueMap==null){
					userIdValueMap=new HashMap();
				}
				userIdValueMap.put("id", user.getId());
				userIdValueMap.put("name", user.getName());
				userIdValueMap.put("instCode", user.getInstCode());
				// Attribute types come from the provider's worker attribute map, with the three
				// fixed keys typed as java.lang.String.
				Map userIdTypeMap=dyResourceProvider.getWorkerExtAttrs();
				if(userIdTypeMap==null){
					userIdTypeMap=new HashMap();
				}
				userIdTypeMap.put("id", "java.lang.String");
				userIdTypeMap.put("name", "java.lang.String");
				userIdTypeMap.put("instCode", "java.lang.String");
				
				//系统变量
	            SystemVariableRegister systemVariableRegister=new SystemVariableRegister();
	            ProcessSystemVariableFactory processSystemVariableFactory=new ProcessSystemVariableFactory(processInstance);
	            systemVariableRegister.register(processSystemVariableFactory);
				
				// The rule receives process values and types, user values and types, and the
				// system variables; a true result keeps the member and adds its proxies.
				boolean flag=RuleTest.isExpressionPermit(express, idValueMap, idTypeMap, userIdValueMap, userIdTypeMap,systemVariableRegister);
				if(flag){
					User[] userProxys = getAllProxys(users[i].getId(),activityInstance.getProcModelId().toString(),activityInstance.getActDefId());								
					if(userProxys != null && userProxys.length > 0) {
						if(isMulAct) {
							userIdMap.remove(users[i].getId());
						}
						for(int j=0; j<userProxys.length;j++) {
							String proxyUserId = userProxys[j].getId();
							String orginMasterUserId = (String)userIdMap.get(proxyUserId);
							String newMasterUserId = users[i].getId();
							if(orginMasterUserId != null && orginMasterUserId.length() > 0 && !partOf(orginMasterUserId, newMasterUserId)) {//若已存在其它主人，则继续往里加
								newMasterUserId = orginMasterUserId + "," + newMasterUserId;
							}
							userIdMap.put(proxyUserId, newMasterUserId);
						}
					}
					
				} else {
					// Example: B is A's proxy, B fails the rule and A passes. If A was processed
					// first, B already maps to A and stays; if B came first, it is removed and
					// then re-added with A. Either way B appears only as A's proxy.
					if(userIdMap.get(user.getId()) == null ){//用户没有代理人情况，将不符合条件的用户删除
						userIdMap.remove(user.getId());
					}
				}
					
			}
			return parseProxy(userIdMap);
		}//系统变量条件查询用户
		else if((type.equals("sys") && express!=null) || (type.equals("xor") && express!=null)){
			Map result = processInstance.getResult();
			result.putAll(context);
			Iterator relateDataIt = result.keySet().iterator();
			Map idTypeMap = new HashMap();
			Map idValueMap = new HashMap();
			WfDataField key;
			while(relateDataIt.hasNext()){
				key = (WfDataField) relateDataIt.next();
				idTypeMap.put(key.getId(), key.getDataType());
				idValueMap.put(key.getId(), result.get(key));
			}
			User[] users = dyResourceProvider.getUsers(wai);
			Map userIdMap=new HashMap();
			
			// With an instCode and isMulAct false, only users whose instCode equals it are seeded
			// as direct participants.
			for(int i=0,n=users.length;i<n;i++) {
				User user = users[i];
				
				if(instCode == null || instCode.length() == 0 || isMulAct) {
					if(!userIdMap.keySet().contains(user.getId())){
						userIdMap.put(user.getId(), null);
					}
				} else {
					if(instCode.equals(user.getInstCode())&&!userIdMap.keySet().contains(user.getId())){
						userIdMap.put(user.getId(), null);
					}
				}
			}
			
			for(int i=0,n=users.length;i<n;i++){
				User user=(users[i]);
				Map userIdValueMap=user.getExtendedAttrs();
				if(userIdValueMap==null){
					userIdValueMap=new HashMap();
				}
				userIdValueMap.put("id", user.getId());
				userIdValueMap.put("name", user.getName());
				userIdValueMap.put("instCode", user.getInstCode());
				Map userIdTypeMap=dyResourceProvider.getWorkerExtAttrs();
				if(userIdTypeMap==null){
					userIdTypeMap=new HashMap();
				}
				userIdTypeMap.put("id", "java.lang.String");
				userIdTypeMap.put("name", "java.lang.String");
				userIdTypeMap.put("instCode", "java.lang.String");
				
				//系统变量
	            SystemVariableRegister systemVariableRegister=new SystemVariableRegister();
	            ProcessSystemVariableFactory processSystemVariableFactory=new ProcessSystemVariableFactory(processInstance);
	            systemVariableRegister.register(processSystemVariableFactory);
				
				
				boolean flag=RuleTest.isExpressionPermit(express, idValueMap, idTypeMap, userIdValueMap, userIdTypeMap,systemVariableRegister);
				// A passing user from another instCode is neither seeded nor given proxies, so it
				// never appears in the result.
				if(flag){
					if(instCode == null || instCode.length() == 0|| isMulAct){
						User[] userProxys = getAllProxys(users[i].getId(),activityInstance.getProcModelId().toString(),activityInstance.getActDefId());								
						if(userProxys != null && userProxys.length > 0) {
							if(isMulAct) {
								userIdMap.remove(users[i].getId());
							}
							for(int j=0; j<userProxys.length;j++) {
								String proxyUserId = userProxys[j].getId();
								String orginMasterUserId = (String)userIdMap.get(proxyUserId);
								String newMasterUserId = users[i].getId();
								if(orginMasterUserId != null && orginMasterUserId.length() > 0 && !partOf(orginMasterUserId, newMasterUserId)) {//若已存在其它主人，则继续往里加
									newMasterUserId = orginMasterUserId + "," + newMasterUserId;
								}
								userIdMap.put(proxyUserId, newMasterUserId);
							}
						}
					}else{
						if(instCode.equals(user.getInstCode())){
							User[] userProxys = getAllProxys(users[i].getId(),activityInstance.getProcModelId().toString(),activityInstance.getActDefId());								
							if(userProxys != null && userProxys.length > 0) {
								if(isMulAct) {
									userIdMap.remove(users[i].getId());
								}
								for(int j=0; j<userProxys.length;j++) {
									String proxyUserId = userProxys[j].getId();
									String orginMasterUserId = (String)userIdMap.get(proxyUserId);
									String newMasterUserId = users[i].getId();
									if(orginMasterUserId != null && orginMasterUserId.length() > 0 && !partOf(orginMasterUserId, newMasterUserId)) {//若已存在其它主人，则继续往里加
										newMasterUserId = orginMasterUserId + "," + newMasterUserId;
									}
									userIdMap.put(proxyUserId, newMasterUserId);
								}
							}
						}
					}
				} else {
					if(userIdMap.get(user.getId()) == null ){//用户没有代理人情况，将不符合条件的用户删除
						userIdMap.remove(user.getId());
					}
				}
			}
			return parseProxy(userIdMap);
		}
		else{
			// Reached by types not handled above, and by an xor performer without an assignment
			// expression.
			String message = logger.generateLocaleString(new String[]{"ResourceManager.getMatchingParticipantIds",
					  "RuntimeException",
					  "Proc_Inst_Id",
					  "$V"+processId,
					  "Act_Inst_Id",
					  "$V"+activityId,
					  "Error.InvalidParticipant"
					  });
			logger.error(message);
			throw new WfException(message);
		}
	}
	
	/**
	 * 以表达式为条件查询用户。
	 */
	@Override
	public List getMatchingParticipantIds(ActivityInstance activityInstance,
			Map context, String express) {
		// 活动实例数据加上传入的上下文数据
		Map result = activityInstance.getResult();
		// Evaluates express for every user the provider returns and lists the ids of those that
		// pass, with no proxy handling. Process-side variables come from the activity instance's
		// result with context merged over it, and system variables come from the activity's
		// process instance. Ids are listed in the order of the provider's array.
		result.putAll(context);
		
		Iterator ite = result.keySet().iterator();
		Map idTypeMap = new HashMap();
		Map idValueMap = new HashMap();
		WfDataField key;
		while(ite.hasNext()){
			key = (WfDataField) ite.next();
			idTypeMap.put(key.getId(), key.getDataType());
			idValueMap.put(key.getId(), result.get(key));
		}
		
		List list=new ArrayList();
		
		WfActivityInstance wai=null;
		if(isDyResourceProvider){
			wai=WorkflowHelper.fromActivityInstance(activityInstance);
		}
		
		// All users are candidates; this variant has no role or instCode filter.
		User[] users = dyResourceProvider.getUsers(wai);
		for(int i=0,n=users.length;i<n;i++){
			User user=(users[i]);
			Map userIdValueMap=user.getExtendedAttrs();
			if(userIdValueMap==null){
				userIdValueMap=new HashMap();
			}
			userIdValueMap.put("id", user.getId());
			userIdValueMap.put("name", user.getName());
			userIdValueMap.put("instCode", user.getInstCode());
			Map userIdTypeMap=dyResourceProvider.getWorkerExtAttrs();
			if(userIdTypeMap==null){
				userIdTypeMap=new HashMap();
			}
			userIdTypeMap.put("id", "java.lang.String");
			userIdTypeMap.put("name", "java.lang.String");
			userIdTypeMap.put("instCode", "java.lang.String");
			
			//系统变量
            SystemVariableRegister systemVariableRegister=new SystemVariableRegister();
            // The system variable register is built from the process that owns the activity, not
            // from the activity itself.
            ProcessInstance processInstance=activityInstance.getProcessInstance();
            ProcessSystemVariableFactory processSystemVariableFactory=new ProcessSystemVariableFactory(processInstance);
            systemVariableRegister.register(processSystemVariableFactory);
			
			boolean flag=RuleTest.isExpressionPermit(express, idValueMap, idTypeMap, userIdValueMap, userIdTypeMap,systemVariableRegister);
			if(flag){
				// The id is read back from the attribute map filled above, so it equals
				// user.getId().
				list.add(userIdValueMap.get("id"));
			}
		}
		return list;
	}
	
	/**
	 * 将用户Id和主人Id匹配,userId为原用户,mainId为主人
	 */
	private Map parseProxy(Map userMap){
		// Turns a proxy map (user id to comma-joined masters, or null) into its final form by
		// extending each user's masters along master chains and then removing repeats. Example: P
		// to A, A to B and B to null gives P to A,B, A to B and B to null. Each chain step looks
		// up the whole master string as a key, so a multi-master value such as A,C is followed
		// further only if that exact string is itself a key.
		Iterator keys = userMap.keySet().iterator();
		Map resultMap = new HashMap();
		Map tempMap = new HashMap();
		while(keys.hasNext()) {
			String userId = (String)keys.next();
			if(tempMap.keySet().contains(userId))
				continue;
			String mainId = (String)userMap.get(userId);
			String tempMainId = mainId;
			// The walk follows a master only while that master is itself some proxy's master, and
			// stops when it reaches a null value. It also stops at a master it has already visited,
			// so a cycle among masters ends the walk.
			Set visited = new HashSet();
			while(tempMainId != null && userMap.values().contains(tempMainId) && visited.add(tempMainId)){
				tempMainId = (String)userMap.get(tempMainId);
				if(tempMainId != null && !tempMainId.equals(mainId)){
					mainId += "," + tempMainId;
				}	
			}
			tempMap.put(userId, mainId);
		}
		keys = tempMap.keySet().iterator();
		while(keys.hasNext()){
			String userId =	(String)keys.next();
			String masterUserIds = (String)tempMap.get(userId);
			String mainId= null;
			// Second pass: split the masters on commas and keep each one once, in first-seen
			// order, so A,B,A becomes A,B. The leading comma added by the loop is removed with
			// replaceFirst, and a null or empty value stays null.
			if(masterUserIds != null && masterUserIds.length() > 0){
				mainId = "";
				String [] masters = masterUserIds.split(",");
				List list = new ArrayList();
				for (int i = 0; i < masters.length; i++) {
					String master = masters[i];
					if(!list.contains(master)){
						list.add(master);
						mainId += "," + master;
					}
				}
				mainId = mainId.replaceFirst(",", "");
			}
			resultMap.put(userId, mainId);
		}
		return resultMap;
	}
	/**
	 * 根据roleId得到具有该角色的用户
	 * @param roleId
	 * @return
	 */
	@Override
	public User[] getUsersByRoleId(String roleId) {
		// Uses the provider's role lookup without an activity instance.
		return dyResourceProvider.getUsers(roleId);
	}
	/**
	 * 根据userId得到用户的姓名等模型
	 * @param userId
	 * @return
	 */
	@Override
	public User getUser(String userId) {
		return dyResourceProvider.getUser(userId);
	}
	
	/**
	 * Every caller in this class treats a null array from this call as meaning no proxies.
	 */
	@Override
	public User[] getAllProxys(String userId, String processModelID,
			String activityDefId) { 
		return resourceProxyProvider.getAllProxys(userId, processModelID, activityDefId);
	}
	
	/**
	 * 按参与者组计算资源列表，参与者类型：man, sys, rol, xor, and, met
	 */
	public Map getResourceList(ActivityParticipantSet aps, ActivityInstance activityInstance, Map processContext, String instCode) {
		
		// Resolves each participant group of an activity into a set of userId and master-id pairs,
		// keyed by group id. Each group's comma-separated participant string is split into
		// performers, and each performer is resolved by its type (man, sys, rol, xor or met) into
		// a proxy map that goes through parseProxy. An and performer instead supplies a rule that
		// later filters the whole group. A null processContext becomes an empty map.
		if(processContext==null){
			processContext=new HashMap();
		}
		
		// 获取活动实例所在的流程实例
		ProcessInstance pi = activityInstance.getProcessInstance();
		Map result = pi.getResult();//流程实例数据
		// processContext gains the process data. When the caller passed a map, that map itself
		// receives these entries, and process values replace caller values for the same key.
		processContext.putAll(result);//加上流程数据
		
		String processId = pi.getId();
		String activityId = activityInstance.getId();
		
		WfActivityInstance wai=null;
		if(isDyResourceProvider){
			wai=WorkflowHelper.fromActivityInstance(activityInstance);
		}
		
		Iterator it = aps.getActivityParticipants().iterator();
		Map groups = new HashMap();
		while(it.hasNext())
		{
			ActivityParticipant ap = (ActivityParticipant)it.next();
			String participant = ap.getParticipant();
			String[] ps = participant.split(",");
			Set rs = new HashSet();
			for(int i =0 ; i < ps.length; i++)
			{
				// A performer must be longer than six characters after trimming so that it has a
				// body before its six-character tail; shorter pieces are dropped silently. Entries
				// are stored untrimmed in a HashSet, so duplicates within a group collapse and
				// they are not processed in written order.
				if(ps[i] != null && ps[i].trim().length() > 6){
					rs.add(ps[i]);
				}
			}
			// Groups are keyed by participant id, so a later participant with the same id replaces
			// the earlier set.
			groups.put(ap.getId(), rs);
		}

		Iterator rsi = groups.keySet().iterator();
		Map participants = new HashMap();
		while(rsi.hasNext())
		{
			String groupId = (String)rsi.next();
			
			// isMulAct is decided for each group from the participant set.
			boolean isMulAct = ActivityModelUtil.isMultPerformer(aps, groupId);
			
			// Holds the body of an and performer. If a group has several, the one iterated last is
			// kept.
			String express_and = null;
			Set groupparticipants = new HashSet();
			Set rs = (Set)groups.get(groupId);
			Iterator rst = rs.iterator();
			// Records user ids already added to this group, so a user reached by two performers
			// keeps the masters from the first one seen.
			Set tempset=new HashSet();
			while(rst.hasNext())
			{
				String assignId = (String)rst.next();
				if(assignId == null || assignId.length() < 4){
					String message = logger.generateLocaleString(new String[]{"ResourceManager.getResourceList",
							  "RuntimeException",
							  "Proc_Inst_Id",
							  "$V"+processId,
							  "Act_Inst_Id",
							  "$V"+activityId,
							  "Error.InvalidParticipant"
							  });
					logger.error(message);
					throw new WfException(message);
				}
				String type = assignId.substring(assignId.length() - 3);
				String express = null;
				// An xor body is itself the rule, so an xor performer always takes the expression
				// branch. An and performer matches no branch below and contributes no users
				// itself.
				if("xor".equals(type))
				{
					express = assignId.substring(0,assignId.length() - 6);
				}
				else if("and".equals(type))
				{
					express_and = assignId.substring(0,assignId.length() - 6);
				}
				
				Map m = new HashMap();
				if(type.equals("man")){
					Map userMap=new HashMap();
					String userId =assignId.substring(0,assignId.length() - 6);
					
					if(userId != null && userId.length() > 4 && userId.startsWith("$R{") && userId.endsWith("}") ){
						String relaId = userId.substring(3,userId.length()-1);
						relaId=StringUtil.trim(relaId);
						Iterator relateDataIt2 = processContext.keySet().iterator();
						Map idTypeMap2 = new HashMap();
						Map idValueMap2 = new HashMap();
						WfDataField key2;
						while(relateDataIt2.hasNext()){
							key2 = (WfDataField) relateDataIt2.next();
							idTypeMap2.put(key2.getId(), key2.getDataType());
							idValueMap2.put(key2.getId(), processContext.get(key2));
						}
						if(!idValueMap2.containsKey(relaId)){
							String message = logger.generateLocaleString(new String[]{"ResourceManager.getResourceList",
									  "RuntimeException",
									  "Proc_Inst_Id",
									  "$V"+processId,
									  "Act_Inst_Id",
									  "$V"+activityId,
									  "RelaWorkerId",
									  "$V"+relaId,
									  "Error.WorkerIsEmptyRelaId"
									  });
							logger.error(message);
							WfException e = new WfException(message);					
							// A missing field carries error code ERROR:43, as do the empty-role
							// and missing met-argument failures below; type mismatches carry no
							// code.
							e.setErrorCode("ERROR:43");
							throw e;
						}
						String relaType = (String)idTypeMap2.get(relaId);
						if("Basic:java.lang.String".equals(relaType)){
							userId = (String)idValueMap2.get(relaId);
							userId=StringUtil.trim(userId);
						}else{
							String message = logger.generateLocaleString(new String[]{"ResourceManager.getResourceList",
									  "RuntimeException",
									  "Proc_Inst_Id",
									  "$V"+processId,
									  "Act_Inst_Id",
									  "$V"+activityId,
									  "RelaWorkerId",
									  "$V"+relaId,
									  "Error.WorkerIsNotString"
									  });
							logger.error(message);
							throw new WfException(message);					
						}
					}else if(userId != null && userId.length() > 4 && userId.startsWith("$S{") && userId.endsWith("}") ){
						String relaId = userId.substring(3,userId.length()-1);
						relaId=StringUtil.trim(relaId);
						userId =(String)pi.getSystemVariableValue(relaId);
					}
					// A value with a comma after its first character is treated as a list of
					// users, each given its own proxies. Example: u1,u2 where only u1 has proxy P
					// yields P mapped to u1 and u2 to null, plus u1 to null unless isMulAct is
					// true.
					if(userId != null && userId.indexOf(",") > 0){
						List userList = StrAndList.StringToList(userId, ",");
						for (int i = 0; i < userList.size(); i++) {
							String uid =(String)userList.get(i);
							dyResourceProvider.getUser(uid,wai);
							User[] userProxys = getAllProxys(uid,activityInstance.getProcModelId().toString(),activityInstance.getActDefId());
							if(userProxys != null) {
								for(int j=0; j<userProxys.length;j++) {
									String proxyUserId = userProxys[j].getId();
									String orginMasterUserId = (String)userMap.get(proxyUserId);
									String newMasterUserId = uid;
									if(orginMasterUserId != null && orginMasterUserId.length() > 0 && !partOf(orginMasterUserId, newMasterUserId)) {//若已存在其它主人，则继续往里加
										newMasterUserId = orginMasterUserId + "," + newMasterUserId;
									}
									userMap.put(proxyUserId, newMasterUserId);
								}
							}
							if(!isMulAct || userProxys == null  || userProxys.length < 1)//isMulAct标识为true,并且用户有代理人的，不需要加入初始主人。
								userMap.put(uid, null);
						}
					}else{
						dyResourceProvider.getUser(userId,wai);
						User[] userProxys = getAllProxys(userId,activityInstance.getProcModelId().toString(), activityInstance.getActDefId());
						
						if(userProxys != null) {
							for(int j=0; j<userProxys.length;j++) {
								String proxyUserId = userProxys[j].getId();
								String orginMasterUserId = (String)userMap.get(proxyUserId);
								String newMasterUserId = userId;
								if(orginMasterUserId != null && orginMasterUserId.length() > 0 && !partOf(orginMasterUserId, newMasterUserId)) {//若已存在其它主人，则继续往里加
									newMasterUserId = orginMasterUserId + "," + newMasterUserId;
								}
								userMap.put(proxyUserId, newMasterUserId);
							}
						}
						
						if(!isMulAct || userProxys == null  || userProxys.length < 1)//isMulAct标识为true,并且用户有代理人的，不需要加入初始主人。
							userMap.put(userId, null);
					}
					// m holds this performer's users with their masters; the loop after the
					// branches merges them into the group.
					m=parseProxy(userMap);
				}else if(type.equals("sys") && express==null){
					Map userMap=new HashMap();
					// A sys performer without an expression is added under its body, with no
					// master.
					userMap.put(assignId.substring(0, assignId.length() - 6), null);
					m=parseProxy(userMap);
				}else if(type.equals("rol") && express==null){// 查询角色
					Map userMap=new HashMap();
					String roleId = assignId.substring(0, assignId.length() -6 );
					
					if(roleId != null && roleId.length() > 4 && roleId.startsWith("$R{") && roleId.endsWith("}") ){
						String relaId = roleId.substring(3,roleId.length() - 1);
						relaId=StringUtil.trim(relaId);
						Iterator relateDataIt2 = processContext.keySet().iterator();
						Map idTypeMap2 = new HashMap();
						Map idValueMap2 = new HashMap();
						WfDataField key2;
						while(relateDataIt2.hasNext()){
							key2 = (WfDataField) relateDataIt2.next();
							idTypeMap2.put(key2.getId(), key2.getDataType());
							idValueMap2.put(key2.getId(), processContext.get(key2));
						}
						if(!idValueMap2.containsKey(relaId)){
							String message = logger.generateLocaleString(new String[]{"ResourceManager.getResourceList",
									  "RuntimeException",
									  "Proc_Inst_Id",
									  "$V"+processId,
									  "Act_Inst_Id",
									  "$V"+activityId,
									  "InstCode",
									  "$V"+instCode,
									  "RelaRoleId",
									  "$V"+relaId,
									  "Error.IsEmptyRelaId"
									  });
							logger.error(message);
							WfException e = new WfException(message);					
							e.setErrorCode("ERROR:43");
							throw e;
						}
						String relaType = (String)idTypeMap2.get(relaId);
						if("Basic:java.lang.String".equals(relaType)){
							roleId = (String)idValueMap2.get(relaId);
							roleId=StringUtil.trim(roleId);
							// The resolved role becomes the activity's actor before members are
							// fetched.
							activityInstance.setActor(roleId);
						}else{
							String message = logger.generateLocaleString(new String[]{"ResourceManager.getResourceList",
									  "RuntimeException",
									  "Proc_Inst_Id",
									  "$V"+processId,
									  "Act_Inst_Id",
									  "$V"+activityId,
									  "InstCode",
									  "$V"+instCode,
									  "RelaRoleId",
									  "$V"+relaId,
									  "Error.IsNotString"
									  });
							logger.error(message);
							throw new WfException(message);					
						}
					}
					User[] users = null;
					// When instCode is empty or isMulAct is true, members of every instCode are
					// returned.
					if(instCode == null || instCode.length() == 0 || isMulAct)//isMulAct标识为true，表示不需要过滤源系统
						users = dyResourceProvider.getUsers(roleId,wai);
					else
						users = dyResourceProvider.getUsers(roleId,instCode,wai);//过滤相同源系统
						
					if(users == null || users.length == 0) {
						String message = logger.generateLocaleString(new String[]{"ResourceManager.getResourceList",
								  "RuntimeException",
								  "Proc_Inst_Id",
								  "$V"+processId,
								  "Act_Inst_Id",
								  "$V"+activityId,
								  "InstCode",
								  "$V"+instCode,
								  "RoleId",
								  "$V"+roleId,
								  "Error.IsEmptySearchByRoleId"
								  });
						logger.error(message);
						WfException e = new WfException(message);					
						e.setErrorCode("ERROR:43");
						throw e;
					} else {
						// As in getMatchingParticipantIds, members are seeded first, so a member
						// who is another member's proxy ends up mapped to that member.
						for(int i=0,n=users.length;i<n;i++){
							if(!userMap.keySet().contains(users[i].getId())){
								userMap.put(users[i].getId(), null);//先将角色下的用户都作为初始主人加入
							}
						}
						for(int i=0,n=users.length;i<n;i++){
							User[] userProxys = getAllProxys(users[i].getId(),activityInstance.getProcModelId().toString(), activityInstance.getActDefId());								
							if(userProxys != null && userProxys.length > 0) {
								if(isMulAct) {
									userMap.remove(users[i].getId());//设置了直接主人后在，初始主人要删除掉 
								}
								for(int j=0; j<userProxys.length;j++) {
									String proxyUserId = userProxys[j].getId();
									String orginMasterUserId = (String)userMap.get(proxyUserId);
									String newMasterUserId = users[i].getId();
									if(orginMasterUserId != null 
											&& !partOf(orginMasterUserId, newMasterUserId)) {//若已存在其它主人，则继续往里加
										newMasterUserId = orginMasterUserId + "," + newMasterUserId;;
									}
									userMap.put(proxyUserId, newMasterUserId);
								}
							}
						}
					}
					m=parseProxy(userMap);
				}else if((type.equals("sys") && express!=null) || (type.equals("xor") && express!=null)){
					Iterator relateDataIt2 = processContext.keySet().iterator();
					Map idTypeMap2 = new HashMap();
					Map idValueMap2 = new HashMap();
					WfDataField key2;
					while(relateDataIt2.hasNext()){
						key2 = (WfDataField) relateDataIt2.next();
						idTypeMap2.put(key2.getId(), key2.getDataType());
						idValueMap2.put(key2.getId(), processContext.get(key2));
					}
					
					// Every user the provider returns is a candidate, and the rule runs once per
					// user with its own attribute maps.
					User[] users = dyResourceProvider.getUsers(wai);
					
					Map userIdMap=new HashMap();
					for(int i=0,n=users.length;i<n;i++) {
						User user = users[i];
						
						if(instCode == null || instCode.length() == 0 || isMulAct) {
							if(!userIdMap.keySet().contains(user.getId())){
								userIdMap.put(user.getId(), null);
							}
						} else {
							if(instCode.equals(user.getInstCode())&&!userIdMap.keySet().contains(user.getId())){
								userIdMap.put(user.getId(), null);
							}
						}
					}
					
					for(int i=0,n=users.length;i<n;i++){
						User user=(users[i]);
						Map userIdValueMap=user.getExtendedAttrs();
						if(userIdValueMap==null){
							userIdValueMap=new HashMap();
						}
						userIdValueMap.put("id", user.getId());
						userIdValueMap.put("name", user.getName());
						userIdValueMap.put("instCode", user.getInstCode());
						Map userIdTypeMap=dyResourceProvider.getWorkerExtAttrs();
						if(userIdTypeMap==null){
							userIdTypeMap=new HashMap();
						}
						userIdTypeMap.put("id", "java.lang.String");
						userIdTypeMap.put("name", "java.lang.String");
						userIdTypeMap.put("instCode", "java.lang.String");
						
						//系统变量
			            SystemVariableRegister systemVariableRegister=new SystemVariableRegister();
			            ProcessSystemVariableFactory processSystemVariableFactory=new ProcessSystemVariableFactory(pi);
			            systemVariableRegister.register(processSystemVariableFactory);
						
						boolean flag=RuleTest.isExpressionPermit(express, idValueMap2, idTypeMap2, userIdValueMap, userIdTypeMap,systemVariableRegister);
						if(flag){
							if(instCode == null || instCode.length() == 0|| isMulAct){//isMulAct为true：可能是符合条件的用户中有象其它源系统的用户，则不过滤源系统
								
								User[] userProxys = getAllProxys(users[i].getId(),activityInstance.getProcModelId().toString(), activityInstance.getActDefId());								
								if(userProxys != null && userProxys.length > 0) {
									if(isMulAct) {
										userIdMap.remove(users[i].getId());
									}
									for(int j=0; j<userProxys.length;j++) {
										String proxyUserId = userProxys[j].getId();
										String orginMasterUserId = (String)userIdMap.get(proxyUserId);
										String newMasterUserId = users[i].getId();
										if(orginMasterUserId != null && orginMasterUserId.length() > 0 && !partOf(orginMasterUserId, newMasterUserId)) {//若已存在其它主人，则继续往里加
											newMasterUserId = orginMasterUserId + "," + newMasterUserId;;
										}
										userIdMap.put(proxyUserId, newMasterUserId);
									}
								}
							}else{
								if(instCode.equals(user.getInstCode())){
									User[] userProxys = getAllProxys(users[i].getId(),activityInstance.getProcModelId().toString(), activityInstance.getActDefId());
									// In this instCode-filtered path isMulAct is false, so a
									// passing user with proxies keeps its own entry next to them.
									if(userProxys != null
											) {
										for(int j=0; j<userProxys.length;j++) {
											String proxyUserId = userProxys[j].getId();
											String orginMasterUserId = (String)userIdMap.get(proxyUserId);
											String newMasterUserId = users[i].getId();
											if(orginMasterUserId != null && orginMasterUserId.length() > 0 && !partOf(orginMasterUserId, newMasterUserId)) {//若已存在其它主人，则继续往里加
												newMasterUserId = orginMasterUserId + "," + newMasterUserId;;
											}
											userIdMap.put(proxyUserId, newMasterUserId);
										}
									}
								}
							}
						} else {
							if(userIdMap.get(user.getId()) == null ){//用户没有代理人情况，将不符合条件的用户删除
								userIdMap.remove(user.getId());
							}
						}
					}
					m=parseProxy(userIdMap);
				}else if("met".equals(type)){//指定了一个方法

					// The body is read as name(arg1:arg2...): the name is the text before the
					// first '(' and the arguments lie between it and the first ')', split on ':'.
					// Example: find(ops:$R{lvl}) calls the provider's find(String, String) with
					// ops and the string value of field lvl. A body with no parentheses makes the
					// substring calls throw.
					String method =StringUtil.trim( assignId.substring(0, assignId.length() - 6));
					String methodName = method.substring(0, method.indexOf("("));
					String value = method.substring(method.indexOf("(") + 1, method.indexOf(")"));
					List typeList = new ArrayList();
					List valueList = new ArrayList();
					
					List values = StrAndList.StringToList(value, ":");
					for (int i = 0, n = values.size(); i < n; i++) {
						String v = (String)values.get(i);
						if(v != null && v.length() > 4 && v.startsWith("$R{") && v.endsWith("}") ){
							String relaId = v.substring(3,v.length() - 1);
							relaId=StringUtil.trim(relaId);
							Iterator relateDataIt2 = processContext.keySet().iterator();
							Map idTypeMap2 = new HashMap();
							Map idValueMap2 = new HashMap();
							WfDataField key2;
							while(relateDataIt2.hasNext()){
								key2 = (WfDataField) relateDataIt2.next();
								idTypeMap2.put(key2.getId(), key2.getDataType());
								idValueMap2.put(key2.getId(), processContext.get(key2));
							}
							if(!idValueMap2.containsKey(relaId)){
								String message = logger.generateLocaleString(new String[]{"ResourceManager.getResourceList",
										  "RuntimeException",
										  "Proc_Inst_Id",
										  "$V"+processId,
										  "Act_Inst_Id",
										  "$V"+activityId,
										  "InstCode",
										  "$V"+instCode,
										  "RelaRoleId",
										  "$V"+relaId,
										  "Error.IsEmptyRelaId"
										  });
								logger.error(message);
								WfException e = new WfException(message);					
								e.setErrorCode("ERROR:43");
								throw e;
							}
							String relaType = (String)idTypeMap2.get(relaId);
							if("Basic:java.lang.String".equals(relaType)){
								// The argument is replaced by the trimmed value of a string-typed
								// data field.
								v = (String)idValueMap2.get(relaId);
								v=StringUtil.trim(v);
							}else{
								String message = logger.generateLocaleString(new String[]{"ResourceManager.getResourceList",
										  "RuntimeException",
										  "Proc_Inst_Id",
										  "$V"+processId,
										  "Act_Inst_Id",
										  "$V"+activityId,
										  "InstCode",
										  "$V"+instCode,
										  "RelaRoleId",
										  "$V"+relaId,
										  "Error.IsNotString"
										  });
								logger.error(message);
								throw new WfException(message);					
							}
						}else if(v != null && v.length() > 4 && v.startsWith("$S{") && v.endsWith("}") ){
							String relaId = v.substring(3,v.length() - 1);
							relaId=StringUtil.trim(relaId);
							// A $S{...} argument becomes the process system variable value, cast
							// to String.
							v =(String) pi.getSystemVariableValue(relaId);
						}else if(v != null && v.length() > 2 && v.startsWith("{") && v.endsWith("}") ){
							String relaId = v.substring(1,v.length() - 1);
							v = StringUtil.trim(relaId);
						}else if(v != null && v.length() > 3 && v.startsWith("${") && v.endsWith("}") ){
							String relaId = v.substring(2,v.length() - 1);
							v = StringUtil.trim(relaId);
						}
						valueList.add(v);
						typeList.add(String.class);
					}
					
					// Every argument is typed String, so the provider needs a public method with
					// exactly that many String parameters that returns a List of User objects.
					List users = getUsers(methodName, typeList, valueList);
					
					Map userIdMap=new HashMap();
					for(int i=0,n=users.size();i<n;i++){
						User user = (User)users.get(i);
						if(instCode == null || instCode.length() == 0 || isMulAct) {
							if(!userIdMap.keySet().contains(user.getId())){
								userIdMap.put(user.getId(), null);
							}
						} else {
							if(instCode.equals(user.getInstCode())&&!userIdMap.keySet().contains(user.getId())){
								userIdMap.put(user.getId(), null);
							}
						}
					}
					
					// Proxy handling here matches the rule-based branch: with isMulAct, a user who
					// has proxies is removed, and with an instCode filter, only users of that
					// instCode get proxies.
					for(int i=0,n=users.size();i<n;i++){
						User user = (User)users.get(i);
						if(instCode == null || instCode.length() == 0|| isMulAct){//isMulAct为true：可能是符合条件的用户中有象其它源系统的用户，则不过滤源系统
							User[] userProxys = getAllProxys(user.getId(),activityInstance.getProcModelId().toString(), activityInstance.getActDefId());								
							if(userProxys != null && userProxys.length > 0) {
								if(isMulAct) {
									userIdMap.remove(user.getId());
								}
								for(int j=0; j<userProxys.length;j++) {
									String proxyUserId = userProxys[j].getId();
									String orginMasterUserId = (String)userIdMap.get(proxyUserId);
									String newMasterUserId = user.getId();
									if(orginMasterUserId != null && orginMasterUserId.length() > 0 && !partOf(orginMasterUserId, newMasterUserId)) {//若已存在其它主人，则继续往里加
										newMasterUserId = orginMasterUserId + "," + newMasterUserId;;
									}
									userIdMap.put(proxyUserId, newMasterUserId);
								}
							}
						}else{
							if(instCode.equals(user.getInstCode())){
								User[] userProxys = getAllProxys(user.getId(),activityInstance.getProcModelId().toString(), activityInstance.getActDefId());								
								if(userProxys != null){
									for(int j=0; j<userProxys.length;j++) {
										String proxyUserId = userProxys[j].getId();
										String orginMasterUserId = (String)userIdMap.get(proxyUserId);
										String newMasterUserId = user.getId();
										if(orginMasterUserId != null && orginMasterUserId.length() > 0 && !partOf(orginMasterUserId, newMasterUserId)) {//若已存在其它主人，则继续往里加
											newMasterUserId = orginMasterUserId + "," + newMasterUserId;;
										}
										userIdMap.put(proxyUserId, newMasterUserId);
									}
								}
							}
						}
					}
					m=parseProxy(userIdMap);
				}
				
				// Only the first entry for a user id reaches the group; later performers that
				// resolve the same user are ignored.
				Iterator keys = m.keySet().iterator();
				while(keys.hasNext())
				{
					String userId = (String)keys.next();
					if(tempset.contains(userId)){
						continue;
					}
					tempset.add(userId);
					String mainId = (String)m.get(userId);
					groupparticipants.add(new String[]{userId, mainId});
				}
			}
			
			// 经过and组中匹配完成的用户
			if(express_and != null && express_and.length() > 0) {
				
				// The and rule is tested against the users behind each entry: its masters when the
				// entry is a proxy, otherwise the user itself. Passing users' proxies are then
				// added as in the type branches, and the group is replaced by the parseProxy
				// result, so an entry whose users all fail is dropped.
				Map userIdMap=new HashMap();
				Iterator relateDataIt2 = processContext.keySet().iterator();
				Map idTypeMap2 = new HashMap();
				Map idValueMap2 = new HashMap();
				WfDataField key2;
				while(relateDataIt2.hasNext()){
					key2 = (WfDataField) relateDataIt2.next();
					idTypeMap2.put(key2.getId(), key2.getDataType());
					idValueMap2.put(key2.getId(), processContext.get(key2));
				}
				
				Iterator groupparticipantIt = groupparticipants.iterator();
				
				while(groupparticipantIt.hasNext())
				{
					String[] ups = (String[])groupparticipantIt.next();
					String resourceId = ups[0];
					String masterUserId = ups[1];
					List<String> tempUserList = new ArrayList<String>();
					// Example: entry P with masters A,B tests A and B; entry C with no master
					// tests C itself.
					if(masterUserId == null || masterUserId.length() == 0) {
						tempUserList.add(resourceId);
					} else {
						String [] masters = masterUserId.split(",");
						for (int i = 0; i < masters.length; i++) {
							String master = masters[i];
							if(!tempUserList.contains(master)){
								tempUserList.add(master);
							}
						}
					}
					Iterator userIt = tempUserList.iterator();
					{
						while(userIt.hasNext())
						{
							String userId = (String)userIt.next();
							User user = (User)dyResourceProvider.getUser(userId,wai);
							Map userIdValueMap=user.getExtendedAttrs();
							
							if(userIdValueMap==null){
								userIdValueMap=new HashMap();
							}
							
							userIdValueMap.put("id", user.getId());
							userIdValueMap.put("name", user.getName());
							userIdValueMap.put("instCode", user.getInstCode());
							Map userIdTypeMap=dyResourceProvider.getWorkerExtAttrs();
							if(userIdTypeMap==null){
								userIdTypeMap=new HashMap();
							}
							userIdTypeMap.put("id", "java.lang.String");
							userIdTypeMap.put("name", "java.lang.String");
							userIdTypeMap.put("instCode", "java.lang.String");
							
							//系统变量
				            SystemVariableRegister systemVariableRegister=new SystemVariableRegister();
				            ProcessSystemVariableFactory processSystemVariableFactory=new ProcessSystemVariableFactory(pi);
				            systemVariableRegister.register(processSystemVariableFactory);
							boolean flag = RuleTest.isExpressionPermit(express_and, idValueMap2, idTypeMap2, userIdValueMap, userIdTypeMap,systemVariableRegister);
							if(flag) {
								// A passing direct user is kept with null. A passing master keeps
								// the proxy entry with its full master list; if only B of A,B
								// passes, P is still put with A,B.
								if(masterUserId == null){
									userIdMap.put(userId, null);
								} else {
									userIdMap.put(resourceId, masterUserId);//主人为代理人，转为原用户
								}
									
								User[] userProxys = getAllProxys(userId,activityInstance.getProcModelId().toString(),activityInstance.getActDefId());								
								if(userProxys != null && userProxys.length > 0) {
									if(isMulAct) {
										userIdMap.remove(user.getId());
									}
									for(int j=0; j<userProxys.length;j++) {
										String proxyUserId = userProxys[j].getId();
										String orginMasterUserId = (String)userIdMap.get(proxyUserId);
										String newMasterUserId = user.getId();
										if(orginMasterUserId != null && orginMasterUserId.length() > 0 && !partOf(orginMasterUserId, newMasterUserId)) {//若已存在其它主人，则继续往里加
											newMasterUserId = orginMasterUserId + "," + newMasterUserId;;
										}
										userIdMap.put(proxyUserId, newMasterUserId);
									}
								}
							}
						}
					 
					}
				}
				// The filtered pairs replace everything gathered for the group.
				Map m2=parseProxy(userIdMap);
				groupparticipants = new HashSet();
				Iterator keys = m2.keySet().iterator();
				while(keys.hasNext())
				{
					String userId = (String)keys.next();
					String mainId = (String)m2.get(userId);
					
					groupparticipants.add(new String[]{userId, mainId});
				}
			}
			
			// A group without an and performer keeps the pairs gathered from its performers.
			participants.put(groupId, groupparticipants);
		}
		return participants;
	}
	
	
	/**
	 * True when part is exactly one element of the comma-separated list. Example: against A,BC,
	 * part B gives false and BC gives true, because only whole ids bounded by commas or the string
	 * ends match.
	 */
	private boolean partOf(String orginMasterUserId, String part){
		if(orginMasterUserId.equals(part) || orginMasterUserId.startsWith(part + ",") || orginMasterUserId.endsWith("," + part) || orginMasterUserId.contains("," + part + ","))
			return true;
		return false;
	}
	
	/**
	 * Uses the same grouping and performer types as getResourceList, but each group maps to a
	 * plain list of user ids. There is no proxy substitution, and the provider is called without
	 * an activity instance. Users' proxyUser value is exposed to the rules as an extra string
	 * attribute.
	 */
	public Map getNoProxyResourceMap(ActivityParticipantSet aps, ProcessInstance pi, Map context, String instCode){
		if(context==null){
			context=new HashMap();
		}
		// Context keys are data field ids. fromMapToAttributesMap keeps only the ids the process
		// model defines, rekeyed as WfDataField objects so they match the process result's keys.
		context=fromMapToAttributesMap(context,pi.getProcModelId()+"");
		Map processContext = pi.getResult();//流程实例数据
		if(processContext!=null){
			// Merged into the map returned by getResult, so context values replace process values
			// for the same field.
			processContext.putAll(context);//加上传入的数据
		}
		String processId = pi.getId();
		
		Iterator it = aps.getActivityParticipants().iterator();
		Map groups = new HashMap();
		while(it.hasNext())
		{
			ActivityParticipant ap = (ActivityParticipant)it.next();
			String participant = ap.getParticipant();
			String[] ps = participant.split(",");
			Set rs = new HashSet();
			for(int i =0 ; i < ps.length; i++)
			{
				if(ps[i] != null && ps[i].trim().length() > 6){
					rs.add(ps[i]);
				}
			}
			groups.put(ap.getId(), rs);
		}

		Iterator rsi = groups.keySet().iterator();
		Map participants = new HashMap();
		while(rsi.hasNext())
		{
			String groupId = (String)rsi.next();
			
			// isMulAct here only decides whether the instCode filter applies.
			boolean isMulAct = ActivityModelUtil.isMultPerformer(aps, groupId);
			
			String express_and = null;
			Set rs = (Set)groups.get(groupId);
			Iterator rst = rs.iterator();
			// A list keeps order: each performer's ids are appended from last to first, skipping
			// ids already present.
			List groupparticipants = new ArrayList();
			while(rst.hasNext())
			{
				String assignId = (String)rst.next();
				if(assignId == null || assignId.length() < 4){
					String message = logger.generateLocaleString(new String[]{"ResourceManager.getNoProxyResourceMap",
							  "RuntimeException",
							  "Proc_Inst_Id",
							  "$V"+processId,
							  "Error.InvalidParticipant"
							  });
					logger.error(message);
					throw new WfException(message);
				}
				String type = assignId.substring(assignId.length() - 3);
				String express = null;
				if("xor".equals(type))
				{
					express = assignId.substring(0,assignId.length() - 6);
				}
				else if("and".equals(type))
				{
					express_and = assignId.substring(0,assignId.length() - 6);
				}
				
				List tempList=new ArrayList();
				if(type.equals("man")){
					// The man forms resolve as in getResourceList, but the ids go straight into
					// the list without a provider lookup.
					String userId =assignId.substring(0, assignId.length() - 6);
					if(userId != null && userId.length() > 4 && userId.startsWith("$R{") && userId.endsWith("}") ){
						String relaId = userId.substring(3, userId.length() -1);
						relaId=StringUtil.trim(relaId);
						Iterator relateDataIt2 = processContext.keySet().iterator();
						Map idTypeMap2 = new HashMap();
						Map idValueMap2 = new HashMap();
						WfDataField key2;
						while(relateDataIt2.hasNext()){
							key2 = (WfDataField) relateDataIt2.next();
							idTypeMap2.put(key2.getId(), key2.getDataType());
							idValueMap2.put(key2.getId(), processContext.get(key2));
						}
						if(!idValueMap2.containsKey(relaId)){
							String message = logger.generateLocaleString(new String[]{"ResourceManager.getNoProxyResourceMap",
									  "RuntimeException",
									  "Proc_Inst_Id",
									  "$V"+processId,
									  "RelaWorkerId",
									  "$V"+relaId,
									  "Error.WorkerIsEmptyRelaId"
									  });
							logger.error(message);
							throw new WfException(message);
						}
						String relaType = (String)idTypeMap2.get(relaId);
						if("Basic:java.lang.String".equals(relaType)){
							userId = (String)idValueMap2.get(relaId);
							userId=StringUtil.trim(userId);
						}else{
							String message = logger.generateLocaleString(new String[]{"ResourceManager.getNoProxyResourceMap",
									  "RuntimeException",
									  "Proc_Inst_Id",
									  "$V"+processId,
									  "RelaWorkerId",
									  "$V"+relaId,
									  "Error.WorkerIsNotString"
									  });
							logger.error(message);
							throw new WfException(message);					
						}
					}else if(userId != null && userId.length() > 4 && userId.startsWith("$S{") && userId.endsWith("}") ){
						String relaId = userId.substring(3,userId.length()-1);
						relaId=StringUtil.trim(relaId);
						userId =(String)pi.getSystemVariableValue(relaId);
					}
					if(userId != null && userId.indexOf(",") > 0){
						List userList = StrAndList.StringToList(userId, ",");
						for (int i = 0; i < userList.size(); i++) {
							String uid =(String)userList.get(i);
							tempList.add(uid);
						}
					}else{
						tempList.add(userId);
					}
				}else if(type.equals("sys") && express==null){
					tempList.add(assignId.substring(0, assignId.length() - 6));			
				}else if(type.equals("rol") && express==null){// 查询角色
					String roleId = assignId.substring(0, assignId.length() -6 );
					if(roleId != null && roleId.length() > 4 && roleId.startsWith("$R{") && roleId.endsWith("}") ){
						String relaId = roleId.substring(3,roleId.length() -1 );
						relaId=StringUtil.trim(relaId);
						Iterator relateDataIt2 = processContext.keySet().iterator();
						Map idTypeMap2 = new HashMap();
						Map idValueMap2 = new HashMap();
						WfDataField key2;
						while(relateDataIt2.hasNext()){
							key2 = (WfDataField) relateDataIt2.next();
							idTypeMap2.put(key2.getId(), key2.getDataType());
							idValueMap2.put(key2.getId(), processContext.get(key2));
						}
						if(!idValueMap2.containsKey(relaId)){
							String message = logger.generateLocaleString(new String[]{"ResourceManager.getNoProxyResourceMap",
									  "RuntimeException",
									  "Proc_Inst_Id",
									  "$V"+processId,
									  "InstCode",
									  "$V"+instCode,
									  "RelaRoleId",
									  "$V"+relaId,
									  "Error.IsEmptyRelaId"
									  });
							logger.error(message);
							throw new WfException(message);
						}
						String relaType = (String)idTypeMap2.get(relaId);
						if("Basic:java.lang.String".equals(relaType)){
							// Unlike getResourceList, the resolved role is not recorded anywhere.
							roleId = (String)idValueMap2.get(relaId);
							roleId=StringUtil.trim(roleId);
						}else{
							String message = logger.generateLocaleString(new String[]{"ResourceManager.getNoProxyResourceMap",
									  "RuntimeException",
									  "Proc_Inst_Id",
									  "$V"+processId,
									  "InstCode",
									  "$V"+instCode,
									  "RelaRoleId",
									  "$V"+relaId,
									  "Error.IsNotString"
									  });
							logger.error(message);
							throw new WfException(message);					
						}					
					}
					User[] users = null;
					if(instCode == null || instCode.length() == 0 || isMulAct)//isMulAct标识为true，表示不需要过滤源系统
						users = dyResourceProvider.getUsers(roleId);
					else
						users = dyResourceProvider.getUsers(roleId,instCode);//过滤相同源系统
						
					if(users == null || users.length == 0) {
						String message = logger.generateLocaleString(new String[]{"ResourceManager.getNoProxyResourceMap",
								  "RuntimeException",
								  "Proc_Inst_Id",
								  "$V"+processId,
								  "InstCode",
								  "$V"+instCode,
								  "RoleId",
								  "$V"+roleId,
								  "Error.IsEmptySearchByRoleId"
								  });
						logger.error(message);
						throw new WfException(message);
					} else {
						// Members are added once each; a role with no members throws.
						for(int i=0,n=users.length;i<n;i++){
							if(!tempList.contains(users[i].getId())){
								tempList.add(users[i].getId());
							}
						}
					}
				}else if((type.equals("sys") && express!=null) || (type.equals("xor") && express!=null)){
					Iterator relateDataIt2 = processContext.keySet().iterator();
					Map idTypeMap2 = new HashMap();
					Map idValueMap2 = new HashMap();
					WfDataField key2;
					while(relateDataIt2.hasNext()){
						key2 = (WfDataField) relateDataIt2.next();
						idTypeMap2.put(key2.getId(), key2.getDataType());
						idValueMap2.put(key2.getId(), processContext.get(key2));
					}
					// Every user is a candidate. With an instCode given and isMulAct false, only
					// passing users of that instCode are added.
					User[] users = dyResourceProvider.getUsers();
					for(int i=0,n=users.length;i<n;i++){
						User user=(users[i]);
						Map userIdValueMap=user.getExtendedAttrs();
						if(userIdValueMap==null){
							userIdValueMap=new HashMap();
						}
						userIdValueMap.put("id", user.getId());
						userIdValueMap.put("name", user.getName());
						userIdValueMap.put("instCode", user.getInstCode());
						// proxyUser is visible to the rules here, unlike in getResourceList.
						userIdValueMap.put("proxyUser", user.getProxyUser());
						Map userIdTypeMap=dyResourceProvider.getWorkerExtAttrs();
						if(userIdTypeMap==null){
							userIdTypeMap=new HashMap();
						}
						userIdTypeMap.put("id", "java.lang.String");
						userIdTypeMap.put("name", "java.lang.String");
						userIdTypeMap.put("instCode", "java.lang.String");
						userIdTypeMap.put("proxyUser", "java.lang.String");
						
						//系统变量
			            SystemVariableRegister systemVariableRegister=new SystemVariableRegister();
			            ProcessSystemVariableFactory processSystemVariableFactory=new ProcessSystemVariableFactory(pi);
			            systemVariableRegister.register(processSystemVariableFactory);
						
						boolean flag=RuleTest.isExpressionPermit(express, idValueMap2, idTypeMap2, userIdValueMap, userIdTypeMap,systemVariableRegister);
						if(flag){
							if(instCode == null || instCode.length() == 0|| isMulAct){//isMulAct为true：可能是符合条件的用户中有象其它源系统的用户，则不过滤源系统
								if(!tempList.contains(user.getId())){
									tempList.add(user.getId());
								}
							}else{
								if(instCode.equals(user.getInstCode()) && !tempList.contains(user.getId())){
									tempList.add(user.getId());
								}
							}
						}
					}
				}else if("met".equals(type)){//指定了一个方法

					String method = StringUtil.trim( assignId.substring(0, assignId.length() - 6));
					String methodName = method.substring(0, method.indexOf("("));
					String value = method.substring(method.indexOf("(") + 1, method.indexOf(")"));
					List typeList = new ArrayList();
					List valueList = new ArrayList();
					List values = StrAndList.StringToList(value, ":");
					for (int i = 0, n = values.size(); i < n; i++) {
						String v = (String)values.get(i);
						// Only $R{...} arguments are resolved in this method. $S{...}, {x} and
						// ${x} reach the provider method as literal text.
						if(v != null && v.length() > 4 && v.startsWith("$R{") && v.endsWith("}") ){
							String relaId = v.substring(3,v.length() -1 );
							relaId = StringUtil.trim(relaId);
							Iterator relateDataIt2 = processContext.keySet().iterator();
							Map idTypeMap2 = new HashMap();
							Map idValueMap2 = new HashMap();
							WfDataField key2;
							while(relateDataIt2.hasNext()){
								key2 = (WfDataField) relateDataIt2.next();
								idTypeMap2.put(key2.getId(), key2.getDataType());
								idValueMap2.put(key2.getId(), processContext.get(key2));
							}
							if(!idValueMap2.containsKey(relaId)){
								String message = logger.generateLocaleString(new String[]{"ResourceManager.getNoProxyResourceMap",
										  "RuntimeException",
										  "Proc_Inst_Id",
										  "$V"+processId,
										  "InstCode",
										  "$V"+instCode,
										  "RelaRoleId",
										  "$V"+relaId,
										  "Error.IsEmptyRelaId"
										  });
								logger.error(message);
								throw new WfException(message);
							}
							String relaType = (String)idTypeMap2.get(relaId);
							if("Basic:java.lang.String".equals(relaType)){
								v = (String)idValueMap2.get(relaId);
								v = StringUtil.trim(v);
							}else{
								String message = logger.generateLocaleString(new String[]{"ResourceManager.getNoProxyResourceMap",
										  "RuntimeException",
										  "Proc_Inst_Id",
										  "$V"+processId,
										  "InstCode",
										  "$V"+instCode,
										  "RelaRoleId",
										  "$V"+relaId,
										  "Error.IsNotString"
										  });
								logger.error(message);
								throw new WfException(message);					
							}	
						}
						valueList.add(v);
						typeList.add(String.class);
					}
					
					List users = getUsers(methodName, typeList, valueList);
					for(int i=0,n=users.size();i<n;i++){
						User user = (User)users.get(i);
						if(instCode == null || instCode.length() == 0 || isMulAct){//isMulAct为true：可能是符合条件的用户中有象其它源系统的用户，则不过滤源系统
							if(!tempList.contains(user.getId())){
								tempList.add(user.getId());
							}
						}else{
							if(instCode.equals(user.getInstCode()) && !tempList.contains(user.getId())){
								tempList.add(user.getId());
							}
						}
					}
				}

				// Example: tempList a,b,c with b already in the group appends c, then a.
				for(int i=tempList.size()-1;i>=0;i--){
					String userId=(String)tempList.get(i);
					if(!groupparticipants.contains(userId)){
						groupparticipants.add(userId);
					}
				}
			}
			
			// 经过and组中匹配完成的用户
			if(express_and != null && express_and.length() > 0) {
				Iterator relateDataIt2 = processContext.keySet().iterator();
				Map idTypeMap2 = new HashMap();
				Map idValueMap2 = new HashMap();
				WfDataField key2;
				while(relateDataIt2.hasNext()){
					key2 = (WfDataField) relateDataIt2.next();
					idTypeMap2.put(key2.getId(), key2.getDataType());
					idValueMap2.put(key2.getId(), processContext.get(key2));
				}
				List userIdList=new ArrayList();
				// Candidates are tested from the end of the list, so the filtered list comes out
				// in reverse group order, without duplicates.
				for(int i=groupparticipants.size()-1;i>=0;i--){
					String userId = (String)groupparticipants.get(i);
					User user = dyResourceProvider.getUser(userId);
					Map userIdValueMap=user.getExtendedAttrs();
					if(userIdValueMap==null){
						userIdValueMap=new HashMap();
					}
					userIdValueMap.put("id", user.getId());
					userIdValueMap.put("name", user.getName());
					userIdValueMap.put("instCode", user.getInstCode());
					userIdValueMap.put("proxyUser", user.getProxyUser());
					Map userIdTypeMap=dyResourceProvider.getWorkerExtAttrs();
					if(userIdTypeMap==null){
						userIdTypeMap=new HashMap();
					}
					userIdTypeMap.put("id", "java.lang.String");
					userIdTypeMap.put("name", "java.lang.String");
					userIdTypeMap.put("instCode", "java.lang.String");
					userIdTypeMap.put("proxyUser", "java.lang.String");
					
					//系统变量
		            SystemVariableRegister systemVariableRegister=new SystemVariableRegister();
		            ProcessSystemVariableFactory processSystemVariableFactory=new ProcessSystemVariableFactory(pi);
		            systemVariableRegister.register(processSystemVariableFactory);
					
					boolean flag = RuleTest.isExpressionPermit(express_and, idValueMap2, idTypeMap2, userIdValueMap, userIdTypeMap,systemVariableRegister);
					if(flag && !userIdList.contains(user.getId())) {
						userIdList.add(user.getId());
					}
				}
				// The filtered list replaces the group's ids.
				groupparticipants=userIdList;
			}
			
			participants.put(groupId, groupparticipants);
		}
		return participants;
	}

	/**
	 * Returns the ids of one assignment's performers, without proxies. With an assignment
	 * expression, the candidates are a role's members for a rol performer, or all users otherwise,
	 * and each is kept when the rule passes against process data, context and the model's data
	 * field types. Without an expression, man resolves to one or several users, sys to Computer,
	 * and any other type is treated as a role. A $R{...} reference missing from the process data
	 * and context returns an empty list instead of throwing.
	 */
	@Override
	public List getNoProxyResourceList(AssignmentDefBean assignBean,
			ProcessInstance process, Map context, String instCode,
			ProcessModel processModel) {
		List performers = new ArrayList();
		String expression = assignBean.getAssignExpression();
		if(expression != null && expression.length() != 0) {
			// procContext is looked up by data field id below, and context entries override
			// process values with the same id.
			Map procContext = WorkflowHelper.fromAttributes(process.getResult());
			if(context == null) 
				context = new HashMap();
			procContext.putAll(context);
			Iterator it = processModel.getDataFields().iterator();
			Map datafields = new HashMap();
			// datafields maps every model data field id to its type, so the rule has types for all
			// model fields, not only those holding values.
			while(it.hasNext()) {
				WfDataField df = (WfDataField)it.next();
				datafields.put(df.getId(), df.getDataType());
			}
			
			String performer = assignBean.getPerformer();
			User[] users = null;
			String type = performer.substring(performer.length() - 3);
			if(type.equals("rol")) {
				String roleId = performer.substring(0, performer.length() - 6);
				if(roleId != null && roleId.length() > 4 && roleId.startsWith("$R{") && roleId.endsWith("}") ){
					String relaId = roleId.substring(3,roleId.length() - 1);
					relaId=StringUtil.trim(relaId);
					if(!procContext.containsKey(relaId)){
						// A missing role reference yields the empty list built so far rather than
						// an error.
						return performers;
					}
					roleId = (String)procContext.get(relaId);
				}
				// Here only a null instCode skips the filter; an empty string is passed on to the
				// provider.
				if(instCode == null)
					users = dyResourceProvider.getUsers(roleId);
				else
					users = dyResourceProvider.getUsers(roleId, instCode);
			} else {
				// Non-role performers consider all users, narrowed through getUsers with a null
				// role when an instCode is given.
				if(instCode == null)
					users = dyResourceProvider.getUsers();
				else
					users = dyResourceProvider.getUsers(null, instCode);
			}
			
			Map extAttrs = dyResourceProvider.getWorkerExtAttrs();
			extAttrs.put("id", "java.lang.String");
            extAttrs.put("name", "java.lang.String");
            extAttrs.put("instCode", "java.lang.String");
			for(int i = 0; i < users.length; i++) {
				Map extAttrValue = users[i].getExtendedAttrs();
				extAttrValue.put("id", users[i].getId());
	            extAttrValue.put("name", users[i].getName());
	            extAttrValue.put("instCode", users[i].getInstCode());
				
				//系统变量
	            SystemVariableRegister systemVariableRegister=new SystemVariableRegister();
	            ProcessSystemVariableFactory processSystemVariableFactory=new ProcessSystemVariableFactory(process);
	            systemVariableRegister.register(processSystemVariableFactory);
	            
				// Process values and model types stand on the process side of the rule, and each
				// user's attributes on the user side.
				if(RuleTest.isExpressionPermit(expression, procContext, datafields, extAttrValue, extAttrs ,systemVariableRegister)) {
					performers.add(users[i].getId());
				}
			}
			return performers;
		}
		
		String performer = assignBean.getPerformer();
		String type = performer.substring(performer.length() - 3);
		// From here on, performer holds the body without its six-character tail.
		performer = performer.substring(0, performer.length() - 6);
		if("man".equals(type)){
			if(performer != null && performer.length() > 4 && performer.startsWith("$R{") && performer.endsWith("}") ){
				String relaId = performer.substring(3,performer.length() - 1);
				relaId=StringUtil.trim(relaId);
				Map procContext = WorkflowHelper.fromAttributes(process.getResult());
				if(context == null) 
					context = new HashMap();
				procContext.putAll(context);
				if(!procContext.containsKey(relaId)){
					return performers;
				}
				performer = (String)procContext.get(relaId);
			}else if(performer != null && performer.length() > 4 && performer.startsWith("$S{") && performer.endsWith("}") ){
				String relaId = performer.substring(3,performer.length() - 1);
				relaId=StringUtil.trim(relaId);
				performer =(String)process.getSystemVariableValue(relaId);
			}
			// A comma after the first character splits the value into several ids; each id is
			// looked up and the provider's id for it is added.
			if(performer != null && performer.indexOf(",") > 0){
				List userList = StrAndList.StringToList(performer, ",");
				for (int i = 0; i < userList.size(); i++) {
					String uid =(String)userList.get(i);
					User user = (User)dyResourceProvider.getUser(uid);
					performers.add(user.getId());
				}
				return performers;
			}else{
				User user = (User)dyResourceProvider.getUser(performer);
				performers.add(user.getId());
			}
		}else if("sys".equals(type)){
			// A sys performer resolves to the fixed id Computer, as in getMatchingParticipantId.
			performers.add("Computer");
		}else{
			// Any other type is treated as a role. A $R{...} body is resolved from process data
			// and context, and the role's members are then listed, filtered by instCode when it is
			// not null.
			if(performer != null && performer.length() > 4 && performer.startsWith("$R{") && performer.endsWith("}") ){
				String relaId = performer.substring(3,performer.length() - 1);
				relaId=StringUtil.trim(relaId);
				Map procContext = WorkflowHelper.fromAttributes(process.getResult());
				if(context == null) 
					context = new HashMap();
				procContext.putAll(context);
				if(!procContext.containsKey(relaId)){
					return performers;
				}
				performer = (String)procContext.get(relaId);				
			}
			if(instCode != null) {
				User[] users = dyResourceProvider.getUsers(performer, instCode);
				for(int i = 0; i < users.length; i++){
					performers.add(users[i].getId());
				}
				return performers;
			} else {
				User[] users = dyResourceProvider.getUsers(performer);
				for(int i = 0; i < users.length; i++){
					performers.add(users[i].getId());
				}			
				return performers;
			}
		}
		
		return performers;
	}

	
	/**
	 * Rekeys a map from data field id strings to the WfDataField objects of the process model
	 * procModelId. Ids unknown to the model are dropped, and a null or empty map gives an empty
	 * one. Keys are cast to String, so a non-string key throws ClassCastException.
	 */
	private Map fromMapToAttributesMap(Map processContext, String procModelId) {
		Map newProcessContext = new HashMap();
		if(processContext != null && processContext.size() > 0){
			WorkflowModelManager modelManager=WorkflowManagerFactory.getModelManager();
			Iterator contextIdIt=processContext.keySet().iterator();
			while(contextIdIt.hasNext()){
				String key = (String)contextIdIt.next();
				WfDataField dataField=modelManager.getDataFieldByID(procModelId, key);
				if(dataField != null)
					newProcessContext.put(dataField, processContext.get(key));
			}
			
		}
		return newProcessContext;
	}
	/**
	 * Calls the named public method reflectively on the bean registered as resourceProvider in
	 * WorkflowConfig, which is looked up on each call rather than taken from dyResourceProvider.
	 * Parameter types and values are used in matching order, and the result is cast to a List.
	 */
	private List getUsers(String methodName, List types, List values){
		List userList=new ArrayList();
		try {
			Class[] parameterTypes = (Class[])types.toArray(new Class[types.size()]);
			Object[] parameterValues = values.toArray(new Object[values.size()]);
			Class c = WorkflowConfig.getBean("resourceProvider").getClass();
			// getMethod finds only public methods, inherited ones included. A missing method
			// raises NoSuchMethodException, which the last catch wraps in a WfException.
			Method method = c.getMethod(methodName, parameterTypes);
			Object result = method.invoke(WorkflowConfig.getBean("resourceProvider"), parameterValues);
			userList=(List)result;
		} catch (InvocationTargetException e) {
			// An exception thrown inside the called method is unwrapped, so the WfException
			// carries that exception's message and cause; a WfException raised directly is
			// rethrown unchanged.
			logger.error(e.getTargetException());
			throw new WfException(e.getTargetException().getMessage(), e.getTargetException());
		} catch(WfException e){
			logger.error(e);
			throw e;
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
			throw new WfException(e);
		}
		return userList;
	}	
}
