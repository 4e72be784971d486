/*
 * Abstracts how WsCacheClient proxies and their endpoint address are obtained, so callers need not
 * depend on the concrete locator.
 */
package com.pelletia.workflow.api.ehcache.webservice;

import com.pelletia.workflow.api.ehcache.webservice.service.WsCacheClient;

import java.net.URL;

public interface WsCacheClientService {
    public String getWsClientAddress();

    public WsCacheClient getWsCacheClient() ;

    public WsCacheClient getWsCacheClient(URL portAddress) ;
}
