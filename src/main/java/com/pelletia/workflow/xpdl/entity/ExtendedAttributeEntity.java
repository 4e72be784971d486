/*
 * Represents a named extended attribute with a string value and an optional structured ExtObject,
 * all set only through constructors.
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.xpdlext.ExtObject;
import com.pelletia.workflow.xpdl.entity.ext.ExtObjectEntity;

public class ExtendedAttributeEntity implements WfExtendedAttribute{

    private static final long     serialVersionUID = -2197499010523760868L;
    private String name;
    private String value;
    private ExtObject extObject;
    
    /**
     * 默认构造函数.
     */
    public ExtendedAttributeEntity(){
        
    }
    public ExtendedAttributeEntity(String name,String value){
        super();
        this.name = name;
        this.value = value;
    }

    public ExtendedAttributeEntity(String name, String value, ExtObject extObject) {
        super();
        this.name = name;
        this.value = value;
        this.extObject = extObject;
    }
    /**
     * Copies name and value directly. A non-null ExtObject is cloned, so it must be an
     * ExtObjectEntity for the cast to work; a null one stays null. Either way the copy never
     * shares the source's ext object.
     */
    public ExtendedAttributeEntity(ExtendedAttributeEntity ea){
        super();
        this.name = ea.name;
        this.value = ea.value;
        this.extObject = ea.extObject == null ? null : ((ExtObjectEntity) ea.extObject).cloneExtObject();
    }
    
    public WfExtendedAttribute cloneExtendedAttribute(){
        return new ExtendedAttributeEntity(this);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public ExtObject getExtObject() {
        return this.extObject;
    }
}
