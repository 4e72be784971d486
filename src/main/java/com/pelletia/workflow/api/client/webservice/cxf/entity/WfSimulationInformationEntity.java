/*
 * Carries simulation figures (cost, waiting time, working time, duration and instantiation type)
 * as a data object bound to the XML type WfSimulationInformation. All values are plain strings
 * stored and returned unchanged, so any parsing into numbers or units is left to callers.
 */
package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.difinition.WfSimulationInformation;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "WfSimulationInformation")
public class WfSimulationInformationEntity implements WfSimulationInformation{
    /**
     * All five fields are Strings and stay null until set; no unit or numeric format is enforced.
     */
    private String cost, waitingTime, workingTime, instantiationType, duration;
    
    public WfSimulationInformationEntity() {
    }

    /**
     * The argument order is cost, waitingTime, workingTime, instantiationType, duration, which
     * differs from the getter order. Callers must match it exactly, because every parameter is a
     * String and a swap would go unnoticed.
     */
    public WfSimulationInformationEntity(String cost, String waitingTime, 
            String workingTime, String instantiationType, String duration) {
        this.cost = cost;
        this.waitingTime = waitingTime;
        this.workingTime = workingTime;
        this.instantiationType = instantiationType;
        this.duration = duration;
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

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setWaitingTime(String waitingTime) {
        this.waitingTime = waitingTime;
    }

    public void setWorkingTime(String workingTime) {
        this.workingTime = workingTime;
    }

    public void setInstantiationType(String instantiationType) {
        this.instantiationType = instantiationType;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

}
