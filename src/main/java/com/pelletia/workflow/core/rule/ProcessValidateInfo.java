/*
 * Holds one mutable process validation message string, read and written through a plain getter and
 * setter with no checks.
 */
package com.pelletia.workflow.core.rule;

/**
 * <p>流程验证信息</p>
 * 
 *
 */

public class ProcessValidateInfo {
    
    /**
     * Stays null until setValidateInfo is called, so getters may return null.
     */
    private String validateInfo;
    
    /**
     * <p>构造函数</p>
     *
     */
    public ProcessValidateInfo() {
    }
    
    /**
     * <p>得到验证信息</p>
     * 
     * @return String
     */
    public String getValidateInfo() {
        return validateInfo;
    }
    
    /**
     * <p>设置验证信息</p>
     * 
     * @param aValidateInfo String，设置的验证信息
     */
    public void setValidateInfo(String aValidateInfo) {
        validateInfo = aValidateInfo;
    }
    
}
