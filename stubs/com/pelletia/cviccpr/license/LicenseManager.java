package com.pelletia.cviccpr.license;

import com.pelletia.cviccpr.exception.LicenseException;

/*
 * Stand-in for the maker's licence library (com.pelletia.cviccpr), which can't be had.
 * It always refuses: getInstance throws, so no licence features or days are ever handed out.
 */
public class LicenseManager {

	private LicenseManager() {
	}

	public static LicenseManager getInstance(LicenseQO licenseQo) throws LicenseException {
		throw new LicenseException("No valid licence for " + licenseQo.product + " "
				+ licenseQo.version + ".");
	}

	public String getFeature(String name) {
		return null;
	}

	public int daysLeft() {
		return 0;
	}
}
