// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class EventCluster {

    private String name;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    private String uuid;

    public String getUuid() { return uuid; }

    public void setUuid(String uuid) { this.uuid = uuid; }

    private String updateSequenceId;

    public String getUpdateSequenceId() { return updateSequenceId; }

    public void setUpdateSequenceId(String updateSequenceId) { this.updateSequenceId = updateSequenceId; }

    private Event[] event = new Event[0];

    public Event[] getEvent() { return event; }

    public void setEvent(Event[] event) { this.event = event; }

    public void addEvent(Event e) { Event[] n = java.util.Arrays.copyOf(event, event.length + 1); n[n.length - 1] = e; event = n; }

    public void removeEvent(Event e) {
        for (int i = 0; i < event.length; i++) {
            if (event[i] == e) {
                Event[] n = new Event[event.length - 1];
                System.arraycopy(event, 0, n, 0, i);
                System.arraycopy(event, i + 1, n, i, event.length - i - 1);
                event = n;
                return;
            }
        }
    }

    private EventFlow[] eventFlow = new EventFlow[0];

    public EventFlow[] getEventFlow() { return eventFlow; }

    public void setEventFlow(EventFlow[] eventFlow) { this.eventFlow = eventFlow; }

    public void addEventFlow(EventFlow e) { EventFlow[] n = java.util.Arrays.copyOf(eventFlow, eventFlow.length + 1); n[n.length - 1] = e; eventFlow = n; }

    public void removeEventFlow(EventFlow e) {
        for (int i = 0; i < eventFlow.length; i++) {
            if (eventFlow[i] == e) {
                EventFlow[] n = new EventFlow[eventFlow.length - 1];
                System.arraycopy(eventFlow, 0, n, 0, i);
                System.arraycopy(eventFlow, i + 1, n, i, eventFlow.length - i - 1);
                eventFlow = n;
                return;
            }
        }
    }

    private JobParameters parameters;

    public JobParameters getParameters() { return parameters; }

    public void setParameters(JobParameters parameters) { this.parameters = parameters; }

    public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    public static EventCluster unmarshal(java.io.Reader in) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (EventCluster) org.exolab.castor.xml.Unmarshaller.unmarshal(EventCluster.class, in);
    }
}
