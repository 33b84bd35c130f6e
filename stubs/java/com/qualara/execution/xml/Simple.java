// Stand-in for outside code (not part of this project): execution schedule XML bean Simple.
package com.qualara.execution.xml;

public class Simple {
    private String name;
    private String objectType;
    private String value;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getObjectType() { return objectType; }
    public void setObjectType(String objectType) { this.objectType = objectType; }

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
