/*
 * Converts between delimited strings and lists of strings, splitting with StringTokenizer and
 * joining with commas, optionally single-quoted.
 */
package com.pelletia.workflow.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class StrAndList {
	public StrAndList() {
	
	}
	
	/**
	 * Null gives an empty list. Consecutive commas produce no empty entries and spaces are kept,
	 * so "a,,b" gives two elements and " a" keeps its leading space.
	 */
	public static List StringToList(String from) {
		List to = new ArrayList();
		if(from==null) return to;
		
		StringTokenizer st = new StringTokenizer(from,",");
		while (st.hasMoreElements()){
			to.add((String)st.nextElement());
		}
		return to;
	}
	
	/**
	 * Elements must be Strings; a null or empty list gives null, not an empty string.
	 */
	public static String ListToString(List from) {
		if(from==null) return null;
		
		String sss;
		Iterator it = from.iterator();
		if (it.hasNext()){
			sss = (String)it.next();
			while (it.hasNext()){
				sss += "," + (String)it.next();
			}
			return sss;
		}
		else
			return null;
	}
    
	/**
	 * With quotation, from must be non-null; ["a","b"] gives "'a','b'" and an empty list gives
	 * "''".
	 */
	public static String ListToString(List from,boolean quotation) {
		if(!quotation) return ListToString(from);
		
		String sss;
		Iterator it = from.iterator();
		if (it.hasNext()){
			sss = "'" + (String)it.next() + "'";
			while (it.hasNext()){
				sss += ",'" + (String)it.next() + "'";
			}
			return sss;
		}
		else
			return "''";
	}
	
    /**
     * Every character of split is a delimiter, so ",;" splits on either a comma or a semicolon.
     */
    public static List StringToList(String from, String split)
    {
        List to = new ArrayList();
        if(from == null)
            return to;
        StringTokenizer st = new StringTokenizer(from, split);
        while(st.hasMoreElements()) 
            to.add((String)st.nextElement());
        return to;
    }

}
