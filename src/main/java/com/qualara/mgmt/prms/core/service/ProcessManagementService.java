package com.qualara.mgmt.prms.core.service;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.content.core.model.AuthenticationNotSpecifiedException;
import com.qualara.mgmt.content.core.service.AbstractWebService;
import com.qualara.mgmt.prms.core.PRMSCoreCopyright;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.service.processmanagement.PMChildExecutionDetails;
import com.qualara.mgmt.prms.core.service.processmanagement.PMExecutionDetails;
import com.qualara.mgmt.prms.core.service.processmanagement.PMFilter;
import com.qualara.mgmt.prms.core.service.processmanagement.PMPageResult;
import com.qualara.mgmt.prms.core.service.processmanagement.PMRow;
import com.qualara.process.scheduling.Attachment;
import com.qualara.process.scheduling.AuthorizationException;
import com.qualara.process.scheduling.DatabaseException;
import com.qualara.process.scheduling.ExecutionDetails;
import com.qualara.process.scheduling.InvalidStateException;
import com.qualara.process.scheduling.JobOptions;
import com.qualara.process.scheduling.JobParameter;
import com.qualara.process.scheduling.JobParameters;
import com.qualara.process.scheduling.Log;
import com.qualara.process.scheduling.MessageDrivenJob;
import com.qualara.process.scheduling.MessageDrivenJobSpecifier;
import com.qualara.process.scheduling.ObjectNotFoundException;
import com.qualara.process.scheduling.ProcessManagement;
import com.qualara.process.scheduling.RelatedObjectException;
import com.qualara.process.scheduling.Schedule;
import com.qualara.process.scheduling.ScheduleList;
import com.qualara.process.scheduling.ScheduleSpecifier;
import com.qualara.process.scheduling.SchedulingException;
import com.qualara.process.scheduling.types.DeliveryType;
import com.qualara.process.web.service.ProcessManagementServiceLocator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.activation.DataHandler;
import javax.xml.rpc.ServiceException;
import javax.xml.soap.SOAPException;

import org.apache.axis.attachments.AttachmentPart;
import org.apache.axis.client.Stub;
import org.apache.log4j.Logger;

/**
 * Wrapper class to provide PRMS specific operations on the
 * <code>ProcessManagementService</code>
 */
@PRMSCoreCopyright("Copyright notice")
public class ProcessManagementService extends AbstractWebService
{
    private static final String SEPARATOR = "/"; //$NON-NLS-1$
    /** Log */
    private static final Logger c_log = Logger.getLogger(ProcessManagementService.class);

    /**
     * URL entry point for service
     */
    private static final String PATH_PROCESS_MANAGEMENT = "/process/services/ProcessManagement";    //$NON-NLS-1$

    /**
     * ProcessManagementService id.
     */
    public static final String SERVICE_ID = "com.qualara.mgmt.prms.core.model.processManagementService";    //$NON-NLS-1$

    /**
     * The size of the buffer used to read the log attachments.
     */
    private static final int LOG_BUFFER_SIZE = 16384;

    /**
     * The scheme used in URI.  
     */
    private static final String URI_SCHEME = "SPSSCR"; //$NON-NLS-1$
    
    // Fields
    private ProcessManagement i_processManagementService;
    private ProcessManagementQueryService i_queryService;
    /**
     * A set of Work types supported by the the server.
     * Used as a simple caching mechanism.
     */
    private Set<String> i_supportedWorkTypes;
    private Set<String> i_supportedCustomEvents;
    /**
     * This method should cause the scheduling server to delete all of the submitted jobs that were scheduled via the
     * schedules specified by the supplied schedule IDs.
     * 
     * @param scheduleIds
     *            An array of IDs of the schedules to be deleted.
     */
    public void deleteSchedules( String[] scheduleIds ) throws ObjectNotFoundException,
        DatabaseException, 
        AuthorizationException,
        SchedulingException, 
        RemoteException, 
        AuthenticationNotSpecifiedException, 
        ServiceException
    {
      getService().deleteJobTriggers( scheduleIds );
    }
    
    public boolean isSupportedEvent( String type ) throws RemoteException, AuthenticationNotSpecifiedException,
        ServiceException
    {
        // An event is supported when it is either a known work type or a custom event type. The
        // work types are checked first, so the custom event list is fetched only when needed.
        if ( isSupportedWorkType( type ) || isSupportedCustomEvent( type ))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public boolean isSupportedWorkType( String type ) 
        throws RemoteException, AuthenticationNotSpecifiedException, ServiceException
    {
        // The work types are fetched from the server once and then cached until reset(). A failed
        // fetch caches nothing. The null check is not synchronized, so two threads may both fetch.
        if ( i_supportedWorkTypes == null )
        {
            String[] supportedTypes = this.getService().getWorkTypes();
            i_supportedWorkTypes = new HashSet<String>();
            // If the server returns a null array, this loop throws NullPointerException. The cache
            // field has already been set to an empty set, so later calls would report every type
            // as unsupported.
            for ( String supportedType : supportedTypes )
            {
                i_supportedWorkTypes.add( supportedType );
            }
        }
        return i_supportedWorkTypes.contains( type );
    }

    public boolean isSupportedCustomEvent( String type ) throws RemoteException,
        AuthenticationNotSpecifiedException, ServiceException
    {
        // This uses the same caching as the work types, with the same exposure to a null array.
        if ( i_supportedCustomEvents == null )
        {
            String[] supportedEvents = getService().getCustomEventTypes();
            i_supportedCustomEvents = new HashSet<String>();
            for ( String supportedEvent : supportedEvents )
            {
                i_supportedCustomEvents.add( supportedEvent );
            }
        }
        return i_supportedCustomEvents.contains( type );
    }

    /**
     * This method should cause the scheduling server to run the given job. When run, the job will create an execution 
     * record on the scheduling server and will be subject to the capabilities of the scheduling engine.
     * @param job - the job to run
     * @param withNotifications - if true, the job is run with notifications; otherwise without notifications.
     */
    public void submitJob(AdaptableJob job, boolean withNotifications)
        throws ObjectNotFoundException, 
        DatabaseException, 
        AuthorizationException,
        SchedulingException, 
        RemoteException, 
        AuthenticationNotSpecifiedException,
        ServiceException, 
        URISyntaxException
    {
        String jobPathName = job.getResourcePath().getValue();
        // The job is addressed by its resource path plus the version marker, so the exact version
        // submitted is the one that runs.
        String uri = getJobLocationURI(jobPathName, job.getVersion().getMarker());
        this.getService().submitJob( uri, withNotifications );
    }
    
    /**
     * This method should cause the scheduling server to run the given job. When run, the job will create an execution 
     * record on the scheduling server and will be subject to the capabilities of the scheduling engine.
     * @param job - the job to run
     * @param jobOptions - Job options
     */
    public void submitJobWithOptions(AdaptableJob job, JobOptions jobOptions)
        throws ObjectNotFoundException, 
        DatabaseException, 
        AuthorizationException,
        SchedulingException, 
        RemoteException, 
        AuthenticationNotSpecifiedException,
        ServiceException, 
        URISyntaxException
    {
        String jobPathName = job.getResourcePath().getValue();
        // Uses the same version-pinned URI as submitJob.
        String uri = getJobLocationURI(jobPathName, job.getVersion().getMarker());
        this.getService().submitJobWithOptions( uri, jobOptions );
    }
    
    /**
     * This method should cause the scheduling server to re-run a job (or make a job runnable, depending on the job engine
     * control model) to be re-executed so that failed steps and all child steps are re-executed.  
     * @param details - PM execution details
     */
    public void rerunFailedIterations( PMExecutionDetails details )
        throws ObjectNotFoundException, 
        DatabaseException, 
        AuthorizationException,
        SchedulingException, 
        RemoteException, 
        AuthenticationNotSpecifiedException,
        ServiceException
    {
      String uuid = details.getUuid();
      this.getService().rerunFailedJobStepIterations( uuid );
    }
    
    /**
     * This method should cause the scheduling server to delete the execution record(s) with the specified IDs.
     * @param eventExecutionIds -  An array of strings representing the IDs of the executions to be deleted.
     */
    public void deleteJobExecutions(String[] eventExecutionIds)
        throws InvalidStateException, ObjectNotFoundException, 
        DatabaseException, 
        RelatedObjectException, 
        AuthorizationException,
        SchedulingException, 
        RemoteException, 
        AuthenticationNotSpecifiedException, 
        ServiceException
    {
        getService().deleteJobExecutions( eventExecutionIds );
    }
    
    /**
     * This method should cause the scheduling server to cancel an execution in the "Running" state
     * @param eventExecutionId - A string representing the ID of the execution to be canceled.
     */
    public void cancelJob( String eventExecutionId )
        throws ObjectNotFoundException, 
        DatabaseException, 
        AuthorizationException,
        SchedulingException, 
        RemoteException, 
        AuthenticationNotSpecifiedException, 
        ServiceException
    {
        getService().cancelExecution( eventExecutionId );
    }
    
    /**
     * Update a message-driven job
     * @param spec - MessageDrivenJobSpecifier to update
     */
    public void updateMessageDrivenJob( MessageDrivenJobSpecifier spec ) throws Exception
    {
        getService().updateMessageDrivenJob( spec );
    }
    
    /**
     * Create a new message-driven job
     * @param jobLocationURI - the location of a job
     * @param spec - MessageDrivenJobSpecifier to create
     */
    public void createMessageDrivenJob( String jobLocationURI, MessageDrivenJobSpecifier spec )  
        throws RemoteException, ServiceException, AuthenticationNotSpecifiedException
    {
        getService().createMessageDrivenJob( jobLocationURI, spec );
    }
    
    /**
     * Get a message-driven job
     * @param msgID - message ID of MessageDrivenJob
     * @return MessageDrivenJob object
     */
    public MessageDrivenJob getMessageDrivenJob( String msgID )
    throws ObjectNotFoundException, 
     AuthorizationException, 
     RemoteException, 
     AuthenticationNotSpecifiedException, 
     ServiceException
     {
         MessageDrivenJobSpecifier spec =  getService().getMessageDrivenJob( msgID );
         // The specifier wrapper is unwrapped. A null specifier from the server would throw
         // NullPointerException.
         return spec.getMessageDrivenJob();
     }
    
    /**
     * Update a schedule
     * @param spec - ScheduleSpecifier to update
     */
    public void updateSchedule( ScheduleSpecifier spec ) 
            throws IOException, ServiceException
    {
        getService().updateSchedule( spec );
    }
    
    /**
     * Create a new schedule
     * @param jobLocationURI - the location of a job
     * @param spec - ScheduleSpecifier to create
     */
    public void createSchedule( String jobLocationURI, ScheduleSpecifier spec )
        throws RemoteException, ServiceException, AuthenticationNotSpecifiedException
    {
        getService().createSchedule( jobLocationURI, spec );
    }
    
    /**
     * Returns a list of all schedules for a job.
     */
    public List<Schedule> getSchedules( String jobPath, String versionMarker )throws ObjectNotFoundException,
                   DatabaseException,
                   AuthorizationException,
                   SchedulingException, 
                   RemoteException, 
                   AuthenticationNotSpecifiedException, 
                   ServiceException, 
                   URISyntaxException
    {
        String uri = getJobLocationURI( jobPath, versionMarker );
        ScheduleList scheduleList = getService().getSchedules( uri );
        List<Schedule> list = new ArrayList<Schedule>();
        // Copies the server's array into a mutable list. If the server returns no ScheduleList or
        // a null array, a NullPointerException is thrown here.
        for ( Schedule schedule : scheduleList.getSchedule() )
        {
            list.add( schedule );
        }
        return list;
    }

    /**
     * Returns the schedule with the given ID.
     */
    public Schedule getSchedule( String scheduleId )throws ObjectNotFoundException,
                   DatabaseException,
                   AuthorizationException,
                   SchedulingException, 
                   RemoteException, 
                   AuthenticationNotSpecifiedException, 
                   ServiceException
    {
        ScheduleSpecifier spec = getService().getSchedule( scheduleId );
        // Returns only the inner schedule from the specifier.
        return spec.getSchedule();
    }

    private ProcessManagementQueryService getQueryService()
    {
        // The query service is created lazily, holds a reference back to this wrapper, and is
        // reused for every query and paging call.
        if ( i_queryService == null )
        {
            i_queryService = new ProcessManagementQueryService( this );
        }
        return i_queryService;
    }

    /**
     * Query for job executions, miniconsole rows, on the first page
     * @param filter - The filter to use for filtering rows
     * @return The query result handle 
     * @throws URISyntaxException 
     */
    public PMPageResult query( PMFilter filter) throws ObjectNotFoundException,
                    DatabaseException,
                    AuthorizationException,
                    SchedulingException,
                    RemoteException,
                    AuthenticationNotSpecifiedException,
                    ServiceException, URISyntaxException 
    {
        return getQueryService().query( filter );
    }

    /**
     * Returns a page of jobs
     * 
     * @param result     previous the query result handle 
     * @param startingRow The row from which to obtain the next page 
     * @param type passed on to the query service
     * @return A page of rows for the given start row
     */
    public PMPageResult nextPage( PMPageResult result, int startingRow, int type ) 
            throws ObjectNotFoundException, DatabaseException, AuthorizationException, SchedulingException,
                RemoteException, AuthenticationNotSpecifiedException, ServiceException 
    {
        return getQueryService().getNextPage( result, startingRow, type );
    }

    /**
     * Returns a job execution (job iterations) of a miniconsole row
     * @param row
     * @return The job execution for the row
     * @throws ServiceException 
     * @throws IOException 
     * @throws SOAPException 
     * @throws UnsupportedEncodingException 
     */
    public PMExecutionDetails[] getExecutionDetails( PMRow row ) 
        throws ServiceException, UnsupportedEncodingException, SOAPException, IOException
    {
        return getQueryService().getExecutionDetails( row );
    }
    
    /**
     * Returns a job execution log of a miniconsole row
     * @param row
     * @return The job execution with the log
     * @throws ServiceException 
     * @throws IOException 
     * @throws SOAPException 
     * @throws UnsupportedEncodingException 
     */
    public PMExecutionDetails getExecutionLog( PMRow row )
        throws ServiceException, UnsupportedEncodingException, SOAPException, IOException
    {
        return getQueryService().getExecutionLog( row );
    }
    
    /**
     * Returns children for these job execution details
     * @param details
     * @return the child rows
     * @throws ServiceException 
     * @throws IOException 
     * @throws SOAPException 
     * @throws UnsupportedEncodingException 
     */
    public PMChildExecutionDetails getChildExecutionDetails( PMExecutionDetails details ) 
        throws ServiceException, UnsupportedEncodingException, SOAPException, IOException
    {
        return getQueryService().getChildExecutions( details );
    }

    /**
     * Reset that state of the object
     */
    public void reset()
    {
        // Drops the cached stub and supported types so that getService builds a new stub with the
        // current server URL and credentials. Failures are logged and not rethrown, so afterwards
        // isConnected may report false.
        this.i_processManagementService = null;
        this.i_supportedWorkTypes = null;
        this.i_supportedCustomEvents = null;
        try
        {
            this.getService();
        }
        catch ( AuthenticationNotSpecifiedException e )
        {
            c_log.error( "Authentication Not Specified on reset()", e); //$NON-NLS-1$
        }
        catch ( ServiceException e )
        {
            c_log.error( "General exception on reset().", e); //$NON-NLS-1$
        }
    }

    /**
     * This service always needs credentials, because setCredentials is applied when the stub is
     * built.
     */
    public boolean areCredentialsRequired()
    {
        return true;
    }

    public boolean isConnected()
    {
        // This is true only once a stub has been built. It does not prove the server can be
        // reached.
        if ( this.i_processManagementService != null )
            return true;
        return false;
    }

    public boolean isSupportedOn( BaseManagementServer server )
    {
        // Only servers whose type identifier matches exactly are supported. The comparison throws
        // if the server's identifier is null.
        return server.getTypeIdentifier().equals( "com.qualara.mgmt.content.ui.ContentManagementServer" ); //$NON-NLS-1$
    }

    ProcessManagement getService() throws AuthenticationNotSpecifiedException, ServiceException
    {
        // The stub is created lazily, bound to the server-relative endpoint and given credentials
        // only on first use; it is kept only once they are set. Later calls reuse it and just
        // check the SSO credentials again, which may renew tokens.
        if ( i_processManagementService == null )
        {
            ProcessManagementServiceLocator locator = new ProcessManagementServiceLocator();
            URL processManagementURL = getServerRelativeURL( PATH_PROCESS_MANAGEMENT );
            ProcessManagement service = locator.getProcessManagement( processManagementURL );
            setCredentials( service,
                Messages.getString( "ProcessManagementService.error.authentication_not_specified" ) ); //$NON-NLS-1$
            i_processManagementService = service;
        }
        else
        {
            // takes care of renewal of SSO tokens
            validateSSOCredentials( i_processManagementService );
        }
        return i_processManagementService;
    }

    /**
     * Get the Location of Job resource.
     * @param jobPath path to the job
     * @param marker version marker of the job
     * @return the Uri encoded
     */
    protected String getJobLocationURI( String jobPath, String marker ) throws URISyntaxException
    {
        if ( jobPath != null )
        {
            // Makes sure the path is absolute. The hierarchical URI form with a host requires the
            // path to be empty or to begin with "/".
            if ( !jobPath.startsWith(SEPARATOR) )
            {
                jobPath = ( SEPARATOR + jobPath );
            }
            String host   = getServer().getHost();
            String fragment = ( marker != null ? ( "m." + marker ) : null ); //$NON-NLS-1$
            // This URI constructor quotes illegal characters in the path and fragment, so spaces
            // in a job path come out percent-encoded in the returned string.
            URI uri = new URI( URI_SCHEME, host, jobPath, fragment);    
            return uri.toString();
        }
            // A null job path gives a null URI, and that null is passed straight on to the server
            // by the callers.
            return null;
    }

    /**
     * Get the location of Job resource for a given label. 
     * @param jobPath path to the job
     * @param label label to specify a job version
     * @return the Uri encoded
     */
    protected String getJobLocationLabelURI( String jobPath, String label ) throws URISyntaxException
    {
        if ( jobPath != null )
        {
            if ( !jobPath.startsWith(SEPARATOR) )
            {
                jobPath = ( SEPARATOR + jobPath );
            }
            String host   = getServer().getHost();
            // A null label or the label "LATEST" means no fragment, which selects the latest
            // version. Any other label becomes "#l.<label>". The comparison is case-sensitive, so
            // "latest" becomes a fragment.
            String fragment = ( ( label != null && !"LATEST".equals( label ) ) ? ( "l." + label ) : null ); //$NON-NLS-1$ //$NON-NLS-2$
            URI uri = new URI( URI_SCHEME, host, jobPath, fragment);    
            return uri.toString();
        }
        return null;
    }
    
    /**
     * Retrieve execution details for specified execution id
     * @param id
     *        the execution id
     * @param deliveryType
     *        properties are SOAP attachments or strings embedded in the response
     * @return ExecutionDetails object
     */
    public ExecutionDetails getExecutionDetailsById( String id, DeliveryType deliveryType )
        throws IOException, ServiceException
    {
        return getService().getExecutionDetails( id, deliveryType );
    }
    
    /**
     * Retrieve execution details for specified execution id
     * @param jobID
     *        the job execution id
     * @param deliveryType
     *        properties are SOAP attachments or strings embedded in the response
     * @return array of ExecutionDetails object
     * @see ProcessManagement#getJobStepExecutions(String,DeliveryType)
     */
    public ExecutionDetails[] getJobStepExecutions( String jobID, DeliveryType deliveryType )
        throws IOException, ServiceException, SOAPException
    {
        ExecutionDetails[] executions = getService().getJobStepExecutions(jobID, deliveryType );
        // Logs are extracted only when executions were returned. The stub's attachments must still
        // be those of this response.
        if ( executions != null )
        {
            extractLogAttachments( executions );
        }
        return executions;
    }

    /**
     * NB - this method only works when the attachments have names which are the ids of the referencing elements.
     * @param executions
     * @throws SOAPException
     * @throws IOException
     * @throws UnsupportedEncodingException
     */
    private void extractLogAttachments( ExecutionDetails[] executions )
        throws SOAPException, IOException, UnsupportedEncodingException
    {
        // Reads the attachments held by the stub from the last SOAP response, so this must run
        // right after the getJobStepExecutions call on this same service instance. If another call
        // is made on the stub first, its attachments replace these and the logs would be matched
        // against the wrong set.
        Stub stub = (Stub)i_processManagementService;
        Object[] attachments = stub.getAttachments();
        for ( int i = 0; i < executions.length; i++ )
        {
            Log log = executions[i].getLog();
            if ( log != null )
            {
                Attachment attachment = log.getLogAsAttachment();
                // When the response carried no attachments, no log gets a string value, even logs
                // that reference an attachment.
                if ( attachments.length != 0 )
                {
                    if ( attachment != null )
                    {
                        String href = attachment.getHref();
                        AttachmentPart matchingPart = null;
                        for ( int attachmentIndex = 0; attachmentIndex < attachments.length; attachmentIndex++ )
                        {
                            AttachmentPart ap = (AttachmentPart)attachments[attachmentIndex];
                            // A log is matched to an attachment only when the attachment's content
                            // id equals the href in the log element. Logs with no matching part
                            // are left without a string value, with no error raised.
                            if ( ap.getContentId().equals( href ) )
                            {
                                matchingPart = ap;
                                break;
                            }
                        }
                        if ( matchingPart != null )
                        {
                            String logString = readStringAttachment( matchingPart );
                            executions[i].getLog().setLogAsString( logString );
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the content of an attachment as UTF-8 text.
     * @param attachmentPart
     * @return the attachment content
     * @throws SOAPException
     * @throws IOException
     * @throws UnsupportedEncodingException
     */
    static String readStringAttachment( AttachmentPart attachmentPart )
        throws SOAPException, IOException, UnsupportedEncodingException
    {
        DataHandler dataHandler = attachmentPart.getDataHandler();
        // The attachment bytes are always decoded as UTF-8, whatever charset the part declares.
        // The reader and stream are closed when the text has been read or the read fails.
        try ( InputStream stream = dataHandler.getInputStream();
              Reader reader = new BufferedReader( new InputStreamReader( stream,"UTF-8"), LOG_BUFFER_SIZE ) ) //$NON-NLS-1$
        {
            StringBuffer buffer = new StringBuffer( LOG_BUFFER_SIZE );
            char[] readBuffer = new char[ 2048 ];
            int count = reader.read( readBuffer );
            // Reader.read returns -1 at end of stream. A positive count means characters were read, so
            // the loop stops at end of input. With a 16384-sized builder a log of, say, 40000
            // characters takes about 20 reads of 2048.
            while ( count > 0 )
            {
                buffer.append( readBuffer, 0, count );
                count = reader.read( readBuffer );
            }
            return buffer.toString();
        }
    }
    
    /**
     * @param jobPath the path of the job
     * @param label the label to specify a job version
     * @return the job parameters, or null if the server returned none
     */
    public JobParameters getJobParameters(String jobPath, String label) throws ObjectNotFoundException,
            DatabaseException, AuthorizationException, SchedulingException, RemoteException,
            AuthenticationNotSpecifiedException, ServiceException, URISyntaxException
    {
        JobParameter[] jobParameterArray = getService()
                .getJobParameters( this.getJobLocationLabelURI( jobPath, label ) );
        // A null array from the server gives a null result, not an empty JobParameters. Callers
        // must check for null.
        if ( jobParameterArray != null )
        {
            JobParameters jobParameters = new JobParameters();
            for ( JobParameter jParam : jobParameterArray )
            {
                jobParameters.addParameter( jParam );
            }
            return jobParameters;
        }
        return null;
    }
}
