package com.pelletia.workflow.ehcache;

import net.sf.ehcache.Cache;

/**
 * <p>Title: MarkedCache</p>
 */
public class MarkedCache {

    /** Non initialized cache. **/
    public static char NONEINITIALIZED = '0';

    /** Passive initialization cache (cache data updates did not restore the database persistence storage ) .**/
    public static char PASSIVEINITIALIZED = '1';

    /** Already initialized cache. **/
    public static char ACTIVEINITIALIZED = '2';
    
    /**
     * Each cache starts uninitialized, and the marker is changed only through setMarked; the class
     * does not limit it to the three constants.
     */
    private char marked = NONEINITIALIZED;
    
    /** Child cache. **/
    private Cache cache;
    
    public MarkedCache(Cache cache) {
        this.cache = cache;
    }

    /**
     * @return the marked
     */
    public char getMarked() {
        return marked;
    }

    /**
     * @param marked the marked to set
     */
    public void setMarked(char marked) {
        this.marked = marked;
    }

    /**
     * @return the cache
     */
    public Cache getCache() {
        return cache;
    }

    /**
     * @param cache the cache to set
     */
    public void setCache(Cache cache) {
        this.cache = cache;
    }
    
}
