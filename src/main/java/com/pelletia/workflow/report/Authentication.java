/*
 * Holds one permission entry read from the XML: its id, its template name, a map from target name
 * to type, and an ordered permission map. The two containsTarget methods report whether a node or
 * work item name appears among the targets.
 */
package com.pelletia.workflow.report;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * 表示Authentication
 *
 */
public class Authentication {
	private String id;
	private String templateName;
	/**
	 * Target name to type attribute; the constructor replaces this initial map, so it can end up
	 * null, which both containsTarget methods treat as no match.
	 */
	private Map targets = new HashMap();
	private Map permissions = new LinkedHashMap();

	public Authentication(String id, String templateName, Map targets, Map permissions) {
		this.id = id;
		this.templateName = templateName;
		this.targets = targets;
		this.permissions = permissions;
	}

	/**
	 * 判断该将要进入的节点或者工作项的名字是否存在权限描述xml文件中
	 * 
	 * @param targetName
	 * @return boolean
	 */
	public boolean containsTarget(String targetName) {
		return targets == null ? false : targets.containsKey(targetName);
	}

	/**
	 * 进入的工作项来判断此类工作项是否在模板中
	 * 
	 * @param targetName
	 * @param type
	 * @return boolean
	 */
	public boolean containsTarget(String targetName, String type) {
		if (targets != null && targets.size() > 0) {
			String ty = (String) targets.get(targetName);
			// A null type checks only the name; otherwise the stored type must equal it, e.g.
			// targets {node1=Node} give true for (node1, Node), but false for (node1, Action) or
			// an absent name.
			return type == null ? targets.containsKey(targetName) : type.equals(ty);
		}
		return false;
	}

	public Map getPermissions() {
		return this.permissions;
	}

	public void setPermissions(Map permissions) {
		this.permissions = permissions;
	}

	public Map getTargets() {
		return this.targets;
	}

	public void setTargets(Map targets) {
		this.targets = targets;
	}

	public String getTemplateName() {
		return this.templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}


}
