// Stand-in for outside code (not part of this project): the success or failure notification of a whole job.
package com.qualara.mgmt.content.core.model;

import com.qualara.notification.schema.jaxb.Subscription;

import java.util.ArrayList;
import java.util.List;

public class JobNotification extends Notification {
    private ContentManagementServer server;

    public JobNotification() {
        super(JOB);
    }

    public ContentManagementServer getContentManagementServer() {
        return server;
    }

    public void setContentManagementServer(ContentManagementServer server) {
        this.server = server;
    }

    /** All subscriptions kept for the job, for success and for failure. */
    public List<Subscription> getGeneralSubscription(String resourceId) {
        List<Subscription> general = getNotificationServer().getSubscriptions(resourceId, JOB, true);
        general.addAll(getNotificationServer().getSubscriptions(resourceId, JOB, false));
        return general;
    }

    /** Reads this notification back: the general subscriptions for its outcome, and its stored contents. */
    public void retrieveNotification(List<Subscription> generalSubscriptions, boolean success) {
        List<Subscription> mine = new ArrayList<Subscription>();
        for (Subscription subscription : generalSubscriptions) {
            if (subscription.getSuccess() == success) {
                mine.add(subscription);
            }
        }
        setSubscriptions(mine);
        setContents(getNotificationServer().getContents(getResourceId(), JOB, success));
    }

    public void clearNotification() {
        getNotificationServer().delete(getResourceId(), JOB, getSuccess());
        getSubscriptions().clear();
        getContents().clear();
    }
}
