/*
 * Wraps one shared Quartz scheduler, taken from the WorkflowSchedulerImpl singleton, behind
 * workflow sessions. connect checks the credentials with the resource manager, registers a new
 * session holding the connect info and binds a transaction connection to it. Every other public
 * method first runs validateSession on the caller's id and only then delegates to Quartz or to the
 * workflow scheduler. Quartz SchedulerException and workflow WfException failures are rethrown as
 * WfSchedulerException, some after a localized message is logged. disconnect releases the
 * transaction binding and drops the session.
 */
package com.pelletia.workflow.core.scheduler;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WfInvalidParameterException;
import com.pelletia.workflow.api.exception.WfSchedulerException;
import com.pelletia.workflow.core.Session;
import com.pelletia.workflow.core.SessionImpl;
import com.pelletia.workflow.core.SessionManager;
import com.pelletia.workflow.core.WorkItemRunner;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.WorkflowResourceManager;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;

import java.util.Date;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;

public class CoreSchedulerImpl implements CoreScheduler
{

    // quartz的调度管理类
    private Scheduler scheduler = null;

    /**
     * Workflow-level scheduler from which the Quartz scheduler is taken; work-item limit jobs are
     * parsed and removed through it rather than through Quartz directly.
     */
    private WorkflowScheduler workflowScheduler = null;

    private static Logger logger = Logger.getLogger(
            "com.pelletia.workflow.core.scheduler.CoreSchedulerImpl");

    /**
     * Id produced by the last successful connect on this instance; connect returns nothing, so
     * getSessionId is how a caller learns it, and a second connect overwrites it.
     */
    private String sessionId;

    public CoreSchedulerImpl()
    {
        // Both fields come from the singleton, so every instance of this class works on the same
        // Quartz scheduler.
        workflowScheduler = WorkflowSchedulerImpl.getInstance();
        scheduler = workflowScheduler.getScheduler();
    }

    public void connect( WfConnectInfo connectInfo )
            throws WfConnectException
    {
        if ( connectInfo == null )
        {
            String message = logger.generateLocaleString( new String[]{
                    "CoreScheduler.connect", "WfConnectException",
                    "Error.InvalidParameter.ConnectInfo"} );
            logger.error( message );
            throw new WfConnectException( message );

        }

        String userId = connectInfo.getUserId();
        String password = connectInfo.getPassword();

        WorkflowResourceManager rm = WorkflowManagerFactory
                .getResourceManager();

        // A null user id fails without calling validateResource; the password is passed as given,
        // even when null, and its check is left to the resource manager.
        if ( ( userId != null )
                && ( rm.validateResource( userId, password ) ) )
        {
            // The session is registered first, so the id already resolves through SessionManager
            // by the time WfTxManager binds the caller's connection to it.
            sessionId = generateSessionId( connectInfo );

            WfTxManager.getInstance().connect( sessionId,
                    connectInfo.getCon() );
        }
        else
        {
            String message = logger
                    .generateLocaleString( new String[]{
                            "CoreXPDLImpl.connect", "WfConnectException",
                            "Error.validateResourceFailure"} );
            logger.error( message );
            throw new WfConnectException( message );
        }

    }

    /**
     * 注销 connect（） 中生成的 sessionId
     */
    public void disconnect( String sessionId )
    {
        // The transaction binding is released before the session is cleared; the sessionId field
        // of this instance is left as it was.
        WfTxManager.getInstance().disConnect( sessionId );
        SessionManager.clearSession( sessionId );
    }

    /**
     * Static and synchronized, so concurrent connects across all instances create and register
     * their sessions one at a time.
     */
    private synchronized static String generateSessionId(
            WfConnectInfo connectInfo )
    {
        String s = SessionManager.generateSessionId();

        // The new session may wrap a base session id taken from the connect info; only a session
        // without one gets its own transaction context below, built for the connect info's
        // transaction type.
        Session currentSession = new SessionImpl( connectInfo
                .getBaseSessionId() );
        // validateSession reads this CONNECTINFO entry back, so a session lacking it is refused by
        // every scheduler method.
        currentSession.put( "CONNECTINFO", connectInfo );
        if ( currentSession.getBaseSessionId() == null )
        {
            currentSession.put( "TRANSACTIONCONTEXT",
                    WfTxManager.getInstance().getWorkflowContext(
                            connectInfo.getTxType() ) );
        }

        SessionManager.putSession( s, currentSession );

        return s;
    }

    public String getSessionId()
    {
        return this.sessionId;
    }

    public String[] getJobGroupNames( String sessionId )
            throws WfSchedulerException
    {
        // validateSession itself throws for a null, empty or unknown id, so this branch is reached
        // only when the session exists but holds no CONNECTINFO entry. The same check opens every
        // other public method below.
        if ( !validateSession( sessionId ) )
        {
            String message = logger.generateLocaleString( new String[]{
                    "CoreScheduler.getJobGroupNames",
                    "WfConnectException", "Error.ConnectException"} );
            logger.error( message );
            throw new WfConnectException( message );
        }

        try
        {
            return scheduler.getJobGroupNames();
        }
        catch ( SchedulerException e )
        {
            // The Quartz exception becomes the cause with no message of its own and nothing is
            // logged, unlike the failure paths in getJobNames and triggerJob.
            throw new WfSchedulerException( e );

        }

    }

    public String[] getJobNames( String sessionId, String jobGroupName )
            throws WfSchedulerException
    {
        if ( !validateSession( sessionId ) )
        {
            String message = logger.generateLocaleString( new String[]{
                    "CoreScheduler.getJobGroupNames",
                    "WfConnectException", "Error.ConnectException"} );
            logger.error( message );
            throw new WfConnectException( message );
        }

        try
        {
            return scheduler.getJobNames( jobGroupName );
        }
        catch ( SchedulerException e )
        {
            // The logged message carries the requested group name as a value, so a failed lookup
            // can be traced to the group that was asked for.
            String message = logger.generateLocaleString( new String[]{
                    "CoreScheduler.getJobNames",
                    "WfSchedulerException",
                    "jobName",
                    "jobGroupName",
                    "$V" + jobGroupName} );
            logger.error( message );
            throw new WfSchedulerException( message, e );
        }

    }

    public JobDetail getJobDetail( String sessionId, String jobName,
            String jobGroupName ) throws WfSchedulerException
    {
        if ( !validateSession( sessionId ) )
        {
            String message = logger.generateLocaleString( new String[]{
                    "CoreScheduler.getJobGroupNames",
                    "WfConnectException", "Error.ConnectException"} );
            logger.error( message );
            throw new WfConnectException( message );
        }
        try
        {
            return scheduler.getJobDetail( jobName, jobGroupName );
        }
        catch ( SchedulerException e )
        {
            throw new WfSchedulerException( e );
        }

    }

    public Trigger getTrigger( String sessionId, String triggerName,
            String triggerGroup ) throws WfSchedulerException
    {
        if ( !validateSession( sessionId ) )
        {
            String message = logger.generateLocaleString( new String[]{
                    "CoreScheduler.getJobGroupNames",
                    "WfConnectException", "Error.ConnectException"} );
            logger.error( message );
            throw new WfConnectException( message );
        }
        try
        {
            return scheduler.getTrigger( triggerName, triggerGroup );
        }
        catch ( SchedulerException e )
        {
            throw new WfSchedulerException( e );
        }

    }

    public int getTriggerState( String sessionId, String triggerName,
            String triggerGroup ) throws WfSchedulerException
    {
        if ( !validateSession( sessionId ) )
        {
            String message = logger.generateLocaleString( new String[]{
                    "CoreScheduler.getJobGroupNames",
                    "WfConnectException", "Error.ConnectException"} );
            logger.error( message );
            throw new WfConnectException( message );
        }
        try
        {
            // The int is Quartz's trigger state code, passed through unchanged.
            return scheduler.getTriggerState( triggerName, triggerGroup );
        }
        catch ( SchedulerException e )
        {
            throw new WfSchedulerException( e );
        }
    }

    public boolean isStarted( String sessionId )
            throws WfSchedulerException
    {
        if ( !validateSession( sessionId ) )
        {
            String message = logger.generateLocaleString( new String[]{
                    "CoreScheduler.getJobGroupNames",
                    "WfConnectException", "Error.ConnectException"} );
            logger.error( message );
            throw new WfConnectException( message );
        }
        try
        {
            // A null Quartz scheduler is reported as not started rather than causing an exception
            // here.
            return scheduler == null ? false : scheduler.isStarted();

        }
        catch ( SchedulerException e )
        {
            throw new WfSchedulerException( e );
        }
    }

    public boolean triggerJob( String sessionId, String jobName,
            String jobGroupName ) throws WfSchedulerException
    {
        if ( !validateSession( sessionId ) )
        {
            String message = logger.generateLocaleString( new String[]{
                    "CoreScheduler.getJobGroupNames",
                    "WfConnectException", "Error.ConnectException"} );
            logger.error( message );
            throw new WfConnectException( message );
        }
        try
        {
            // Quartz fires the stored job immediately; this method returns true on success and
            // signals failure only by exception, never by returning false.
            scheduler.triggerJob( jobName, jobGroupName );
            return true;
        }
        catch ( SchedulerException e )
        {
            String message = logger.generateLocaleString( new String[]{
                    "CoreScheduler.triggerJob",
                    "WfSchedulerException",
                    "jobName",
                    "jobName",
                    "$V" + jobName,
                    "groupName",
                    "groupName",
                    "$V" + jobGroupName} );
            logger.error( message );
            throw new WfSchedulerException( message, e );
        }

    }

    public boolean unscheduleJob( String sessionId, String jobName,
            String jobGroupName ) throws WfSchedulerException
    {
        if ( !validateSession( sessionId ) )
        {
            String message = logger.generateLocaleString( new String[]{
                    "CoreScheduler.getJobGroupNames",
                    "WfConnectException", "Error.ConnectException"} );
            logger.error( message );
            throw new WfConnectException( message );
        }
        try
        {
            // Quartz looks these names up as a trigger's name and group and returns false, which
            // is passed on here, when no such trigger exists.
            return scheduler.unscheduleJob( jobName, jobGroupName );
        }
        catch ( SchedulerException e )
        {
            throw new WfSchedulerException( e );
        }
    }

    public Date scheduleJob( String sessionId, JobDetail jobDetail,
            Trigger trigger ) throws WfSchedulerException
    {
        if ( !validateSession( sessionId ) )
        {
            String message = logger.generateLocaleString( new String[]{
                    "CoreScheduler.getJobGroupNames",
                    "WfConnectException", "Error.ConnectException"} );
            logger.error( message );
            throw new WfConnectException( message );
        }
        try
        {
            // Quartz stores the job together with its trigger and returns the trigger's first fire
            // time.
            return scheduler.scheduleJob( jobDetail, trigger );
        }
        catch ( SchedulerException e )
        {
            throw new WfSchedulerException( e );
        }
    }

    /**
     * Checks that sId names a registered session made by connect. A null or empty id throws
     * WfInvalidParameterException, and a non-empty id with no session throws WfConnectException. A
     * session without CONNECTINFO returns false, and any other session returns true, so callers
     * see true, false or an exception.
     */
    public boolean validateSession( String sId )
            throws WfInvalidParameterException
    {

        if ( ( sId != null ) && ( sId.length() > 0 ) )
        {
            Session currentSession = SessionManager.getSession( sId,
                    false );
            if ( currentSession == null )
            {
                String message = logger
                        .generateLocaleString( new String[]{
                                "WorkflowEngine.validateSession",
                                "WfConnectException",
                                "Error.Connect.SessionId",
                                "SessionId",
                                "$V" + sId} );
                logger.error( message );
                throw new WfConnectException( message );
            }
            WfConnectInfo cif = (WfConnectInfo) currentSession
                    .get( "CONNECTINFO" );
            if ( cif == null )
            {
                return false;
            }
            return true;
        }
        String message = logger
                .generateLocaleString( new String[]{
                        "WorkflowEngine.validateSession",
                        "WfInvalidParameterException",
                        "Error.InvalidParameter.SessionId",
                        "SessionId",
                        "$V" + sId} );

        logger.error( message );
        throw new WfInvalidParameterException( message );
    }

    public static void main( String[] args )
    {
        Scheduler s = null;
    }

    public void parseWorkItemLimitJobs( String sessionId,
            String itemId ) throws WfSchedulerException
    {
        if ( !validateSession( sessionId ) )
        {
            String message = logger.generateLocaleString( new String[]{
                    "CoreScheduler.parseWorkItemLimitJobs",
                    "WfConnectException", "Error.ConnectException"} );
            logger.error( message );
            throw new WfConnectException( message );
        }
        try
        {
            // The session is associated with the transaction manager before the work-item runner
            // is looked up and its limit jobs parsed; the finally block disassociates it on every
            // exit path, so a failure does not leave the association in place.
            WfTxManager.getInstance().associated( sessionId );

            WorkItemRunner wiRunner = WorkflowManagerFactory
                    .getRunnerManager().getWorkitemRunner( itemId );

            // A WfException from the runner lookup or from parsing is rethrown below as
            // WfSchedulerException, with the original as cause.
            this.workflowScheduler.parseWorkItemLimitJobs( wiRunner );
        }
        catch ( WfException e )
        {
            throw new WfSchedulerException( e );
        }
        finally
        {
            WfTxManager.getInstance().disAssociated( sessionId );
        }
    }

    public void removeWorkItemExecutionJob( String sessionId,
            String itemId ) throws WfSchedulerException
    {
        if ( !validateSession( sessionId ) )
        {
            String message = logger.generateLocaleString( new String[]{
                    "CoreScheduler.removeWorkItemExecutionJob",
                    "WfConnectException", "Error.ConnectException"} );
            logger.error( message );
            throw new WfConnectException( message );
        }
        // Unlike parseWorkItemLimitJobs, removal passes only the item id to the workflow scheduler
        // and does not associate the session with the transaction manager.
        try
        {
            this.workflowScheduler.removeWorkItemExecutionJob( itemId );
        }
        catch ( WfException e )
        {
            throw new WfSchedulerException( e );
        }
    }
}
