// Stand-in for outside code (not part of this project): keeps notification subscriptions and contents
// per resource id, kind and outcome.
package com.qualara.mgmt.content.core.service;

import com.qualara.mgmt.content.core.model.Notification;
import com.qualara.mgmt.content.core.model.NotificationContentWrapper;
import com.qualara.notification.schema.jaxb.CopySpecification;
import com.qualara.notification.schema.jaxb.Subscription;
import com.qualara.notification.schema.jaxb.SubscriptionCopySpecification;
import com.qualara.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;

public class NotificationService extends AbstractWebService {
    private static String key(String resourceId, String kind, boolean success) {
        return resourceId + "|" + kind + "|" + success;
    }

    private StandInServer store() {
        return StandInServer.of(getServer());
    }

    /** Stores the notification with its subscriptions and the contents not marked deleted. */
    public void update(Notification notification, NotificationContentWrapper[] contents) {
        List<String> kept = new ArrayList<String>();
        for (NotificationContentWrapper content : contents) {
            if (!content.getIsDeleted()) {
                kept.add(content.getContent());
            }
        }
        store().putNotification(key(notification.getResourceId(), notification.getKind(), notification.getSuccess()),
                notification.getSubscriptions(), kept);
    }

    public void delete(String resourceId, String kind, boolean success) {
        store().removeNotification(key(resourceId, kind, success));
    }

    public List<Subscription> getSubscriptions(String resourceId, String kind, boolean success) {
        return store().subscriptions(key(resourceId, kind, success));
    }

    public List<String> getContents(String resourceId, String kind, boolean success) {
        return store().notificationContents(key(resourceId, kind, success));
    }

    public void copySubscription(CopySpecification specification) {
        for (SubscriptionCopySpecification copy : specification.getSubscriptionCopySpecification()) {
            store().copyNotifications(copy.getSourceIdentifier(), copy.getTargetIdentifier());
        }
    }
}
