/*
 * Carries a participant definition over the web service as the XML type WfParticipant, as four
 * Strings plus a list of extended attributes.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.difinition.WfParticipant;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * Wire form of a participant definition (see WfParticipantAdapter).
 */
@XmlType(name = "WfParticipant")
public class WfParticipantEntity implements WfParticipant {
	private static final long serialVersionUID = 5017534709614928363L;
	private String id;
	private String name;
	private String description;
	/**
	 * A free String; no set of allowed types is enforced here.
	 */
	private String participantType;
	/**
	 * A raw List kept by reference from the constructor or the setter. Its element type is not
	 * fixed here, and a null list stays null.
	 */
	private List extendedAttributes;

	public WfParticipantEntity() {
	}

	/**
	 * Arguments go in field order; participantType comes fourth, after description, and all
	 * arguments but the list are Strings.
	 */
	public WfParticipantEntity(String id, String name, String description, String participantType, List extendedAttributes) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.participantType = participantType;
		this.extendedAttributes = extendedAttributes;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getParticipantType() {
		return participantType;
	}

	public void setParticipantType(String participantType) {
		this.participantType = participantType;
	}

	public List getExtendedAttributes() {
		return extendedAttributes;
	}

	public void setExtendedAttributes(List extendedAttributes) {
		this.extendedAttributes = extendedAttributes;
	}
}
