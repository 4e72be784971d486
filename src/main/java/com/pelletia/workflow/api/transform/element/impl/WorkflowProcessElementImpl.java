/*
 * Models one workflow process and renders it, with all its parts, as a standalone dom4j
 * WorkflowProcess element. The constructor seeds the activity list with a START and an END
 * activity, and callers add their own activities to that list or replace it through the setter.
 * generateWorkflowProcess validates id, name, activities, transitions and header in that order,
 * throwing WfInvalidParameterException on the first failure. It then writes the attributes, the
 * header, RedefinableHeader, Activities, the optional ActivitySets, Transitions and the optional
 * ExtendedAttributes and FormalParameters. Each nested part contributes the element returned by
 * its own toXPDL, so an exception from any part stops the whole output.
 */
package com.pelletia.workflow.api.transform.element.impl;

import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.transform.element.ActivityElement;
import com.pelletia.workflow.api.transform.element.ActivitySetElement;
import com.pelletia.workflow.api.transform.element.ExtendedAttributeElement;
import com.pelletia.workflow.api.transform.element.FormalParameterElement;
import com.pelletia.workflow.api.transform.element.ProcessHeaderElement;
import com.pelletia.workflow.api.transform.element.TransitionElement;
import com.pelletia.workflow.api.transform.element.WorkflowProcessElement;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Workflow Process元素
 */
public class WorkflowProcessElementImpl extends XpdlElementImpl implements
		WorkflowProcessElement
{
	private static final long serialVersionUID = 1162165534585579224L;
	/**
	 * 名称
	 */
	private String name; // optional
	/**
	 * 访问级别
	 */
	private String accessLevel = "PUBLIC"; // PUBLIC
	/**
	 * 头信息
	 * 
	 */
	private ProcessHeaderElement processHeader; // required
	/**
	 * 可再定义头信息
	 */
	private String redefinableHeader = "RELEASED";
	/**
	 * 子流程
	 */
	private List<ActivitySetElement> activitySetsList; // optional
	/**
	 * 其他扩展属性
	 */
	private List<ExtendedAttributeElement> extendedAttributes; // optional
	/**
	 * 参数
	 */
	private List<FormalParameterElement> formalParametersList; // optional
	/**
	 * 活动节点
	 */
	private List<ActivityElement> activityList;
	/**
	 * 转移节点
	 */
	private List<TransitionElement> transitionList;

	// 开始和结束节点，构造时加入活动列表
	private ActivityElement startActivity;
	private ActivityElement endActivity;

	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.api.transform.element.impl.WorkflowProcessElementImpl");

	/**
	 * generateStart and generateEnd fill the two fields first, since the list adds whatever they
	 * hold at that moment.
	 */
	public WorkflowProcessElementImpl()
	{
		generateStart();
		generateEnd();

		// The list is a mutable ArrayList, so activities appended through getActivityList go
		// straight into the output after START and END.
		activityList = new ArrayList<ActivityElement>();
		activityList.add(startActivity);
		activityList.add(endActivity);
	}

	/**
	 * 获取name属性值
	 */
	@Override
	public String getName()
	{
		return name;
	}

	/**
	 * 设置name属性值
	 */
	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * 获取accessLevel属性值
	 */
	@Override
	public String getAccessLevel()
	{
		// No setter exists in this class, so the value keeps the PUBLIC default.
		return accessLevel;
	}

	/**
	 * 获取processHeader属性值
	 */
	@Override
	public ProcessHeaderElement getProcessHeader()
	{
		return processHeader;
	}

	/**
	 * 设置processHeader属性值
	 */
	@Override
	public void setProcessHeader(ProcessHeaderElement processHeader)
	{
		this.processHeader = processHeader;
	}

	/**
	 * 获取redefinableHeader属性值
	 */
	@Override
	public String getRedefinableHeader()
	{
		// Likewise keeps the RELEASED default, which becomes the PublicationStatus attribute.
		return redefinableHeader;
	}

	/**
	 * 获取activitySetsList属性值
	 */
	@Override
	public List<ActivitySetElement> getActivitySetsList()
	{
		return activitySetsList;
	}

	/**
	 * 设置activitySetsList属性值
	 */
	@Override
	public void setActivitySetsList(List<ActivitySetElement> activitySetsList)
	{
		this.activitySetsList = activitySetsList;
	}

	/**
	 * 获取extendedAttributes属性值
	 */
	@Override
	public List<ExtendedAttributeElement> getExtendedAttributes()
	{
		return extendedAttributes;
	}

	/**
	 * 设置extendedAttributes属性值
	 */
	@Override
	public void setExtendedAttributes(
			List<ExtendedAttributeElement> extendedAttributes)
	{
		this.extendedAttributes = extendedAttributes;
	}

	/**
	 * 获取formalParametersList属性值
	 */
	@Override
	public List<FormalParameterElement> getFormalParametersList()
	{
		return formalParametersList;
	}

	/**
	 * 设置formalParametersList属性值
	 */
	@Override
	public void setFormalParametersList(
			List<FormalParameterElement> formalParametersList)
	{
		this.formalParametersList = formalParametersList;
	}

	/**
	 * 获取activityList属性值
	 */
	@Override
	public List<ActivityElement> getActivityList()
	{
		// Returns the live list that toXPDL iterates, including the seeded START and END
		// activities.
		return activityList;
	}

	/**
	 * 设置activityList属性值
	 */
	@Override
	public void setActivityList(List<ActivityElement> activityList)
	{
		// Replacing the list drops the seeded START and END unless the new list holds them;
		// getStartActivity and getEndActivity return them for re-adding.
		this.activityList = activityList;
	}

	/**
	 * 获取transitionList属性值
	 */
	@Override
	public List<TransitionElement> getTransitionList()
	{
		return transitionList;
	}

	/**
	 * 设置transitionList属性值
	 */
	@Override
	public void setTransitionList(List<TransitionElement> transitionList)
	{
		this.transitionList = transitionList;
	}

	/**
	 * 将Workflow Process转化成XPDL格式
	 */
	@Override
	public Element toXPDL()
	{
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("WorkflowProcess");

		generateWorkflowProcess(root);

		return root;
	}

	/**
	 * 生成WorkflowProcess元素
	 */
	private void generateWorkflowProcess(Element workflowProcessXpdl)
	{
		// The checks run in a fixed order, and the first failure ends the call before anything is
		// written to the root.
		if ((getId() == null) || (getId().length() == 0))
		{
			String message = logger.generateLocaleString(new String[]
			{ "WorkflowProcessElement", "WfInvalidParameterException",
					"Error.WorkflowProcessElement.generateWorkflowProcess.id" });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		if ((getName() == null) || (getName().length() == 0))
		{
			// Once the id is known to be non-empty, it is passed as an extra message argument for
			// each later error.
			String message = logger.generateLocaleString(new String[]
			{ "WorkflowProcessElement", "WfInvalidParameterException",
					"$N" + getId(),
					"Error.WorkflowProcessElement.generateWorkflowProcess.name" });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}

		// 只有开始和结束节点时视为没有活动
		if (this.getActivityList().size() == 2)
		{
			// A size of exactly two is what the constructor leaves, so a process to which no
			// activity was added is rejected.
			String message = logger.generateLocaleString(new String[]
			{ "WorkflowProcessElement", "WfInvalidParameterException",
					"$N" + getId(),
					"Error.WorkflowProcessElement.generateWorkflowProcess.getActivityList" });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		} else if ((getTransitionList() == null)
				|| (this.getTransitionList().size() == 0))
		{
			// A null or empty transition list is rejected, unlike the optional lists written
			// later.
			String message = logger.generateLocaleString(new String[]
			{ "WorkflowProcessElement", "WfInvalidParameterException",
					"$N" + getId(),
					"Error.WorkflowProcessElement.generateWorkflowProcess.getTransitionList" });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		} else if (getProcessHeader() == null)
		{
			String message = logger.generateLocaleString(new String[]
			{ "WorkflowProcessElement", "WfInvalidParameterException",
					"$N" + getId(),
					"Error.WorkflowProcessElement.generateWorkflowProcess.getProcessHeader" });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}

		// Attributes are written in the order AccessLevel, Id, Name.
		workflowProcessXpdl.addAttribute("AccessLevel", this.getAccessLevel());
		workflowProcessXpdl.addAttribute("Id", getId());
		workflowProcessXpdl.addAttribute("Name", getName());
		workflowProcessXpdl.addAttribute("AccessLevel", getAccessLevel());

		// The header renders and validates itself, so a header missing its creation time or
		// createLevel throws from inside this call.
		workflowProcessXpdl.add(this.getProcessHeader().toXPDL());

		workflowProcessXpdl.addElement("RedefinableHeader").addAttribute(
				"PublicationStatus", getRedefinableHeader());

		// Activities are written in list order, which for the untouched list starts with START and
		// then END.
		Element activities = workflowProcessXpdl.addElement("Activities");
		for (ActivityElement activity : getActivityList())
		{
			activities.add(activity.toXPDL());
		}

		// Null and empty both omit the ActivitySets element.
		if (getActivitySetsList() != null && getActivitySetsList().size() > 0) // 内容可以为空
		{
			Element activitieSets = workflowProcessXpdl
					.addElement("ActivitySets");
			for (ActivitySetElement activitySet : getActivitySetsList())
			{
				activitieSets.add(activitySet.toXPDL());
			}
		}

		// A transition without id or end nodes makes its toXPDL throw, which stops the process.
		Element transitions = workflowProcessXpdl.addElement("Transitions");
		// Unlike ActivitySets, the Transitions element is never empty here, because the list was
		// checked non-empty above.
		for (TransitionElement transition : getTransitionList())
		{
			transitions.add(transition.toXPDL());
		}

		// Same null-or-empty rule as for activity sets.
		if (getExtendedAttributes() != null
				&& getExtendedAttributes().size() > 0)
		{
			Element extendedAttributes = workflowProcessXpdl
					.addElement("ExtendedAttributes");
			for (ExtendedAttributeElement attr : getExtendedAttributes())
			{
				extendedAttributes.add(attr.toXPDL());
			}
		}

		// FormalParameters come last, and are also omitted when null or empty.
		if (getFormalParametersList() != null
				&& getFormalParametersList().size() > 0)
		{
			Element formalParam = workflowProcessXpdl
					.addElement("FormalParameters");
			for (FormalParameterElement param : getFormalParametersList())
			{
				formalParam.add(param.toXPDL());
			}
		}
	}

	/**
	 * 生成start节点
	 */
	private void generateStart()
	{
		// The start node gets the fixed id START, a localized name, fixed x and y offsets and a
		// fixed type; these offsets are the only placement set in this class.
		startActivity = new ActivityElementImpl();
		startActivity.setId("START");
		startActivity.setName(ResourceManager
				.getLocaleString("WorkflowProcessElementImpl.start"));
		startActivity.setXOfSet(62);
		startActivity.setYOfSet(147);
		startActivity.setType(5);
	}

	/**
	 * 生成end节点
	 */
	private void generateEnd()
	{
		// Unlike the start node, no offsets are set, so the end node keeps whatever values
		// ActivityElementImpl starts with.
		endActivity = new ActivityElementImpl();
		endActivity.setId("END");
		endActivity.setName(ResourceManager
				.getLocaleString("WorkflowProcessElementImpl.end"));
		endActivity.setType(6);
	}

	/**
	 * 获取startActivity属性值
	 */
	public ActivityElement getStartActivity()
	{
		// Returns the seeded instance, which stays available even after setActivityList replaces
		// the list.
		return startActivity;
	}

	/**
	 * 获取endActivity属性值
	 */
	public ActivityElement getEndActivity()
	{
		return endActivity;
	}
}
