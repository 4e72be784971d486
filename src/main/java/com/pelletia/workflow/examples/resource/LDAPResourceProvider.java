/*
 * Answers a workflow engine's lookups of users, roles, organization units and resources by running
 * LDAP searches built from an LDAPConfig read from this provider's resource properties. Each
 * public lookup reads a base/filter template pair from the config's method mapping, puts the
 * requested id into the placeholders, and passes both to a query helper. The helper opens a
 * connection, binds, searches the subtree, maps the configured attributes of each entry onto a
 * domain object, and disconnects. Errors are printed and whatever was collected up to that point
 * is returned. User and role lists are kept in static fields that all instances share.
 */
package com.pelletia.workflow.examples.resource;

import com.pelletia.workflow.api.resources.AbstractResourceProvider;
import com.pelletia.workflow.api.resources.OrgnizationUnit;
import com.pelletia.workflow.api.resources.Resource;
import com.pelletia.workflow.api.resources.Role;
import com.pelletia.workflow.api.resources.User;
import com.pelletia.workflow.util.StringUtil;
import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPSearchResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LDAPResourceProvider extends AbstractResourceProvider{

    private static final long serialVersionUID = -960858157007655455L;

    /**
     * Static cache for the no-argument getUsers(). It stays null while a search returns no users,
     * so that call searches again until some user is found.
     */
    private static User[] users;
	
	/**
	 * Static cache for getRoles(). It is filled only after a search that completed without an
	 * error.
	 */
	private static Role[] roles;
	
    /**
     * Default Constructor
     * 
     */
    public LDAPResourceProvider() {
    }
    
    /**
     * Uses the "getUser" mapping, where p[0] is the base template and p[1] the filter template.
     * Only the filter gets the escaped id. If several entries match, the first one in search order
     * is returned, and null is returned when none match.
     */
    public User getUser(String userId){
    	 LDAPConfig cf  = LDAPConfig.getConfig(this.getResourceProperties()); 
    	 Map m = cf.getMethodMapping();
    	 String[] p = (String[])m.get("getUser");    	 
    	 String base = metchUserExpress(p[0],userId);
    	 String filter = metchUserExpress(p[1],escapeFilterValue(userId));
    	 User[] users = queryUsers(cf,base,filter);
       return users != null ? users[0] : null;
    }

    
    /**
     * Both templates go through the role substitution first and the unit substitution second. Only
     * the filter receives escaped values; the base receives the raw ids.
     */
    public User[] getUsers(String roleId,String unitId){
    	 LDAPConfig cf  = LDAPConfig.getConfig(this.getResourceProperties());
    	 Map m = cf.getMethodMapping();
    	 String[] p = (String[])m.get("getUnitRoleUsers");    	 
    	 String base = metchUnitExpress(metchRoleExpress(p[0],roleId),unitId);
    	 String filter = metchUnitExpress(metchRoleExpress(p[1],escapeFilterValue(roleId)),escapeFilterValue(unitId));
    	 return queryUsers(cf,base,filter);
    }

    /**
     * Only the first call that gets users back queries LDAP. Later calls on any instance return
     * the same array, even if they use different resource properties.
     */
    public User[] getUsers(){
    	if(users == null){
	    	 LDAPConfig cf  = LDAPConfig.getConfig(this.getResourceProperties());
	    	 Map m = cf.getMethodMapping();
	    	 String[] p = (String[])m.get("getUsers");    	 
	    	 String base = p[0];
	    	 String filter = p[1];	    	 
	    	 users = queryUsers(cf,base,filter);
    	}
    	 return users;
    }
    
    /**
     * Returns null rather than an empty array when no entry matches, because queryUsers does so.
     */
    public User[] getUsers(String roleId) {   	
    	 LDAPConfig cf  = LDAPConfig.getConfig(this.getResourceProperties());
    	 Map m = cf.getMethodMapping();
    	 String[] p = (String[])m.get("getRoleUsers");    	 
    	 String base = metchRoleExpress(p[0],roleId);
    	 String filter = metchRoleExpress(p[1],escapeFilterValue(roleId)); 
    	 return queryUsers(cf,base,filter);
    }

    /**
     * Roles are mapped from the configured id, name and description attributes. A missing
     * attribute becomes null rather than skipping the entry. On an LDAP or number error, the roles
     * collected so far are returned as an array, which may be empty but is never null.
     */
    public Role[] getRoles() {
    	if(roles != null) return roles;    	
    	LDAPConfig cf  = LDAPConfig.getConfig(this.getResourceProperties());
   	    Map m = cf.getMethodMapping();
   	    String[] p = (String[])m.get("getRoles");    	 
   	    String base = p[0];
	    String filter = p[1];	    	 
   	  List r = new ArrayList();
   	 LDAPConnection connect = new LDAPConnection();
		System.out.println("Query Roles Base[" + base +"]"+ " filter [" + filter + "]");
		boolean loaded = false;
   	 try{
   		connect.connect(cf.getLdapHost(), cf.getLdapPort());
   		// The password is turned into bytes with the platform default charset.
   		connect.bind(cf.getLdapVersion(), cf.getLoginDN(), cf.getPassword().getBytes());  		
		LDAPSearchResults  results = query(connect,base,filter);
		while (results.hasMore()) {
			LDAPEntry entity = results.next();			
			LDAPAttribute attr = entity.getAttribute(cf.getRoleIdAttribute());			
			String roleId = attr == null?null:attr.getStringValue();
			attr = entity.getAttribute(cf.getRoleNameAttribute());
			String  name = attr == null?null:attr.getStringValue();
			attr = entity.getAttribute(cf.getRoleDescriptionAttribute());
			String description = attr == null?null:attr.getStringValue();
			Role role = new Role(roleId,name,description);
			r.add(role);
		 }
		loaded = true;
   	}catch (java.lang.NumberFormatException e) {
			e.printStackTrace();
	} catch (LDAPException e) {
			e.printStackTrace();
	}finally{
		try {
			if(connect !=null && connect.isConnected())
			connect.disconnect();
		} catch (LDAPException e) {			
			e.printStackTrace();
		}	
	}
   	  Role[] roless = new Role[r.size()];
	   r.toArray(roless);
       // Cached only when the search completed, so a failed load is tried again on the next call.
       if(loaded) roles = roless;
   	   return  roless;
    }
    
    /**
     * Always returns an empty array; user-to-role membership is not looked up here.
     */
    public Role[] getRolesByUserId(String userId){  	  
    	return new Role[0];
    }
    
    /**
     * Returns the extended attribute map held by the config. queryUsers iterates the keys of this
     * same map.
     */
    public Map getWorkerExtAttrs(){
    	LDAPConfig cf  = LDAPConfig.getConfig(this.getResourceProperties());
    	return cf.getExtendedAttributes();
    }


	/**
	 * Works like getUser, with the "${Resource}" placeholder and the "getResource" mapping. It
	 * returns the first match, or null when queryResources finds nothing.
	 */
	public Resource getResource(String resourceId){
	    	LDAPConfig cf  = LDAPConfig.getConfig(this.getResourceProperties());
	    	 Map m = cf.getMethodMapping();
	    	 String[] p = (String[])m.get("getResource");    	 
	    	 String base = metchResourceExpress(p[0],resourceId);
	    	 String filter = metchResourceExpress(p[1],escapeFilterValue(resourceId));
	    	 Resource[] resources = queryResources(cf,base,filter);
	      return resources != null ? resources[0] : null;
	 }
	    
	    
	    public Resource[] getResources(String roleId,String unitId){
	    	 LDAPConfig cf  = LDAPConfig.getConfig(this.getResourceProperties());
	    	 Map m = cf.getMethodMapping();
	    	 String[] p = (String[])m.get("getUnitRoleResources");    	 
	    	 String base = metchUnitExpress(metchRoleExpress(p[0],roleId),unitId);
	    	 String filter = metchUnitExpress(metchRoleExpress(p[1],escapeFilterValue(roleId)),escapeFilterValue(unitId));
	    	 return queryResources(cf,base,filter);
	    }

	    /**
	     * Unlike getUsers(), this lookup is not cached and searches LDAP on every call.
	     */
	    public Resource[] getResources(){
	    	 LDAPConfig cf  = LDAPConfig.getConfig(this.getResourceProperties());
	    	 Map m = cf.getMethodMapping();
	    	 String[] p = (String[])m.get("getResources");    	 
	    	 String base = p[0];
	    	 String filter = p[1];	    	 
	    	 return queryResources(cf,base,filter);
	    }
	   
	   /**
	    * Builds each unit from the configured id, name and description attributes and attaches a
	    * parent that carries only its id. Returns an empty array, never null, when nothing is
	    * found or the search fails.
	    */
	   public OrgnizationUnit[] getOrgnizationUnits(){
	    	LDAPConfig cf  = LDAPConfig.getConfig(this.getResourceProperties());
	    	 Map m = cf.getMethodMapping();
	    	 String[] p = (String[])m.get("getUnits");    	 
	    	 String base = p[0];
	    	 String filter = p[1];	    	 
	    	 List r = new ArrayList();
	    	 LDAPConnection connect = new LDAPConnection();
	    	 System.out.println("Query OrgnizationUnits Base[" + base +"]"+ " filter [" + filter + "]");
	    	 try{
		    	 connect.connect(cf.getLdapHost(), cf.getLdapPort());
		    	 connect.bind(cf.getLdapVersion(), cf.getLoginDN(), cf.getPassword().getBytes());  		
	    		LDAPSearchResults  results = query(connect,base,filter);
	    		while (results.hasMore()) {
	    			LDAPEntry entity = results.next();			
	    			LDAPAttribute attr = entity.getAttribute(cf.getUnitIdAttribute());
	    			String roleId = attr == null?null:attr.getStringValue();
	    			attr = entity.getAttribute(cf.getUnitNameAttribute());
	    			String  name = attr == null?null:attr.getStringValue();
	    			attr = entity.getAttribute(cf.getUnitDescriptionAttribute());
	    			String description = attr == null?null:attr.getStringValue();
	    			OrgnizationUnit parent = null;
	    			// With no parent attribute configured, the parent id is taken from the DN.
	    			// With one configured, an entry that lacks that attribute gets no parent.
	    			if(cf.getParentUnit() == null){
	    				parent = getParentUnit(base,entity);
	    			}else{
	    				attr = entity.getAttribute(cf.getParentUnit());	    				
	    				if(attr != null){
	    				String parentUnit = attr.getStringValue();
	    				parent = new OrgnizationUnit();
	    				parent.setId(parentUnit);
	    				}
	    			}
	    			// The parent is a stub holding only an id, so callers resolve it against the
	    			// returned list themselves.
	    			OrgnizationUnit role = new OrgnizationUnit(roleId,name,parent,description);
	    			r.add(role);
	    		 }
	    	}catch (java.lang.NumberFormatException e) {
					e.printStackTrace();
			} catch (LDAPException e) {
					e.printStackTrace();
			}finally{
				try {
					if(connect !=null && connect.isConnected())
					connect.disconnect();
				} catch (LDAPException e) {			
					e.printStackTrace();
				}	
			}
	    	 OrgnizationUnit[] units = new OrgnizationUnit[r.size()];
			   r.toArray(units);
	    	   return  units;
	    	   
	    }
	    
	   /**
	    * Takes the value of the entry DN's second RDN. For "ou=Sales,ou=Corp,dc=example,dc=com"
	    * the first cut leaves "Sales,ou=Corp,dc=example,dc=com", the second leaves
	    * "Corp,dc=example,dc=com", and the result is "Corp". A single-RDN DN such as "ou=Corp" has
	    * no second '=' and yields null. "ou=A,ou=B" leaves "B" with no comma and also yields null.
	    */
	   private OrgnizationUnit getParentUnit(String base,LDAPEntry entity){
			String dn = entity.getDN();
			String tmp = dn;			
			tmp = tmp.substring(tmp.indexOf("=")+1).trim();
			if(tmp.indexOf("=")<0) return null;
			tmp = tmp.substring(tmp.indexOf("=")+1).trim();
			if(tmp.indexOf(",")<0) return null;
			tmp = tmp.substring(0,tmp.indexOf(",")).trim();
			OrgnizationUnit parent = new OrgnizationUnit();
			parent.setId(tmp);		
			return parent;
		}
	   
	  /**
	   * Searches the whole subtree under base. The null attribute list and typesOnly=false return
	   * entries with all their attribute values.
	   */
	  private LDAPSearchResults query(LDAPConnection con,String base,String filter) throws LDAPException{
		  LDAPSearchResults	  rs = con.search(base,LDAPConnection.SCOPE_SUB,filter,
					         null,false);
             return rs;	           	  
	  }
	  
	 /**
	  * Shared by every user lookup. The connection stays open while the entries are read because
	  * the non-together branch runs more searches on it. Returns null instead of an empty array
	  * when nothing was collected, so callers must check for null.
	  */
	 private User[] queryUsers(LDAPConfig cf,String base,String filter) {
			 System.out.println("Query User Base[" + base +"]"+ " filter [" + filter + "]");
			 List r = new ArrayList();
			 LDAPConnection connect = new LDAPConnection();
			 try{	
				connect.connect(cf.getLdapHost(), cf.getLdapPort());
				connect.bind(cf.getLdapVersion(), cf.getLoginDN(), cf.getPassword().getBytes());
				LDAPSearchResults  results = query(connect,base,filter);								
				while (results.hasMore()) {
					LDAPEntry entity = results.next();			
					LDAPAttribute attr = entity.getAttribute(cf.getUserIdAttribute());
					String  userId = attr == null?null:attr.getStringValue();
					attr = entity.getAttribute(cf.getUserNameAttribute());
					String  name = attr == null?null:attr.getStringValue();
					attr = entity.getAttribute(cf.getUserDescriptionAttribute());
					String description = attr == null?null:attr.getStringValue();
					attr = entity.getAttribute(cf.getUserInstCodeAttribute());
					String instcode = attr == null?null:attr.getStringValue();
					User user = new User(userId,name,description,instcode);					
					// In "together" mode, extended attributes are read from the user entry itself,
					// using attribute name p[2] of each mapping. Keys without a mapping are
					// skipped, and a missing attribute is stored as a null value.
					if(cf.getTogether()){						
						Iterator it = cf.getExtendedAttributes().keySet().iterator();
						Map extendedAttributes = new HashMap();	
						while(it.hasNext()){
							String key = (String)it.next();
							String[] p = (String[])cf.getExtendedAttributesMapping().get(key);
							if(p==null) continue;  
							String vm = p[2];
							attr = entity.getAttribute(vm);								
							String value = attr == null ? null : attr.getStringValue();				
							extendedAttributes.put(key,value);	
						 }
						user.setExtendedAttrs(extendedAttributes);
					}else{
						// Otherwise each user costs one extra search per extended attribute key,
						// run on the same open connection.
						user.setExtendedAttrs(queryUserExtendedAttributes(connect,cf,userId));
					}
					r.add(user);
			    }
				}catch (java.lang.NumberFormatException e) {
						e.printStackTrace();
				} catch (LDAPException e) {
						e.printStackTrace();
				}finally{
					try {
						if(connect !=null && connect.isConnected())
						connect.disconnect();
					} catch (LDAPException e) {			
						e.printStackTrace();
					}	
				}
				// If an exception stopped the loop midway, the users collected before it are still
				// returned.
				User[] users = null;
				if(r.size()>0){
					users = new User[r.size()];
					r.toArray(users);
				} 
				return users;
		    }
	 
	  /**
	   * For each extended attribute key, this runs the mapped base/filter with the user id
	   * substituted and keeps the first non-null value of attribute p[2]. Keys with no value are
	   * left out of the map. Any exception ends the loop, and the map built so far is returned.
	   */
	  private Map queryUserExtendedAttributes(LDAPConnection connect,LDAPConfig cf,String userId){
		Iterator it = cf.getExtendedAttributes().keySet().iterator();
		Map extendedAttributes = new HashMap();		
		try{		    
		  while(it.hasNext()){
			  String key = (String)it.next();
			  String[] p = (String[])cf.getExtendedAttributesMapping().get(key);
			  // The base receives the raw user id, and only the filter receives the escaped one.
			  String base = metchUserExpress(p[0],userId);
			  String filter = metchUserExpress(p[1],escapeFilterValue(userId));
			   String vm = p[2];
			   LDAPSearchResults results = query(connect,base,filter);				
				while (results.hasMore()) {
					LDAPEntry entity = results.next();
					LDAPAttribute attr = entity.getAttribute(vm);								
					String value = attr == null ? null : attr.getStringValue();				
					// break stops at the first entry that has the attribute, so later matches
					// cannot overwrite it.
					if(value != null){
						extendedAttributes.put(key,value);
						break;
					}
				}								
		  }
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return extendedAttributes;
	  }
	  
	  /**
	   * Maps each entry's configured id, name and description attributes onto a Resource through
	   * its setters. Like queryUsers, it returns null when nothing was collected, including after
	   * an early error.
	   */
	  private Resource[] queryResources(LDAPConfig cf,String base,String filter) {
			 System.out.println("Query Resources Base[" + base +"]"+ " filter [" + filter + "]");
			 List r = new ArrayList();
			 LDAPConnection connect = new LDAPConnection();
			 try{
				connect.connect(cf.getLdapHost(), cf.getLdapPort());
				connect.bind(cf.getLdapVersion(), cf.getLoginDN(), cf.getPassword().getBytes());				
				LDAPSearchResults  results = query(connect,base,filter);
				while (results.hasMore()) {
					LDAPEntry entity = results.next();			
					LDAPAttribute attr = entity.getAttribute(cf.getResourceIdAttribute());			
					String  resourceId = attr == null?null:attr.getStringValue();
					attr = entity.getAttribute(cf.getResourceNameAttribute());
					String  name = attr == null?null:attr.getStringValue();
					attr = entity.getAttribute(cf.getResourceDescriptionAttribute());
					String description = attr == null?null:attr.getStringValue();
					Resource resource = new Resource();
					resource.setId(resourceId);
					resource.setName(name);
					resource.setDescription(description);
				    r.add(resource);
			    }			    
				}catch (java.lang.NumberFormatException e) {
						e.printStackTrace();
				} catch (LDAPException e) {
						e.printStackTrace();
				}finally{
					try {
						if(connect !=null && connect.isConnected())
						connect.disconnect();
					} catch (LDAPException e) {			
						e.printStackTrace();
					}	
				}
				Resource[] resources = null;
				if(r.size()>0){
					resources = new Resource[r.size()];
					r.toArray(resources);
				} 
				return resources;
		    }	  
	 /**
	  * Replaces "${User}" with token. For example, "(uid=${User})" with token "jdoe" becomes
	  * "(uid=jdoe)". A template without the placeholder is returned unchanged, so fixed bases
	  * work.
	  */
	 private String metchUserExpress(String express,String token){
		 if(express.indexOf("${User}")>=0){
			 express = StringUtil.replace(express,"${User}",token);
		 }
		 return express;
	 }
	 
	 /**
	  * Same pattern for "${Role}". In combined lookups it runs before the unit substitution.
	  */
	 private String metchRoleExpress(String express,String token){
		 if(express.indexOf("${Role}")>=0){
			 express = StringUtil.replace(express,"${Role}",token);
		 }
		 return express;
	 }
	 
	 /**
	  * Same pattern for "${Unit}", applied to text that has already had its role substituted.
	  */
	 private String metchUnitExpress(String express,String token){
		 if(express.indexOf("${Unit}")>=0){
			 express = StringUtil.replace(express,"${Unit}",token);
		 }
		 return express;
	 }
	 
	 /**
	  * Same pattern for "${Resource}", used only by getResource.
	  */
	 private String metchResourceExpress(String express,String token){
		 if(express.indexOf("${Resource}")>=0){
			 express = StringUtil.replace(express,"${Resource}",token);
		 }		
		 return express;
	 }

	 // Escapes LDAP filter special characters (RFC 4515) in a value placed into a search filter
	 private String escapeFilterValue(String value){
		 // A null value passes through as null. Each special character becomes a backslash and two
		 // hex digits, so "a*(b)" becomes "a\2a\28b\29", and a user id cannot widen or reshape the
		 // filter.
		 if(value == null) return null;
		 StringBuilder sb = new StringBuilder();
		 for(int i = 0; i < value.length(); i++){
			 char c = value.charAt(i);
			 switch(c){
			 case '\\': sb.append("\\5c"); break;
			 case '*': sb.append("\\2a"); break;
			 case '(': sb.append("\\28"); break;
			 case ')': sb.append("\\29"); break;
			 case '\0': sb.append("\\00"); break;
			 default: sb.append(c);
			 }
		 }
		 return sb.toString();
	 }

	/**
	 * Always returns null; no parent organization lookup is made.
	 */
	public String getParentOrgnization(String orgid) {
		return null;
	}
	    
	    
}
