package com;

/*
 * Stand-in for the maker's licence check library on other systems (com.warrantCode), which
 * can't be had. It always refuses: verifyWarrantCode returns a failure code.
 */
public class warrantCode {

	public static final int REFUSED = -1;

	public warrantCode() {
	}

	public static int verifyWarrantCode(String softInfo) {
		return REFUSED;
	}

	public String getErrInfo(int code) {
		return "no licence available (code " + code + ")";
	}
}
