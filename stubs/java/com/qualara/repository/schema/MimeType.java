// Stand-in for outside code (not part of this project): repository schema bean MimeType.
package com.qualara.repository.schema;

public class MimeType {
    private String value;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
