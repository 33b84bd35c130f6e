// Stand-in for outside code (not part of this project): notification schema JAXB bean SubscriptionCopySpecification.
package com.qualara.notification.schema.jaxb;

public class SubscriptionCopySpecification {
    private String sourceIdentifier;
    private String targetIdentifier;

    public String getSourceIdentifier() { return sourceIdentifier; }
    public void setSourceIdentifier(String sourceIdentifier) { this.sourceIdentifier = sourceIdentifier; }

    public String getTargetIdentifier() { return targetIdentifier; }
    public void setTargetIdentifier(String targetIdentifier) { this.targetIdentifier = targetIdentifier; }
}
