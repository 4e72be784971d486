package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.util.StringUtil;

/**
 * Holds a domain and the highest id handed out so far for it.
 */
public class WfSystem {

	private String domain;
	/**
	 * Starts at zero so a fresh record never yields a null max id.
	 */
	private Long maxId = new Long(0);

	/**
	 * return the domain
	 */
	public String getDomain() {
		return StringUtil.trim(domain);
	}

	/**
	 * set the domain
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * return the max id
	 */
	public Long getMaxId() {
		return maxId;
	}

	/**
	 * set the max id
	 */
	public void setMaxId(Long maxId) {
		this.maxId = maxId;
	}

}
