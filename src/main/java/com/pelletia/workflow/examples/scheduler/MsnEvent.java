/*
 * Sends a text message over MSN to each recipient named in a scheduler event's context when an
 * execution limit fires. executeEvent reads the sender account, password, message text and
 * recipient list from the context entries through getValues. It logs in the messenger of a second
 * MsnEvent and, for each recipient, calls until a switchboard session opens, then hands that
 * session to sendMessage. A recipient written as $S{CurrentParticipant} is replaced by the address
 * getCurrentParticipant finds for the work item's participant. The messenger is logged out in a
 * finally block after the recipients are processed.
 */
package com.pelletia.workflow.examples.scheduler;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.difinition.WfParticipant;
import com.pelletia.workflow.api.resources.ResourceProvider;
import com.pelletia.workflow.api.resources.User;
import com.pelletia.workflow.api.scheduler.ExecutionLimitEvent;
import com.pelletia.workflow.api.xpdlext.Context;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rath.msnm.MSNMessenger;
import rath.msnm.SwitchboardSession;
import rath.msnm.msg.MimeMessage;

public class MsnEvent implements ExecutionLimitEvent{

	private static Logger logger= Logger.getLogger("com.pelletia.workflow.core.scheduler.MsnEvent");
	
	/**
	 * Created by setMsnMessager and read by login, getMsnMessager and sendMessage; it is null
	 * until setMsnMessager or login runs.
	 */
	private MSNMessenger msn=null;
	
	/**
	 * These sender, password, recipient and message values are defaults; executeEvent overwrites
	 * them from the context each time it runs.
	 */
	private String msnHostAddress="msn.sender@mail.example";
	
	private String password="*****";
	
    String msnTargetAddress="msn.receiver@mail.example"; //接收消息的MSN名称
    
    //消息体
    String message=ResourceManager.getLocaleString("MsnEvent.testSendMessage");
	
	public void executeEvent(List contextList) {
        List msnHostAddressList = getValues(contextList,"msnHostAddress"); //登录MSN
        // get(0) throws IndexOutOfBoundsException when the context has no non-blank
        // msnHostAddress; the same holds for password and message below, and only the first value
        // of each is used.
        msnHostAddress = (String)msnHostAddressList.get(0);
        
        List passwordList = getValues(contextList,"password"); //登录密码
        password = (String)passwordList.get(0);
        
        List messageList = getValues(contextList,"message"); //消息体
        message = (String)messageList.get(0);
        
        // Every non-blank msnTargetAddress entry is kept in context order, one per recipient; an
        // empty list sends nothing but still logs out.
        List msnTargetAddressList = getValues(contextList,"msnTargetAddress"); //消息接收方数组
        
        MsnEvent ms=new MsnEvent();
        // Because the messenger is set first, login finds it present and only calls login on it.
        ms.setMsnMessager(msnHostAddress,password);
        ms.login(msnHostAddress,password);
        // One message object is built once and reused for every recipient.
        MimeMessage msg=new MimeMessage(message);
        msg.setKind(2);
        
        MSNMessenger messagener=ms.getMsnMessager();
        
        SwitchboardSession ss = null;//初始化一个会话
        
        try {
        for(int i=0;i<msnTargetAddressList.size();i++){
        	// Resetting the session makes the call loop run for this recipient instead of reusing
        	// the previous recipient's session.
        	ss = null;
        	msnTargetAddress = (String)msnTargetAddressList.get(i);
        	
        	// The placeholder must match exactly, case included.
        	if("$S{CurrentParticipant}".equals(msnTargetAddress)){
	            //查参与者的MSN地址
	            msnTargetAddress = getCurrentParticipant(contextList);
        	}
        	
        	int repeatCount = 0;
        	
            try {
                messagener.setMyStatus("NLN");
                // 呼叫对方，直到会话建立或已呼叫三次
                while(ss == null && repeatCount < 3){
                	// Each attempt waits 30000 ms (30 s) before checking; after three attempts
                	// (about 90 s) without a session the recipient gets no message.
                	messagener.doCall(msnTargetAddress);
                	Thread.sleep(30000);
                	ss = messagener.doCallWait(msnTargetAddress);
                	repeatCount++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // ss is still null here if no session was made or doCall or doCallWait threw;
            // sendMessage then sends nothing.
            ms.sendMessage(ss, msg);
            // Prints the recipient and repeatCount, the number of call attempts made for it, from
            // 1 to 3 when no exception was thrown.
            System.out.println(ResourceManager.getLocaleString("MsnEvent.sendMessage[1]")+msnTargetAddress+ResourceManager.getLocaleString("MsnEvent.sendMessage[2]")+ResourceManager.getLocaleString("MsnEvent.sendMessage[3]")+repeatCount);
        }
        } finally {
            // Runs even if a participant lookup throws, so the messenger is logged out on every
            // exit path.
            messagener.logout();
        }
	}
	
	/**
	 * 发送消息
	 * @param ss 会话实例
	 * @param msg 消息对象
	 * @return 是否发送成功
	 */
	public boolean sendMessage(SwitchboardSession ss,MimeMessage msg){
		boolean success = true;
		// No session, or a session without an id, is treated as not established and nothing is
		// sent.
		if(ss==null || ss.getSessionId()==null){
			return false;
		}
		try{
			// Sends through this instance's messenger to the login name of the friend attached to
			// the session.
			success = getMsnMessager().sendMessage(ss.getMsnFriend().getLoginName(), msg);
		}catch(Exception e){
			e.printStackTrace();
		}
		return success;
	}

	public void setMsnMessager(String userName,String password) {
		msn = new MSNMessenger(userName,password);
	}
	public MSNMessenger getMsnMessager(){
		return msn;
	}
	public void login(String userName,String password){
		// An existing messenger is reused, so userName and password only take effect when none was
		// set yet.
		if (msn==null){
			setMsnMessager(userName,password);
		}
		msn.login();
	}
    
    /**
     * Collects, in list order, the values of all context entries whose name equals name ignoring
     * case, skipping null or whitespace-only values; returns an empty list when nothing matches.
     */
    private List getValues(List contextList,String name){
    	
    	List l = new ArrayList();
    	
        Iterator it = contextList.iterator();
        while(it.hasNext()){
    	    Context c = (Context)it.next();
    	    if (name.equalsIgnoreCase(c.getName())){
    	       String v = c.getValue();
    	       if (v!=null && v.trim().length()!=0)
    	    	   l.add(v);
    	    }
        }

        return l;
    }
    
    private String getCurrentParticipant(List contextList){
    	String msnAddress = null;
    	List workItemIdList = getValues(contextList,"WorkItemInstanceId"); //获取工作项实例id
		// Throws IndexOutOfBoundsException when the context carries no non-blank
		// WorkItemInstanceId.
		String workItemId = (String)workItemIdList.get(0); 
		
		WfClient wfClient = WfClientManager.getInstance().getWfClient();
		wfClient.connect(new WfConnectInfo("InforFlowEngine"));
		ResourceProvider provider = wfClient.getResourceProvider();
		WfWorkItem wi = wfClient.getWorkItem(workItemId);
		String procModelId = wi.getProcessModelId();
		WfProcessDefinition pd = wfClient.getProcessDefinition(procModelId);
		
		String participantId = wi.getParticipant();
		User user = provider.getUser(participantId);
		
		// When the participant id matches no user, no address is looked up and null is returned.
		if(user != null){
			WfParticipant participant = pd.getParticipant(user.getId());
			if(!(participant == null)){
				List extList = participant.getExtendedAttributes();
				msnAddress = getExtendedAttributeValue(extList,"ParticipantMsnAddress");
				//Get MSN in Participant First. If can't get MSN ,Get MSN in User .
				msnAddress = msnAddress == null? (String) user.getExtendedAttribute("ParticipantMsnAddress") : msnAddress;
			}else{
				//Get MSN in User
				msnAddress = (String) user.getExtendedAttribute("ParticipantMsnAddress");
			}
		}
		wfClient.disconnect();
		return msnAddress; 
    }
    
	/**
	 * Compares names ignoring case and keeps the last match, so for attributes [Msn=a, msn=b] and
	 * name "MSN" it returns "b"; null when none match.
	 */
	public static String getExtendedAttributeValue(List extList,String name){
		String value = null;
		int n = extList.size();
		
		for(int i = 0; i < n; i++){
			WfExtendedAttribute ext = (WfExtendedAttribute) extList.get(i);
			if (ext.getName().equalsIgnoreCase(name))
				value = ext.getValue();
		}
		return value;
	}
}
