/*
 * Wraps a repository file that stands for a scheduled job and links it to its event cluster on the
 * process server and to the success and failure notifications held by the notification service.
 * Each permission getter adds a job-edit capability check to the inherited rule, so a user without
 * that capability gets false. The cluster and the three service handles are fetched lazily and
 * cached in fields, and ensureClusterRefreshed reloads the cluster and drops any cached
 * notification state. Notifications are loaded by retrieveNotifications, edited through the
 * setters, and written back by saveNotifications, which runs pending deletes before any updates.
 */
package com.qualara.mgmt.prms.core.model;

import com.qualara.mgmt.common.core.model.ManagementServiceException;
import com.qualara.mgmt.content.core.NotificationUpdateCommand;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.content.core.model.JobNotification;
import com.qualara.mgmt.content.core.model.NonContentAdaptableFile;
import com.qualara.mgmt.content.core.model.NotificationContentWrapper;
import com.qualara.mgmt.content.core.service.CapabilitiesService;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.content.core.service.NotificationService;
import com.qualara.mgmt.prms.core.PRMSCoreCopyright;
import com.qualara.mgmt.prms.core.service.PRMSService;
import com.qualara.mgmt.prms.core.service.ProcessManagementService;
import com.qualara.notification.schema.jaxb.Subscription;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.JobParameters;
import com.qualara.process.scheduling.UpdateAttributes;
import com.qualara.process.scheduling.Updates;
import com.qualara.repository.schema.AppliesTo;
import com.qualara.repository.schema.CustomProperty;
import com.qualara.repository.schema.File;
import com.qualara.repository.schema.ResourceImplementationId;
import com.qualara.repository.schema.Title;
import com.qualara.repository.schema.Version;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.rpc.ServiceException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;

@PRMSCoreCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class AdaptableJob extends NonContentAdaptableFile {

	// constants
	public final static String MIME_TYPE = "application/x-vnd.spss-prms-job";

	// fields
	private static final Logger c_logger = Logger.getLogger(AdaptableJob.class);

	// fields
	private EventCluster i_eventCluster;
	/**
	 * Service handles start null and are filled on first use by their getters; setPrmsServer can
	 * inject the PRMS service directly instead.
	 */
	private PRMSService i_prmsServer;
	private NotificationService i_notificationServer;
	private ProcessManagementService i_processServer;

	/**
	 * Cached notification state, reset by ensureClusterRefreshed. saveNotifications writes a kind
	 * only when its notification and its content wrappers are both non-null and the modified flag
	 * is set.
	 */
	private JobNotification i_successNotification;
	private NotificationContentWrapper[] i_successContentWrapper;
	private JobNotification i_failureNotification;
	private NotificationContentWrapper[] i_failureContentWrapper;
	private boolean i_notificationModified;

	/**
	 * Pending deletes, acted on at the start of saveNotifications before any update is written.
	 */
	private boolean i_deleteSuccessNotification;
	private boolean i_deleteFailureNotification;
	private Updates i_updates;
	/**
	 * Keyed by resource id and version marker, so each version of the same resource gets its own
	 * cached implementation id.
	 */
	private Map<String, ResourceImplementationId> i_resourceImplementationIdMap = new  HashMap<String, ResourceImplementationId>();

	public AdaptableJob(ContentManagementServer server, Object parent, File contentFile) {
		super(server, parent, contentFile);
	}

	/**
	 * Asks the capabilities service whether the current user holds the job-edit capability. Any
	 * exception, including a failed lookup or cast, is logged and counted as no capability, so
	 * every permission getter below returns false in that case.
	 */
	private boolean userHasJobs() {
		try
		{
			CapabilitiesService capSvc = (CapabilitiesService) getContentManagementServer().
				getService("com.qualara.mgmt.content.core.capabilitiesService");
	
			return capSvc.hasCapability(getContentManagementServer().getUser(),
					"prms/jobedit");
		}
		catch (Exception e)
		{
			c_logger.error("No capabilities for job", e);
			return false;
		}
	}

	@Override
	protected boolean areACLChangesAllowed() {
		// Both the inherited rule and the job capability must hold; because && short-circuits, the
		// capability service is only queried when the inherited rule already allows the action.
		if (super.areACLChangesAllowed() && userHasJobs())
			return true;
		else
			return false;
	}

	@Override
	protected boolean areChangesAllowed() {
		if (super.areChangesAllowed() && userHasJobs())
			return true;
		else
			return false;
	}

	@Override
	public boolean getCanDelete() {
		// The capability is asked of the service again on every call; the answer is not cached.
		if (super.getCanDelete() && userHasJobs())
			return true;
		else
			return false;
	}

	@Override
	public boolean getCanDeleteLabels() {
		if (super.getCanDeleteLabels() && userHasJobs())
			return true;
		else
			return false;
	}

	@Override
	public boolean getCanDeleteVersions() { 
		if (super.getCanDeleteVersions() && userHasJobs())
			return true;
		else
			return false;
	}

	@Override
	public boolean getCanModifyMetadata() {
		if (super.getCanModifyMetadata() && userHasJobs())
			return true;
		else
			return false;
	}

	@Override
	public boolean getCanModifyPermissions() {
		if (super.getCanModifyPermissions() && userHasJobs())
			return true;
		else
			return false;
	}

	@Override
	public boolean getCanRename() {
		if (super.getCanRename() && userHasJobs())
			return true;
		else
			return false;
	}

	@Override
	public boolean getCanWrite() {
		if (super.getCanWrite() && userHasJobs())
			return true;
		else
			return false;
	}
	/**
	 * @return the event cluster
	 */
	public EventCluster getEventCluster() {
		// Lazy load: a null cluster triggers a server fetch through ensureClusterRefreshed, which
		// also clears cached notifications. Each of the four checked exceptions is only logged, so
		// a failed fetch makes this return null.
		if (i_eventCluster == null) {
			// need to make a connection to the server and get the cluster

			try {
				ensureClusterRefreshed();
			}
			catch (RemoteException e) {
				c_logger.error(e);
			} catch (IOException e) {
				c_logger.error(e);
			} catch (ServiceException e) {
				c_logger.error(e);
			} catch (CoreException e) {
				c_logger.error(e);
			}
		}

		return i_eventCluster;
	}

	public void setEventCluster(EventCluster eventCluster) {
		i_eventCluster = eventCluster;

		// update the title
		Title title = new Title();
		// The job's title is replaced with the cluster name so the two stay in step.
		title.setValue(i_eventCluster.getName());
		setTitle(title);
	}

	/**
	 * @param updates the updates list
	 */
	public void setUpdates(Updates updates) {
		i_updates = updates;
	}

	/**
	 * @return updates
	 */
	public Updates getUpdates() {
		return i_updates;
	}

	@Override
	public Object getAdapter(Class adapterType) {
		Object adapter = null;

		// isInstance is false for a null argument, so with no cluster loaded every request falls
		// through to the inherited lookup. The field is read directly; no lazy load happens here.
		if (adapterType.isInstance(i_eventCluster))
			adapter = i_eventCluster;
		else
			adapter = super.getAdapter(adapterType);

		return adapter;
	}

	/**
	 * Gets the process management server service
	 * 
	 * @return the service
	 */
	public ProcessManagementService getProcessManagementServer() {
		// Looked up once and cached. A lookup failure is logged and leaves the field null, so the
		// next call tries again and callers must cope with null.
		if (i_processServer == null) {
			try {
				i_processServer = (ProcessManagementService) getService(ProcessManagementService.SERVICE_ID);
			} catch (ManagementServiceException e) {
				c_logger.error(Messages.getString("AdaptableJob.0"), e); //$NON-NLS-1$
			}
		}

		return i_processServer;
	}

	/**
	 * @return the service
	 */
	public PRMSService getPrmsServer() {
		if (i_prmsServer == null) {
			try {
				i_prmsServer = (PRMSService) getService(PRMSService.SERVICE_ID);
			} catch (ManagementServiceException e) {
				c_logger.error(Messages.getString("AdaptableJob.0"), e); //$NON-NLS-1$
			}
		}

		return i_prmsServer;
	}

	public void setPrmsServer(PRMSService server) {
		i_prmsServer = server;
	}

	/**
	 * Gets the notification server service
	 * 
	 * @return the service
	 */
	public NotificationService getNotificationServer() {
		// Same cache-and-retry pattern as the other service getters, but the service is found by a
		// literal id string.
		if (i_notificationServer == null) {
			try {
				i_notificationServer = (NotificationService) getService("com.qualara.mgmt.content.core.service.NotificationService");
			} catch (ManagementServiceException e) {
				c_logger.error
				("Error retrieving notification service", e); //$NON-NLS-1$
			}
		}

		return i_notificationServer;
	}

	/**
	 * Forces the cluster to be update from the server.
	 * 
	 * @throws RemoteException
	 * @throws IOException
	 * @throws ServiceException
	 * @throws CoreException 
	 */
	public void ensureClusterRefreshed() throws RemoteException, IOException, ServiceException, CoreException {
		// Fetches anew even when a cluster is already cached. The notifications, their content
		// wrappers and the modified flag are then reset, so a later saveNotifications writes no
		// updates until notifications are loaded or set again.
		i_eventCluster = getPrmsServer().getEventCluster(this);

		// reset variables to defaults
		i_successNotification = null;
		i_successContentWrapper = null;

		i_failureNotification = null;
		i_failureContentWrapper = null;

		i_notificationModified = false;
	}

	public void retrieveNotifications()  throws Exception {
		// setup the general notification
		JobNotification generalNotification = new JobNotification();
		// The general notification is used only to read the job's general subscriptions, which are
		// then handed to both the success and the failure notification.
		setGeneralNotification(generalNotification);

		// The first call may query the content service; later calls in this method read the id
		// from the cache.
		List<Subscription> generalSubscriptions = generalNotification.getGeneralSubscription(getResourceImplementationId());

		// get the success notifications
		boolean success = true;

		JobNotification successNotification = new JobNotification();
		successNotification.setContentManagementServer(getContentManagementServer());
		successNotification.setNotificationServer(getNotificationServer());
		successNotification.setResourceId(getResourceImplementationId());
		successNotification.setSuccess(true);

		successNotification.retrieveNotification(generalSubscriptions, success );

		// get the failure notification
		success = false;

		JobNotification failureNotification = new JobNotification();
		failureNotification.setContentManagementServer(getContentManagementServer());
		failureNotification.setNotificationServer(getNotificationServer());
		failureNotification.setResourceId(getResourceImplementationId());
		failureNotification.setSuccess(false);

		failureNotification.retrieveNotification(generalSubscriptions, false);

		// set the notifications on the job
		i_successNotification = successNotification;
		i_failureNotification = failureNotification;
	}

	public JobNotification getSuccessNotification() {
		return i_successNotification;
	}

	public JobNotification getFailureNotification() {
		return i_failureNotification;
	}

	public void setSucccessNotification(JobNotification notification) {
		i_successNotification = notification;
	}

	public void setSuccessNotificationContentWrapper(NotificationContentWrapper[] contents) {
		i_successContentWrapper = contents;
	}

	public void setFailureNotification(JobNotification notification) {
		i_failureNotification = notification;
	}

	public void setFailureNotificationContentWrapper(NotificationContentWrapper[] contents) {
		i_failureContentWrapper = contents;
	}

	public void setIsNotificationModified(boolean modified) {
		i_notificationModified = modified;
	}

	public void setSuccessNotificationDeleted (boolean deleted) {
		i_deleteSuccessNotification = deleted;
	}

	public void setFailureNotificationDeleted (boolean deleted) {
		i_deleteFailureNotification = deleted;
	}

	/**
	 * Builds a fresh notification for the chosen outcome, clears it, and replaces only that
	 * outcome's cached notification; the other one is untouched.
	 */
	public void clearNotifications(boolean success) throws Exception {
		if (success)
		{
			JobNotification successNotification = new JobNotification();
			successNotification.setContentManagementServer(getContentManagementServer());
			successNotification.setNotificationServer(getNotificationServer());
			successNotification.setResourceId(getResourceImplementationId());
			successNotification.setSuccess(true);

			successNotification.clearNotification();

			i_successNotification = successNotification;
		}
		else
		{
			JobNotification failureNotification = new JobNotification();
			failureNotification.setContentManagementServer(getContentManagementServer());
			failureNotification.setNotificationServer(getNotificationServer());
			failureNotification.setResourceId(getResourceImplementationId());
			failureNotification.setSuccess(false);

			failureNotification.clearNotification();

			i_failureNotification = failureNotification;
		}		
	}

	/**
	 * Wires the server, notification service and resource id but leaves the success flag unset.
	 */
	private void setGeneralNotification(JobNotification notification) throws IOException, ServiceException {
		notification.setContentManagementServer(getContentManagementServer());
		notification.setNotificationServer(getNotificationServer());
		notification.setResourceId(getResourceImplementationId());	
	}

	public String getUuid() {
		// Before the cluster is loaded this falls back to the file's repository resource id; it
		// does not trigger a lazy load.
		return (i_eventCluster == null) ? getFile().getResourceID().getValue()
				: i_eventCluster.getUuid();
	}

	public String getName() {
		return getFile().getTitle().getValue();
	}

	public void saveNotifications() throws RemoteException, IOException, ServiceException, Exception {
		// Resolved once and reused for the deletes and for pointing both notifications at the
		// current version.
		String updatedJobId = getResourceImplementationId();

		// call the delete first
		if (i_deleteSuccessNotification || i_deleteFailureNotification)
		{
			// One command serves both deletes; the boolean argument true selects success
			// notifications and false selects failure ones.
			NotificationUpdateCommand updateCommand = new NotificationUpdateCommand(getNotificationServer());

			if (i_deleteSuccessNotification)
				updateCommand.deleteJobNotifications(updatedJobId, true);

			if (i_deleteFailureNotification)
				updateCommand.deleteJobNotifications(updatedJobId, false);
		}


		// The modified flag is shared by both kinds, so when both notifications and wrappers are
		// set, any edit rewrites both.
		if (i_successNotification != null && i_successContentWrapper != null)
		{
			if (i_notificationModified)
			{
				// The resource id is set to the current version's implementation id before the
				// subscription and notifications are rebuilt and sent.
				i_successNotification.setResourceId(updatedJobId);
				i_successNotification.updatedSubscription();
				i_successNotification.updateNotifications();

				NotificationUpdateCommand updateCommand = new NotificationUpdateCommand(new JobNotification[] {i_successNotification}, i_successContentWrapper);

				updateCommand.update();
			}
		}

		if (i_failureNotification != null && i_failureContentWrapper != null)
		{
			if (i_notificationModified)
			{
				i_failureNotification.setResourceId(updatedJobId);
				i_failureNotification.updatedSubscription();
				i_failureNotification.updateNotifications();

				NotificationUpdateCommand updateCommand = new NotificationUpdateCommand(new JobNotification[] {i_failureNotification}, i_failureContentWrapper);

				updateCommand.update();
			}
		}		
	}

	public String getResourceImplementationId() throws RemoteException, IOException, ServiceException {
		// The key is the resource id value followed directly by the version marker; for example id
		// abc with marker 3 gives abc3.
		String key = new StringBuilder().append(getResourceID().getValue()).append(getVersion().getMarker()).toString();

		ResourceImplementationId riid = null;
		// On a miss the content service is queried and the result is stored, so each resource and
		// version pair is fetched once per job object.
		if (i_resourceImplementationIdMap.get(key) == null) {
			riid = getContentService().getResourceImplementationId(getResourceID(), getVersion());
			i_resourceImplementationIdMap.put(key, riid);
		}
		else {
			riid = i_resourceImplementationIdMap.get(key);
		}
		final String id = riid.getId().getValue();
		// A null or empty id is rejected with IllegalStateException rather than returned to
		// callers.
		if ((id == null) || (id.length() == 0)) {
			throw new IllegalStateException("ResourceImplementationId cannot be null");
		}
		return id;
	}

	/**
	 * Always returns false; a job is not downloadable.
	 * 
	 * @return isDowloadable
	 */
	public boolean isDownloadable() {
		return false;
	}

	public boolean canChangeMimeType() {
		return false;
	}

	/*
	 * Rename all versions in cluster.
	 * Returns needsRenamed.
	 */
	public boolean renameAllClusterVersions(String newName, boolean needsRenamed) throws Exception {
		// When no rename is needed, no service is contacted and false is returned unchanged.
		if (needsRenamed == true) {

			// Prepare update items
			ContentService contentService = getContentService();

			// Get all versions of objects.
			AdaptableFile[] versions = contentService.getAllVersions(this);

			// Get the prms service
			PRMSService prmsService = getPrmsServer();
				
			ResourceImplementationId riid = null;
			String prmsId = null;
			Version version = null;
			Updates updates = null;
			UpdateAttributes ua = null;
			EventCluster ec = null;
			
			// Rename all version clusters
			for (int i = 0; i < versions.length; i++ ) {
				version = versions[i].getVersion();
				riid = contentService.getResourceImplementationId(getResourceID(), version);
				// Taken straight from the content service, not through the cache that
				// getResourceImplementationId uses.
				prmsId = riid.getId().getValue();

				// Create the updates object for each version
				updates = new Updates();
				ua = new UpdateAttributes();
				
				// Retrieve the cluster using the version id
				ec = prmsService.getEventClusterById(prmsId);
				ec.setName(newName);
				ua.setObjectWithUpdatedAttributes(ec);
				updates.addUpdateCommand(ua);
				// The sequence id may have changed
				String sequenceId = ec.getUpdateSequenceId();
				prmsService.updateCluster(prmsId, updates, sequenceId, false);
			}
		}
		return needsRenamed;
	}

	public boolean renameAssociatedResources(String newName) throws Exception {
		// The clusters are renamed only when the title field has changed; the result tells the
		// caller whether the renames ran.
		boolean isChanged = isChangedField("title");
		return renameAllClusterVersions(newName, isChanged);
	}
	
	public String getCopyMessage() {
		return Messages.getString("AdaptableJob.text.copyJobIncludesStuff"); //$NON-NLS-1$
	}
	
    public boolean appliesToObjects(CustomProperty property) {
        AppliesTo appliesTo = property.getAppliesTo();

        return appliesTo.getJobApplicable();
    }
    
    public boolean appliesToVersions(CustomProperty property) {
        AppliesTo appliesTo = property.getAppliesTo();
        // Boolean.TRUE.equals treats a null flag as false.
        if (Boolean.TRUE.equals(appliesTo.getJobVersionApplicable())) 
            return true;
        return false;        
    }

    public boolean supportsExtension(String ext) {
        boolean isSupported = true;
        
        // An empty extension is accepted; otherwise only job with or without a leading dot
        // matches, and the match is case-sensitive, so .JOB is rejected.
        if (ext.length() > 0) {
            isSupported = (ext.equals(".job") || ext.equals("job"));
        }
        
        return isSupported;
    }
    
    public boolean supportsMimetype(String mimetype) {
        // MIME_TYPE.equals already returns false for null, so the explicit null test does not
        // change the result.
        if ((mimetype != null) && MIME_TYPE.equals(mimetype)) {
            return true;
        }        
        
        return false;
    }
    
    /**
	 * @return the jobParameters
	 */
	public JobParameters getJobParameters() {
		// getEventCluster is called for its side effect of loading the cluster; its return value
		// is ignored and the field is read again.
		if(i_eventCluster == null){
			getEventCluster();
		}
		// A failed lazy load is logged by getEventCluster and leaves no parameters to answer.
		return (i_eventCluster == null) ? null : i_eventCluster.getParameters();
	}
	
	/**
	 * @param jobParameters the jobParameters to set
	 */
	public void setJobParameters(JobParameters jobParameters) {
		i_eventCluster.setParameters(jobParameters);
	}
	
}
