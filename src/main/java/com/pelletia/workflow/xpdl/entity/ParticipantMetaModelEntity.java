/*
 * Keeps participant properties in a HashMap with string keys and forwards each map operation to
 * it. Its one addition is a typed get that casts values to WfParticipantProperty.
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.api.difinition.WfParticipantMetaModel;
import com.pelletia.workflow.api.difinition.WfParticipantProperty;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ParticipantMetaModelEntity implements WfParticipantMetaModel {

    private static final long     serialVersionUID = 4108869568196958771L;
    
    /**
     * Assigned only in the constructor, so it is never null for an instance built here.
     */
    private Map pproperties;
    
    public ParticipantMetaModelEntity(){
        pproperties = new HashMap();
    }

    public void clear() {
        this.pproperties.clear();

    }

    public boolean containsKey(String key) {
        return this.pproperties.containsKey(key);
    }

    public boolean containsValue(WfParticipantProperty value) {
        return this.pproperties.containsValue(value);
    }

    /**
     * put accepts any object, so a stored value that is not a WfParticipantProperty makes this
     * cast throw ClassCastException; a missing key gives null.
     */
    public WfParticipantProperty get(String key) {
        return (WfParticipantProperty) this.pproperties.get(key);
    }

    public boolean isEmpty() {
        return this.pproperties.isEmpty();
    }

    public Object put(Object key, Object value) {
        return this.pproperties.put(key, value);
    }

    public void putAll(Map t) {
        this.pproperties.putAll(t);

    }

    public Object remove(Object key) {
        return this.pproperties.remove(key);
    }

    public int size() {
        return this.pproperties.size();
    }

    public Collection values() {
        return this.pproperties.values();
    }

    /**
     * Returns the backing map itself, and keySet and values are views of it, so changes through
     * any of them alter this model.
     */
    public Map toMap() {
        return this.pproperties;
    }
    public Set keySet() {
        return this.pproperties.keySet();
    }

   
    
}
