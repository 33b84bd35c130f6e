// Stand-in for outside code (not part of this project): a file of the content repository, at one
// version or, when none is given, at its current version.
package com.qualara.mgmt.content.core.model;

import com.qualara.repository.schema.File;
import com.qualara.repository.schema.Version;
import com.qualara.standin.StandInServer;

public class AdaptableFile {
    private final ContentManagementServer server;
    private final Object parent;
    private final File file;
    private final Version version;

    public AdaptableFile(ContentManagementServer server, Object parent, File file) {
        this(server, parent, file, null);
    }

    public AdaptableFile(ContentManagementServer server, Object parent, File file, Version version) {
        this.server = server;
        this.parent = parent;
        this.file = file;
        this.version = version;
    }

    public File getFile() {
        return file;
    }

    public Object getParent() {
        return parent;
    }

    public ContentManagementServer getContentManagementServer() {
        return server;
    }

    public Version getVersion() {
        if (version != null) {
            return version;
        }
        StandInServer.StoredFile stored = file.getResourceID() == null ? null
                : StandInServer.of(server).file(file.getResourceID().getValue());
        return stored == null || stored.latest() == null ? null : stored.latest().version;
    }
}
