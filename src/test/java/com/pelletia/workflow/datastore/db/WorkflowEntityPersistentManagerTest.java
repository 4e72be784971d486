/*
 * Tests the database-backed workflow entity manager by writing entities through it and reading
 * them back. Each test binds a fresh session id to a workflow context, so the manager and the
 * Hibernate session from session() work in the same context. Setup puts the session in place and
 * associates it before fetching the manager. Teardown marks the transaction successful, then
 * detaches and clears the session. createProcess builds a linked process, activity, work item and
 * relevant data row, which the first test reads back by id, by definition id and by query.
 */
package com.pelletia.workflow.datastore.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.pelletia.workflow.api.impl.WdContextDataImpl;
import com.pelletia.workflow.core.SessionImpl;
import com.pelletia.workflow.core.SessionManager;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.instance.ProxyInfo;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.datastore.db.entity.ProcessInstanceEntity;
import com.pelletia.workflow.datastore.db.entity.ProcessRelevantDataEntity;
import com.pelletia.workflow.datastore.db.entity.ProxyInfoEntity;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.TestEngine;
import com.pelletia.workflow.util.TimeUtil;

import java.util.List;

import org.hibernate.Session;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The store's rules the engine rests on, through WorkflowManagerFactory's default store under
 * the session of a WorkflowContext, on the shipped settings and an in-memory Derby database.
 */
public class WorkflowEntityPersistentManagerTest {

	/**
	 * Generated anew for each test; it keys the session map entry, the transaction association and
	 * the teardown calls.
	 */
	private String sessionId;

	private WorkflowEntityManager wem;

	@BeforeClass
	public static void startEngine() {
		TestEngine.start();
	}

	@Before
	public void associate() {
		sessionId = SessionManager.generateSessionId();
		com.pelletia.workflow.core.Session s = new SessionImpl(null);
		// The workflow context is stored in the session under TRANSACTIONCONTEXT before the
		// session is registered and associated with the transaction manager.
		s.put(SessionManager.TRANSACTIONCONTEXT, WfTxManager.getInstance().getWorkflowContext('x'));
		SessionManager.putSession(sessionId, s);
		WfTxManager.getInstance().associated(sessionId);
		// The manager is fetched only after the association, so every call a test makes runs with
		// the session already bound.
		wem = WorkflowManagerFactory.getWfEntityManager();
	}

	@After
	public void disassociate() {
		// Success is marked before the session is detached, while the association still exists.
		WfTxManager.getInstance().setTransactionSuccess(sessionId);
		WfTxManager.getInstance().disAssociated(sessionId);
		SessionManager.clearSession(sessionId);
	}

	private Session session() {
		// The Hibernate session of the current transaction; tests use it beside the manager to
		// save, flush and clear.
		return WfTxManager.getInstance().currentSession();
	}

	/** A running process with one activity, one work item and one relevant data row. */
	private ProcessInstance createProcess(String name) {
		ProcessInstance pi = wem.createProcessInstance();
		pi.setName(name);
		pi.setProcDefId("pkg:proc");
		pi.setProcModelId(new Long(1));
		pi.setCurState("open.running");
		pi.setCreateTime(TimeUtil.getCurrentTimeStamp());
		wem.saveProcessInstance(pi);
		ActivityInstance ai = wem.createActivityInstance(pi);
		ai.setActDefId("a1");
		ai.setCreateNum(new Integer(1));
		ai.setCurState("closed.completed");
		wem.saveActivityInstance(ai);
		WorkItem wi = wem.createWorkItem(ai);
		wi.setParticipant("u1");
		wi.setCurState("closed.completed");
		wem.saveWorkItem(wi);
		ProcessRelevantDataEntity rd = new ProcessRelevantDataEntity();
		rd.setDataFieldId("amount");
		rd.setValue("12");
		// The manager has no method for relevant data, so the row is linked on both sides and
		// saved through Hibernate directly.
		rd.setProcessInstanceEntity((ProcessInstanceEntity) pi);
		((ProcessInstanceEntity) pi).getProcessRelevantDataEntities().add(rd);
		session().save(rd);
		// Flushing writes all four rows, so the queries in the test find them.
		session().flush();
		return pi;
	}

	@Test
	public void createsLinkedInstancesAndFindsRelevantDataByParentId() {
		ProcessInstance pi = createProcess("created");
		assertNotNull(pi.getId());
		ActivityInstance ai = (ActivityInstance) wem.getActivitiesByDefId(pi.getId(), "a1").get(0);
		assertEquals(pi.getId(), ai.getProcessInstance().getId());
		// Activity "a1" already has create number 1, so the next number generated for it is 2.
		assertEquals(2, wem.generateCreateNum(pi.getId(), "a1"));
		WorkItem wi = wem.loadWorkItem("u1", ai.getId());
		assertEquals(pi.getId(), wi.getProcessId());
		// Clearing drops the cached objects, so loadProcessInstance has to read the name back from
		// the database.
		session().clear();
		assertEquals("created", wem.loadProcessInstance(pi.getId()).getName());

		// the query ProcessInstanceEntity.setRelevantData runs for external references
		List rows = session().createQuery("from ProcessRelevantDataEntity where dataFieldId=:dataFieldId and parentId="
				+ pi.getId()).setString("dataFieldId", "amount").list();
		// createProcess stored exactly one "amount" row for this process, with value "12".
		assertEquals(1, rows.size());
		assertEquals("12", ((ProcessRelevantDataEntity) rows.get(0)).getValue());
	}

	@Test
	public void updateAddsContextDataNotYetStored() {
		WdContextDataImpl cd = new WdContextDataImpl();
		cd.setContextDataId("cd-new");
		// "cd-new" was never stored, so the update has to insert it; the listing then finds
		// exactly one row.
		assertNotNull(wem.updateContextData(cd));
		assertEquals(1, wem.listContextData("cd-new", null).size());
	}

	@Test
	public void proxyInfoKeepsItsCreateTime() {
		ProxyInfo pi = new ProxyInfoEntity();
		pi.setFromId("u1");
		pi.setToId("u2");
		pi.setToType("user");
		String proxyId = wem.saveProxyInfo(pi);
		// Flush and clear, so the following load reads the create time the store assigned rather
		// than the object in memory.
		session().flush();
		session().clear();
		String created = wem.loadProxyInfo(proxyId).getCreateTime();
		assertNotNull(created);

		ProxyInfo update = new ProxyInfoEntity();
		// The update object carries no create time; the test checks that the stored one survives
		// the update unchanged.
		update.setId(new Long(proxyId));
		update.setFromId("u1");
		update.setToId("u3");
		wem.updateProxyInfo(update);
		session().flush();
		session().clear();
		assertEquals("u3", wem.loadProxyInfo(proxyId).getToId());
		assertEquals(created, wem.loadProxyInfo(proxyId).getCreateTime());
		wem.deleteProxyInfo(proxyId);
		// After deletion, loading the same id returns null rather than throwing.
		assertNull(wem.loadProxyInfo(proxyId));
	}
}
