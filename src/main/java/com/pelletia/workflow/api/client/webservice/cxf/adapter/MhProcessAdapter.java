/*
 * Copies an MhProcess into the MhProcessEntity wire form field by field, and returns the received
 * entity itself when reading. A property added to the process must also get a setter call here, or
 * it is not sent.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.client.webservice.cxf.entity.MhProcessEntity;
import com.pelletia.workflow.api.ehcache.MhProcess;
import com.pelletia.workflow.api.ehcache.MhProcessImpl;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class MhProcessAdapter extends XmlAdapter<MhProcessEntity, MhProcess> {

	/**
	 * Only MhProcessImpl instances are copied; null or other MhProcess implementations give null.
	 */
	@Override
	public MhProcessEntity marshal(MhProcess v) throws Exception {
		MhProcessEntity entity = null;
		if (v instanceof MhProcessImpl) {
			MhProcessImpl obj = (MhProcessImpl) v;
			entity = new MhProcessEntity();
			// Eighteen properties are copied one to one from getter to setter of the same name.
			entity.setXtbm(obj.getXtbm());
			entity.setAjbh(obj.getAjbh());
			entity.setCompletetime(obj.getCompletetime());
			entity.setCreator(obj.getCreator());
			entity.setCurstate(obj.getCurstate());
			entity.setLcswsx_dm(obj.getLcswsx_dm());
			entity.setLcslid(obj.getLcslid());
			entity.setLrsj(obj.getLrsj());
			entity.setName(obj.getName());
			entity.setNsrmc(obj.getNsrmc());
			entity.setNsrsbh(obj.getNsrsbh());
			entity.setProcinstid(obj.getProcinstid());
			entity.setSlswsx_dm(obj.getSlswsx_dm());
			entity.setStarttime(obj.getStarttime());
			entity.setUrl(obj.getUrl());
			entity.setXgsj(obj.getXgsj());
			entity.setYxbz(obj.getYxbz());
			entity.setUuid(obj.getUuid());
		}
		return entity;
	}

	/**
	 * The entity is returned as the MhProcess without copying, which relies on MhProcessEntity
	 * being an MhProcess.
	 */
	@Override
	public MhProcess unmarshal(MhProcessEntity v) throws Exception {
		return v;
	}
    
}
