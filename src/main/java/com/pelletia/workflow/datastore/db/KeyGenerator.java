/*
 * Hands out integer primary keys for each workflow table domain, with separate generators for
 * runtime (WR_) and history (WH_) tables. Each generator exists only as a public static constant,
 * because the constructor is private. Every generator owns its own KeyInfor, and getNextKey is
 * synchronized per generator. Concurrent callers on one domain therefore get distinct keys within
 * this JVM, while different domains do not block each other.
 */
package com.pelletia.workflow.datastore.db;

/**
 * 该类管理对每个工作流表的键生成。
 * 
 * key的生成由KeyInfor类实现，该类在首次取key时从数据库取得最大值。
 */
public class KeyGenerator {
	/**
	 * These domain strings are the lookup keys KeyInfor uses to find the entity whose max id seeds
	 * the counter, so they must match its mapping exactly.
	 */
	private static final String ACT_DOMAIN = "WR_Activity";

	private static final String ACT_CONTEXT_DOMAIN = "WR_Activity_Context";

	private static final String APP_DOMAIN = "WR_Application";

	private static final String PROC_DOMAIN = "WR_Process";

	private static final String PROC_CONTEXT_DOMAIN = "WR_Process_Context";

	private static final String WORKITEM_DOMAIN = "WR_WorkItem";

	private static final String WORKITEM_CONTEXT_DOMAIN = "WR_WorkItem_Context";
	
	private static final String JOIN_DOMAIN = "WR_JoinInstance";

	private static final String PROC_MODEL_DOMAIN = "WR_Model";

	private static final String WH_ACT_DOMAIN = "WH_Activity";

	private static final String WH_ACT_CONTEXT_DOMAIN = "WH_Activity_Context";

	private static final String WH_APP_DOMAIN = "WH_Application";

	private static final String WH_PROC_DOMAIN = "WH_Process";

	private static final String WH_PROC_CONTEXT_DOMAIN = "WH_Process_Context";

	private static final String WH_WORKITEM_DOMAIN = "WH_WorkItem";

	private static final String WH_WORKITEM_CONTEXT_DOMAIN = "WH_WorkItem_Context";

	public static final KeyGenerator ACT_KEYGEN = new KeyGenerator(ACT_DOMAIN);

	public static final KeyGenerator ACT_CONTEXT_KEYGEN = new KeyGenerator(ACT_CONTEXT_DOMAIN);

	public static final KeyGenerator APP_KEYGEN = new KeyGenerator(APP_DOMAIN);

	public static final KeyGenerator PROC_KEYGEN = new KeyGenerator(PROC_DOMAIN);

	public static final KeyGenerator PROC_CONTEXT_KEYGEN = new KeyGenerator(PROC_CONTEXT_DOMAIN);

	public static final KeyGenerator WORKITEM_KEYGEN = new KeyGenerator(WORKITEM_DOMAIN);

	public static final KeyGenerator WORKITEM_CONTEXT_KEYGEN = new KeyGenerator(WORKITEM_CONTEXT_DOMAIN);
	
	public static final KeyGenerator JOIN_KEYGEN = new KeyGenerator(JOIN_DOMAIN);
	
	/**
	 * For WR_Model, KeyInfor resolves a different entity depending on the configured database
	 * dialect.
	 */
	public static final KeyGenerator PROC_MODEL_KEYGEN = new KeyGenerator(PROC_MODEL_DOMAIN);

	public static final KeyGenerator WH_ACT_KEYGEN = new KeyGenerator(WH_ACT_DOMAIN);

	public static final KeyGenerator WH_ACT_CONTEXT_KEYGEN = new KeyGenerator(WH_ACT_CONTEXT_DOMAIN);

	public static final KeyGenerator WH_APP_KEYGEN = new KeyGenerator(WH_APP_DOMAIN);

	public static final KeyGenerator WH_PROC_KEYGEN = new KeyGenerator(WH_PROC_DOMAIN);

	public static final KeyGenerator WH_PROC_CONTEXT_KEYGEN = new KeyGenerator(WH_PROC_CONTEXT_DOMAIN);

	public static final KeyGenerator WH_WORKITEM_KEYGEN = new KeyGenerator(WH_WORKITEM_DOMAIN);

	public static final KeyGenerator WH_WORKITEM_CONTEXT_KEYGEN = new KeyGenerator(WH_WORKITEM_CONTEXT_DOMAIN);

	/**
	 * KeyInfor has no locking of its own; it is only reached through this generator's synchronized
	 * method.
	 */
	private KeyInfor keyInfor;

	private KeyGenerator(String domain) {
		// The pool size matters only on KeyInfor's initKey path; the first-call initialization
		// behind getNextKey does not use it.
		int POOL_SIZE = 5;
		keyInfor = new KeyInfor(POOL_SIZE, domain);
	}

   /**
     * Synchronized to ensure only one thread at a time
     * can retrieve the next key, this will guarantee IDs
     * are unique for the JVM instance.
     * @return int the next key
     */
    public synchronized int getNextKey()
    {
      	// The first call for a domain queries the database through the current transaction
      	// session, so it must run where a session is available.
      	return keyInfor.getNextKey();
    }
}
