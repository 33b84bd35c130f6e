package com.qualara.mgmt.prms.core.model;

import com.qualara.mgmt.content.core.AbstractFieldAssistVariable;
import com.qualara.mgmt.content.core.FieldAssistVariableType;
import com.qualara.mgmt.prms.core.PRMSCoreCopyright;

/**
 * 
 * A bean which hold a recurrent variable.
 * 
 */

@PRMSCoreCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class RecurrentVariable extends AbstractFieldAssistVariable
{
    
    /**
     * Class constructor
     * 
     * @param name - the variable name
     * @param type - the variable type
     */
    public RecurrentVariable(String name, FieldAssistVariableType type)
    {
        super(name, type);
    }
    
    /**
     * Sets the name of the recurrent variable
     * 
     * @param name - the recurrent variable name
     */
    @Override
    public void setName(String name)
    {
        // These overrides only delegate; they exist to make setName and setType public on this
        // type.
        super.setName(name);
    }
    
    /**
     * Sets the type of the recurrent variable
     * 
     * @param type - the type of the recurrent variable
     */
    @Override
    public void setType(FieldAssistVariableType type)
    {
        super.setType(type);
    }
    
    public String getFormattedName()
    {
        // For the name "x", this gives "${x}", and the current name is read on every call.
        return new StringBuilder().append("${").append(getName()).append("}").toString();
    }
}
