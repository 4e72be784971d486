/*
 * Describes a work item record kept in the workflow cache as getter and setter pairs. It extends
 * WorkflowCacheObject, so implementations are Serializable and must supply getMyself.
 * MhWorkItemAdapter handles JAXB marshalling when the type crosses the web service layer. Most
 * properties are Strings, apart from the int rwlx and the raw List wtrIds.
 */
package com.pelletia.workflow.api.ehcache;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.MhWorkItemAdapter;

import java.util.List;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(MhWorkItemAdapter.class)
public interface MhWorkItem extends WorkflowCacheObject {
	/**
	 * Seven properties have key constants; the others, such as rwuuid, lcslid and rwstatus, have
	 * none.
	 */
	public static final String FIELD_RWBLDZ = "rwbldz";// 任务办理地址
	public static final String FIELD_RWYWCSJ = "rwywcsj";// 任务要完成时间
	public static final String FIELD_RWZT = "rwzt";// 任务状态
	public static final String FIELD_RWHBBJ = "rwhbbj";// 任务回办标记
	public static final String FIELD_HBRWDZ = "hbrwdz";// 所属回办任务定义ID
	public static final String FIELD_YWDX = "ywdx";// 业务对象
	public static final String FIELD_GWXH = "gwxh";// 岗位序号

	public void setRwuuid(String rwuuid);

	public String getRwuuid();

	public void setLcslid(String lcslid);

	public String getLcslid();

	public void setXtbm(String xtbm);

	public String getXtbm();

	public void setRwlx(int rwlx);

	public int getRwlx();

	public void setRwzt(String rwzt);

	public String getRwzt();

	public void setGzxid(String gzxid);

	public String getGzxid();

	/**
	 * What the getter returns afterwards is up to the implementation; MhWorkItemImpl stores a
	 * converted two-digit code, not the string passed in.
	 */
	public void setRwstatus(String rwstatus);

	public String getRwstatus();

	public void setRwfqr(String rwfqr);

	public String getRwfqr();

	public void setRwfqsj(String rwfqsj);

	public String getRwfqsj();

	public void setRwywcsj(String rwywcsj);

	public String getRwywcsj();

	public void setXndbrdm(String xndbrdm);

	public String getXndbrdm();

	public void setRwbldz(String rwbldz);

	public String getRwbldz();

	public void setRwhbbj(String rwhbbj);

	public String getRwhbbj();

	public void setLcdyid(String lcdyid);

	public String getLcdyid();

	public void setHddyid(String hddyid);

	public String getHddyid();

	public void setHbrwdz(String hbrwdz);

	public String getHbrwdz();

	public void setYwdx(String ywdx);

	public String getYwdx();

	public void setBljg(String bljg);

	public String getBljg();

	public void setGwxh(String gwxh);

	public String getGwxh();

	public void setRwcz(String rwcz);

	public String getRwcz();

	public List getWtrIds();

	public void setWtrIds(List wtrIds);
}
