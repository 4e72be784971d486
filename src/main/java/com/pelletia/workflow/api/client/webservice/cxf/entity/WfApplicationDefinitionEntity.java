package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfFormalParameter;
import com.pelletia.workflow.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * WfApplicationDefinition 接口的实现类
 */
@XmlType(name = "WfApplicationDefinition")
public class WfApplicationDefinitionEntity implements WfApplicationDefinition {
	
	/**
	 * 应用的描述
	 */
	private String description;
	
	/**
	 * 形式参数集
	 */
	private List<WfFormalParameter> formalParameters;
	
	/**
	 * 扩展属性集
	 */
	private List<WfExtendedAttribute> extendedAttributes;
	
	/**
	 * 应用的唯一标识
	 */
	private String id;
	
	/**
	 * 应用的名称
	 */
	private String name;
	
	/**
	 * 构造函数<br/>
	 * 新建一个空的 WfApplicationDefinitionEntity 对象。
	 */
	public WfApplicationDefinitionEntity() { }

	/**
	 * 构造函数<br/>
	 * 新建一个 WfApplicationDefinitionEntity 对象。功能：初始化所有的数据成员：id,description,name ...
	 */
	public WfApplicationDefinitionEntity(String description, List<WfFormalParameter> formalParameters,
			List<WfExtendedAttribute> extendedAttributes, String id, String name) {
		// The lists are kept by reference; the getters replace null with an empty list.
		this.description = description;
		this.formalParameters = formalParameters;
		this.extendedAttributes = extendedAttributes;
		this.id = id;
		this.name = name;
	}

	/**
	 * 得到应用的描述
	 *
	 * @return String 应用的描述
	 * @see com.pelletia.workflow.api.WfApplicationDefinition#getDescription()
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 得到形式参数集合
	 *
	 * @return List 形式参数集合
	 * @see com.pelletia.workflow.api.WfApplicationDefinition#getFormalParameters()
	 */
	public List<WfFormalParameter> getFormalParameters() {
		if(formalParameters == null){
			formalParameters = new ArrayList<WfFormalParameter>();
		}
		return formalParameters;
	}

	/**
	 * 得到应用的扩展属性集合
	 *
	 * @return List 应用的扩展属性集合
	 * @see com.pelletia.workflow.api.WfApplicationDefinition#getExtendedAttributes()
	 */
	public List<WfExtendedAttribute> getExtendedAttributes() {
		if(extendedAttributes == null){
			extendedAttributes = new ArrayList<WfExtendedAttribute>();
		}
		return extendedAttributes;
	}

	/**
	 * 得到应用的唯一标识
	 *
	 * @return String 唯一标识
	 * @see com.pelletia.workflow.api.WfApplicationDefinition#getId()
	 */
	public String getId() {
		return id;
	}

	/**
	 * 得到应用的名称
	 *
	 * @return String 应用的名称
	 * @see com.pelletia.workflow.api.WfApplicationDefinition#getName()
	 */
	public String getName() {
		return name;
	}


	/**
	 * 当前的应用定义是否为操作
	 *
	 * @return boolean 如果是操作，则返回 true；否则返回 false
	 * @see com.pelletia.workflow.api.WfApplicationDefinition#isOperation()
	 */
	public boolean isOperation() {
		// This reads through the getter, so a missing list counts as empty; it is true only when an
		// attribute named "Type" has the exact value "Operation".
		Iterator<WfExtendedAttribute> it = getExtendedAttributes().iterator();
		while (it.hasNext()) {
			WfExtendedAttribute e = it.next();
			if ("Type".equals(e.getName()) && "Operation".equals(e.getValue()))
				return true;
		}
		return false;
	}

	/**
	 * 获取此应用与业务交互的 URL
	 *
	 * @return java.lang.String 应用程序所需的 URL
	 * @see com.pelletia.workflow.api.WfApplicationDefinition#getURL()
	 */
	public String getURL() {
		// Only the first attribute named "url" is used. The escaped "&amp;" is turned back into
		// "&", e.g. "a?x=1&amp;y=2" becomes "a?x=1&y=2"; a null value is returned as null.
		Iterator<WfExtendedAttribute> it = getExtendedAttributes().iterator();
		while (it.hasNext()) {
			WfExtendedAttribute e = it.next();
			if ("url".equals(e.getName())) {
				String url = e.getValue();
				if(url != null){
					url = StringUtil.replace(url,"&amp;","&");
				}
				return url;
			}
		}
		return null;
	}

	/**
	 * @param description
	 *            The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param formalParameters
	 *            The formalParameters to set.
	 */
	public void setFormalParameters(List<WfFormalParameter> formalParameters) {
		this.formalParameters = formalParameters;
	}

	/**
	 * @param extendedAttributes
	 *            The extendedAttributes to set.
	 */
	public void setExtendedAttributes(List<WfExtendedAttribute> extendedAttributes) {
		this.extendedAttributes = extendedAttributes;
	}

	/**
	 *@param id The id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param name
	 *            The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

}
