// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class Work {

    private String workType;

    public String getWorkType() { return workType; }

    public void setWorkType(String workType) { this.workType = workType; }
}
