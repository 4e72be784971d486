/*
 * Declares a serializable record that describes a context data type. It carries ids, a name and
 * description, a catalog, a basic type, class and factory class names, an identity attribute and a
 * nature, plus creator and change details as strings.
 */
package com.pelletia.workflow.api;

import java.io.Serializable;

public interface WdContextData extends Serializable {
	public Long getId();

	public void setId(Long id);

	public String getContextDataId();

	public void setContextDataId(String id);

	public String getContextDataName();

	public void setContextDataName(String name);

	public String getDescription();

	public void setDescription(String description);

	public Long getCatalogId();

	public void setCatalogId(Long catalogId);

	public String getCreator();

	public void setCreator(String creator);

	/**
	 * Because the getter is getCreatetime, JavaBeans tools see a property named createtime rather
	 * than createTime as in the other Wd interfaces; lastchangeTime is cased the same way.
	 */
	public String getCreatetime();

	public void setCreatetime(String createTime);

	public String getLastModifier();

	public void setLastModifier(String lastModifier);

	public String getLastchangeTime();

	public void setLastchangeTime(String lastchangeTime);

	public String getBasicType();

	public void setBasicType(String basicType);

	public String getClassname();

	public void setClassname(String classname);

	public String getFactoryClass();

	public void setFactoryClass(String factoryClass);

	public String getIdentityAttribute();

	public void setIdentityAttribute(String identityAttribute);

	public String getContextDataNature();

	public void setContextDataNature(String nature);
}
