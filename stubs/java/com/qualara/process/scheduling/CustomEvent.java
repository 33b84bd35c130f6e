// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class CustomEvent extends Event {

    private String eventType;

    public String getEventType() { return eventType; }

    public void setEventType(String eventType) { this.eventType = eventType; }
}
