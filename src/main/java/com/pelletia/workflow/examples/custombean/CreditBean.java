/*
 * Serializable value object carrying a credit duration, level and customer name, built and read by
 * CreditDataFieldFactory.
 */
package com.pelletia.workflow.examples.custombean;

import java.io.Serializable;

public class CreditBean implements Serializable {
	
	private static final long serialVersionUID = -7101727974781812917L;
	
	public int duration;
	public int level;
	public String customer;
	
	/**
	 * Leaves duration and level at 0 and customer null; the fields are public and have no setters,
	 * so they are assigned directly.
	 */
	public CreditBean() {
		
	}
	
	public CreditBean(int duration, int level, String customer) {
		this.duration = duration;
		this.level = level;
		this.customer = customer;
	}
	
	public String getCustomer() {
		return customer;
	}
		
	public int getDuration() {
		return duration;
	}
	
	public int getLevel() {
		return level;
	}

}
