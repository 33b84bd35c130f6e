/*
 * Field-assist variable for the job's folder, a string variable named Job.Folder whose formatted
 * form is the path segment /${Job.Folder}.
 */
package com.qualara.mgmt.prms.core.model;

import com.qualara.mgmt.content.core.AbstractFieldAssistVariable;
import com.qualara.mgmt.content.core.FieldAssistVariableType;
import com.qualara.mgmt.prms.core.PRMSCoreCopyright;

/**
 * 
 * A bean which hold a relative variable.
 * 
 */

@PRMSCoreCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class JobRelativeVariable extends AbstractFieldAssistVariable
{
    // constants
    public final static String RELATIVE_PATH_PREFIX = "/${Job.Folder}";
    /**
     * Shared by the constructor and getFormattedName so the name and formatted form agree.
     */
    private final static String RELATIVE_PATH_VAR_NAME = "Job.Folder";
    
    /**
     * Class constructor
     * 
     */
    public JobRelativeVariable()
    {
        super(RELATIVE_PATH_VAR_NAME, FieldAssistVariableType.STRING);
    }
    
    public String getFormattedName()
    {
        // Builds the same text as RELATIVE_PATH_PREFIX, but from the name constant.
        return new StringBuilder().append("/${").append(RELATIVE_PATH_VAR_NAME).append("}").toString();
    }
}
