// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class ScheduleList {

    private Schedule[] schedule = new Schedule[0];

    public Schedule[] getSchedule() { return schedule; }

    public void setSchedule(Schedule[] schedule) { this.schedule = schedule; }

    public void addSchedule(Schedule e) { Schedule[] n = java.util.Arrays.copyOf(schedule, schedule.length + 1); n[n.length - 1] = e; schedule = n; }
}
