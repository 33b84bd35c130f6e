// Stand-in for outside code (not part of this project): the notification of one job step, or of a
// notification step.
package com.qualara.mgmt.content.core.model;

import com.qualara.mgmt.content.core.service.NotificationService;

public class JobStepNotification extends Notification {
    /** A step's success or failure notification. */
    public JobStepNotification(NotificationService notificationServer, boolean success) {
        super(JOB_STEP);
        setNotificationServer(notificationServer);
        setSuccess(success);
    }

    /** The notification sent by a notification step. */
    public JobStepNotification(NotificationService notificationServer) {
        super(NOTIFICATION_STEP);
        setNotificationServer(notificationServer);
        setSuccess(true);
    }
}
