package com.pelletia.workflow.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.WfManagerClientFactory;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfProcessModel;
import com.pelletia.workflow.api.client.local.LocalManagerClient;
import com.pelletia.workflow.api.query.entity.ModelEntity;
import com.pelletia.workflow.util.TestEngine;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

/**
 * Ad-hoc deployment, on the sample.xpdl that ships with the main code. It creates a process
 * instance, so it needs the cache settings (inforflow-cache.xml) that the process runner reads.
 */
public class AdHocDeploymentTest {

	private static final String DEF_ID = "sample:sample";

	private WfManagerClient client;

	private WfProcessModel[] models() {
		return client.listProcesses(new WfFilter(ModelEntity.DefId, "=", DEF_ID));
	}

	/**
	 * The engine lists an imported model, and an ad-hoc deployment binds a model of its own
	 * to one process instance; that model is kept (state 3) when unloaded while the instance uses it.
	 */
	@Test
	public void deploysAModelForOneProcessInstance() throws Exception {
		TestEngine.start();
		client = WfManagerClientFactory.getInstance().getWfManagerClient();
		client.connect(new WfConnectInfo("admin", "admin", null, '0'));
		// The same text is read as a string as well, because the ad-hoc import below takes file
		// contents in a map rather than a File.
		InputStream in = CoreXPDLImpl.class.getResourceAsStream("sample.xpdl");
		String sampleXpdl = new String(in.readAllBytes(), "UTF-8");
		in.close();
		assertTrue(client.xpdlImport(new File(CoreXPDLImpl.class.getResource("sample.xpdl").toURI()), true));
		// Only the ordinary model exists at this point; its id is kept to tell it apart from the
		// ad-hoc one later.
		String id = models()[0].getId().toString();
		WfClient wfClient = WfClientManager.getInstance().getWfClient();
		wfClient.connect(new WfConnectInfo("admin", "admin", null, '0'));
		try {
			boolean listed = false;
			for (Iterator it = wfClient.listProcessDefinitions(null).iterator(); it.hasNext();)
				listed |= DEF_ID.equals(((WfProcessDefinition) it.next()).getId());
			assertTrue(listed);
			// The ad-hoc model below is bound to this instance.
			String procInstId = wfClient.createProcessInstance(DEF_ID, "adhoc");
			Map files = new HashMap();
			files.put("sample.xpdl", sampleXpdl);
			// The map-based import with a process instance id is only reached through
			// LocalManagerClient. The second argument names the main file among the map keys.
			assertTrue(((LocalManagerClient) client).xpdlImport(files, "sample.xpdl", procInstId, false));
		} finally {
			wfClient.disconnect();
		}
		WfProcessModel[] pms = models();
		assertEquals(2, pms.length);
		// The listing order is not relied on; the ad-hoc model is whichever one's id differs from
		// the first.
		WfProcessModel adhoc = pms[0].getId().toString().equals(id) ? pms[1] : pms[0];
		// The ad-hoc model is listed under the same definition id but is not valid.
		assertFalse(adhoc.getValidity().booleanValue());
		// Unload reports one model, yet the row stays listed with state 3 while the instance still
		// uses it.
		assertEquals(1, client.unload(adhoc.getId().toString()));
		pms = models();
		assertEquals(2, pms.length);
		assertEquals(3, (pms[0].getId().equals(adhoc.getId()) ? pms[0] : pms[1]).getState().intValue());
		// Removes the ordinary model so later imports of sample.xpdl start from one model again.
		client.unload(id);
		client.disconnect();
	}
}
