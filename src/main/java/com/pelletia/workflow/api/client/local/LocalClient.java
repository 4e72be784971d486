/*
 * Runs workflow API calls in-process: connect builds an engine through the WorkflowService
 * singleton, opens a session on it and stores the session id in SessionUtil. invoke calls engine
 * methods reflectively by name, adding that session id as a leading String argument. disconnect
 * closes the session and clears the stored id. connect must run before invoke, disconnect or
 * hashCode, because all of them use the engine field it sets. Failures are logged and rethrown as
 * WfException, with reflective target exceptions unwrapped.
 */
package com.pelletia.workflow.api.client.local;

import com.pelletia.workflow.WorkflowService;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.client.WfClientProxy;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.resources.ResourceProvider;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.core.WAPIExt;
import com.pelletia.workflow.logging.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LocalClient implements WfClientProxy {
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.api.client.local.LocalClient");
	
    /**
     * Engine set by connect; it stays null until then.
     */
    private WAPIExt wapiExt = null;

    public void connect(WfConnectInfo connectInfo) throws WfConnectException {
    	try {
    		WorkflowService service = WorkflowService.getInstance();
    		// Each connect assembles a fresh engine, replacing any earlier one held here.
    		wapiExt = service.assembleEngine();
    		String sId = wapiExt.connect(connectInfo);
    		// The id lives in SessionUtil rather than on this object, so invoke and disconnect
    		// read it from there.
    		SessionUtil.setSessionId(sId);
    	} catch (WfException e) {
    		// WfException passes through unchanged; any other exception is wrapped below.
    		logger.error(e);
    		throw e;
    	} catch (Exception e) {
    		logger.error(e);
    		throw new WfException(e);
    	}
    }

    public void disconnect() throws WfConnectException {
    	try {
    		wapiExt.disconnect(SessionUtil.getSessionId());
    		SessionUtil.setSessionId(null);
    	} catch (WfException e) {
    		logger.error(e);
    		throw e;
    	} catch (Exception e) {
    		logger.error(e);
    		throw new WfException(e);
    	}
    }
    
    @Override
    public int hashCode() {
        // Hashing follows the engine instance, so it needs connect to have run.
        return this.wapiExt.hashCode();
    }

    /**
     * Example: invoke("foo", {a}, {Integer.class}) looks up foo(String, Integer) on the engine and
     * calls it with (sessionId, a).
     */
    public Object invoke(String method, Object[] args, Class[] parameterTypes) throws WfException {
    	Class[] parameterTypesWithSessionId = null;
        Object[] args_temp = null;
        int args_length = args == null ? 0 : args.length;
        
        // num of parameter should += 1
        parameterTypesWithSessionId = new Class[args_length +1];
        
        // Both branches give length args_length + 1, so null or empty args leave a single slot for
        // the session id.
        if (args_length <= 0) {
            args_temp = new Object[1];
        } else {
            args_temp = new Object[args_length + 1];
        }
        
        parameterTypesWithSessionId[0] = String.class;
        args_temp[0] = SessionUtil.getSessionId();
        
        // parameterTypes needs at least as many entries as args; any extra entries are ignored.
        for (int i = 0; i < args_length; i++) {
        	parameterTypesWithSessionId[i + 1] = parameterTypes[i];
            args_temp[i + 1] = args[i];
        }
        
    	try {
    		// getMethod finds only public methods whose parameter types match exactly, with the
    		// session-id String first.
    		Method m = this.wapiExt.getClass().getMethod(method, parameterTypesWithSessionId);

	    	Object o = m.invoke(this.wapiExt, args_temp);
	        
	        return o;
    	} catch (InvocationTargetException e) {
    		// Unwrapping reports the engine's own exception and message instead of the reflective
    		// wrapper.
    		logger.error(e.getTargetException());
    		throw new WfException(e.getTargetException().getMessage(), e.getTargetException());
    	} catch (WfException e) {
    		logger.error(e);
    		throw e;
    	} catch (Exception e) {
    		logger.error(e);
    		e.printStackTrace();
    		throw new WfException(e);
    	}
    }

    public ResourceProvider getResourceProvider() throws WfException{
        // With no arguments this resolves to the engine's getResourceProvider(String), which
        // receives only the session id; the result is cast to ResourceProvider.
        return (ResourceProvider) invoke("getResourceProvider", null, new Class[]{});
    }
}
