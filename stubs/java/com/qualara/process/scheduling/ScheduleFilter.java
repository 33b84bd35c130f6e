// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class ScheduleFilter extends Filter {

    private String jobLocationURI;

    public String getJobLocationURI() { return jobLocationURI; }

    public void setJobLocationURI(String jobLocationURI) { this.jobLocationURI = jobLocationURI; }
}
