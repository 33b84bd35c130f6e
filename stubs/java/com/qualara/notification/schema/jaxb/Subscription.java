// Stand-in for outside code (not part of this project): notification schema JAXB bean Subscription.
package com.qualara.notification.schema.jaxb;

public class Subscription {
    private String identifier;
    private String subscriber;
    private boolean success;
    private String kind;

    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }

    public String getSubscriber() { return subscriber; }
    public void setSubscriber(String subscriber) { this.subscriber = subscriber; }

    public boolean getSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }

    public String getKind() { return kind; }
    public void setKind(String kind) { this.kind = kind; }
}
