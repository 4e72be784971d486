package com.pelletia.workflow.datastore.db.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.pelletia.workflow.core.lock.DataBaseLockEntity;
import com.pelletia.workflow.util.ConfigElement;
import com.pelletia.workflow.util.SystemVariable;
import com.pelletia.workflow.util.WorkflowConfig;

import java.io.File;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

/**
 * The rules of the store that the engine rests on, on the NoTx session factory that WorkflowConfig
 * builds from the shipped settings and the mappings.
 */
public class StoreMappingTest {
	private static final String LOCK = "com.pelletia.workflow.core.lock.DataBaseLockEntity";

	private static SessionFactory sessionFactory;

	/**
	 * Builds only the datasource and session factory of the NoTx context from the shipped
	 * settings, on an in-memory database whose schema comes from the mappings.
	 */
	@BeforeClass
	public static void start() {
		File home = new File(System.getProperty("basedir", System.getProperty("user.dir")), "home");
		SystemVariable.AUTO_CREATE_DB = true;
		ConfigElement txElement = WorkflowConfig.readTxElement(new File(home, "conf/inforflow.xml"));
		txElement.addDataBasePropertiesMap("url", "jdbc:derby:memory:storeMapping;create=true");
		WorkflowConfig.factory = new DefaultListableBeanFactory();
		WorkflowConfig.buildNoTxDatasource(txElement);
		WorkflowConfig.buildNoTxSessionFactory(txElement);
		sessionFactory = (SessionFactory) WorkflowConfig.getBean("NoTxSessionFactory");
	}

	/**
	 * Relevant data hang off their instance through parentId, which the engine's own HQL reads.
	 */
	@Test
	public void relevantDataAreFoundByParentId() {
		Session s = sessionFactory.openSession();
		Transaction tx = s.beginTransaction();
		ProcessInstanceEntity p = new ProcessInstanceEntity();
		p.setName("order");
		s.save(p);
		ProcessRelevantDataEntity d = new ProcessRelevantDataEntity();
		d.setProcessInstanceEntity(p);
		d.setDataFieldId("amount");
		d.setValue("12");
		p.getProcessRelevantDataEntities().add(d);
		s.save(d);
		tx.commit();
		s.close();

		s = sessionFactory.openSession();
		List list = s.createQuery("from ProcessRelevantDataEntity where dataFieldId=:dataFieldId"
				+ " and parentId=" + p.getId()).setString("dataFieldId", "amount").list();
		assertEquals(1, list.size());
		assertEquals("12", ((ProcessRelevantDataEntity) list.get(0)).getValue());
		ProcessInstanceEntity loaded = (ProcessInstanceEntity) s.get(ProcessInstanceEntity.class, new Long(p.getId()));
		assertEquals(1, loaded.getProcessRelevantDataEntities().size());
		s.close();
	}

	/**
	 * A closed instance keeps its id in the history tables, and deleting the live instance takes
	 * its activities, work items and relevant data with it.
	 */
	@Test
	public void closedInstanceMovesToHistoryUnderItsId() {
		Session s = sessionFactory.openSession();
		Transaction tx = s.beginTransaction();
		ProcessInstanceEntity p = new ProcessInstanceEntity();
		s.save(p);
		ActivityInstanceEntity a = new ActivityInstanceEntity();
		a.setProcessInstanceEntity(p);
		p.getActivityInstanceEntities().add(a);
		s.save(a);
		WorkItemEntity w = new WorkItemEntity();
		w.setProcessInstanceEntity(p);
		w.setActivityInstanceEntity(a);
		p.getWorkItemEntities().add(w);
		a.getWorkItemEntities().add(w);
		s.save(w);
		ProcessRelevantDataEntity d = new ProcessRelevantDataEntity();
		d.setProcessInstanceEntity(p);
		p.getProcessRelevantDataEntities().add(d);
		s.save(d);
		tx.commit();
		s.close();

		Long id = new Long(p.getId());
		s = sessionFactory.openSession();
		tx = s.beginTransaction();
		ProcessInstanceEntity live = (ProcessInstanceEntity) s.get(ProcessInstanceEntity.class, id);
		WHProcessInstanceEntity history = new WHProcessInstanceEntity();
		history.setId(id);
		history.setHowClosed("closed.completed");
		s.save(history);
		s.delete(live);
		tx.commit();
		s.close();

		s = sessionFactory.openSession();
		assertNull(s.get(ProcessInstanceEntity.class, id));
		assertEquals("closed.completed", ((WHProcessInstanceEntity) s.get(WHProcessInstanceEntity.class, id)).getHowClosed());
		assertEquals(0L, count(s, "ActivityInstanceEntity a where a.processInstanceEntity.id = " + id));
		assertEquals(0L, count(s, "WorkItemEntity w where w.id = " + w.getId()));
		assertEquals(0L, count(s, "ProcessRelevantDataEntity d where d.parentId = " + id));
		s.close();
	}

	/**
	 * One lock row per process id: a second owner cannot add another, and the owner's delete (the
	 * HQL of DataBaseLockManager.unLock) frees it.
	 */
	@Test
	public void lockRowIsOnePerProcess() {
		Session s = sessionFactory.openSession();
		Transaction tx = s.beginTransaction();
		DataBaseLockEntity lock = new DataBaseLockEntity();
		lock.setProcessId("42");
		lock.setLockOwner("u1");
		s.save(LOCK, lock);
		tx.commit();
		s.close();

		s = sessionFactory.openSession();
		tx = s.beginTransaction();
		DataBaseLockEntity other = new DataBaseLockEntity();
		other.setProcessId("42");
		other.setLockOwner("u2");
		try {
			s.save(LOCK, other);
			s.flush();
			fail("a second lock row for process 42 was stored");
		} catch (HibernateException expected) {
			tx.rollback();
		}
		s.close();

		s = sessionFactory.openSession();
		tx = s.beginTransaction();
		assertEquals("u1", ((DataBaseLockEntity) s.get(LOCK, new Long(42))).getLockOwner());
		int deleted = s.createQuery("delete from DataBaseLockEntity  where processId = :processId and lockOwner = :lockOwner")
				.setParameter("processId", new Long(42)).setParameter("lockOwner", "u1").executeUpdate();
		tx.commit();
		s.close();
		assertEquals(1, deleted);
		s = sessionFactory.openSession();
		assertNull(s.get(LOCK, new Long(42)));
		s.close();
	}

	private static long count(Session s, String from) {
		return ((Number) s.createQuery("select count(*) from " + from).uniqueResult()).longValue();
	}
}
