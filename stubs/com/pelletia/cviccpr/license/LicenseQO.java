package com.pelletia.cviccpr.license;

/*
 * Stand-in for the maker's licence library (com.pelletia.cviccpr), which can't be had.
 * The licence check always refuses; this only names the product and version asked for.
 */
public class LicenseQO {

	final String product;

	final String version;

	public LicenseQO(String product, String version) {
		this.product = product;
		this.version = version;
	}
}
