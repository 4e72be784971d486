package com.pelletia.workflow.core.messager;

import java.io.Serializable;

/**
 * Notice to a user that a work item was created for or handed back to him: the user, the work item
 * and the time as text.
 */
public class Message implements Serializable {
	/**
	 * Fixed so that a serialized notice can still be read after this class is recompiled.
	 */
	private static final long serialVersionUID = -2915380416372094435L;

	private String userId;
	private String workItemId;
	/**
	 * The time is kept as text; its format is whatever the sender put in.
	 */
	private String date;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getWorkItemId() {
		return workItemId;
	}

	public void setWorkItemId(String workItemId) {
		this.workItemId = workItemId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
