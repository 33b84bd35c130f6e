// Stand-in for outside code (not part of this project): writes or deletes notifications on the
// notification service.
package com.qualara.mgmt.content.core;

import com.qualara.mgmt.content.core.model.Notification;
import com.qualara.mgmt.content.core.model.NotificationContentWrapper;
import com.qualara.mgmt.content.core.service.NotificationService;

public class NotificationUpdateCommand {
    private NotificationService service;
    private Notification[] notifications = new Notification[0];
    private NotificationContentWrapper[] contents = new NotificationContentWrapper[0];

    public NotificationUpdateCommand(NotificationService service) {
        this.service = service;
    }

    public NotificationUpdateCommand(Notification[] notifications, NotificationContentWrapper[] contents) {
        this.notifications = notifications;
        this.contents = contents;
    }

    public void deleteJobNotifications(String id, boolean success) {
        service.delete(id, Notification.JOB, success);
    }

    public void deleteJobStepNotifications(String id, boolean success) {
        service.delete(id, Notification.JOB_STEP, success);
    }

    public void deleteIterativeJobStepNotifications(String id, boolean success) {
        service.delete(id, Notification.RECURRENT_JOB_STEP, success);
    }

    public void deleteNotificationNotifications(String id) {
        service.delete(id, Notification.NOTIFICATION_STEP, true);
    }

    public void update() {
        for (Notification notification : notifications) {
            notification.getNotificationServer().update(notification, contents);
        }
    }
}
