// Stand-in for outside code (not part of this project): notification schema JAXB bean CopySpecification.
package com.qualara.notification.schema.jaxb;

import java.util.ArrayList;
import java.util.List;

public class CopySpecification {
    protected List<SubscriptionCopySpecification> subscriptionCopySpecification;

    public List<SubscriptionCopySpecification> getSubscriptionCopySpecification() {
        if (subscriptionCopySpecification == null) {
            subscriptionCopySpecification = new ArrayList<>();
        }
        return subscriptionCopySpecification;
    }
}
