// Stand-in for outside code (not part of this project): repository schema bean ResourcePath.
package com.qualara.repository.schema;

public class ResourcePath {
    private String value;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
