package com.qualara.mgmt.prms.core.event;

import com.qualara.mgmt.prms.core.PRMSCoreCopyright;
import com.qualara.mgmt.prms.core.PrmsCorePlugin;
import com.qualara.process.scheduling.CustomEvent;
import com.qualara.process.scheduling.Event;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * EventManager.java A singleton class that helps perform event
 * related tasks, such as finding event factories for events.
 * 
 */
@PRMSCoreCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class EventManager {
    private static final Logger c_log = Logger.getLogger(EventManager.class);

    /**
     * The instance is created lazily with no locking.
     */
    private static EventManager c_eventManager;

    private static final String ATTR_EVENT_TYPE = "eventType";
    private static final String ATTR_EVENT_FACTORY_CLASS = "eventFactoryClass";

    // Extension point references
    private IConfigurationElement[] i_configElements;

    /**
     * Reads the "event" extension point that this plugin declares, once, when the manager is
     * built.
     */
    private EventManager() {
        // Initialize configuration elements for this plugin
        PrmsCorePlugin plugin = PrmsCorePlugin.getDefault();
        String id = plugin.getBundle().getSymbolicName();
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        i_configElements = registry.getConfigurationElementsFor(id,
                "event");
    }

    /**
     * On first use this needs the plugin to be active already.
     */
    public static EventManager getEventManager() {
        if (c_eventManager == null) {
            c_eventManager = new EventManager();
        }

        return c_eventManager;
    }

    /**
     * Returns the event factory class that matches the type of the given event
     * object's
     * 
     * @param event
     * @return the matching event factory class or null if no event factory was
     *         found
     */
    public IEventFactory getEventFactoryClass(Event event) {
        IEventFactory eventFactory = null;

        IConfigurationElement cfgElem = getMatchingConfigElement(event);
        if (cfgElem != null) {
            try {
                // Each call builds a new factory instance; nothing is cached.
                eventFactory = (IEventFactory) cfgElem
                        .createExecutableExtension(ATTR_EVENT_FACTORY_CLASS);
            } catch (CoreException e) {
                c_log.warn("ERROR getting event factory class: " + e);
            }
        }
        return eventFactory;
    }

    /**
     * Returns the configuration element for this plugin that matches the event
     * type for the given event.
     * 
     * @param event
     * @return the matching configuration element or null if none matches
     */
    private IConfigurationElement getMatchingConfigElement(Event event) {
        // Anything other than a custom event matches only an element whose type is the empty
        // string.
        String type = "";
        if (event instanceof CustomEvent) {
            CustomEvent customEvent = (CustomEvent) event;
            type = customEvent.getEventType();
        }

        // Find event factory that matches this event type
        for (int i = 0; i < i_configElements.length; i++) {
            String eventId = i_configElements[i].getAttribute(ATTR_EVENT_TYPE);
            // An element without the type attribute returns null here and throws a
            // NullPointerException.
            if (eventId.equals(type)) {
                return i_configElements[i];
            }
        }
        return null;
    }
}
