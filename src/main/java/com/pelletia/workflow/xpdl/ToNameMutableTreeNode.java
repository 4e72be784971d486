/*
 * Swing tree node that labels an XMLElement user object by its name plus its text, and compares
 * nodes for cloning by user object and by the fields declared on the node's runtime class.
 */
package com.pelletia.workflow.xpdl;

import java.lang.reflect.Field;

import javax.swing.tree.DefaultMutableTreeNode;

public class ToNameMutableTreeNode extends DefaultMutableTreeNode {
	
	public ToNameMutableTreeNode(Object userObject) {
		super(userObject);
	}

	/**
	 * @param allowsChild
	 */
	public ToNameMutableTreeNode(Object userObject, boolean allowsChild) {
		super(userObject, allowsChild);
	}

	/**
	 * The user object must be an XMLElement; e.g. name "Activity" with text "A1" gives
	 * "Activity-A1", while empty text or text equal to the name ignoring case gives just
	 * "Activity".
	 */
	public String toString(){
		if (userObject==null) return null;
		String name = ((XMLElement)userObject).toName();
		
		String extension = userObject.toString();
		if (extension != null && !extension.equals("") && !extension.equalsIgnoreCase(name))
			extension = "-" + extension;
		else {
			extension = "";
		}
		return(name + extension);
	}
	
	/**
	 * TreeTable clone TreeElement.
	 */
	public boolean equalsForClone(Object o)
	{	
		if (!(o instanceof ToNameMutableTreeNode)) return false;
		ToNameMutableTreeNode obj = (ToNameMutableTreeNode)o;
		if (this == obj) return true;
		// Two null user objects count as equal; otherwise the XMLElement decides through its own
		// equalsForClone.
		if (userObject == null ? obj.userObject != null : !((XMLElement)userObject).equalsForClone(obj.userObject)) return false;
		// Fields are read from each node's runtime class and paired by position; fields inherited
		// from DefaultMutableTreeNode are not compared.
		Field[] fields = this.getClass().getDeclaredFields();
		Field[] fields2 = obj.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			if (!fields[i].isAccessible()) {
				fields[i].setAccessible(true);
				fields2[i].setAccessible(true);
			}
			try {
				Object f1 = null, f2 = null;
				try {
					f1 = fields[i].get(this);
					f2 = fields2[i].get(obj);
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
					return false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (f1 == null) {
					if (f2 != null) {
						return false;
					}
				} else if (!f1.equals(f2)) {
					return false;
				}
			} catch (SecurityException e) {
				return false;
			}
		}
		return true;
	}
}
