package com.pelletia.cviccpr.license;

import com.pelletia.cviccpr.exception.LicenseException;

/*
 * Stand-in for the maker's licence library (com.pelletia.cviccpr), which can't be had.
 * It always refuses: no licence file, key or signature is accepted.
 */
public class SignatureManager {

	public static void verify(LicenseQO licenseQo) throws LicenseException {
		throw new LicenseException("No valid licence for " + licenseQo.product + " "
				+ licenseQo.version + ".");
	}
}
