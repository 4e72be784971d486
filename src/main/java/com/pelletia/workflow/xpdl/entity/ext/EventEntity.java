/*
 * Holds an event reference: an id, an application id and a list of actual values, plus complex
 * content kept by ExtObjectEntity.
 */
package com.pelletia.workflow.xpdl.entity.ext;

import java.util.List;

public class EventEntity extends ExtObjectEntity{
	private static final long serialVersionUID = -3547914958416527391L;
	private String id;
	private String applicationId;
	private List actualList;
	
	public EventEntity(){
		
	}
	
	/**
	 * comlexContent goes to the superclass, and the list is stored as given.
	 */
	public EventEntity(String id, String applicationId,
			List actualList, String comlexContent) {
		super(comlexContent);
		this.id = id;
		this.applicationId = applicationId;
		this.actualList = actualList;
	}
	
	public List getActualList() {
		return actualList;
	}
	public String getApplicationId() {
		return applicationId;
	}
	public String getId() {
		return id;
	}
	
	
}
