// Stand-in for outside code (not part of this project): a variable offered by field assist.
package com.qualara.mgmt.content.core;

public interface IFieldAssistVariable {
    String getName();

    String getFormattedName();

    String getFormattedDescription();
}
