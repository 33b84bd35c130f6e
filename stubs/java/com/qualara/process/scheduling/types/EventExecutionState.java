// Stand-in for outside code (not part of this project): enum from a scheduling service API.
package com.qualara.process.scheduling.types;

public enum EventExecutionState {
    DUMMY(0),
    INITIALIZING(1),
    QUEUED(2),
    RUNNING(3),
    ENDED(4),
    CASCADING(5),
    ERROR(6),
    CASCADE_ERROR(7),
    CANCELING(8),
    CANCELED(9),
    CANCEL_PENDING_CASCADE(10),
    CASCADE_CANCELED(11),
    JOINING(12),
    NEVER_JOINED(13),
    AUTHENTICATION_FAILED(14),
    CREDENTIAL_DELETED(15),
    NO_CREDENTIAL(16),
    NO_PERMISSION(17);

    private final int type;

    EventExecutionState(int type) { this.type = type; }

    public int getType() { return type; }
}
