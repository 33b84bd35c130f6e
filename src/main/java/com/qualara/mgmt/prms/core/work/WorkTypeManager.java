package com.qualara.mgmt.prms.core.work;

import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.prms.core.PRMSCoreCopyright;
import com.qualara.mgmt.prms.core.PrmsCorePlugin;
import com.qualara.process.scheduling.Work;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Singleton that loads the work types registered as extensions of this
 * plug-in and looks them up by name or mime type.
 */
@PRMSCoreCopyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class WorkTypeManager
{
    /**
     * the logger for this class
     */
    private static final Logger c_logger = Logger
            .getLogger(WorkTypeManager.class);

    /**
     * singleton instance of the work type manager.
     */
    private static WorkTypeManager c_workTypeManager;

    /**
     * array of available work types
     */
    WorkType[] i_workTypes;
    
    /**
     * work types keyed by the mime type they support.
     */
    HashMap<String, WorkType> i_mimeToWorkType;

    /**
     * default constructor.
     */
    private WorkTypeManager()
    {
    }

    /**
     * returns the singleton instance of this class.
     * 
     * @return the singleton instance of this class.
     */
    public static synchronized WorkTypeManager getWorkTypeManager()
    {
        // The singleton is created lazily on first request.
        if (c_workTypeManager == null)
        {
            c_workTypeManager = new WorkTypeManager();
        }
        return c_workTypeManager;
    }

    /**
     * returns an array of the work types specified as an extension for this
     * plug-in.
     * 
     * @return an array of the work types specified as an extension for this
     *         plug-in.
     */
    public synchronized WorkType[] getWorkTypes()
    {
        // The extension registry is read only once. Later calls return the cached array, and the
        // mime map is built in the same block so the two stay consistent.
        if (i_workTypes == null)
        {
            PrmsCorePlugin plugin = PrmsCorePlugin.getDefault();
            String id = plugin.getBundle().getSymbolicName();

            IExtensionRegistry registry = Platform.getExtensionRegistry();
            IConfigurationElement[] configElements = registry
                    .getConfigurationElementsFor(id,
                            "workTypes"); //$NON-NLS-1$

            // When no extensions are registered, this array is empty rather than null.
            i_workTypes = new WorkType[configElements.length];

            for (int i = 0; i < configElements.length; i++)
            {
                i_workTypes[i] = new WorkType(configElements[i]);
            }
            
            i_mimeToWorkType = new HashMap<String, WorkType>();
            
            for (int i = 0; i < i_workTypes.length; i++)
            {
                String mimeType = i_workTypes[i].getMimeType();
                // Work types with a null or empty mime type are left out of the map. When two
                // types declare the same mime type, the later one in registry order replaces the
                // earlier.
                if (mimeType != null && mimeType.length() > 0)
                {
                    i_mimeToWorkType.put(mimeType, i_workTypes[i]);
                }
            }
        }
        return i_workTypes;
    }

    /**
     * obtains an instance of a work type based on the work type name.
     * 
     * @param workType
     * @return an instance of a work type based on the work type name.
     */
    public WorkType getWorkType(String workType)
    {
        WorkType[] workTypes = getWorkTypes();
        WorkType nexttype;
        for (int i = 0; i < workTypes.length; i++)
        {
            nexttype = workTypes[i];
            // The first match in registry order wins. Each registered type needs a workType
            // attribute, because this equals call is made on the stored name. A null argument
            // never matches and yields null.
            if (nexttype.getWorkTypeName().equals(workType))
            {
                return nexttype;
            }
        }

        return null;
    }

    /**
     * Copy a work object using the factory of its work type.
     * 
     * @param original
     *            the work instance to copy.
     * @return the new copy, or null if no factory is available
     */
    public Work copyWork(Work original)
    {
        // The original must be non-null, because its work type is read before any check.
        String workTypeString = original.getWorkType();
        WorkType workType = getWorkType(workTypeString);
        if (workType == null)
        {
            // An unknown work type is logged and answered with null, so callers must handle a null
            // copy.
            c_logger.error(
                    new StringBuilder("Cannot find work type :").append( //$NON-NLS-1$
                            workTypeString).append(
                            " from configured work types").toString()); //$NON-NLS-1$
            return null;
        }
        IWorkFactory workFactory = null;
        try
        {
            workFactory = workType.getWorkFactory();
        }
        catch (CoreException e)
        {
            // A factory that cannot be instantiated also yields null instead of propagating the
            // CoreException.
            c_logger.error(
                    "Error copying job step, couldn't find factory", e); //$NON-NLS-1$
            return null;
        }
        // The copy is whatever the type's factory produces; this class adds nothing to it.
        return workFactory.makeCopy(original);
    }

    /**
     * returns true if a work type is registered for the specified mime type
     * and that work type is supported by the given server.
     * 
     * @param mimeType
     * @param server 
     * 
     * @return true if the specified mime type can be executed on the server.
     */
    public boolean isMimeTypeExecutable(String mimeType, ContentManagementServer server)
    {
        WorkType workType = getWorkTypeForMimeType(mimeType);
        if (workType == null)
        {
            // An unregistered mime type is rejected without consulting the server.
            return false;
        }
        
        // Whether the server supports the type decides the result; a failed lookup counts as
        // false.
        return workType.isSupported(server);
    }

    /**
     * returns an instance of a work type that supports the specified mime type.
     * @param mimeType
     * @return an instance of a work type that supports the specified mime type.
     */
    public synchronized WorkType getWorkTypeForMimeType(String mimeType)
    {
        if (i_mimeToWorkType == null)
        {
            // Building the work type list also fills the mime map, so this call populates it.
            getWorkTypes();
        }
        
        if (i_mimeToWorkType != null)
        {
            // An unknown or null mime type returns null, since no null keys are ever stored.
            return i_mimeToWorkType.get(mimeType);
        }
        
        return null;
    }
}
