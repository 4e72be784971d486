/*
 * Describes an external type reference by xref, location and namespace, set through the
 * constructor.
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.core.model.ExternalReferenceType;

public class ExternalReferenceTypeEntity implements ExternalReferenceType{
    private String xref;
    private String location;
    private String nameSpace;
    
    public ExternalReferenceTypeEntity(){
        
    }

    public ExternalReferenceTypeEntity(String xref, String location, String nameSpace) {
        super();
        this.xref = xref;
        this.location = location;
        this.nameSpace = nameSpace;
    }

    public String getXref() {
        return xref;
    }

    public String getLocation() {
        return location;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    /**
     * Builds the label from location only: location orders.xsd gives ExternalReference:orders.xsd,
     * and a null location gives ExternalReference:null.
     */
    public String getType() {
        return "ExternalReference:"+location;
    }
    
}
