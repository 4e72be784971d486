/*
 * Keeps the workflow engine's runtime rows in the database through the Hibernate session that
 * WfTxManager returns on each call: process, activity, work item and application instances with
 * their relevant data, plus calendars, proxy infos, subflows, model-definition drafts and Mh rows.
 * Closing a process runs the move methods, which copy each running row into its WH twin under the
 * same id with replicate, and then the delete methods, which remove the running rows children
 * first. reviveProcess, backupWHProcess and backupRemovedProcessInstance walk the same tree
 * between the WR, WH and WB tables, relinking children through maps keyed by the old ids. Rows are
 * copied field by field by copyFields, and api beans are copied onto entities by PropertyUtils.
 * Most lookups go through query, which flushes the session first; model loading and filtered lists
 * are handed to WorkflowEntityMemoryManager and QueryObject.
 */
package com.pelletia.workflow.datastore.db;

import com.pelletia.workflow.api.WdActivity;
import com.pelletia.workflow.api.WdApplication;
import com.pelletia.workflow.api.WdCatalog;
import com.pelletia.workflow.api.WdContextData;
import com.pelletia.workflow.api.WdModelDefinition;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfSubflow;
import com.pelletia.workflow.api.ehcache.MhProcess;
import com.pelletia.workflow.api.ehcache.MhWorkItem;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfNoMoreActivityInstanceException;
import com.pelletia.workflow.api.exception.WfNoMoreApplicationInsatnceException;
import com.pelletia.workflow.api.exception.WfNoMoreProcessDefinitionException;
import com.pelletia.workflow.api.exception.WfNoMoreProcessInstanceException;
import com.pelletia.workflow.api.exception.WfNoMoreWorkItemException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.AnnualCalendar;
import com.pelletia.workflow.core.instance.ApplicationInstance;
import com.pelletia.workflow.core.instance.Calendar;
import com.pelletia.workflow.core.instance.CalendarParticipant;
import com.pelletia.workflow.core.instance.DailyCalendar;
import com.pelletia.workflow.core.instance.IMhProcess;
import com.pelletia.workflow.core.instance.IMhWorkItem;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.instance.ProxyInfo;
import com.pelletia.workflow.core.instance.WHActivityInstance;
import com.pelletia.workflow.core.instance.WHProcessInstance;
import com.pelletia.workflow.core.instance.WHWorkItem;
import com.pelletia.workflow.core.instance.WeeklyCalendar;
import com.pelletia.workflow.core.instance.WorkItem;
import com.pelletia.workflow.core.instance.WorkflowEntityManager;
import com.pelletia.workflow.core.model.ModelDefinition;
import com.pelletia.workflow.core.model.ProcessModel;
import com.pelletia.workflow.core.query.QueryObject;
import com.pelletia.workflow.datastore.db.entity.ActivityInstanceEntity;
import com.pelletia.workflow.datastore.db.entity.ActivityRelevantDataEntity;
import com.pelletia.workflow.datastore.db.entity.AnnualCalendarEntity;
import com.pelletia.workflow.datastore.db.entity.ApplicationInstanceEntity;
import com.pelletia.workflow.datastore.db.entity.CalendarEntity;
import com.pelletia.workflow.datastore.db.entity.CalendarParticipantEntity;
import com.pelletia.workflow.datastore.db.entity.DailyCalendarEntity;
import com.pelletia.workflow.datastore.db.entity.ExecutionEntity;
import com.pelletia.workflow.datastore.db.entity.MhProcessEntity;
import com.pelletia.workflow.datastore.db.entity.MhWorkItemEntity;
import com.pelletia.workflow.datastore.db.entity.ProcessInstanceEntity;
import com.pelletia.workflow.datastore.db.entity.ProcessModelEntity;
import com.pelletia.workflow.datastore.db.entity.ProcessModelEntityForSybase;
import com.pelletia.workflow.datastore.db.entity.ProcessRelevantDataEntity;
import com.pelletia.workflow.datastore.db.entity.ProxyInfoEntity;
import com.pelletia.workflow.datastore.db.entity.WBActivityInstanceEntity;
import com.pelletia.workflow.datastore.db.entity.WBActivityRelevantDataEntity;
import com.pelletia.workflow.datastore.db.entity.WBApplicationInstanceEntity;
import com.pelletia.workflow.datastore.db.entity.WBProcessInstanceEntity;
import com.pelletia.workflow.datastore.db.entity.WBProcessRelevantDataEntity;
import com.pelletia.workflow.datastore.db.entity.WBWorkItemEntity;
import com.pelletia.workflow.datastore.db.entity.WBWorkItemRelevantDataEntity;
import com.pelletia.workflow.datastore.db.entity.WDActivityEntity;
import com.pelletia.workflow.datastore.db.entity.WDActivityEntityForSybase;
import com.pelletia.workflow.datastore.db.entity.WDApplicationEntity;
import com.pelletia.workflow.datastore.db.entity.WDApplicationEntityForSybase;
import com.pelletia.workflow.datastore.db.entity.WDCatalogEntity;
import com.pelletia.workflow.datastore.db.entity.WDCatalogEntityForSybase;
import com.pelletia.workflow.datastore.db.entity.WDContextDataEntity;
import com.pelletia.workflow.datastore.db.entity.WDModelDefineEntity;
import com.pelletia.workflow.datastore.db.entity.WDModelDefineEntityForSybase;
import com.pelletia.workflow.datastore.db.entity.WHActivityInstanceEntity;
import com.pelletia.workflow.datastore.db.entity.WHActivityRelevantDataEntity;
import com.pelletia.workflow.datastore.db.entity.WHApplicationInstanceEntity;
import com.pelletia.workflow.datastore.db.entity.WHMhProcessEntity;
import com.pelletia.workflow.datastore.db.entity.WHMhWorkItemEntity;
import com.pelletia.workflow.datastore.db.entity.WHProcessInstanceEntity;
import com.pelletia.workflow.datastore.db.entity.WHProcessRelevantDataEntity;
import com.pelletia.workflow.datastore.db.entity.WHWorkItemEntity;
import com.pelletia.workflow.datastore.db.entity.WHWorkItemRelevantDataEntity;
import com.pelletia.workflow.datastore.db.entity.WeeklyCalendarEntity;
import com.pelletia.workflow.datastore.db.entity.WfSubflowEntity;
import com.pelletia.workflow.datastore.db.entity.WorkItemEntity;
import com.pelletia.workflow.datastore.db.entity.WorkItemRelevantDataEntity;
import com.pelletia.workflow.datastore.memory.WorkflowEntityMemoryManager;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.StrAndList;
import com.pelletia.workflow.util.TimeAndStr;
import com.pelletia.workflow.util.TimeUtil;
import com.pelletia.workflow.util.WorkflowConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.ReplicationMode;
import org.hibernate.Session;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.proxy.HibernateProxy;

/**
 * 工作流实体的持久化管理器，通过当前WorkflowContext的Hibernate Session读写数据库。<p>
 * 运行中的实例存于WR表，结束的实例移入WH历史表（保留原id），删除时可备份到WB表。
 * 运行实例的id由数据库生成（映射为native）。
 */
public class WorkflowEntityPersistentManager implements WorkflowEntityManager {

	private static Logger logger =
		Logger.getLogger("com.pelletia.workflow.datastore.db.WorkflowEntityPersistentManager");

	/**
	 * The one instance that getInstance hands out, built when the class loads. The class has no
	 * instance fields, so every caller shares this object and all state lives in the Hibernate
	 * session.
	 */
	private static WorkflowEntityPersistentManager workflowEntityPersistentManager =
		new WorkflowEntityPersistentManager();

	public static WorkflowEntityPersistentManager getInstance() {
		return workflowEntityPersistentManager;
	}

	protected WorkflowEntityPersistentManager() {
	}

	private Session currentSession() {
		// The session is fetched again on every call instead of being kept in a field, so each
		// method works on whatever session WfTxManager holds at that moment, and all calls made in
		// between share its first-level cache and pending changes.
		return WfTxManager.getInstance().currentSession();
	}

	/** SQL Server and Sybase use the ...ForSybase entities, as ProcessModelFactory does. */
	private static boolean isSybase() {
		// equalsIgnoreCase returns false for a null dialect, so an unset
		// WorkflowConfig.dataBaseDialect counts as neither SQL Server nor Sybase, and the plain
		// entity classes are used.
		return "org.hibernate.dialect.SQLServerDialect".equalsIgnoreCase(WorkflowConfig.dataBaseDialect)
			|| "org.hibernate.dialect.SybaseDialect".equalsIgnoreCase(WorkflowConfig.dataBaseDialect);
	}

	private static Long toLong(String id) {
		// Ids arrive as strings but are mapped as Long. A null id stays null, and surrounding
		// spaces are trimmed, so " 42 " becomes 42. Text that is not a number throws
		// NumberFormatException. The load methods catch it as Exception and wrap it in
		// WorkflowStoreException, while methods that catch only HibernateException let it pass out
		// unchanged.
		return id == null ? null : new Long(id.trim());
	}

	private static Object unproxy(Object o) {
		// A lazily loaded association may be a Hibernate proxy rather than the entity class. The
		// casts to concrete entity classes in this class, and the reflection in copyFields, need
		// the real object, so getImplementation initializes the proxy and returns the entity
		// behind it. Any other object, null included, is returned as it is.
		if (o instanceof HibernateProxy)
			return ((HibernateProxy) o).getHibernateLazyInitializer().getImplementation();
		return o;
	}

	/**
	 * Copies the plain fields of one row into a row of the twin table (WR, WH, WB): fields are
	 * matched by name, collections and fields of another type (the associations) are left out.
	 */
	private static void copyFields(Object from, Object to) {
		// Only the source is unproxied: a proxy's own declared fields are not the entity's. The
		// target is always a freshly made object, so it never needs this step.
		from = unproxy(from);
		try {
			// The loop climbs from the target's class up to Object, so fields inherited from a
			// shared base class are filled as well as those declared on the twin class itself.
			for (Class c = to.getClass(); c != Object.class; c = c.getSuperclass()) {
				Field[] fields = c.getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					Field f = fields[i];
					// Collection fields hold the child rows, such as an activity's work item set.
					// They are skipped, so a copy starts with whatever sets its constructor gives
					// it, and each caller links the children itself.
					if (Modifier.isStatic(f.getModifiers()) || Collection.class.isAssignableFrom(f.getType()))
						continue;
					// When the field's declaring class is also a supertype of the source, as with
					// a base class shared by a WR row and its WH twin, the same Field reads the
					// source directly. Otherwise a field of the same name is looked up in the
					// source's class hierarchy.
					Field src = f.getDeclaringClass().isInstance(from) ? f : findField(from.getClass(), f.getName());
					// A target field is left untouched when the source has no field of that name,
					// when the source field is static, or when the source value's declared type
					// cannot be assigned to it. Parent links therefore stay unset, and every
					// caller sets them after copying.
					if (src == null || Modifier.isStatic(src.getModifiers()) || !f.getType().isAssignableFrom(src.getType()))
						continue;
					// Both fields are opened for reflection because entity fields are usually
					// private. f.set stores the same object reference that src.get returned, so
					// the two rows share any mutable field value instead of each holding its own
					// copy.
					f.setAccessible(true);
					src.setAccessible(true);
					f.set(to, src.get(from));
				}
			}
		} catch (IllegalAccessException e) {
			// copyFields declares no checked exception, so the reflection failure is wrapped in
			// the unchecked WorkflowStoreException and passed to the caller.
			throw new WorkflowStoreException(e);
		}
	}

	private static Field findField(Class c, String name) {
		// The most derived class is searched first, so a field that hides one of the same name in
		// a superclass is the one returned. NoSuchFieldException only moves the search one class
		// up, and null comes back once Object is reached.
		for (; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
			}
		}
		return null;
	}

	/** Copies the bean properties of an api object onto its entity. */
	private static void copyProperties(Object to, Object from) {
		try {
			// PropertyUtils takes the destination first, which is why this helper's first
			// parameter is the target. Each readable property of from is written to the writable
			// property of the same name on to, the id included. Any failure, such as a mismatched
			// property type, becomes WfException.
			PropertyUtils.copyProperties(to, from);
		} catch (Exception e) {
			throw new WfException(e);
		}
	}

	/**
	 * Flushes, then creates the query: outside a transaction Hibernate does not flush before a
	 * query, so it would miss what the runners changed in this session.
	 */
	private Query query(String hql) {
		currentSession().flush();
		return currentSession().createQuery(hql);
	}

	private List list(String hql, String name, Object value) {
		// Nearly every single-condition lookup in this class goes through this helper, so it gets
		// the flush that query performs before the select runs.
		Query query = query(hql);
		query.setParameter(name, value);
		return query.list();
	}

	/**
	 * Deletes the rows the query finds through the session, so that it holds no stale copy, and
	 * flushes: outside a transaction Hibernate does not flush before the next query.
	 */
	private void delete(String hql, String name, Object value) {
		for (Iterator it = list(hql, name, value).iterator(); it.hasNext();)
			currentSession().delete(it.next());
		// This flush runs even when the query matched no rows, so any other changes pending in the
		// session are written at this point as well.
		currentSession().flush();
	}

	private void replicate(Object entity) {
		// OVERWRITE writes the row under the id the object already carries and replaces a row that
		// has the same id instead of failing. That is how WH and WB rows keep the WR ids, and why
		// moving the same process twice leaves one row per id.
		currentSession().replicate(entity, ReplicationMode.OVERWRITE);
	}

	/**
	 * Inserts a running row under the id it had, which replicate does not do where the mapping
	 * lets the database generate the ids (native).
	 */
	private void insertWithId(Object entity) {
		// A row rebuilt from history may carry no versionControl. It is set to 0 so that the raw
		// insert below writes a version value instead of null.
		if (entity instanceof ExecutionEntity && ((ExecutionEntity)entity).getVersionControl() == null)
			((ExecutionEntity)entity).setVersionControl(new Integer(0));
		// The session is cast to its implementor interface to reach the entity persister.
		// getEntityPersister(null, entity) picks the persister from the object's class,
		// getIdentifier reads the id the object already has, and insert writes the row under that
		// id. Only the SQL insert runs, and the object is not made managed by the session, which
		// is why reviveProcess reloads the process with session.get afterwards.
		SessionImplementor si = (SessionImplementor)currentSession();
		EntityPersister persister = si.getEntityPersister(null, entity);
		persister.insert(persister.getIdentifier(entity, si),
				persister.getPropertyValuesToInsert(entity, new HashMap(), si), entity, si);
	}

	// ------------------------------------------------------------------ process instances

	public ProcessInstance createProcessInstance() throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.createProcessInstance"});

		try {
			ProcessInstanceEntity processInstanceEntity = new ProcessInstanceEntity();
			// save gives the new row its database-generated id at once, so callers can read getId
			// from the returned entity straight away. The entity is returned through its
			// ProcessInstance interface.
			currentSession().save(processInstanceEntity);
			return processInstanceEntity;
		} catch (HibernateException e) {
	    	logger.error(new String[]{"WorkflowEntityPersistentManager.createProcessInstance.WorkflowStoreException(Exception)",
					"error msg " + e.getMessage()}, e);
			throw new WorkflowStoreException(e);
		}
	}

	public ProcessInstance createProcessInstance(ActivityInstance activityInstance) throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.createProcessInstance",
				"Act_Inst_Id", "$V" + (activityInstance == null ? null : activityInstance.getId())});

		// The new process is tied to the calling activity as its subflow only from the activity's
		// side. The activity must not be null: the log line above allows null, but
		// setSubFlowEntity does not. When the activity is managed by the session, the link reaches
		// the database at the next flush.
		ProcessInstanceEntity processInstanceEntity = (ProcessInstanceEntity)createProcessInstance();
		((ActivityInstanceEntity)unproxy(activityInstance)).setSubFlowEntity(processInstanceEntity);
		return processInstanceEntity;
	}

	public ProcessInstance saveProcessInstance(ProcessInstance processInstance)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.saveProcessInstance"});

		try {
			// saveOrUpdate inserts an instance that has no id yet and reattaches one that has an
			// id, so the same method serves both new and detached processes. The caller gets back
			// the same object it passed in.
			currentSession().saveOrUpdate(processInstance);
			return processInstance;
		} catch (HibernateException e) {
	    	logger.error(new String[]{"WorkflowEntityPersistentManager.saveProcessInstance.WorkflowStoreException(Exception)",
	    		"ProcessInstanceName", processInstance.getName(),
				"error msg " + e.getMessage()}, e);
			throw new WorkflowStoreException(e);
		}
	}

	public void saveWHProcessInstance(WHProcessInstance whProcessInstance)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.saveWHProcessInstance"});

		try {
			// This works the same as saveProcessInstance, but for a row of the WH history table.
			currentSession().saveOrUpdate(whProcessInstance);
		} catch (HibernateException e) {
	    	logger.error(new String[]{"WorkflowEntityPersistentManager.saveWHProcessInstance.WorkflowStoreException(Exception)",
				"error msg " + e.getMessage()}, e);
			throw new WorkflowStoreException(e);
		}
	}

	public ProcessInstance loadProcessInstance(String procInstId)
		throws WfNoMoreProcessInstanceException, WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.loadProcessInstance", "Proc_Inst_Id", "$V" + procInstId});

		ProcessInstance processEntity;
		try {
			// get returns null for a missing row instead of a lazy proxy, which lets the check
			// below tell a missing id from a present one. Any failure in the lookup, including a
			// non-numeric id rejected by toLong, becomes WorkflowStoreException.
			processEntity = (ProcessInstance)currentSession().get(ProcessInstanceEntity.class, toLong(procInstId));
		} catch (Exception e) {
	    	logger.error(new String[] {"WorkflowEntityPersistentManager.loadProcessInstance.Exception",
	    		"ProcessInstanceId", "$V" + procInstId, "error msg " + e.getMessage()}, e);
	    	throw new WorkflowStoreException(e);
		}
		// A missing row becomes the checked WfNoMoreProcessInstanceException, so callers can
		// handle an unknown id apart from a storage failure.
		if(processEntity == null) {
			String message = logger.generateLocaleString(new String[]{"WorkflowEntityPersistentManager.loadProcessInstance.WfNoMoreProcessInstanceException",
	    			"ProcessInstanceId", "$V" + procInstId});
			logger.error(message);
			throw new WfNoMoreProcessInstanceException(message);
		}
		return processEntity;
	}

	public WHProcessInstance loadWHProcessInstance(String procInstId)
		throws WfNoMoreProcessInstanceException, WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.loadWHProcessInstance", "Proc_Inst_Id", "$V" + procInstId});

		WHProcessInstance processEntity;
		try {
			// This is the same lookup as loadProcessInstance, but on the WH table, where a process
			// sits once it has been closed and moved.
			processEntity = (WHProcessInstance)currentSession().get(WHProcessInstanceEntity.class, toLong(procInstId));
		} catch (Exception e) {
	    	logger.error(new String[] {"WorkflowEntityPersistentManager.loadWHProcessInstance.Exception",
	    		"ProcessInstanceId", "$V" + procInstId, "error msg " + e.getMessage()}, e);
	    	throw new WorkflowStoreException(e);
		}
		if(processEntity == null) {
			String message = logger.generateLocaleString(new String[]{"WorkflowEntityPersistentManager.loadWHProcessInstance.WfNoMoreProcessInstanceException",
	    			"ProcessInstanceId", "$V" + procInstId});
			logger.error(message);
			throw new WfNoMoreProcessInstanceException(message);
		}
		return processEntity;
	}

	public void removeProcessInstace(ProcessInstance processInstance)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.removeProcessInstace",
				"Proc_Inst_Id", "$V" + (processInstance == null ? null : processInstance.getId())});

		try {
			// Only this row is deleted. Its activities, work items and relevant data are not
			// touched here, so deleteRunningProcess removes them first.
			currentSession().delete(processInstance);
		} catch (HibernateException e) {
	    	logger.error(new String[]{"WorkflowEntityPersistentManager.removeProcessInstace.WorkflowStoreException(Exception)",
				"ProcessInstanceId", "$V" + processInstance.getId(), "error msg " + e.getMessage()}, e);
			throw new WorkflowStoreException(e);
		}
	}

	public void removeProcessRelevantDataEntity(ProcessRelevantDataEntity processRelevantDataEntity)
		throws WorkflowStoreException {
		try {
			// The row is taken out of its parent's set before it is deleted, so the set the
			// session holds for the parent no longer points at a deleted row. A row without a
			// parent is simply deleted.
			ProcessInstanceEntity pi = processRelevantDataEntity.getProcessInstanceEntity();
			if (pi != null)
				pi.getProcessRelevantDataEntities().remove(processRelevantDataEntity);
			currentSession().delete(processRelevantDataEntity);
		} catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowStoreException(e);
		}
	}

	public List getProcessInstanceByDefId(String procDefId)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.getProcessInstanceByDefId",
									"Proc_Def_Id", "$V" + procDefId});
	    try {
	    	// Only running processes are searched. Closed processes in the WH table are not part
	    	// of the result.
	    	return list("from ProcessInstanceEntity where procDefId = :procDefId", "procDefId", procDefId);
	    } catch (HibernateException e) {
	    	logger.error(new String[]{"WorkflowEntityPersistentManager.getProcessInstanceByDefId.Exception(Exception)",
	    			"Proc_Def_Id", "$V" + procDefId, "error msg " + e.getMessage()}, e);
	    	throw new WorkflowStoreException(e);
	    }
	}

	// ------------------------------------------------------------------ activity instances

	public ActivityInstance createActivityInstance(ProcessInstance processInstance)
		throws WorkflowStoreException {
		// Both sides of the link are set: the activity points to the process, and it is added to
		// the process's set before save. Code holding the process therefore sees the new activity
		// without a reload. A null process fails once its activity set is read.
		logger.debug(new String[] {"WorkflowEntityPersistentManager.createActivityInstance[1]",
				"Proc_Inst_Id", "$V" + (processInstance == null ? null : processInstance.getId())});

		try {
			ProcessInstanceEntity processInstanceEntity = (ProcessInstanceEntity)unproxy(processInstance);
			ActivityInstanceEntity activityInstanceEntity = new ActivityInstanceEntity();
			activityInstanceEntity.setProcessInstanceEntity(processInstanceEntity);
			processInstanceEntity.getActivityInstanceEntities().add(activityInstanceEntity);
			currentSession().save(activityInstanceEntity);
			return activityInstanceEntity;
		} catch (HibernateException e) {
	    	logger.error(new String[]{"WorkflowEntityPersistentManager.createActivityInstance.WorkflowStoreException(Exception)",
					"error msg " + e.getMessage()}, e);
			throw new WorkflowStoreException(e);
		}
	}

	// creates a sub activity instance under the given (block) activity instance
	public ActivityInstance createActivityInstance(ActivityInstance activityInstance)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.createActivityInstance[2]",
				"Act_Inst_Id","$V" + (activityInstance == null ? null : activityInstance.getId())});

		// The child is created in the block's own process through createActivityInstance, and only
		// then does it get its parent link. The block's sets are not changed here, since children
		// are found through their parent link.
		ActivityInstanceEntity parent = (ActivityInstanceEntity)unproxy(activityInstance);
		ActivityInstanceEntity activityInstanceEntityInSet =
			(ActivityInstanceEntity)createActivityInstance(parent.getProcessInstanceEntity());
		activityInstanceEntityInSet.setParentActInstanceEntity(parent);
		return activityInstanceEntityInSet;
	}

	public ActivityInstance saveActivityInstance(ActivityInstance activityInstance)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.saveActivityInstance"});

		try {
			// As with processes, saveOrUpdate inserts a new activity or reattaches a detached one
			// and returns it.
			currentSession().saveOrUpdate(activityInstance);
			return activityInstance;
		} catch (HibernateException e) {
	    	logger.error(new String[]{"WorkflowEntityPersistentManager.saveActivityInstance.WorkflowStoreException(Exception)",
	    		"Act_Inst_Id", activityInstance.getId(), " error msg " + e.getMessage()}, e);
			throw new WorkflowStoreException(e);
		}
	}

	public ActivityInstance loadActivityInstance(String actInstId)
		throws WfNoMoreActivityInstanceException, WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.loadActivityInstance", "Act_Inst_Id", "$V" + actInstId});

		ActivityInstance activityEntity;
		try {
			// This is the same null-versus-present handling as loadProcessInstance: a missing id
			// raises WfNoMoreActivityInstanceException, and a failed lookup raises
			// WorkflowStoreException.
			activityEntity = (ActivityInstance)currentSession().get(ActivityInstanceEntity.class, toLong(actInstId));
		} catch (Exception e) {
	    	logger.error(new String[]{"WorkflowEntityPersistentManager.loadActivityInstance.Exception",
	    			"Act_Inst_Id", "$V" + actInstId, "error msg " + e.getMessage()}, e);
	    	throw new WorkflowStoreException(e);
		}
		if(activityEntity == null) {
	        String message = logger.generateLocaleString(new String[]{"WorkflowEntityPersistentManager.loadActivityInstance.WfNoMoreActivityInstanceException",
	    			"Act_Inst_Id", "$V" + actInstId});
	    	logger.error(message);
	    	throw new WfNoMoreActivityInstanceException(message);
		}
		return activityEntity;
	}

	public WHActivityInstance loadWHActivityInstance(String actInstId)
		throws WfNoMoreActivityInstanceException, WorkflowStoreException {
		WHActivityInstance activityEntity;
		try {
			// The history lookup for an activity, used when a filter asks for closed processes.
			activityEntity = (WHActivityInstance)currentSession().get(WHActivityInstanceEntity.class, toLong(actInstId));
		} catch (Exception e) {
	    	logger.error(new String[]{"WorkflowEntityPersistentManager.loadWHActivityInstance.Exception",
	    			"Act_Inst_Id", "$V" + actInstId, "error msg " + e.getMessage()}, e);
	    	throw new WorkflowStoreException(e);
		}
		if(activityEntity == null) {
	        String message = logger.generateLocaleString(new String[]{"WorkflowEntityPersistentManager.loadWHActivityInstance.WfNoMoreActivityInstanceException",
	    			"Act_Inst_Id", "$V" + actInstId});
	    	logger.error(message);
	    	throw new WfNoMoreActivityInstanceException(message);
		}
		return activityEntity;
	}

	public List getActivitiesByDefId(String procInstId, String actDefId)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.getActivitiesByDefId",
									"Proc_Inst_Id", "$V" + procInstId,
									"Act_Def_Id", "$V" + actDefId});
		try {
			// Each creation of the same activity definition in a process is its own row, numbered
			// by generateCreateNum, so the list can hold several rows for one actDefId. The query
			// flushes first, so activities saved earlier in this session are included.
			Query query = query(
					"from ActivityInstanceEntity a where a.processInstanceEntity.id = :procInstId and a.actDefId = :actDefId");
			query.setParameter("procInstId", toLong(procInstId));
			query.setParameter("actDefId", actDefId);
			return query.list();
		} catch (HibernateException e) {
	    	logger.error(new String[]{"WorkflowEntityPersistentManager.getActivitiesByDefId.Exception",
	    			"Process_Inst_Id", "$V" + procInstId, "Act_Inst_Id", "$V" + actDefId,
			"error msg " + e.getMessage()}, e);
			throw new WorkflowStoreException(e);
		}
	}

	public void removeActivityInstace(ActivityInstance activityInstance)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.removeActivityInstace",
				"Act_Inst_Id", "$V" + (activityInstance == null ? null : activityInstance.getId())});

		try {
			// The activity is removed from its process's set before the delete, for the same
			// reason as with relevant data: the session's copy of the set must not keep a deleted
			// row.
			ActivityInstanceEntity activityInstanceEntity = (ActivityInstanceEntity)unproxy(activityInstance);
			ProcessInstanceEntity processInstanceEntity = activityInstanceEntity.getProcessInstanceEntity();
			if (processInstanceEntity != null)
				processInstanceEntity.getActivityInstanceEntities().remove(activityInstanceEntity);
			currentSession().delete(activityInstanceEntity);
		} catch (HibernateException e) {
	    	logger.error(new String[]{"WorkflowEntityPersistentManager.removeActivityInstace.WorkflowStoreException(Exception)",
				   "ActivityInstanceId", activityInstance.getId(), "error msg " + e.getMessage()}, e);
	    	throw new WorkflowStoreException(e);
	    }
	}

	/** The block's children are found through blockActInstId, so removing the row unlinks it. */
	public void removeActivityInstaceInSet(ActivityInstance activityInstance)
		throws WorkflowStoreException {
		// No separate unlinking from the block is done, since a child points to its block rather
		// than the block holding the child.
		removeActivityInstace(activityInstance);
	}

	public void removeActivityRelevantDataEntity(ActivityRelevantDataEntity activityRelevantDataEntity)
		throws WorkflowStoreException {
		try {
			// This is the same unlink-then-delete order as removeProcessRelevantDataEntity, here
			// on the activity's data set.
			ActivityInstanceEntity ai = activityRelevantDataEntity.getActivityInstanceEntity();
			if (ai != null)
				ai.getActivityRelevantDataEntities().remove(activityRelevantDataEntity);
			currentSession().delete(activityRelevantDataEntity);
		} catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowStoreException(e);
		}
	}

	public int generateCreateNum(String procInstId, String actDefId)
	    throws WorkflowStoreException {
		try {
			// The next creation number is one past the highest already used for this definition in
			// this process. For example, if rows 1 and 2 exist, the result is 3, and with no rows
			// max is null and the result is 1. The flush in query makes an activity saved but not
			// yet written count toward the maximum.
			Query query = query(
					"select max(a.createNum) from ActivityInstanceEntity a where a.processInstanceEntity.id = :procInstId and a.actDefId = :actDefId");
			query.setParameter("procInstId", toLong(procInstId));
			query.setParameter("actDefId", actDefId);
			Number max = (Number)query.uniqueResult();
			return max == null ? 1 : max.intValue() + 1;
		} catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowStoreException(e);
		}
	}

	// ------------------------------------------------------------------ work items

	public WorkItem createWorkItem(ActivityInstance activityInstance)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.createWorkItem",
				"Act_Inst_Id", "$V" + (activityInstance == null ? null :activityInstance.getId())});

		try {
			// A work item is linked to its activity and also to that activity's process, and each
			// link is set on both sides before save. The activity must already belong to a
			// process, because the process's work item set is read.
			ActivityInstanceEntity activityInstanceEntity = (ActivityInstanceEntity)unproxy(activityInstance);
			WorkItemEntity workItemEntity = new WorkItemEntity();
			workItemEntity.setActivityInstanceEntity(activityInstanceEntity);
			activityInstanceEntity.getWorkItemEntities().add(workItemEntity);

			ProcessInstanceEntity processInstanceEntity = activityInstanceEntity.getProcessInstanceEntity();
			workItemEntity.setProcessInstanceEntity(processInstanceEntity);
			processInstanceEntity.getWorkItemEntities().add(workItemEntity);
			currentSession().save(workItemEntity);
			return workItemEntity;
		} catch (HibernateException e) {
	    	logger.error(new String[]{"WorkflowEntityPersistentManager.createWorkItem.WorkflowStoreException(Exception)",
					"error msg " + e.getMessage()}, e);
			throw new WorkflowStoreException(e);
		}
	}

	public WorkItem saveWorkItem(WorkItem workItem)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.saveWorkItem"});

		try {
			// saveOrUpdate inserts a new work item or reattaches a detached one, and the same
			// object is returned.
			currentSession().saveOrUpdate(workItem);
			return workItem;
		} catch (HibernateException e) {
	    	logger.error(new String[]{"WorkflowEntityPersistentManager.saveWorkItem.WorkflowStoreException(Exception)",
	    			   "WorkItemId", "$V" + workItem.getId(), "error msg " + e.getMessage()}, e);
	    	throw new WorkflowStoreException(e);
		}
	}

	public WorkItem loadWorkItem(String workItemId)
		throws WfNoMoreWorkItemException, WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.loadWorkItem[1]", "WorkItemId", "$V" + workItemId});

		WorkItem workItemEntity;
		try {
			// A missing id raises WfNoMoreWorkItemException, and any lookup failure, a non-numeric
			// id included, raises WorkflowStoreException.
			workItemEntity = (WorkItem)currentSession().get(WorkItemEntity.class, toLong(workItemId));
		} catch(Exception e) {
			logger.error(new String[]{"WorkflowEntityPersistentManager.loadWorkItem.Exception(Exception)",
					"WorkItemId", workItemId, "error msg " + e.getMessage()}, e);
			throw new WorkflowStoreException(e);
		}
		if(workItemEntity == null){
			String message = logger.generateLocaleString(new String[]{"WorkflowEntityPersistentManager.loadWorkItem.WfNoMoreWorkItemException", "WorkItemId", workItemId});
			logger.error(message);
			throw new WfNoMoreWorkItemException(message);
		}
		return workItemEntity;
	}

	public WorkItem loadWorkItem(String resourceId, String actInstId)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.loadWorkItem[2]",
    			"Act_Inst_Id", "$V" + actInstId, "ResourceId", "$V" + resourceId});

		try {
			// The work item is matched by activity and participant. null is returned when none
			// matches. When several match, the first row the database returns is used, because the
			// query sets no order.
			Query query = query(
					"from WorkItemEntity w where w.activityInstanceEntity.id = :actInstId and w.participant = :participant");
			query.setParameter("actInstId", toLong(actInstId));
			query.setParameter("participant", resourceId);
			List list = query.list();
			return list.isEmpty() ? null : (WorkItem)list.get(0);
		} catch (HibernateException e) {
	    	logger.error(new String[]{"WorkflowEntityPersistentManager.loadWorkItem.Exception(Exception)",
	    			"Act_Inst_Id", "$V" + actInstId, "ResourceId", "$V" + resourceId,
				    "error msg " + e.getMessage()}, e);
	    	throw new WorkflowStoreException(e);
		}
	}

	public WHWorkItem loadWHWorkItem(String workItemId)
		throws WfNoMoreWorkItemException, WorkflowStoreException {
		WHWorkItem workItemEntity;
		try {
			// The history lookup for a work item, used when a filter asks for closed processes.
			workItemEntity = (WHWorkItem)currentSession().get(WHWorkItemEntity.class, toLong(workItemId));
		} catch(Exception e) {
			logger.error(new String[]{"WorkflowEntityPersistentManager.loadWHWorkItem.Exception(Exception)",
					"WorkItemId", workItemId, "error msg " + e.getMessage()}, e);
			throw new WorkflowStoreException(e);
		}
		if(workItemEntity == null){
			String message = logger.generateLocaleString(new String[]{"WorkflowEntityPersistentManager.loadWHWorkItem.WfNoMoreWorkItemException", "WorkItemId", workItemId});
			logger.error(message);
			throw new WfNoMoreWorkItemException(message);
		}
		return workItemEntity;
	}

	public void removeWorkItem(WorkItem workItem)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.removeWorkItem",
				"WorkItemId", "$V" + (workItem == null ? null : workItem.getId())});

		try {
			// The work item is taken out of both parents' sets, its activity's and its process's,
			// before the delete. Either parent may be absent.
			WorkItemEntity workItemEntity = (WorkItemEntity)unproxy(workItem);
			ActivityInstanceEntity activityInstanceEntity = workItemEntity.getActivityInstanceEntity();
			if (activityInstanceEntity != null)
				activityInstanceEntity.getWorkItemEntities().remove(workItemEntity);
			ProcessInstanceEntity processInstanceEntity = workItemEntity.getProcessInstanceEntity();
			if (processInstanceEntity != null)
				processInstanceEntity.getWorkItemEntities().remove(workItemEntity);
			currentSession().delete(workItemEntity);
		} catch (HibernateException e) {
	    	logger.error(new String[]{"WorkflowEntityPersistentManager.removeWorkItem.WorkflowStoreException(Exception)",
				   "WorkItemId", workItem.getId(), "error msg " + e.getMessage()}, e);
	    	throw new WorkflowStoreException(e);
	    }
	}

	public void removeWorkItemRelevantDataEntity(WorkItemRelevantDataEntity workItemRelevantDataEntity)
		throws WorkflowStoreException {
		try {
			// The work item's data set loses the row before it is deleted, as with the other
			// relevant data.
			WorkItemEntity wi = workItemRelevantDataEntity.getWorkItemEntity();
			if (wi != null)
				wi.getWorkItemRelevantDataEntities().remove(workItemRelevantDataEntity);
			currentSession().delete(workItemRelevantDataEntity);
		} catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowStoreException(e);
		}
	}

	/** Puts the work item back to not started, so that it can be accepted again. */
	public void resetWorkItem(String workItemId) {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.resetWorkItem", "WorkItemId", "$V" + workItemId});
		// loadWorkItem throws when the id is unknown. The state changes are made on the entity the
		// session manages, so no save call is needed: they are written at the next flush. The old
		// state is kept in previousState.
		WorkItem wi = loadWorkItem(workItemId);
		wi.setPreviousState(wi.getCurState());
		wi.setCurState("open.not_running.not_started");
		wi.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
	}

	// ------------------------------------------------------------------ application instances

	public ApplicationInstance createApplicationInstance(WorkItem workItem)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.createApplicationInstance",
				"WorkItemId", "$V" + (workItem == null ? null : workItem.getId())});

		try {
			// The application instance is linked to its work item on both sides before save. The
			// work item must not be null, since its application set is read.
			WorkItemEntity workItemEntity = (WorkItemEntity)unproxy(workItem);
			ApplicationInstanceEntity applicationInstanceEntity = new ApplicationInstanceEntity();
			applicationInstanceEntity.setWorkItemInstanceEntity(workItemEntity);
			workItemEntity.getApplicationInstanceEntities().add(applicationInstanceEntity);
			currentSession().save(applicationInstanceEntity);
			return applicationInstanceEntity;
		} catch (HibernateException e) {
	    	logger.error(new String[]{"WorkflowEntityPersistentManager.createApplicationInstance.WorkflowStoreException(Exception)",
					"error msg " + e.getMessage()}, e);
			throw new WorkflowStoreException(e);
		}
	}

	public ApplicationInstance saveApplicationInstance(ApplicationInstance applicationInstance)
		throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.saveApplicationInstance"});

		try {
			// saveOrUpdate inserts or reattaches the application instance and returns it.
			currentSession().saveOrUpdate(applicationInstance);
			return applicationInstance;
		} catch (HibernateException e) {
	    	logger.error(new String[]{"WorkflowEntityPersistentManager.saveApplicationInstance.WorkflowStoreException(Exception)",
	    			"ApplicationInstanceId", "$V" + applicationInstance.getId(), "error msg " + e.getMessage()}, e);
	    	throw new WorkflowStoreException(e);
		}
	}

	public ApplicationInstance loadApplicationInstance(String appInstId)
		throws WfNoMoreApplicationInsatnceException, WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.loadApplicationInstance", "ApplicationId", "$V" + appInstId});

		ApplicationInstance applicationInstanceEntity;
		try {
			// A missing id raises WfNoMoreApplicationInsatnceException, and a failed lookup raises
			// WorkflowStoreException.
			applicationInstanceEntity = (ApplicationInstance)currentSession().get(ApplicationInstanceEntity.class, toLong(appInstId));
		} catch (Exception e) {
	    	logger.error(new String[]{"WorkflowEntityPersistentManager.loadApplicationInstance.WorkflowStoreException(Exception)",
				"ApplicationId", "$V" + appInstId, "error msg " + e.getMessage()}, e);
			throw new WorkflowStoreException(e);
		}
		if(applicationInstanceEntity == null) {
	        String message = logger.generateLocaleString(new String[]{"WorkflowEntityPersistentManager.loadApplicationInstance.WfNoMoreApplicationException",
	    			"ApplicationId", "$V" + appInstId});
		    logger.error(message);
		    throw new WfNoMoreApplicationInsatnceException(message);
		}
		return applicationInstanceEntity;
	}

	public void removeApplicationInstace(ApplicationInstance applicationInstance)
	    throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.removeApplicationInstace",
				"ApplicationId", "$V" + (applicationInstance == null ? null : applicationInstance.getId())});

	    try {
	    	// The instance leaves its work item's application set before it is deleted, so that
	    	// set in the session stays in step with the table.
	    	ApplicationInstanceEntity applicationInstanceEntity = (ApplicationInstanceEntity)unproxy(applicationInstance);
	    	WorkItemEntity workItemEntity = applicationInstanceEntity.getWorkItemInstanceEntity();
	    	if (workItemEntity != null)
	    		workItemEntity.getApplicationInstanceEntities().remove(applicationInstanceEntity);
	    	currentSession().delete(applicationInstanceEntity);
	    } catch (HibernateException e) {
	    	logger.error(new String[]{"WorkflowEntityPersistentManager.removeApplicationInstace.WorkflowStoreException(Exception)",
				   "ApplicationInstanceId", applicationInstance.getId(), "error msg " + e.getMessage()}, e);
	    	throw new WorkflowStoreException(e);
	    }
	}

	// ------------------------------------------------------------------ lists and queries

	public List listProcessInstances(WfFilter filter) throws WfException {
		// A null filter, or one without the closed flag, searches the running tables. Only an
		// explicit closed flag switches to the history query.
		boolean isProcessClosed = filter != null && filter.isProcessClosed();
		if(!isProcessClosed) {
			return new QueryObject().queryProcesses(filter);
		} else {
			return new QueryObject().queryProcessHistory(filter);
		}
	}

	public List listProcessInstances(WfFilter filter, String processDefinitionId)
		throws WfException {
		boolean isProcessClosed = filter != null && filter.isProcessClosed();
		WfFilter f1 = null;
		// The definition condition names the column of the table that will be searched:
		// Process.DefId for running processes and History.Process.DefId for closed ones.
		if (!isProcessClosed) {
			f1 = new WfFilter("Process.DefId", "=", processDefinitionId);
		} else {
			f1 = new WfFilter("History.Process.DefId", "=", processDefinitionId);
		}
		if (filter != null) {
			// The caller's filter is joined to the definition condition with "and". The flag is
			// then set on the combined filter, so that listProcessInstances chooses the same table
			// the condition was written for. With a null filter the definition condition alone is
			// used and the running tables are searched.
			f1 = new WfFilter(filter, "and", f1);
			f1.setProcessClosed(isProcessClosed);
		}
		return listProcessInstances(f1);
	}

	public List listActivityInstances(WfFilter filter) throws WfException {
		boolean isProcessClosed = filter != null && filter.isProcessClosed();
		if(!isProcessClosed) {
			return new QueryObject().queryActivities(filter);
		} else {
			return new QueryObject().queryActivityHistory(filter);
		}
	}

	public List listActivityInstances(String processDefinitionId,
			String activityDefinitionId, WfFilter filter) throws WfException {
		// Both conditions are built for the table the flag selects. For example, a closed filter
		// gives History.Process.DefId = p and History.Activity.DefId = a, and the caller's filter
		// is added last.
		boolean isProcessClosed = filter != null && filter.isProcessClosed();
		WfFilter f1 = null, f2 = null;
		if (!isProcessClosed) {
			f1 = new WfFilter("Process.DefId", "=", processDefinitionId);
			f2 = new WfFilter("Activity.DefId", "=", activityDefinitionId);
		} else {
			f1 = new WfFilter("History.Process.DefId", "=", processDefinitionId);
			f2 = new WfFilter("History.Activity.DefId", "=", activityDefinitionId);
		}
		f1 = new WfFilter(f1, "and", f2);
		if (filter != null)
			f1 = new WfFilter(f1, "and", filter);
		// The flag is set in every case, including a null filter, so the combined filter always
		// carries the choice of table into listActivityInstances.
		f1.setProcessClosed(isProcessClosed);
		return listActivityInstances(f1);
	}

	public List listWorkItems(WfFilter filter) throws WfException {
		// Work items follow the same rule: the running query unless the filter is flagged closed.
		boolean isProcessClosed = filter != null && filter.isProcessClosed();
		if(!isProcessClosed) {
			return new QueryObject().queryWorkItems(filter);
		} else {
			return new QueryObject().queryWorkItemHistory(filter);
		}
	}

	public Map listProcessInstanceAttributes(String procInstId, WfFilter filter) throws WfException {
		// Attributes come from the entity itself, so a missing id raises the load method's
		// not-found exception rather than returning an empty map.
		if (filter == null || !filter.isProcessClosed()) {
			return loadProcessInstance(procInstId).getAttribute();
		} else {
			return loadWHProcessInstance(procInstId).getAttribute();
		}
	}

	public Map listActivityInstanceAttributes(String actInstId, WfFilter filter)
		throws WorkflowStoreException {
		if (filter == null || !filter.isProcessClosed()) {
			return loadActivityInstance(actInstId).getAttribute();
		} else {
			return loadWHActivityInstance(actInstId).getAttribute();
		}
	}

	public Map listWorkItemAttributes(String workItemId, WfFilter filter) throws WfException {
		if (filter == null || !filter.isProcessClosed()) {
			return loadWorkItem(workItemId).getAttribute();
		} else {
			return loadWHWorkItem(workItemId).getAttribute();
		}
	}

	/** The state list of a process instance holds its current state (the closing state once moved). */
	public List listProcessInstanceStates(String procInstId, WfFilter filter) throws WfException {
		List states = new ArrayList();
		if (filter == null || !filter.isProcessClosed()) {
			states.add(loadProcessInstance(procInstId).getCurState());
		} else {
			// A WH row keeps its closing state in howClosed, set when the move methods copied it,
			// so that value is reported for a closed process.
			states.add(loadWHProcessInstance(procInstId).getHowClosed());
		}
		return states;
	}

	public List listActivityInstanceStates(String actInstId, WfFilter filter) throws WfException {
		List states = new ArrayList();
		if (filter == null || !filter.isProcessClosed()) {
			// The same choice is made for activities: curState while running, howClosed from the
			// WH row once closed.
			states.add(loadActivityInstance(actInstId).getCurState());
		} else {
			states.add(loadWHActivityInstance(actInstId).getHowClosed());
		}
		return states;
	}

	public List listWorkItemStates(String workItemId, WfFilter filter) throws WfException {
		List states = new ArrayList();
		if (filter == null || !filter.isProcessClosed()) {
			// The same choice is made for work items.
			states.add(loadWorkItem(workItemId).getCurState());
		} else {
			states.add(loadWHWorkItem(workItemId).getHowClosed());
		}
		return states;
	}

	public List listApplicationInstanceStates(String appInstId, WfFilter filter) throws WorkflowStoreException {
		List states = new ArrayList();
		// The filter is not consulted here, so the application's state is always read from the
		// running table.
		states.add(loadApplicationInstance(appInstId).getCurState());
		return states;
	}

	/** The states of a process definition are the distinct states of its running instances. */
	public List listProcessDefinitionStates(String procDefId, WfFilter filter) throws WfException {
		try {
			// distinct keeps one entry per state, so three running instances in two states give
			// two entries.
			return list("select distinct p.curState from ProcessInstanceEntity p where p.procDefId = :procDefId",
					"procDefId", procDefId);
		} catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowStoreException(e);
		}
	}

	// ------------------------------------------------------------------ closing: move to history and delete

	private ProcessInstanceEntity getProcess(String procInstId) {
		// loadProcessInstance throws when the process is missing, so callers such as moveProcess
		// never get null. The result is unproxied so that copyFields and the casts see the real
		// entity.
		return (ProcessInstanceEntity)unproxy(loadProcessInstance(procInstId));
	}

	private WHProcessInstanceEntity getWHProcess(String procInstId) {
		// Unlike getProcess, this returns null for a missing WH row, since get returns null and
		// unproxy passes null through. Callers check for null or need the row to exist.
		return (WHProcessInstanceEntity)unproxy(currentSession().get(WHProcessInstanceEntity.class, toLong(procInstId)));
	}

	private List listActivities(String procInstId) {
		return list("from ActivityInstanceEntity a where a.processInstanceEntity.id = :procInstId", "procInstId", toLong(procInstId));
	}

	private List listWorkItems(String procInstId) {
		return list("from WorkItemEntity w where w.processInstanceEntity.id = :procInstId", "procInstId", toLong(procInstId));
	}

	private List listAppInstances(String procInstId) {
		// Application instances carry no process link of their own, so they are found through
		// their work item's process.
		return list("select a from ApplicationInstanceEntity a where a.workItemInstanceEntity.processInstanceEntity.id = :procInstId",
				"procInstId", toLong(procInstId));
	}

	/**
	 * Moves the process row into WH_Process under the same id; howClosed is the closing state.
	 */
	public void moveProcess(String procInstId, String howClosed) throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.moveProcess", "Proc_Inst_Id", "$V" + procInstId});
		try {
			// Copying starts from the running process with all its plain fields, the id included,
			// so the WH row replaces any earlier WH row with that id. The running row stays, and
			// the delete methods remove it later.
			ProcessInstanceEntity pi = getProcess(procInstId);
			WHProcessInstanceEntity wh = new WHProcessInstanceEntity();
			copyFields(pi, wh);
			wh.setHowClosed(howClosed);
			// A completion time already set on the process is kept. Only a missing one is filled
			// with the current time.
			if (wh.getCompleteTime() == null)
				wh.setCompleteTime(TimeUtil.getCurrentTimeStamp());
			replicate(wh);
		} catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowStoreException(e);
		}
	}

	public void moveProcessContext(String procInstId) throws WorkflowStoreException {
		try {
			// moveProcess must have run first. Without the WH process this is null, and the copied
			// rows would get no parent.
			WHProcessInstanceEntity whp = getWHProcess(procInstId);
			Iterator it = list("from ProcessRelevantDataEntity c where c.processInstanceEntity.id = :procInstId",
					"procInstId", toLong(procInstId)).iterator();
			while (it.hasNext()) {
				WHProcessRelevantDataEntity whc = new WHProcessRelevantDataEntity();
				copyFields(it.next(), whc);
				whc.setProcessInstanceEntity(whp);
				replicate(whc);
			}
		} catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowStoreException(e);
		}
	}

	/**
	 * Each moved activity keeps its own state as howClosed (an open activity of a terminated
	 * process stays "open..."); rows without a state take the process's closing state.
	 */
	public void moveActivities(String procInstId, String howClosed) throws WorkflowStoreException {
		try {
			// The WH process must already exist, so this method runs after moveProcess.
			WHProcessInstanceEntity whp = getWHProcess(procInstId);
			Iterator it = listActivities(procInstId).iterator();
			while (it.hasNext()) {
				ActivityInstanceEntity ai = (ActivityInstanceEntity)it.next();
				WHActivityInstanceEntity wha = new WHActivityInstanceEntity();
				copyFields(ai, wha);
				wha.setHowClosed(ai.getCurState() == null ? howClosed : ai.getCurState());
				// copyFields left the link to the WR process out, so each copy is pointed at the
				// WH process here.
				wha.setProcessInstanceEntity(whp);
				replicate(wha);
			}
		} catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowStoreException(e);
		}
	}

	public void moveActivityContext(String procInstId) throws WorkflowStoreException {
		try {
			// Each data row is hung on the WH activity whose id equals its WR activity's id, and
			// that id is shared because moveActivities replicated the activities under their own
			// ids. moveActivities must therefore run first, or the lookup returns null.
			Iterator it = list("select c from ActivityRelevantDataEntity c where c.activityInstanceEntity.processInstanceEntity.id = :procInstId",
					"procInstId", toLong(procInstId)).iterator();
			while (it.hasNext()) {
				ActivityRelevantDataEntity c = (ActivityRelevantDataEntity)it.next();
				WHActivityRelevantDataEntity whc = new WHActivityRelevantDataEntity();
				copyFields(c, whc);
				whc.setActivityInstanceEntity((WHActivityInstanceEntity)currentSession().get(
						WHActivityInstanceEntity.class, toLong(c.getActivityInstanceEntity().getId())));
				// The process id is also stored on the row directly, taken from the argument
				// rather than from the activity.
				whc.setProcInstId(toLong(procInstId));
				replicate(whc);
			}
		} catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowStoreException(e);
		}
	}

	public void moveWorkItems(String procInstId, String howClosed) throws WorkflowStoreException {
		try {
			// Work items need both the WH process and the WH activities, so they are moved after
			// moveProcess and moveActivities.
			WHProcessInstanceEntity whp = getWHProcess(procInstId);
			Iterator it = listWorkItems(procInstId).iterator();
			while (it.hasNext()) {
				WorkItemEntity wi = (WorkItemEntity)it.next();
				WHWorkItemEntity whw = new WHWorkItemEntity();
				copyFields(wi, whw);
				// A work item with no state takes the process's closing state. Any other work item
				// keeps its own state as howClosed, as activities do.
				whw.setHowClosed(wi.getCurState() == null ? howClosed : wi.getCurState());
				whw.setProcessInstanceEntity(whp);
				whw.setActivityInstanceEntity((WHActivityInstanceEntity)currentSession().get(
						WHActivityInstanceEntity.class, toLong(wi.getActivityInstanceEntity().getId())));
				replicate(whw);
			}
		} catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowStoreException(e);
		}
	}

	public void moveWorkItemContext(String procInstId) throws WorkflowStoreException {
		try {
			// The WH work item is found by the WR work item's id, so moveWorkItems must run first.
			// The process id is stored directly as well.
			Iterator it = list("select c from WorkItemRelevantDataEntity c where c.workItemEntity.processInstanceEntity.id = :procInstId",
					"procInstId", toLong(procInstId)).iterator();
			while (it.hasNext()) {
				WorkItemRelevantDataEntity c = (WorkItemRelevantDataEntity)it.next();
				WHWorkItemRelevantDataEntity whc = new WHWorkItemRelevantDataEntity();
				copyFields(c, whc);
				whc.setWorkItemEntity((WHWorkItemEntity)currentSession().get(
						WHWorkItemEntity.class, toLong(c.getWorkItemEntity().getId())));
				whc.setProcInstId(toLong(procInstId));
				replicate(whc);
			}
		} catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowStoreException(e);
		}
	}

	public void moveAppInstances(String procInstId) throws WorkflowStoreException {
		try {
			Iterator it = listAppInstances(procInstId).iterator();
			while (it.hasNext()) {
				ApplicationInstanceEntity app = (ApplicationInstanceEntity)it.next();
				WHApplicationInstanceEntity wha = new WHApplicationInstanceEntity();
				copyFields(app, wha);
				// Unlike activities and work items, an application instance takes its own current
				// state as howClosed even when that state is null. The process's closing state is
				// not used here.
				wha.setHowClosed(app.getCurState());
				// The WH work item with the same id becomes the parent, so moveWorkItems must run
				// first.
				wha.setWorkItemInstanceEntity((WHWorkItemEntity)currentSession().get(
						WHWorkItemEntity.class, toLong(app.getWorkItemInstanceEntity().getId())));
				replicate(wha);
			}
		} catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowStoreException(e);
		}
	}

	public void deleteAppInstances(String procInstId) throws WorkflowStoreException {
		try {
			// Each instance is removed through removeApplicationInstace, so its work item's set is
			// updated as well as the row deleted.
			Iterator it = listAppInstances(procInstId).iterator();
			while (it.hasNext())
				removeApplicationInstace((ApplicationInstance)it.next());
		} catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowStoreException(e);
		}
	}

	public void deleteWorkItemContext(String procInstId) throws WorkflowStoreException {
		try {
			// Each data row goes through removeWorkItemRelevantDataEntity, so the parent's set is
			// kept in step with the table.
			Iterator it = list("select c from WorkItemRelevantDataEntity c where c.workItemEntity.processInstanceEntity.id = :procInstId",
					"procInstId", toLong(procInstId)).iterator();
			while (it.hasNext())
				removeWorkItemRelevantDataEntity((WorkItemRelevantDataEntity)it.next());
		} catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowStoreException(e);
		}
	}

	public void deleteWorkItems(String procInstId) throws WorkflowStoreException {
		// removeWorkItem unlinks each work item from its activity and process before deleting it.
		Iterator it = listWorkItems(procInstId).iterator();
		while (it.hasNext())
			removeWorkItem((WorkItem)it.next());
	}

	public void deleteActivityContext(String procInstId) throws WorkflowStoreException {
		try {
			// Each data row goes through removeActivityRelevantDataEntity, which unlinks the row
			// from its activity's data set.
			Iterator it = list("select c from ActivityRelevantDataEntity c where c.activityInstanceEntity.processInstanceEntity.id = :procInstId",
					"procInstId", toLong(procInstId)).iterator();
			while (it.hasNext())
				removeActivityRelevantDataEntity((ActivityRelevantDataEntity)it.next());
		} catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowStoreException(e);
		}
	}

	public void deleteActivity(String procInstId) throws WorkflowStoreException {
		// removeActivityInstace unlinks each activity from its process's set before deleting it.
		Iterator it = listActivities(procInstId).iterator();
		while (it.hasNext())
			removeActivityInstace((ActivityInstance)it.next());
	}

	public void deleteProcessContext(String procInstId) throws WorkflowStoreException {
		try {
			// Each data row goes through removeProcessRelevantDataEntity, which unlinks the row
			// from its process's data set.
			Iterator it = list("from ProcessRelevantDataEntity c where c.processInstanceEntity.id = :procInstId",
					"procInstId", toLong(procInstId)).iterator();
			while (it.hasNext())
				removeProcessRelevantDataEntity((ProcessRelevantDataEntity)it.next());
		} catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowStoreException(e);
		}
	}

	public void deleteProcess(String procInstId) throws WorkflowStoreException {
		// The process itself is deleted last. loadProcessInstance throws if it is already gone.
		removeProcessInstace(loadProcessInstance(procInstId));
	}

	// ------------------------------------------------------------------ history rows

	private List listWHActivities(String procInstId) {
		// The WH lists use the same links as the running ones, and each runs through list, so each
		// one flushes first.
		return list("from WHActivityInstanceEntity a where a.processInstanceEntity.id = :procInstId", "procInstId", toLong(procInstId));
	}

	private List listWHWorkItems(String procInstId) {
		return list("from WHWorkItemEntity w where w.processInstanceEntity.id = :procInstId", "procInstId", toLong(procInstId));
	}

	private List listWHAppInstances(String procInstId) {
		return list("select a from WHApplicationInstanceEntity a where a.workItemInstanceEntity.processInstanceEntity.id = :procInstId",
				"procInstId", toLong(procInstId));
	}

	private List listWHProcessContext(String procInstId) {
		return list("from WHProcessRelevantDataEntity c where c.processInstanceEntity.id = :procInstId", "procInstId", toLong(procInstId));
	}

	private List listWHActivityContext(String procInstId) {
		return list("select c from WHActivityRelevantDataEntity c where c.activityInstanceEntity.processInstanceEntity.id = :procInstId",
				"procInstId", toLong(procInstId));
	}

	private List listWHWorkItemContext(String procInstId) {
		return list("select c from WHWorkItemRelevantDataEntity c where c.workItemEntity.processInstanceEntity.id = :procInstId",
				"procInstId", toLong(procInstId));
	}

	/** Deletes the history rows of a process, children first. */
	private void deleteWHProcess(String procInstId) {
		Session session = currentSession();
		// All six lists are read before anything is cleared or deleted. Each list call flushes the
		// session, so reading them first means no flush runs in the middle of the deletes. The
		// array is ordered children first: application instances, work item data, work items,
		// activity data, activities, process data.
		List[] rows = new List[] {listWHAppInstances(procInstId), listWHWorkItemContext(procInstId),
				listWHWorkItems(procInstId), listWHActivityContext(procInstId), listWHActivities(procInstId),
				listWHProcessContext(procInstId)};
		WHProcessInstanceEntity whp = getWHProcess(procInstId);
		if (whp != null) {
			// The parents' sets are emptied before their children are deleted, so no set held in
			// the session still contains a deleted row when it is next flushed.
			whp.getActivityInstanceEntities().clear();
			whp.getWorkItemEntities().clear();
			whp.getProcessRelevantDataEntities().clear();
		}
		for (int i = 0; i < rows.length; i++) {
			for (Iterator it = rows[i].iterator(); it.hasNext();) {
				Object row = it.next();
				// An activity or work item row also has its own child sets emptied just before it
				// is deleted.
				if (row instanceof WHActivityInstanceEntity) {
					((WHActivityInstanceEntity)row).getWorkItemEntities().clear();
					((WHActivityInstanceEntity)row).getActivityRelevantDataEntities().clear();
				} else if (row instanceof WHWorkItemEntity) {
					((WHWorkItemEntity)row).getApplicationInstanceEntities().clear();
					((WHWorkItemEntity)row).getWorkItemRelevantDataEntities().clear();
				}
				session.delete(row);
			}
		}
		// The WH process row goes last, after every row that points to it. When it is missing,
		// only the children that were found are deleted.
		if (whp != null)
			session.delete(whp);
	}

	/**
	 * Brings a closed process back from the history tables into the running tables and opens it
	 * again; isMoved false means the process is looked for in the running tables first.
	 */
	public void reviveProcess(String procInstId, boolean isMoved) throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.reviveProcess", "Proc_Inst_Id", "$V" + procInstId});
		try {
			Session session = currentSession();
			// With isMoved true the running table is not searched, and the process is rebuilt from
			// history straight away.
			ProcessInstanceEntity pi = isMoved ? null : (ProcessInstanceEntity)session.get(ProcessInstanceEntity.class, toLong(procInstId));
			if (pi == null) {
				WHProcessInstanceEntity whp = getWHProcess(procInstId);
				// A process found in neither the running table nor the history table raises
				// WfNoMoreProcessInstanceException.
				if (whp == null) {
					String message = logger.generateLocaleString(new String[]{"WorkflowEntityPersistentManager.reviveProcess.WfNoMoreProcessInstanceException",
			    			"ProcessInstanceId", "$V" + procInstId});
					logger.error(message);
					throw new WfNoMoreProcessInstanceException(message);
				}
				pi = new ProcessInstanceEntity();
				// The running row gets the history row's id. insertWithId is used because a plain
				// save would let the native generator pick a new id, which would break the links
				// between the rebuilt rows.
				copyFields(whp, pi);
				insertWithId(pi);
				for (Iterator it = listWHProcessContext(procInstId).iterator(); it.hasNext();) {
					ProcessRelevantDataEntity c = new ProcessRelevantDataEntity();
					copyFields(it.next(), c);
					c.setProcessInstanceEntity(pi);
					pi.getProcessRelevantDataEntities().add(c);
					insertWithId(c);
				}
				// The map takes a history activity's id to the running activity rebuilt from it.
				// For example, WH activity 57 becomes running activity 57 under key 57, and a
				// history work item whose activity is 57 finds its new parent with acts.get(57).
				// Activities are rebuilt before their data and work items so that every lookup
				// finds its parent.
				Map acts = new HashMap();
				for (Iterator it = listWHActivities(procInstId).iterator(); it.hasNext();) {
					ActivityInstanceEntity ai = new ActivityInstanceEntity();
					copyFields(it.next(), ai);
					ai.setProcessInstanceEntity(pi);
					pi.getActivityInstanceEntities().add(ai);
					acts.put(ai.getId(), ai);
					insertWithId(ai);
				}
				for (Iterator it = listWHActivityContext(procInstId).iterator(); it.hasNext();) {
					WHActivityRelevantDataEntity whc = (WHActivityRelevantDataEntity)it.next();
					ActivityRelevantDataEntity c = new ActivityRelevantDataEntity();
					copyFields(whc, c);
					ActivityInstanceEntity ai = (ActivityInstanceEntity)acts.get(whc.getActivityInstanceEntity().getId());
					c.setActivityInstanceEntity(ai);
					ai.getActivityRelevantDataEntities().add(c);
					insertWithId(c);
				}
				// Work items go into a second map by id in the same way, so that their data rows
				// and application instances find the rebuilt parent.
				Map wis = new HashMap();
				for (Iterator it = listWHWorkItems(procInstId).iterator(); it.hasNext();) {
					WHWorkItemEntity whw = (WHWorkItemEntity)it.next();
					WorkItemEntity wi = new WorkItemEntity();
					copyFields(whw, wi);
					ActivityInstanceEntity ai = (ActivityInstanceEntity)acts.get(whw.getActivityInstanceEntity().getId());
					wi.setActivityInstanceEntity(ai);
					ai.getWorkItemEntities().add(wi);
					wi.setProcessInstanceEntity(pi);
					pi.getWorkItemEntities().add(wi);
					wis.put(wi.getId(), wi);
					insertWithId(wi);
				}
				for (Iterator it = listWHWorkItemContext(procInstId).iterator(); it.hasNext();) {
					WHWorkItemRelevantDataEntity whc = (WHWorkItemRelevantDataEntity)it.next();
					WorkItemRelevantDataEntity c = new WorkItemRelevantDataEntity();
					copyFields(whc, c);
					WorkItemEntity wi = (WorkItemEntity)wis.get(whc.getWorkItemEntity().getId());
					c.setWorkItemEntity(wi);
					wi.getWorkItemRelevantDataEntities().add(c);
					insertWithId(c);
				}
				for (Iterator it = listWHAppInstances(procInstId).iterator(); it.hasNext();) {
					WHApplicationInstanceEntity wha = (WHApplicationInstanceEntity)it.next();
					ApplicationInstanceEntity app = new ApplicationInstanceEntity();
					copyFields(wha, app);
					WorkItemEntity wi = (WorkItemEntity)wis.get(wha.getWorkItemInstanceEntity().getId());
					app.setWorkItemInstanceEntity(wi);
					wi.getApplicationInstanceEntities().add(app);
					insertWithId(app);
				}
				// The history rows are deleted only after the whole running tree has been
				// inserted.
				deleteWHProcess(procInstId);
			}
			// The process is loaded again through the session, because the rows inserted above are
			// not managed by it. This path also covers a process that was already in the running
			// table.
			pi = (ProcessInstanceEntity)unproxy(session.get(ProcessInstanceEntity.class, toLong(procInstId)));
			pi.setPreviousState(pi.getCurState());
			// Reopening clears howClosed and the completion time, keeps the old state as
			// previousState and counts the revive: a reviveNum of null becomes 1, and 2 becomes 3.
			pi.setCurState("open.running");
			pi.setHowClosed(null);
			pi.setCompleteTime(null);
			pi.setLastStateChangeTime(TimeUtil.getCurrentTimeStamp());
			pi.setReviveNum(new Integer(pi.getReviveNum() == null ? 1 : pi.getReviveNum().intValue() + 1));
			// The flush writes the new state at once rather than leaving it pending in the
			// session.
			session.flush();
		} catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowStoreException(e);
		}
	}

	// ------------------------------------------------------------------ removal and backup (WB)

	/**
	 * Removes a process with all its rows. With backup the rows are first kept in the WB tables
	 * (a running process is moved to history first), from where backupRemovedProcessInstance and
	 * recoverProcessInstance bring it back into the history tables.
	 */
	public boolean removeProcessInstance(String procInstId, boolean isProcessClosed, boolean backup) {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.removeProcessInstance", "Proc_Inst_Id", "$V" + procInstId});
		try {
			// A running process that is to be kept is first moved into history, using its current
			// state as the closing state. That way the backup below always starts from the WH
			// tables.
			if (!isProcessClosed && backup) {
				ProcessInstanceEntity pi = getProcess(procInstId);
				// Pending changes are written before the rows are copied.
				currentSession().flush();
				moveProcess(procInstId, pi.getCurState());
				moveProcessContext(procInstId);
				moveActivities(procInstId, pi.getCurState());
				moveActivityContext(procInstId);
				moveWorkItems(procInstId, pi.getCurState());
				moveWorkItemContext(procInstId);
				moveAppInstances(procInstId);
				deleteRunningProcess(procInstId);
				// From here on the process is treated as closed, since its rows now exist only in
				// the WH tables.
				isProcessClosed = true;
			}
			// The backup runs before the delete, because it reads the WH rows that the delete
			// removes.
			if (backup)
				backupWHProcess(procInstId);
			// The four cases end up as follows. A closed process is backed up when asked and then
			// deleted from WH. A running process without backup is deleted from the running tables
			// only. A running process with backup is moved, backed up and then deleted from WH.
			if (isProcessClosed)
				deleteWHProcess(procInstId);
			else
				deleteRunningProcess(procInstId);
			currentSession().flush();
			// The result is always true; a failure is thrown as WorkflowStoreException rather than
			// returned as false.
			return true;
		} catch (HibernateException e) {
			logger.error(new String[]{"WorkflowEntityPersistentManager.removeProcessInstance.Exception",
					"Proc_Inst_Id", "$V" + procInstId, "error msg " + e.getMessage()}, e);
			throw new WorkflowStoreException(e);
		}
	}

	private void deleteRunningProcess(String procInstId) {
		// Children are deleted before the rows they point to: application instances, work item
		// data, work items, activity data, activities, process data, and the process last.
		deleteAppInstances(procInstId);
		deleteWorkItemContext(procInstId);
		deleteWorkItems(procInstId);
		deleteActivityContext(procInstId);
		deleteActivity(procInstId);
		deleteProcessContext(procInstId);
		deleteProcess(procInstId);
	}

	/**
	 * Copies the history rows of a process into the WB tables under the same ids; the WB rows
	 * hang together through their parents' sets.
	 */
	private void backupWHProcess(String procInstId) {
		WBProcessInstanceEntity wbp = new WBProcessInstanceEntity();
		// The WH process must exist; with a null source copyFields fails when it looks up the
		// source's fields.
		copyFields(getWHProcess(procInstId), wbp);
		for (Iterator it = listWHProcessContext(procInstId).iterator(); it.hasNext();) {
			WBProcessRelevantDataEntity c = new WBProcessRelevantDataEntity();
			copyFields(it.next(), c);
			wbp.getProcessRelevantDataEntities().add(c);
		}
		// The map takes each activity id to its WB copy, so that the activity data and work items
		// read later can be added to the right activity's sets. The work item map does the same
		// for work item data and application instances.
		Map acts = new HashMap();
		for (Iterator it = listWHActivities(procInstId).iterator(); it.hasNext();) {
			WBActivityInstanceEntity wba = new WBActivityInstanceEntity();
			copyFields(it.next(), wba);
			wbp.getActivityInstanceEntities().add(wba);
			acts.put(wba.getId(), wba);
		}
		for (Iterator it = listWHActivityContext(procInstId).iterator(); it.hasNext();) {
			WHActivityRelevantDataEntity whc = (WHActivityRelevantDataEntity)it.next();
			WBActivityRelevantDataEntity c = new WBActivityRelevantDataEntity();
			copyFields(whc, c);
			((WBActivityInstanceEntity)acts.get(whc.getActivityInstanceEntity().getId())).getActivityRelevantDataEntities().add(c);
		}
		Map wis = new HashMap();
		for (Iterator it = listWHWorkItems(procInstId).iterator(); it.hasNext();) {
			WHWorkItemEntity whw = (WHWorkItemEntity)it.next();
			WBWorkItemEntity wbw = new WBWorkItemEntity();
			copyFields(whw, wbw);
			// A work item is added both to the process's set and to its activity's set.
			// backupRemovedProcessInstance later relies on the activity's set to learn which
			// activity each work item belongs to.
			wbp.getWorkItemEntities().add(wbw);
			((WBActivityInstanceEntity)acts.get(whw.getActivityInstanceEntity().getId())).getWorkItemEntities().add(wbw);
			wis.put(wbw.getId(), wbw);
		}
		for (Iterator it = listWHWorkItemContext(procInstId).iterator(); it.hasNext();) {
			WHWorkItemRelevantDataEntity whc = (WHWorkItemRelevantDataEntity)it.next();
			WBWorkItemRelevantDataEntity c = new WBWorkItemRelevantDataEntity();
			copyFields(whc, c);
			((WBWorkItemEntity)wis.get(whc.getWorkItemEntity().getId())).getWorkItemRelevantDataEntities().add(c);
		}
		for (Iterator it = listWHAppInstances(procInstId).iterator(); it.hasNext();) {
			WHApplicationInstanceEntity wha = (WHApplicationInstanceEntity)it.next();
			WBApplicationInstanceEntity app = new WBApplicationInstanceEntity();
			copyFields(wha, app);
			((WBWorkItemEntity)wis.get(wha.getWorkItemInstanceEntity().getId())).getApplicationInstanceEntities().add(app);
		}
		// the sets cascade, so the whole tree is written with the process
		replicate(wbp);
	}

	/** Ids of the removed processes kept in the WB tables. */
	public List listCanBackupProcessInstance() {
		List ids = new ArrayList();
		// This query is created directly, without the flush that query performs. Ids come back in
		// ascending order, each turned into a string.
		Iterator it = currentSession().createQuery("select p.id from WBProcessInstanceEntity p order by p.id").list().iterator();
		while (it.hasNext())
			ids.add(it.next().toString());
		return ids;
	}

	/**
	 * Restores a removed process from the WB tables into the history tables and drops its WB
	 * rows; false when nothing was kept for it.
	 */
	public boolean backupRemovedProcessInstance(String procInstId) {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.backupRemovedProcessInstance", "Proc_Inst_Id", "$V" + procInstId});
		Session session = currentSession();
		WBProcessInstanceEntity wbp = (WBProcessInstanceEntity)session.get(WBProcessInstanceEntity.class, toLong(procInstId));
		// With no WB process under this id there is nothing to restore, and false is returned
		// without any change.
		if (wbp == null)
			return false;
		WHProcessInstanceEntity whp = new WHProcessInstanceEntity();
		copyFields(wbp, whp);
		// The WH process is written first, under the WB id, so each child can point to it when it
		// is replicated.
		replicate(whp);
		for (Iterator it = wbp.getProcessRelevantDataEntities().iterator(); it.hasNext();) {
			WHProcessRelevantDataEntity c = new WHProcessRelevantDataEntity();
			copyFields(it.next(), c);
			c.setProcessInstanceEntity(whp);
			replicate(c);
		}
		Map acts = new HashMap();
		for (Iterator it = wbp.getActivityInstanceEntities().iterator(); it.hasNext();) {
			WBActivityInstanceEntity wba = (WBActivityInstanceEntity)it.next();
			WHActivityInstanceEntity wha = new WHActivityInstanceEntity();
			copyFields(wba, wha);
			wha.setProcessInstanceEntity(whp);
			replicate(wha);
			// The WB work items here carry their activity only through the activity's work item
			// set, so this map takes work item id to WH activity. For example, if WB activity 57
			// holds work items 80 and 81, both map to WH activity 57, and work item 80 later gets
			// acts.get(80). A work item found in no activity's set gets a null activity.
			for (Iterator it2 = wba.getWorkItemEntities().iterator(); it2.hasNext();)
				acts.put(((WBWorkItemEntity)it2.next()).getId(), wha);
			for (Iterator it2 = wba.getActivityRelevantDataEntities().iterator(); it2.hasNext();) {
				WHActivityRelevantDataEntity c = new WHActivityRelevantDataEntity();
				copyFields(it2.next(), c);
				c.setActivityInstanceEntity(wha);
				replicate(c);
			}
		}
		for (Iterator it = wbp.getWorkItemEntities().iterator(); it.hasNext();) {
			WBWorkItemEntity wbw = (WBWorkItemEntity)it.next();
			WHWorkItemEntity whw = new WHWorkItemEntity();
			copyFields(wbw, whw);
			whw.setProcessInstanceEntity(whp);
			whw.setActivityInstanceEntity((WHActivityInstanceEntity)acts.get(wbw.getId()));
			replicate(whw);
			for (Iterator it2 = wbw.getWorkItemRelevantDataEntities().iterator(); it2.hasNext();) {
				WHWorkItemRelevantDataEntity c = new WHWorkItemRelevantDataEntity();
				copyFields(it2.next(), c);
				c.setWorkItemEntity(whw);
				replicate(c);
			}
			for (Iterator it2 = wbw.getApplicationInstanceEntities().iterator(); it2.hasNext();) {
				WHApplicationInstanceEntity app = new WHApplicationInstanceEntity();
				copyFields(it2.next(), app);
				app.setWorkItemInstanceEntity(whw);
				replicate(app);
			}
		}
		// Once every row has been replicated into WH, the WB process row is deleted and the flush
		// writes all of it.
		session.delete(wbp);
		session.flush();
		return true;
	}

	public void recoverProcessInstance(String procInstId) throws WorkflowStoreException {
		// A process with nothing kept in WB is reported as WorkflowStoreException rather than the
		// boolean that backupRemovedProcessInstance returns.
		if (!backupRemovedProcessInstance(procInstId)) {
			String message = logger.generateLocaleString(new String[]{"WorkflowEntityPersistentManager.recoverProcessInstance.WfNoMoreProcessInstanceException",
	    			"ProcessInstanceId", "$V" + procInstId});
			logger.error(message);
			throw new WorkflowStoreException(message);
		}
	}

	// ------------------------------------------------------------------ single field updates

	/** Sets the instance code on the process and on its activities and work items. */
	public void resetProcessInstCode(String procInstId, String instCode) throws WorkflowStoreException {
		// getProcess throws for an unknown process. The code is set on the managed process, on
		// each of its activities and on each of its work items, and all of it is written at the
		// next flush.
		ProcessInstanceEntity pi = getProcess(procInstId);
		pi.setInstCode(instCode);
		for (Iterator it = listActivities(procInstId).iterator(); it.hasNext();)
			((ActivityInstance)it.next()).setInstCode(instCode);
		for (Iterator it = listWorkItems(procInstId).iterator(); it.hasNext();)
			((WorkItem)it.next()).setInstCode(instCode);
	}

	public void setProcessDescription(String procInstId, String description) throws WfException {
		// The change is made on the managed entity and is written at the next flush, as in the
		// setters below.
		loadProcessInstance(procInstId).setDescription(description);
	}

	public void setProcessExtendedField(String procInstId, String extendedFieldName, String value) throws WfException {
		ProcessInstance pi = loadProcessInstance(procInstId);
		try {
			// The property is named by the caller and is set by that name on the unproxied entity,
			// so any writable String property of the process can be changed this way. An unknown
			// name or a type mismatch becomes WfException.
			PropertyUtils.setProperty(unproxy(pi), extendedFieldName, value);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new WfException(e);
		}
	}

	public void setProcessExecutionLimit(String procInstId, String executionLimit) throws WfException {
		loadProcessInstance(procInstId).setExecutionLimit(executionLimit);
	}

	public void setActivityExecutionLimit(String actInstId, String executionLimit) throws WfException {
		loadActivityInstance(actInstId).setExecutionLimit(executionLimit);
	}

	public void setWorkitemExecutionLimit(String workitemId, String executionLimit) throws WfException {
		loadWorkItem(workitemId).setExecutionLimit(executionLimit);
	}

	public void setWorkitemExpirationTime(String workitemId, String expirationTime) throws WfException {
		loadWorkItem(workitemId).setExpirationTime(expirationTime);
	}

	public void setWorkitemDescription(String workitemId, String description) throws WfException {
		loadWorkItem(workitemId).setDescription(description);
	}

	/** Reloads the state of an instance from the database; the type names the instance kind. */
	public void refresh(String instanceType, String id) throws WorkflowStoreException {
		Object entity;
		// The kind is found by substring, ignoring case. For example, "WorkItem" loads a work
		// item, while "ActivityInstance" or "activityinstance" loads an activity. A null or
		// unmatched type loads a process. The tests run in order, so a name holding both
		// "activity" and "workitem" counts as an activity.
		String type = instanceType == null ? "" : instanceType.toLowerCase();
		if (type.indexOf("activity") >= 0)
			entity = loadActivityInstance(id);
		else if (type.indexOf("workitem") >= 0)
			entity = loadWorkItem(id);
		else if (type.indexOf("application") >= 0)
			entity = loadApplicationInstance(id);
		else
			entity = loadProcessInstance(id);
		try {
			// refresh reloads the entity's state from the database, so changes to it that have not
			// yet been flushed are lost.
			currentSession().refresh(entity);
		} catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowStoreException(e);
		}
	}

	/** Runs the given SQL statement on the connection of the current session. */
	public boolean executeUpdate(String sqlStr, boolean isQuery) throws WorkflowStoreException {
		logger.debug(new String[] {"WorkflowEntityPersistentManager.executeUpdate", "SQLStr", "$V" + sqlStr});
		try {
			Session session = currentSession();
			// The flush lets the raw SQL see the session's pending changes. The statement runs on
			// the session's connection past Hibernate, so entities already loaded are not updated
			// by what it changes.
			session.flush();
			Statement s = session.connection().createStatement();
			try {
				// With isQuery the statement runs through execute and any result set is dropped.
				// Either way the method returns true or throws. The statement is closed in finally
				// even when it fails.
				if (isQuery)
					s.execute(sqlStr);
				else
					s.executeUpdate(sqlStr);
			} finally {
				s.close();
			}
			return true;
		} catch (SQLException e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowStoreException(e);
		}
	}

	// ------------------------------------------------------------------ subflows

	public void saveSubflow(String sessionId, WfSubflow subflow) throws WorkflowStoreException {
		WfSubflowEntity entity = new WfSubflowEntity();
		// The entity is built fresh from the bean's properties. An id copied from the bean selects
		// merge, which copies the values onto the stored row with that id; a null id selects save,
		// which inserts a new row.
		copyProperties(entity, subflow);
		try {
			if (entity.getId() == null)
				currentSession().save(entity);
			else
				currentSession().merge(entity);
		} catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowStoreException(e);
		}
	}

	public List listSubflows(String sessionId, String parentActInstId, String parentProcInstId) throws WfException {
		// "1=1" lets each optional condition be appended with " and". A null argument drops its
		// condition, so passing both as null lists every subflow. No flush runs before this query.
		StringBuffer hql = new StringBuffer("from WfSubflowEntity s where 1=1");
		if (parentActInstId != null)
			hql.append(" and s.parentActInstId = :parentActInstId");
		if (parentProcInstId != null)
			hql.append(" and s.parentProcInstId = :parentProcInstId");
		Query query = currentSession().createQuery(hql.toString());
		if (parentActInstId != null)
			query.setParameter("parentActInstId", parentActInstId);
		if (parentProcInstId != null)
			query.setParameter("parentProcInstId", parentProcInstId);
		return query.list();
	}

	public List listParentflows(String sessionId, String subProcInstId) throws WfException {
		// This finds the subflow rows whose sub process is the given one, which leads to the
		// parents that started it.
		return list("from WfSubflowEntity s where s.subProcInstId = :subProcInstId", "subProcInstId", subProcInstId);
	}

	// ------------------------------------------------------------------ model rows (WR_Model)

	public ProcessModel loadProcessModel(String procModelId)
		throws WfNoMoreProcessDefinitionException, WorkflowStoreException {
		// Process models are loaded through WorkflowEntityMemoryManager, not from the session.
		return WorkflowEntityMemoryManager.getInstance().loadProcessModel(procModelId);
	}
	
	 public List getProcessDefXMLString(WfFilter filter){
	 	return WorkflowEntityMemoryManager.getInstance().getProcessDefXMLString(filter);
	 }
	 
	 public List listProcessDefinitions(WfFilter filter) {		
	 	return WorkflowEntityMemoryManager.getInstance().listProcessDefinitions(filter);
	 }
	
	public List listProcessDefinitionsFromStringFiled(WfFilter filter, boolean updateDatabase) {
		// The memory manager is always asked with false. When updateDatabase is set, this method
		// writes each returned model's definition itself through updataOrAddDefinitions.
		List list = WorkflowEntityMemoryManager.getInstance().listProcessDefinitionsFromStringFiled(filter, false);
		if (updateDatabase) {
			for (Iterator it = list.iterator(); it.hasNext();) {
				ProcessModel pm = (ProcessModel) it.next();
				updataOrAddDefinitions(pm.getId(), pm.getDefinition());
			}
		}
		return list;
	}
	

    /**
     * Stores the serialized definition of a model row (flag "0").
     */
    public boolean updataOrAddDefinitions(long pmId, WfProcessDefinition definition){
    	logger.debug(new String[] {"WorkflowEntityPersistentManager.updataOrAddDefinitions", "Proc_model_Id ", "$V" + pmId});
    	try {
    		Session session = currentSession();
    		// When no model row has that id nothing is written, but true is still returned. Any
    		// failure, thrown or wrapped, comes out as WorkflowStoreException.
    		ProcessModel pm = queryProcessModel(pmId);
        	if(pm != null) {
        		pm.setDefinitionEntity(definition);
        		session.flush();
    		}
        	return true;
    	} catch(Exception e) {
			logger.error(new String[]{"WorkflowEntityPersistentManager.updataOrAddDefinitions.WfQueryException(Exception)",
		    			"Proc_model_Id ", "$V" + pmId, "error msg " + e.getMessage()}, e);
		    throw new WorkflowStoreException(e);
    	}
    }

    private ProcessModel queryProcessModel(long pmId){
    	Session session = currentSession();
    	Query query = null;
		// The model row's entity class follows the dialect, as with the WD entities below.
		if (isSybase())
			query = session.createQuery("from ProcessModelEntityForSybase pm where pm.id = :id");
		else
			query = session.createQuery("from ProcessModelEntity pm where pm.id = :id");
		query.setParameter("id", new Long(pmId));
		List list = query.list();
		// When several rows come back, the last one in the list is used. No row gives null.
		return list.isEmpty() ? null : (ProcessModel)list.get(list.size() - 1);
    }

    public List listProcessDependedItems(WfFilter filter) {
    	return WorkflowEntityMemoryManager.getInstance().listProcessDependedItems(filter);
    }
    
    public ProcessModel createProcessModel() throws WorkflowStoreException {
    	return WorkflowEntityMemoryManager.getInstance().createProcessModel();
    }
  
	public int getProcessModelState(String pmId){
		return WorkflowEntityMemoryManager.getInstance().getProcessModelState(pmId);
	}
	

	public List listProcesseModels(WfFilter filter) throws WfException {
		return new QueryObject().queryProcesseModels(filter);
	}

	// ------------------------------------------------------------------ model-definition drafts (WD tables)

	private Class wdClass(Class plain, Class sybase) {
		// The WD entity class is chosen from the dialect: the ForSybase class for SQL Server and
		// Sybase, the plain one otherwise.
		return isSybase() ? sybase : plain;
	}

	private Object getWD(Class plain, Class sybase, Long id) {
		// A null id returns null without a lookup, so the add-or-update methods treat a bean
		// without an id as new.
		return id == null ? null : currentSession().get(wdClass(plain, sybase), id);
	}

	private void deleteWD(Class plain, Class sybase, Long id) {
		Object row = getWD(plain, sybase, id);
		// The flush runs only when a row was found; an unknown id does nothing.
		if (row != null) {
			currentSession().delete(row);
			currentSession().flush();
		}
	}

	/** Deletes every version of the model definition that the row with this id belongs to. */
	public void deleteModelDefinition(Long id) throws WorkflowStoreException {
		try {
			// An unknown id returns without any change. A known id only names the definition.
			ModelDefinition md = (ModelDefinition)getWD(WDModelDefineEntity.class, WDModelDefineEntityForSybase.class, id);
			if (md == null)
				return;
			// The HQL names the entity by its full class name, which Hibernate accepts. Every row
			// with the same defId is deleted. For example, with rows 10 (defId A, version 1) and
			// 11 (A, version 2), deleting by 11 removes both.
			Iterator it = list("from " + wdClass(WDModelDefineEntity.class, WDModelDefineEntityForSybase.class).getName()
					+ " m where m.defId = :defId", "defId", md.getDefId()).iterator();
			while (it.hasNext())
				currentSession().delete(it.next());
		} catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowStoreException(e);
		}
	}

	/** Deletes one version of the model definition that the row with this id belongs to. */
	public void deleteModelDefinition(Long id, Integer version) throws WorkflowStoreException {
		try {
			// The row with this id only names the definition, and the version to delete is given
			// separately. For example, id 11 (A, version 2) with version 1 deletes row 10, and row
			// 11 stays.
			ModelDefinition md = (ModelDefinition)getWD(WDModelDefineEntity.class, WDModelDefineEntityForSybase.class, id);
			if (md == null)
				return;
			Query query = currentSession().createQuery("from "
					+ wdClass(WDModelDefineEntity.class, WDModelDefineEntityForSybase.class).getName()
					+ " m where m.defId = :defId and m.version = :version");
			query.setParameter("defId", md.getDefId());
			query.setParameter("version", version);
			for (Iterator it = query.list().iterator(); it.hasNext();)
				currentSession().delete(it.next());
		} catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowStoreException(e);
		}
	}

	/** Updates the stored row of that id, or adds a new one; returns the row id. */
	public Long updateOrAddWDModelDefine(WdModelDefinition wdModelDefinition) throws WorkflowStoreException {
		try {
			ModelDefinition md = (ModelDefinition)getWD(WDModelDefineEntity.class, WDModelDefineEntityForSybase.class,
					wdModelDefinition.getId());
			if (md == null) {
				// A bean with no id, or an id with no stored row, gets a new entity from
				// ModelDefineFactory that is then saved. Otherwise the stored row gets the bean's
				// properties and is written at the flush.
				md = ModelDefineFactory.getInstance();
				copyProperties(md, wdModelDefinition);
				currentSession().save(md);
			} else {
				copyProperties(md, wdModelDefinition);
			}
			currentSession().flush();
			return md.getId();
		} catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowStoreException(e);
		}
	}

	/**
	 * Lists model definitions; without queryXpdl the rows come without their XPDL content.
	 */
	public List listModelDefines(WfFilter filter, boolean queryXpdl) throws WfException {
		List list = new QueryObject().queryModelDefine(filter);
		// Each definition is evicted before its XPDL is cleared, so the null is not written back
		// to the database at the next flush. The caller therefore gets detached objects. A null
		// list is returned as it is.
		if (!queryXpdl && list != null) {
			for (Iterator it = list.iterator(); it.hasNext();) {
				Object md = it.next();
				if (md instanceof ModelDefinition) {
					currentSession().evict(md);
					((ModelDefinition)md).setDefXPDL(null);
				}
			}
		}
		return list;
	}

	public Long addContextData(WdContextData wdContext) throws WfException {
		WDContextDataEntity entity = new WDContextDataEntity();
		copyProperties(entity, wdContext);
		// The id is cleared after copying, so save always inserts a new row with a generated id,
		// even when the bean carried one.
		entity.setId(null);
		currentSession().save(entity);
		return entity.getId();
	}

	public Long updateContextData(WdContextData wdContext) throws WfException {
		// A null id, or an id with no stored row, falls back to addContextData. Otherwise the
		// managed row gets the bean's properties and is written at the next flush.
		WDContextDataEntity entity = wdContext.getId() == null ? null
			: (WDContextDataEntity)currentSession().get(WDContextDataEntity.class, wdContext.getId());
		if (entity == null)
			return addContextData(wdContext);
		copyProperties(entity, wdContext);
		return entity.getId();
	}

	public List listContextData(String contextDataId, Long catalogId) throws WfException {
		// Same pattern as listSubflows: a null argument drops its condition, and no flush runs
		// before the query.
		StringBuffer hql = new StringBuffer("from WDContextDataEntity c where 1=1");
		if (contextDataId != null)
			hql.append(" and c.contextDataId = :contextDataId");
		if (catalogId != null)
			hql.append(" and c.catalogId = :catalogId");
		Query query = currentSession().createQuery(hql.toString());
		if (contextDataId != null)
			query.setParameter("contextDataId", contextDataId);
		if (catalogId != null)
			query.setParameter("catalogId", catalogId);
		return query.list();
	}

	public void deleteContextData(Long id) throws WfException {
		// A missing row is ignored. The flush runs only after a delete.
		Object row = currentSession().get(WDContextDataEntity.class, id);
		if (row != null) {
			currentSession().delete(row);
			currentSession().flush();
		}
	}

	public Long addApplications(WdApplication wdApplication) throws WfException {
		// The entity class follows the dialect, and the id is cleared so that a new row is always
		// inserted.
		WdApplication entity = isSybase() ? new WDApplicationEntityForSybase() : new WDApplicationEntity();
		copyProperties(entity, wdApplication);
		entity.setId(null);
		currentSession().save(entity);
		return entity.getId();
	}

	public void updateApplications(WdApplication wdApplication) throws WfException {
		// An unknown or null id adds a new application instead, and that application's id is not
		// returned from here.
		Object entity = getWD(WDApplicationEntity.class, WDApplicationEntityForSybase.class, wdApplication.getId());
		if (entity == null)
			addApplications(wdApplication);
		else
			copyProperties(entity, wdApplication);
	}

	public List listApplications(String applicationId, String type, Long catalogId) throws WfException {
		// The entity name follows the dialect, and each non-null argument adds one condition.
		StringBuffer hql = new StringBuffer("from "
				+ wdClass(WDApplicationEntity.class, WDApplicationEntityForSybase.class).getName() + " a where 1=1");
		if (applicationId != null)
			hql.append(" and a.applicationId = :applicationId");
		if (type != null)
			hql.append(" and a.type = :type");
		if (catalogId != null)
			hql.append(" and a.catalogId = :catalogId");
		Query query = currentSession().createQuery(hql.toString());
		if (applicationId != null)
			query.setParameter("applicationId", applicationId);
		if (type != null)
			query.setParameter("type", type);
		if (catalogId != null)
			query.setParameter("catalogId", catalogId);
		return query.list();
	}

	public void deleteApplication(Long id) throws WfException {
		deleteWD(WDApplicationEntity.class, WDApplicationEntityForSybase.class, id);
	}

	public Long addCatalog(WdCatalog wdCatalog) throws WfException {
		// Catalogs follow the same add pattern: an entity of the dialect's class, with the id
		// cleared before save.
		WdCatalog entity = isSybase() ? new WDCatalogEntityForSybase() : new WDCatalogEntity();
		copyProperties(entity, wdCatalog);
		entity.setId(null);
		currentSession().save(entity);
		return entity.getId();
	}

	public void updateCatalog(WdCatalog wdCatalog) throws WfException {
		// An unknown or null id adds a new catalog. A known one gets the bean's properties,
		// written at the next flush.
		Object entity = getWD(WDCatalogEntity.class, WDCatalogEntityForSybase.class, wdCatalog.getId());
		if (entity == null)
			addCatalog(wdCatalog);
		else
			copyProperties(entity, wdCatalog);
	}

	public List listCatalogs() throws WfException {
		// All catalogs of the dialect's entity class, with no condition and no flush before the
		// query.
		return currentSession().createQuery("from "
				+ wdClass(WDCatalogEntity.class, WDCatalogEntityForSybase.class).getName()).list();
	}

	public void deleteCatalog(Long id) throws WfException {
		deleteWD(WDCatalogEntity.class, WDCatalogEntityForSybase.class, id);
	}

	public Long addActivity(WdActivity wdActivity) throws WfException {
		// Activity drafts follow the same add pattern as applications and catalogs.
		WdActivity entity = isSybase() ? new WDActivityEntityForSybase() : new WDActivityEntity();
		copyProperties(entity, wdActivity);
		entity.setId(null);
		currentSession().save(entity);
		return entity.getId();
	}

	public void updateActivity(WdActivity wdActivity) throws WfException {
		// An unknown or null id adds a new activity draft instead of updating one.
		Object entity = getWD(WDActivityEntity.class, WDActivityEntityForSybase.class, wdActivity.getId());
		if (entity == null)
			addActivity(wdActivity);
		else
			copyProperties(entity, wdActivity);
	}

	public List listActivitys(Long id, Long catalogId) throws WfException {
		// The id here is the draft row's own id; null for both arguments lists every activity
		// draft.
		StringBuffer hql = new StringBuffer("from "
				+ wdClass(WDActivityEntity.class, WDActivityEntityForSybase.class).getName() + " a where 1=1");
		if (id != null)
			hql.append(" and a.id = :id");
		if (catalogId != null)
			hql.append(" and a.catalogId = :catalogId");
		Query query = currentSession().createQuery(hql.toString());
		if (id != null)
			query.setParameter("id", id);
		if (catalogId != null)
			query.setParameter("catalogId", catalogId);
		return query.list();
	}

	public void deleteWDActivity(Long id) throws WfException {
		deleteWD(WDActivityEntity.class, WDActivityEntityForSybase.class, id);
	}

	// ------------------------------------------------------------------ calendars

	public List listCalendars(String orderBy, boolean isAsc) throws WfException {
		StringBuffer hql = new StringBuffer("from CalendarEntity c");
		// orderBy is used only when it is all word characters, so it can name one property and
		// nothing more. For example, "name" with isAsc gives "order by c.name asc", while "name
		// desc" adds no ordering at all.
		if (orderBy != null && orderBy.matches("\\w+"))
			hql.append(" order by c.").append(orderBy).append(isAsc ? " asc" : " desc");
		return currentSession().createQuery(hql.toString()).list();
	}

	public List listCalendars(WfFilter filter) throws WfException {
		return new QueryObject().queryCalendars(filter);
	}

	public Calendar loadCalendar(String id) throws WfException {
		// get returns null for an unknown id, so this method returns null rather than throwing.
		return (Calendar)currentSession().get(CalendarEntity.class, toLong(id));
	}

	public String saveCalendar(Calendar calendar) throws WorkflowStoreException {
		currentSession().save(calendar);
		// The id is read after save, which assigns it.
		return calendar.getId().toString();
	}

	public void updateCalendar(Calendar calendar) throws WorkflowStoreException {
		// merge copies the argument's state onto the calendar the session manages, loading it when
		// needed. The argument itself does not become managed.
		currentSession().merge(calendar);
	}

	public void deleteCalendar(String id) throws WorkflowStoreException {
		// Only the calendar row is deleted. Its daily, weekly, annual and participant rows have
		// their own delete methods, which take the calendar id.
		delete("from CalendarEntity where id = :id", "id", toLong(id));
	}

	public void deleteDailyCalendars(String calendarId) throws WorkflowStoreException {
		// All daily rows of one calendar, deleted through the session and then flushed.
		delete("from DailyCalendarEntity where calendarId = :calendarId", "calendarId", toLong(calendarId));
	}

	public void deleteWeeklyCalendars(String calendarId) throws WorkflowStoreException {
		delete("from WeeklyCalendarEntity where calendarId = :calendarId", "calendarId", toLong(calendarId));
	}

	public void deleteAnnualCalendars(String calendarId) throws WorkflowStoreException {
		delete("from AnnualCalendarEntity where calendarId = :calendarId", "calendarId", toLong(calendarId));
	}

	public void deleteParticipantCalendars(String calendarId) throws WorkflowStoreException {
		delete("from CalendarParticipantEntity where calendarId = :calendarId", "calendarId", toLong(calendarId));
	}

	public List listDailyCalendars(String calendarId) throws WfException {
		return new QueryObject().queryDailyCalendars(calendarId);
	}

	public List listWeeklyCalendars(String calendarId) throws WfException {
		return new QueryObject().queryWeeklyCalendars(calendarId);
	}

	public List listAnnualCalendars(String calendarId) throws WfException {
		return new QueryObject().queryAnnualCalendars(calendarId);
	}

	public void saveDailyCalendar(DailyCalendar dailyCalendar) throws WfException {
		currentSession().save(dailyCalendar);
	}

	public void updateDailyCalendar(DailyCalendar dailyCalendar) throws WfException {
		currentSession().merge(dailyCalendar);
	}

	public void deleteDailyCalendar(String id) throws WfException {
		// A single daily row, chosen by its own id rather than the calendar id.
		delete("from DailyCalendarEntity where id = :id", "id", toLong(id));
	}

	public DailyCalendarEntity loadDailyCalendar(String id) throws WfException {
		// null is returned when no row has that id.
		return (DailyCalendarEntity)currentSession().get(DailyCalendarEntity.class, toLong(id));
	}

	public void saveWeeklyCalendar(WeeklyCalendar weeklyCalendar) throws WfException {
		currentSession().save(weeklyCalendar);
	}

	public void updateWeeklyCalendar(WeeklyCalendar weeklyCalendar) throws WfException {
		currentSession().merge(weeklyCalendar);
	}

	public void deleteWeeklyCalendar(String id) throws WfException {
		// A single weekly row, chosen by its own id.
		delete("from WeeklyCalendarEntity where id = :id", "id", toLong(id));
	}

	public WeeklyCalendarEntity loadWeeklyCalendar(String id) throws WfException {
		return (WeeklyCalendarEntity)currentSession().get(WeeklyCalendarEntity.class, toLong(id));
	}

	public void saveAnnualCalendar(AnnualCalendar annualCalendar) throws WfException {
		currentSession().save(annualCalendar);
	}

	public void updateAnnualCalendar(AnnualCalendar annualCalendar) throws WfException {
		currentSession().merge(annualCalendar);
	}

	public void deleteAnnualCalendar(String id) throws WfException {
		// A single annual row, chosen by its own id.
		delete("from AnnualCalendarEntity where id = :id", "id", toLong(id));
	}

	public AnnualCalendarEntity loadAnnualCalendar(String id) throws WfException {
		return (AnnualCalendarEntity)currentSession().get(AnnualCalendarEntity.class, toLong(id));
	}

	public List listParticipantCalendars(String calendarId, String participantId, String participantType)
		throws WfException {
		// The query is handed to QueryObject, with one participant here and an array in the
		// overload below.
		return new QueryObject().queryParticipantCalendars(calendarId, participantId, participantType);
	}

	public List listParticipantCalendars(String calendarId, String[] participantIds, String participantType)
		throws WfException {
		return new QueryObject().queryParticipantCalendars(calendarId, participantIds, participantType);
	}

	public void saveCalendarParticipant(CalendarParticipant calendarParticipant) throws WfException {
		currentSession().save(calendarParticipant);
	}

	public void updateParticipantCalendar(CalendarParticipant calendarParticipant) throws WfException {
		currentSession().merge(calendarParticipant);
	}

	public void deleteParticipantCalendar(String id) throws WfException {
		// A single participant row, chosen by its own id.
		delete("from CalendarParticipantEntity where id = :id", "id", toLong(id));
	}

	// ------------------------------------------------------------------ proxy info

	public String saveProxyInfo(ProxyInfo proxyInfo) {
		// A proxy info saved without a create time gets the current time, formatted as text by
		// TimeAndStr.
		if (proxyInfo.getCreateTime() == null)
			proxyInfo.setCreateTime(TimeAndStr.TimeToString(TimeUtil.getCurrentTimeStamp()));
		currentSession().save(proxyInfo);
		return proxyInfo.getId().toString();
	}

	public void deleteProxyInfo(String proxyId) {
		delete("from ProxyInfoEntity where id = :id", "id", toLong(proxyId));
	}

	public List listProxyInfos(WfFilter filter) {
		return new QueryObject().queryProxyInfos(filter);
	}

	public ProxyInfo loadProxyInfo(String proxyId) {
		return (ProxyInfo)currentSession().get(ProxyInfoEntity.class, toLong(proxyId));
	}

	/** The entity made from the api object carries no create time; the stored one is kept. */
	public void updateProxyInfo(ProxyInfo proxyInfo) {
		// The id must be set. Loading the stored row first puts it in the session, so merge copies
		// the values onto that instance. A row that does not exist keeps whatever create time the
		// argument carries.
		ProxyInfo stored = loadProxyInfo(proxyInfo.getId().toString());
		if (proxyInfo.getCreateTime() == null && stored != null)
			proxyInfo.setCreateTime(stored.getCreateTime());
		currentSession().merge(proxyInfo);
	}

	// ------------------------------------------------------------------ Mh work items and processes

	private static final String MH_WORKITEM = "MhWorkItemEntity";
	/**
	 * These are the entity names for the Mh work item and process rows and their WH twins, used to
	 * build the HQL in listByIds and queryMhWorkItems.
	 */
	private static final String WH_MH_WORKITEM = "WHMhWorkItemEntity";
	private static final String MH_PROCESS = "MhProcessEntity";
	private static final String WH_MH_PROCESS = "WHMhProcessEntity";

	private List listByIds(String entity, String field, List ids) {
		// A null or empty id list returns an empty list without running a query, since an empty
		// in-list cannot be bound.
		if (ids == null || ids.isEmpty())
			return new ArrayList();
		Query query = currentSession().createQuery("from " + entity + " m where m." + field + " in (:ids)");
		query.setParameterList("ids", ids);
		return query.list();
	}

	/** Moves the rows into the twin table (Mh to WH and back). */
	private void moveRows(List rows, Class twin) {
		try {
			for (Iterator it = rows.iterator(); it.hasNext();) {
				Object row = it.next();
				// The twin class needs a public no-argument constructor for newInstance. Its
				// creation failures are wrapped in WorkflowStoreException.
				Object copy = twin.newInstance();
				copyFields(row, copy);
				currentSession().delete(row);
				// The flush sends each delete before the copy is saved, so the old row has left
				// its table by the time the copy is inserted.
				currentSession().flush();
				currentSession().save(copy);
			}
		} catch (InstantiationException e) {
			throw new WorkflowStoreException(e);
		} catch (IllegalAccessException e) {
			throw new WorkflowStoreException(e);
		}
	}

	private void setField(Object row, String fieldName, String fieldValue) {
		try {
			// The property is named by the caller, and the String value is set on the entity by
			// that name. An unknown property becomes WfException.
			PropertyUtils.setProperty(row, fieldName, fieldValue);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new WfException(e);
		}
	}

	private void copyMhWorkItem(MhWorkItemEntity entity, MhWorkItem mhWorkItem) {
		// The bean holds wtrIds as a list but the entity stores one string, so the list is taken
		// off the bean while the properties are copied. The finally block puts it back on the
		// caller's bean even when the copy fails. The list is then joined into a string by
		// StrAndList, and null stays null.
		List wtrIds = mhWorkItem.getWtrIds();
		mhWorkItem.setWtrIds(null);
		try {
			copyProperties(entity, mhWorkItem);
		} finally {
			mhWorkItem.setWtrIds(wtrIds);
		}
		entity.setWtrIds(wtrIds == null ? null : StrAndList.ListToString(wtrIds));
	}

	public void saveMhWorkItem(MhWorkItem mhWorkItem) {
		MhWorkItemEntity entity = new MhWorkItemEntity();
		copyMhWorkItem(entity, mhWorkItem);
		currentSession().save(entity);
	}

	public void updateMhWorkItem(MhWorkItem mhWorkItem) {
		// The first row with this gzxid gets the new values and is written at the next flush. When
		// there is none, a new row is saved.
		List rows = list("from MhWorkItemEntity m where m.gzxid = :gzxid", "gzxid", mhWorkItem.getGzxid());
		if (rows.isEmpty()) {
			saveMhWorkItem(mhWorkItem);
		} else {
			copyMhWorkItem((MhWorkItemEntity)rows.get(0), mhWorkItem);
		}
	}

	public IMhWorkItem loadMhWorkItem(String gzxid)
		throws WfNoMoreWorkItemException, WorkflowStoreException {
		// The running table is searched first, then the WH table. When both are empty,
		// WfNoMoreWorkItemException is thrown. When several rows match, the first is returned.
		List rows = list("from MhWorkItemEntity m where m.gzxid = :gzxid", "gzxid", gzxid);
		if (rows.isEmpty())
			rows = list("from WHMhWorkItemEntity m where m.gzxid = :gzxid", "gzxid", gzxid);
		if (rows.isEmpty()) {
			String message = logger.generateLocaleString(new String[]{"WorkflowEntityPersistentManager.loadMhWorkItem.WfNoMoreWorkItemException", "WorkItemId", gzxid});
			logger.error(message);
			throw new WfNoMoreWorkItemException(message);
		}
		return (IMhWorkItem)rows.get(0);
	}

	public void updateMhworkItemField(String workitemId, String attrName, String attrValue) {
		// Every row with this gzxid gets the value; none matching does nothing.
		Iterator it = list("from MhWorkItemEntity m where m.gzxid = :gzxid", "gzxid", workitemId).iterator();
		while (it.hasNext())
			setField(it.next(), attrName, attrValue);
	}

	public void backupMhWorkItem(List<String> workitemIds) {
		// The listed Mh work items move from the running table to the WH table, one row at a time
		// through moveRows.
		moveRows(listByIds(MH_WORKITEM, "gzxid", workitemIds), WHMhWorkItemEntity.class);
	}

	public void reviveMhWorkItems(List<String> workitemIds) {
		// This moves the other way, from WH back to the running table.
		moveRows(listByIds(WH_MH_WORKITEM, "gzxid", workitemIds), MhWorkItemEntity.class);
	}

	public void deleteMhWorkItems(List<String> workitemIds) {
		// Only the running table is touched. History rows with the same ids stay.
		for (Iterator it = listByIds(MH_WORKITEM, "gzxid", workitemIds).iterator(); it.hasNext();)
			currentSession().delete(it.next());
		currentSession().flush();
	}

	/**
	 * Mh work items of a system between two start times (rwfqsj), from the history table when
	 * isHistory; the conditions left null are not applied.
	 */
	private Query queryMhWorkItems(String select, String groupBy, List xndbrdmList, String xtbm,
			String lcdyid, Object lcslid, String rwstatus, String startTime, String endTime, boolean isHistory) {
		StringBuffer hql = new StringBuffer(select).append(" from ")
			.append(isHistory ? WH_MH_WORKITEM : MH_WORKITEM).append(" m where 1=1");
		// The HQL and its parameters are built together, so each condition appended has one entry
		// in the map, bound below under the same name.
		Map params = new HashMap();
		if (xndbrdmList != null) {
			hql.append(" and m.xndbrdm in (:xndbrdm)");
			// A null list adds no condition. An empty list still adds one, with a one-element
			// placeholder list so that the in clause can be bound.
			params.put("xndbrdm", xndbrdmList.isEmpty() ? java.util.Collections.singletonList("") : xndbrdmList);
		}
		if (xtbm != null) {
			hql.append(" and m.xtbm = :xtbm");
			params.put("xtbm", xtbm);
		}
		if (lcdyid != null) {
			hql.append(" and m.lcdyid = :lcdyid");
			params.put("lcdyid", lcdyid);
		}
		// A List for lcslid gives an in clause, handled like xndbrdm. Any other non-null value is
		// matched with equality.
		if (lcslid instanceof List) {
			hql.append(" and m.lcslid in (:lcslid)");
			params.put("lcslid", ((List)lcslid).isEmpty() ? java.util.Collections.singletonList("") : lcslid);
		} else if (lcslid != null) {
			hql.append(" and m.lcslid = :lcslid");
			params.put("lcslid", lcslid);
		}
		if (rwstatus != null) {
			hql.append(" and m.rwstatus = :rwstatus");
			params.put("rwstatus", rwstatus);
		}
		if (startTime != null) {
			// The two start-time bounds are inclusive, and either one may be left out.
			hql.append(" and m.rwfqsj >= :startTime");
			params.put("startTime", startTime);
		}
		if (endTime != null) {
			hql.append(" and m.rwfqsj <= :endTime");
			params.put("endTime", endTime);
		}
		if (groupBy != null)
			hql.append(" group by m.").append(groupBy);
		Query query = currentSession().createQuery(hql.toString());
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry)it.next();
			// Collections need setParameterList to expand into the in clause; other values are
			// bound singly.
			if (e.getValue() instanceof Collection)
				query.setParameterList((String)e.getKey(), (Collection)e.getValue());
			else
				query.setParameter((String)e.getKey(), e.getValue());
		}
		return query;
	}

	private Map toCountMap(List rows) {
		Map map = new HashMap();
		for (Iterator it = rows.iterator(); it.hasNext();) {
			Object[] row = (Object[])it.next();
			// Each row is a key and a count. For example, rows (P1, 3) and (P2, 1) give {P1=3,
			// P2=1}. A key with no items does not appear in the map at all.
			map.put(row[0], new Integer(((Number)row[1]).intValue()));
		}
		return map;
	}

	/** Number of Mh work items per process instance (lcslid) of the list. */
	public Map queryTotalNumberByInstCode(String systemCode, List instCodeList, String startTime, String endTime, boolean isHistory)
		throws WfException {
		// A null instCodeList becomes an empty list, which still adds the placeholder condition
		// rather than dropping the lcslid condition. The counts are grouped by lcslid.
		return toCountMap(queryMhWorkItems("select m.lcslid, count(m)", "lcslid", null, systemCode, null,
				instCodeList == null ? new ArrayList() : instCodeList, null, startTime, endTime, isHistory).list());
	}

	/** Number of Mh work items per participant (xndbrdm) of the list. */
	public Map queryTotalNumberByParticipant(String systemCode, List participantList, String startTime, String endTime, boolean isHistory)
		throws WfException {
		// Counts are grouped by xndbrdm, and a null participant list is turned into an empty one,
		// as in queryTotalNumberByInstCode.
		return toCountMap(queryMhWorkItems("select m.xndbrdm, count(m)", "xndbrdm",
				participantList == null ? new ArrayList() : participantList, systemCode, null,
				null, null, startTime, endTime, isHistory).list());
	}

	public List queryTaskDetailsByParticipant(String systemCode, List participantList, String startTime, String endTime, boolean isHistory)
		throws WfException {
		// These are whole rows rather than counts, for the listed participants.
		return queryMhWorkItems("select m", null, participantList == null ? new ArrayList() : participantList,
				systemCode, null, null, null, startTime, endTime, isHistory).list();
	}

	public List queryTaskDetailsByInstCode(String systemCode, String instCode, String startTime, String endTime, boolean isHistory)
		throws WfException {
		// The single instCode is a String, so it is matched with equality rather than an in
		// clause.
		return queryMhWorkItems("select m", null, null, systemCode, null, instCode, null,
				startTime, endTime, isHistory).list();
	}

	public List listMhWorkItems(List xndbrdmList, String xtbm, String lcdyid, String lcslid, String rwstatus,
			String rwfqkssj, String rwfqjssj, boolean isHistory) {
		// Each null argument drops its condition, and a null xndbrdmList gives no participant
		// condition at all.
		return queryMhWorkItems("select m", null, xndbrdmList, xtbm, lcdyid, lcslid, rwstatus,
				rwfqkssj, rwfqjssj, isHistory).list();
	}

	public void saveMhProcess(MhProcess mhProcess) {
		MhProcessEntity entity = new MhProcessEntity();
		copyProperties(entity, mhProcess);
		currentSession().save(entity);
	}

	public void updateMhProcess(MhProcess mhProcess) {
		// The first row with this procinstid gets the new values. When there is none, a new row is
		// saved.
		List rows = list("from MhProcessEntity m where m.procinstid = :procinstid", "procinstid", mhProcess.getProcinstid());
		if (rows.isEmpty())
			saveMhProcess(mhProcess);
		else
			copyProperties(rows.get(0), mhProcess);
	}

	public IMhProcess loadMhProcess(String procinstid)
		throws WfNoMoreProcessInstanceException, WorkflowStoreException {
		// Only the running table is searched here. A missing row raises
		// WfNoMoreProcessInstanceException, while loadWHMhProcess below returns null instead.
		List rows = list("from MhProcessEntity m where m.procinstid = :procinstid", "procinstid", procinstid);
		if (rows.isEmpty()) {
			String message = logger.generateLocaleString(new String[]{"WorkflowEntityPersistentManager.loadMhProcess.WfNoMoreProcessInstanceException",
	    			"ProcessInstanceId", "$V" + procinstid});
			logger.error(message);
			throw new WfNoMoreProcessInstanceException(message);
		}
		return (IMhProcess)rows.get(0);
	}

	public IMhProcess loadWHMhProcess(String procinstid) {
		List rows = list("from WHMhProcessEntity m where m.procinstid = :procinstid", "procinstid", procinstid);
		return rows.isEmpty() ? null : (IMhProcess)rows.get(0);
	}

	public void updateMhProcessField(String procinstid, String attrName, String attrValue) {
		// Every row with this procinstid gets the value; none matching does nothing.
		Iterator it = list("from MhProcessEntity m where m.procinstid = :procinstid", "procinstid", procinstid).iterator();
		while (it.hasNext())
			setField(it.next(), attrName, attrValue);
	}

	public void backupMhProcess(List<String> procinstids) {
		// The listed Mh processes move into the WH table one row at a time through moveRows.
		// reviveMhProcesses moves them back.
		moveRows(listByIds(MH_PROCESS, "procinstid", procinstids), WHMhProcessEntity.class);
	}

	public void reviveMhProcesses(List<String> procinstids) {
		moveRows(listByIds(WH_MH_PROCESS, "procinstid", procinstids), MhProcessEntity.class);
	}

	public void deleteMhProcesses(List<String> procinstids) {
		// Only running rows are deleted, followed by one flush.
		for (Iterator it = listByIds(MH_PROCESS, "procinstid", procinstids).iterator(); it.hasNext();)
			currentSession().delete(it.next());
		currentSession().flush();
	}
}
