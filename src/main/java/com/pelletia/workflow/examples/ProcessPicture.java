/*
 * Serves a GIF of a workflow diagram: a live or archived process instance when procInstId is
 * given, or the bare model when procModelId is given. It connects an image client as "System",
 * accepts exactly one of the two ids, disconnects and then writes the image to the response.
 */
package com.pelletia.workflow.examples;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.image.WfImageClient;
import com.pelletia.workflow.api.image.WfImageClientManager;
import com.pelletia.workflow.api.image.WfMonitorImage;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title:绘制流程图 </p>
 * <p>Description:
 * 一个简单的放在服务器上的演示Servlet例子，绘制流程图.
 * </p>
 */
public class ProcessPicture extends HttpServlet{

	private static final long serialVersionUID = 4171349113114547557L;
	
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws
	IOException, ServletException
	{
		OutputStream out = null;
		// The response is reset and its stream taken before validation, so a bad request ends with
		// a thrown WfException instead of an image.
		res.reset();
		out = res.getOutputStream();
	    res.setContentType("image/gif");

		String procInstId=req.getParameter("procInstId");
		String procModelId=req.getParameter("procModelId");
		String isProcessClosed=req.getParameter("isProcessClosed");
		String user="System";//用户名
		
		WfImageClient client=WfImageClientManager.getInstance().getWfImageClient();
		WfConnectInfo connectInfo=new WfConnectInfo(user);
		client.connect(connectInfo);
		
		WfMonitorImage wfImage=null;
		try{
		//流程实例ID和模型ID同时有值时抛出异常
		if(procInstId!=null&&procInstId.length()>0&&procModelId!=null&&procModelId.length()>0){
			
			// Giving both ids is rejected, as is giving neither; in both cases the finally block
			// still disconnects the client.
			throw new WfException("url参数中只允许为一个属性赋值，并且只能是'procInstId'或者'procModelId'这两个属性中的一个。");
		}
		//如果流程实例ID不为NULL，按流程ID画图
		if(procInstId!=null&&procInstId.length()>0){
			// Only "true", in any letter case, selects the archived image; an absent or different
			// value gives the live one.
			if("true".equalsIgnoreCase(isProcessClosed)){
				
				wfImage=client.getWfMonitorImage(procInstId, true);
			}else{
				//默认非归档方式
				wfImage=client.getWfMonitorImage(procInstId, false);
			}
			
		} else {
			//没有流程实例ID时，按模型ID画出模版的原始流程图
			if(procModelId!=null&&procModelId.length()>0){
				
				wfImage=client.getProcessDefImage(procModelId);
			} else {
					throw new WfException("url参数中请选择'procInstId'或者'procModelId'这两个属性中的一个为其赋值。");
			}
		}
		} finally {
			client.disconnect();
		}
		wfImage.write(out);
		out.close();
	
	}

}
