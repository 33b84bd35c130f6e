// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class ExecutionFilter extends Filter {

    private com.qualara.process.scheduling.types.EventExecutionMode eventExecutionMode;

    public com.qualara.process.scheduling.types.EventExecutionMode getEventExecutionMode() { return eventExecutionMode; }

    public void setEventExecutionMode(com.qualara.process.scheduling.types.EventExecutionMode eventExecutionMode) { this.eventExecutionMode = eventExecutionMode; }

    private String jobLocationURI;

    public String getJobLocationURI() { return jobLocationURI; }

    public void setJobLocationURI(String jobLocationURI) { this.jobLocationURI = jobLocationURI; }

    private DateRange executionDateRange;

    public DateRange getExecutionDateRange() { return executionDateRange; }

    public void setExecutionDateRange(DateRange executionDateRange) { this.executionDateRange = executionDateRange; }
}
