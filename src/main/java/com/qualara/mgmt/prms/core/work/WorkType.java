package com.qualara.mgmt.prms.core.work;

import com.qualara.mgmt.common.core.model.ManagementServiceException;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.prms.core.PRMSCoreCopyright;
import com.qualara.mgmt.prms.core.service.ProcessManagementService;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * WorkType represents a registered extension to PRMS that specifies the
 * factory and participant classes for a type of Work.
 */
@PRMSCoreCopyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class WorkType
{
    /**
     * the logger for this class
     */
    private static final Logger c_log = Logger.getLogger(WorkType.class);
    /**
     * variable for the name of the work type.
     */
    protected static final String ATTR_NAME = "name"; //$NON-NLS-1$
    /**
     * attribute holding the work factory class.
     */
    protected static final String ATTR_CLASS = "factoryClass"; //$NON-NLS-1$
    /**
     * attribute holding the work type name.
     */
    protected static final String ATTR_WORKTYPE = "workType"; //$NON-NLS-1$
    /**
     * attribute holding the iterative participant class.
     */
    protected static final String ATTR_ITERATIVE_PARTICIPANT = "iterationParticipant"; //$NON-NLS-1$
    /**
     * attribute holding the supported mime type.
     */
    protected static final String ATTR_MIMETYPE = "mimeType"; //$NON-NLS-1$
    /**
     * attribute holding the recurrent participant class.
     */
    protected static final String ATTR_RECURRENT_PARTICIPANT = "recurrentParticipant"; //$NON-NLS-1$
    /**
     * the extension configuration element describing this work type.
     */
    protected IConfigurationElement i_configurationElement;
    /**
     * lazily created work factory.
     */
    private IWorkFactory i_workFactory;

    /**
     * constructor is given the IConfigurationElement for the specified work
     * type.
     *
     * @param configurationElement
     */
    public WorkType(IConfigurationElement configurationElement)
    {
        // Every getter reads its attribute from this element on each call, so nothing but the
        // factory is cached.
        i_configurationElement = configurationElement;
    }

    /**
     * Returns the work type name.
     *
     * @return the work type name.
     */
    public String getName()
    {
        // Reads the "name" attribute, which is distinct from the "workType" attribute used to
        // match work types by name.
        return i_configurationElement.getAttribute(ATTR_NAME);
    }

    /**
     * Returns the work factory for this work type.
     *
     * @return the work factory for this work type.
     * @throws CoreException
     */
    public IWorkFactory getWorkFactory() throws CoreException
    {
        // The factory is created once and reused. If creation throws, the field stays null, so the
        // next call tries again.
        if (i_workFactory == null)
        {
            i_workFactory = (IWorkFactory)i_configurationElement
                    .createExecutableExtension(ATTR_CLASS);
        }
        return i_workFactory;
    }

    /**
     * Returns the name of the work type.
     *
     * @return the name of the work type.
     */
    public String getWorkTypeName()
    {
        // This "workType" attribute is the key that WorkTypeManager.getWorkType compares against.
        return i_configurationElement.getAttribute(ATTR_WORKTYPE);
    }

    /**
     * returns an instance of a iterative participant for this work type.
     *
     * @return an instance of a iterative participant for this work type.
     * @throws CoreException
     */
    public IIterativeParticipant getNewIterativeParticpantInstance()
            throws CoreException
    {
        // Null is returned when no iterative participant class is declared.
        IIterativeParticipant ip = null;
        String className = i_configurationElement
                .getAttribute(ATTR_ITERATIVE_PARTICIPANT);
        // A missing, empty or whitespace-only class name counts as no participant.
        if (className != null && className.trim().length() > 0)
        {
            // A new instance is created on every call, unlike the cached factory.
            ip = (IIterativeParticipant)i_configurationElement
                    .createExecutableExtension(ATTR_ITERATIVE_PARTICIPANT);
        }
        return ip;
    }

    /**
     * returns an instance of a recurrent participant for this work type.
     * @return an instance of a recurrent participant for this work type.
     * @throws CoreException
     */
    public IRecurrentParticipant getNewRecurrentParticpantInstance()
            throws CoreException
    {
        IRecurrentParticipant rp = null;
        String className = i_configurationElement
                .getAttribute(ATTR_RECURRENT_PARTICIPANT);
        // A missing, empty or whitespace-only class name yields null.
        if (className != null && className.trim().length() > 0)
        {
            // A new instance is created on every call.
            rp = (IRecurrentParticipant)i_configurationElement
                    .createExecutableExtension(ATTR_RECURRENT_PARTICIPANT);
        }
        return rp;
    }

    /**
     * Returns the mime type for this work type.
     *
     * @return the mime type for this work type.
     *
     */
    public String getMimeType()
    {
        return i_configurationElement.getAttribute(ATTR_MIMETYPE);
    }

    /**
     * returns true if this work type is supported by the given server.
     * @param server
     * @return true if this work type is supported by the given server.
     */
    public boolean isSupported(ContentManagementServer server)
    {
        ProcessManagementService service = null;
        try
        {
            // The service is looked up by its fixed id and cast to the PRMS service type.
            service = (ProcessManagementService)server
                    .getService(ProcessManagementService.SERVICE_ID);
        }
        catch (ManagementServiceException e)
        {
            // A failed service lookup is treated as unsupported rather than thrown to the caller.
            c_log.warn(e);
            return false;
        }
        try
        {
            // Any exception here also reports unsupported, including a NullPointerException when
            // the server returns no service.
            return service.isSupportedWorkType(getWorkTypeName());
        }
        catch (Exception e)
        {
            c_log.warn(e);
            return false;
        }
    }
}
