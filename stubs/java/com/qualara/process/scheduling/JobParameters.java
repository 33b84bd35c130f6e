// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class JobParameters {

    private JobParameter[] parameter = new JobParameter[0];

    public JobParameter[] getParameter() { return parameter; }

    public void setParameter(JobParameter[] parameter) { this.parameter = parameter; }

    public void addParameter(JobParameter e) { JobParameter[] n = java.util.Arrays.copyOf(parameter, parameter.length + 1); n[n.length - 1] = e; parameter = n; }
}
