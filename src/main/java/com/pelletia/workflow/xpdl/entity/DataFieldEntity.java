/*
 * Holds the definition of one process data field: type, initial value, length, description,
 * extended attributes, id, name and array flag, with no setters. Equality and hashing depend on
 * the id alone.
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.api.WfDataField;

import java.util.List;

public class DataFieldEntity implements WfDataField {

    private static final long     serialVersionUID = -3348153350436301983L;
    
    private String dataType;
    
    private String initialValue ;
    
    private int length;
    
    private String description;
    
    private List extendedAttributes;
    
    private String id;
    
    private String name;
    
    private boolean array;
    
    public DataFieldEntity(){
    }
    public DataFieldEntity(String dataType, String initialValue, int length,
            String description, List extendedAttributes, String id, String name,boolean array) {
        super();
        this.dataType = dataType;
        this.initialValue = initialValue;
        this.length = length;
        this.description = description;
        this.extendedAttributes = extendedAttributes;
        this.id = id;
        this.name = name;
        this.array = array;
    }

    /**
     * Copies every field, but the extended-attribute list is shared with the source rather than
     * duplicated, so a clone from cloneDataField reads the same list object.
     */
    public DataFieldEntity(DataFieldEntity df) {
        this.dataType = df.dataType;
        this.initialValue = df.initialValue;
        this.length = df.length;
        this.description = df.description;
        this.extendedAttributes = df.extendedAttributes;
        this.id = df.id;
        this.name = df.name;
        this.array = df.array;
    }
    public WfDataField cloneDataField() {
        return new DataFieldEntity(this);
    }
    public String getDataType() {
        return dataType;
    }

    public String getInitialValue() {
        return initialValue;
    }

    public int getLength() {
        return length;
    }

    public String getDescription() {
        return description;
    }

    public List getExtendedAttributes() {
        return extendedAttributes;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isArray() {
        return array;
    }

    /**
     * Equality uses only the id: two fields with id amount are equal even if their types differ. A
     * field with a null id equals nothing but itself, and classes must match exactly, so a
     * subclass instance never equals a DataFieldEntity.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }
        if (this.id == null) {
            return false;
        }
        if (this.getClass() != o.getClass()) {
            return false;
        }

        DataFieldEntity e = (DataFieldEntity) o;

        if (e.id == null) {
            return false;
        }

        return id.equals(e.id);
    }

    public int hashCode() {
        // Falls back to identity hashing for a null id, which agrees with equals, where such a
        // field equals only itself.
        return (id == null) ? super.hashCode() : id.hashCode();
    }

}
