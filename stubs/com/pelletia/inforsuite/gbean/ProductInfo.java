/*
 * Stand-in for the GBean types of the maker's application server, a host that can't
 * be had here. Only what workflow/gbean/** and the host example use is here.
 * The values a product module reports to the host.
 */
package com.pelletia.inforsuite.gbean;

public interface ProductInfo {

	String getFlag();

	String getVersion();

	String getBuildId();

	String getVersionType();

	String getValidateDate();
}
