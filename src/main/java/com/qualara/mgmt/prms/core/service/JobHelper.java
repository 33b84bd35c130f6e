/*
 * Creates job files in the content repository and saves a job together with the notifications tied
 * to its steps. createNewJob builds the repository File metadata, creates it through the content
 * service and wraps the result in an AdaptableJob. saveJob first writes the job's marshalled event
 * cluster, then saves job-level notifications, then reads the events back from the PRMS service.
 * Those events carry the UUIDs used to copy subscriptions from renamed steps, to clear
 * notifications of deleted steps and to rewrite notifications for current steps. The three
 * services are created lazily and all bound to the same server passed to the constructor.
 */
package com.qualara.mgmt.prms.core.service;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.core.model.ManagementServiceException;
import com.qualara.mgmt.content.core.NotificationUpdateCommand;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.content.core.service.NotificationService;
import com.qualara.mgmt.prms.core.PRMSCoreCopyright;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.notification.schema.jaxb.CopySpecification;
import com.qualara.notification.schema.jaxb.SubscriptionCopySpecification;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.repository.schema.AssociatedKeywordList;
import com.qualara.repository.schema.Description;
import com.qualara.repository.schema.ExpirationDate;
import com.qualara.repository.schema.File;
import com.qualara.repository.schema.MimeType;
import com.qualara.repository.schema.Title;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.rpc.ServiceException;

import org.eclipse.core.runtime.CoreException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

/**
 * This helper class provides additional functionality to manipulate Job related elements.
 */
@PRMSCoreCopyright

public class JobHelper 
{
	/**
	 * Each service stays null until its getter is first called; after that the same instance is
	 * reused for the life of this helper.
	 */
	private PRMSService i_prmsService;
    private ContentService i_contentService;
    private NotificationService i_notificationService;

    // private members
    private BaseManagementServer i_server;
    
    public JobHelper(BaseManagementServer server) 
	{
		// The server is kept as given; createNewJob later casts it to ContentManagementServer, so
		// that call throws ClassCastException for any other server type.
		i_server = server;
	}
	
	/**
     * Return the reference to the PRMS service used by this model
     * @return PRMSService
     */
    private PRMSService getPrmsService()
	{
    	// Creates the service on first use and binds it to the helper's server before it is
    	// returned, so callers never see an unbound instance.
    	if( i_prmsService == null )
    	{
    		i_prmsService = new PRMSService();
    		i_prmsService.setServer( i_server ); 
    	}
        return i_prmsService;
    }
    
    /**
     * Return the reference to the ContentService used by this model
     * @return ContentService
     */
    private ContentService getContentService()
    {
        if( i_contentService == null )
        {
            i_contentService = new ContentService();
            i_contentService.setServer( i_server );
        }
        return i_contentService;
    }
    
    /**
     * Return the reference to the NotificationService used by this service
     * @return NotificationService
     */
    private NotificationService getNotificationService()
    {
        if( i_notificationService == null )
        {
            i_notificationService = new NotificationService();
            i_notificationService.setServer( i_server );
        }
        return i_notificationService;
    }

    /**
     * Create a new job
     * @param parent parent folder
     * @param keywords keywords to set on the new job
     * @param name name for the new job
     * @param description description for the new job
     * @param expirationDate expiration date for the new job
     * @return AdaptableJob
     */
    public AdaptableJob createNewJob( 
    		AdaptableFolder parent,
    	      AssociatedKeywordList keywords, 
    	      String name,
    	      String description,
    	      ExpirationDate expirationDate) 
    throws RemoteException, IOException, ServiceException, ManagementServiceException {
    	// The file is created and refreshed in the repository before the AdaptableJob wrapper is
    	// built around its File entry.
    	AdaptableFile jobFile = createJobFile(parent, keywords, name, description, expirationDate);
    	return new AdaptableJob((ContentManagementServer) i_server, parent, jobFile.getFile());
    }

    private AdaptableFile createJobFile( 
            AdaptableFolder parent,
    	      AssociatedKeywordList keywords, 
    	      String name,
    	      String description,
    	      ExpirationDate expirationDate
    	    )
    throws RemoteException, IOException, ServiceException, ManagementServiceException {
    	File file = new File();

	    Title title = new Title();
	    title.setValue(name);
	    file.setTitle(title);
	
	    MimeType type = new MimeType();
	    type.setValue(AdaptableJob.MIME_TYPE);
	    file.setMimeType(type);
	
	    Description desc = new Description();
	    desc.setValue(description);
	    // The description language is the JVM default locale as text, for example "en_US", not a
	    // locale chosen by the caller.
	    desc.setLanguage(Locale.getDefault().toString());
	    file.setDescription(new Description[] {desc});
	
	    file.setExpirationDate(expirationDate);
	    // A null keyword list leaves the file's keyword list unset instead of setting it to null.
	    if(keywords!=null) {
	    	file.setAssociatedKeywordList(keywords);
	    }
	
	    AdaptableFile jobFile = getContentService().createFile(parent, file, null);
        getContentService().refresh(jobFile);
        return jobFile;
    }

    public void saveJob(List<EventWrapper> workEventWrappers, AdaptableJob prmsJob )
    throws RemoteException,
           IOException,
           ServiceException,
           CoreException,
           ValidationException, MarshalException, ManagementServiceException, Exception
    {
    	
    	// Passing null for both lists makes copySubscriptions and removeSubscriptions return
    	// without doing anything, so this overload only saves contents and notifications.
    	saveJob(workEventWrappers, prmsJob, null, null);  	
    }
    
	 public void saveJob(List<EventWrapper> workEventWrappers, 
			 			AdaptableJob prmsJob,
			 			List<EventWrapper> renamedEventWrappers,
			 			List<EventWrapper> removedEventWrappers )
    throws RemoteException,
           IOException,
           ServiceException,
           CoreException,
           ValidationException, MarshalException, ManagementServiceException, Exception
    {
    	 // save job first so we have new uuids to go with the new names of events
         setFileContents(prmsJob);
         
         // save notifications that are only on the job as a whole
         prmsJob.saveNotifications();
    
      	 // get a list of the new Events
         Event[] newEvents = getPrmsService().getEventCluster( prmsJob ).getEvent();

         // copy any previous subscriptions on steps that have been renamed
         copySubscriptions(renamedEventWrappers, newEvents);

	     // remove any previous subscriptions on steps that have been deleted
	     removeSubscriptions(removedEventWrappers);
	           
	     // save notifications for events
	     saveJobStepsNotifications(workEventWrappers,  prmsJob, newEvents);
  
    }
	/**
	 * The event cluster is marshalled to a string, encoded as UTF-8 bytes and sent as the new file
	 * contents. saveJob relies on this write finishing before it reads the events back from the
	 * PRMS service.
	 */
	private void setFileContents(AdaptableJob job) throws MarshalException, ValidationException, UnsupportedEncodingException, RemoteException, IOException, ServiceException
	{
		// save the contents of the model
        EventCluster eventCluster = job.getEventCluster();
        StringWriter sw = new StringWriter();
        eventCluster.marshal(sw);
        
        ByteArrayInputStream source = new ByteArrayInputStream(sw.toString().getBytes("UTF-8")); //$NON-NLS-1$
        getContentService().setFileContents(job, source);
	}
	
	private void copySubscriptions(	List<EventWrapper> renamedEventWrappers, 
			                        Event[] newEvents) 
	throws Exception
	{
		  // A null or empty list of renamed steps means no subscriptions are copied.
		  if (  (renamedEventWrappers!=null) && 
	      	  (renamedEventWrappers.size()>0) )
	      { 
				// Saved events are indexed by name; if two events share a name, the later one in
				// the array replaces the earlier one.
				Map<String, Event> newEventNameMap = new HashMap<String, Event>();
				for(Event newEvent : newEvents){
					newEventNameMap.put (newEvent.getName(), newEvent);
					
				}
			    boolean shouldCopy = false;
			    CopySpecification copySpec = new CopySpecification();
				for ( EventWrapper wrapper : renamedEventWrappers)
				{
					Event oldEvent = wrapper.getPrmsEvent();
					// The wrapper's current name finds the saved event, while getPrmsEvent still
					// holds the event from before the rename, so the pair links the old UUID to
					// the new one.
					Event newEvent = newEventNameMap.get(wrapper.getName());
					
					if (   oldEvent!=null &&
						   newEvent!=null) 
					{
						String oldEventUUID = oldEvent.getUuid();
						String newEventUUID = newEvent.getUuid();
						// A copy pair is added only when both UUIDs exist and have equal length;
						// for example, two 36-character UUIDs qualify, while a null old UUID skips
						// the step.
						if (   oldEventUUID!=null &&
							   newEventUUID!=null &&
							   oldEventUUID.length()==newEventUUID.length() )
						{
							shouldCopy = true;
							SubscriptionCopySpecification subscriptionCopySpec = new SubscriptionCopySpecification();
							subscriptionCopySpec.setSourceIdentifier(oldEventUUID);
							subscriptionCopySpec.setTargetIdentifier(newEventUUID);
							copySpec.getSubscriptionCopySpecification().add(subscriptionCopySpec);
						}
					}				
				} //end for

				// Every qualifying pair goes to the notification service in a single
				// copySubscription call, and no call is made when no pair qualified.
				if (shouldCopy)
				{
					getNotificationService().copySubscription(copySpec);
				}
	      }	
		  
	}
             
		  
	private void removeSubscriptions(List<EventWrapper> removedEventWrappers)
	throws Exception
    {
	  if (  (removedEventWrappers!=null) && 
		    (removedEventWrappers.size()>0) )
	     { 
		  // UUIDs are gathered first, so steps without an event or a UUID add nothing and cannot
		  // trigger a delete.
		  ArrayList<String> idsToRemove= new ArrayList<String>();
	    
	     
			for ( EventWrapper wrapper : removedEventWrappers)
			{
				Event oldEvent = wrapper.getPrmsEvent();
				// A removed step has the notifications under its own UUID cleared. A step with no
				// UUID is skipped.
				if (   oldEvent!=null &&
					   oldEvent.getUuid()!=null) 
				{
					
					String oldEventUUID = oldEvent.getUuid();
					idsToRemove.add(oldEventUUID);
				}				
			} //end for

			if (idsToRemove.size()>0)
			{
				String[] ids = idsToRemove.toArray(new String[idsToRemove.size()]);
				NotificationUpdateCommand updateCommand = new NotificationUpdateCommand(getNotificationService());
				
				for (int i = 0; i < ids.length; i++) {
					String id = ids[i];
					// For each removed UUID, five deletes run: job-step notifications for both
					// flag values, iterative job-step notifications for both flag values, and the
					// notifications of notification steps.
					updateCommand.deleteJobStepNotifications(id, true);
					updateCommand.deleteJobStepNotifications(id, false);
					updateCommand.deleteIterativeJobStepNotifications(id, true);
					updateCommand.deleteIterativeJobStepNotifications(id, false);
					updateCommand.deleteNotificationNotifications(id);
				}
				 
			}
	  } 
		
    }
	
	
	/**
	 * Every saved event is compared with every wrapper, so the cost grows with events times
	 * wrappers. workEventWrappers must not be null, because size() is called on it. Only
	 * WorkEventWrapper items are handled; other EventWrapper types are skipped.
	 */
	private void saveJobStepsNotifications(List<EventWrapper> workEventWrappers, AdaptableJob prmsJob, Event[] newEvents)
	throws IOException,
	       ServiceException,
	       CoreException,
	       Exception
	{
		for (int i = 0; i < newEvents.length; i++) {
			for (int j = 0; j < workEventWrappers.size(); j++){
				Object item = workEventWrappers.get(j);
				if(item instanceof WorkEventWrapper){
					String jobStepName = ((WorkEventWrapper)item).getName();
					// The names must match exactly, and a wrapper with a null name throws here. On
					// a match, the notifications stored under the new UUID are deleted before the
					// success, failure and notification-step entries are rewritten, so the UUID
					// ends up holding only the wrapper's current settings.
					if(jobStepName.equals(newEvents[i].getName())){
						((WorkEventWrapper)item).deleteNotifications(newEvents[i].getUuid(), prmsJob.getNotificationServer());
						((WorkEventWrapper)item).updateSuccessNotification(newEvents[i].getUuid());
						((WorkEventWrapper)item).updateFailureNotification(newEvents[i].getUuid());
						((WorkEventWrapper)item).updateNotificationForNotificationJobStep(newEvents[i].getUuid());
					}
				}
			}
		}
	}
	

	 
}
