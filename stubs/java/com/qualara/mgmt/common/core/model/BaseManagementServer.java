// Stand-in for outside code (not part of this project): a server the management client is connected to.
package com.qualara.mgmt.common.core.model;

public abstract class BaseManagementServer {
    private final String host;
    private final int port;
    private final String user;
    private final String password;

    protected BaseManagementServer(String host, int port, String user, String password) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public abstract String getTypeIdentifier();

    public abstract Object getService(String serviceId) throws ManagementServiceException;

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    /** The address the server's web services are reached at: http://host:port. */
    public String getURL() {
        return "http://" + host + ":" + port;
    }
}
