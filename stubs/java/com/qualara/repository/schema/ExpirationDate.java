// Stand-in for outside code (not part of this project): repository schema bean ExpirationDate.
package com.qualara.repository.schema;

public class ExpirationDate {
    private java.util.Date value;

    public java.util.Date getValue() { return value; }
    public void setValue(java.util.Date value) { this.value = value; }
}
