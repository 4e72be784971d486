/*
 * Parses an XPDL workflow definition string with dom4j and collects numbered, localized problem
 * messages about it. The constructor parses the text. validateAll then gathers the DataField and
 * Participant Ids from the root and, for each WorkflowProcess, checks its activity sets
 * (recursively), its activities, its transitions and its formal parameters. The checks share state
 * through fields: the activity pass fills the start, end and copy Ids and the activity lists, and
 * the transition pass reads them, so activities must be scanned before transitions. Each reported
 * problem goes through createProblem, which numbers it and appends it to message.
 * getValidateResult adds a count header.
 */
package com.pelletia.workflow.api.transform.element.impl;

import com.pelletia.workflow.util.resource.ResourceManager;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XPDLValidate {
	
	/**
	 * Distinct DataField Ids of the root, refilled by getAllDataFeildId. Expression, in/out
	 * variable and formal parameter checks look references up here.
	 */
	private List<String> dataFeildIds;		//存放所有数据域ID
	/**
	 * Distinct Participant Ids of the root, used to check executors marked "- man" or "- rol".
	 */
	private List<String> userIds;			//存放所有用户ID
	
	/**
	 * Rebuilt by traverseTransition for each process or activity set being checked. Self-loop
	 * transitions are left out and each Id appears once.
	 */
	private List<String> toActivityIdList;			//存放所有Transition去向活动ID
	private List<String> fromActivityIdList;		//存放所有Transition来源活动ID
	
	/**
	 * Activities classified by getActivityId with isFlow true, reset for each process in
	 * validateAll; each must have both an incoming and an outgoing transition.
	 */
	private List<Element> activitiesInFlow;			//存放一个WorkflowProcess内除开始、结束、抄送外的活动
	/**
	 * Set-level counterpart, reset in validateActivitySet after nested sets are done; here an
	 * activity only needs at least one transition.
	 */
	private List<Element> activitiesInSet;			//存放一个ActivitySet内除开始、结束、抄送外的活动
	
	/**
	 * Reset to null for each process; a type 5 activity stores its Id here, the last one scanned
	 * winning. Still null after the scan means the process is reported as having no start.
	 */
	private String startActivityId;				//流程开始活动ID
	private String endActivityId;				//流程结束活动ID
	private String copyActivityId;				//抄送活动ID
	/**
	 * Created once in the constructor and never cleared, so it accumulates set Ids across all
	 * processes; block activities are checked against it.
	 */
	private List<String> activitySetIds;		//存放所有活动集ID
	
	/**
	 * Problem text, one numbered line per problem; it must exist before the first createProblem
	 * call.
	 */
	private StringBuffer message;
	/**
	 * Running problem count, also used as each line's number.
	 */
	private int errorNum;
	
	/**
	 * Validation runs entirely inside the constructor; callers only read the outcome through
	 * getValidateResult.
	 */
	public XPDLValidate(String xpdlString){
		Document doucment = null;
		SAXReader reader = new SAXReader();
		try {
			//禁止解析外部实体和外部DTD
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// A failure to switch off these features is only printed, and parsing proceeds with
			// the reader's defaults.
			e.printStackTrace();
		}
		try {
			// If parsing fails, the parse error becomes the only problem and no checks are run.
			doucment = reader.read(new StringReader(xpdlString));
		} catch (DocumentException e) {
			e.printStackTrace();
			message = new StringBuffer();
			// String.valueOf turns a null exception message into text, since new
			// StringBuffer(null) would throw.
			createProblem(new StringBuffer(String.valueOf(e.getMessage())));
			return;
		}
		// Created before validateAll because every check reports through createProblem, which
		// appends to it.
		message = new StringBuffer();
		// Created once so that set Ids from every process stay visible to later block checks.
		activitySetIds = new ArrayList<String>();
		
		validateAll(doucment.getRootElement());
	}
	
	/**
	 * Data fields and users are collected first because every later check looks references up in
	 * them.
	 */
	private void validateAll(Element xpdlRootElement){
		try {
			//获得所有的数据域
			getAllDataFeildId(xpdlRootElement);
			//获得所有的用户
			getAllUserId(xpdlRootElement);
				
			// A root without WorkflowProcesses throws here. The exception is caught below and
			// reported as a problem, which ends the whole validation.
			List<Element> listProcess = xpdlRootElement.element("WorkflowProcesses").elements("WorkflowProcess");
			// Activity sets are checked before activities so that this process's set Ids are
			// already in activitySetIds when its block activities are validated.
			for (Element process : listProcess) {
				// Per-process state must be cleared here; otherwise a start or end Id found in an
				// earlier process would hide a missing one in this process.
				activitiesInFlow = new ArrayList<Element>();
				startActivityId = null;
				endActivityId = null;
				copyActivityId = null;
				// Prefix naming the process; it is passed down and extended by nested checks so
				// each message says where the problem is.
				StringBuffer belong = new StringBuffer();
				belong.append(ResourceManager.getLocaleString("checkxpdl.process"));
				belong.append(process.attributeValue("Name"));
				belong.append(ResourceManager.getLocaleString("checkxpdl.flag"));
				//检验工作流程中的活动集
				validateActivitySet(process,belong);
				//检查活动
				validateActivityInFlow(process,belong);
				//检查此流程的流程转折并检查每个活动的数据域引用问题和活动的流入流出问题
				validateTransitionInFlow(process,belong);
				//检查流程的数据域引用
				validateFlowDataFeildQuote(process,belong);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// String.valueOf(e) gives the exception class and message. Because the try wraps the
			// loop, one exception ends the checks for all remaining processes.
			createProblem(new StringBuffer(String.valueOf(e)));
		}
	}
	
	/**
	 * 验证流程内的所有活动,获得活动ID列表,并验证其是否有重复
	 * @param process
	 */
	private void validateActivityInFlow(Element process,StringBuffer belong){
		// An absent Activities element counts as no activities, so the process is then reported as
		// lacking both start and end.
		List<Element> activityList = process.element("Activities")==null ? new ArrayList<Element>() : process.element("Activities").elements("Activity");
		//定义一个list存放Activity Id,验证是否有重复
		ArrayList<String> activityIdList = new ArrayList<String>();
		
		for (Element activity : activityList) {
			validateOneActivity(process,activity,belong);
			validateActivityRepeat(activity,activityIdList,belong);
			// Classification happens after the checks, so start and end activities still get their
			// own definitions checked.
			getActivityId(activity, true);
		}
		// One buffer serves both messages. createProblem copies its content, so clearing it before
		// the second message is enough.
		StringBuffer sb = new StringBuffer();
		if(startActivityId==null){
			sb.append(belong);
			sb.append(ResourceManager.getLocaleString("checkxpdl.no.start"));
			createProblem(sb);
		}
		if(endActivityId==null){
			sb.delete(0, sb.length());
			sb.append(belong);
			sb.append(ResourceManager.getLocaleString("checkxpdl.no.end"));
			createProblem(sb);
		}
	}
	
	/**
	 * 验证活动集内的所有活动,获得活动ID列表,并验证其是否有重复
	 * @param process
	 */
	private void validateActivityInSet(Element process,StringBuffer belong){
		// Set activities are only recorded here; a set's entry and exit are inferred later from
		// its transitions, not from start or end activities.
		List<Element> activityList = process.element("Activities").elements("Activity");
		//定义一个list存放Activity Id,验证是否有重复
		ArrayList<String> activityIdList = new ArrayList<String>();
		
		for (Element activity : activityList) {
			validateOneActivity(process,activity,belong);
			validateActivityRepeat(activity,activityIdList,belong);
			getActivityId(activity, false);
		}
	}
	
	/**
	 * 验证活动ID是否重复
	 * @param activity
	 * @param activityIdList
	 */
	@SuppressWarnings("all")
	private void validateActivityRepeat(Element activity,ArrayList<String> activityIdList,StringBuffer belong){
		// A missing Id attribute gives null, which ArrayList.indexOf handles, so a second activity
		// without an Id is also reported as a repeat.
		String id = activity.attributeValue("Id");
		StringBuffer sb = new StringBuffer();
		if(activityIdList.indexOf(id)!=-1){
			sb.append(belong);
			sb.append(ResourceManager.getLocaleString("checkxpdl.colon"));
			sb.append(ResourceManager.getLocaleString("checkxpdl.flag1"));
			sb.append(id);
			sb.append(ResourceManager.getLocaleString("checkxpdl.ActivityId.repeat"));
			createProblem(sb);
		}
		// The Id is added even when it repeats, which is harmless because only presence is tested.
		activityIdList.add(id);
	}
	
	/**
	 * 将活动ID存入对应的列表中
	 * @param activity
	 * @param isFlow
	 */
	@SuppressWarnings("all")
	private void getActivityId(Element activity,boolean isFlow){
		// Types 5, 6 and 8 are stored in the single-Id fields instead of the lists, so they skip
		// the per-activity in/out checks. Every other type, including -1 for unknown, goes into
		// the list chosen by isFlow.
		int type = getActivityType(activity);
		switch (type) {
		case 5:
			startActivityId = activity.attributeValue("Id");;
			break;
		case 6:
			endActivityId = activity.attributeValue("Id");
			break;
		case 8:
			copyActivityId = activity.attributeValue("Id");
			break;
		default:
			if(isFlow==true){
				activitiesInFlow.add(activity);
			}else{
				activitiesInSet.add(activity);
			}
			break;
		}
	}
	
	/**
	 * 验证流程中的连接，并检查属于该流程的每个活动的流入、流出
	 * @param flowXml
	 */
	private void validateTransitionInFlow(Element flowXml,StringBuffer belong){
		// Relies on activitiesInFlow and the start, end and copy Ids already filled by
		// validateActivityInFlow for this process.
		try {
			validateInOutTransiton(flowXml,belong);
			//检验每个活动是否流入流出
			StringBuffer sb = new StringBuffer();
			for (Element activity : activitiesInFlow) {
				String activityId = activity.attributeValue("Id");
				// fromActivityIdList holds transition sources, so absence means no outgoing
				// transition. For example, with only S->A, activity A is reported as lacking an
				// outgoing transition but not an incoming one.
				if (fromActivityIdList.indexOf(activityId)==-1){
					sb.delete(0,sb.length());
					sb.append(belong);
					sb.append(ResourceManager.getLocaleString("checkxpdl.activity"));
					sb.append(activity.attributeValue("Name"));
					sb.append(ResourceManager.getLocaleString("checkxpdl.lack.out"));
					createProblem(sb);
				}
				if (toActivityIdList.indexOf(activityId)==-1) {
					sb.delete(0,sb.length());
					sb.append(belong);
					sb.append(ResourceManager.getLocaleString("checkxpdl.activity"));
					sb.append(activity.attributeValue("Name"));
					sb.append(ResourceManager.getLocaleString("checkxpdl.lack.in"));
					createProblem(sb);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 验证活动集中的连接，并检查属于该活动集中的每个活动的流入、流出
	 * @param flowXml
	 */
	private void validateTransitionInSet(Element flowXml,StringBuffer belong){
		// A set has no explicit start or end, so its entry is a source that is never a target and
		// its exit is a target that is never a source. With A->B and B->C, differerntFrom is {A}
		// and differerntTo is {C}, so no problem is reported. Adding D->C makes differerntFrom {A,
		// D}, which is reported as a block start problem.
		try {
			validateInOutTransiton(flowXml,belong);
			//检验每个活动是否流入流出
			List<String> differerntFrom = new ArrayList<String>();
			List<String> differerntTo = new ArrayList<String>();
			for (String fromId : fromActivityIdList) {
				if(toActivityIdList.indexOf(fromId)==-1){
					differerntFrom.add(fromId);
				}
			}
			for (String toId : toActivityIdList) {
				if(fromActivityIdList.indexOf(toId)==-1){
					differerntTo.add(toId);
				}
			}
			// Zero candidates, as with no transitions or a pure cycle, is reported as well as more
			// than one.
			if(differerntFrom.size()!=1){
				StringBuffer sb = new StringBuffer();
				sb.append(belong);
				sb.append(ResourceManager.getLocaleString("checkxpdl.block.start"));
				createProblem(sb);
			}
			if(differerntTo.size()!=1){
				StringBuffer sb = new StringBuffer();
				sb.append(belong);
				sb.append(ResourceManager.getLocaleString("checkxpdl.block.end"));
				createProblem(sb);
			}
			for (Element activity : activitiesInSet) {
				String activityId = activity.attributeValue("Id");
				// Unlike the process check, an activity here is reported only when it appears in
				// neither list.
				if(fromActivityIdList.indexOf(activityId)==-1 && toActivityIdList.indexOf(activityId)==-1){
					StringBuffer sb = new StringBuffer();
					sb.append(belong);
					sb.append(ResourceManager.getLocaleString("checkxpdl.activity"));
					sb.append(activity.attributeValue("Name"));
					sb.append(ResourceManager.getLocaleString("checkxpdl.isolated.activity"));
					createProblem(sb);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the source and target lists and then checks that the start has an outgoing
	 * transition and that end and copy have incoming ones. Null Ids are skipped so a missing start
	 * or end is not reported twice.
	 */
	private void validateInOutTransiton(Element flowXml,StringBuffer belong){
		traverseTransition(flowXml, belong);
		//检验开始,结束活动是否流入流出
		if(startActivityId!=null && fromActivityIdList.indexOf(startActivityId)==-1){
			StringBuffer sb = new StringBuffer();
			sb.append(belong);
			sb.append(ResourceManager.getLocaleString("checkxpdl.start.lack"));
			createProblem(sb);
		}
		if(endActivityId!=null && toActivityIdList.indexOf(endActivityId)==-1){
			StringBuffer sb = new StringBuffer();
			sb.append(belong);
			sb.append(ResourceManager.getLocaleString("checkxpdl.end.lack"));
			createProblem(sb);
		}
		if(copyActivityId!=null && toActivityIdList.indexOf(copyActivityId)==-1){
			StringBuffer sb = new StringBuffer();
			sb.append(belong);
			sb.append(ResourceManager.getLocaleString("checkxpdl.copy.lack"));
			createProblem(sb);
		}
	}
	
	/**
	 * 验证DataFields和FormalParameters的引用是否正确
	 * @param flowXml
	 */
	private void validateFlowDataFeildQuote(Element flowXml,StringBuffer belong){
		List<Element> listParam;
		String dataFeildId = null;
		try {
			// A process without FormalParameters has nothing to check.
			if(flowXml.element("FormalParameters")==null){
				return;
			}
			listParam = flowXml.element("FormalParameters").elements("FormalParameter");
			for (Element item : listParam) {
				dataFeildId = item.attributeValue("Id");
				// Each FormalParameter Id must match a DataField Id collected from the root.
				if(dataFeildIds.indexOf(dataFeildId)==-1){
					StringBuffer sb = new StringBuffer();
					sb.append(belong);
					sb.append(ResourceManager.getLocaleString("checkxpdl.formal.parameters"));
					sb.append(item.attributeValue("Id"));
					sb.append(ResourceManager.getLocaleString("checkxpdl.data.ref"));
					sb.append(dataFeildId);
					sb.append(ResourceManager.getLocaleString("checkxpdl.no"));
					createProblem(sb);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 验证表达式
	 * @param expression
	 * @param belong
	 */
	private void validateExpression(String expression,StringBuffer belong){
		String dataFieldId;
		// Each pass handles the first remaining "$R{...}" reference and then cuts the text past
		// it. For "$R{a}>1&&$R{b}", the first pass reads "a" and continues with ">1&&$R{b}"; the
		// second pass reads "b". A "$R{" with no later "}" makes substring throw, and the callers
		// catch and print that exception.
		while(expression.indexOf("$R{")!=-1){
			int begin = expression.indexOf("$R{") + 3;
			dataFieldId = expression.substring(begin, expression.indexOf("}",begin));
			if(dataFeildIds.indexOf(dataFieldId)==-1){
				StringBuffer sb = new StringBuffer();
				sb.append(belong);
				sb.append(ResourceManager.getLocaleString("checkxpdl.ref.data"));
				sb.append(dataFieldId);
				sb.append(ResourceManager.getLocaleString("checkxpdl.no"));
				createProblem(sb);
			}
			// The cut starts at the first occurrence of the Id text, skipping the Id and one more
			// character for the closing brace.
			expression = expression.substring(expression.indexOf(dataFieldId)+dataFieldId.length()+1,expression.length());
		}
	}
	
	/**
	 * 验证流程转折上的condition是否符合规定格式
	 * @param condition
	 */
	private void validateTransitionCondition(String condition,StringBuffer belong){
		try {
			StringBuffer show = new StringBuffer();
			// A transition without condition text is skipped.
			if(condition==null){
				return;
			}
			show.append(belong);
			show.append(ResourceManager.getLocaleString("checkxpdl.express"));
			show.append(condition);
			show.append(ResourceManager.getLocaleString("checkxpdl.flag"));
			// The show prefix quotes the whole condition, so every unknown reference in it is tied
			// to that expression.
			validateExpression(condition, show);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 验证活动的In_Variable和Out_Variable和In_Out_Variable是否有对应的DataFields
	 * @param list
	 * @param show
	 */
	private void validateActivityInOut(List<Element> list,StringBuffer show){
		String inOut;
		StringBuffer sb  = new StringBuffer();
		for (Element attr : list) {
			String name=attr.attributeValue("Name");
			// Only these three attribute names refer to data fields; their Value must be a known
			// DataField Id. An attribute without a Name throws here, and validateOneActivity
			// catches the exception.
			if(name.equals("In_Variable") || name.equals("Out_Variable") || name.equals("In_Out_Variable")){
				inOut = attr.attributeValue("Value");
				if(dataFeildIds.indexOf(inOut)==-1){
					sb.delete(0, sb.length());
					sb.append(show);
					sb.append(ResourceManager.getLocaleString("checkxpdl.inout.parameters")); 
					sb.append(inOut);
					sb.append(ResourceManager.getLocaleString("checkxpdl.corres.data"));
					sb.append(inOut);
					sb.append(ResourceManager.getLocaleString("checkxpdl.no"));
					createProblem(sb);
				}
			}
		}
	}
	
	/**
	 * 验证活动的执行者
	 * @param attrlist
	 * @param show
	 */
	@SuppressWarnings("all")
	private void validateParticipant(List<Element> attrlist,StringBuffer show){
		StringBuffer sb = new StringBuffer();
		List<Element> pList;
		// k counts the attributes scanned before the first one that holds a participant set. With
		// three attributes and the set in the third, the loop breaks with k at 2, so nothing is
		// reported. With no such attribute, k reaches the list size and the activity is reported
		// as lacking executors; an empty list gives 0 equal to 0.
		int k=0;
		for (Element attr : attrlist) {
			if(attr.element("ActivityParticipantSet")!= null && attr.element("ActivityParticipantSet").element("ActivityParticipants")!=null){
				pList = attr.element("ActivityParticipantSet").element("ActivityParticipants").elements("ActivityParticipant");
				for (Element item2 : pList) {
					String participantId = item2.attributeValue("ParticipantId");
					// A participant entry with a missing or empty ParticipantId is a missing
					// executor.
					if(participantId ==null || participantId.length()<=0){
						sb.delete(0, sb.length());
						sb.append(show);
						sb.append(ResourceManager.getLocaleString("checkxpdl.lack.executors")); 
						createProblem(sb);
					}else{
						// Several executors may be listed, separated by commas. Only parts that
						// contain "$R{" are examined further.
						String[] participantArry = participantId.split(",");
						for (String participant : participantArry) {
							sb.delete(0, sb.length());
							if(participant.indexOf("$R{")!=-1){
								if(participant.indexOf("}")==-1){
									sb.append(show);
									sb.append(ResourceManager.getLocaleString("checkxpdl.executor"));
									sb.append(participant);
									sb.append(ResourceManager.getLocaleString("checkxpdl.lack"));
									createProblem(sb);
								}else{
									// For a "- man" or "- rol" marker, the user Id is the text
									// before the first "-", minus the one character just before
									// it.
									if(participant.indexOf("- man")!=-1 || participant.indexOf("- rol")!=-1){
										//获得用户ID
										String tempUser = participant.substring(0, participant.indexOf("-")-1);
										//判断用户ID是否存在
										if(userIds.indexOf(tempUser)==-1){
											sb.append(show);
											sb.append(ResourceManager.getLocaleString("checkxpdl.executor"));
											sb.append(tempUser);
											sb.append(ResourceManager.getLocaleString("checkxpdl.not.resource"));
											createProblem(sb);
										}
									}
								}
								//检验表达式
								sb.delete(0, sb.length());
								sb.append(show);
								sb.append(ResourceManager.getLocaleString("checkxpdl.executor"));
								sb.append(participant);
								sb.append(ResourceManager.getLocaleString("checkxpdl.flag"));
								validateExpression(participant, sb);
							}
						}
						// When the whole ParticipantId mentions "Computer", both the participant's
						// and the set's AssignPolicy must contain "all"; otherwise a countersign
						// requirement problem is added.
						if(participantId.indexOf("Computer")!=-1 && (item2.attributeValue("AssignPolicy").indexOf("all")==-1 || attr.element("ActivityParticipantSet").attributeValue("AssignPolicy").indexOf("all")==-1)){
							sb.delete(0, sb.length());
							sb.append(show);
							sb.append(ResourceManager.getLocaleString("checkxpdl.countersign.ask"));
							createProblem(sb);
						}
					}
				}
				// Only the first attribute that holds a participant set is examined.
				break;
			}
			k++;
		}
		if(k==attrlist.size()){
			sb.delete(0, sb.length());
			sb.append(show);
			sb.append(ResourceManager.getLocaleString("checkxpdl.lack.executors"));
			createProblem(sb);
		}
	}
	
	/**
	 * 验证某个活动的定义
	 * @param flowXml
	 * @param activity
	 */
	private void validateOneActivity(Element flowXml,Element activity,StringBuffer show){
		// sb names the activity for the variable and participant messages, while block messages
		// use the outer prefix and name the block themselves.
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(show);
			sb.append(ResourceManager.getLocaleString("checkxpdl.activity"));
			sb.append(activity.attributeValue("Name"));
			int activityType = getActivityType(activity);
			if(activityType==4){
				validateBlockId(activity,show);
			}
			// An activity without ExtendedAttributes throws here, so its remaining checks are
			// skipped and the exception is only printed.
			List<Element> attrlist = activity.element("ExtendedAttributes").elements("ExtendedAttribute");
			//检验该活动的In_Variable和Out_Variable和In_Out_Variable是否有对应的DataFields
			validateActivityInOut(attrlist,sb);
			//若为人工活动或抄送活动，则验证其执行者是否正确
			if(activityType == 2 || activityType == 8){
				validateParticipant(attrlist,sb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 验证块活动引用的活动集ID是否存在
	 * @param block
	 * @param belong
	 */
	private void validateBlockId(Element block,StringBuffer belong){
		StringBuffer sb = new StringBuffer();
		// getActivityType returns 4 only when BlockActivity exists, so this element is present.
		String blockId = block.element("BlockActivity").attributeValue("BlockId");
		if(blockId==null){
			sb.append(belong);
			sb.append(ResourceManager.getLocaleString("checkxpdl.block"));
			sb.append(block.attributeValue("Name"));
			sb.append(ResourceManager.getLocaleString("checkxpdl.no.activset"));
			createProblem(sb);
		}else{
			// The lookup spans every set recorded so far, including sets from earlier processes
			// and sets nested deeper, which are recorded first.
			if(activitySetIds.indexOf(blockId)==-1){
				sb.delete(0, sb.length());
				sb.append(belong);
				sb.append(ResourceManager.getLocaleString("checkxpdl.block"));
				sb.append(block.attributeValue("Name"));
				sb.append(ResourceManager.getLocaleString("checkxpdl.define.activityset"));
				sb.append(block.element("BlockActivity").attributeValue("BlockId"));
				sb.append(ResourceManager.getLocaleString("checkxpdl.noexist"));
				createProblem(sb);
			}
		}
	}
	
	/**
	 * Recursion handles nested ActivitySets before this set's own activities and transitions, so
	 * each nesting level sees a complete list of set Ids below it.
	 */
	private void validateActivitySet(Element flowXml,StringBuffer belong){
		try {
			if(flowXml.element("ActivitySets")==null){
				return;
			}
			List<Element> activitySetList = flowXml.element("ActivitySets").elements("ActivitySet");
			for (Element activitySet : activitySetList) {
				StringBuffer sb = new StringBuffer();
				sb.append(belong);
				sb.append(ResourceManager.getLocaleString("checkxpdl.activitySet"));
				sb.append(activitySet.attributeValue("Id"));
				sb.append(ResourceManager.getLocaleString("checkxpdl.flag"));
				//记录所有的活动集ID
				activitySetIds.add(activitySet.attributeValue("Id"));
				//验证该活动集内嵌套的活动集
				validateActivitySet(activitySet,sb);
				// Reset after the recursive call because the nested validation replaces this
				// shared field with its own list.
				activitiesInSet = new ArrayList<Element>();
				//验证该活动集内的活动
				validateActivityInSet(activitySet,sb);
				//验证该活动集内的流程转折和活动的流入流出
				validateTransitionInSet(activitySet,sb);
			}
		} catch (Exception e) {
			// One failing set ends the loop, so later sibling sets go unchecked; only the stack
			// trace records it.
			e.printStackTrace();
		}
	}
	
	/**
	 * 得到活动类型,若活动非系统活动则返回其类型的类型码
	 * @param activityXml
	 * @return 返回活动类型
	 */
	@SuppressWarnings("all")
	private int getActivityType(Element activityXml){
		// 1:自动活动 2：人工活动 3：子流程 4：活动子集  5：系统活动(开始) 6：系统活动(结束) 7：系统活动(有条件的转折) 8：系统活动(抄送)  9：系统活动(节点)  -1:未知
		List<Element> attrlist;
		try {
			// The first ExtendedAttribute that matches decides, in document order. RouteType 5 or
			// 6 marks start or end, and an attribute with extendstype whose Value is "citynode"
			// gives 9. Otherwise a BlockActivity gives 4 and an Implementation without SubFlow
			// gives 2. Anything else, or any exception such as missing ExtendedAttributes, gives
			// -1.
			attrlist = activityXml.element("ExtendedAttributes").elements("ExtendedAttribute");
			for (Element extendArrt : attrlist) {
				if(extendArrt.attributeValue("Name").equals("RouteType")){
					String type = extendArrt.attributeValue("Value");
					if(type.equals("5")){
						return 5;
					}else if(type.equals("6")){
						return 6;
					}
				}
				if(extendArrt.attributeValue("extendstype")!=null && extendArrt.attributeValue("Value").equals("citynode")){
					return 9;
				}
			}
			if(activityXml.element("BlockActivity") != null){
				return 4;
			}
			if(activityXml.element("Implementation") != null && activityXml.element("Implementation").element("SubFlow")==null){
				return 2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 获得所有的数据域
	 * @param xpdlRootElement
	 */
	@SuppressWarnings("all")
	private void getAllDataFeildId(Element xpdlRootElement){
		// Recreated even when DataFields is absent, leaving it empty so every later data reference
		// is reported as unknown. Duplicate Ids are kept once.
		dataFeildIds= new ArrayList<String>();
		List<Element> dataFieldlist;
		try {
			if(xpdlRootElement.element("DataFields")==null){
				return;
			}
			dataFieldlist = xpdlRootElement.element("DataFields").elements("DataField");
			for (Element item : dataFieldlist) {
				String dataFeildId = item.attributeValue("Id");
				if(dataFeildIds.indexOf(dataFeildId)==-1){
					dataFeildIds.add(dataFeildId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获得所有的用户
	 * @param xpdlRootElement
	 */
	@SuppressWarnings("all")
	private void getAllUserId(Element xpdlRootElement){
		// Same pattern for Participants: always recreated, empty when the element is absent, with
		// duplicates kept once.
		userIds= new ArrayList<String>();
		List<Element> userlist;
		try {
			if(xpdlRootElement.element("Participants")==null){
				return;
			}
			userlist = xpdlRootElement.element("Participants").elements("Participant");
			for (Element item : userlist) {
				String userId = item.attributeValue("Id");
				if(userIds.indexOf(userId)==-1){
					userIds.add(userId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 遍历连接关系
	 * @param transitionsXml
	 * @param belong
	 */
	@SuppressWarnings("all")
	private void traverseTransition(Element transitionsXml,StringBuffer belong){
		List<Element> transitionList;
		List<String> transitionIdList;
		// Cleared before the early return, so without Transitions both lists stay empty and the
		// in/out checks report every activity.
		fromActivityIdList = new ArrayList<String>();
		toActivityIdList = new ArrayList<String>();
		if(transitionsXml.element("Transitions")==null)
			return;
		transitionList = transitionsXml.element("Transitions").elements("Transition");
		transitionIdList = new ArrayList<String>();
		for (Element transition : transitionList) {
			//获得连接的来源和去向
			getFromAndToActivity(transition);
			//检查连接ID是否重复
			validateTransitionRepeat(transition,transitionIdList,belong);
			//检查连接上的条件表达式
			if(transition.element("Condition")!=null){
				StringBuffer sb = new StringBuffer();
				sb.append(belong);
				sb.append(ResourceManager.getLocaleString("checkxpdl.connect"));
				sb.append(ResourceManager.getLocaleString("checkxpdl.flag1"));
				sb.append(transition.attributeValue("Id"));
				// The condition prefix carries the transition Id so expression problems point to
				// their transition.
				validateTransitionCondition(transition.element("Condition").getText(),sb);
			}
		}
	}
	
	/**
	 * 获得连接的来源和去向，来源和去向是同一个活动的连接不记录
	 * @param transition
	 */
	@SuppressWarnings("all")
	private void getFromAndToActivity(Element transition){
		// A transition from an activity to itself is ignored, so it gives that activity neither an
		// incoming nor an outgoing link.
		if(transition.attributeValue("From").equals(transition.attributeValue("To"))){
			return;
		}else{
			//判断from活动ID是否已经记录过
			String fromId = transition.attributeValue("From");
			if(fromActivityIdList.indexOf(fromId)==-1){
				fromActivityIdList.add(fromId);
			}
			//判断to活动ID是否已经记录过
			String toId = transition.attributeValue("To");
			if(toActivityIdList.indexOf(toId)==-1){
				toActivityIdList.add(toId);
			}
		}
	}
	
	/**
	 * 判断连接ID是否重复
	 * @param transition
	 * @param transitionIdList
	 */
	private void validateTransitionRepeat(Element transition,List<String> transitionIdList,StringBuffer belong){
		// Same duplicate rule as for activity Ids: the Id is always appended, and any later repeat
		// is reported.
		String id = transition.attributeValue("Id");
		StringBuffer sb = new StringBuffer();
		if(transitionIdList.indexOf(id)!=-1){
			sb.append(belong);
			sb.append(ResourceManager.getLocaleString("checkxpdl.colon"));
			sb.append(ResourceManager.getLocaleString("checkxpdl.flag1"));
			sb.append(id);
			sb.append(ResourceManager.getLocaleString("checkxpdl.TransitionId.repeat"));
			createProblem(sb);
		}
		transitionIdList.add(id);
	}
	
	/**
	 * 动态生成错误信息
	 * @param error
	 */
	private void createProblem(StringBuffer error){
		// Numbering starts at 1; each problem becomes one line made of its number, the localized
		// colon and the text.
		errorNum += 1;
		StringBuffer sb = new StringBuffer();
		sb.append(String.valueOf(errorNum));
		sb.append(ResourceManager.getLocaleString("checkxpdl.colon"));
		sb.append(error);
		sb.append("\n");
		message.append(sb);
	}
	
	/**
	 * 获得验证结果
	 * @return
	 */
	public StringBuffer getValidateResult(){
		// With no problems, the empty buffer is returned unchanged. Otherwise a header with the
		// total count is inserted at the front of the same buffer, which is then returned.
		if(message.length()>0){
			StringBuffer sb = new StringBuffer();
			sb.append(ResourceManager.getLocaleString("checkxpdl.errorMessage1"));
			sb.append(String.valueOf(errorNum));
			sb.append(ResourceManager.getLocaleString("checkxpdl.errorMessage2"));
			message.insert(0, sb);
		}
		return message;
	}

}
