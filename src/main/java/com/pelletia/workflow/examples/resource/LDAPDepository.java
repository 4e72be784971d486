/*
 * Wraps the Novell LDAP connection calls behind one shared instance. getLDAPconn connects and
 * binds with settings from LDAPConfig, query and readByDN run lookups on that connection, and
 * disconnect closes it. Callers hold the returned connection and close it through disconnect.
 */
package com.pelletia.workflow.examples.resource;

import com.pelletia.workflow.logging.Logger;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPSearchResults;

class LDAPDepository {
	
	 private static final Logger log = Logger.getLogger("com.pelletia.workflow.examples.resource.LDAPDepository");
	private static final LDAPDepository depository = new LDAPDepository();
	 
	 private LDAPDepository () {
	 }
	 /**
	  * 获取仓储对象
	  */
	 public static LDAPDepository getInstance() {
		 
		 return depository;
	 }
	 /**
	  * 查询条目（子树范围）
	  */
	 public LDAPSearchResults query(LDAPConnection con, String base,
		      String filter)
		      throws LDAPException {
		     LDAPSearchResults rs ;
		         // Scope 2 is the subtree scope. A null attribute list with typesOnly false asks
		         // for every attribute with its values.
		         rs = con.search(base, 2, filter, null, false);
		     
		     return rs;
	 }
	 /**
	  * 根据LDAP连接和DN查询单个条目
	  */
	 public LDAPEntry readByDN(LDAPConnection con, String dn) {
		 try {
			// Any LDAPException, such as a missing entry, is logged and turned into a null result.
			return con.read(dn);
		} catch (LDAPException e) {
			log.error(e.getMessage());
			return null;
		}
	 }
	 
	 /**
	  * 获取连接对象
	  */
	 public LDAPConnection getLDAPconn(LDAPConfig cf) {
		 LDAPConnection connect = new LDAPConnection();
		 try {
			connect.connect(cf.getLdapHost(), cf.getLdapPort());
			// The password is sent as bytes in the platform default charset. A null password
			// throws NullPointerException, which is not caught here.
			connect.bind(cf.getLdapVersion(), cf.getLoginDN(), cf.getPassword().getBytes());
		} catch (LDAPException e) {
			log.error(e.getMessage());
			// On failure the connection is closed but still returned, so callers should check
			// isConnected before using it.
			disconnect(connect);
		}
		return connect;
	 }
	
	 /**
	  * 关闭连接
	  *
	  */
	 public void disconnect(LDAPConnection connect) {
		 if (connect != null && connect.isConnected()) {
		    try {
				connect.disconnect();
			} catch (LDAPException e) {
				log.error(e.getMessage());
			}
		 }
	 }

}
