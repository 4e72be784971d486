/*
 * Maps a basic type keyword, matched ignoring case, to a type descriptor: "Basic:" plus a Java
 * class name, an external reference string, or "CustomObject". Unknown keywords give null.
 */
package com.pelletia.workflow.xpdl.entity;

import com.pelletia.workflow.core.model.BasicType;

public class BasicTypeEntity implements BasicType {
	private String basicType;

    public BasicTypeEntity() {

    }

    public BasicTypeEntity(String type) {
    	this.basicType = type;
    }
    
    public String getType() {
    	// Checks run in order and the first match returns; STRING and PERFORMER both map to
    	// java.lang.String.
    	if ("STRING".equalsIgnoreCase(basicType)) {
    		return "Basic"+ ":" + "java.lang.String";
    	}// Basic:java.lang.String
    	
        if ("Float".equalsIgnoreCase(basicType)) {
        	return "Basic"+ ":" + "java.lang.Float";
        }// Basic:java.lang.Float
    	
        if ("INTEGER".equalsIgnoreCase(basicType)) {
        	return "Basic"+ ":" + "java.lang.Integer";	
        }// Basic:java.lang.Integer
    	
        if ("BOOLEAN".equalsIgnoreCase(basicType)) {
        	return "Basic"+ ":" + "java.lang.Boolean";
        }// Basic:java.lang.Boolean

        if ("DATETIME".equalsIgnoreCase(basicType)) {
        	return "Basic"+ ":" + "java.sql.Timestamp";
        }// Basic:java.sql.Timestamp
		
        if ("DATE".equalsIgnoreCase(basicType)) {
        	return "Basic"+ ":" + "java.sql.Date";
        }// Basic:java.sql.Date
        
        if ("UTILDATE".equalsIgnoreCase(basicType)) {
        	return "Basic"+ ":" + "java.util.Date";
        }// Basic:java.util.Date
		
        // Unlike the other branches, this keeps the stored spelling, so "reference" gives
        // "ExternalReference:reference".
        if ("REFERENCE".equalsIgnoreCase(basicType)) {
        	return "ExternalReference" + ":" + basicType;
        }// ExternalReference:XXXXXXXXX
		
        if ("PERFORMER".equalsIgnoreCase(basicType)) {
        	return "Basic"+ ":" + "java.lang.String";
        }// Basic:java.lang.String
		
        if ("CUSTOMOBJECT".equalsIgnoreCase(basicType)) {
        	return "CustomObject";
        }// CustomObject
    	
    	// equalsIgnoreCase returns false for a null argument, so a null basicType also ends here.
    	return null;
    	
    }

}
