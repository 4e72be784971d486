/*
 * Converts connection details both ways: any non-null WfConnectInfo is copied into a
 * WfConnectInfoEntity, a fresh WfConnectInfo is built on the way back, and null maps to null in
 * both directions.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.client.webservice.cxf.entity.WfConnectInfoEntity;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class WfConnectInforAdapter extends XmlAdapter<WfConnectInfoEntity, WfConnectInfo>{

	@Override
	public WfConnectInfoEntity marshal(WfConnectInfo value) throws Exception {
		WfConnectInfoEntity entity = null;
		if(value != null ){
			entity = new WfConnectInfoEntity(value.getPassword() , value.getUserId() , value.getTxType() , value.getBaseSessionId());
		}
		return entity;
	}

	@Override
	public WfConnectInfo unmarshal(WfConnectInfoEntity value) throws Exception {
		WfConnectInfo connect = null;
		if(value != null){
			// Argument order differs from marshal: the user id comes before the password here, and
			// the third argument is always null.
			connect = new WfConnectInfo(value.getUserId() , value.getPassword() , null , value.getTxType() , value.getBaseSessionId());
		}
		return connect;
	}

}
