// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class JobStepChildExecutions {

    private ExecutionDetails cleanUp;

    public ExecutionDetails getCleanUp() { return cleanUp; }

    public void setCleanUp(ExecutionDetails cleanUp) { this.cleanUp = cleanUp; }

    private ExecutionDetails[] iterations = new ExecutionDetails[0];

    public ExecutionDetails[] getIterations() { return iterations; }

    public void setIterations(ExecutionDetails[] iterations) { this.iterations = iterations; }

    public void addIterations(ExecutionDetails e) { ExecutionDetails[] n = java.util.Arrays.copyOf(iterations, iterations.length + 1); n[n.length - 1] = e; iterations = n; }

    public ExecutionDetails getIterations(int i) { return iterations[i]; }

    public int getIterationsCount() { return iterations.length; }
}
