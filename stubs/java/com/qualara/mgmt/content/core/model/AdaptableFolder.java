// Stand-in for outside code (not part of this project): a folder of the content repository.
package com.qualara.mgmt.content.core.model;

public class AdaptableFolder {
    private final ContentManagementServer server;
    private final String path;

    public AdaptableFolder(ContentManagementServer server, String path) {
        this.server = server;
        this.path = path;
    }

    public ContentManagementServer getContentManagementServer() {
        return server;
    }

    public String getPath() {
        return path;
    }
}
