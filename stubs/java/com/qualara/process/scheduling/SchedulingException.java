// Stand-in for outside code (not part of this project): fault from a scheduling service API.
package com.qualara.process.scheduling;

public class SchedulingException extends org.apache.axis.AxisFault {
    private static final long serialVersionUID = 1L;

    public SchedulingException() {
    }

    public SchedulingException(String message) {
        super(message);
    }
}
