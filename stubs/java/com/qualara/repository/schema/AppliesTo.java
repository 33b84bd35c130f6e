// Stand-in for outside code (not part of this project): repository schema bean AppliesTo.
package com.qualara.repository.schema;

public class AppliesTo {
    private boolean jobApplicable;
    private java.lang.Boolean jobVersionApplicable;

    public boolean getJobApplicable() { return jobApplicable; }
    public void setJobApplicable(boolean jobApplicable) { this.jobApplicable = jobApplicable; }

    public java.lang.Boolean getJobVersionApplicable() { return jobVersionApplicable; }
    public void setJobVersionApplicable(java.lang.Boolean jobVersionApplicable) { this.jobVersionApplicable = jobVersionApplicable; }
}
