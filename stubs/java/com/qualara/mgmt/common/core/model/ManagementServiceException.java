// Stand-in for outside code (not part of this project): the failure of a server's service lookup.
package com.qualara.mgmt.common.core.model;

public class ManagementServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public ManagementServiceException(String message) {
        super(message);
    }
}
