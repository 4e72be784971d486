/*
 * Keeps reusable objects built by the subclass's createNewObject: the constructor fills the idle
 * list, applyService moves one to the busy list, and releaseService moves it back. After
 * construction both lists change only under lockPool.
 */
package com.pelletia.workflow.util;

import java.util.Vector;

/**
 * 引擎内部原始对象的对象池抽象类
 */
public abstract class ObjectPool{
	
	/**
	 * 可供申请的空闲对象池
	 */
	private Vector inUsePool = new Vector();
	
	/**
	 * 已被申请、正在服务的对象池
	 */
	private Vector inBeachPool = new Vector();
	
	/**
	 * 锁对象
	 */
	private byte[] lockPool = new byte[0];
	
	/**功能：构造方法
	 * 
	 * @param maxNum 要初始化的对象池的实例数量
	 */
	public ObjectPool(int maxNum){
		// createNewObject runs inside the superclass constructor, so a subclass version must not
		// rely on its own instance fields.
		for(int i = 0;i < maxNum;i++){
			Object obj = createNewObject();
			inUsePool.add(obj);
		}
	}
	
	/**功能：申请服务对象
	 * 
	 * @return 可提供服务的对象
	 */
	public Object applyService(){
		Object obj = null;
		synchronized(lockPool){
			int tryNum = 0;
			while(obj == null && tryNum++ < 1000){				
				obj = (inUsePool.size() > 0) ? inUsePool.remove(0) : null;
			}
			if(obj != null) inBeachPool.add(obj);
		}
		// An object created here is not tracked, so releaseService ignores it and the pool does
		// not grow past maxNum.
		if (obj == null) {
			System.out.println("create a new service object.");
			obj = createNewObject();
		}
		
		return obj;
	}
	
	/**功能：创建原始对象，由子类实现
	 * 
	 * @return obj 生成的原始对象
	 */
	protected abstract Object createNewObject();
	
	/**功能：释放服务对象
	 * 
	 * @param obj 已完成服务的对象
	 */
	public synchronized void releaseService(Object obj){
		if (obj == null) return;
		synchronized(lockPool){
			if(inBeachPool.size() > 0 && inBeachPool.remove(obj)){
				inUsePool.add(obj);
			}			
		}
	}
}
