/*
 * Builds a tree view over a flat array of organization units. The constructor picks the root once,
 * and children are found on demand by scanning the whole list for units whose parent is the given
 * unit. Each scan's result is cached per unit, so later calls for that unit return the same list
 * without rescanning.
 */
package com.pelletia.workflow.api.resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrgnizationUnitManger {

	private List orgnizationUnitsList;
	private Iterator orgnizationUnitsIt;
	
	/**
	 * Stays null when the constructor gets a null or empty array.
	 */
	private OrgnizationUnit root=null;
	
	// caches the children found for each unit
	private Map orgnizationMap=new HashMap();
	
	public OrgnizationUnitManger(OrgnizationUnit[] orgnizationUnits) {
		orgnizationUnitsList=new ArrayList();
		if(orgnizationUnits!=null && orgnizationUnits.length>0){
			// Arrays.asList gives a fixed-size list backed by the caller's array, so later changes
			// to that array's elements show through here.
			orgnizationUnitsList=Arrays.asList(orgnizationUnits);
			orgnizationUnitsIt=orgnizationUnitsList.iterator();
			searchRoot();
		}
	}
	
	public OrgnizationUnit getRoot() {
		return root;
	}

	/**
	 * A null argument is allowed: it returns the units whose getParent() is null, and that result
	 * is cached under the null key. Example: for units A (no parent), B and C (parent A),
	 * getChildren(A) scans once, returns [B, C] and caches it.
	 */
	public List getChildren(OrgnizationUnit orgnizationUnit){
		if(orgnizationMap.containsKey(orgnizationUnit))
			return (List)orgnizationMap.get(orgnizationUnit);
		else
			return searchChildren(orgnizationUnit);
	}
	
	private void searchRoot(){
		while(orgnizationUnitsIt.hasNext()){
			// Root becomes the first unit with a null parent; if no unit has one, the loop runs
			// out and root is left as the last unit in the array.
			root=(OrgnizationUnit)orgnizationUnitsIt.next();
			if(root.parent==null)
				break;
		}		
	}
	
	private List searchChildren(OrgnizationUnit orgnizationUnit){
		List list=new ArrayList();
		Iterator it=orgnizationUnitsList.iterator();
		while(it.hasNext()){
			OrgnizationUnit ou=(OrgnizationUnit)it.next();
			// Matches by reference, so a child counts only if its parent is the very same instance
			// as the argument.
			if(ou.getParent()==orgnizationUnit){
				list.add(ou);
			}
		}
		orgnizationMap.put(orgnizationUnit,list);
		return list;
	}
	
	public List getOrgnizationUnitsList() {
		return orgnizationUnitsList;
	}

}
