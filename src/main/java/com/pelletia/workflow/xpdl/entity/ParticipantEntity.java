/*
 * Holds a participant definition: id, name, description, participant type and extended attributes,
 * set by constructors and read only through getters. cloneParticipant creates the copy through the
 * copy constructor.
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.api.difinition.WfParticipant;

import java.util.List;

public class ParticipantEntity implements WfParticipant {

    private static final long     serialVersionUID = -4878769083247747341L;
    
    private String id;
    
    private String name;
    
    private String description;
    
    private String participantType;
    
    private List extendedAttributes;
    
    /**
     * Leaves every field null.
     */
    public ParticipantEntity(){
        
    }

    public ParticipantEntity(String id, String name, String description,
            String participantType, List extendedAttributes) {
        super();
        this.id = id;
        this.name = name;
        this.description = description;
        this.participantType = participantType;
        this.extendedAttributes = extendedAttributes;
    }
    /**
     * Copies each field by reference, so the extended-attribute list is the same object in both
     * instances, and a change to the list through one is seen through the other.
     */
    public ParticipantEntity(ParticipantEntity pe) {
        this.id = pe.id;
        this.name = pe.name;
        this.description = pe.description;
        this.participantType = pe.participantType;
        this.extendedAttributes = pe.extendedAttributes;
    }
    public WfParticipant cloneParticipant() {
        return new ParticipantEntity(this);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getParticipantType() {
        return participantType;
    }

    public List getExtendedAttributes() {
        return extendedAttributes;
    }

}
