/*
 * Builds XML request messages from lists of work items (MhWorkItem) and process records
 * (MhProcess) and passes each finished message to sendMessage. Every list method reads header
 * values from the first element. It then builds an inner taxML document with one entry per
 * element, or one entry with a where clause for deletes and updates, and wraps it in a service
 * envelope whose head holds a tran_id, a random tran_seq and the current time. Work item messages
 * use rwxx entries and process messages use lcxx entries. The cache lookup and storage methods
 * keep nothing, and init fills static configuration shared by all instances.
 */
package com.pelletia.workflow.examples.ehcache;

import com.pelletia.workflow.api.ehcache.MhProcess;
import com.pelletia.workflow.api.ehcache.MhWorkItem;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.ehcache.ParallelCache;
import com.pelletia.workflow.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * Implements ParallelCache with lookup, put and remove methods that hold no entries, so the
 * message builders below carry the working behaviour. The class declares no instance fields, so
 * separate instances behave alike apart from the static configuration they share.
 */
public class AppCacheManager implements ParallelCache{
	/**
	 * Written to only by init, when the properties resource cannot be read.
	 */
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.examples.ehcache.AppCacheManager");
	/**
	 * Filled by init from the "url" key. As a static field, one successful init on any instance
	 * changes it for all instances. It stays "" until then, and it becomes null if the loaded
	 * properties have no such key, because getProperty returns null for absent keys.
	 */
	private static String url = "";
	/**
	 * Filled by init from the "jndiname" key, with the same static sharing and the same "" before
	 * init and null-if-absent behaviour as url.
	 */
	private static String jndiname = "";
	/**
	 * A single static Properties object. Properties.load adds to the existing keys, so calling
	 * init twice keeps keys from the first load and overwrites any that repeat.
	 */
	private static Properties p = new Properties();
	/**
	 * Becomes true only after a load in which both keys were read without an IOException. Nothing
	 * resets it to false.
	 */
	private static boolean isInit = false;
	/**
	 * Reads the properties resource from the classpath root (the leading slash makes
	 * getResourceAsStream resolve it from the root, not from this class's package) and copies two
	 * keys into the static fields. url and jndiname hold only their "" defaults until a call to
	 * init has succeeded.
	 */
	public void init(){
		InputStream is = AppCacheManager.class.getResourceAsStream("/inforflow-jms.properties");
		try {
			// If load throws IOException, the following assignments are skipped, so url, jndiname
			// and isInit keep whatever values they had before this call.
			p.load(is);
			url = p.getProperty("url");
			jndiname = p.getProperty("jndiname");	
			// Set last, after both lookups, so that a true value means the whole load finished.
			isInit = true;
		} catch (IOException e) {
			// The log line carries a fixed message without the exception. The details of the
			// failure go to standard error through printStackTrace on the next line.
			logger.error("AppCacheManager.loadFileError");
			e.printStackTrace();
		}		
	}

	/**
	 * The level argument is ignored and nothing is printed.
	 */
	public void printMyself(int level) {
		
	}

	/**
	 * Returns null for any name and key, so a caller that iterates the result must check for null
	 * first.
	 */
	public List get(String name, Object firstLevelKey) {
		return null;
	}

	/**
	 * Returns null for every key, since no entries are stored.
	 */
	public Object get(Object objectKeyValue) {
		return null;
	}

	/**
	 * Does nothing. No process data is loaded or kept.
	 */
	public void initAllRunningProcess() {
		
	}

	/**
	 * The object is discarded and nothing is stored.
	 */
	public void put(Object obj) {
		
	}

	/**
	 * Returns false for any argument, so callers see every removal as having found nothing.
	 */
	public boolean remove(Object ao) {
		return false;
	}


	// No transport is wired in; the message is returned as is.
	public String sendMessage(String xml) throws Exception {
		// The message builders call this last and ignore the returned string. Each call is wrapped
		// in a catch of Exception that only prints the stack trace, so a failure here never
		// reaches the caller of the list method.
		return xml;
	}

	/**
	 * String.valueOf turns a null value into the four characters null before escaping, so a
	 * missing field is sent as the text null and not as an empty value. Only the process message
	 * builders call this; the work item builders append their values directly.
	 */
	private static String escapeXml(Object value) {
		return StringUtil.escapeXml(String.valueOf(value));
	}

	/**
	 * Sends one add entry for each work item, in list order. processAttribute is not read. An
	 * empty list throws IndexOutOfBoundsException at list.get(0), and an element that is not an
	 * MhWorkItem throws ClassCastException. Both are thrown before the try block, so they reach
	 * the caller.
	 */
	public void addList(List list, Map processAttribute) {
		
		// Only the first item supplies the header xtbm and rwlx. If items in one list carry
		// different values, the header shows the first item's values while each rwxx still carries
		// its own.
		MhWorkItem workitem1 = (MhWorkItem)list.get(0);		
        // StringBuffer.append returns the same buffer, so reassigning busXml here and in the loop
        // keeps the same object.
        StringBuffer busXml = new StringBuffer("");
        busXml= busXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").
        			   append("<taxML xsi:type=\"mhGzlRwtsRequest\" name=\"String\" cnName=\"String\" version=\"SW5001-2011\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLMhGzlRwtsRequest.xsd\" "+
        			             "xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">").
        			   append("<mhGzlRwtsRequestBody>").
        			   append("<xtbm>").append(workitem1.getXtbm()).append("</xtbm>").
        			   append("<rwlx>").append(workitem1.getRwlx()).append("</rwlx>").
        			   append("<rwxxList>");
        // Entries are collected in a separate buffer and spliced into busXml after the loop,
        // between the opening and closing rwxxList tags.
        StringBuffer data = new StringBuffer("");
        for(int i=0;i<list.size();i++){
        	MhWorkItem workitem = (MhWorkItem)list.get(i); 
        	// Each entry writes the same 18 name/value pairs in a fixed order, with values
        	// appended as they come from the getters. A null value therefore appears as the text
        	// null. For a three-item list the message holds three rwxx elements in list order.
        	data = data.append("<rwxx>").
        		append("<czlx>add</czlx>").
        		append("<data>").append("<name>rwuuid</name>").append("<value>").append(workitem.getRwuuid()).append("</value>").append("</data>").
        		append("<data>").append("<name>xtbm</name>").append("<value>").append(workitem.getXtbm()).append("</value>").append("</data>").
        		append("<data>").append("<name>rwlx</name>").append("<value>").append(workitem.getRwlx()).append("</value>").append("</data>").
        		append("<data>").append("<name>rwzt</name>").append("<value>").append(workitem.getRwzt()).append("</value>").append("</data>").
        		append("<data>").append("<name>gzxid</name>").append("<value>").append(workitem.getGzxid()).append("</value>").append("</data>").
        		append("<data>").append("<name>rwstatus</name>").append("<value>").append(workitem.getRwstatus()).append("</value>").append("</data>").
        		append("<data>").append("<name>rwfqr</name>").append("<value>").append(workitem.getRwfqr()).append("</value>").append("</data>").
        		append("<data>").append("<name>rwfqsj</name>").append("<value>").append(workitem.getRwfqsj()).append("</value>").append("</data>").
        		append("<data>").append("<name>rwywcsj</name>").append("<value>").append(workitem.getRwywcsj()).append("</value>").append("</data>").
        		append("<data>").append("<name>xndbrdm</name>").append("<value>").append(workitem.getXndbrdm()).append("</value>").append("</data>").
        		append("<data>").append("<name>rwbldz</name>").append("<value>").append(workitem.getRwbldz()).append("</value>").append("</data>").
        		append("<data>").append("<name>rwhbbj</name>").append("<value>").append(workitem.getRwhbbj()).append("</value>").append("</data>").
        		append("<data>").append("<name>lcdyid</name>").append("<value>").append(workitem.getLcdyid()).append("</value>").append("</data>").
        		append("<data>").append("<name>hddyid</name>").append("<value>").append(workitem.getHddyid()).append("</value>").append("</data>").
        		append("<data>").append("<name>hbrwdz</name>").append("<value>").append(workitem.getHbrwdz()).append("</value>").append("</data>").
        		append("<data>").append("<name>ywdx</name>").append("<value>").append(workitem.getYwdx()).append("</value>").append("</data>").
        		append("<data>").append("<name>bljg</name>").append("<value>").append(workitem.getBljg()).append("</value>").append("</data>").
        		append("<data>").append("<name>gwxh</name>").append("<value>").append(workitem.getGwxh()).append("</value>").append("</data>").
        		append("</rwxx>");
        }
        // Closes rwxxList, the request body and taxML in reverse order of opening, so the inner
        // document is complete before it is wrapped.
        busXml = busXml.append(data).append("</rwxxList>").append("</mhGzlRwtsRequestBody>").append("</taxML>");

        // tran_seq comes from a new random UUID for each message.
        UUID uuid = UUID.randomUUID();
        // UUID.toString is 36 characters in 8-4-4-4-12 form with hyphens at indexes 8, 13, 18 and
        // 23. Taking characters 0 to 31 keeps all four hyphens and the first 8 of the last 12 hex
        // digits, which gives 32 characters.
        String uuidStr = uuid.toString().substring(0,32);
        // A new formatter is made on each call instead of a shared one, since SimpleDateFormat
        // instances are not safe to share across threads. This pattern gives eight digits: year,
        // month, day.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
        String dateStr = sdf1.format(new Date());
        // This pattern gives fourteen digits, so tran_time repeats the date and adds hours,
        // minutes and seconds.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateTimeStr = sdf2.format(new Date());
        // The envelope head has a fixed tran_id for work item messages and a fixed channel_id
        // literal. The body wraps busXml, including its own XML declaration, in a CDATA section,
        // so the inner document travels as character data and is not parsed as child elements of
        // service.
        StringBuffer jsXML = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
		                .append("<service xsi:schemaLocation=\"http://www.chinatax.gov.cn/spec/gt3aip.xsd\" xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">")
		                .append("<head>")
		                .append("<tran_id>C00.QT.RWJC.ZJMHCZ.LCRWTS</tran_id>")
		                .append("<channel_id>channelid</channel_id>")
		                .append("<tran_seq>").append(uuidStr).append("</tran_seq>")
		                .append("<tran_date>").append(dateStr).append("</tran_date>")
		                .append("<tran_time>").append(dateTimeStr).append("</tran_time>")
		                .append("</head>")
		                .append("<body><![CDATA[").append(busXml).append("]]></body>")
		                .append("</service>");
        // Only the send is guarded. Exceptions from building the XML above are not caught here.
        try {
			sendMessage(jsXML.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a single <rwxx> delete entry whose <where> names every work item's gzxid. The header
	 * xtbm and rwlx come from the first item, and an empty list throws IndexOutOfBoundsException.
	 * Like the add, update and backup methods, it passes the finished jsXML to sendMessage.
	 */
	public void removeList(List list) {
		// The cast and get(0) run before any XML is built, so an empty list or wrong element type
		// fails without producing a message.
		MhWorkItem workitem1 = (MhWorkItem)list.get(0);		
		StringBuffer busXml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
				   .append("<taxML xsi:type=\"mhGzlRwtsRequest\" name=\"String\" cnName=\"String\" version=\"SW5001-2011\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLMhGzlRwtsRequest.xsd\" "+
				             "xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">").
				   append("<mhGzlRwtsRequestBody>").
				   append("<xtbm>").append(workitem1.getXtbm()).append("</xtbm>").
				   append("<rwlx>").append(workitem1.getRwlx()).append("</rwlx>").
				   append("<rwxxList>").
				        append("<rwxx>").
							append("<czlx>delete</czlx>");
		// The where text is built as a comma-separated id list. For items with gzxid 7, 8 and 9 it
		// becomes " gzxid in(7,8,9)", and a single item gives " gzxid in(7)". Ids are written as
		// they are, with no quotes added.
		StringBuffer whereStr = new StringBuffer(" gzxid in(");
		for(int i=0;i<list.size();i++){
			MhWorkItem workitem = (MhWorkItem)list.get(i);
			// Testing for the last index keeps a trailing comma out of the list. Without it, the
			// three-item example would end "9,)".
			if(i==list.size()-1){
				whereStr.append(workitem.getGzxid());
			}else{
				whereStr.append(workitem.getGzxid()).append(",");
			}
		}
		// The closing parenthesis is added after the loop, so it appears even when the list has
		// one item.
		whereStr.append(")");
		// The delete entry holds czlx and where only, with no data elements, and there is exactly
		// one rwxx whatever the list size.
		busXml=busXml.append("<where>").append(whereStr).append("</where>")
					   .append("</rwxx>").append("</rwxxList>").append("</mhGzlRwtsRequestBody>").append("</taxML>");
		
        // The tran_seq handling is the same as in addList: 32 leading characters of a new random
        // UUID.
        UUID uuid = UUID.randomUUID();
        String uuidStr = uuid.toString().substring(0,32);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
        String dateStr = sdf1.format(new Date());
        SimpleDateFormat sdf2 = new SimpleDateFormat("HHmmsssss");
        String dateTimeStr = sdf2.format(new Date());
        // The head uses the same tran_id and channel_id as addList, so add, delete, update and
        // backup of work items share one transaction code and differ only in czlx.
        StringBuffer jsXML = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
		                .append("<service xsi:schemaLocation=\"http://www.chinatax.gov.cn/spec/gt3aip.xsd\" xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">")
		                .append("<head>")
		                .append("<tran_id>C00.QT.RWJC.ZJMHCZ.LCRWTS</tran_id>")
		                .append("<channel_id>channelid</channel_id>")
		                .append("<tran_seq>").append(uuidStr).append("</tran_seq>")
		                .append("<tran_date>").append(dateStr).append("</tran_date>")
		                .append("<tran_time>").append(dateTimeStr).append("</tran_time>")
		                .append("</head>")
		                .append("<body><![CDATA[").append(busXml).append("]]></body>")
		                .append("</service>");
        // As in addList, only the send is caught, and the built message is not returned.
        try {
			sendMessage(jsXML.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one update built from the first list element only, so any later elements are not read.
	 * An empty list throws IndexOutOfBoundsException before anything is built.
	 */
	public void updateList(List list) {
		MhWorkItem workitem = (MhWorkItem)list.get(0);		
		StringBuffer busXml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
				   .append("<taxML xsi:type=\"mhGzlRwtsRequest\" name=\"String\" cnName=\"String\" version=\"SW5001-2011\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLMhGzlRwtsRequest.xsd\" "+
				             "xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">").
				   append("<mhGzlRwtsRequestBody>").
				   	append("<xtbm>").append(workitem.getXtbm()).append("</xtbm>").
				   	append("<rwlx>").append(workitem.getRwlx()).append("</rwlx>").
				   	append("<rwxxList>").
				        append("<rwxx>").
							append("<czlx>update</czlx>");
		// Collects only the fields that are neither null nor "", so a blank field is left out of
		// the update and not sent as an empty value. rwlx is not among the checked fields and
		// appears only in the header.
		StringBuffer data = new StringBuffer("");
		// Each check tests for null before calling equals on the literal "", so a null getter
		// result is skipped and no exception occurs. A value of "" is skipped the same way.
		if(workitem.getRwuuid()!=null && !"".equals(workitem.getRwuuid())){
			data.append("<data>").append("<name>rwuuid</name>").append("<value>").append(workitem.getRwuuid()).append("</value>").append("</data>");
		}
		// xtbm is sent both in the header, unconditionally, and here when it is non-blank.
		if(workitem.getXtbm()!=null && !"".equals(workitem.getXtbm())){
	        data.append("<data>").append("<name>xtbm</name>").append("<value>").append(workitem.getXtbm()).append("</value>").append("</data>");
		}
		if(workitem.getRwzt()!=null && !"".equals(workitem.getRwzt())){
			data.append("<data>").append("<name>rwzt</name>").append("<value>").append(workitem.getRwzt()).append("</value>").append("</data>");
		}
		// gzxid is sent as data when non-blank and is also written into the where clause below
		// whatever its value.
		if(workitem.getGzxid()!=null && !"".equals(workitem.getGzxid())){
			data.append("<data>").append("<name>gzxid</name>").append("<value>").append(workitem.getGzxid()).append("</value>").append("</data>");
		}
		if(workitem.getRwstatus()!=null && !"".equals(workitem.getRwstatus())){
			data.append("<data>").append("<name>rwstatus</name>").append("<value>").append(workitem.getRwstatus()).append("</value>").append("</data>");
		}
		if(workitem.getRwfqr()!=null && !"".equals(workitem.getRwfqr())){
			data.append("<data>").append("<name>rwfqr</name>").append("<value>").append(workitem.getRwfqr()).append("</value>").append("</data>");
		}
		if(workitem.getRwfqsj()!=null && !"".equals(workitem.getRwfqsj())){
			data.append("<data>").append("<name>rwfqsj</name>").append("<value>").append(workitem.getRwfqsj()).append("</value>").append("</data>");
		}
		if(workitem.getRwywcsj()!=null && !"".equals(workitem.getRwywcsj())){
			data.append("<data>").append("<name>rwywcsj</name>").append("<value>").append(workitem.getRwywcsj()).append("</value>").append("</data>");
		}
		if(workitem.getXndbrdm()!=null && !"".equals(workitem.getXndbrdm())){
			data.append("<data>").append("<name>xndbrdm</name>").append("<value>").append(workitem.getXndbrdm()).append("</value>").append("</data>");
		}
		if(workitem.getRwbldz()!=null && !"".equals(workitem.getRwbldz())){
			data.append("<data>").append("<name>rwbldz</name>").append("<value>").append(workitem.getRwbldz()).append("</value>").append("</data>");
		}
		if(workitem.getRwhbbj()!=null && !"".equals(workitem.getRwhbbj())){
			data.append("<data>").append("<name>rwhbbj</name>").append("<value>").append(workitem.getRwhbbj()).append("</value>").append("</data>");
		}
		if(workitem.getLcdyid()!=null && !"".equals(workitem.getLcdyid())){
			data.append("<data>").append("<name>lcdyid</name>").append("<value>").append(workitem.getLcdyid()).append("</value>").append("</data>");
		}
		if(workitem.getHddyid()!=null && !"".equals(workitem.getHddyid())){
			data.append("<data>").append("<name>hddyid</name>").append("<value>").append(workitem.getHddyid()).append("</value>").append("</data>");
		}
		if(workitem.getHbrwdz()!=null && !"".equals(workitem.getHbrwdz())){
			data.append("<data>").append("<name>hbrwdz</name>").append("<value>").append(workitem.getHbrwdz()).append("</value>").append("</data>");
		}
		if(workitem.getYwdx()!=null && !"".equals(workitem.getYwdx())){
			data.append("<data>").append("<name>ywdx</name>").append("<value>").append(workitem.getYwdx()).append("</value>").append("</data>");
		}
		if(workitem.getBljg()!=null && !"".equals(workitem.getBljg())){
			data.append("<data>").append("<name>bljg</name>").append("<value>").append(workitem.getBljg()).append("</value>").append("</data>");
		}
		// The last optional field. The data pairs keep the same relative order as in addList, with
		// rwlx missing.
		if(workitem.getGwxh()!=null && !"".equals(workitem.getGwxh())){
			data.append("<data>").append("<name>gwxh</name>").append("<value>").append(workitem.getGwxh()).append("</value>").append("</data>");
		}		
		// The where clause matches one gzxid, written as it is: gzxid 42 gives " gzxid=42". A null
		// gzxid is skipped in the data block above but still appears here as " gzxid=null".
		StringBuffer whereStr = new StringBuffer("<where>").append(" gzxid=").append(workitem.getGzxid()).append("</where>");
		// busXml is not reassigned here because append changes the buffer in place. Data pairs
		// come before the where element inside the single rwxx.
		busXml.append(data).append(whereStr)
			.append("</rwxx>").append("</rwxxList>").append("</mhGzlRwtsRequestBody>").append("</taxML>");

        // The tran_seq, date and envelope steps match removeList.
        UUID uuid = UUID.randomUUID();
        String uuidStr = uuid.toString().substring(0,32);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
        String dateStr = sdf1.format(new Date());
        SimpleDateFormat sdf2 = new SimpleDateFormat("HHmmsssss");
        String dateTimeStr = sdf2.format(new Date());
        // The work item tran_id is used here, as in the other work item methods.
        StringBuffer jsXML = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
		                .append("<service xsi:schemaLocation=\"http://www.chinatax.gov.cn/spec/gt3aip.xsd\" xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">")
		                .append("<head>")
		                .append("<tran_id>C00.QT.RWJC.ZJMHCZ.LCRWTS</tran_id>")
		                .append("<channel_id>channelid</channel_id>")
		                .append("<tran_seq>").append(uuidStr).append("</tran_seq>")
		                .append("<tran_date>").append(dateStr).append("</tran_date>")
		                .append("<tran_time>").append(dateTimeStr).append("</tran_time>")
		                .append("</head>")
		                .append("<body><![CDATA[").append(busXml).append("]]></body>")
		                .append("</service>");
        // A send failure is printed and swallowed, so the caller cannot tell that the update was
        // not delivered.
        try {
			sendMessage(jsXML.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one entry per work item, like addList, but marks each with the czlx value "bakup" and
	 * takes no attribute map. An empty list throws IndexOutOfBoundsException at get(0).
	 */
	public void backupList(List list) {
		MhWorkItem workitem1 = (MhWorkItem)list.get(0);		
        StringBuffer busXml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
        			   .append("<taxML xsi:type=\"mhGzlRwtsRequest\" name=\"String\" cnName=\"String\" version=\"SW5001-2011\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLMhGzlRwtsRequest.xsd\" "+
        						"xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">").
        			   append("<mhGzlRwtsRequestBody>").
        			   		append("<xtbm>").append(workitem1.getXtbm()).append("</xtbm>").
        			   		append("<rwlx>").append(workitem1.getRwlx()).append("</rwlx>").
        			   		append("<rwxxList>");
        // Entries are gathered in list order and inserted after the opening rwxxList tag.
        StringBuffer data = new StringBuffer("");
        for(int i=0;i<list.size();i++){
        	MhWorkItem workitem = (MhWorkItem)list.get(i); 
        	// The 18 fields and their order match addList exactly. Only the czlx text differs, so
        	// a receiver can tell the two apart only by that value.
        	data.append("<rwxx>").
        		append("<czlx>bakup</czlx>").
        		append("<data>").append("<name>rwuuid</name>").append("<value>").append(workitem.getRwuuid()).append("</value>").append("</data>").
        		append("<data>").append("<name>xtbm</name>").append("<value>").append(workitem.getXtbm()).append("</value>").append("</data>").
        		append("<data>").append("<name>rwlx</name>").append("<value>").append(workitem.getRwlx()).append("</value>").append("</data>").
        		append("<data>").append("<name>rwzt</name>").append("<value>").append(workitem.getRwzt()).append("</value>").append("</data>").
        		append("<data>").append("<name>gzxid</name>").append("<value>").append(workitem.getGzxid()).append("</value>").append("</data>").
        		append("<data>").append("<name>rwstatus</name>").append("<value>").append(workitem.getRwstatus()).append("</value>").append("</data>").
        		append("<data>").append("<name>rwfqr</name>").append("<value>").append(workitem.getRwfqr()).append("</value>").append("</data>").
        		append("<data>").append("<name>rwfqsj</name>").append("<value>").append(workitem.getRwfqsj()).append("</value>").append("</data>").
        		append("<data>").append("<name>rwywcsj</name>").append("<value>").append(workitem.getRwywcsj()).append("</value>").append("</data>").
        		append("<data>").append("<name>xndbrdm</name>").append("<value>").append(workitem.getXndbrdm()).append("</value>").append("</data>").
        		append("<data>").append("<name>rwbldz</name>").append("<value>").append(workitem.getRwbldz()).append("</value>").append("</data>").
        		append("<data>").append("<name>rwhbbj</name>").append("<value>").append(workitem.getRwhbbj()).append("</value>").append("</data>").
        		append("<data>").append("<name>lcdyid</name>").append("<value>").append(workitem.getLcdyid()).append("</value>").append("</data>").
        		append("<data>").append("<name>hddyid</name>").append("<value>").append(workitem.getHddyid()).append("</value>").append("</data>").
        		append("<data>").append("<name>hbrwdz</name>").append("<value>").append(workitem.getHbrwdz()).append("</value>").append("</data>").
        		append("<data>").append("<name>ywdx</name>").append("<value>").append(workitem.getYwdx()).append("</value>").append("</data>").
        		append("<data>").append("<name>bljg</name>").append("<value>").append(workitem.getBljg()).append("</value>").append("</data>").
        		append("<data>").append("<name>gwxh</name>").append("<value>").append(workitem.getGwxh()).append("</value>").append("</data>").
        		append("</rwxx>");
        }
        // The closing tags mirror the three opening ones, in reverse order.
        busXml.append(data).append("</rwxxList>").append("</mhGzlRwtsRequestBody>").append("</taxML>");
        // tran_seq and both time fields use the same patterns as addList.
        UUID uuid = UUID.randomUUID();
        String uuidStr = uuid.toString().substring(0,32);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
        String dateStr = sdf1.format(new Date());
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateTimeStr = sdf2.format(new Date());
        // The envelope matches addList: work item tran_id, fixed channel_id, and the inner
        // document inside CDATA.
        StringBuffer jsXML = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
		                .append("<service xsi:schemaLocation=\"http://www.chinatax.gov.cn/spec/gt3aip.xsd\" xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">")
		                .append("<head>")
		                .append("<tran_id>C00.QT.RWJC.ZJMHCZ.LCRWTS</tran_id>")
		                .append("<channel_id>channelid</channel_id>")
		                .append("<tran_seq>").append(uuidStr).append("</tran_seq>")
		                .append("<tran_date>").append(dateStr).append("</tran_date>")
		                .append("<tran_time>").append(dateTimeStr).append("</tran_time>")
		                .append("</head>")
		                .append("<body><![CDATA[").append(busXml).append("]]></body>")
		                .append("</service>");
        // Only the send is caught, as in the other builders.
        try {
			sendMessage(jsXML.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The process counterpart of addList. It uses the mhGzlTylctsRequest document type, a header
	 * with xtbm only (no rwlx), and one lcxx add entry per process in list order. The declared
	 * WfException is never thrown by the shown body. An empty list throws
	 * IndexOutOfBoundsException and a non-MhProcess element throws ClassCastException.
	 */
	public void addProcessList(List list) throws WfException {
		// The header xtbm comes from the first process only.
		MhProcess process1 = (MhProcess)list.get(0);		
        StringBuffer busXml = new StringBuffer("");
        busXml= busXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").
        			   append("<taxML xsi:type=\"mhGzlTylctsRequest\" name=\"String\" cnName=\"String\" version=\"SW5001-2011\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLMhGzlTylctsRequest.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">").
        			   append("<mhGzlTylctsRequestBody>").
        			   append("<xtbm>").append(process1.getXtbm()).append("</xtbm>").
        			   append("<lcxxList>");
        // Entries are built apart from the header and spliced in after the loop.
        StringBuffer data = new StringBuffer("");
        for(int i=0;i<list.size();i++){
        	MhProcess process = (MhProcess)list.get(i); 
        	// Each entry writes 18 name/value pairs in a fixed order. Every value passes through
        	// escapeXml, so a null field is sent as the text null.
        	data = data.append("<lcxx>").
        		append("<czlx>add</czlx>").
        		append("<data>").append("<name>uuid</name>").append("<value>").append(escapeXml(process.getUuid())).append("</value>").append("</data>").
        		append("<data>").append("<name>xtbm</name>").append("<value>").append(escapeXml(process.getXtbm())).append("</value>").append("</data>").
        		append("<data>").append("<name>lcslid</name>").append("<value>").append(escapeXml(process.getLcslid())).append("</value>").append("</data>").
        		append("<data>").append("<name>procinstid</name>").append("<value>").append(escapeXml(process.getProcinstid())).append("</value>").append("</data>").
        		append("<data>").append("<name>name</name>").append("<value>").append(escapeXml(process.getName())).append("</value>").append("</data>").
        		append("<data>").append("<name>curstate</name>").append("<value>").append(escapeXml(process.getCurstate())).append("</value>").append("</data>").
        		append("<data>").append("<name>nsrsbh</name>").append("<value>").append(escapeXml(process.getNsrsbh())).append("</value>").append("</data>").
        		append("<data>").append("<name>nsrmc</name>").append("<value>").append(escapeXml(process.getNsrmc())).append("</value>").append("</data>").
        		append("<data>").append("<name>starttime</name>").append("<value>").append(escapeXml(process.getStarttime())).append("</value>").append("</data>").
        		append("<data>").append("<name>completetime</name>").append("<value>").append(escapeXml(process.getCompletetime())).append("</value>").append("</data>").
        		append("<data>").append("<name>creator</name>").append("<value>").append(escapeXml(process.getCreator())).append("</value>").append("</data>").
        		append("<data>").append("<name>lcswsx_dm</name>").append("<value>").append(escapeXml(process.getLcswsx_dm())).append("</value>").append("</data>").
        		append("<data>").append("<name>slswsx_dm</name>").append("<value>").append(escapeXml(process.getSlswsx_dm())).append("</value>").append("</data>").
        		append("<data>").append("<name>ajbh</name>").append("<value>").append(escapeXml(process.getAjbh())).append("</value>").append("</data>").
        		append("<data>").append("<name>url</name>").append("<value>").append(escapeXml(process.getUrl())).append("</value>").append("</data>").
        		append("<data>").append("<name>lrsj</name>").append("<value>").append(escapeXml(process.getLrsj())).append("</value>").append("</data>").
        		append("<data>").append("<name>xgsj</name>").append("<value>").append(escapeXml(process.getXgsj())).append("</value>").append("</data>").
        		append("<data>").append("<name>yxbz</name>").append("<value>").append(escapeXml(process.getYxbz())).append("</value>").append("</data>").
        		append("</lcxx>");
        }
        // Closes lcxxList, the request body and taxML.
        busXml = busXml.append(data).append("</lcxxList>").append("</mhGzlTylctsRequestBody>").append("</taxML>");
        
        // tran_seq is the first 32 characters of a random UUID, hyphens included, as in addList.
        UUID uuid = UUID.randomUUID();
        String uuidStr = uuid.toString().substring(0,32);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
        String dateStr = sdf1.format(new Date());
        // Fourteen-digit date and time, the same pattern addList uses.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateTimeStr = sdf2.format(new Date());
        // Process messages carry their own tran_id, shared by all five process methods, and differ
        // from one another only in czlx.
        StringBuffer jsXML = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
		                .append("<service xsi:schemaLocation=\"http://www.chinatax.gov.cn/spec/gt3aip.xsd\" xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">")
		                .append("<head>")
		                .append("<tran_id>C00.QT.RWJC.ZJMHCZ.TYLCXXTS</tran_id>")
		                .append("<channel_id>channelid</channel_id>")
		                .append("<tran_seq>").append(uuidStr).append("</tran_seq>")
		                .append("<tran_date>").append(dateStr).append("</tran_date>")
		                .append("<tran_time>").append(dateTimeStr).append("</tran_time>")
		                .append("</head>")
		                .append("<body><![CDATA[").append(busXml).append("]]></body>")
		                .append("</service>");
    	// this.sendMessage calls the same method the work item builders call without the prefix.
    	// Exceptions from it are printed and not rethrown.
    	try {
			this.sendMessage(jsXML.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same document shape and field list as addProcessList, but each lcxx is marked with the czlx
	 * value "bakup". An empty list throws IndexOutOfBoundsException at get(0).
	 */
	public void backupProcessList(List list) throws WfException {
		MhProcess process1 = (MhProcess)list.get(0);		
        StringBuffer busXml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").
		   append("<taxML xsi:type=\"mhGzlTylctsRequest\" name=\"String\" cnName=\"String\" version=\"SW5001-2011\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLMhGzlTylctsRequest.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">").
		   append("<mhGzlTylctsRequestBody>").
		   append("<xtbm>").append(process1.getXtbm()).append("</xtbm>").
		   append("<lcxxList>");
		// Entries follow list order.
		StringBuffer data = new StringBuffer("");
		for(int i=0;i<list.size();i++){
			MhProcess process = (MhProcess)list.get(i); 
			// The field order and escaping match addProcessList, so only the czlx text
			// distinguishes a backup from an add.
			data = data.append("<lcxx>").
				append("<czlx>bakup</czlx>").
				append("<data>").append("<name>uuid</name>").append("<value>").append(escapeXml(process.getUuid())).append("</value>").append("</data>").
				append("<data>").append("<name>xtbm</name>").append("<value>").append(escapeXml(process.getXtbm())).append("</value>").append("</data>").
				append("<data>").append("<name>lcslid</name>").append("<value>").append(escapeXml(process.getLcslid())).append("</value>").append("</data>").
				append("<data>").append("<name>procinstid</name>").append("<value>").append(escapeXml(process.getProcinstid())).append("</value>").append("</data>").
				append("<data>").append("<name>name</name>").append("<value>").append(escapeXml(process.getName())).append("</value>").append("</data>").
				append("<data>").append("<name>curstate</name>").append("<value>").append(escapeXml(process.getCurstate())).append("</value>").append("</data>").
				append("<data>").append("<name>nsrsbh</name>").append("<value>").append(escapeXml(process.getNsrsbh())).append("</value>").append("</data>").
				append("<data>").append("<name>nsrmc</name>").append("<value>").append(escapeXml(process.getNsrmc())).append("</value>").append("</data>").
				append("<data>").append("<name>starttime</name>").append("<value>").append(escapeXml(process.getStarttime())).append("</value>").append("</data>").
				append("<data>").append("<name>completetime</name>").append("<value>").append(escapeXml(process.getCompletetime())).append("</value>").append("</data>").
				append("<data>").append("<name>creator</name>").append("<value>").append(escapeXml(process.getCreator())).append("</value>").append("</data>").
				append("<data>").append("<name>lcswsx_dm</name>").append("<value>").append(escapeXml(process.getLcswsx_dm())).append("</value>").append("</data>").
				append("<data>").append("<name>slswsx_dm</name>").append("<value>").append(escapeXml(process.getSlswsx_dm())).append("</value>").append("</data>").
				append("<data>").append("<name>ajbh</name>").append("<value>").append(escapeXml(process.getAjbh())).append("</value>").append("</data>").
				append("<data>").append("<name>url</name>").append("<value>").append(escapeXml(process.getUrl())).append("</value>").append("</data>").
				append("<data>").append("<name>lrsj</name>").append("<value>").append(escapeXml(process.getLrsj())).append("</value>").append("</data>").
				append("<data>").append("<name>xgsj</name>").append("<value>").append(escapeXml(process.getXgsj())).append("</value>").append("</data>").
				append("<data>").append("<name>yxbz</name>").append("<value>").append(escapeXml(process.getYxbz())).append("</value>").append("</data>").
				append("</lcxx>");
		}
		// busXml is changed in place here, without reassignment.
		busXml.append(data).append("</lcxxList>").append("</mhGzlTylctsRequestBody>").append("</taxML>");
		// The tran_seq and fourteen-digit time handling is the same as in addProcessList.
		UUID uuid = UUID.randomUUID();
		String uuidStr = uuid.toString().substring(0,32);
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
		String dateStr = sdf1.format(new Date());
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
		String dateTimeStr = sdf2.format(new Date());
		// The process tran_id and the CDATA-wrapped inner document match addProcessList.
		StringBuffer jsXML = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<service xsi:schemaLocation=\"http://www.chinatax.gov.cn/spec/gt3aip.xsd\" xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">")
                .append("<head>")
                .append("<tran_id>C00.QT.RWJC.ZJMHCZ.TYLCXXTS</tran_id>")
                .append("<channel_id>channelid</channel_id>")
                .append("<tran_seq>").append(uuidStr).append("</tran_seq>")
                .append("<tran_date>").append(dateStr).append("</tran_date>")
                .append("<tran_time>").append(dateTimeStr).append("</tran_time>")
                .append("</head>")
                .append("<body><![CDATA[").append(busXml).append("]]></body>")
                .append("</service>");
		// Only send failures are caught and printed. Build failures propagate.
		try {
			this.sendMessage(jsXML.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one <lcxx> delete entry covering every process by lcslid. An empty list throws
	 * IndexOutOfBoundsException. As in removeList, the built jsXML is passed to sendMessage.
	 */
	public void removeProcessList(List list) throws WfException {
		// Only the first process supplies the header xtbm. The cast also fails here first if the
		// list holds another type.
		MhProcess process1 = (MhProcess)list.get(0);
		StringBuffer busXml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
		   .append("<taxML xsi:type=\"mhGzlTylctsRequest\" name=\"String\" cnName=\"String\" version=\"SW5001-2011\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLMhGzlTylctsRequest.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">").
		   append("<mhGzlTylctsRequestBody>").
		   append("<xtbm>").append(process1.getXtbm()).append("</xtbm>").
		   append("<lcxxList>").
		        append("<lcxx>").
					append("<czlx>delete</czlx>");
		// lcslid values are joined with commas. Processes with lcslid 3 and 5 give " lcslid
		// in(3,5)", with values written as they are and not passed through escapeXml.
		StringBuffer whereStr = new StringBuffer(" lcslid in(");
		for(int i=0;i<list.size();i++){
			MhProcess process = (MhProcess)list.get(i);
			// Testing for the last index stops a trailing comma after the final id.
			if(i==list.size()-1){
				whereStr.append(process.getLcslid());
			}else{
				whereStr.append(process.getLcslid()).append(",");
			}
		}
		// The closing parenthesis is added after the loop, so a one-element list gives " lcslid
		// in(3)".
		whereStr.append(")");
		// There is one lcxx holding czlx and where and no data elements, however many processes
		// the list holds.
		busXml=busXml.append("<where>").append(whereStr).append("</where>")
					   .append("</lcxx>").append("</lcxxList>").append("</mhGzlTylctsRequestBody>").append("</taxML>");

        // tran_seq and time fields are built as in removeList.
        UUID uuid = UUID.randomUUID();
        String uuidStr = uuid.toString().substring(0,32);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
        String dateStr = sdf1.format(new Date());
        SimpleDateFormat sdf2 = new SimpleDateFormat("HHmmsssss");
        String dateTimeStr = sdf2.format(new Date());
        // The process tran_id is used, as in addProcessList.
        StringBuffer jsXML = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
		                .append("<service xsi:schemaLocation=\"http://www.chinatax.gov.cn/spec/gt3aip.xsd\" xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">")
		                .append("<head>")
		                .append("<tran_id>C00.QT.RWJC.ZJMHCZ.TYLCXXTS</tran_id>")
		                .append("<channel_id>channelid</channel_id>")
		                .append("<tran_seq>").append(uuidStr).append("</tran_seq>")
		                .append("<tran_date>").append(dateStr).append("</tran_date>")
		                .append("<tran_time>").append(dateTimeStr).append("</tran_time>")
		                .append("</head>")
		                .append("<body><![CDATA[").append(busXml).append("]]></body>")
		                .append("</service>");
        // Send failures are printed and swallowed, so the caller cannot see them.
        try {
			sendMessage(jsXML.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one update built from the first process only, so later list elements are not read. An
	 * empty list throws IndexOutOfBoundsException before anything is built.
	 */
	public void updateProcessList(List list) throws WfException {
		MhProcess process = (MhProcess)list.get(0);
		StringBuffer busXml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
				   .append("<taxML xsi:type=\"mhGzlTylctsRequest\" name=\"String\" cnName=\"String\" version=\"SW5001-2011\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLMhGzlTylctsRequest.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">").
				   append("<mhGzlTylctsRequestBody>").
				   append("<xtbm>").append(process.getXtbm()).append("</xtbm>").
				   append("<lcxxList>").
				        append("<lcxx>").
							append("<czlx>update</czlx>");
		// Collects the non-null, non-blank fields in the same order as addProcessList, each passed
		// through escapeXml. A blank field is left out of the update and not cleared.
		StringBuffer data = new StringBuffer("");
		// The null test comes before the equals call, so a null uuid is skipped without an
		// exception, and "" is skipped the same way.
		if(process.getUuid()!=null && !"".equals(process.getUuid())){
			data.append("<data>").append("<name>uuid</name>").append("<value>").append(escapeXml(process.getUuid())).append("</value>").append("</data>");
		}
		if(process.getXtbm()!=null && !"".equals(process.getXtbm())){
	        data.append("<data>").append("<name>xtbm</name>").append("<value>").append(escapeXml(process.getXtbm())).append("</value>").append("</data>");
		}
		// lcslid is sent as data when non-blank and is also written raw into the where clause
		// below.
		if(process.getLcslid()!=null && !"".equals(process.getLcslid())){
			data.append("<data>").append("<name>lcslid</name>").append("<value>").append(escapeXml(process.getLcslid())).append("</value>").append("</data>");
		}
		if(process.getProcinstid()!=null && !"".equals(process.getProcinstid())){
			data.append("<data>").append("<name>procinstid</name>").append("<value>").append(escapeXml(process.getProcinstid())).append("</value>").append("</data>");
		}
		if(process.getName()!=null && !"".equals(process.getName())){
			data.append("<data>").append("<name>name</name>").append("<value>").append(escapeXml(process.getName())).append("</value>").append("</data>");
		}
		if(process.getCurstate()!=null && !"".equals(process.getCurstate())){
			data.append("<data>").append("<name>curstate</name>").append("<value>").append(escapeXml(process.getCurstate())).append("</value>").append("</data>");
		}
		if(process.getNsrsbh()!=null && !"".equals(process.getNsrsbh())){
			data.append("<data>").append("<name>nsrsbh</name>").append("<value>").append(escapeXml(process.getNsrsbh())).append("</value>").append("</data>");
		}
		if(process.getNsrmc()!=null && !"".equals(process.getNsrmc())){
			data.append("<data>").append("<name>nsrmc</name>").append("<value>").append(escapeXml(process.getNsrmc())).append("</value>").append("</data>");
		}
		if(process.getStarttime()!=null && !"".equals(process.getStarttime())){
			data.append("<data>").append("<name>starttime</name>").append("<value>").append(escapeXml(process.getStarttime())).append("</value>").append("</data>");
		}
		if(process.getCompletetime()!=null && !"".equals(process.getCompletetime())){
			data.append("<data>").append("<name>completetime</name>").append("<value>").append(escapeXml(process.getCompletetime())).append("</value>").append("</data>");
		}
		if(process.getCreator()!=null && !"".equals(process.getCreator())){
			data.append("<data>").append("<name>creator</name>").append("<value>").append(escapeXml(process.getCreator())).append("</value>").append("</data>");
		}
		if(process.getLcswsx_dm()!=null && !"".equals(process.getLcswsx_dm())){
			data.append("<data>").append("<name>lcswsx_dm</name>").append("<value>").append(escapeXml(process.getLcswsx_dm())).append("</value>").append("</data>");
		}
		if(process.getSlswsx_dm()!=null && !"".equals(process.getSlswsx_dm())){
			data.append("<data>").append("<name>slswsx_dm</name>").append("<value>").append(escapeXml(process.getSlswsx_dm())).append("</value>").append("</data>");
		}
		if(process.getAjbh()!=null && !"".equals(process.getAjbh())){
			data.append("<data>").append("<name>ajbh</name>").append("<value>").append(escapeXml(process.getAjbh())).append("</value>").append("</data>");
		}
		if(process.getUrl()!=null && !"".equals(process.getUrl())){
			data.append("<data>").append("<name>url</name>").append("<value>").append(escapeXml(process.getUrl())).append("</value>").append("</data>");
		}
		if(process.getLrsj()!=null && !"".equals(process.getLrsj())){
			data.append("<data>").append("<name>lrsj</name>").append("<value>").append(escapeXml(process.getLrsj())).append("</value>").append("</data>");
		}
		if(process.getXgsj()!=null && !"".equals(process.getXgsj())){
			data.append("<data>").append("<name>xgsj</name>").append("<value>").append(escapeXml(process.getXgsj())).append("</value>").append("</data>");
		}
		// The last optional field. If every field is blank, the entry carries only czlx and where.
		if(process.getYxbz()!=null && !"".equals(process.getYxbz())){
			data.append("<data>").append("<name>yxbz</name>").append("<value>").append(escapeXml(process.getYxbz())).append("</value>").append("</data>");
		}
		// The where clause names one lcslid, unescaped: lcslid 12 gives " lcslid=12". A null
		// lcslid is left out of the data above but appears here as " lcslid=null".
		StringBuffer whereStr = new StringBuffer("<where>").append(" lcslid=").append(process.getLcslid()).append("</where>");
		// Data pairs come before the where element inside the single lcxx, matching updateList's
		// layout.
		busXml.append(data).append(whereStr)
			.append("</lcxx>").append("</lcxxList>").append("</mhGzlTylctsRequestBody>").append("</taxML>");
		
        // tran_seq and the time fields are built as in removeProcessList.
        UUID uuid = UUID.randomUUID();
        String uuidStr = uuid.toString().substring(0,32);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
        String dateStr = sdf1.format(new Date());
        SimpleDateFormat sdf2 = new SimpleDateFormat("HHmmsssss");
        String dateTimeStr = sdf2.format(new Date());
        // The process tran_id and CDATA-wrapped inner document are used, as in the other process
        // methods.
        StringBuffer jsXML = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
		                .append("<service xsi:schemaLocation=\"http://www.chinatax.gov.cn/spec/gt3aip.xsd\" xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">")
		                .append("<head>")
		                .append("<tran_id>C00.QT.RWJC.ZJMHCZ.TYLCXXTS</tran_id>")
		                .append("<channel_id>channelid</channel_id>")
		                .append("<tran_seq>").append(uuidStr).append("</tran_seq>")
		                .append("<tran_date>").append(dateStr).append("</tran_date>")
		                .append("<tran_time>").append(dateTimeStr).append("</tran_time>")
		                .append("</head>")
		                .append("<body><![CDATA[").append(busXml).append("]]></body>")
		                .append("</service>");
        // Only the send is caught. Failures are printed and not rethrown.
        try {
			sendMessage(jsXML.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same single-entry, lcslid-list message as removeProcessList but with czlx set to
	 * "phyDelete", so the two requests differ only in that value. An empty list throws
	 * IndexOutOfBoundsException at get(0).
	 */
	public void phyDeleteProcessList(List list) throws WfException {
		MhProcess process1 = (MhProcess)list.get(0);
		StringBuffer busXml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
		   .append("<taxML xsi:type=\"mhGzlTylctsRequest\" name=\"String\" cnName=\"String\" version=\"SW5001-2011\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLMhGzlTylctsRequest.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">").
		   append("<mhGzlTylctsRequestBody>").
		   append("<xtbm>").append(process1.getXtbm()).append("</xtbm>").
		   append("<lcxxList>").
		        append("<lcxx>").
					append("<czlx>phyDelete</czlx>");
		// The id list is built the same way as in removeProcessList: lcslid 3 and 5 give " lcslid
		// in(3,5)", with raw values and no quotes.
		StringBuffer whereStr = new StringBuffer(" lcslid in(");
		for(int i=0;i<list.size();i++){
			MhProcess process = (MhProcess)list.get(i);
			// Testing for the last index keeps a trailing comma off the final id.
			if(i==list.size()-1){
				whereStr.append(process.getLcslid());
			}else{
				whereStr.append(process.getLcslid()).append(",");
			}
		}
		whereStr.append(")");
		// The where element follows czlx inside the single lcxx, and no data elements are written.
		busXml=busXml.append("<where>").append(whereStr).append("</where>")
					   .append("</lcxx>").append("</lcxxList>").append("</mhGzlTylctsRequestBody>").append("</taxML>");

        // tran_seq is the first 32 characters of a new random UUID, hyphens included.
        UUID uuid = UUID.randomUUID();
        String uuidStr = uuid.toString().substring(0,32);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
        String dateStr = sdf1.format(new Date());
        SimpleDateFormat sdf2 = new SimpleDateFormat("HHmmsssss");
        String dateTimeStr = sdf2.format(new Date());
        // The envelope is built and passed to sendMessage as in the other methods.
        StringBuffer jsXML = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
		                .append("<service xsi:schemaLocation=\"http://www.chinatax.gov.cn/spec/gt3aip.xsd\" xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">")
		                .append("<head>")
		                .append("<tran_id>C00.QT.RWJC.ZJMHCZ.TYLCXXTS</tran_id>")
		                .append("<channel_id>channelid</channel_id>")
		                .append("<tran_seq>").append(uuidStr).append("</tran_seq>")
		                .append("<tran_date>").append(dateStr).append("</tran_date>")
		                .append("<tran_time>").append(dateTimeStr).append("</tran_time>")
		                .append("</head>")
		                .append("<body><![CDATA[").append(busXml).append("]]></body>")
		                .append("</service>");
        // Send failures are printed and swallowed, as in every other builder.
        try {
			sendMessage(jsXML.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
