// Stand-in for outside code (not part of this project): answers which capabilities a user has.
package com.qualara.mgmt.content.core.service;

import com.qualara.standin.StandInServer;

public class CapabilitiesService extends AbstractWebService {
    public boolean hasCapability(String user, String capability) {
        return StandInServer.of(getServer()).hasCapability(user, capability);
    }
}
