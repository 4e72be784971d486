/*
 * Serializes a process data field as a DataField element with Id, IsArray and Name attributes, a
 * DataType child and an optional Description. toXPDL creates a fresh document, and
 * generateDataField checks id, name and dataType in that order. It then requires a subType when
 * the data type is "BasicType" and a location for any other type. Each failed check logs a
 * localized message and throws WfInvalidParameterException.
 */
package com.pelletia.workflow.api.transform.element.impl;

import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.transform.element.DataFieldElement;
import com.pelletia.workflow.logging.Logger;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class DataFieldElementImpl extends XpdlElementImpl implements DataFieldElement{

	private static final long serialVersionUID = 7177374323936789992L;

	/**
	 * Written as the IsArray attribute on every data field; there is no setter in this class, so
	 * it stays "FALSE" unless getIsArray is overridden.
	 */
	private String isArray = "FALSE"; 

	private String name;
	
	/**
	 * Used verbatim as the element name under DataType; the value "BasicType" makes subType
	 * required instead of location.
	 */
	private String dataType;
	
	private String subType;
	
	private String description;
	
	private String location;

	private static Logger logger = Logger.getLogger(DataFieldElementImpl.class.getName());

	public String getIsArray() {
		return isArray;
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataType() {
		return dataType;
	}

	public String getSubType() {
		return subType;
	}


	public void setSubType(String subType) {
		this.subType = subType;
	}



	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}


	public String getLocation() {
		return location;
	}


	public void setLocation(String location) {
		this.location = location;
	}


	public Element toXPDL() {
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("DataField");
		generateDataField(root);
		return root;
	}

	//生成DataFieldElement的xpdl文档
	private void generateDataField(Element root) {
		if (getId() == null || getId().length() == 0) {
			String str = logger
					.generateLocaleString(new String[] {
							"DataFieldElement",
							"WfInvalidParameterException",
							"Error.DataFieldElement.generateDataField.id" });
			logger.error(str);
			throw new WfInvalidParameterException(str);
		}else if(getName() == null || getName().length() == 0){
			String str = logger
					.generateLocaleString(new String[] {
							"DataFieldElement",
							"WfInvalidParameterException",
							"$N" + getId(),
							"Error.DataFieldElement.generateDataField.name" });
			logger.error(str);
			throw new WfInvalidParameterException(str);
		}else if(getDataType() == null || getDataType().length() == 0){
			String str = logger
					.generateLocaleString(new String[] {
							"DataFieldElement",
							"WfInvalidParameterException",
							"$N" + getId(),
							"Error.DataFieldElement.generateDataField.getDataType" });
			logger.error(str);
			throw new WfInvalidParameterException(str);
		}else{
			// Attributes are written only after the three required values pass; the subType or
			// location check below can still throw after this point, but the tree is then not
			// returned.
			root.addAttribute("Id", getId());
			root.addAttribute("IsArray", getIsArray());
			root.addAttribute("Name", getName());
			Element type = root.addElement("DataType");
			// For example, dataType "BasicType" with subType "STRING" gives <DataType><BasicType
			// Type="STRING"/></DataType>; any other dataType, such as "X" with location "y", gives
			// <X location="y"/> under DataType, and the attribute name is lowercase.
			if(getDataType().equals("BasicType")){
				if(getSubType() == null || getSubType().length() == 0){
					String str = logger
							.generateLocaleString(new String[] {
									"DataFieldElement",
									"WfInvalidParameterException",
									"$N" + getId(),
									"Error.DataFieldElement.generateDataField.getSubType" });
					logger.error(str);
					throw new WfInvalidParameterException(str);
				}else{
					type.addElement(getDataType()).addAttribute("Type", getSubType());
				}
			}else{
				if(getLocation() == null || getLocation().length() == 0){
					String str = logger
							.generateLocaleString(new String[] {
									"DataFieldElement",
									"WfInvalidParameterException",
									"$N" + getId(),
									"Error.DataFieldElement.generateDataField.getLocation" });
					logger.error(str);
					throw new WfInvalidParameterException(str);
				}else{
					type.addElement(getDataType()).addAttribute("location", getLocation());
				}
			}
			// A null description leaves out the element; when present, it is appended after
			// DataType.
			if (getDescription() != null) {
				root.addElement("Description").setText(getDescription());
			}
		}
	}

}
