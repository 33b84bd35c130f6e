// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class ReferenceByObject extends ReferenceObject {

    private Object objectReference;

    public Object getObjectReference() { return objectReference; }

    public void setObjectReference(Object objectReference) { this.objectReference = objectReference; }
}
