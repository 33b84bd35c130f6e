// Stand-in for outside code (not part of this project): the service locator of a scheduling service;
// it hands out a stub bound to the in-memory server at the given URL.
package com.qualara.process.web.service;

import com.qualara.process.scheduling.SchedulingServer;
import com.qualara.standin.SchedulingServerStub;
import com.qualara.standin.StandInServer;

import java.net.URL;

import javax.xml.rpc.ServiceException;

public class SchedulingServerServiceLocator {
    public SchedulingServerServiceLocator() {
    }

    public SchedulingServer getSchedulingServer(URL url) throws ServiceException {
        return new SchedulingServerStub(StandInServer.at(url).getEngine());
    }
}
