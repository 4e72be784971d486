/*
 * Holds a participant's name, type and description and, with the inherited id, renders them as a
 * standalone dom4j Participant element. toXPDL creates a fresh document root and passes it to
 * generateParticipant. That method checks id, name and participant type in that order, each for
 * null or empty, and on the first one missing it logs a localized message and throws
 * WfInvalidParameterException. The attributes and children are written only after every check has
 * passed.
 */
package com.pelletia.workflow.api.transform.element.impl;

import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.transform.element.ParticipantElement;
import com.pelletia.workflow.logging.Logger;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 参与者元素
 */
public class ParticipantElementImpl extends XpdlElementImpl implements
		ParticipantElement
{
	private static final long serialVersionUID = -2084062766686975821L;
	/**
	 * 名称
	 */
	private String name; // required
	/**
	 * 类型
	 */
	private String participantType; // required
	/**
	 * 描述
	 */
	private String description; // optional

	/**
	 * 日志对象
	 */
	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.api.transform.element.impl.ParticipantElementImpl");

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
	 * 获取participantType属性值
	 */
	@Override
	public String getParticipantType()
	{
		return participantType;
	}

	/**
	 * 设置participantType属性值
	 */
	@Override
	public void setParticipantType(String participantType)
	{
		this.participantType = participantType;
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
	 * 将Participant转化成XPDL格式
	 */
	@Override
	public Element toXPDL()
	{
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("Participant");

		generateParticipant(root);

		return root;
	}

	/**
	 * 生成Participant元素
	 */
	private void generateParticipant(Element root)
	{
		// 必须有id、名称和类型
		if ((getId() == null) || (getId().length() == 0))
		{
			String message = logger.generateLocaleString(new String[]
			{ "ParticipantElement", "WfInvalidParameterException",
					"Error.ParticipantElement.generateParticipant.id" });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		} else if (getName() == null || (getName().length() == 0))
		{
			// Past the first check the id is known to be non-empty, so it is added to the message
			// arguments for this error and the next.
			String message = logger.generateLocaleString(new String[]
			{ "ParticipantElement", "WfInvalidParameterException",
					"$N" + getId(),
					"Error.ParticipantElement.generateParticipant.name" });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		} else if ((getParticipantType() == null)
				|| (getParticipantType().length() == 0))
		{
			String message = logger.generateLocaleString(new String[]
			{ "ParticipantElement", "WfInvalidParameterException",
					"$N" + getId(),
					"Error.ParticipantElement.generateParticipant.getParticipantType" });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		// Because all checks come first, a failing call never leaves a half-filled root; a passing
		// one sets the Id and Name attributes.
		root.addAttribute("Id", this.getId());
		root.addAttribute("Name", getName());

		// The type goes into an attribute of a child element rather than into text, so a type of
		// ROLE gives <ParticipantType Type="ROLE"/>.
		root.addElement("ParticipantType").addAttribute("Type",
				getParticipantType());

		// A null description omits the element; an empty one still emits it.
		if (getDescription() != null)
		{
			root.addElement("Description").setText(getDescription());
		}
	}

}
