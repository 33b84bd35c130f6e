// Stand-in for outside code (not part of this project): the service locator of a process management
// service; it hands out a stub bound to the in-memory server at the given URL.
package com.qualara.process.web.service;

import com.qualara.process.scheduling.ProcessManagement;
import com.qualara.standin.ProcessManagementStub;
import com.qualara.standin.StandInServer;

import java.net.URL;

import javax.xml.rpc.ServiceException;

public class ProcessManagementServiceLocator {
    public ProcessManagementServiceLocator() {
    }

    public ProcessManagement getProcessManagement(URL url) throws ServiceException {
        return new ProcessManagementStub(StandInServer.at(url).getEngine());
    }
}
