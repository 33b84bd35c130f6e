// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public abstract class Filter {

    private com.qualara.process.scheduling.types.EventExecutionState executionState;

    public com.qualara.process.scheduling.types.EventExecutionState getExecutionState() { return executionState; }

    public void setExecutionState(com.qualara.process.scheduling.types.EventExecutionState executionState) { this.executionState = executionState; }

    private String versionLabel;

    public String getVersionLabel() { return versionLabel; }

    public void setVersionLabel(String versionLabel) { this.versionLabel = versionLabel; }

    private com.qualara.process.scheduling.types.CompletionStatusType completionStatus;

    public com.qualara.process.scheduling.types.CompletionStatusType getCompletionStatus() { return completionStatus; }

    public void setCompletionStatus(com.qualara.process.scheduling.types.CompletionStatusType completionStatus) { this.completionStatus = completionStatus; }
}
