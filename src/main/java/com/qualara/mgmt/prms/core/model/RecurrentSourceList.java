package com.qualara.mgmt.prms.core.model;

import com.qualara.mgmt.content.core.IFieldAssistVariable;
import com.qualara.mgmt.content.core.IFieldAssistVariableProvider;
import com.qualara.mgmt.prms.core.PRMSCoreCopyright;

import java.util.ArrayList;
import java.util.List;

@PRMSCoreCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")

/**
 * A bean which holds a List
 */
public class RecurrentSourceList implements IFieldAssistVariableProvider
{
    /**
     * Keeps insertion order, and duplicates are allowed.
     */
    private List<IFieldAssistVariable> i_variables = new ArrayList<IFieldAssistVariable>();

    /**
     * Gets the list of the variables in this recurrent source list 
     * 
     * @return - List<IFieldAssistVariable>
     */
    public List<IFieldAssistVariable> getVariables()
    {
        // Returns a copy, so changing the returned list does not change this one. Use addVariable
        // and removeVariable instead.
        return new ArrayList<IFieldAssistVariable>(i_variables); 
    }        
    
    /**
     * Adds a variable to the list.
     * 
     * @param iVariable - An IFieldAssistVariable
     */
    public void addVariable(IFieldAssistVariable iVariable)
    {
        i_variables.add(iVariable);
    }
    
    /**
     * Removes a variable from the list.
     * 
     * @param iVariable - An IFieldAssistVariable
     */
    public void removeVariable(IFieldAssistVariable iVariable)
    {
        // Removes only the first matching entry, compared with equals. Nothing happens if the
        // variable is absent.
        i_variables.remove(iVariable);
    }
}
