// Stand-in for outside code (not part of this project): repository schema bean Identifier.
package com.qualara.repository.schema;

public class Identifier {
    private String value;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
