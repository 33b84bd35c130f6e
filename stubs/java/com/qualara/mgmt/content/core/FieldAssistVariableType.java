// Stand-in for outside code (not part of this project): the value types of field-assist variables.
package com.qualara.mgmt.content.core;

public enum FieldAssistVariableType {
    STRING
}
