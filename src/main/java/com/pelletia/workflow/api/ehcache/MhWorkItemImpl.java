package com.pelletia.workflow.api.ehcache;

import java.util.List;

/**
 * Plain bean implementing MhWorkItem, with one field per property. Every setter but one stores its
 * argument unchanged. The exception is setRwstatus, which turns a dotted workflow state string
 * into a two-digit code through covRwstatus, so reading the value back never returns the original
 * string. Instances carry no behaviour beyond this conversion.
 */
public class MhWorkItemImpl implements MhWorkItem {

	private static final long serialVersionUID = -4297470043567579024L;

	private String rwuuid;

	private String lcslid;

	private String xtbm;
	
	/**
	 * Defaults to 0 until setRwlx is called, unlike the String fields, which start as null.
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

	/**
	 * Holds the List passed to setWtrIds by reference, so later changes the caller makes to that
	 * list show through getWtrIds.
	 */
	private List wtrIds;

	public Object getMyself() {
		return null;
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
		// Values are stored already converted, so a later getRwstatus call returns the code:
		// passing "open.running" makes the getter return "02".
		this.rwstatus = covRwstatus(rwstatus);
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
	 * Compares the state against seven fixed strings by exact, case-sensitive equality and returns
	 * a code from "01" to "07" in the order listed. Any other input, including null or a different
	 * case, falls through to "08". Calling equals on the literal keeps a null argument from
	 * throwing.
	 */
	private String covRwstatus(String state) {
		String result = "";
		if ("open.not_running.not_started".equals(state)) {
			result = "01";
		} else if ("open.running".equals(state)) {
			result = "02";
		} else if ("open.not_running.suspended".equals(state)) {
			result = "03";
		} else if ("open.locked".equals(state)) {
			result = "04";
		} else if ("closed.aborted".equals(state)) {
			result = "05";
		} else if ("closed.terminated".equals(state)) {
			result = "06";
		} else if ("closed.completed".equals(state)) {
			result = "07";
		} else {
			result = "08";
		}
		return result;
	}

	public List getWtrIds() {
	
		return wtrIds;
	}

	public void setWtrIds(List wtrIds) {
	
		this.wtrIds = wtrIds;
	}

}
