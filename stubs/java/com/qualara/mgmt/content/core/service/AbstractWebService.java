// Stand-in for outside code (not part of this project): the base of the client services bound to a server.
package com.qualara.mgmt.content.core.service;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.content.core.model.AuthenticationNotSpecifiedException;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.axis.client.Stub;

public abstract class AbstractWebService {
    private BaseManagementServer server;
    private String credentialsMessage;

    protected AbstractWebService() {
    }

    public void setServer(BaseManagementServer server) {
        this.server = server;
    }

    protected BaseManagementServer getServer() {
        return server;
    }

    protected URL getServerRelativeURL(String path) {
        try {
            return new URL(server.getURL() + path);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Gives the stub the server's user and password, or fails with the message when none are set. */
    protected void setCredentials(Object stub, String message) throws AuthenticationNotSpecifiedException {
        credentialsMessage = message;
        validateSSOCredentials(stub);
        ((Stub) stub).setUsername(server.getUser());
        ((Stub) stub).setPassword(server.getPassword());
    }

    protected void validateSSOCredentials(Object stub) throws AuthenticationNotSpecifiedException {
        if (areCredentialsRequired() && server.getUser() == null) {
            throw new AuthenticationNotSpecifiedException(credentialsMessage);
        }
    }

    public boolean areCredentialsRequired() {
        return false;
    }

    public boolean isSupportedOn(BaseManagementServer server) {
        return true;
    }
}
