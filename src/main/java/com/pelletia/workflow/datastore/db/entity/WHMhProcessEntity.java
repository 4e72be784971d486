/*
 * Holds a history record with the same eighteen string fields and the same IMhProcess interface as
 * MhProcessEntity. Because the two share property names and types, a record can be carried across
 * by copying each property in turn. Nothing converts one field from another. The explicit
 * no-argument constructor leaves every field null.
 */
package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.core.instance.IMhProcess;

/**
 * History copy of a process record; its fields all pass through unchanged, with no trimming or
 * checks.
 */
public class WHMhProcessEntity implements IMhProcess {

	/**
	 * Not generated here; it stays null until setUuid is called.
	 */
	private String uuid;
	private String lcslid;
	private String xtbm;
	private String procinstid;
	private String name;
	private String curstate;
	private String nsrsbh;
	private String nsrmc;
	private String starttime;
	private String completetime;
	private String creator;
	private String lcswsx_dm;
	private String slswsx_dm;
	private String ajbh;
	private String url;
	private String lrsj;
	private String xgsj;
	private String yxbz;

	/**
	 * No arguments and no body, so a caller can create an empty record and fill it through the
	 * setters. All fields start null.
	 */
	public WHMhProcessEntity(){
	}

	public Object getMyself() {
		return null;
	}

	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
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
	public String getProcinstid() {
		return procinstid;
	}
	public void setProcinstid(String procinstid) {
		this.procinstid = procinstid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCurstate() {
		return curstate;
	}
	public void setCurstate(String curstate) {
		this.curstate = curstate;
	}
	public String getNsrsbh() {
		return nsrsbh;
	}
	public void setNsrsbh(String nsrsbh) {
		this.nsrsbh = nsrsbh;
	}
	public String getNsrmc() {
		return nsrmc;
	}
	public void setNsrmc(String nsrmc) {
		this.nsrmc = nsrmc;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	/**
	 * A null completion time comes back as null. No getter here derives it from curstate or
	 * starttime.
	 */
	public String getCompletetime() {
		return completetime;
	}
	public void setCompletetime(String completetime) {
		this.completetime = completetime;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public String getLcswsx_dm() {
		return lcswsx_dm;
	}
	public void setLcswsx_dm(String lcswsx_dm) {
		this.lcswsx_dm = lcswsx_dm;
	}
	public String getSlswsx_dm() {
		return slswsx_dm;
	}
	public void setSlswsx_dm(String slswsx_dm) {
		this.slswsx_dm = slswsx_dm;
	}
	public String getAjbh() {
		return ajbh;
	}
	public void setAjbh(String ajbh) {
		this.ajbh = ajbh;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getLrsj() {
		return lrsj;
	}
	public void setLrsj(String lrsj) {
		this.lrsj = lrsj;
	}
	public String getXgsj() {
		return xgsj;
	}
	public void setXgsj(String xgsj) {
		this.xgsj = xgsj;
	}
	public String getYxbz() {
		return yxbz;
	}
	public void setYxbz(String yxbz) {
		this.yxbz = yxbz;
	}
}
