/*
 * Works out who may act for a user on one activity of a process, using the proxy records stored by
 * the workflow engine. getAllProxys seeds a set with the user and calls getProxys. getProxys
 * queries the records currently in force and keeps only the most specific tier: activity, then
 * process, then unrestricted. It adds target users, expands roles into their members and follows
 * transferable proxies recursively. The set passed down the recursion is shared state: it collects
 * the results and also stops an id already present from being added again. When the activity's
 * assign policy is "all", intermediate users that have proxy records of their own are left out.
 */
package com.pelletia.workflow.examples.resource;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.resources.AbastractResourceProxyProvider;
import com.pelletia.workflow.api.resources.ResourceProvider;
import com.pelletia.workflow.api.resources.User;
import com.pelletia.workflow.api.xpdlext.ActivityParticipant;
import com.pelletia.workflow.api.xpdlext.ActivityParticipantSet;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.instance.ProxyInfo;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.resources.ResourceManager;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.TimeAndStr;
import com.pelletia.workflow.util.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AppResourceProxyProvider extends AbastractResourceProxyProvider {

	private static final long	serialVersionUID	= 7906479448095819660L;

	public User[] getAllProxys(String userId, String processModelID, String activityDefID) {

		Set<String> proxyUserSet = new HashSet<String>();

		// Seeding with the requester makes the contains checks in getProxys skip records that
		// point back to them; the requester is removed again before the result is built.
		proxyUserSet.add(userId);

		ProcessModel procModel = WorkflowManagerFactory.getModelManager().getProcess(processModelID);

		String processDefId = procModel.getDefId();

		boolean isCouterAssign = isCouterAssign(procModel, activityDefID);
			
		getProxys(userId,processDefId,activityDefID,proxyUserSet,isCouterAssign);
		
		proxyUserSet.remove(userId);

		Iterator proxyIt = proxyUserSet.iterator();

		User[] proxyUsersArr = new User[proxyUserSet.size()];

		int k = 0;
		while (proxyIt.hasNext()) {
			String userid = (String) proxyIt.next();
			// Returned users carry only their id; their other fields stay unset.
			User user = new User();
			user.setId(userid);
			proxyUsersArr[k] = user;
			k++;
		}

		return proxyUsersArr;

	}

	/**
	 * 获取代理，代理用户的id加入proxyUserSet
	 * 
	 * @return 生效的代理信息集合，为空表示没有代理
	 */
	@SuppressWarnings("unchecked")
	public List getProxys(String userId,String processDefId,String activityDefId,Set proxyUserSet,
			boolean isCouterAssign) {

		// 代理实例对象集合
		List proxyActivityList = new ArrayList();// 包含环节id限制的集合
		List proxySpeicialProcList = new ArrayList();// 指定流程的集合
		List proxyGeneralList = new ArrayList();// 没有限制的集合
		List proxyAllList = new ArrayList();// 生效的代理集合

		// 构建查询
		WfFilter wf1 = new WfFilter("ProxyInfo.fromId","=", userId);
		// A record is in force when it belongs to userId, has started by now, and either ends no
		// earlier than now or has no end time.
		String now = TimeAndStr.TimeToString(TimeUtil.getCurrentTimeStamp());
		WfFilter wf2 = new WfFilter("ProxyInfo.StartTime","<=", now);
		WfFilter wf3 = new WfFilter("ProxyInfo.EndTime",">=", now);
		WfFilter wf4 = new WfFilter("ProxyInfo.EndTime","is", null);
		WfFilter wf5 = new WfFilter(wf1, "and", wf2);
		WfFilter wf6 = new WfFilter(wf3, "or", wf4);
		WfFilter wf = new WfFilter(wf5, "and", wf6);

		// 过滤有效代理
		WorkflowEntityManager workflowEntityManager =WorkflowManagerFactory.getWfEntityManager();
		List proxyList = workflowEntityManager.listProxyInfos(wf);// 获取指定用户已定义并有效的代理

		// 过滤代理的环节
		String actDefIds = null;// 代理对应的环节id(processid@activitydefid)
		String procDefIds = null;// 代理对应的流程id
		if ((proxyList != null) && (proxyList.size() > 0)) {
			for (int i = 0; i < proxyList.size(); i++) {
				ProxyInfo proxyInfo = (ProxyInfo) proxyList.get(i);
				actDefIds = proxyInfo.getActivityDefIds();
				procDefIds = proxyInfo.getProcessDefIds();
				
				
				//同时定义具体环节及流程的代理时，代理环节有效，代理流程不参与
				if (!StringUtil.isEmpty(actDefIds)
						&& (Arrays.asList(actDefIds.split(","))).contains(processDefId + "@" + activityDefId)) {
					proxyActivityList.add(proxyInfo);
				}
				
				//已有环节代理时以环节为主，不再处理流程及无限制的代理
				if(proxyActivityList.size()==0){
					//流程id为空表示无流程限制
					if (StringUtil.isEmpty(procDefIds)) {
					
						// A record with activity ids for other activities and no process ids is
						// dropped entirely.
						if(StringUtil.isEmpty(actDefIds)){
							proxyGeneralList.add(proxyInfo);
						}
					
					}else{
						// A record with process ids is judged by them, even if it also lists
						// activity ids that did not match.
						List<String> procDefIdList=Arrays.asList(procDefIds.split(","));
						//代理指定流程且包含当前流程
						if(!proxyInfo.getIsExcludeProcess()
							&& procDefIdList.contains(processDefId)){
							proxySpeicialProcList.add(proxyInfo);
						//代理排除流程且不包含当前流程，视为无限制
						}else if(proxyInfo.getIsExcludeProcess()
							&& !procDefIdList.contains(processDefId)){
							proxyGeneralList.add(proxyInfo);
						}
					}
				}
			}
		}

		//优先级：具体环节>指定流程>不限
		if(proxyActivityList.size()>0){
			proxyAllList=proxyActivityList;
		}else if(proxySpeicialProcList.size()>0){
			proxyAllList=proxySpeicialProcList;
		}else {
			proxyAllList=proxyGeneralList;
		}
		
		for (int i = 0; i < proxyAllList.size(); i++) {
			ProxyInfo proxyInfo = (ProxyInfo) proxyAllList.get(i);

			String toId = proxyInfo.getToId();
			
			if("user".equals(proxyInfo.getToType())){
				
				// Skipping ids already present stops a cycle such as A to B to A from recursing
				// forever, because toId is added before the recursion.
				if(proxyUserSet.contains(toId)) continue;
				//经过以上三重过滤(有效，代理，用户)，得到的就是真正进行代理的保存被代理信息
				
				proxyUserSet.add(toId);//是计数环节并且可转,有下级代理时移除
				
				if (proxyInfo.getTransferable()) {// 可转交
					// In counter-sign mode, a user whose own lookup returns effective records is
					// removed, so only the last users of a transferable chain remain. Otherwise
					// both the intermediate user and its proxies are kept.
					List subProxy = getProxys(toId,processDefId,activityDefId,proxyUserSet,isCouterAssign);
					if(isCouterAssign){
						if(subProxy.size()>0)proxyUserSet.remove(toId);
					}
				}
				
			}else if("role".equals(proxyInfo.getToType())){
				//获取指定角色的用户
				String roleId = proxyInfo.getToId();
				ResourceProvider resourceProvider = ResourceManager.getInstance().getResourceProvider();
				//获取角色下对应的用户
				User[] users = resourceProvider.getUsers(roleId);
				if(users!=null){
					for (int j = 0; j < users.length; j++) {
						if(proxyUserSet.contains(users[j].getId())) continue;

						String toUserId = users[j].getId();
						if(!(isCouterAssign && proxyInfo.getTransferable())){//是计数环节并且可转,不能加进去
							proxyUserSet.add(toUserId);
						}
						
						if (proxyInfo.getTransferable()) {// 可转交
							// Here the member is added only after the recursion, and only when
							// that recursion finds no records, mirroring the user branch.
							List subProxy = getProxys(toUserId,processDefId,activityDefId,proxyUserSet,isCouterAssign);
							if(isCouterAssign){
								if(subProxy.size()==0)proxyUserSet.add(toUserId);
							}
						}
					}
				}
			}
		}

		// Callers use the size of this list to tell whether userId has any effective proxy at the
		// chosen tier.
		return proxyAllList;

	}

	/**
	 * True only when the first participant in the activity's participant set has assign policy
	 * "all"; a missing or empty set gives false.
	 */
	private boolean isCouterAssign(ProcessModel procModel, String activityDefId) {

		WfActivityDefinition actDef = procModel.getDefinition().getActivity(activityDefId);
		ActivityParticipantSet aps = actDef.getActivityParticipantSet();
		if (aps != null) {
			Set ps = aps.getActivityParticipants();
			if (ps != null && !ps.isEmpty()) {
				Iterator it = ps.iterator();//原则上只有一个或0个的
				ActivityParticipant ap = (ActivityParticipant)it.next();
				if ("all".equals(ap.getAssignPolicy())) {
					return true;
				}
			}
		}
		return false;
	}

}
