// Stand-in for outside code (not part of this project): a repository file whose content is edited by a
// plug-in's own model rather than as bytes. Its permissions answer whether the server's user owns it.
package com.qualara.mgmt.content.core.model;

import com.qualara.mgmt.common.core.model.ManagementServiceException;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.repository.schema.File;
import com.qualara.repository.schema.ResourceID;
import com.qualara.repository.schema.ResourcePath;
import com.qualara.repository.schema.Title;
import com.qualara.standin.StandInServer;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class NonContentAdaptableFile extends AdaptableFile {
    private final Set<String> changedFields = new HashSet<String>();

    public NonContentAdaptableFile(ContentManagementServer server, Object parent, File file) {
        super(server, parent, file);
    }

    public ContentService getContentService() throws IOException {
        try {
            return (ContentService) getService(ContentManagementServer.CONTENT_SERVICE);
        } catch (ManagementServiceException e) {
            throw new IOException(e);
        }
    }

    protected Object getService(String serviceId) throws ManagementServiceException {
        return getContentManagementServer().getService(serviceId);
    }

    public ResourceID getResourceID() {
        return getFile().getResourceID();
    }

    public ResourcePath getResourcePath() {
        ResourcePath path = new ResourcePath();
        path.setValue(stored().getPath());
        return path;
    }

    public void setTitle(Title title) {
        getFile().setTitle(title);
        changedFields.add("title");
    }

    protected boolean isChangedField(String field) {
        return changedFields.contains(field);
    }

    private StandInServer.StoredFile stored() {
        ResourceID id = getResourceID();
        return StandInServer.of(getContentManagementServer()).file(id == null ? null : id.getValue());
    }

    private boolean isOwned() {
        StandInServer.StoredFile stored = stored();
        return stored != null && stored.owner != null
                && stored.owner.equals(getContentManagementServer().getUser());
    }

    protected boolean areACLChangesAllowed() {
        return isOwned();
    }

    protected boolean areChangesAllowed() {
        return isOwned();
    }

    public boolean getCanDelete() {
        return isOwned();
    }

    public boolean getCanDeleteLabels() {
        return isOwned();
    }

    public boolean getCanDeleteVersions() {
        return isOwned();
    }

    public boolean getCanModifyMetadata() {
        return isOwned();
    }

    public boolean getCanModifyPermissions() {
        return isOwned();
    }

    public boolean getCanRename() {
        return isOwned();
    }

    public boolean getCanWrite() {
        return isOwned();
    }

    public Object getAdapter(Class adapterType) {
        return adapterType.isInstance(this) ? this : null;
    }
}
