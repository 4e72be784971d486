/*
 * Holds one formal parameter: its description, data type, id, position index and mode, set through
 * constructors and exposed only by getters.
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.api.WfFormalParameter;

public class FormalParameterEntity implements WfFormalParameter {

    private static final long     serialVersionUID = 3253573740944108484L;
    
    private String description;
    
    private String dataType;
    
    private String id;
    
    private int index;
    
    private String mode;

    public FormalParameterEntity(){
        
    }
    public FormalParameterEntity(String description, String dataType, String id,
            int index, String mode) {
        super();
        this.description = description;
        this.dataType = dataType;
        this.id = id;
        this.index = index;
        this.mode = mode;
    }
    /**
     * Copies all five fields; they are strings and an int, so the clone holds nothing that a
     * change through either instance could alter.
     */
    public FormalParameterEntity(FormalParameterEntity fp) {
        this.description = fp.description;
        this.dataType = fp.dataType;
        this.id = fp.id;
        this.index = fp.index;
        this.mode = fp.mode;
    }
    public WfFormalParameter cloneFormalParameter() {
        return new FormalParameterEntity(this);
    }

    public String getDataType() {
        return dataType;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getMode() {
        return mode;
    }

    
}
