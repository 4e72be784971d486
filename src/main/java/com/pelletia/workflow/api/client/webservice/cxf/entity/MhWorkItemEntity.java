/*
 * Holds a work item record as a plain bean whose fields are read and written only through matching
 * getters and setters. The one field with logic is the status. setRwstatus normalizes the value it
 * receives through covRwstatus, so the stored status is always a two-digit code from 01 to 08,
 * whatever text is passed in.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.ehcache.MhWorkItem;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name="MhWorkItem")
public class MhWorkItemEntity implements MhWorkItem {

	private static final long serialVersionUID = -4297470043567579024L;
	private String rwuuid;
	private String lcslid;
	private String xtbm;
	private int rwlx=0;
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
	private List wtrIds;
	
	/**
	 * Returns this same instance rather than a copy, so changes made through the result affect
	 * this object.
	 */
	public Object getMyself() {
		return this;
	}
	
	public String getRwuuid() {
		return rwuuid;
	}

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
		// A state name is converted to its code before storing; a code ("01" to "08") is stored
		// as it is.
		this.rwstatus = (rwstatus != null && rwstatus.matches("0[1-8]")) ? rwstatus : covRwstatus(rwstatus);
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
     * Translates a dotted state name to its two-digit code by exact, case-sensitive comparison,
     * checked in order. For example, open.running gives 02 and closed.completed gives 07. Any text
     * that matches none of the seven names, including null or a different spelling, falls through
     * to 08.
     */
    private String covRwstatus(String rwzt){
        // equals is called on the constant, so a null argument reaches the last branch instead of
        // throwing.
        if("open.not_running.not_started".equals(rwzt)){
        	return "01";
        }else if("open.running".equals(rwzt)){
        	return "02";
        }else if("open.not_running.suspended".equals(rwzt)){
        	return "03";
        }else if("open.locked".equals(rwzt)){
        	return "04";
        }else if("closed.aborted".equals(rwzt)){
        	return "05";
        }else if("closed.terminated".equals(rwzt)){
        	return "06";
        }else if("closed.completed".equals(rwzt)){
        	return "07";
        }else{
        	return "08";
        }
    }

	public List getWtrIds() {
		return wtrIds;
	}

	/**
	 * Stores the given list reference as it is. The list is raw, so no element type is checked.
	 */
	public void setWtrIds(List wtrIds) {
		this.wtrIds = wtrIds;
	}

}
