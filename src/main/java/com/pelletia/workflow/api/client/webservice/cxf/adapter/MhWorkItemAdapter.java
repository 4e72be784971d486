/*
 * Copies an MhWorkItem into the MhWorkItemEntity wire form property by property, and returns the
 * received entity directly when reading. A new work item property must be added to the copy list
 * here to travel.
 */
package com.pelletia.workflow.api.client.webservice.cxf.adapter;

import com.pelletia.workflow.api.client.webservice.cxf.entity.MhWorkItemEntity;
import com.pelletia.workflow.api.ehcache.MhWorkItem;
import com.pelletia.workflow.api.ehcache.MhWorkItemImpl;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class MhWorkItemAdapter extends XmlAdapter<MhWorkItemEntity, MhWorkItem> {

	/**
	 * Only MhWorkItemImpl instances are converted; null or any other MhWorkItem gives null.
	 */
	@Override
	public MhWorkItemEntity marshal(MhWorkItem v) throws Exception {
		MhWorkItemEntity entity = null;
		if (v instanceof MhWorkItemImpl) {
			MhWorkItemImpl obj = (MhWorkItemImpl) v;
			entity = new MhWorkItemEntity();
			// Seventeen properties are copied from each getter to the setter of the same name.
			entity.setBljg(obj.getBljg());
			entity.setGwxh(obj.getGwxh());
			entity.setGzxid(obj.getGzxid());
			entity.setHbrwdz(obj.getHbrwdz());
			entity.setHddyid(obj.getHddyid());
			entity.setLcdyid(obj.getLcdyid());
			entity.setLcslid(obj.getLcslid());
			entity.setRwbldz(obj.getRwbldz());
			entity.setRwcz(obj.getRwcz());
			entity.setRwfqr(obj.getRwfqr());
			entity.setRwfqsj(obj.getRwfqsj());
			entity.setRwhbbj(obj.getRwhbbj());
			entity.setRwlx(obj.getRwlx());
			entity.setRwstatus(obj.getRwstatus());
			entity.setRwuuid(obj.getRwuuid());
			entity.setRwywcsj(obj.getRwywcsj());
			entity.setRwzt(obj.getRwzt());
		}
		return entity;
	}

	/**
	 * No conversion back: MhWorkItemEntity is itself an MhWorkItem.
	 */
	@Override
	public MhWorkItem unmarshal(MhWorkItemEntity v) throws Exception {
		return v;
	}

}
