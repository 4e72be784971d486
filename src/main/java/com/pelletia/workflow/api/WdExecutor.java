/*
 * Declares a serializable bean contract for an executor record as get/set pairs, including its
 * email address and mobile number.
 */
package com.pelletia.workflow.api;

import java.io.Serializable;

/**
 * Only the id is a Long and the rest are Strings; no format is imposed on the email address or
 * mobile number, so implementations decide what they accept.
 */
public interface WdExecutor extends Serializable
{

    public Long getId();

    public void setId(Long id);

    public String getExecutorId();

    public void setExecutorId(String executorId);

    public String getName();

    public void setName(String name);

    public String getType();

    public void setType(String type);

    public String getDescription();

    public void setDescription(String description);

    public String getXpdlIdBelong();

    public void setXpdlIdBelong(String xpdlIdBelong);

    public String getEmailAddress();

    public void setEmailAddress(String emailAddress);

    public String getMobileNumber();

    public void setMobileNumber(String mobileNumber);
}
