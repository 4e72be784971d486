/*
 * Per-domain key counter behind KeyGenerator. On the first getNextKey it reads the largest id in
 * the domain's entity and in its history entity through the current session. It starts one above
 * the greater of the two, and later calls only increment in memory. A second path (retrieveFromDB,
 * updateKey, saveKey) reserves a block of poolSize keys from a WfSystem row's max id via initKey
 * and writes the block's upper bound back to that row. Two static maps translate domain names into
 * the HQL entity names queried.
 */
package com.pelletia.workflow.datastore.db;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.datastore.db.entity.WfSystem;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.WorkflowConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

class KeyInfor {
	/**
	 * 定义日志记录器。
	 */
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.datastore.db.KeyInfor");

	/**
	 * Upper bound of the current reserved block; only initKey sets it, and getNextKey never checks
	 * against it.
	 */
	private int keyMax = 0;

	private int keyMin = 0;

	private int nextKey = 0;

	private String domain;

	private int poolSize;

	private boolean isInit = false;

	/**
	 * Domain name to the entity queried for that domain's own max id; the WR_Model entity depends
	 * on the dialect, with SQL Server and Sybase sharing one variant.
	 */
	private static final Map domainmapping = new HashMap();

	/**
	 * Runtime domain to its history entity; init takes the larger of both maxima, so new keys stay
	 * above ids found in either table.
	 */
	private static final Map historymapping = new HashMap();

	static {
		if ("org.hibernate.dialect.SQLServerDialect".equalsIgnoreCase(WorkflowConfig.dataBaseDialect)
				|| "org.hibernate.dialect.SybaseDialect".equalsIgnoreCase(WorkflowConfig.dataBaseDialect)) {
			domainmapping.put("WR_Model", "ProcessModelEntityForSybase");
		} else {
			domainmapping.put("WR_Model", "ProcessModelEntity");
		}
		domainmapping.put("WR_Process", "ProcessInstanceEntity");
		domainmapping.put("WR_Activity", "ActivityInstanceEntity");
		domainmapping.put("WR_WorkItem", "WorkItemEntity");
		domainmapping.put("WR_Application", "ApplicationInstanceEntity");
		domainmapping.put("WR_Process_Context", "ProcessRelevantDataEntity");
		domainmapping.put("WR_Activity_Context", "ActivityRelevantDataEntity");
		domainmapping.put("WR_WorkItem_Context", "WorkItemRelevantDataEntity");
		domainmapping.put("WH_Process", "WHProcessInstanceEntity");
		domainmapping.put("WH_Activity", "WHActivityInstanceEntity");
		domainmapping.put("WH_WorkItem", "WHWorkItemEntity");
		domainmapping.put("WH_Application", "WHApplicationInstanceEntity");
		domainmapping.put("WH_Process_Context", "WHProcessRelevantDataEntity");
		domainmapping.put("WH_Activity_Context", "WHActivityRelevantDataEntity");
		domainmapping.put("WH_WorkItem_Context", "WHWorkItemRelevantDataEntity");
		historymapping.put("WR_Process", "WHProcessInstanceEntity");
		historymapping.put("WR_Activity", "WHActivityInstanceEntity");
		historymapping.put("WR_WorkItem", "WHWorkItemEntity");
		historymapping.put("WR_Application", "WHApplicationInstanceEntity");
		historymapping.put("WR_Process_Context", "WHProcessRelevantDataEntity");
		historymapping.put("WR_Activity_Context", "WHActivityRelevantDataEntity");
		historymapping.put("WR_WorkItem_Context", "WHWorkItemRelevantDataEntity");
	}

	public KeyInfor(int poolSize, String domain) {
		this.poolSize = poolSize;
		this.domain = domain;
	}

	public int getKeyMax() {
		return keyMax;
	}

	public int getKeyMin() {
		return keyMin;
	}

	public int getNextKey() {
		// isInit is set only after init() returns, so an init that throws is attempted again on
		// the next call.
		if (!isInit) {
			init();
			isInit = true;
		}

		// Returns the current value and then increments it, so the first key after init is
		// keyMin+1.
		return nextKey++;
	}

	/**
	 * 在第一次获取Key时重新初始化Key，取动态表与历史表最大Key的最大值。
	 */
	private void init() {
		try {
			Session session = WfTxManager.getInstance().currentSession();
			Query query = session.createQuery("select max(id) from " + (String) domainmapping.get(domain));
			List list = query.list();
			// Both default to 1, so when both tables are empty keyMin is 1 and the first key
			// handed out is 2.
			int maxid = 1,hmaxid = 1;
			if (list.size() > 0) {
				Long tp = (Long) list.get(0);
				if (tp != null) {
					maxid = tp.intValue();
				}
			}
			query = session.createQuery("select max(id) from " + (String) historymapping.get(domain));
			list = query.list();
			if (list.size() > 0) {
				Long tp = (Long) list.get(0);
				if (tp != null) {
					hmaxid = tp.intValue();
				}
			}
			// Example: live max 40 and history max 57 give keyMin 57 and a first key of 58.
			keyMin = maxid > hmaxid ? maxid : hmaxid;
			nextKey = keyMin+1;

		} catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WfException(e.getMessage(), e);
		}

	}

	/**
	 * 从数据库读取本域的WfSystem记录并更新Key。
	 */
	public void retrieveFromDB() {

		try {
			Session session = WfTxManager.getInstance().currentSession();
			Query query = session.createQuery("from WfSystem ws where ws.domain = '" + domain + "'");
			List list = query.list();
			WfSystem ws = null;

			// One WfSystem row per domain is expected; finding none raises WfException with a
			// localized message.
			if (list.size() == 1) {
				ws = (WfSystem) list.get(0);
			} else if (list.size() == 0) {
				String message = logger.generateLocaleString(new String[] { "KeyInfor.retrieveFromDB",
						"RuntimeException", "Error.ResartJVM" });
				logger.error(message);
				throw new WfException(message);
			}
			updateKey(session, ws);
		}

		catch (HibernateException e) {
			logger.error(e.getMessage(), e);
			throw new WfException(e.getMessage(), e);
		}
	}

	/**
	 * 设置WfSystem中对应域的最大值。
	 */
	public void updateKey(Session session, WfSystem ws) throws HibernateException {
		initKey(ws);
		// Writing keyMax back means the next reservation from this row starts after the block just
		// taken.
		ws.setMaxId(new Long(keyMax));
	}

	/**
	 * 设置最大值并保存新记录。
	 */
	public void saveKey(Session session, WfSystem ws) throws HibernateException {
		initKey(ws);
		ws.setMaxId(new Long(keyMax));
		// Same as updateKey, except that it also saves ws, for a row not yet stored.
		session.save(ws);
	}

	/**
	 * 初始化关于Key的变量。
	 */
	public void initKey(WfSystem ws) {
		// Example: stored maxId 100 with poolSize 5 gives keyMax 105 and keyMin 101, and nextKey
		// starts at 101, reserving keys 101 to 105.
		int keyNew = ws.getMaxId().intValue() + poolSize;
		keyMax = keyNew;
		keyMin = keyNew - poolSize + 1;
		nextKey = keyMin;
	}
}
