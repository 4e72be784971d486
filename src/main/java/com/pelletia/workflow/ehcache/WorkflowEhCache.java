/*
 * Keeps workflow objects in a two-level Ehcache structure so they can be found by a key property
 * or by the value of any configured property. Each configured property has a first-level cache
 * whose elements, keyed "property_value", wrap a second-level cache holding the objects that share
 * that value; the key property's own cache holds the objects directly. Property values are read
 * through public getters by reflection, and put, remove and objectValueChange update every level.
 * The cache manager must be set and init called before any lookup, and subclasses supply loading
 * through the abstract initialize methods.
 */
package com.pelletia.workflow.ehcache;

import com.pelletia.workflow.api.exception.UndefinedCacheException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.ObjectExistsException;

public abstract class WorkflowEhCache implements ParallelCache
{
    private static Logger logger = Logger.getLogger("com.pelletia.workflow.ehcache.WorkflowEhCache");

    private static final long serialVersionUID = 1L;

    private CacheManager cacheManager;

    private String indexProperty;

    private String[] cacheProperties;

    private List methodNames;

    /**
     * Static, so every instance shares one map from property name to first-level cache; a second
     * instance's init replaces entries with the same names.
     */
    private static Map caches = new HashMap();

    public WorkflowEhCache(String cacheNames, String indexProperty)
    {
        // cacheNames is a comma-separated list such as "state,owner", giving one first-level cache
        // per entry; a null argument throws here.
        cacheProperties = cacheNames.split(",");
        this.indexProperty = indexProperty;
        methodNames = new ArrayList();
        for (int i = 0; cacheProperties != null && i < cacheProperties.length; i++)
        {
            // "state" becomes "setState"; an empty entry from a doubled comma would make substring
            // throw.
            methodNames
                    .add(new StringBuilder("set").append(cacheProperties[i].substring(0, 1).toUpperCase()).append(
                            cacheProperties[i].substring(1)).toString());
        }
    }

    /**
     * Needs setCacheManager first, since every step goes through the manager; the key property
     * always gets a cache, added separately when it is not among the listed names.
     */
    public void init()
    {
        boolean keyfieldIsAdded = false;
        Cache indexCache;
        for (int i = 0; i < cacheProperties.length; i++)
        {
            cacheManager.addCache(cacheProperties[i]);
            Cache selfC = cacheManager.getCache(cacheProperties[i]);
            caches.put(cacheProperties[i], selfC);
            if (!keyfieldIsAdded && cacheProperties[i].equals(indexProperty))
            {
                keyfieldIsAdded = true;
            }
        }
        if (!keyfieldIsAdded)
        {
            cacheManager.addCache(indexProperty);
            indexCache = cacheManager.getCache(indexProperty);
            caches.put(indexProperty, indexCache);
        }
    }

    /**
     * Called with the joined key string, such as "state_3", not the bare value, to fill a
     * second-level cache on its first active request.
     */
    public abstract void initializeCache(String cacheName, Object ObjKeyValue);

    /**
     * Loads the object for a key value on a miss in get(Object); returning null means nothing is
     * cached.
     */
    public abstract Object initializeObject(Object ObjKeyValue);

    public abstract void initAllRunningProcess();

    private Cache getFirstCache(String cacheName)
    {
        return (Cache) caches.get(cacheName);
    }

    public Cache getCache(String cacheName, Object objectPropertyValue)
    {
        return getCache(cacheName, objectPropertyValue, true);
    }

    /**
     * Returns the key cache itself, null for a null value, or the second-level cache for cacheName
     * and the value, creating it when absent. For "state" and 3 it looks up element "state_3" in
     * the first-level cache "state", wrapping a new manager cache of that name in a MarkedCache if
     * missing. initializeCache=true loads it through the subclass; false only marks it passive so
     * a later active request still loads it.
     */
    private Cache getCache(String cacheName, Object objectPropertyValue, boolean initializeCache)
    {
        Cache secondC = null;
        switch (cacheName.hashCode())
        {
        default:
            if (indexProperty.equals(cacheName))
            {
                // 索引缓存直接返回，不经过二级缓存
                return (Cache) caches.get(cacheName);
            }           
            if (objectPropertyValue == null)
            {
                return null;
            }
            Cache firstC = (Cache) caches.get(cacheName);
            if (firstC == null)
            {
                throw new UndefinedCacheException(new StringBuilder("Cache [").append(cacheName).append("]").append(
                    " is undefined!").toString());
            }

            Element secondE = null;

            // The manager lock makes the lookup and the creation of a second-level cache one step,
            // so two threads cannot both create and register it.
            synchronized (cacheManager)
            {
                secondE = firstC.get(new StringBuilder(String.valueOf(cacheName)).append("_").append(
                    objectPropertyValue).toString());

                if (secondE == null)
                {
                    try
                    {
                        cacheManager.addCache(new StringBuilder(String.valueOf(cacheName)).append("_").append(
                            objectPropertyValue).toString());
                    }
                    catch (ObjectExistsException e)
                    {
                        // A cache of that name already registered with the manager is logged and
                        // then reused by the getCache call below.
                        logger.warn(e.getMessage(), e);
                    }

                    secondC = cacheManager.getCache(new StringBuilder(String.valueOf(cacheName)).append("_").append(
                        objectPropertyValue).toString());
                    MarkedCache markedCache = new MarkedCache(secondC);

                    secondE = new Element(new StringBuilder(String.valueOf(cacheName)).append("_").append(
                        objectPropertyValue).toString(), markedCache);
                    firstC.put(secondE);

                    if (initializeCache)
                    {
                        initializeCache(cacheName, new StringBuilder(String.valueOf(cacheName)).append("_").append(
                            objectPropertyValue).toString());
                        markedCache.setMarked(MarkedCache.ACTIVEINITIALIZED);
                    }
                    else
                    {
                        markedCache.setMarked(MarkedCache.PASSIVEINITIALIZED);
                    }
                }
                else
                {
                    MarkedCache markedCache = (MarkedCache) secondE.getObjectValue();
                    // A passively created cache is loaded only once, the first time a caller asks
                    // with initialization on.
                    if (initializeCache && (markedCache.getMarked() != MarkedCache.ACTIVEINITIALIZED))
                    {
                        initializeCache(cacheName, new StringBuilder(String.valueOf(cacheName)).append("_").append(
                            objectPropertyValue).toString());
                        markedCache.setMarked(MarkedCache.ACTIVEINITIALIZED);
                    }
                    secondC = markedCache.getCache();
                }
            }           

            return secondC;
        }

    }

    /**
     * Copies out the values of all elements in the matching second-level cache, skipping keys
     * whose element is gone by the time it is read. Any runtime failure, including a null cache
     * for a null value, is logged and rethrown as WfException.
     */
    public final List get(String cacheName, Object objectPropertyValue) throws IllegalStateException, CacheException
    {
        List list = new ArrayList();
        try
        {
            Cache cache = getCache(cacheName, objectPropertyValue);

            list = new ArrayList();
            for (Iterator itr = cache.getKeys().iterator(); itr.hasNext();)
            {
                Serializable key = (Serializable) itr.next();
                Element e = cache.get(key);
                if (e == null)
                {
                    continue;
                }

                list.add(e.getObjectValue());
            }
        }
        catch (RuntimeException e)
        {
            logger.error(e.getMessage(), e);
            throw new WfException(e);
        }
        return list;
    }

    /**
     * On a miss the object is loaded, put into all caches and returned.
     */
    public Object get(Object objectKeyValue) throws IllegalStateException, CacheException
    {
        Cache cache = (Cache) caches.get(indexProperty);

        Element e = cache.get(objectKeyValue);

        Object enobj = null;

        // An element holding a null value counts as a miss, so the object is loaded again.
        if (e != null && e.getObjectValue() != null)
        {
            enobj = e.getObjectValue();
        }
        else
        {
            Object obj = initializeObject(objectKeyValue);
            if (obj != null)
                put(obj);
            enobj = obj;
        }
        return enobj;
    }

    /**
     * A null value for a non-key property makes getCache return null and this call throw
     * NullPointerException.
     */
    public final int getSize(String cacheName, Object objectPropertyValue) throws IllegalStateException, CacheException
    {
        return getCache(cacheName, objectPropertyValue).getSize();
    }

    /**
     * Same as put(Object) but passes the replication flag to each second-level put.
     */
    public final void put(Object obj, boolean doNotNotifyCacheReplicators) throws IllegalArgumentException,
            IllegalStateException, CacheException
    {
        Iterator cache_it = caches.values().iterator();
        Object ObjKeyValue = getObjectKeyValue(obj);

        while (cache_it.hasNext())
        {
            Cache firstC = (Cache) cache_it.next();
            String cacheName = firstC.getName();
            Object objectPropertyValue = getObjectProperty(cacheName, obj);
            if (objectPropertyValue == null)
            {
                continue;
            }
            Element newElement = new Element(ObjKeyValue, obj);
            synchronized (cacheManager)
            {
                getCache(cacheName, objectPropertyValue, false).put(newElement, doNotNotifyCacheReplicators);
            }
        }
    }

    /**
     * Stores the object under its key value in every cache whose property it has a non-null value
     * for: directly in the key cache, and in the second-level cache for its value elsewhere.
     * Second-level caches made here are passive, so they are not loaded through initializeCache.
     */
    public final void put(Object obj) throws IllegalArgumentException, IllegalStateException, CacheException
    {
        Iterator cache_it = caches.values().iterator();
        Object ObjKeyValue = getObjectKeyValue(obj);
        while (cache_it.hasNext())
        {
            Cache firstC = (Cache) cache_it.next();
            String cacheName = firstC.getName();
            Object objectPropertyValue = getObjectProperty(cacheName, obj);
            if (objectPropertyValue == null)
            {
                continue;
            }
            // A new Element for each cache keeps one cache's element instance out of another
            // cache.
            Element newElement = new Element(ObjKeyValue, obj);
            synchronized (cacheManager)
            {
                getCache(cacheName, objectPropertyValue, false).put(newElement);
            }
        }
    }

    /**
     * Removes the object by its key value from the key cache and from each second-level cache for
     * its current property values. The result is that of the last cache visited in the map's
     * iteration order, not an OR of all removals.
     */
    public final boolean remove(Object obj, boolean doNotNotifyCacheReplicators) throws IllegalStateException
    {
        boolean retValue = false;
        Iterator cache_it = caches.values().iterator();
        Object ObjKeyValue = getObjectKeyValue(obj);

        if (ObjKeyValue == null)
        {
            return false;
        }

        while (cache_it.hasNext())
        {
            Cache firstC = (Cache) cache_it.next();
            String cacheName = firstC.getName();
            Object objectPropertyValue = getObjectProperty(cacheName, obj);
            if (objectPropertyValue == null)
            {
                continue;
            }
            if (indexProperty.equals(cacheName))
            {
                retValue = firstC.remove(ObjKeyValue, doNotNotifyCacheReplicators);
            }
            else
            {
                Element secondE = firstC.get(new StringBuilder(String.valueOf(cacheName)).append("_").append(
                        objectPropertyValue).toString());
                if (secondE != null)
                {
                    Cache secondC = ((MarkedCache) secondE.getObjectValue()).getCache();
                    retValue = secondC.remove(ObjKeyValue, doNotNotifyCacheReplicators);
                }
            }
        }
        return retValue;
    }

    /**
     * Like the flagged variant, but also drops a second-level cache once it is empty and returns
     * the object to the objects pool when pooling is on.
     */
    public final boolean remove(Object obj) throws IllegalStateException
    {
        boolean retValue = false;
        Iterator cache_it = caches.values().iterator();
        Object ObjKeyValue = getObjectKeyValue(obj);

        if (ObjKeyValue == null)
        {
            return false;
        }

        while (cache_it.hasNext())
        {
            Cache firstC = (Cache) cache_it.next();
            String cacheName = firstC.getName();
            Object objectPropertyValue = getObjectProperty(cacheName, obj);
            if (objectPropertyValue == null)
            {
                continue;
            }
            if (indexProperty.equals(cacheName))
            {
                retValue = firstC.remove(ObjKeyValue);
            }
            else
            {
                Element secondE = firstC.get(new StringBuilder(String.valueOf(cacheName)).append("_").append(
                        objectPropertyValue).toString());
                if (secondE != null)
                {
                    Cache secondC = ((MarkedCache) secondE.getObjectValue()).getCache();
                    retValue = secondC.remove(ObjKeyValue);
                    
                    // Locked like getCache so an empty cache is not dropped while another thread
                    // is creating or filling it.
                    synchronized (cacheManager)
                    {
                        // 二级缓存为空时将其删除
                        int i = secondC.getSize();
                        if (i == 0)
                        {
    
                            // Removing the first-level entry before the manager cache makes a
                            // later getCache build a fresh second-level cache instead of reusing
                            // the removed one.
                            firstC.remove(new StringBuilder(String.valueOf(cacheName)).append("_").append(
                                    objectPropertyValue).toString());
    
                            cacheManager.removeCache(secondC.getName());
                        }
                    }
                }
            }
        }
        
        if (CacheUtil.getInstance().isUseCacheObjectsPool())
            CacheUtil.getInstance().getObjectsPool().release(obj);
        
        return retValue;
    }

    /**
     * Clears every first-level cache, empties the manager, then calls init to register the
     * first-level caches again; second-level caches come back only as objects are put.
     */
    public void removeAll() throws IllegalStateException, CacheException
    {
        Iterator cache_it = caches.values().iterator();

        while (cache_it.hasNext())
        {
            Cache tempC = (Cache) cache_it.next();
            tempC.removeAll();
        }
        cacheManager.removalAll();
        init();
        if (CacheUtil.getInstance().isUseCacheObjectsPool()) {
            CacheUtil.getInstance().getObjectsPool().releaseAll();
        }
    }

    /**
     * Same reset as removeAll() with the replication flag passed to each clear; the objects pool
     * is not touched here.
     */
    public void removeAll(boolean doNotNotifyCacheReplicators) throws IllegalStateException, CacheException
    {
        Iterator cache_it = caches.values().iterator();

        while (cache_it.hasNext())
        {
            Cache tempC = (Cache) cache_it.next();
            tempC.removeAll(doNotNotifyCacheReplicators);
        }
        cacheManager.removalAll();
        init();
    }

    /**
     * Moves the object's element from the second-level cache for oldValue to the one for newValue
     * under the same key. When oldValue is null there is no old cache, so a new element is built
     * from obj; neither cache is loaded through initializeCache.
     */
    public void objectValueChange(String propertyName, Object obj, Object oldValue, Object newValue)
    {
        Cache secondC;
        secondC = getCache(propertyName, oldValue, false);
        Object indexValue = getObjectKeyValue(obj);
        Element ele = secondC == null ? new Element(indexValue, obj) : secondC.get(indexValue);
        if (secondC != null)
            secondC.remove(indexValue);

        secondC = getCache(propertyName, newValue, false);
        if (secondC != null)
            secondC.put(ele);
    }

    private Object enhanceObject(Object obj)
    {
        if (obj == null)
        {
            return null;
        }

        // A class name with "$" is taken as an already-made proxy and returned as is, so an object
        // is not wrapped twice.
        if (obj.getClass().getName().indexOf("$") >= 0)
        {
            System.out.println("obj was put again!!!");
            return obj;
        }

        InvocationHandler ih = new DynamicProxy(obj, this);

        Class cls = obj.getClass();
        // The proxy exposes only the interfaces the object's class itself declares, and
        // DynamicProxy gets this cache for its calls.
        return Proxy.newProxyInstance(cls.getClassLoader(), cls.getInterfaces(), ih);

    }

    public Object getObjectKeyValue(Object obj)
    {
        return getObjectProperty(indexProperty, obj);
    }

    /**
     * For "processId" calls getProcessId() on obj; a property containing '-' is read as a
     * composite. Any reflection failure is printed and gives null, which put and remove treat as
     * having no value.
     */
    public Object getObjectProperty(String property, Object obj)
    {
        if (property.indexOf('-') >= 0)
        {
            return getObjectProperties(property, obj);
        }

        Class[] parameterTypes = new Class[0];
        Object[] values = new Object[0];
        Object propertyValue = null;
        try
        {
            String classMethod = new StringBuilder("get").append(property.substring(0, 1).toUpperCase()).append(
                    property.substring(1)).toString();
            Method method = obj.getClass().getMethod(classMethod, parameterTypes);
            propertyValue = method.invoke(obj, values);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return propertyValue;
    }

    /**
     * "state-owner" gives "[value of state][value of owner]", a null part appearing as "[null]",
     * so composite values are never null.
     */
    private String getObjectProperties(String property, Object obj)
    {
        String[] pros = property.split("-");
        String proValues = "";
        for (int i = 0; i < pros.length; i++)
        {
            proValues = new StringBuilder(String.valueOf(proValues)).append("[").append(
                    getObjectProperty(pros[i], obj)).append("]").toString();
        }
        return proValues;
    }

    public CacheManager getCacheManager()
    {
        return cacheManager;
    }

    public void setCacheManager(CacheManager cacheManager)
    {
        this.cacheManager = cacheManager;
    }

    public List getMethodNames()
    {
        return methodNames;
    }

    public void close()
    {
        cacheManager.shutdown();
    }

    public void removeList(List processorList) {}

    public void updateList(List processorList) {}

    public void addList(List processorList, Map processAttribute) {}

    public void backupList(List processorList) {}

    /**
     * Level 0 prints every getter of each stored object, level 1 the element count of each
     * second-level cache, and level 2 or higher only the size of each first-level cache. Output
     * goes both to standard out and to the logger at error level, and any failure is printed and
     * ends the dump.
     */
    public void printMyself(int level)
    {
        try
        {
            Iterator it = caches.values().iterator();
            while (it.hasNext())
            {
                Cache firstC = (Cache) it.next();
                List list1 = firstC.getKeys();
                System.out.println(new StringBuilder(String.valueOf(ResourceManager.getLocaleString("WorkflowEhCache.cacheOne"))).append(firstC.getName()).append(ResourceManager.getLocaleString("WorkflowEhCache.cacheTwoInOne")).append(list1.size()).toString());
                logger.error(new String[]{"WorkflowEhCache.cacheOne",firstC.getName(),"WorkflowEhCache.cacheTwoInOne",new StringBuilder(String.valueOf(list1.size())).toString()});
                if (level >= 2)
                {
                    continue;
                }
                Cache secondC;
                for (int i = 0; i < list1.size(); i++)
                {
                    // The key cache holds objects directly, so it is treated as its own
                    // second-level cache.
                    if (indexProperty.equals(firstC.getName()))
                    {
                        secondC = firstC;
                    }
                    else
                    {
                        secondC = ((MarkedCache) firstC.get(list1.get(i)).getObjectValue()).getCache();
                    }
                    System.out.println(new StringBuilder("     ===").append(secondC.getName()).toString());
                    logger.error(new StringBuilder("     ===").append(secondC.getName()).toString());
                    List list2 = secondC.getKeys();
                    if (level == 0)
                    {
                        for (int j = 0; j < list2.size(); j++)
                        {
                            Object obj = secondC.get(list2.get(j)).getObjectValue();
                            Class clz = obj.getClass();
                            Method[] ms = clz.getDeclaredMethods();
                            System.out.print("          ===");
                            logger.error("          ===");
                            for (int ii = ms.length - 1; ii >= 0; ii--)
                            {
                                Method m = ms[ii];
                                if (m.getName().startsWith("get"))
                                {
                                    System.out.print(new StringBuilder(String.valueOf(m.getName().substring(3)))
                                            .append(":").append(m.invoke(obj, null)).append(",").toString());
                                    logger.error(
                                        new StringBuilder(String.valueOf(m.getName().substring(3))).append(":").append(
                                            m.invoke(obj, null)).append(",").toString());
                                }
                            }
                            System.out.println();
                        }
                    }
                    else if (level == 1)
                    {
                        System.out.println(new StringBuilder(String.valueOf(ResourceManager.getLocaleString("WorkflowEhCache.cacheTwo"))).append(secondC.getName()).append(ResourceManager.getLocaleString("WorkflowEhCache.elementInCacheTwo")).append(list2.size()).toString());
                        logger.error(new String[]{"WorkflowEhCache.cacheTwo",secondC.getName(),"WorkflowEhCache.elementInCacheTwo",new StringBuilder(String.valueOf(list2.size())).toString()});
                    }
                    // Leaves the loop after one pass for the key cache, whose contents would
                    // otherwise be printed once per key.
                    if (indexProperty.equals(firstC.getName()))
                    {
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
