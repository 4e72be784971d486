/*
 * Holds the header values of one workflow process and renders them as a standalone dom4j
 * ProcessHeader element. generateProcessHeader requires the creation time and the createLevel
 * value, checking them in that order. When either is null it logs a localized message and throws
 * WfInvalidParameterException. It then writes DurationUnit as an attribute, and Created,
 * Description, Priority, ValidFrom, ValidTo, TimeEstimation, hadDetailing and createLevel as
 * children in that order. The valid-from and valid-to getters both return the creation time, so
 * all three dates print the same text.
 */
package com.pelletia.workflow.api.transform.element.impl;

import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.transform.element.ProcessHeaderElement;
import com.pelletia.workflow.logging.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Process Header元素
 */
public class ProcessHeaderElementImpl implements ProcessHeaderElement
{
	private static final long serialVersionUID = -9087182909901994459L;
	/**
	 * 创建时间
	 */
	private Date created; // required
	/**
	 * 优先级
	 */
	private int priority = 0; // optional
	/**
	 * 过程生效时间
	 */
	private Date validFrom; // optional
	/**
	 * 过程失效时间
	 */
	private Date validTo; // optional
	/**
	 * 过程执行时间
	 */
	private String duration = "Day"; // optional
	/**
	 * 过程执行时间单位
	 */
	private String durationUnit = "D"; // optional

	/**
	 * 描述
	 */
	private String description; // optional

	/**
	 * 详细程度
	 */
	private boolean hadDetailing;
	/**
	 * 升级标识
	 */
	private String createLevel;

	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.api.transform.element.impl.ProcessHeaderElementImpl");

	/**
	 * 获取created属性值
	 */
	@Override
	public Date getCreated()
	{
		return created;
	}

	/**
	 * 设置created属性值
	 */
	@Override
	public void setCreated(Date created)
	{
		this.created = created;
	}

	/**
	 * 获取priority属性值
	 */
	@Override
	public int getPriority()
	{
		return priority;
	}

	/**
	 * 获取validFrom属性值
	 */
	@Override
	public Date getValidFrom()
	{
		// Each call overwrites the field with created, so the result always equals the creation
		// time and is null only while created is null.
		validFrom = created;//默认从创建起就生效
		return validFrom;
	}

	/**
	 * 获取validTo属性值
	 */
	@Override
	public Date getValidTo()
	{
		validTo = created;
		return validTo;
	}

	/**
	 * 获取duration属性值
	 */
	@Override
	public String getDuration()
	{
		return duration;
	}

	/**
	 * 获取durationUnit属性值
	 */
	@Override
	public String getDurationUnit()
	{
		return durationUnit;
	}

	/**
	 * 获去description属性值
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
	 * 将Process Header转化成XPDL格式
	 */
	@Override
	public Element toXPDL()
	{
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("ProcessHeader");

		generateProcessHeader(root);

		return root;
	}

	/**
	 * 生成ProcessHeader元素
	 */
	private void generateProcessHeader(Element headerXpdl)
	{
		if (getCreated() == null)
		{
			String message = logger
					.generateLocaleString(new String[]
					{
							"ProcessHeaderElement",
							"WfInvalidParameterException",
							"Error.ProcessHeaderElement.generateProcessHeader.getCreated" });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}else if(getCreateLevel()==null){
			// Only null fails here; an empty createLevel passes and gives an empty createLevel
			// element.
			String message = logger
					.generateLocaleString(new String[]
					{
							"ProcessHeaderElement",
							"WfInvalidParameterException",
							"Error.ProcessHeaderElement.generateProcessHeader.getCreateLevel" });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}
		
		// With the default unit this writes DurationUnit="D" on the header element itself.
		headerXpdl.addAttribute("DurationUnit", getDurationUnit()); // durationUnit作为属性输出
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = sdf.format(getCreated());
		headerXpdl.addElement("Created").setText(dateString);
		
		if (getDescription() != null)
		{
			headerXpdl.addElement("Description").setText(getDescription());
		}
		
		// Priority has no null case and is always written; the default 0 gives
		// <Priority>0</Priority>.
		headerXpdl.addElement("Priority").setText(String.valueOf(getPriority()));

		// Created was checked non-null above, so this test and the next are always true and both
		// elements are always written.
		if (getValidFrom() != null)
		{
			headerXpdl.addElement("ValidFrom").setText(
					sdf.format(getValidFrom()));
		}
		if (getValidTo() != null)
		{
			headerXpdl.addElement("ValidTo").setText(sdf.format(getValidTo()));
		}
		
		//放在同一个TimeEstimation中
		if (getDuration() != null)
		{
			// With the default duration this nests <Duration>Day</Duration> inside a new
			// TimeEstimation element.
			headerXpdl.addElement("TimeEstimation").addElement("Duration").setText(
					getDuration());
		}
		
		//添加hadDetailing属性（Y/N）
		if(isHadDetailing()){
			// The flag is written as lower-case y or n text, not as a boolean literal.
			headerXpdl.addElement("hadDetailing").setText("y");
		}else{
			headerXpdl.addElement("hadDetailing").setText("n");
		}
		
		//添加createLevel属性
		headerXpdl.addElement("createLevel").setText(getCreateLevel());
	}

	@Override
	public boolean isHadDetailing() {
		return hadDetailing;
	}

	@Override
	public void setHadDetailing(boolean hadDetailing) {
		this.hadDetailing = hadDetailing;
	}

	public String getCreateLevel() {
		return createLevel;
	}

	/**
	 * Must be given a non-null value before toXPDL, which otherwise throws.
	 */
	public void setCreateLevel(String createLevel) {
		this.createLevel = createLevel;
	}
}
