/*
 * Loads permission descriptions from an XML file once, when the eager singleton is created, and
 * answers lookups by target name, optionally narrowed by type and template name. The constructor
 * calls init, which tries the classpath and then the local file system. Each source-specific
 * readTxElement overload parses to a dom4j Document, which the Document overload turns into
 * Authentication objects. These are kept in authentications keyed by id, and idToTypes maps the
 * same ids to template names for template-filtered lookups.
 */
package com.pelletia.workflow.report;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

/**
 * 读取模板权限描述文件并存储其中的权限信息
 * 
 * 
 */
public class AuthenticationManager {
	private static Logger log = Logger.getLogger(AuthenticationManager.class.getName());

	/**
	 * Authentication objects keyed by the id attribute; rebuilt by each readTxElement(Document)
	 * call.
	 */
	private Map authentications;

	/**
	 * The same ids mapped to their inforreport-template attribute, scanned when a template name is
	 * given.
	 */
	private Map idToTypes;

	/**
	 * Created during class initialization, so the XML is read the first time the class is used,
	 * and a parse failure surfaces there as a WfException.
	 */
	private static final AuthenticationManager instance = new AuthenticationManager();

	private AuthenticationManager() {
		init(null);
	}

	public static AuthenticationManager getInstance() {
		return instance;
	}

	/**
	 * 通过特定的节点或者动作的名字查找该名字的配置信息
	 * 
	 * @param targetName
	 * @return Authentication[]
	 */
	public Authentication[] getAuthentication(String targetName) {
		// Scans every entry and keeps those whose targets contain the name, ignoring type and
		// template; returns an empty array when none match.
		List temp = new ArrayList();
		for (Iterator it = authentications.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			Authentication au = (Authentication) authentications.get(key);
			if(au.containsTarget(targetName)){
				temp.add(au);
			}
		}
		return (Authentication[]) temp.toArray(new Authentication[temp.size()]);
	}

	/**
	 * 通过特定的节点或者动作名字和模板名字查找
	 * 
	 * @param targetName
	 *            ， templateName
	 * @return Authentication
	 */
	public Authentication[] getAuthentication(String targetName, String templateName) {
		// A null type makes the three-argument lookup match on the name alone.
		return getAuthentication(targetName, null, templateName);
	}

	/**
	 * 通过特定的节点或者动作名字和模板名字骠查找该模板是否在进入的某个节点或动作里面
	 * 
	 * @param targetName
	 *            ， templateName（模板名字）
	 * @return Authentication
	 */
	public Authentication[] getAuthentication(String targetName, String type, String templateName) {
		// Without a template name, the type is dropped and the name-only scan is used.
		if (templateName != null) {
			List temp = new ArrayList();
			for (Iterator it = idToTypes.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				// Only entries with an equal template name are tested, e.g. template aaa.ipr,
				// target node1 and type Node match an entry for aaa.ipr listing node1 with type
				// Node.
				if (templateName.equals(idToTypes.get(key))) {
					Authentication au = (Authentication) authentications.get(key);
					if(au.containsTarget(targetName, type)){
						temp.add(authentications.get(key));
					}
				}
			}
			return (Authentication[]) temp.toArray(new Authentication[temp.size()]);
		}else{
			return getAuthentication(targetName);
		}
	}

	/**
	 * 读取输入的XML文件，((xxxx.ipr)(id(templateName(节点或者活动集合))))
	 * 
	 */
	private void init(String authenticationFile) {
		// A null or blank argument selects the default file name.
		if (authenticationFile == null || authenticationFile.trim().length() < 1) {
			authenticationFile = "inforreport-authentication.xml";
		}
		// Looked up on the classpath first; a missing resource raises IOException, which leads to
		// the local-file attempt below.
		Resource resource = new ClassPathResource(authenticationFile);
		try {
			InputStream inputStream = resource.getInputStream();
			if (inputStream != null) {
				readTxElement(inputStream);
			}
		} catch (IOException e1) {
			log.error(e1.getCause());
			// 处理本地文件
			File file = new File(authenticationFile);
			if (file.exists()) {
				readTxElement(file);
			}
		}
	}

	private void readTxElement(File file) {
		// The message names the default file even when another file was requested.
		log.info("read the " + "inforreport-authentication.xml files");
		if (file == null) {
			return;
		}
		SAXReader saxReader = new SAXReader();
		Document document = null;
		try {
			document = saxReader.read(file);
		} catch (DocumentException e) {
			log.error(e.getMessage());
			// Parse errors are logged and rethrown unchecked, so they escape the constructor.
			throw new WfException(e);
		}
		readTxElement(document);
	}

	private void readTxElement(InputStream inputStream) {
		log.info("read the " + "inforreport-authentication.xml files");
		if (inputStream == null) {
			return;
		}
		SAXReader saxReader = new SAXReader();
		Document document = null;
		try {
			document = saxReader.read(inputStream);
		} catch (DocumentException e) {
			log.error(e.getMessage());
			throw new WfException(e);
		}
		readTxElement(document);
	}

	private void readTxElement(Document document) {
		List list = null;

		// 节点值查找
		list = document.selectNodes("/inforreport-authentication/authentication");
		Iterator authenticationIt = list.iterator();

		// Fresh maps are made before entries are parsed, so a later read replaces earlier content
		// rather than merging with it.
		authentications = new HashMap();
		idToTypes = new HashMap();
		Element elementTemp = null;
		while (authenticationIt.hasNext()) {
			Element element = (Element) authenticationIt.next();
			// 得到节点属性
			String id = StringUtil.trim(element.attributeValue("id"));
			String templateName = StringUtil.trim(element.attributeValue("inforreport-template"));
			Map targets = new HashMap();
			List targetList = element.selectNodes("target");
			Iterator targetIt = targetList.iterator();
			while (targetIt.hasNext()) {
				elementTemp = (Element) targetIt.next();
				String type = StringUtil.trim(elementTemp.attributeValue("type"));
				String name = StringUtil.trim(elementTemp.getText());
				// Keyed by trimmed element text with the type attribute as value; a repeated name
				// keeps the last type.
				targets.put(name, type);
			}
			// 这里使用LinkedHashMap,因为HashMap在put进去的时候会把key重新排序
			Map permissions = new LinkedHashMap();
			List permissionList = element.selectNodes("permission/field");
			Iterator permissionIt = permissionList.iterator();
			while (permissionIt.hasNext()) {
				elementTemp = (Element) permissionIt.next();
				String name = StringUtil.trim(elementTemp.attributeValue("name"));
				// Each permission kind gets its own key prefix so fields, cells and areas share
				// one map, in document order: fields first, then cells, then areas.
				permissions.put("F:" + name, elementTemp.getText());
			}
			permissionList = element.selectNodes("permission/cell");
			permissionIt = permissionList.iterator();
			while (permissionIt.hasNext()) {
				elementTemp = (Element) permissionIt.next();
				String name = StringUtil.trim(elementTemp.attributeValue("position"));
				permissions.put("C:" + name, elementTemp.getText());
			}
			permissionList = element.selectNodes("permission/area");
			permissionIt = permissionList.iterator();
			while (permissionIt.hasNext()) {
				elementTemp = (Element) permissionIt.next();
				String lt = StringUtil.trim(elementTemp.attributeValue("left-top"));
				String rb = StringUtil.trim(elementTemp.attributeValue("right-bottom"));
				// An area key joins both corners, e.g. left-top A1 and right-bottom C3 give
				// A:A1,C3.
				permissions.put("A:" + lt + "," + rb, elementTemp.getText());
			}
			// A repeated id replaces the earlier entry in both maps.
			authentications.put(id, new Authentication(id, templateName, targets, permissions));
			idToTypes.put(id, templateName);
		}
	}

	/**
	 * Prints match counts for each lookup overload and dumps the first typed match; aus[0] throws
	 * if that lookup found nothing.
	 */
	public static void main(String[] args) {
		AuthenticationManager am = AuthenticationManager.getInstance();
		/* 根据节点名字得到权限描述 */
		Authentication[] aus = am.getAuthentication("node1");
		System.out.println(aus.length);
		aus = am.getAuthentication("node1", null, "aaa.ipr");
		System.out.println(aus.length);
		aus = am.getAuthentication("node1", "aaa.ipr");
		System.out.println(aus.length);
		aus = am.getAuthentication("node1", "Node", "aaa.ipr");
		System.out.println(aus.length);
		Authentication au = aus[0];
		String id = au.getId();
		String tn = au.getTemplateName();
		System.out.println("id = " + id + ",templateName = " + tn);
		Map pes = au.getPermissions();
		for (Iterator it = pes.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			System.out.println("-------Permissions:" + key + "," + pes.get(key));
		}
		Map tts = au.getTargets();
		for (Iterator it = tts.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			System.out.println("////////////Targets:" + key + "," + tts.get(key));
		}
	}
}
