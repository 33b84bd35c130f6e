// Stand-in for outside code (not part of this project): the generated SOAP stub of a scheduling
// service. Calls go straight to the in-memory process engine; logs asked for as MIME come back as
// attachments on this stub, as they would on a SOAP reply.
package com.qualara.standin;

import com.qualara.process.scheduling.Attachment;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.EventExecution;
import com.qualara.process.scheduling.ExecSpec;
import com.qualara.process.scheduling.Log;
import com.qualara.process.scheduling.SchedulingServer;
import com.qualara.process.scheduling.Updates;
import com.qualara.process.scheduling.types.DeliveryType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;

import javax.activation.DataHandler;
import javax.activation.DataSource;

import org.apache.axis.attachments.AttachmentPart;
import org.apache.axis.client.Stub;

/**
 * Forwards each scheduling call to the shared ProcessEngine after clearing the attachments left by
 * the previous call, and holds the static deliver routine that both stubs use to drop a log, leave
 * it inline, or move its text into a MIME attachment on the stub.
 */
public class SchedulingServerStub extends Stub implements SchedulingServer {
    private final ProcessEngine engine;

    public SchedulingServerStub(ProcessEngine engine) {
        this.engine = engine;
    }

    public void executeCluster(ExecSpec spec) throws RemoteException {
        clearAttachments();
        engine.executeCluster(spec, getUsername());
    }

    public void cancelEventExecution(String executionId) throws RemoteException {
        clearAttachments();
        engine.cancelExecution(executionId);
    }

    public EventCluster getClusterById(String clusterId) throws RemoteException {
        clearAttachments();
        return engine.getClusterById(clusterId);
    }

    public void deleteEventExecutions(String[] executionIds, boolean deleteChildren, boolean forceIfRunning)
            throws RemoteException {
        clearAttachments();
        engine.deleteExecutions(executionIds, deleteChildren, forceIfRunning);
    }

    public EventExecution[] getEventExecutions(String clusterId, DeliveryType deliveryType) throws RemoteException {
        clearAttachments();
        return deliver(engine.getEventExecutions(clusterId), deliveryType);
    }

    public EventExecution[] getChildEventExecutions(String executionId, DeliveryType deliveryType)
            throws RemoteException {
        clearAttachments();
        return deliver(engine.getChildEventExecutions(executionId), deliveryType);
    }

    public EventExecution getEventExecution(String executionId, DeliveryType deliveryType) throws RemoteException {
        clearAttachments();
        return deliver(new EventExecution[] {engine.getEventExecution(executionId)}, deliveryType)[0];
    }

    public String[] getWorkTypes() throws RemoteException {
        clearAttachments();
        return engine.getWorkTypes();
    }

    public void updateCluster(String clusterId, Updates updates, String updateSequenceId, boolean forceUpdate)
            throws RemoteException {
        clearAttachments();
        engine.updateCluster(clusterId, updates, updateSequenceId, forceUpdate);
    }

    private EventExecution[] deliver(EventExecution[] executions, DeliveryType deliveryType) {
        for (EventExecution execution : executions) {
            execution.setLog(deliver(this, execution.getUuid(), execution.getLog(), deliveryType));
        }
        return executions;
    }

    /**
     * Applies a delivery type to a log: none drops it; MIME moves its text into an attachment part
     * on the stub, with content id "log-" + the owner's uuid, and leaves a reference in its place.
     */
    static Log deliver(Stub stub, String uuid, Log log, DeliveryType deliveryType) {
        if (deliveryType == DeliveryType.NONE) {
            return null;
        }
        if (deliveryType != DeliveryType.MIME) {
            return log;
        }
        String href = "log-" + uuid;
        AttachmentPart part = new AttachmentPart(new DataHandler(new TextSource(href, log.getLogAsString())));
        part.setContentId(href);
        stub.addAttachment(part);
        Attachment attachment = new Attachment();
        attachment.setHref(href);
        Log delivered = new Log();
        delivered.setLogAsAttachment(attachment);
        delivered.setLogAsString("");
        return delivered;
    }

    /** Serves a text as UTF-8 bytes. */
    static class TextSource implements DataSource {
        private final String name;
        private final byte[] bytes;

        TextSource(String name, String text) {
            this.name = name;
            this.bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        }

        public String getContentType() {
            return "text/plain; charset=UTF-8";
        }

        public InputStream getInputStream() {
            return new ByteArrayInputStream(bytes);
        }

        public OutputStream getOutputStream() throws IOException {
            throw new IOException("Read-only data source: " + name);
        }

        public String getName() {
            return name;
        }
    }
}
