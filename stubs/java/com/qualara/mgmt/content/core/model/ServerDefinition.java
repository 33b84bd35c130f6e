// Stand-in for outside code (not part of this project): a server definition stored as a repository file.
package com.qualara.mgmt.content.core.model;

import com.qualara.repository.schema.File;
import com.qualara.repository.schema.MimeType;

import java.io.ByteArrayInputStream;

public abstract class ServerDefinition extends NonContentAdaptableFile {
    public ServerDefinition(ContentManagementServer server, Object parent, File file) {
        super(server, parent, file);
    }

    protected abstract byte[] getCurrentContents() throws Exception;

    protected abstract String getDefinitionMimeType();

    /** Stores the current definition as the file's new version. */
    public void save() throws Exception {
        MimeType mimeType = new MimeType();
        mimeType.setValue(getDefinitionMimeType());
        getFile().setMimeType(mimeType);
        getContentService().setFileContents(this, new ByteArrayInputStream(getCurrentContents()));
    }
}
