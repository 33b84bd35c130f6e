// Stand-in for outside code (not part of this project): a notification of one kind (job, job step,
// recurrent job step, notification step) on one resource, for success or failure, with its subscribers.
package com.qualara.mgmt.content.core.model;

import com.qualara.mgmt.content.core.service.NotificationService;
import com.qualara.notification.schema.jaxb.Subscription;

import java.util.ArrayList;
import java.util.List;

public abstract class Notification {
    public static final String JOB = "job";
    public static final String JOB_STEP = "jobStep";
    public static final String RECURRENT_JOB_STEP = "recurrentJobStep";
    public static final String NOTIFICATION_STEP = "notificationStep";

    private final String kind;
    private NotificationService notificationServer;
    private String resourceId;
    private boolean success;
    private boolean templateUpdated;
    private List<Subscription> subscriptions = new ArrayList<Subscription>();
    private List<String> contents = new ArrayList<String>();

    protected Notification(String kind) {
        this.kind = kind;
    }

    public String getKind() {
        return kind;
    }

    public NotificationService getNotificationServer() {
        return notificationServer;
    }

    public void setNotificationServer(NotificationService notificationServer) {
        this.notificationServer = notificationServer;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean getIsTemplateUpdated() {
        return templateUpdated;
    }

    public void setIsTemplateUpdated(boolean templateUpdated) {
        this.templateUpdated = templateUpdated;
    }

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    protected void setSubscriptions(List<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public void addSubscriber(String subscriber) {
        Subscription subscription = new Subscription();
        subscription.setSubscriber(subscriber);
        subscriptions.add(subscription);
    }

    /** The contents read back by a retrieve. */
    public List<String> getContents() {
        return contents;
    }

    protected void setContents(List<String> contents) {
        this.contents = contents;
    }

    /** Binds the subscriptions to this notification's resource, kind and outcome. */
    public void updatedSubscription() {
        for (Subscription subscription : subscriptions) {
            subscription.setIdentifier(resourceId);
            subscription.setKind(kind);
            subscription.setSuccess(success);
        }
    }

    /** Takes the edited template into the notification to be stored. */
    public void updateNotifications() {
        templateUpdated = false;
    }
}
