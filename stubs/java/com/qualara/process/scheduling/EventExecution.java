// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class EventExecution {

    private String uuid;

    public String getUuid() { return uuid; }

    public void setUuid(String uuid) { this.uuid = uuid; }

    private String parentUuid;

    public String getParentUuid() { return parentUuid; }

    public void setParentUuid(String parentUuid) { this.parentUuid = parentUuid; }

    private String clusterUuid;

    public String getClusterUuid() { return clusterUuid; }

    public void setClusterUuid(String clusterUuid) { this.clusterUuid = clusterUuid; }

    private String eventUuid;

    public String getEventUuid() { return eventUuid; }

    public void setEventUuid(String eventUuid) { this.eventUuid = eventUuid; }

    private String eventName;

    public String getEventName() { return eventName; }

    public void setEventName(String eventName) { this.eventName = eventName; }

    private com.qualara.process.scheduling.types.EventExecutionState executionState;

    public com.qualara.process.scheduling.types.EventExecutionState getExecutionState() { return executionState; }

    public void setExecutionState(com.qualara.process.scheduling.types.EventExecutionState executionState) { this.executionState = executionState; }

    private boolean executionSuccess;

    public boolean getExecutionSuccess() { return executionSuccess; }

    public void setExecutionSuccess(boolean executionSuccess) { this.executionSuccess = executionSuccess; }

    private java.util.Date queuedDateTime;

    public java.util.Date getQueuedDateTime() { return queuedDateTime; }

    public void setQueuedDateTime(java.util.Date queuedDateTime) { this.queuedDateTime = queuedDateTime; }

    private java.util.Date startDateTime;

    public java.util.Date getStartDateTime() { return startDateTime; }

    public void setStartDateTime(java.util.Date startDateTime) { this.startDateTime = startDateTime; }

    private java.util.Date endDateTime;

    public java.util.Date getEndDateTime() { return endDateTime; }

    public void setEndDateTime(java.util.Date endDateTime) { this.endDateTime = endDateTime; }

    private com.qualara.process.scheduling.types.EventExecutionMode executionMode;

    public com.qualara.process.scheduling.types.EventExecutionMode getExecutionMode() { return executionMode; }

    public void setExecutionMode(com.qualara.process.scheduling.types.EventExecutionMode executionMode) { this.executionMode = executionMode; }

    private String userName;

    public String getUserName() { return userName; }

    public void setUserName(String userName) { this.userName = userName; }

    private boolean notificationEnabled;

    public boolean getNotificationEnabled() { return notificationEnabled; }

    public void setNotificationEnabled(boolean notificationEnabled) { this.notificationEnabled = notificationEnabled; }

    private Log log;

    public Log getLog() { return log; }

    public void setLog(Log log) { this.log = log; }
}
