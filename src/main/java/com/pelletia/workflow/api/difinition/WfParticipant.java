package com.pelletia.workflow.api.difinition;

import com.pelletia.workflow.api.WorkflowDefinition;
import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfParticipantAdapter;

import java.util.List;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 *
 * This class represents a workflow participant.
 *
 */

@XmlJavaTypeAdapter(WfParticipantAdapter.class)
public interface WfParticipant extends WorkflowDefinition
{
	
	/**
	 * Keys for contact details; note the constant name ParticipantMobliephone is spelled
	 * differently from its value "ParticipantMobilephone", so match on the value.
	 */
	public final static String ParticipantMail = "ParticipantMail";
	public final static String ParticipantTelephone = "ParticipantTelephone";
	public final static String	ParticipantMobliephone = "ParticipantMobilephone";
	
    /**
     * gets the id
     *
     * @return The participant id
     *
     */

    public String getId();


    /**
     * gets the name
     *
     * @return The participant name
     *
     */

    public String getName();


    /**
     * gets the description
     *
     * @return The participant description
     *
     */

    public String getDescription();


    /**
     * gets the participant type. Returns one of the following types:
     * <ul>
     * <li>ROLE</li>
     * <li>GROUP</li>
     * <li>RESOURCE</li>
     * <li>HUMAN</li>
     * <li>SYSTEM</li>
     * </ul>
     *
     * @return The participant type, one of the above (String) ones
     *
     */

    public String getParticipantType();


    /**
     * gets all the extended attributes associated with this participant
     *
     * @return a List containing all the extended attributes associated with
     * this participant
     *
     */

    public List getExtendedAttributes();
}
