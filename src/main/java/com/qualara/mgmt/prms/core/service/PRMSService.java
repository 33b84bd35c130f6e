package com.qualara.mgmt.prms.core.service;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.core.model.ManagementServiceException;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.service.AbstractWebService;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.prms.core.PRMSCoreCopyright;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.process.scheduling.Attachment;
import com.qualara.process.scheduling.AuthorizationException;
import com.qualara.process.scheduling.ConcurrentUpdateException;
import com.qualara.process.scheduling.DatabaseException;
import com.qualara.process.scheduling.DuplicateNameException;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.EventExecution;
import com.qualara.process.scheduling.ExecSpec;
import com.qualara.process.scheduling.InvalidStateException;
import com.qualara.process.scheduling.Log;
import com.qualara.process.scheduling.ObjectNotFoundException;
import com.qualara.process.scheduling.ProcessObject;
import com.qualara.process.scheduling.RelatedObjectException;
import com.qualara.process.scheduling.SchedulingException;
import com.qualara.process.scheduling.SchedulingServer;
import com.qualara.process.scheduling.SchedulingServerFactory;
import com.qualara.process.scheduling.Updates;
import com.qualara.process.scheduling.types.DeliveryType;
import com.qualara.process.web.service.SchedulingServerServiceLocator;
import com.qualara.repository.schema.AssociatedKeywordList;
import com.qualara.repository.schema.ExpirationDate;
import com.qualara.repository.schema.ResourceImplementationId;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.rpc.ServiceException;
import javax.xml.soap.SOAPException;

import org.apache.axis.attachments.AttachmentPart;
import org.apache.axis.client.Stub;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

/**
 * Class provides interaction with the scheduling server for jobs and their executions.
 */
@PRMSCoreCopyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class PRMSService extends AbstractWebService {
	/**
	 * Passed on every delete, so the server is never asked to force deletion of executions that
	 * are still running.
	 */
	private static final boolean FORCE_DELETE_IF_RUNNING = false;

	private static final Logger c_log = Logger.getLogger(PRMSService.class);

	public static final String SERVICE_ID = "com.qualara.mgmt.prms.core.model.scheduleService"; //$NON-NLS-1$

	private static final String PRMS_PATH = "/process/services/SchedulingServer";

	private SchedulingServer i_schedulingServer;
	/**
	 * The raw stub is kept beside the wrapped server, because credentials and SOAP attachments are
	 * reached through the stub, not the wrapper.
	 */
	private SchedulingServer i_schedulingServerStub;

	private Set<String> i_supportedWorkTypes;

	/**
	 * Returns the scheduling server, creating the connection on first use and
	 * validating the credentials on later calls.
	 * 
	 * @return the scheduling server
	 * @throws IOException
	 * @throws ServiceException
	 */
	private SchedulingServer getSchedulingServer() throws IOException,
			ServiceException {
		// The connection is built lazily; reset() clears it to force a rebuild on the next call.
		if (i_schedulingServer == null) {

			SchedulingServerServiceLocator locator = new SchedulingServerServiceLocator();
			i_schedulingServerStub = locator
					.getSchedulingServer(getSchedulingServerURL());
			// Credentials are set once, when the stub is created; later calls only validate SSO
			// credentials on the existing stub. A refused stub leaves the server unset.
			setCredentials(i_schedulingServerStub, Messages
					.getString("PRMSServer.error.authentication_not_specified")); //$NON-NLS-1$
			i_schedulingServer = SchedulingServerFactory
					.getSchedulingServerWS(i_schedulingServerStub);

		} else {
			validateSSOCredentials(i_schedulingServerStub);
		}

		return i_schedulingServer;
	}

	private URL getSchedulingServerURL() {
		return getServerRelativeURL(PRMS_PATH);
	}

	/**
	 * Convenience method that tells if a scheduling server object has been created.
	 * 
	 * @return true, if a scheduling server object exists; false, otherwise
	 */
	public boolean isConnected() {
		// This only shows that a server object exists; it never contacts the server.
		return i_schedulingServer != null;
	}

	/**
	 * Convenience method for creating a new job without keywords.
	 * 
	 * @param parent
	 *            to which job should be added.
	 * @param name
	 *            of the job.
	 * @param description
	 *            of the job.
	 * @throws IOException
	 * @throws ServiceException
	 * @throws RemoteException
	 * @throws ManagementServiceException
	 * @return job that is created and stored.
	 */
	public AdaptableJob createNewJob(AdaptableFolder parent, String name,
			String description) throws RemoteException, IOException,
			ServiceException, ManagementServiceException {

		// Passes null keywords and a new, unset ExpirationDate.
		return createNewJob(parent, null, name, description,
				new ExpirationDate());
	}

	private JobHelper getJobHelper() throws ManagementServiceException {
		// A new helper is built on every call, so it never holds state between operations.
		return new JobHelper(getServer());
	}

	/**
	 * Overload that allows the creation of all jobs interfaces.
	 * 
	 * @param parent
	 *            of the newly created job
	 * @param keywords
	 *            for newly created job
	 * @param name
	 *            for newly created job
	 * @param description
	 *            for newly created job
	 * @param expirationDate
	 *            for newly created job
	 * @return newly create AdaptableJob with values repopulated on the client
	 *         side.
	 * @throws RemoteException
	 * @throws IOException
	 * @throws ServiceException
	 * @throws ManagementServiceException
	 */
	public AdaptableJob createNewJob(AdaptableFolder parent,
			AssociatedKeywordList keywords, String name, String description,
			ExpirationDate expirationDate) throws RemoteException,
			IOException, ServiceException, ManagementServiceException {

		return getJobHelper().createNewJob(parent, keywords, name,
				description, expirationDate);
	}

	/**
	 * Method used for saving work to the scheduling server. Handles both new work and
	 * work that is being updated.
	 * 
	 * @param workEventWrappers
	 * @param job
	 * @throws ValidationException
	 * @throws MarshalException
	 * @throws CoreException
	 * @throws RemoteException
	 * @throws IOException
	 * @throws ServiceException
	 */
	public void saveJob(ArrayList<EventWrapper> workEventWrappers,
			AdaptableJob job) throws RemoteException, IOException,
			ServiceException, CoreException, ValidationException,
			MarshalException, ManagementServiceException, Exception {

		getJobHelper().saveJob(workEventWrappers, job);

	}

	/**
	 * Executes the job on the scheduling server.
	 * 
	 * @param job
	 *            is the job that will be executed
	 * @param notificationEnabled
	 *            should notifications for this job be enabled.
	 * @throws CoreException
	 * @throws IOException
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public void executeJob(AdaptableJob job, boolean notificationEnabled)
			throws RemoteException, IOException, ServiceException, CoreException {
		String id = job.getUuid();
		// A job with no uuid has never been saved, so it cannot be executed yet.
		if (id == null || id.length() == 0) {
			throw new IllegalStateException(
					Messages.getString("PRMSServer.error.save_job_before_execute")); //$NON-NLS-1$
		} else {
			ExecSpec spec = new ExecSpec();
			ResourceImplementationId resourceImplId = job
					.getContentService().getResourceImplementationId(
							job.getResourceID(), job.getVersion());
			// The cluster id comes from the resource implementation of the job's current version,
			// not from the job uuid.
			spec.setClusterId(resourceImplId.getId().getValue());
			spec.setNotificationEnabled(notificationEnabled);
			getSchedulingServer().executeCluster(spec);
		}
	}

	/**
	 * Cancels an execution on the scheduling server.
	 * 
	 * @param eventExecution
	 *            is the execution that will be canceled.
	 * @throws CoreException
	 * @throws IOException
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public void cancelExecution(EventExecution eventExecution)
			throws RemoteException, IOException, ServiceException, CoreException {
		// A null or empty uuid is rejected before any call reaches the server.
		String id = eventExecution.getUuid();
		if (id == null || id.length() == 0) {
			throw new IllegalStateException(
					"Exception during cancel of job execution.");
		} else {
			getSchedulingServer().cancelEventExecution(id);
		}
	}

	/**
	 * get an event cluster object from the server.
	 * 
	 * @param job
	 *            the job whose resource implementation identifies the cluster.
	 * @return the event cluster (job).
	 * @throws CoreException
	 * @throws IOException
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public EventCluster getEventCluster(AdaptableJob job) throws RemoteException,
			IOException, ServiceException, CoreException {
		ResourceImplementationId resourceImplId = job
				.getContentService().getResourceImplementationId(
						job.getResourceID(), job.getVersion());
		String jobId = resourceImplId.getId().getValue();
		return getEventClusterById(jobId);
	}

	/**
	 * get an event cluster object from the server.
	 * 
	 * @param id
	 *            the jobId.
	 * @return the event cluster.
	 * @throws IOException
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public EventCluster getEventClusterById(String id)
			throws DatabaseException, AuthorizationException,
			ObjectNotFoundException, SchedulingException, RemoteException,
			IOException, ServiceException {
		return getSchedulingServer().getClusterById(id);
	}

	/**
	 * Delete executions from the scheduling server.
	 * 
	 * @param eventExecutions
	 *            are the executions that will be deleted.
	 * @param deleteChildren
	 *            should the children also be deleted?
	 * @throws CoreException
	 * @throws IOException
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public void deleteExecutions(
			EventExecution[] eventExecutions, boolean deleteChildren)
			throws RemoteException, IOException, ServiceException, CoreException {
		String[] idStrings = new String[eventExecutions.length];
		// Every uuid is checked before the server is called, so one bad entry deletes nothing. An
		// empty array is still sent to the server.
		for (int i = 0; i < eventExecutions.length; i++) {
			idStrings[i] = eventExecutions[i].getUuid();
			if (idStrings[i] == null || idStrings[i].length() == 0) {
				throw new IllegalStateException(
						"Exception during delete of job execution.");
			}

		}
		getSchedulingServer().deleteEventExecutions(idStrings,
				deleteChildren, FORCE_DELETE_IF_RUNNING);
	}

	/**
	 * The raw ids are passed on without the null or empty checks used by the array overload.
	 */
	public void deleteExecutions(String[] executionIds, boolean deleteChildren)
			throws InvalidStateException, ObjectNotFoundException,
			DatabaseException, RelatedObjectException, AuthorizationException,
			SchedulingException, RemoteException, IOException,
			ServiceException {

		getSchedulingServer().deleteEventExecutions(executionIds,
				deleteChildren, FORCE_DELETE_IF_RUNNING);
	}

	/**
	 * Get the event executions that belong to the cluster that is passed
	 * us.
	 * 
	 * @param cluster
	 *            for which executions are needed.
	 * @return event executions.
	 * @throws CoreException
	 * @throws IOException
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public EventExecution[] getClusterExecutions(EventCluster cluster)
			throws RemoteException, IOException, ServiceException, CoreException {
		EventExecution[] executions = null;
		// This returns null, not an empty array, when the cluster has no uuid. The log is not
		// fetched, because the delivery type is NONE.
		if (cluster.getUuid() != null) {
			executions = getSchedulingServer().getEventExecutions(cluster.getUuid(), DeliveryType.NONE);
		}

		return executions;
	}

	
	
	/**
	 * Get the child event executions (logs) that belong to the
	 * cluster/Parent execution that is passed us.
	 * 
	 * @param clusterExecution
	 *            Parent Execution for which child eventExecutions are needed.
	 * @return event executions.
	 * @throws CoreException
	 * @throws IOException
	 * @throws ServiceException
	 * @throws RemoteException
	 * @throws SOAPException 
	 */
	public EventExecution[] getChildEventExecutions(
			EventExecution clusterExecution) throws RemoteException,
			IOException, ServiceException, CoreException, SOAPException {
		EventExecution[] executions = null;
		if (clusterExecution != null) {
			// MIME delivery sends logs as SOAP attachments, which extractLogAttachments then reads
			// from the stub.
			executions = getSchedulingServer().getChildEventExecutions(
					clusterExecution.getUuid(), DeliveryType.MIME);
			if (executions != null) 
				extractLogAttachments(executions);
		}

		return executions;
	}
	
	public EventExecution getClusterExecutionById(String id)
			throws DatabaseException, AuthorizationException,
			ObjectNotFoundException, SchedulingException, RemoteException,
			IOException, ServiceException {

		return getClusterExecutionById(id, DeliveryType.NONE);

	}

	/**
	 * Gets the requested Cluster Execution. The format of the log will be determined by <code>deliveryType</code>.
	 * @param id id of the execution.
	 * @param deliveryType type of delivery of the log for this execution.
	 */
	public EventExecution getClusterExecutionById(String id, DeliveryType deliveryType)
		throws DatabaseException, AuthorizationException,
			ObjectNotFoundException, SchedulingException, RemoteException,
			IOException, ServiceException {

		return getSchedulingServer().getEventExecution(id, deliveryType);
		
	}

	
	/**
	 * Extracts the log attachments assuming the appropriate flags have been set to retrieve inline.
	 * @param eventExecutions array of eventExecutions
	 * @throws SOAPException 
	 * @throws IOException 
	 * @throws UnsupportedEncodingException 
	 */
	private void extractLogAttachments(EventExecution[] eventExecutions) throws SOAPException, IOException, UnsupportedEncodingException{
		
		// Takes the attachments of the stub's last response, so this must run right after the
		// getChildEventExecutions call, before any other call on the same stub.
		Object[] attachmentParts = ((Stub)i_schedulingServerStub).getAttachments();
		for (int executionIndex = 0; executionIndex < eventExecutions.length; executionIndex++) {
			
			Log log = eventExecutions[executionIndex].getLog();
			if (log != null) {
				Attachment attachment = log.getLogAsAttachment();
				if (attachmentParts.length != 0 && attachment != null) {
					// find the attachment corresponding to this log
					String href = attachment.getHref();
					AttachmentPart matchingPart = null;
					for (int attachmentIndex = 0; attachmentIndex < attachmentParts.length; attachmentIndex++) {
						AttachmentPart ap = (AttachmentPart)attachmentParts[attachmentIndex];
						// A log's href is matched to an attachment's content id; a log with no
						// match keeps its current value.
						if (ap.getContentId().equals(href)) {
							matchingPart = ap;
							break;
						}
					}
					if (matchingPart != null) {
						String logString = ProcessManagementService.readStringAttachment(matchingPart);
						
						eventExecutions[executionIndex].getLog().setLogAsString(logString);
					}
				}
			}
		}
	}

	/**
	 * Check if the server supports this work type
	 * 
	 * @param workType
	 * @return
	 * @throws IOException
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public boolean isSupportedWorkType(String workType)
			throws RemoteException, IOException, ServiceException {
		// The work types are fetched once and cached until reset().
		if (i_supportedWorkTypes == null) {
			String[] supportedTypes = getSchedulingServer().getWorkTypes();
			i_supportedWorkTypes = new HashSet<String>(Arrays
					.asList(supportedTypes));
		}

		return i_supportedWorkTypes.contains(workType);
	}

	private ContentService getContentService()
			throws ManagementServiceException {
		return (ContentService) getServer().getService(
				"com.qualara.mgmt.content.core.contentService");
	}
		
	/**
	 * {@inheritDoc}
	 * 
	 * Overridden to always require credentials.
	 */
	@Override
	public boolean areCredentialsRequired() {
		// The scheduling server always needs a login, whatever the base class default is.
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isSupportedOn(BaseManagementServer server) {
		// The service is offered only on content management servers.
		return server.getTypeIdentifier().equals(
				"com.qualara.mgmt.content.ui.ContentManagementServer");
	}

	public static boolean isNewObject(ProcessObject object) {
		String id = object.getUuid();
		boolean isNewObject = true;
		// only ids of full UUID length belong to objects already stored
		if (id != null && id.length() >= 36) {
			isNewObject = false;
		}

		return isNewObject;
	}

	public void updateCluster(String prmsId, Updates updates, String sequenceId, boolean forceUpdate) 
		throws DuplicateNameException, InvalidStateException, ObjectNotFoundException, DatabaseException, RelatedObjectException, AuthorizationException, ConcurrentUpdateException, SchedulingException, RemoteException, IOException, ServiceException {
		
		SchedulingServer server = getSchedulingServer();
		// The sequence id and forceUpdate go to the server, which may throw
		// ConcurrentUpdateException when the update is stale.
		server.updateCluster(prmsId, updates, sequenceId, forceUpdate);
	}
	
	/**
	 * Reset the web service connection to PRMS.
	 */
	public void reset() {
		// The stub is not cleared here, but getSchedulingServer replaces it, because the null
		// server takes the creation path.
		i_schedulingServer = null;
		i_supportedWorkTypes = null;
		
		try {
			// Reconnects at once. A failure is only logged, which leaves the server null, so the
			// next call tries again.
			getSchedulingServer();
		} catch (Exception e) {
			c_log.error(e);
		}
	}

}
