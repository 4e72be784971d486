/*
 * Describes one transition between two activities and renders it as a standalone dom4j Transition
 * element. generateTransition requires a non-empty id and reads the ids of the from and to nodes,
 * then writes the From, Id and To attributes. It then adds a Condition child chosen by the numeric
 * type, and finally an ExtendedAttributes block built from each attribute's own toXPDL. The type
 * defaults to 1, the conditional case.
 */
package com.pelletia.workflow.api.transform.element.impl;

import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.transform.element.ActivityElement;
import com.pelletia.workflow.api.transform.element.ExtendedAttributeElement;
import com.pelletia.workflow.api.transform.element.TransitionElement;
import com.pelletia.workflow.logging.Logger;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Transition元素
 */
public class TransitionElementImpl extends XpdlElementImpl implements
		TransitionElement
{
	private static final long serialVersionUID = 7389587745486641727L;
	/**
	 * 名称
	 */
	private String name; // optional
	/**
	 * 开始节点
	 */
	private ActivityElement fromNode;
	/**
	 * 结束节点
	 */
	private ActivityElement toNode;
	/**
	 * 转移类型
	 */
	private int type = 1; // required
	/**
	 * 条件
	 */
	private String condition; // optional
	/**
	 * 描述
	 */
	private String description; // optional

	/**
	 * 其他扩展属性
	 */
	private List<ExtendedAttributeElement> extendedAttributes; // optional

	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.api.transform.element.impl.TransitionElementImpl");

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
	 * 获取fromNode属性值
	 */
	@Override
	public ActivityElement getFromNode()
	{
		return fromNode;
	}

	/**
	 * 设置fromNode属性值
	 */
	@Override
	public void setFromNode(ActivityElement fromNode)
	{
		// The from node must be set before toXPDL, since its id is read there.
		this.fromNode = fromNode;
	}

	/**
	 * 获取toNode属性值
	 */
	@Override
	public ActivityElement getToNode()
	{
		return toNode;
	}

	/**
	 * 设置toNode属性值
	 */
	@Override
	public void setToNode(ActivityElement toNode)
	{
		this.toNode = toNode;
	}

	/**
	 * 获取type属性值
	 */
	@Override
	public int getType()
	{
		return type;
	}

	/**
	 * 设置type属性值
	 */
	@Override
	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * 获取condition属性值
	 */
	@Override
	public String getCondition()
	{
		return condition;
	}

	/**
	 * 设置condition属性值
	 */
	@Override
	public void setCondition(String condition)
	{
		this.condition = condition;
	}

	/**
	 * 获取description属性值
	 */
	@Override
	public String getDescription()
	{
		return description;
	}

	/**
	 * 设置description属性值
	 */
	@Override
	public void setDescription(String description)
	{
		this.description = description;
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
	 * 将transition元素转化成xpdl语言
	 */
	@Override
	public Element toXPDL()
	{
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("Transition");

		generateTransition(root);

		return root;
	}

	/**
	 * 生成transition的xpdl语言
	 * 
	 * @param root
	 *            保存转移xpdl语言的Element节点
	 */
	private void generateTransition(Element root)
	{
		// Every exception raised below is rethrown as WfInvalidParameterException (the missing-id
		// one as it is), so toXPDL never returns a partially built element.
		try
		{
			if ((getId() == null) || (getId().length() == 0))
			{
				String message = logger.generateLocaleString(new String[]
				{ "TransitionElement", "WfInvalidParameterException",
						"Error.TransitionElement.generateTransition.id" });
				logger.error(message);
				throw new WfInvalidParameterException(message);
			}

			// A null from or to node makes getId throw NullPointerException here, which the catch
			// below turns into WfInvalidParameterException.
			root.addAttribute("From", getFromNode().getId());
			root.addAttribute("Id", getId());
			root.addAttribute("To", getToNode().getId());

			// The element is added before the type is examined and is removed again in the one
			// case that needs none.
			Element condition = root.addElement("Condition");

			// Type 1 writes Type="CONDITION" with the condition as text. Types 2 to 4 write only
			// the OTHERWISE, EXCEPTION or DEFAULTEXCEPTION type and ignore any condition text, and
			// any other value leaves a bare <Condition/>. For example, type 2 with condition x>1
			// gives <Condition Type="OTHERWISE"/>.
			switch (getType())
			{
			case 1:
				// null 的情况处理
				if (getCondition() != null)
				{
					condition.addAttribute("Type", "CONDITION");
					condition.addText(getCondition());
				} else
				{
					// Type 1 without a condition yields no Condition element at all, rather than
					// an empty one.
					root.remove(condition);
				}
				break;
			case 2:
				condition.addAttribute("Type", "OTHERWISE");
				break;
			case 3:
				condition.addAttribute("Type", "EXCEPTION");
				break;
			case 4:
				condition.addAttribute("Type", "DEFAULTEXCEPTION");
				break;
			}

			// A null or empty list writes no ExtendedAttributes element.
			if (getExtendedAttributes() != null
					&& getExtendedAttributes().size() > 0)
			{
				Element extendedAttributes = root
						.addElement("ExtendedAttributes");

				for (ExtendedAttributeElement attr : getExtendedAttributes())
				{
					// Each attribute builds its own element, added in list order.
					extendedAttributes.add(attr.toXPDL());
				}
			}
		} catch (Exception e)
		{
			// The method declares no checked exceptions, so this only compiles if
			// WfInvalidParameterException is unchecked.
			throw e instanceof WfInvalidParameterException ? (WfInvalidParameterException) e
					: new WfInvalidParameterException(e);
		}

	}

}
