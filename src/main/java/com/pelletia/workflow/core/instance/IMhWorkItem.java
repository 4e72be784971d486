/*
 * Flat record of a work-item entry in which each value is a String except rwlx, an int, and
 * getMyself, an Object. Getters and setters come in pairs, and no method ties one field to
 * another.
 */
package com.pelletia.workflow.core.instance;

public interface IMhWorkItem {
	public Object getMyself();

	public String getRwuuid();

	public void setRwuuid(String rwuuid);

	public String getXtbm();

	public void setXtbm(String xtbm);

	/**
	 * rwlx is a primitive int, so unlike the String fields it cannot hold null to mark a missing
	 * value.
	 */
	public int getRwlx();

	public void setRwlx(int rwlx);

	public String getRwzt();

	public void setRwzt(String rwzt);

	public String getGzxid();

	public void setGzxid(String gzxid);

	public String getRwstatus();

	public void setRwstatus(String rwstatus);

	public String getRwfqr();

	public void setRwfqr(String rwfqr);

	public String getRwfqsj();

	public void setRwfqsj(String rwfqsj);

	public String getRwywcsj();

	public void setRwywcsj(String rwywcsj);

	public String getXndbrdm();

	public void setXndbrdm(String xndbrdm);

	public String getRwbldz();

	public void setRwbldz(String rwbldz);

	public String getRwhbbj();

	public void setRwhbbj(String rwhbbj);

	public String getLcdyid();

	public void setLcdyid(String lcdyid);

	public String getHddyid();

	public void setHddyid(String hddyid);

	public String getHbrwdz();

	public void setHbrwdz(String hbrwdz);

	public String getYwdx();

	public void setYwdx(String ywdx);

	public String getBljg();

	public void setBljg(String bljg);

	public String getGwxh();

	public void setGwxh(String gwxh);

	public void setRwcz(String rwcz);

	public String getRwcz();

	public String getLcslid();

	public void setLcslid(String lcslid);

	/**
	 * The plural name is held in one String, so if several values are stored, the caller decides
	 * how they are joined and split.
	 */
	public String getWtrIds();

	public void setWtrIds(String wtrIds);
}
