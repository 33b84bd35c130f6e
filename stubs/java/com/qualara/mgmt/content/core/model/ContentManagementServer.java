// Stand-in for outside code (not part of this project): a content management server the client is connected to.
// Its services work on the in-memory StandInServer kept for its URL.
package com.qualara.mgmt.content.core.model;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.core.model.ManagementServiceException;
import com.qualara.mgmt.content.core.service.AbstractWebService;
import com.qualara.mgmt.content.core.service.CapabilitiesService;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.content.core.service.NotificationService;
import com.qualara.mgmt.prms.core.service.PRMSService;
import com.qualara.mgmt.prms.core.service.ProcessManagementService;
import com.qualara.standin.StandInServer;

import java.util.HashMap;
import java.util.Map;

public class ContentManagementServer extends BaseManagementServer {
    public static final String TYPE_IDENTIFIER = "com.qualara.mgmt.content.ui.ContentManagementServer";
    public static final String CONTENT_SERVICE = "com.qualara.mgmt.content.core.contentService";
    public static final String CAPABILITIES_SERVICE = "com.qualara.mgmt.content.core.capabilitiesService";
    public static final String NOTIFICATION_SERVICE = "com.qualara.mgmt.content.core.service.NotificationService";

    private final Map<String, AbstractWebService> services = new HashMap<String, AbstractWebService>();

    public ContentManagementServer(String host, int port, String user, String password) {
        super(host, port, user, password);
    }

    @Override
    public String getTypeIdentifier() {
        return TYPE_IDENTIFIER;
    }

    @Override
    public synchronized Object getService(String serviceId) throws ManagementServiceException {
        AbstractWebService service = services.get(serviceId);
        if (service == null && StandInServer.of(this).offers(serviceId)) {
            if (CONTENT_SERVICE.equals(serviceId)) {
                service = new ContentService();
            } else if (CAPABILITIES_SERVICE.equals(serviceId)) {
                service = new CapabilitiesService();
            } else if (NOTIFICATION_SERVICE.equals(serviceId)) {
                service = new NotificationService();
            } else if (PRMSService.SERVICE_ID.equals(serviceId)) {
                service = new PRMSService();
            } else if (ProcessManagementService.SERVICE_ID.equals(serviceId)) {
                service = new ProcessManagementService();
            }
            if (service != null) {
                service.setServer(this);
                services.put(serviceId, service);
            }
        }
        if (service == null) {
            throw new ManagementServiceException("No service " + serviceId + " on " + getURL());
        }
        return service;
    }
}
