// Stand-in for outside code (not part of this project): enum from a scheduling service API.
package com.qualara.process.scheduling.types;

public enum EventExecutionMode {
    RUNNOW, SCHEDULED, MESSAGEDRIVEN
}
