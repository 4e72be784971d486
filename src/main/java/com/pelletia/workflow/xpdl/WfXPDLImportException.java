/*
 * Checked exception for XPDL import errors whose three constructors pass a message, a cause, or
 * both to WfException, plus a reflective equality check for cloning.
 */
package com.pelletia.workflow.xpdl;

import com.pelletia.workflow.api.exception.WfException;

import java.lang.reflect.Field;

public class WfXPDLImportException extends WfException {
	
	/**
	 * @param msg
	 */
	public WfXPDLImportException(String msg) {
		super(msg);
	}
	
	/**
	 * @param cause
	 */
	public WfXPDLImportException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * @param msg
	 * @param ex
	 */
	public WfXPDLImportException(String msg,Throwable ex) {
		super(msg,ex);
	}

	/**
	 * Compares only fields declared on the runtime class, paired by position; message and cause
	 * live in superclasses and are not compared, so two direct instances, which declare no fields,
	 * always compare equal.
	 */
	public boolean equalsForClone(Object o)
	{	
		if (!(o instanceof WfXPDLImportException)) return false;
		WfXPDLImportException obj = (WfXPDLImportException)o;
		if (this == obj) return true;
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
