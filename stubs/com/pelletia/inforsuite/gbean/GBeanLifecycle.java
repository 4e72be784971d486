/*
 * Stand-in for the GBean types of the maker's application server, a host that can't
 * be had here. Only what workflow/gbean/** and the host example use is here.
 * The host calls doStart after building a GBean, doStop when it stops it, doFail when start failed.
 */
package com.pelletia.inforsuite.gbean;

public interface GBeanLifecycle {

	void doStart() throws Exception;

	void doStop() throws Exception;

	void doFail();
}
