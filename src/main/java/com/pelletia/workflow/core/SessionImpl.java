/*
 * Implements Session with a private key/value map plus a WfSession holding application parameters.
 * A session built with a non-blank base session id falls back on that base session for any key it
 * does not hold itself. The base session is looked up through SessionManager on each such read, so
 * a child session sees its parent's data without copying it. The role id comes from the
 * WfSession's "RoleId" parameter.
 */
package com.pelletia.workflow.core;

import com.pelletia.workflow.api.WfSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Session接口的全功能实现类
 *
 *
 */
public class SessionImpl implements Session {
    private static final long serialVersionUID = -576355820167539104L;
    private Map sessionMap = new HashMap();
    /**
     * Null when there is no base session. The constructor turns blank or whitespace-only ids into
     * null, so get() never looks up a blank id.
     */
    private final String baseSessionId;
    
    public SessionImpl(){
        this.baseSessionId = null;
    }
    
    public SessionImpl(String baseSessionId){
        if(baseSessionId!=null && baseSessionId.trim().length()>0){
            this.baseSessionId = baseSessionId;
        }else{
            this.baseSessionId = null;
        }
    }
    
    /**
     * Each session starts with its own map-backed WfSession; putWfSession can replace it.
     */
    private WfSession wfSession = new WfSessionImpl();

    public Object put(Object key, Object value) {
        return sessionMap.put(key, value);
    }

    public Object get(Object key) {
        Object obj = sessionMap.get(key);
        // Falls back whenever the local value is null, including keys stored with a null value.
        // The lookup passes false, so it also pushes the base session onto the calling thread's
        // session stack. A base with its own base continues the chain.
        if(obj==null && baseSessionId!=null){
            Session baseSession = SessionManager.getSession(baseSessionId, false);
            if(baseSession!=null){
                obj = baseSession.get(key);
            }
        }
        return obj;
    }
    
    public String getRoleId(){
        String roleId = null;
        try{
            // Any exception, such as a ClassCastException for a non-String value, is caught, and
            // roleId stays null.
            roleId = (String)wfSession.getAppParam("RoleId");
        }catch(Exception e){
        }
        // An empty string is reported as null, so callers only need to test for null.
        if((roleId == null) || (roleId.length()<1)){
            roleId = null;
        }
        return roleId;
    }
    public WfSession getWfSession(){
        return this.wfSession;
    }
    public void putWfSession(WfSession wfSession){
        this.wfSession = wfSession;
    }
    
    /**
     * An inner, non-static class, so each instance is tied to its enclosing SessionImpl.
     */
    class WfSessionImpl implements WfSession{
        private static final long serialVersionUID = 6840144893408021712L;
        private Map appMap = new HashMap();
        /**
         * @see WfSession#putAppParam(java.lang.Object, java.lang.Object)
         */
        public Object putAppParam(Object key, Object value) {
            return appMap.put(key, value);
        }

        /**
         * @see WfSession#putAllAppParams(java.util.Map)
         */
        public void putAllAppParams(Map map) {
            appMap.putAll(map);
        }

        /**
         * @see WfSession#getAppParam(java.lang.Object)
         */
        public Object getAppParam(Object key) {
            return appMap.get(key);
        }

        /**
         * @see WfSession#removeAppParam(java.lang.Object)
         */
        public Object removeAppParam(Object key) {
            return appMap.remove(key);
        }

        /**
         * @see WfSession#clearAppParamMap()
         */
        public void clearAppParamMap() {
            appMap.clear();
        }

        /**
         * @see WfSession#getAppParamMap()
         */
        public Map getAppParamMap() {
            // Returns the live map, so changes made through it change the parameters directly.
            return appMap;
        }

        /**
         * @see WfSession#setAppParamMap(java.util.Map)
         */
        public void setAppParamMap(Map appParamMap) {
            // Replaces the parameter map by reference with the caller's map.
            this.appMap = appParamMap;
        }
        
    }
    
    public String getBaseSessionId(){
    	return baseSessionId;
    }
}
