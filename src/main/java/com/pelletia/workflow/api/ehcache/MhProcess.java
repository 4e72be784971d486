/*
 * Describes a process record kept in the workflow cache as a set of String getter and setter
 * pairs, with timestamps such as start and completion time held as plain strings. It extends
 * WorkflowCacheObject, so implementations are Serializable and must supply getMyself.
 * MhProcessAdapter handles JAXB marshalling when the type crosses the web service layer. The
 * FIELD_ constants give lowercase key names for eleven of the properties plus swjg.
 */
package com.pelletia.workflow.api.ehcache;

import com.pelletia.workflow.api.client.webservice.cxf.adapter.MhProcessAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(MhProcessAdapter.class)
public interface MhProcess extends WorkflowCacheObject {
    /**
     * Only some properties have a key constant: uuid, procinstid, name, curstate, starttime,
     * completetime and creator have none, so code that builds maps from these keys leaves them
     * out.
     */
    public static final String FIELD_XTBM = "xtbm";// 系统标识（key）
    public static final String FIELD_LCSLID = "lcslid";// 流程实例ID
    public static final String FIELD_NSRSBH = "nsrsbh";// 纳税人识别号
    public static final String FIELD_NSRMC = "nsrmc";// 纳税人名称
    public static final String FIELD_LCSWSX_DM = "lcswsx_dm";// 流程税务事项代码
    public static final String FIELD_SLSWSX_DM = "slswsx_dm";// 受理税务事项代码
    public static final String FIELD_AJBH = "ajbh";// 案件编号
    public static final String FIELD_URL = "url";// 申请表URL
    public static final String FIELD_LRSJ = "lrsj";// 录入时间
    public static final String FIELD_XGSJ = "xgsj";// 修改时间
    /**
     * The yxbz value is one of the letters listed here, stored as a String rather than an enum, so
     * any other string is also accepted.
     */
    public static final String FIELD_YXBZ = "yxbz";// A:有效、I:无效（手工回滚到创建状态）、O:逻辑删除
    public static final String FIELD_SWJG = "swjg";// 纳税人所属税务机关属地
    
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

    public String getSwjg();

    public void setSwjg(String swjg);
}
