// Stand-in for outside code (not part of this project): the factory that wraps a scheduling service
// stub; here the stub itself is the server, so attachments stay readable from it.
package com.qualara.process.scheduling;

import javax.xml.rpc.ServiceException;

public class SchedulingServerFactory {
    public static SchedulingServer getSchedulingServerWS(SchedulingServer stub) throws ServiceException {
        return stub;
    }
}
