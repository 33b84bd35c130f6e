// Stand-in for outside code (not part of this project): thrown when a server needs credentials and has none.
package com.qualara.mgmt.content.core.model;

import javax.xml.rpc.ServiceException;

public class AuthenticationNotSpecifiedException extends ServiceException {
    private static final long serialVersionUID = 1L;

    public AuthenticationNotSpecifiedException(String message) {
        super(message);
    }
}
