// Stand-in for outside code (not part of this project): repository schema bean CustomProperty.
package com.qualara.repository.schema;

public class CustomProperty {
    private String name;
    private AppliesTo appliesTo;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public AppliesTo getAppliesTo() { return appliesTo; }
    public void setAppliesTo(AppliesTo appliesTo) { this.appliesTo = appliesTo; }
}
