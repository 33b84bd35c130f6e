/*
 * Presents one job parameter as a string field-assist variable named after the parameter under the
 * JobVariable prefix. The constructor sets the plain name, while the formatted getters wrap it in
 * ${...} or add description and default.
 */
package com.qualara.mgmt.prms.core.model;

import com.qualara.mgmt.content.core.AbstractFieldAssistVariable;
import com.qualara.mgmt.content.core.FieldAssistVariableType;
import com.qualara.mgmt.prms.core.PRMSCoreCopyright;
import com.qualara.process.scheduling.JobParameter;

/**
 * 
 * A bean which hold a job variable.
 * 
 */

@PRMSCoreCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class JobFieldAssistVariable extends AbstractFieldAssistVariable
{
    // constants
    private final static String JOB_VARIABLE_PREFIX ="JobVariable"; //NON-NLS-1$
    
    // fields
    JobParameter i_jobParameter;
    
    /**
     * @param jobParameter JobParameter object
     */
    public JobFieldAssistVariable(JobParameter jobParameter)

    {
        // For a parameter named region the name becomes JobVariable.region.
        super(new StringBuilder().append(JOB_VARIABLE_PREFIX).append(".").append(jobParameter.getName()).toString(), FieldAssistVariableType.STRING);
        i_jobParameter = jobParameter;
    }
    
    public String getFormattedName() {
        // For that parameter this gives ${JobVariable.region}.
        return new StringBuilder().append("${").append(JOB_VARIABLE_PREFIX).append(".").append(i_jobParameter.getName()).append("}").toString();
    }
    
    public String getFormattedDescription() {
        // Three lines: name, description, then the default; StringBuilder writes a null
        // description or default as the text null.
        return new StringBuilder().append(JOB_VARIABLE_PREFIX).append(".").append(i_jobParameter.getName()).append("\n").
        append(i_jobParameter.getDescription()).append("\n").
        append("Default Value: ").append(i_jobParameter.getDefault()).toString();
    }
}
