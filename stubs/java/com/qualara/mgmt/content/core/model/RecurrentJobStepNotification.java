// Stand-in for outside code (not part of this project): the notification of each run of a recurrent job step.
package com.qualara.mgmt.content.core.model;

import com.qualara.mgmt.content.core.service.NotificationService;

public class RecurrentJobStepNotification extends Notification {
    public RecurrentJobStepNotification(NotificationService notificationServer, boolean success) {
        super(RECURRENT_JOB_STEP);
        setNotificationServer(notificationServer);
        setSuccess(success);
    }
}
