package com.pelletia.workflow.api.ehcache;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * RMI调用定义接口。
 */
public interface RMICache extends Remote {
    /**
     * 返回申报人有权办理的内容(即得到可执行工作项)
     * 
     * @param performer
     * @return
     */
    List listAppTasks(String performer) throws RemoteException;

    /**
     * 按照ACTIVITYID列出该节点的正在执行的所有工作项
     * 
     * @param activityId
     * @return
     */
    List listActivityTasks(String activityId) throws RemoteException;

    /**
     * 遍历打印所有缓存值
     * 
     * @param i
     */
    void printCache(int i) throws RemoteException;

    /**
     * 清理所有正在流转过程，重新初始化缓存信息
     */
    void initAllRunningProcess() throws RemoteException;
}
