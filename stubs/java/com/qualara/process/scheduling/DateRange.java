// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class DateRange {

    private java.util.Date startDateTime;

    public java.util.Date getStartDateTime() { return startDateTime; }

    public void setStartDateTime(java.util.Date startDateTime) { this.startDateTime = startDateTime; }

    private java.util.Date endDateTime;

    public java.util.Date getEndDateTime() { return endDateTime; }

    public void setEndDateTime(java.util.Date endDateTime) { this.endDateTime = endDateTime; }
}
