/*
 * Eagerly created singleton wrapping one smslib CService. Its constructor runs at class load,
 * opens the configured "comName" port at 115200 baud and connects, so a connect failure is
 * rethrown as WfException while the class initializes.
 */
package com.pelletia.workflow.core.scheduler;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.util.ConfigElement;

import org.smslib.CService;

public class SMSService {
	private static SMSService sms = new SMSService();
	private CService srv = null;
	public static SMSService getInsance(){
		return sms;
	}
	private SMSService(){
		
		
		String comName=(String)ConfigElement.getInstance().getMobilePropertiesMap().get("comName");
		srv= new CService(comName, 115200, "", "");
		srv.setSimPin("0000");
		try {			
			srv.connect();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WfException(e.getMessage(), e);
		}
		srv.setSmscNumber("");
	}
	public CService getSrv() {
		return srv;
	}

}
