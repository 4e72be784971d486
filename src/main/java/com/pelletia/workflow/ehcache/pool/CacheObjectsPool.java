/*
 * Keeps a first-in-first-out list of pooled objects that subclasses create through
 * initCachedObject, each wrapped in a JDK dynamic proxy whose DynamicProxy handler holds the cache
 * manager. setManager stores the manager and then refills the pool, so the proxies built there
 * carry it. get hands out the head of the list, or a newly wrapped object when the list is empty,
 * and release appends the given object as is.
 */
package com.pelletia.workflow.ehcache.pool;

import com.pelletia.workflow.ehcache.DynamicProxy;
import com.pelletia.workflow.ehcache.ParallelCache;
import com.pelletia.workflow.ehcache.WorkflowEhCache;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.LinkedList;

/**
 * 缓存对象池抽象类
 */
public abstract class CacheObjectsPool {
	/**
	 * 存放缓存对象的下限，初始化对象池时按此数量预先创建对象
	 */
	private int minObjectsNum = 0;

	/**
	 * 缓存对象池，容纳Item对象
	 */
	private LinkedList cacheObjects = new LinkedList();
	
	private WorkflowEhCache manager = null;

	/**
	 * 缓存对象池
	 * 
	 * @param minObjectsNum
	 *            Objects条目总量的下限，小于1时按1处理
	 */
	public CacheObjectsPool(int minObjectsNum) {
		// Values below 1, such as 0 or -5, are stored as 1.
		if (minObjectsNum < 1)
			this.minObjectsNum = 1;
		else
			this.minObjectsNum = minObjectsNum;
	}

	public CacheObjectsPool() {
		this.minObjectsNum = 1000;
	}

	/**
	 * 清空并重新填充对象池
	 */
	private void initPools() {
		cacheObjects.clear();
		for (int i = 1; i < minObjectsNum; i++)
			firstAdded(initCachedObject());
	}

	/**
	 * 子类需实现此方法来提供缓存对象实例
	 * 
	 * @return Object 对象
	 */
	protected abstract Object initCachedObject();

	/**
	 * 包装对象，并将其添加到对象池中
	 */
	private void firstAdded(Object obj) {
		cacheObjects.add(enhanceObject(obj));
	}

	/**
	 * 用动态代理包装对象；已是代理的对象原样返回
	 */
	private Object enhanceObject(Object obj) {
		if (obj == null){
			return null;
		}
		// A class name containing '$', as JDK proxy class names do, counts as already wrapped, and
		// the object is returned unchanged.
		if (obj.getClass().getName().indexOf("$") >= 0){
			System.out.println("obj was put again!!!");
			return obj;
		}
		
		InvocationHandler ih = new DynamicProxy(obj, manager);

		Class cls = obj.getClass();

		// The proxy implements only the interfaces the class itself declares, so callers must cast
		// the result to one of those and not to the class.
		return Proxy.newProxyInstance(cls.getClassLoader(), cls.getInterfaces(),
				ih);
	}

	/**
	 * 回收对象池中的对象
	 * 
	 * @param obj
	 *            要回收的对象
	 */
	public synchronized void release(Object obj) {
		cacheObjects.add(obj);
	}

	/**
	 * 清空对象池并重新初始化
	 */
	public synchronized void releaseAll() {
		cacheObjects.clear();
		
		initPools();
	}

	/**
	 * 从池中获取Object对象，池为空时新建一个
	 * @return 返回Object 对象
	 */
	public synchronized Object get() {
		Object obj = null;
		
		if (cacheObjects.isEmpty()) {
			obj = enhanceObject(initCachedObject());
		} else {
			obj = cacheObjects.removeFirst();
		}

		return obj;
	}

	/**
	 * 取得对象池中的可用对象的数量
	 */
	public int getCurrentObjectsNum() {
		return cacheObjects.size();
	}
	
	/**
	 * 获得ParallelCache
	 */
	public ParallelCache getManager() {
		return manager;
	}

	/**
	 * 设置缓存管理器并初始化对象池
	 */
	public void setManager(WorkflowEhCache manager) {
		// The manager is set before initPools so that the refilled objects get it in their
		// handlers.
		this.manager = manager;
		
		initPools();
	}

	/**
	 * 获得最小存活量
	 */
	public int getMinObjectsNum() {
		return minObjectsNum;
	}

	/**
	 * 设置最小存活量
	 */
	public void setMinObjectsNum(int minObjectsNum) {
		this.minObjectsNum = minObjectsNum;
	}
}
