/*
 * Base resource provider that keeps a Properties object for subclasses and answers
 * getResourceMethodList with a new empty list, leaving the other ResourceProvider methods
 * abstract.
 */
package com.pelletia.workflow.api.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public abstract class AbstractResourceProvider implements ResourceProvider {
    protected Properties resourceProperties;

    public Properties getResourceProperties() {
        return resourceProperties;
    }

    public void setResourceProperties(Properties resourceProperties) {
        this.resourceProperties = resourceProperties;
    }

	public List getResourceMethodList() {
		return new ArrayList();
	}

}
