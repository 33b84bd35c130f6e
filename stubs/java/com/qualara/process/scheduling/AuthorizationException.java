// Stand-in for outside code (not part of this project): fault from a scheduling service API.
package com.qualara.process.scheduling;

public class AuthorizationException extends org.apache.axis.AxisFault {
    private static final long serialVersionUID = 1L;

    public AuthorizationException() {
    }

    public AuthorizationException(String message) {
        super(message);
    }
}
