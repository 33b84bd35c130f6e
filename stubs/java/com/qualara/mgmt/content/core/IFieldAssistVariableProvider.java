// Stand-in for outside code (not part of this project): a source of field-assist variables.
package com.qualara.mgmt.content.core;

import java.util.List;

public interface IFieldAssistVariableProvider {
    List<IFieldAssistVariable> getVariables();

    void addVariable(IFieldAssistVariable variable);

    void removeVariable(IFieldAssistVariable variable);
}
