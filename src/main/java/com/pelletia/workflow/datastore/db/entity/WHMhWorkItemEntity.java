/*
 * Holds one work item record as a plain bean of twenty string properties and one int property,
 * each with a getter and setter that store and return the value unchanged.
 */
package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.core.instance.IMhWorkItem;

public class WHMhWorkItemEntity implements IMhWorkItem {
	private String rwuuid;
	private String lcslid;
	private String xtbm;
	/**
	 * As a primitive int this starts at 0, so an unset value reads as 0 rather than null.
	 */
	private int rwlx = 0;
	private String rwzt;
	private String gzxid;
	private String rwstatus;
	private String rwfqr;
	private String rwfqsj;
	private String rwywcsj;
	private String xndbrdm;
	private String rwbldz;
	private String rwhbbj;
	private String lcdyid;
	private String hddyid;
	private String hbrwdz;
	private String ywdx;
	private String bljg;
	private String gwxh;
	private String rwcz;
	private String wtrIds;

	/**
	 * The no-argument constructor leaves every String field null and rwlx at 0, so the object
	 * starts empty and is filled through the setters.
	 */
	public WHMhWorkItemEntity(){
	}
	public Object getMyself() {
		return null;
	}
	public String getRwuuid() {
		return rwuuid;
	}
	/**
	 * Setters here do no trimming or checking, unlike the getters of the other entities in this
	 * package, which pass values through StringUtil.trim.
	 */
	public void setRwuuid(String rwuuid) {
		this.rwuuid = rwuuid;
	}
	public String getLcslid() {
		return lcslid;
	}
	public void setLcslid(String lcslid) {
		this.lcslid = lcslid;
	}
	public String getXtbm() {
		return xtbm;
	}
	public void setXtbm(String xtbm) {
		this.xtbm = xtbm;
	}
	/**
	 * rwlx is the only property whose getter returns a primitive, so callers cannot tell an unset
	 * value from an explicit 0.
	 */
	public int getRwlx() {
		return rwlx;
	}
	public void setRwlx(int rwlx) {
		this.rwlx = rwlx;
	}
	public String getRwzt() {
		return rwzt;
	}
	public void setRwzt(String rwzt) {
		this.rwzt = rwzt;
	}
	public String getGzxid() {
		return gzxid;
	}
	public void setGzxid(String gzxid) {
		this.gzxid = gzxid;
	}
	public String getRwstatus() {
		return rwstatus;
	}
	public void setRwstatus(String rwstatus) {
		this.rwstatus = rwstatus;
	}
	public String getRwfqr() {
		return rwfqr;
	}
	public void setRwfqr(String rwfqr) {
		this.rwfqr = rwfqr;
	}
	public String getRwfqsj() {
		return rwfqsj;
	}
	public void setRwfqsj(String rwfqsj) {
		this.rwfqsj = rwfqsj;
	}
	public String getRwywcsj() {
		return rwywcsj;
	}
	public void setRwywcsj(String rwywcsj) {
		this.rwywcsj = rwywcsj;
	}
	public String getXndbrdm() {
		return xndbrdm;
	}
	public void setXndbrdm(String xndbrdm) {
		this.xndbrdm = xndbrdm;
	}
	public String getRwbldz() {
		return rwbldz;
	}
	public void setRwbldz(String rwbldz) {
		this.rwbldz = rwbldz;
	}
	public String getRwhbbj() {
		return rwhbbj;
	}
	public void setRwhbbj(String rwhbbj) {
		this.rwhbbj = rwhbbj;
	}
	public String getLcdyid() {
		return lcdyid;
	}
	public void setLcdyid(String lcdyid) {
		this.lcdyid = lcdyid;
	}
	public String getHddyid() {
		return hddyid;
	}
	public void setHddyid(String hddyid) {
		this.hddyid = hddyid;
	}
	public String getHbrwdz() {
		return hbrwdz;
	}
	public void setHbrwdz(String hbrwdz) {
		this.hbrwdz = hbrwdz;
	}
	public String getYwdx() {
		return ywdx;
	}
	public void setYwdx(String ywdx) {
		this.ywdx = ywdx;
	}
	public String getBljg() {
		return bljg;
	}
	public void setBljg(String bljg) {
		this.bljg = bljg;
	}
	public String getGwxh() {
		return gwxh;
	}
	public void setGwxh(String gwxh) {
		this.gwxh = gwxh;
	}
	public String getRwcz() {
		return rwcz;
	}
	public void setRwcz(String rwcz) {
		this.rwcz = rwcz;
	}
	/**
	 * The value is held as one string; nothing in this class splits or parses it.
	 */
	public String getWtrIds() {
		return wtrIds;
	}
	public void setWtrIds(String wtrIds) {
		this.wtrIds = wtrIds;
	}
}
