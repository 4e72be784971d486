/*
 * Adapts proxy records for JAXB: marshal copies a WfProxyInfoImpl's id, timestamps, from and to
 * ids, to-type, process and activity definition ids, flags and cause into a WfProxyInfoEntity, and
 * unmarshal returns the entity as the WfProxyInfo.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.WfProxyInfo;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfProxyInfoEntity;
import com.pelletia.workflow.api.impl.WfProxyInfoImpl;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class WfProxyInfoAdapter extends XmlAdapter<WfProxyInfoEntity, WfProxyInfo>{

	@Override
	public WfProxyInfoEntity marshal(WfProxyInfo value) throws Exception {
		WfProxyInfoEntity entity = null;
		// Any other value, null included, marshals to null.
		if(value instanceof WfProxyInfoImpl){
			WfProxyInfoImpl obj = (WfProxyInfoImpl)value;
			entity = new WfProxyInfoEntity(obj.getId(), obj.getCreateTime(),obj.getStartTime(),obj.getEndTime(),obj.getFromId(),
					obj.getToId(),obj.getToType(),obj.getProcessDefIds(),obj.getTransferable(),obj.getIsExcludeProcess(),
					obj.getActivityDefIds(),obj.getCause());
		}
		return entity;
	}

	@Override
	public WfProxyInfo unmarshal(WfProxyInfoEntity value) throws Exception {
		return value;
	}

}
