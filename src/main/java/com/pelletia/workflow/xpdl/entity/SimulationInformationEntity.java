/*
 * Holds five simulation strings (cost, waiting time, working time, instantiation type, duration),
 * set only in the constructors; cloneSimulationInformation returns a new instance through the copy
 * constructor.
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.api.difinition.WfSimulationInformation;

public class SimulationInformationEntity implements WfSimulationInformation {
	private static final long serialVersionUID = 562998644339841929L;
	private  String cost;
	private  String waitingTime;
	private  String workingTime;
	private  String instantiationType;
	private  String duration;

	public SimulationInformationEntity () {
		
	}
	
	public SimulationInformationEntity (String cost, String waitingTime, String workingTime,
			String instantiationType, String duration) {
		
		this.cost = cost;
		this.waitingTime = waitingTime;
		this.workingTime = workingTime;
		this.instantiationType = instantiationType;
		this.duration = duration;
	}

	/**
	 * Copies the five String references; since Strings cannot change, the copy shares nothing
	 * mutable with si, which must be non-null.
	 */
	public SimulationInformationEntity (SimulationInformationEntity si) {

		this.cost = si.cost;
		this.waitingTime = si.waitingTime;
		this.workingTime = si.workingTime;
		this.instantiationType = si.instantiationType;
		this.duration = si.duration;
	}

	public String getCost() {
		return cost;
	}
	
	public String getWaitingTime() {
		return waitingTime;
	}
	
	public String getWorkingTime() {
		return workingTime;
	}
	
	public String getDuration() {
		return duration;
	}
	
	public String getInstantiationType() {
		return instantiationType;
	}
	
	public SimulationInformationEntity cloneSimulationInformation() {
		return new SimulationInformationEntity(this);
	}
}
