package com.qualara.mgmt.prms.core.model;

import com.qualara.mgmt.content.core.FieldAssistVariableType;
import com.qualara.mgmt.prms.core.PRMSCoreCopyright;

/**
 * 
 * A bean which hold an iterative variable.
 * 
 */

@PRMSCoreCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class IterativeVariable extends RecurrentVariable
{
    // constants
    public final static String ITERATIVE_PREFIX = "Iterative";
    
    /**
     * Class constructor
     * 
     * @param name - the variable name
     * @param type - the variable type
     */
    public IterativeVariable(String name, FieldAssistVariableType type)
    {
        // Adds nothing to RecurrentVariable. ITERATIVE_PREFIX is only declared in this class.
        super(name, type);
    }
}
