/*
 * Flat record of a process entry in which every value except getMyself is a String, including
 * starttime, completetime, lrsj and xgsj, so no date type is enforced here. Each field has a plain
 * getter and setter, and no method ties one field to another.
 */
package com.pelletia.workflow.core.instance;

public interface IMhProcess {
	/**
	 * Returns a plain Object, so callers must cast it to whatever concrete type they expect.
	 */
	public Object getMyself();

	public String getUuid();

	public void setUuid(String uuid);

	public String getLcslid();

	public void setLcslid(String lcslid);

	public String getXtbm();

	public void setXtbm(String xtbm);

	public String getProcinstid();

	public void setProcinstid(String procinstid);

	public String getName();

	public void setName(String name);

	public String getCurstate();

	public void setCurstate(String curstate);

	public String getNsrsbh();

	public void setNsrsbh(String nsrsbh);

	public String getNsrmc();

	public void setNsrmc(String nsrmc);

	public String getStarttime();

	public void setStarttime(String starttime);

	public String getCompletetime();

	public void setCompletetime(String completetime);

	public String getCreator();

	public void setCreator(String creator);

	public String getLcswsx_dm();

	public void setLcswsx_dm(String lcswsx_dm);

	public String getSlswsx_dm();

	public void setSlswsx_dm(String slswsx_dm);

	public String getAjbh();

	public void setAjbh(String ajbh);

	public String getUrl();

	public void setUrl(String url);

	public String getLrsj();

	public void setLrsj(String lrsj);

	public String getXgsj();

	public void setXgsj(String xgsj);

	public String getYxbz();

	public void setYxbz(String yxbz);

}
