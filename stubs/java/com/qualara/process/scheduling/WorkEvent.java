// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class WorkEvent extends Event {

    private Work work;

    public Work getWork() { return work; }

    public void setWork(Work work) { this.work = work; }
}
