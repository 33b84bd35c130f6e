// Stand-in for outside code (not part of this project): the base of field-assist variables.
package com.qualara.mgmt.content.core;

public abstract class AbstractFieldAssistVariable implements IFieldAssistVariable {
    private String name;
    private FieldAssistVariableType type;

    protected AbstractFieldAssistVariable(String name, FieldAssistVariableType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

    public FieldAssistVariableType getType() {
        return type;
    }

    protected void setType(FieldAssistVariableType type) {
        this.type = type;
    }

    public String getFormattedDescription() {
        return getFormattedName();
    }
}
