// Stand-in for outside code (not part of this project): execution schedule XML bean Boolean.
package com.qualara.execution.xml;

public class Boolean {
    private String name;
    private String objectType;
    private boolean value;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getObjectType() { return objectType; }
    public void setObjectType(String objectType) { this.objectType = objectType; }

    public boolean getValue() { return value; }
    public void setValue(boolean value) { this.value = value; }
}
