// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class Schedule {

    private String id;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    private String jobLocationURI;

    public String getJobLocationURI() { return jobLocationURI; }

    public void setJobLocationURI(String jobLocationURI) { this.jobLocationURI = jobLocationURI; }

    private String frequency;

    public String getFrequency() { return frequency; }

    public void setFrequency(String frequency) { this.frequency = frequency; }

    private java.util.Date nextScheduledStartDateTime;

    public java.util.Date getNextScheduledStartDateTime() { return nextScheduledStartDateTime; }

    public void setNextScheduledStartDateTime(java.util.Date nextScheduledStartDateTime) { this.nextScheduledStartDateTime = nextScheduledStartDateTime; }

    private java.util.Date lastExecutionEndDateTime;

    public java.util.Date getLastExecutionEndDateTime() { return lastExecutionEndDateTime; }

    public void setLastExecutionEndDateTime(java.util.Date lastExecutionEndDateTime) { this.lastExecutionEndDateTime = lastExecutionEndDateTime; }

    private boolean active;

    public boolean getActive() { return active; }

    public void setActive(boolean active) { this.active = active; }
}
