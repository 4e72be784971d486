/*
 * Describes an application declared in a process package: id, name, description, formal parameters
 * and extended attributes. colneApplication copies the formal parameters one by one through the
 * copy constructor but shares the extended attribute list. isOperation and getURL scan the
 * extended attributes for the entries named "Type" and "url".
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.api.WfApplicationDefinition;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApplicationEntity implements WfApplicationDefinition {
	private static final long serialVersionUID = 8225018010963054168L;

    private String description; 

    private List formalParameters; 

    private List extendedAttributes; 
    
    private String id; 
    
    private String name;

    public ApplicationEntity() {

    }

    public ApplicationEntity(String description, 
    							 List formalParameters, 
    							 List extendedAttributes,
    							 String id, 
    							 String name) {
		this.description = description;
		this.formalParameters = formalParameters;
		this.extendedAttributes = extendedAttributes;
		this.id = id;
		this.name = name;
    }

    public ApplicationEntity(ApplicationEntity app) {
    	this.description = app.description;
    	// The copy always has a non-null list, empty when app had none; each entry must be a
    	// FormalParameterEntity.
    	formalParameters = new ArrayList(); 
        if (app.formalParameters != null){
	        for (int i = 0; i < app.formalParameters.size(); i++) {
	        	FormalParameterEntity pe = (FormalParameterEntity)app.formalParameters.get(i);
	        	formalParameters.add(pe.cloneFormalParameter());
	        }
        }
        // The same list object as in app, not a copy.
        this.extendedAttributes = app.extendedAttributes;
        this.id = app.id;
        this.name = app.name;
    }

    public WfApplicationDefinition colneApplication() {
    	return new ApplicationEntity (this);
    }
    
	public String getDescription() {
		return description;
	}
	
	public List getFormalParameters() {
		return formalParameters;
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

	/**
	 * True only for an attribute named "Type" with value "Operation", both compared
	 * case-sensitively; extendedAttributes must be non-null.
	 */
	public boolean isOperation() {
		Iterator it = extendedAttributes.iterator();

		while (it.hasNext()) {
			WfExtendedAttribute e = (WfExtendedAttribute) it.next();
			if ("Type".equals(e.getName()) && "Operation".equals(e.getValue())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first "url" attribute with "&amp;" turned back into '&'. For example
	 * "a?x=1&amp;y=2" becomes "a?x=1&y=2". Returns null if there is no such attribute.
	 */
	public String getURL() {
		Iterator it = extendedAttributes.iterator();

		while (it.hasNext()) {
			WfExtendedAttribute e = (WfExtendedAttribute) it.next();
			if ("url".equals(e.getName())) {
				String url = e.getValue();
				// A url attribute with a null value returns null, just like a missing one, and
				// later url entries are not examined.
				if (url != null)
					url = StringUtil.replace(url, "&amp;", "&");
				return url;
			}
		}

		return null;
	}

}
