/*
 * Holds the package-level header values and renders them as a standalone dom4j PackageHeader
 * element. toXPDL makes a new document, adds the root and hands it to generatePackageHeader. That
 * method first checks that the XPDL version is non-empty and the creation time is set, logging a
 * localized message and throwing WfInvalidParameterException on the first check that fails. Only
 * after both pass does it write XPDLVersion, Created and, when present, Description, in that
 * order.
 */
package com.pelletia.workflow.api.transform.element.impl;

import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.transform.element.PackageHeaderElement;
import com.pelletia.workflow.logging.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Package 头元素
 */
public class PackageHeaderElementImpl implements PackageHeaderElement
{
	private static final long serialVersionUID = -143302347115594531L;
	/**
	 * xpdl版本
	 */
	private String xpdlVersion; // both required
	/**
	 * 供应商
	 */
	private String vendor = "PELLETIA"; // optional
	/**
	 * 创建时间
	 */
	private Date created;
	/**
	 * 描述
	 */
	private String description;

	/**
	 * 日志对象
	 */
	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.api.transform.element.impl.PackageHeaderElementImpl");

	/**
	 * 获取xpdlVersion属性值
	 */
	@Override
	public String getXpdlVersion()
	{
		return xpdlVersion;
	}

	/**
	 * 设置xpdlVersion属性值
	 */
	@Override
	public void setXpdlVersion(String xpdlVersion)
	{
		this.xpdlVersion = xpdlVersion;
	}

	/**
	 * 获取vendor属性值
	 */
	@Override
	public String getVendor()
	{
		return vendor;
	}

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
	 * 将Package Header转化成XPDL格式
	 */
	@Override
	public Element toXPDL()
	{
		// Each call starts from a fresh document, so repeated calls return separate trees that
		// share nothing with an earlier result.
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("PackageHeader");

		generatePackageHeader(root);

		return root;
	}

	/**
	 * 生成Package Header元素
	 */
	private void generatePackageHeader(Element header)
	{
		// 必须要有版本和创建时间
		if ((getXpdlVersion() == null) || (getXpdlVersion().length() == 0))
		{
			// The version is checked before the creation time, so when both are missing only the
			// version error is reported.
			String message = logger.generateLocaleString(new String[]
			{ "PackageHeaderElement", "WfInvalidParameterException",
					"Error.PackageHeaderElement.generatePackageHeader.getXpdlVersion" });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		} else if (getCreated() == null)
		{
			String message = logger.generateLocaleString(new String[]
			{ "PackageHeaderElement", "WfInvalidParameterException",
					"Error.PackageHeaderElement.generatePackageHeader.getCreated" });
			logger.error(message);
			throw new WfInvalidParameterException(message);
		}

		header.addElement("XPDLVersion").setText(getXpdlVersion());

		// HH is the 24-hour field, so a time at 2 pm prints its hour as 14; the formatter is
		// created on each call and uses the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = sdf.format(getCreated());
		header.addElement("Created").setText(dateString);

		// Only null omits the element; an empty string still yields an empty Description element.
		if (getDescription() != null)
		{
			header.addElement("Description").setText(getDescription());
		}
	}

}
