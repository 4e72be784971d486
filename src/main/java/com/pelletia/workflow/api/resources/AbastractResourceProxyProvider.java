/*
 * Empty abstract base that implements ResourceProxyProvider and leaves getAllProxys to subclasses.
 */
package com.pelletia.workflow.api.resources;

public abstract class AbastractResourceProxyProvider implements ResourceProxyProvider {
}
