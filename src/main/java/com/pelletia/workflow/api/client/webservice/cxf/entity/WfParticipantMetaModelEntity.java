/*
 * Wraps one map of participant properties keyed by Object and answers the WfParticipantMetaModel
 * queries over it. Every method delegates to that same map, which the constructor creates as an
 * empty HashMap and setPproperties can replace. toMap and getPproperties hand out the live map, so
 * changes made through them show up in every other method. For XML binding the map passes through
 * ParticipantPropertyMapAdapter.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.ParticipantPropertyMapAdapter;
import com.pelletia.workflow.api.difinition.WfParticipantMetaModel;
import com.pelletia.workflow.api.difinition.WfParticipantProperty;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 参与者属性元模型
 */
@XmlType(name = "WfParticipantMetaModel")
public class WfParticipantMetaModelEntity implements WfParticipantMetaModel {
    private Map<Object, WfParticipantProperty> pproperties;

    public WfParticipantMetaModelEntity() {
        pproperties = new HashMap<Object, WfParticipantProperty>();
    }

    /**
     * 
     * <br>功能简述：清空属性集
     * <br>功能详述：
     * <br>输入参数：
     * <br>返回类型：
     */
    public void clear() {
        pproperties.clear();
    }

    /**
     * 
     * <br>功能简述：是否包含某个参与者元模型属性
     * <br>功能详述：
     * <br>输入参数：
     * <br>返回类型：
     */
    @Override
    public boolean containsKey(String key) {
        // Keys are stored as Object but looked up here by String, so only entries put under an
        // equal String key are found.
        return pproperties.containsKey(key);
    }

    /**
     * 
     * <br>功能简述：是否包含某一个值
     * <br>功能详述：
     * <br>输入参数：
     * <br>返回类型：
     */
    @Override
    public boolean containsValue(WfParticipantProperty value) {
        return pproperties.containsValue(value);
    }

    /**
     * 
     * <br>功能简述：获取参与者元模型属性
     * <br>功能详述：
     * <br>输入参数：
     * <br>返回类型：
     */
    @Override
    public WfParticipantProperty get(String key) {
        return pproperties.get(key);
    }

    /**
     * 
     * <br>功能简述：判断参与者属性元模型是否为空
     * <br>功能详述：
     * <br>输入参数：
     * <br>返回类型：
     */
    @Override
    public boolean isEmpty() {
        return pproperties.isEmpty();
    }

    /**
     * 
     * <br>功能简述：添加属性
     * <br>功能详述：
     * <br>输入参数：
     * <br>返回类型：
     */
    public Object put(Object key, Object value) {
        // The value is cast to WfParticipantProperty before storing, so any other type throws
        // ClassCastException and leaves the map unchanged. Returns the previous value for the key,
        // or null.
        return pproperties.put( key, (WfParticipantProperty) value);
    }

    /**
     * 
     * <br>功能简述：将指定 Map 中的所有映射关系复制到添加属性
     * <br>功能详述：
     * <br>输入参数：
     * <br>返回类型：
     */
    public void putAll(Map<Object, WfParticipantProperty> t) {
        pproperties.putAll(t);
    }

    /**
     * 
     * <br>功能简述：删除属性
     * <br>功能详述：
     * <br>输入参数：
     * <br>返回类型：
     */
    public Object remove(Object key) {
        return pproperties.remove(key);
    }

    /**
     * 
     * <br>功能简述：计算属性个数
     * <br>功能详述：
     * <br>输入参数：
     * <br>返回类型：
     */
    @Override
    public int size() {
        return pproperties.size();
    }

    /**
     * 
     * <br>功能简述：获得所有属性
     * <br>功能详述：
     * <br>输入参数：
     * <br>返回类型：
     */
    @Override
    public Collection values() {
        return pproperties.values();
    }

    public Map<Object, WfParticipantProperty> toMap() {
        // Returns the backing map itself rather than a copy, so callers that modify it change this
        // model.
        return pproperties;
    }

    @Override
    public Set keySet() {
        return pproperties.keySet();
    }
    
    /**
     * Replaces the backing map outright, so the map passed in is the one every method here reads
     * and mutates from then on.
     */
    public void setPproperties(Map<Object, WfParticipantProperty> pproperties) {
        this.pproperties = pproperties;
    }
    @XmlJavaTypeAdapter(ParticipantPropertyMapAdapter.class)
    public Map<Object, WfParticipantProperty> getPproperties() {
        return pproperties;
    }
}
