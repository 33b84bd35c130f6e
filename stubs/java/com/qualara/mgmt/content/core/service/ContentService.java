// Stand-in for outside code (not part of this project): the content repository's client service.
// Files and versions live in the StandInServer of the bound server; a job's versions are event
// clusters that the repository registers with the process engine.
package com.qualara.mgmt.content.core.service;

import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.repository.schema.File;
import com.qualara.repository.schema.Identifier;
import com.qualara.repository.schema.ResourceID;
import com.qualara.repository.schema.ResourceImplementationId;
import com.qualara.repository.schema.Version;
import com.qualara.standin.StandInServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.List;
import java.util.UUID;

public class ContentService extends AbstractWebService {
    private StandInServer store() {
        return StandInServer.of(getServer());
    }

    private StandInServer.StoredFile stored(AdaptableFile file) throws RemoteException {
        StandInServer.StoredFile stored = store().file(file.getFile().getResourceID().getValue());
        if (stored == null) {
            throw new RemoteException("No such file: " + file.getFile().getResourceID().getValue());
        }
        return stored;
    }

    private StandInServer.StoredVersion stored(AdaptableFile file, Version version) throws RemoteException {
        StandInServer.StoredVersion stored = stored(file).version(version.getMarker());
        if (stored == null) {
            throw new RemoteException("No version " + version.getMarker());
        }
        return stored;
    }

    private static boolean isJob(File file) {
        return file.getMimeType() != null && AdaptableJob.MIME_TYPE.equals(file.getMimeType().getValue());
    }

    /** Stores a new file in the folder; a job gets a first version holding an empty cluster named by its title. */
    public AdaptableFile createFile(AdaptableFolder folder, File file, Object options) throws IOException {
        ResourceID id = new ResourceID();
        id.setValue(UUID.randomUUID().toString());
        file.setResourceID(id);
        StandInServer.StoredFile stored = store().addFile(copyOf(file), folder.getPath(), getServer().getUser());
        if (isJob(file)) {
            EventCluster cluster = new EventCluster();
            cluster.setName(file.getTitle().getValue());
            storeCluster(stored, marshal(cluster));
        }
        return new AdaptableFile((ContentManagementServer) getServer(), folder, file);
    }

    /** Reloads the file's metadata from the repository. */
    public void refresh(AdaptableFile file) throws RemoteException {
        File stored = stored(file).file;
        file.getFile().setTitle(stored.getTitle());
        file.getFile().setMimeType(stored.getMimeType());
        file.getFile().setDescription(stored.getDescription());
        file.getFile().setExpirationDate(stored.getExpirationDate());
        file.getFile().setAssociatedKeywordList(stored.getAssociatedKeywordList());
    }

    /** Stores the bytes as the file's new current version. */
    public void setFileContents(AdaptableFile file, InputStream contents) throws IOException {
        StandInServer.StoredFile stored = stored(file);
        if (file.getFile().getMimeType() != null) {
            stored.file.setMimeType(file.getFile().getMimeType());
        }
        byte[] bytes = contents.readAllBytes();
        if (isJob(stored.file)) {
            storeCluster(stored, bytes);
        } else {
            store().addVersion(stored, bytes, null);
        }
    }

    private void storeCluster(StandInServer.StoredFile stored, byte[] bytes) throws IOException {
        try {
            EventCluster cluster = EventCluster.unmarshal(new InputStreamReader(new ByteArrayInputStream(bytes), StandardCharsets.UTF_8));
            String previousClusterId = stored.latest() == null ? null : stored.latest().clusterId;
            store().addVersion(stored, bytes, store().getEngine().registerCluster(cluster, previousClusterId));
        } catch (org.exolab.castor.core.exceptions.CastorException e) {
            throw new RemoteException("Not a job: " + e.getMessage(), e);
        }
    }

    private static byte[] marshal(EventCluster cluster) throws RemoteException {
        StringWriter out = new StringWriter();
        try {
            cluster.marshal(out);
        } catch (org.exolab.castor.core.exceptions.CastorException e) {
            throw new RemoteException(e.getMessage(), e);
        }
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    public InputStream getFileContent(AdaptableFile file) throws IOException {
        return new ByteArrayInputStream(stored(file, file.getVersion()).content);
    }

    public AdaptableFile[] getAllVersions(AdaptableFile file) throws RemoteException {
        List<StandInServer.StoredVersion> versions = stored(file).versions;
        AdaptableFile[] all = new AdaptableFile[versions.size()];
        for (int i = 0; i < all.length; i++) {
            all[i] = new AdaptableFile(file.getContentManagementServer(), file.getParent(), file.getFile(),
                    versions.get(i).version);
        }
        return all;
    }

    public ResourceImplementationId getResourceImplementationId(ResourceID resourceId, Version version)
            throws RemoteException {
        StandInServer.StoredFile stored = store().file(resourceId.getValue());
        StandInServer.StoredVersion found = stored == null || version == null ? null : stored.version(version.getMarker());
        if (found == null) {
            throw new RemoteException("No such version of " + resourceId.getValue());
        }
        Identifier id = new Identifier();
        id.setValue(found.clusterId);
        ResourceImplementationId implementationId = new ResourceImplementationId();
        implementationId.setId(id);
        return implementationId;
    }

    private static File copyOf(File file) {
        File copy = new File();
        copy.setResourceID(file.getResourceID());
        copy.setTitle(file.getTitle());
        copy.setMimeType(file.getMimeType());
        copy.setDescription(file.getDescription());
        copy.setExpirationDate(file.getExpirationDate());
        copy.setAssociatedKeywordList(file.getAssociatedKeywordList());
        return copy;
    }
}
