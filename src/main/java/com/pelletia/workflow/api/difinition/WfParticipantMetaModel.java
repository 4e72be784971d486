package com.pelletia.workflow.api.difinition;

import com.pelletia.workflow.api.WorkflowDefinition;
import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfParticipantMetaModelAdapter;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Meta model of a participant, offering a map-like view of its properties.
 * 
 */
@XmlJavaTypeAdapter(WfParticipantMetaModelAdapter.class)
public interface WfParticipantMetaModel extends WorkflowDefinition {

    /**
     * Returns <tt>true</tt> if this map contains a mapping for the specified key.
     * 
     * @param key
     *            key whose presence in this map is to be tested.
     * @return <tt>true</tt> if this map contains a mapping for the specified key.
     */
    boolean containsKey(String key);

    /**
     * Returns <tt>true</tt> if this map contains a mapping for the specified value.
     * 
     * @param value
     *            value whose presence in this map is to be tested.
     * @return <tt>true</tt> if this map maps one or more keys to the specified value.
     */
    boolean containsValue(WfParticipantProperty value);

    /**
     * Returns the WfParticipantProperty object to which this map maps the specified key, or <tt>null</tt> if the map contains no
     * mapping for this key.
     * 
     * @param key
     *            key whose associated value is to be returned.
     * @return the value to which this map maps the specified key, or <tt>null</tt> if the map contains no mapping for this key.
     */
    WfParticipantProperty get(String key);

    /**
     * Returns <tt>true</tt> if this map contains no key-value mappings.
     * 
     * @return <tt>true</tt> if this map contains no key-value mappings.
     */
    boolean isEmpty();

    /**
     * Returns a set view of the keys contained in this map.
     * 
     * @return a set view of the keys contained in this map.
     */
    Set keySet();

    /**
     * Returns the number of key-value mappings in this map.
     * 
     * @return the number of key-value mappings in this map.
     */
    int size();

    /**
     * Returns a collection view of the values contained in this map.
     * 
     * @return a collection view of the values contained in this map.
     */
    Collection values();

    /**
     * Convert to a normal Map
     * 
     * @return a Map
     */
    Map toMap();

}
