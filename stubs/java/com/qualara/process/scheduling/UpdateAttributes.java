// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class UpdateAttributes {

    private Object objectWithUpdatedAttributes;

    public Object getObjectWithUpdatedAttributes() { return objectWithUpdatedAttributes; }

    public void setObjectWithUpdatedAttributes(Object objectWithUpdatedAttributes) { this.objectWithUpdatedAttributes = objectWithUpdatedAttributes; }
}
