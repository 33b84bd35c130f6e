/*
 * Wraps a scheduling work event together with the iterative and recurrent participants of its work
 * type and the notification settings edited for that step. The public constructor looks up the
 * work type through WorkTypeManager and creates and initializes both participants; clone builds a
 * fresh work event and passes cloned participants to the private constructor. There are five
 * notification slots: success, failure, their recurrent forms, and the notification job step. Each
 * carries a notification, its content wrappers, an updated flag and a delete flag, set through the
 * setters and acted on later by deleteNotifications and the three update methods, which receive
 * the resource id.
 */
package com.qualara.mgmt.prms.core.work;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.content.core.NotificationUpdateCommand;
import com.qualara.mgmt.content.core.model.JobStepNotification;
import com.qualara.mgmt.content.core.model.Notification;
import com.qualara.mgmt.content.core.model.NotificationContentWrapper;
import com.qualara.mgmt.content.core.model.RecurrentJobStepNotification;
import com.qualara.mgmt.content.core.service.NotificationService;
import com.qualara.mgmt.prms.core.PRMSCoreCopyright;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.process.scheduling.Work;
import com.qualara.process.scheduling.WorkEvent;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;

/**
 * wrapper for WorkEvent
 *
 */

@PRMSCoreCopyright("\r\n" + 
				"\r\n" + 
				"Licensed Materials - Property of Example Corp.\r\n" + 
				"\r\n" + 
				"Example Products: Collaboration and Deployment Services\r\n" + 
				"\r\n" + 
				"\u00A9 Copyright Example Corp. 2000, 2011\r\n" + 
				"\r\n" + 
				"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" + 
				"Schedule Contract with Example Corp.\r\n" + 
				"\r\n") 
public class WorkEventWrapper extends EventWrapper 
{
    private static final long serialVersionUID = 1L;
    
    private static final Logger c_logger = Logger.getLogger(WorkEventWrapper.class);

    /**
     * Only changed by setInitialized and never reset here; a clone starts with it false.
     */
    private boolean i_initialized = false;
    
    /**
     * Each slot's update method sends changes only when the notification, its content array and
     * its updated flag are all set.
     */
    private JobStepNotification i_successNotification;
    private NotificationContentWrapper[] i_successContentWrapper;
    private boolean i_successNotificationUpdated;
    private RecurrentJobStepNotification i_recurrentSuccessNotification;
    private NotificationContentWrapper[] i_recurrentSuccessContentWrapper;
    private boolean i_recurrentSuccessNotificationUpdated;
    private JobStepNotification i_failureNotification;
    private NotificationContentWrapper[] i_failureContentWrapper;
    private boolean i_failureNotificationUpdated;
    private RecurrentJobStepNotification i_recurrentFailureNotification;
    private NotificationContentWrapper[] i_recurrentFailureContentWrapper;
    private boolean i_recurrentFailureNotificationUpdated;
    private JobStepNotification i_notificationForNotificationJobStep; 
    private NotificationContentWrapper[] i_notificationForNotificationJobStepContentWrapper;
    private boolean i_notificationForNotificationJobStepUpdated;
    
    /**
     * Read only by deleteNotifications, which issues one delete per flag that is true.
     */
    private boolean i_deleteNotificationForNotificationJobStep;
    private boolean i_deleteSuccessNotification; 
    private boolean i_deleteFailureNotification;
    private boolean i_deleteRecurrentSuccessNotification; 
    private boolean i_deleteRecurrentFailureNotification;

    /**
     * Either field stays null when the work type is unknown, when it offers no such participant,
     * or when creating the participant fails.
     */
    private IIterativeParticipant i_iterativeParticipant;
    private IRecurrentParticipant i_recurrentParticipant;
        
    /**
     * Constructor
     * 
     * @param prmsWorkEvent  work event being wrapped
     * @param server  server used to initialize the participants
     */
    public WorkEventWrapper( WorkEvent prmsWorkEvent, BaseManagementServer server )
    {
        super( prmsWorkEvent );
        
        // Runs after the field initializers, so the participants get a fully set up wrapper. The
        // iterative one is initialized first, so during its initialize getRecurrentParticipant
        // still returns null.
        initializeIterativeParticipant(server);
        initializeRecurrentParticipant(server);
    }
    
    /**
     * Used only by clone: the given participants are stored as they are and initialize is not
     * called on them, and the notification fields and flags keep their defaults.
     */
    private WorkEventWrapper(WorkEvent prmsWorkEvent, IIterativeParticipant participant, IRecurrentParticipant recurrentParticipant)
    {
        super( prmsWorkEvent );
        
        i_iterativeParticipant = participant;
        i_recurrentParticipant = recurrentParticipant;
    }
    
    public WorkEvent getPrmsWorkEvent() {
    	return (WorkEvent)getPrmsEvent();
    }
    
    public Work getWork() {
    	return getPrmsWorkEvent().getWork();
    }
    
    /**
     * Set by callers through setInitialized; nothing in this class reads it.
     */
    public boolean isInitialized()
    {
        return i_initialized;
    }
    
    public void setInitialized()
    {
        i_initialized = true;
    }
    

	public JobStepNotification getSuccessNotification() {
		return i_successNotification;
	}
	
	public RecurrentJobStepNotification getRecurrentSuccessNotification() {
		return i_recurrentSuccessNotification;
	}

	public JobStepNotification getFailureNotification() {
		return i_failureNotification;
	}
	
	public RecurrentJobStepNotification getRecurrentFailureNotification() {
		return i_recurrentFailureNotification;
	}

	public JobStepNotification getNotificationForNotificationJobStep() {
		return i_notificationForNotificationJobStep;
	}

	public void setSuccessNotification(JobStepNotification notification) {
		i_successNotification = notification;
	}
	
	public void setRecurrentSuccessNotification(RecurrentJobStepNotification notification) {
		i_recurrentSuccessNotification = notification;
	}

	public void setFailureNotification(JobStepNotification notification) {
		i_failureNotification = notification;
	}
	
	public void setRecurrentFailureNotification(RecurrentJobStepNotification notification) {
		i_recurrentFailureNotification = notification;
	}

	public void setNotificationForNotificationJobStep(JobStepNotification notification) {
		i_notificationForNotificationJobStep = notification;
	}

    public void setSuccessNotificationContentWrapper(NotificationContentWrapper[] contents) {
        i_successContentWrapper = contents;
    }
    
    /**
     * Sets the recurrent success contents, the array that updateSuccessNotification sends together
     * with the recurrent success notification.
     */
    public void setIterativeSuccessNotificationContentWrapper(NotificationContentWrapper[] contents) {
        i_recurrentSuccessContentWrapper = contents;
    }

    public void setFailureNotificationContentWrapper(NotificationContentWrapper[] contents) {
        i_failureContentWrapper = contents;
    }

    public void setRecurrentFailureNotificationContentWrapper(NotificationContentWrapper[] contents) {
        i_recurrentFailureContentWrapper = contents;
    }
    
    public void setNotificationForNotificationJobStepContentWrapper(NotificationContentWrapper[] contents) {
        i_notificationForNotificationJobStepContentWrapper = contents;
    }

	
    /**
     * Unless the matching updated flag is set to true, the update methods skip the slot even when
     * the notification and contents are set.
     */
    public void setSuccessNotificationsUpdated(boolean updated) {
        i_successNotificationUpdated = updated;
    }

    public void setRecurrentSuccessNotificationsUpdated(boolean updated) {
        i_recurrentSuccessNotificationUpdated = updated;
    }

    public void setFailureNotificationsUpdated(boolean updated) {
        i_failureNotificationUpdated = updated;
    }

    public void setRecurrentFailureNotificationsUpdated(boolean updated) {
        i_recurrentFailureNotificationUpdated = updated;
    }
    
    public void setNotificationForNotificationJobStepUpdated(boolean updated) {
        i_notificationForNotificationJobStepUpdated = updated;
    }

    /**
     * These flags only mark what deleteNotifications should remove; the notification objects held
     * in the fields are left in place.
     */
    public void setSuccessNotificationDeleted(boolean deleted) {
        i_deleteSuccessNotification = deleted;
    }
    
    public void setRecurrentSuccessNotificationDeleted(boolean deleted) {
        i_deleteRecurrentSuccessNotification = deleted;
    }
    
    public void setFailureNotificationDeleted(boolean deleted) {
        i_deleteFailureNotification = deleted;
    }
    
    public void setRecurrentFailureNotificationDeleted(boolean deleted) {
        i_deleteRecurrentFailureNotification = deleted;
    }
        
    public void setNotificationForNotificationJobStepDeleted(boolean deleted) {
        i_deleteNotificationForNotificationJobStep = deleted;
    }
    
    @Override
    public Object clone() {
        // The clone gets its own copy of the work from WorkTypeManager and a new WorkEvent that
        // takes over only the name, failure consequences, position and the copied work.
        Work workCopy = WorkTypeManager.getWorkTypeManager().copyWork(getWork());
        WorkEvent workEvent = new WorkEvent();
        workEvent.setName(getPrmsWorkEvent().getName());
        workEvent.setFailureConsequences(getPrmsWorkEvent().getFailureConsequences());
        workEvent.setXPosition(getPrmsWorkEvent().getXPosition());
        workEvent.setYPosition(getPrmsWorkEvent().getYPosition());
        workEvent.setWork(workCopy);

        // Participants are cloned through their public clone rather than shared; a null
        // participant stays null.
        IIterativeParticipant participant = null;
        if (i_iterativeParticipant != null)
        {
            participant = (IIterativeParticipant)i_iterativeParticipant.clone();
        }
        
        IRecurrentParticipant recurrentParticipant = null;
        if (i_recurrentParticipant != null)
        {
            recurrentParticipant = (IRecurrentParticipant)i_recurrentParticipant.clone();
        }
        
        // The private constructor keeps these clones and does not initialize them again, so no
        // server is needed here.
        return new WorkEventWrapper(workEvent, participant, recurrentParticipant);
    }

    /**
     * @return Returns the iterative participant.
     */
    public IIterativeParticipant getIterativeParticipant()
    {
        return i_iterativeParticipant;
    }
    
    public IRecurrentParticipant getRecurrentParticipant()
    {
        return i_recurrentParticipant;
    }
    
    private void initializeIterativeParticipant(BaseManagementServer server)
    {
        Work work = getWork();

        String workTypeString = work.getWorkType();
        
        // When the lookup returns null, the error is logged and the participant stays null;
        // construction still completes.
        WorkType workType = WorkTypeManager.getWorkTypeManager().getWorkType(workTypeString);
        
        if(workType != null)
		{
			try 
			{                
                // Only this factory call can raise the checked CoreException, since initialize
                // declares none. On that failure the field stays null and the error is logged
                // rather than thrown.
                i_iterativeParticipant = workType.getNewIterativeParticpantInstance();
                if (i_iterativeParticipant != null)
                {
                    i_iterativeParticipant.initialize(this, server);
                }
			} 
			catch (CoreException e) 
			{
				c_logger.error("Failure occurred initializing iterativeParticipant.",  e);
			}
		} else {
			c_logger.error("Work type not found: "+workTypeString);
		}
    }
    /**
     * Follows the same steps as initializeIterativeParticipant, done separately for the recurrent
     * participant. The work type is therefore looked up a second time, and either participant can
     * be missing while the other exists.
     */
    private void initializeRecurrentParticipant(BaseManagementServer server)
    {	
        Work work = getWork();

        String workTypeString = work.getWorkType();
        
        WorkType workType = WorkTypeManager.getWorkTypeManager().getWorkType(workTypeString);
        
        if(workType != null)
		{
			try 
			{                
                i_recurrentParticipant = workType.getNewRecurrentParticpantInstance();
                if (i_recurrentParticipant != null)
                {
                    i_recurrentParticipant.initialize(this, server);
                }
			} 
			catch (CoreException e) 
			{
				c_logger.error("Failure occurred initializing recurrentParticipant.",  e);
			}
		} else {
			c_logger.error("Work type not found: "+workTypeString);
		}
    }

    /***
     * Delete requested notifications
     * 
     * @param id
     * @param notificationService
     * @throws Exception
     */
    public void deleteNotifications(String id, NotificationService notificationService) throws Exception
    {
        // One command, built on the given service, issues every delete. The flags are checked in a
        // fixed order and are not cleared, so calling again repeats the deletes.
        NotificationUpdateCommand updateCommand = new NotificationUpdateCommand(notificationService);
        
        // DELETE: Success
        if (i_deleteSuccessNotification)
        {
            // The boolean picks the kind: true deletes the success notifications for this id and
            // false the failure ones, and the same holds for the recurrent calls below.
            updateCommand.deleteJobStepNotifications(id, true);
        }
        
        // DELETE: Failure
        if (i_deleteFailureNotification)
        {
            updateCommand.deleteJobStepNotifications(id, false);
        }
        
        // DELETE: Notification For Notification
        if (i_deleteNotificationForNotificationJobStep)
        {
            updateCommand.deleteNotificationNotifications(id);
        }
        
        // DELETE: Recurrent Success
        if (i_deleteRecurrentSuccessNotification)
        {
            updateCommand.deleteIterativeJobStepNotifications(id, true);
        }
        
        // DELETE: Recurrent Failure
        if (i_deleteRecurrentFailureNotification)
        {
            updateCommand.deleteIterativeJobStepNotifications(id, false);
        }
    }
    
    /**
     * Covers the success slot and the recurrent success slot, sending an update for each only when
     * its notification, its content wrappers and its updated flag are all set. The flag is left
     * set afterwards, so a second call sends the same update again. Exceptions propagate, and if
     * the first update fails the recurrent one is not attempted.
     */
    public void updateSuccessNotification(String id) throws RemoteException, IOException, ServiceException, CoreException, Exception
    {
        // Check for changes
        if ((i_successNotification != null && i_successContentWrapper != null) && i_successNotificationUpdated )
        {
            // The resource id is stamped on before the subscription and notifications are
            // refreshed. The notification then goes to the command in a one-element array with its
            // contents.
            i_successNotification.setResourceId(id);
            i_successNotification.updatedSubscription();
            i_successNotification.updateNotifications();   
            
            NotificationUpdateCommand updateCommand = new NotificationUpdateCommand(
                    new Notification[] { i_successNotification }, i_successContentWrapper);
            updateCommand.update();            
        }

        // Check for changes
        if ((i_recurrentSuccessNotification != null && i_recurrentSuccessContentWrapper != null) && i_recurrentSuccessNotificationUpdated)
        {
            i_recurrentSuccessNotification.setResourceId(id);
            i_recurrentSuccessNotification.updatedSubscription();
            i_recurrentSuccessNotification.updateNotifications();
            NotificationUpdateCommand updateCommand = new NotificationUpdateCommand(
                    new Notification[] { i_recurrentSuccessNotification }, i_recurrentSuccessContentWrapper);
            updateCommand.update();            
        }       
    }
    
    /**
     * Applies the same checks and steps as updateSuccessNotification to the failure and recurrent
     * failure slots.
     */
    public void updateFailureNotification(String id) throws RemoteException, IOException, ServiceException, CoreException, Exception
    {
        // Check for changes
        if ((i_failureNotification != null && i_failureContentWrapper != null) && i_failureNotificationUpdated)
        {
            i_failureNotification.setResourceId(id);
            i_failureNotification.updatedSubscription();
            i_failureNotification.updateNotifications();   
            
            NotificationUpdateCommand updateCommand = new NotificationUpdateCommand(
                    new Notification[] { i_failureNotification }, i_failureContentWrapper);
            updateCommand.update();            
        }

        // Check for changes
        if ((i_recurrentFailureNotification != null && i_recurrentFailureContentWrapper != null) && i_recurrentFailureNotificationUpdated)
        {
            i_recurrentFailureNotification.setResourceId(id);
            i_recurrentFailureNotification.updatedSubscription();
            i_recurrentFailureNotification.updateNotifications();
            NotificationUpdateCommand updateCommand = new NotificationUpdateCommand(
                    new Notification[] { i_recurrentFailureNotification }, i_recurrentFailureContentWrapper);
            updateCommand.update();            
        }       
    }
    
    /**
     * Handles only the notification job step slot, under the same three conditions as the other
     * update methods.
     */
    public void updateNotificationForNotificationJobStep(String id) throws RemoteException, IOException, ServiceException, CoreException, Exception
    {
        // Check for changes
        if ((i_notificationForNotificationJobStep != null && i_notificationForNotificationJobStepContentWrapper != null) && i_notificationForNotificationJobStepUpdated)
        {
            i_notificationForNotificationJobStep.setResourceId(id);
            i_notificationForNotificationJobStep.updatedSubscription();
            i_notificationForNotificationJobStep.updateNotifications();   
            
            NotificationUpdateCommand updateCommand = new NotificationUpdateCommand(
                    new Notification[] { i_notificationForNotificationJobStep }, i_notificationForNotificationJobStepContentWrapper);
            updateCommand.update();            
        }

    }

    /**
     * Returns true when the template was updated or any content wrapper is new, deleted or edited.
     * With an updated template the loop never runs, and with an empty array the result is just the
     * template flag. For example, template not updated and contents [unchanged, edited] gives true
     * at the second element. A null contents array throws NullPointerException only when the
     * template flag is false.
     */
    public boolean isNotificationModified(NotificationContentWrapper[] contents, Notification notification) {
        // Modified if the notification's template was updated
        boolean modified = notification.getIsTemplateUpdated();
        
        // If a single view has been modified then consider the notification updated
        for (int i=0; !modified && i<contents.length; i++) {
            if (contents[i].isNew() ||
                contents[i].getIsDeleted() ||
                contents[i].getIsEdited()) {
                modified = true;
                break;
            }
        }
        
        return modified;
    }

}
