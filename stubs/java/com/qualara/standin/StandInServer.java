// Stand-in for outside code (not part of this project): the state of one content and process server,
// kept in memory per server URL. It holds the repository, the notification subscriptions, the users'
// capabilities and the process engine; nothing is persisted and no network is used.
package com.qualara.standin;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.notification.schema.jaxb.Subscription;
import com.qualara.repository.schema.File;
import com.qualara.repository.schema.Version;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StandInServer {
    private static final Map<String, StandInServer> SERVERS = new HashMap<String, StandInServer>();

    /** A stored file: its metadata, folder, owner and versions. */
    public static class StoredFile {
        public final File file;
        public final String folder;
        public final String owner;
        public final List<StoredVersion> versions = new ArrayList<StoredVersion>();

        StoredFile(File file, String folder, String owner) {
            this.file = file;
            this.folder = folder;
            this.owner = owner;
        }

        public String getPath() {
            return (folder.endsWith("/") ? folder : folder + "/") + file.getTitle().getValue();
        }

        /** The current version, or null before the first one is stored. */
        public StoredVersion latest() {
            return versions.isEmpty() ? null : versions.get(versions.size() - 1);
        }

        public StoredVersion version(String marker) {
            for (StoredVersion version : versions) {
                if (version.version.getMarker().equals(marker)) {
                    return version;
                }
            }
            return null;
        }
    }

    /** One version of a stored file: its bytes and, for a job, the id of its cluster. */
    public static class StoredVersion {
        public final StoredFile file;
        public final Version version;
        public final byte[] content;
        public final String clusterId;

        StoredVersion(StoredFile file, Version version, byte[] content, String clusterId) {
            this.file = file;
            this.version = version;
            this.content = content;
            this.clusterId = clusterId;
        }
    }

    private final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
    private final Map<String, List<Subscription>> subscriptions = new HashMap<String, List<Subscription>>();
    private final Map<String, List<String>> notificationContents = new HashMap<String, List<String>>();
    private final Map<String, Set<String>> capabilities = new HashMap<String, Set<String>>();
    private final Set<String> withdrawnServices = new HashSet<String>();
    private final ProcessEngine engine = new ProcessEngine(this);

    public static synchronized StandInServer at(String url) {
        StandInServer server = SERVERS.get(url);
        if (server == null) {
            server = new StandInServer();
            SERVERS.put(url, server);
        }
        return server;
    }

    public static StandInServer at(URL url) {
        return at(url.getProtocol() + "://" + url.getHost() + ":" + url.getPort());
    }

    public static StandInServer of(BaseManagementServer server) {
        return at(server.getURL());
    }

    public ProcessEngine getEngine() {
        return engine;
    }

    // --- capabilities and services ---

    public synchronized void grant(String user, String capability) {
        Set<String> granted = capabilities.get(user);
        if (granted == null) {
            granted = new HashSet<String>();
            capabilities.put(user, granted);
        }
        granted.add(capability);
    }

    public synchronized boolean hasCapability(String user, String capability) {
        Set<String> granted = capabilities.get(user);
        return granted != null && granted.contains(capability);
    }

    /** Takes a service off this server, as a server without that component would be. */
    public synchronized void withdrawService(String serviceId) {
        withdrawnServices.add(serviceId);
    }

    public synchronized boolean offers(String serviceId) {
        return !withdrawnServices.contains(serviceId);
    }

    // --- repository ---

    public synchronized StoredFile addFile(File file, String folder, String owner) {
        StoredFile stored = new StoredFile(file, folder, owner);
        files.put(file.getResourceID().getValue(), stored);
        return stored;
    }

    public synchronized StoredFile file(String resourceId) {
        return resourceId == null ? null : files.get(resourceId);
    }

    public synchronized StoredVersion addVersion(StoredFile file, byte[] content, String clusterId) {
        Version version = new Version();
        version.setMarker(String.valueOf(file.versions.size() + 1));
        version.setCreationDate(new java.util.Date());
        StoredVersion stored = new StoredVersion(file, version, content, clusterId);
        file.versions.add(stored);
        return stored;
    }

    /** Sets a version's label, moving it off any other version of the file that had it. */
    public synchronized void labelVersion(String resourceId, String marker, String label) {
        StoredFile file = files.get(resourceId);
        for (StoredVersion version : file.versions) {
            if (label.equals(version.version.getLabel())) {
                version.version.setLabel(null);
            }
        }
        file.version(marker).version.setLabel(label);
    }

    /**
     * Resolves a job location URI (scheme://host/path#m.marker, #l.label, or no fragment for the
     * latest version) to a stored version, or null when there is none.
     */
    public synchronized StoredVersion resolve(String jobLocationURI) {
        URI uri = URI.create(jobLocationURI);
        String fragment = uri.getFragment();
        for (StoredFile file : files.values()) {
            if (file.getPath().equals(uri.getPath()) && !file.versions.isEmpty()) {
                if (fragment == null) {
                    return file.latest();
                }
                for (StoredVersion version : file.versions) {
                    if (fragment.equals("m." + version.version.getMarker())
                            || fragment.equals("l." + version.version.getLabel())) {
                        return version;
                    }
                }
            }
        }
        return null;
    }

    /** The stored version whose job content is the given cluster, or null. */
    public synchronized StoredVersion versionOfCluster(String clusterId) {
        for (StoredFile file : files.values()) {
            for (StoredVersion version : file.versions) {
                if (clusterId.equals(version.clusterId)) {
                    return version;
                }
            }
        }
        return null;
    }

    /** The stored files whose title is the given name. */
    public synchronized List<StoredFile> filesNamed(String name) {
        List<StoredFile> named = new ArrayList<StoredFile>();
        for (StoredFile file : files.values()) {
            if (file.file.getTitle().getValue().equals(name)) {
                named.add(file);
            }
        }
        return named;
    }

    // --- notifications, per resource id, kind and success flag ---

    public synchronized void putNotification(String key, List<Subscription> subscribers, List<String> contents) {
        subscriptions.put(key, new ArrayList<Subscription>(subscribers));
        notificationContents.put(key, new ArrayList<String>(contents));
    }

    public synchronized void removeNotification(String key) {
        subscriptions.remove(key);
        notificationContents.remove(key);
    }

    public synchronized List<Subscription> subscriptions(String key) {
        List<Subscription> found = subscriptions.get(key);
        return found == null ? new ArrayList<Subscription>() : new ArrayList<Subscription>(found);
    }

    public synchronized List<String> notificationContents(String key) {
        List<String> found = notificationContents.get(key);
        return found == null ? new ArrayList<String>() : new ArrayList<String>(found);
    }

    /** Copies every notification entry kept under the source id to the target id. */
    public synchronized void copyNotifications(String sourceId, String targetId) {
        for (String key : new ArrayList<String>(subscriptions.keySet())) {
            if (key.startsWith(sourceId + "|")) {
                String target = targetId + key.substring(sourceId.length());
                subscriptions.put(target, new ArrayList<Subscription>(subscriptions.get(key)));
                notificationContents.put(target, new ArrayList<String>(notificationContents.get(key)));
            }
        }
    }
}
