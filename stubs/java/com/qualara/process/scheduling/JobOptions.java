// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class JobOptions {

    private boolean notificationEnabled;

    public boolean getNotificationEnabled() { return notificationEnabled; }

    public void setNotificationEnabled(boolean notificationEnabled) { this.notificationEnabled = notificationEnabled; }
}
