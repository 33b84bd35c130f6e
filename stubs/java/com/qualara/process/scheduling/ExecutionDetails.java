// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class ExecutionDetails {

    private String uuid;

    public String getUuid() { return uuid; }

    public void setUuid(String uuid) { this.uuid = uuid; }

    private String eventUuid;

    public String getEventUuid() { return eventUuid; }

    public void setEventUuid(String eventUuid) { this.eventUuid = eventUuid; }

    private String eventName;

    public String getEventName() { return eventName; }

    public void setEventName(String eventName) { this.eventName = eventName; }

    private String[] artifactLocation = new String[0];

    public String[] getArtifactLocation() { return artifactLocation; }

    public void setArtifactLocation(String[] artifactLocation) { this.artifactLocation = artifactLocation; }

    public void addArtifactLocation(String e) { String[] n = java.util.Arrays.copyOf(artifactLocation, artifactLocation.length + 1); n[n.length - 1] = e; artifactLocation = n; }

    public String getArtifactLocation(int i) { return artifactLocation[i]; }

    public int getArtifactLocationCount() { return artifactLocation.length; }

    private int completionCode;

    public int getCompletionCode() { return completionCode; }

    public void setCompletionCode(int completionCode) { this.completionCode = completionCode; }

    private java.util.Date queuedDateTime;

    public java.util.Date getQueuedDateTime() { return queuedDateTime; }

    public void setQueuedDateTime(java.util.Date queuedDateTime) { this.queuedDateTime = queuedDateTime; }

    private java.util.Date startDateTime;

    public java.util.Date getStartDateTime() { return startDateTime; }

    public void setStartDateTime(java.util.Date startDateTime) { this.startDateTime = startDateTime; }

    private java.util.Date endDateTime;

    public java.util.Date getEndDateTime() { return endDateTime; }

    public void setEndDateTime(java.util.Date endDateTime) { this.endDateTime = endDateTime; }

    private com.qualara.process.scheduling.types.EventExecutionState executionState;

    public com.qualara.process.scheduling.types.EventExecutionState getExecutionState() { return executionState; }

    public void setExecutionState(com.qualara.process.scheduling.types.EventExecutionState executionState) { this.executionState = executionState; }

    private boolean executionSuccess;

    public boolean getExecutionSuccess() { return executionSuccess; }

    public void setExecutionSuccess(boolean executionSuccess) { this.executionSuccess = executionSuccess; }

    private boolean executionWarning;

    public boolean getExecutionWarning() { return executionWarning; }

    public void setExecutionWarning(boolean executionWarning) { this.executionWarning = executionWarning; }

    private boolean notificationEnabled;

    public boolean getNotificationEnabled() { return notificationEnabled; }

    public void setNotificationEnabled(boolean notificationEnabled) { this.notificationEnabled = notificationEnabled; }

    private boolean hasIterations;

    public boolean getHasIterations() { return hasIterations; }

    public void setHasIterations(boolean hasIterations) { this.hasIterations = hasIterations; }

    private Log log;

    public Log getLog() { return log; }

    public void setLog(Log log) { this.log = log; }
}
