/*
 * Loads authorization sets from XML files and keeps them in memory, both by id and by canonical
 * file path. It answers whether a function on a resource is permitted and which data filter
 * applies to it. openAuthenticationSet resolves the path, parses the file with a DOM parser and
 * registers the result; missing files and parse problems are recorded per file in
 * parsingErrorMessages instead of being thrown. init must be called after all sets are loaded: it
 * flattens every set's authentications into a static resource type → resource id → function id
 * index, which getAuthentications, getFilter and isPermitted read. Resources and filters
 * themselves are looked up by id across all loaded sets, regardless of resource type, and one
 * shared instance is handed out by getInstance.
 */
package com.pelletia.workflow.authentication;

import com.pelletia.workflow.api.exception.WfNoDataAuthenticationException;
import com.pelletia.workflow.api.exception.WfNoFunctionAuthenticationException;
import com.pelletia.workflow.authentication.elements.Authentication;
import com.pelletia.workflow.authentication.elements.AuthenticationSet;
import com.pelletia.workflow.authentication.elements.Authentications;
import com.pelletia.workflow.authentication.elements.Filter;
import com.pelletia.workflow.authentication.elements.Filters;
import com.pelletia.workflow.authentication.elements.FunctionAuthentication;
import com.pelletia.workflow.authentication.elements.FunctionAuthentications;
import com.pelletia.workflow.authentication.elements.Resource;
import com.pelletia.workflow.authentication.elements.Resources;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.xpdl.ParsingErrors;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class AuthenticationManagerImpl implements AuthenticationManager{
	
	/**
	 * Authentication sets keyed by their "Id" value. A later set with the same id replaces the
	 * earlier one, and the map's iteration order decides which set wins in the by-id lookups
	 * below.
	 */
	private Map idToAuthSet = new HashMap();
    /**
     * Maps a canonical file path to the set parsed from it. Only sets opened from files appear
     * here, so sets added through register have no path.
     */
    private Map xmlFileToAuth = new HashMap();
    /**
     * Per-file sets of error messages, keyed by the canonical path, or by the path as given when
     * it could not be resolved. A later parse of the same file replaces its entry.
     */
    protected Map parsingErrorMessages = new HashMap();
    
	/**
	 * Eager singleton. The constructor is private and empty, so creating it before logger and the
	 * index map are initialized touches neither.
	 */
	private static AuthenticationManager am = new AuthenticationManagerImpl();
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.authentication.AuthenticationManagerImpl");
	//resourceType to resourceId to functionId to authentication
    private static Map resourceTypetoResourceIdToFunctionIdToAuth = new HashMap();
    
	private AuthenticationManagerImpl() {
		
	}
	
	public static AuthenticationManager getInstance() {
		return am;
	}
	
	public AuthenticationSet getAuthentication(String id) {
		return (AuthenticationSet)idToAuthSet.get(id);
	}

	/**
	 * Replaces any set with the same id, but updates neither xmlFileToAuth nor the function index.
	 * init must run afterwards for this set's authentications to count.
	 */
	public void register(AuthenticationSet auth) {
		idToAuthSet.put(auth.get("Id").toString(), auth);

	}
	
    public AuthenticationSet openAuthenticationSet(String reference) {
        return openDocument(reference);
    }
    
    /**
     * Returns null both when the file cannot be found and when parsing fails outright; in either
     * case the reason is left in parsingErrorMessages.
     */
    protected AuthenticationSet openDocument(String reference) {
        AuthenticationSet auth = null;
        String oldRef = reference;
        // The canonical form lets two spellings of the same file share one xmlFileToAuth entry,
        // e.g. "conf/a.xml" and "./conf/a.xml" under the same working directory.
        reference = getCanonicalPath(reference, false);
        if (reference == null) {
            Set fem = new HashSet();
            fem.add("File does not exist");
            parsingErrorMessages.put(oldRef, fem);
            return null;
        }
        
        auth = parseDocument(reference);
        if (auth == null) {
            return null;
        }

        idToAuthSet.put(auth.get("Id").toString(),auth);
        xmlFileToAuth.put(reference,auth);

        return auth;    
    }
    
    /**
     * Relative paths are resolved against the working directory, so "auth.xml" with user.dir
     * "/srv" becomes "/srv/auth.xml". Returns null when nothing exists there, or when it is a
     * directory and canBeDirectory is false.
     */
    public static String getCanonicalPath(String path, boolean canBeDirectory) {
        File f = new File(path);
        if (!f.isAbsolute()) {
            f = new File(System.getProperty("user.dir") + File.separator + path);
        }
        if (!f.exists() || (f.isDirectory() && !canBeDirectory)) {
            System.err.println("The file " + f.getAbsolutePath() + " does not exist");
            return null;
        }
        return getCanonicalPath(f);
    }
    
    /**
     * Canonicalization can fail with an I/O or security error; the absolute path is then returned
     * so callers still get a non-null path.
     */
    private static String getCanonicalPath(File f) {
        try {
            return f.getCanonicalPath();
        } catch (Exception ex) {
            // fall back to the absolute path
        }
        return f.getAbsolutePath();
    }
    
    /**
     * Non-fatal parser errors are recorded but do not stop the set from being built, so a document
     * with warnings still yields an AuthenticationSet. Only configuration, parsing or reading
     * exceptions produce null.
     */
    protected AuthenticationSet parseDocument(String reference) {
        AuthenticationSet auth = null;
        
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        ParsingErrors pErrors = new ParsingErrors();
        Document document = null;
        try {
            // external entities are not resolved
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // This feature name belongs to the Apache Xerces parser. A factory that does not
            // recognise it throws ParserConfigurationException, which is handled below like any
            // other configuration failure.
            factory.setFeature("http://apache.org/xml/features/continue-after-fatal-error", true);
            DocumentBuilder parser = factory.newDocumentBuilder();
            // Collects errors and warnings into pErrors instead of leaving them to the default
            // handler.
            parser.setErrorHandler(pErrors);
            document = parser.parse(new File(reference));
        } catch (ParserConfigurationException e) {
            System.err.println("Fatal error while parsing document:" + e.getMessage());
            e.printStackTrace();
            Set fem = new HashSet();
            fem.add(e.getMessage());
            parsingErrorMessages.put(reference, fem);
            return null;
        } catch (SAXException e) {
            System.err.println("Fatal error while parsing document:" + e.getMessage());
            e.printStackTrace();
            Set fem = new HashSet();
            fem.add(e.getMessage());
            parsingErrorMessages.put(reference, fem);
            return null;
        } catch (IOException e) {
            System.err.println("Fatal error while parsing document:" + e.getMessage());
            e.printStackTrace();
            Set fem = new HashSet();
            fem.add(e.getMessage());
            parsingErrorMessages.put(reference, fem);
            return null;
        }
        Set errorMessages = pErrors.getErrorMessages();
        if (errorMessages.size() > 0) {
            parsingErrorMessages.put(reference, errorMessages);
        }
        if (document != null) {
            auth = new AuthenticationSet();
            auth.fromXML(document.getDocumentElement());
        }
        return auth;
    }

	/**
	 * Linear scan that matches on "Id" rather than on object identity, so it finds the file of any
	 * opened set with that id. Returns null for sets that were only added through register.
	 */
	public String getAbsoluteFilePath(AuthenticationSet auth) {
		String authId = auth.get("Id").toString();
        
        if (authId != null && authId.length() > 0) {
            Iterator it = xmlFileToAuth.keySet().iterator();
            while(it.hasNext()) {
                 String ref = (String)it.next();
                 AuthenticationSet asTemp = (AuthenticationSet)xmlFileToAuth.get(ref);
                 if (authId.equals(asTemp.get("Id").toString())) {
                     return ref;
                 }
            }
            
        }
        
        return null;
	}

	/**
	 * Returns the map's live values view, so later opens and registrations show through it.
	 */
	public Collection getAllAuthenticationSets() {
		return idToAuthSet.values();		
	}
	
	/**
	 * Reads only the index built by init and returns null when any level is missing. The returned
	 * collection is a live view of the function map.
	 */
	public Collection getAuthentications(String resourceId, String resourceType) {
	    if (resourceId == null || resourceType == null)
	        return null;
	    Map resourceIdMap = (Map)resourceTypetoResourceIdToFunctionIdToAuth.get(resourceType);
	    if (resourceIdMap == null) 
	        return null;
	    
	    Map functionIdMap = (Map)resourceIdMap.get(resourceId);
	    if (functionIdMap == null) 
	        return null;
	    else
	        return functionIdMap.values();	    
	}
	
	/**
	 * Decision order: an unknown resource throws no-function. A resource AuthBlocked of
	 * NONE_BLOCKED or NONE_DATA_BLOCKED means no filter is needed (null), and FULL_BLOCKED throws
	 * no-function. Any other or missing value falls through to the function entry. Because the
	 * interface declares only WfNoFunctionAuthenticationException, Java requires
	 * WfNoDataAuthenticationException to be unchecked or a subtype of it.
	 */
	public Filter getFilter(String resourceId, String resourceType,String functionId) throws WfNoFunctionAuthenticationException, WfNoDataAuthenticationException {
        if (resourceId==null || resourceType==null || functionId==null)
            return null;

        Resource resource = this.getResource(resourceId);
        if (resource == null) {
        	throwNoFunctionException(resourceId, resourceType, functionId);
        }
    	Object o = resource.get("AuthBlocked");
        String resourceBlockType=(o==null)?null:o.toString();
        //check whether this resource has been blocked
    	if (NONE_BLOCKED.equals(resourceBlockType)
    			|| NONE_DATA_BLOCKED.equals(resourceBlockType)) {
            return null;
        }
    	else if (FULL_BLOCKED.equals(resourceBlockType)) {
    		String msg =  logger.generateLocaleString( new String[] {
                    "WfAuthenticationManager.WfNoFunctionAuthenticationException",
                    "Punctuation.Comma",
                    "WfAuthenticationManager.ResourceId",
                    "$V" + resourceId,
                    "WfAuthenticationManager.ResourceType",
                    "$V" + resourceType,
                    "WfAuthenticationManager.FunctionId",
                    "$V" + functionId,
                    "Error.NoFunctionAuthenticationExeption" });
    		logger.error(msg);
    		throw new WfNoFunctionAuthenticationException(msg);
    	}
        
    	// Example: resource "R" is unblocked, and function "view" is indexed without FilterId or
    	// AuthBlocked. If R's DefaultFilter "F1" is in some set's Filters, the default-filter
    	// branch returns F1; if F1 is in no set, a no-data exception is thrown.
    	Map rtm = (Map)resourceTypetoResourceIdToFunctionIdToAuth.get(resourceType);
    	if (rtm != null) {
    	    Map fm = (Map)rtm.get(resourceId);
    	    if (fm != null) {
    	        FunctionAuthentication fa = (FunctionAuthentication)fm.get(functionId);
    	        if (fa != null) {
        	        Object filterId_T = fa.get("FilterId");
        	        // An empty FilterId counts as absent, so the function's own AuthBlocked is
        	        // tried next and then the resource default.
        	        if (filterId_T != null && filterId_T.toString() != null && filterId_T.toString().length()>0) {
        	            String filterId = filterId_T.toString();
        	            Filter filter = getFilter(filterId);
        	            if (filter != null) {
        	                return filter;
        	            }
        	            else {
        	                throwNoDataException(resourceId,resourceType,functionId);
        	            }
        	        }
        	        else {
            	        Object authBlocked_T = fa.get("AuthBlocked");
                        if (authBlocked_T!=null) {
                        	String blockType = authBlocked_T.toString();
                        	// Any other block type, including FULL_BLOCKED and
                        	// NONE_FUNCTION_BLOCKED, denies data access for this function.
                        	if (NONE_BLOCKED.equals(blockType)
                        			|| NONE_DATA_BLOCKED.equals(blockType)) {
                                return null;
                            }
                        	else
                        		throwNoDataException(resourceId,resourceType,functionId);
                        }
                        else {
                            //get resource's default filter
                            Object defaultFilter = resource.get("DefaultFilter");
                            if (defaultFilter != null) {
                                String defaultFilterId = defaultFilter.toString(); 
                                Filter filter = getFilter(defaultFilterId.toString());
                                if (filter != null) {
                                    return filter;
                                }
                                else {
                                    throwNoDataException(resourceId,resourceType,functionId);
                                }
                            }
                            else
                                throwNoDataException(resourceId, resourceType, functionId);
                        }
        	        }
    	        }
    	    }
    	}
    	// Reached when the resource type, the resource or the function is not in the index. The
    	// return below only satisfies the compiler, since the helper always throws.
    	throwNoFunctionException(resourceId,resourceType,functionId);
    	return null;
    }
	
	/**
	 * Builds a localized message from message keys, with the caller's values prefixed by "$V",
	 * then logs it as an error and always throws.
	 */
	private void throwNoFunctionException(String resourceId, String resourceType, String functionId) throws WfNoFunctionAuthenticationException {
        String msg =  logger.generateLocaleString( new String[] {
	            "WfAuthenticationManager.WfNoFunctionAuthenticationException",
	            "Punctuation.Comma",
	            "WfAuthenticationManager.ResourceId",
	            "$V" + resourceId,
	            "WfAuthenticationManager.ResourceType",
	            "$V" + resourceType,
	            "WfAuthenticationManager.FunctionId",
	            "$V" + functionId,
	            "Error.NoFunctionAuthenticationExeption" });
	    logger.error(msg);
	    throw new WfNoFunctionAuthenticationException(msg);
	}

	/**
	 * Same shape as the helper above, but uses the no-data keys and exception.
	 */
	private void throwNoDataException(String resourceId, String resourceType, String functionId) throws WfNoDataAuthenticationException {
	    String msg =  logger.generateLocaleString( new String[] {
                "WfAuthenticationManager.WfNoDataAuthenticationException",
                "Punctuation.Comma",
                "WfAuthenticationManager.ResourceId",
                "$V" + resourceId,
                "WfAuthenticationManager.ResourceType",
                "$V" + resourceType,
                "WfAuthenticationManager.FunctionId",
                "$V" + functionId,
                "Error.NoDataAuthenticationExeption" });
	    logger.error(msg);
	    throw new WfNoDataAuthenticationException(msg);
	}
	
	// looks the filter up in the first authentication set that contains it
	private Filter getFilter( String filterId ) {
	    // Sets are scanned in HashMap order, so when two loaded sets define the same filter id,
	    // the one returned does not follow load order.
	    if (filterId == null)
	        return null;
	    for (Iterator as_it = this.idToAuthSet.values().iterator(); as_it.hasNext();) {
	        AuthenticationSet as = (AuthenticationSet)as_it.next();
	        Filters filters = (Filters)as.get("Filters");
	        // Sets without a Filters element are skipped rather than treated as an error.
	        if (filters == null) {
	            continue;
	        }
	        Filter filter = (Filter)filters.getCollectionElement(filterId);
	        if (filter != null) {
	            return filter;
	        }
	    }
	    return null;
	}
	
	// looks the resource up in the first authentication set that contains it
	private Resource getResource(String resourceId) {
	    // Resources are matched on id alone, so resources with the same id but different types
	    // resolve to one entry, chosen in HashMap order.
	    if (resourceId == null)
	        return null;
	    for (Iterator as_it = this.idToAuthSet.values().iterator(); as_it.hasNext();) {
	        AuthenticationSet as = (AuthenticationSet)as_it.next();
	        Resources resources = (Resources)as.get("Resources");
	        if (resources == null) {
	            continue;
	        }
	        Resource resource = (Resource)resources.getCollectionElement(resourceId);
	        if (resource != null) {
	            return resource;
	        }
	    }
	    return null;
	}

	/**
	 * Unlike getFilter, an unknown resource is permitted here, and NONE_DATA_BLOCKED is not an
	 * automatic pass. For anything other than NONE_BLOCKED or FULL_BLOCKED, the answer is whether
	 * init indexed this function id for the resource. Example: resource "R" has no AuthBlocked and
	 * indexed functions {"view"}, so "view" gives true and "edit" gives false.
	 */
	public boolean isPermitted(String resourceId, String resourceType, String functionId) {
	    if (resourceId==null || resourceType==null || functionId==null)
            return false;
    	Resource resource = this.getResource(resourceId);
    	if(resource==null){
    		return true;
    	}
        
        Object authBlocked_T = resource.get("AuthBlocked");
        String resourceBlockType = (authBlocked_T==null)?null:authBlocked_T.toString();
        if (NONE_BLOCKED.equals(resourceBlockType)) {
            return true;
        }
        else if (FULL_BLOCKED.equals(resourceBlockType)) {
            return false;
        }
        Map rtm = (Map)resourceTypetoResourceIdToFunctionIdToAuth.get(resourceType);
        if (rtm != null) {
            Map fm = (Map)rtm.get(resourceId);
            if (fm != null) {
                return fm.containsKey(functionId);
            }
        }
        return false;
    }
    
    /**
     * Must be called after the sets are opened or registered. The index is static and never
     * cleared, so repeated calls merge into it, and a function id seen again overwrites the
     * earlier entry. Each set is cast to having an Authentications element, and each
     * authentication to having a FunctionAuthentications element.
     */
    public void init() {
        for (Iterator as_it = this.idToAuthSet.values().iterator(); as_it.hasNext();) {
            AuthenticationSet as = (AuthenticationSet)as_it.next();
            Collection c = ((Authentications)as.get("Authentications")).getTableElements();
            for (Iterator it_c = c.iterator();it_c.hasNext();) {
                Authentication auth = (Authentication)it_c.next();
                // The authentication's own id serves as the resource id, and its ResourceType
                // value becomes the outer key.
                String resourceId = auth.getID();
                String resourceType = (String)auth.get("ResourceType").toValue();
                Map resourceIdMap = (Map)resourceTypetoResourceIdToFunctionIdToAuth.get(resourceType);
                if (resourceIdMap == null) {
                    resourceIdMap = new HashMap();
                    resourceTypetoResourceIdToFunctionIdToAuth.put(resourceType, resourceIdMap);
                }
                Map functionIdMap = (Map)resourceIdMap.get(resourceId);
                if (functionIdMap == null) {
                    functionIdMap = new HashMap();
                    resourceIdMap.put(resourceId, functionIdMap);
                }
                Collection functionAuthSet = ((FunctionAuthentications)auth.get("FunctionAuthentications")).getTableElements();
                for (Iterator f_it = functionAuthSet.iterator();f_it.hasNext();) {
                    FunctionAuthentication fa = (FunctionAuthentication)f_it.next();
                    // Keyed by function id; getFilter and isPermitted look entries up here.
                    functionIdMap.put(fa.getID(), fa);
                }                

        }
        }
    }

}
