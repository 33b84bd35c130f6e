/*
 * Drives jobs stored in the content repository through PRMSService and JobHelper against a
 * StandInServer. It covers creating job files, saving clusters so that step ids and step
 * notifications are kept, matched or dropped, and job-level notifications. It also covers
 * permission checks, renames and cluster updates, job parameters and type checks, and remote
 * process server definitions. All tests share one server, service and folder, set up once after
 * the host starts, with the admin user granted prms/jobedit. The helpers chain together: addStep
 * adds steps to a wrapper, notifyOnSuccess attaches success notifications, and idOf looks up ids
 * by step name after a save.
 */
package com.qualara.mgmt.prms.core.model;

import static org.junit.jupiter.api.Assertions.*;

import com.qualara.example.host.ExampleHost;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.content.core.model.JobStepNotification;
import com.qualara.mgmt.content.core.model.Notification;
import com.qualara.mgmt.content.core.model.NotificationContentWrapper;
import com.qualara.mgmt.content.core.model.RecurrentJobStepNotification;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.content.core.service.NotificationService;
import com.qualara.mgmt.prms.core.JobModelTest;
import com.qualara.mgmt.prms.core.event.EventClusterWrapper;
import com.qualara.mgmt.prms.core.event.EventFlowWrapper;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.core.service.JobHelper;
import com.qualara.mgmt.prms.core.service.PRMSService;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.process.scheduling.ConcurrentUpdateException;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.EventFlow;
import com.qualara.process.scheduling.JobParameter;
import com.qualara.process.scheduling.JobParameters;
import com.qualara.process.scheduling.ReferenceById;
import com.qualara.process.scheduling.Updates;
import com.qualara.process.scheduling.types.FlowType;
import com.qualara.repository.schema.AppliesTo;
import com.qualara.repository.schema.AssociatedKeywordList;
import com.qualara.repository.schema.CustomProperty;
import com.qualara.repository.schema.ExpirationDate;
import com.qualara.repository.schema.File;
import com.qualara.repository.schema.MimeType;
import com.qualara.repository.schema.Title;
import com.qualara.standin.StandInServer;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs in the content repository, through the plug-in running in its host
 * and the stand-in server.
 */
public class JobRepositoryTest {
	/**
	 * Shared by every test; each test creates its own jobs under distinct names in the same
	 * folder.
	 */
	static ContentManagementServer c_server;
	static PRMSService c_prms;
	static AdaptableFolder c_folder;

	@BeforeAll
	static void startHost() throws Exception {
		ExampleHost.start();
		c_server = new ContentManagementServer("localhost", 9101, "admin", "secret");
		// The grant is made before any job exists; the permission test relies on it for the
		// creating user's full rights.
		StandInServer.of(c_server).grant("admin", "prms/jobedit");
		c_prms = (PRMSService) c_server.getService(PRMSService.SERVICE_ID);
		c_folder = new AdaptableFolder(c_server, "/jobs");
	}

	/**
	 * Steps made here carry null text and are wrapped with the cluster's own server before being
	 * added.
	 */
	public static WorkEventWrapper addStep(EventClusterWrapper cluster, String name) {
		WorkEventWrapper step = new WorkEventWrapper(JobModelTest.echoEvent(name, null, null), cluster.getServer());
		cluster.addChild(step);
		return step;
	}

	/**
	 * Wraps one text as the only notification content, passing true as the wrapper's second
	 * argument.
	 */
	static NotificationContentWrapper[] content(String text) {
		return new NotificationContentWrapper[] { new NotificationContentWrapper(text, true) };
	}

	@Test
	void createNewJobStoresAJobFileWithAnEmptyCluster() throws Exception {
		AdaptableJob job = c_prms.createNewJob(c_folder, "Nightly", "Runs at night");
		// The new job is a file of AdaptableJob.MIME_TYPE at folder path plus name. Its uuid, the
		// file's resource id and the cluster's uuid are one and the same 36-character value.
		assertEquals(AdaptableJob.MIME_TYPE, job.getFile().getMimeType().getValue());
		assertEquals("/jobs/Nightly", job.getResourcePath().getValue());
		assertEquals(job.getFile().getResourceID().getValue(), job.getUuid());
		EventCluster cluster = job.getEventCluster();
		assertEquals("Nightly", cluster.getName());
		assertEquals(0, cluster.getEvent().length);
		assertEquals(36, job.getUuid().length());
		assertEquals(cluster.getUuid(), job.getUuid());

		AssociatedKeywordList keywords = new AssociatedKeywordList();
		keywords.addKeyword("sales");
		ExpirationDate expires = new ExpirationDate();
		expires.setValue(new Date(0));
		// The longer overload also stores keywords and an expiration date on the file; the cluster
		// still takes the job's name.
		AdaptableJob tagged = c_prms.createNewJob(c_folder, keywords, "Tagged", "With keywords", expires);
		assertArrayEquals(new String[] { "sales" }, tagged.getFile().getAssociatedKeywordList().getKeyword());
		assertEquals(new Date(0), tagged.getFile().getExpirationDate().getValue());
		assertEquals("Tagged", tagged.getEventCluster().getName());
	}

	/**
	 * Sets a step's success notification, its content and its updated flag together.
	 */
	static void notifyOnSuccess(WorkEventWrapper step, NotificationService notifications, String text) {
		JobStepNotification onSuccess = new JobStepNotification(notifications, true);
		onSuccess.addSubscriber("ops@example.com");
		step.setSuccessNotification(onSuccess);
		step.setSuccessNotificationContentWrapper(content(text));
		step.setSuccessNotificationsUpdated(true);
	}

	/**
	 * Refreshes the cluster from the repository first, so the ids assigned by the last save are
	 * seen. Returns the first step with the name, or null when none has it.
	 */
	static String idOf(AdaptableJob job, String name) throws Exception {
		job.ensureClusterRefreshed();
		for (Event event : job.getEventCluster().getEvent()) {
			if (event.getName().equals(name)) {
				return event.getUuid();
			}
		}
		return null;
	}

	@Test
	void saveJobKeepsStepIdsByNameAndCarriesTheirNotifications() throws Exception {
		AdaptableJob job = c_prms.createNewJob(c_folder, "Saved", "");
		NotificationService notifications = job.getNotificationServer();
		EventClusterWrapper cluster = new EventClusterWrapper(job.getEventCluster(), c_server);
		WorkEventWrapper load = addStep(cluster, "Load");
		WorkEventWrapper report = addStep(cluster, "Report");
		// The flow goes straight into the job's cluster and refers to the wrappers by object;
		// after saving, it refers to both ends by id.
		new EventFlowWrapper(load, report, job.getEventCluster(), FlowType.SUCCESS);
		notifyOnSuccess(load, notifications, "Load finished");
		notifyOnSuccess(report, notifications, "Report ready");
		notifyOnSuccess(addStep(cluster, "Send payslips"), notifications, "Payslips sent");
		notifyOnSuccess(addStep(cluster, "Archive"), notifications, "Archived");
		// Saving gives each new step an id and writes its notifications under that id.
		c_prms.saveJob(new ArrayList<EventWrapper>(cluster.getChildren()), job);

		String loadId = idOf(job, "Load"), reportId = idOf(job, "Report"), payslipsId = idOf(job, "Send payslips");
		String archiveId = idOf(job, "Archive");
		EventCluster saved = job.getEventCluster();
		assertEquals(4, saved.getEvent().length);
		assertEquals(36, loadId.length());
		EventFlow flow = saved.getEventFlow()[0];
		assertEquals(loadId, ((ReferenceById) flow.getReferencedParentEvent()).getUuid());
		assertEquals(reportId, ((ReferenceById) flow.getReferencedChildEvent()).getUuid());
		// The subscription's identifier is the step's id.
		assertEquals(loadId, notifications.getSubscriptions(loadId, Notification.JOB_STEP, true).get(0).getIdentifier());
		assertEquals(List.of("Load finished"), notifications.getContents(loadId, Notification.JOB_STEP, true));

		// rename Load, replace Report by a new step of that name, leave Send payslips untouched, drop Archive
		EventClusterWrapper again = new EventClusterWrapper(saved, c_server);
		// Children come back in saved order: Load, Report, Send payslips, Archive.
		WorkEventWrapper extract = (WorkEventWrapper) again.getChildren().get(0);
		EventWrapper removed = again.getChildren().get(1);
		EventWrapper archive = again.getChildren().get(3);
		// Report's incoming flow is detached before Report is removed, so the saved cluster ends
		// up with no flows.
		removed.getTargetConnections().get(0).detach();
		again.removeChild(removed);
		again.removeChild(archive);
		addStep(again, "Report");
		extract.setName("Extract");
		extract.setRecurrentFailureNotification(new RecurrentJobStepNotification(notifications, false));
		extract.setRecurrentFailureNotificationContentWrapper(content("Run failed"));
		extract.setRecurrentFailureNotificationsUpdated(true);
		extract.setNotificationForNotificationJobStep(new JobStepNotification(notifications));
		extract.setNotificationForNotificationJobStepContentWrapper(content("Notice"));
		extract.setNotificationForNotificationJobStepUpdated(true);
		// JobHelper.saveJob takes the changed steps and the removed steps as separate lists. The
		// checks below show ids matched by name: the new Report gets the removed Report's id, Send
		// payslips keeps its own, and the renamed Extract gets a new one.
		new JobHelper(c_server).saveJob(new ArrayList<EventWrapper>(again.getChildren()), job,
				List.<EventWrapper>of(extract), List.of(removed, archive));

		String extractId = idOf(job, "Extract");
		assertEquals(3, job.getEventCluster().getEvent().length);
		assertEquals(0, job.getEventCluster().getEventFlow().length);
		assertNotEquals(loadId, extractId);
		// Extract's success subscription is carried over from Load even though its id changed; its
		// recurrent-failure and notification-step contents are the newly set ones.
		assertEquals("ops@example.com",
				notifications.getSubscriptions(extractId, Notification.JOB_STEP, true).get(0).getSubscriber());
		assertEquals(List.of("Run failed"), notifications.getContents(extractId, Notification.RECURRENT_JOB_STEP, false));
		assertEquals(List.of("Notice"), notifications.getContents(extractId, Notification.NOTIFICATION_STEP, true));
		assertEquals(payslipsId, idOf(job, "Send payslips"));
		assertEquals(List.of("Payslips sent"), notifications.getContents(payslipsId, Notification.JOB_STEP, true));
		// The new Report reuses the old id but none of the old subscriptions, and Archive's
		// contents are gone.
		assertEquals(reportId, idOf(job, "Report"));
		assertTrue(notifications.getSubscriptions(reportId, Notification.JOB_STEP, true).isEmpty());
		assertTrue(notifications.getContents(archiveId, Notification.JOB_STEP, true).isEmpty());

		// the deleted flags remove what was carried over
		WorkEventWrapper kept = (WorkEventWrapper) new EventClusterWrapper(job.getEventCluster(), c_server).getChildren().get(0);
		// Extract is the first child again. Marking its success and recurrent-failure
		// notifications deleted, then saving it as changed, removes only those two kinds.
		kept.setSuccessNotificationDeleted(true);
		kept.setRecurrentFailureNotificationDeleted(true);
		new JobHelper(c_server).saveJob(List.<EventWrapper>of(kept), job, List.<EventWrapper>of(kept), null);
		// An unchanged name keeps its id across saves, and other steps' notifications are left
		// alone.
		assertEquals(extractId, idOf(job, "Extract"));
		assertTrue(notifications.getSubscriptions(extractId, Notification.JOB_STEP, true).isEmpty());
		assertTrue(notifications.getContents(extractId, Notification.RECURRENT_JOB_STEP, false).isEmpty());
		assertEquals(List.of("Notice"), notifications.getContents(extractId, Notification.NOTIFICATION_STEP, true));
		assertEquals(List.of("Payslips sent"), notifications.getContents(payslipsId, Notification.JOB_STEP, true));
	}

	@Test
	void jobNotificationsAreSavedRetrievedAndCleared() throws Exception {
		AdaptableJob job = c_prms.createNewJob(c_folder, "Notified", "");
		// retrieveNotifications loads the job-level success and failure notifications; a new job
		// has no success subscriptions.
		job.retrieveNotifications();
		assertTrue(job.getSuccessNotification().getSubscriptions().isEmpty());
		job.getSuccessNotification().addSubscriber("boss@example.com");
		job.setSuccessNotificationContentWrapper(content("All good"));
		job.getFailureNotification().addSubscriber("ops@example.com");
		job.setFailureNotificationContentWrapper(content("Broken"));
		// Without setIsNotificationModified nothing is written, so the retrieve that follows
		// replaces the unsaved changes with the empty stored state.
		job.saveNotifications();
		job.retrieveNotifications();
		assertTrue(job.getSuccessNotification().getSubscriptions().isEmpty(), "not written unless modified");

		job.getSuccessNotification().addSubscriber("boss@example.com");
		job.getFailureNotification().addSubscriber("ops@example.com");
		// With the modified flag set, the same changes are written and read back.
		job.setIsNotificationModified(true);
		job.saveNotifications();
		job.retrieveNotifications();
		assertEquals("boss@example.com", job.getSuccessNotification().getSubscriptions().get(0).getSubscriber());
		assertEquals(List.of("All good"), job.getSuccessNotification().getContents());
		assertEquals("ops@example.com", job.getFailureNotification().getSubscriptions().get(0).getSubscriber());

		// clearNotifications(true) clears the success notification only. The failure notification
		// keeps its content until clearNotifications(false) later.
		job.clearNotifications(true);
		job.retrieveNotifications();
		assertTrue(job.getSuccessNotification().getSubscriptions().isEmpty());
		assertEquals(List.of("Broken"), job.getFailureNotification().getContents());

		// deleting and rewriting in one save keeps the rewritten notification
		job.getFailureNotification().getSubscriptions().clear();
		job.getFailureNotification().addSubscriber("new@example.com");
		// Deleted and modified in one save: the rewritten subscriber survives the save.
		job.setFailureNotificationDeleted(true);
		job.setIsNotificationModified(true);
		job.saveNotifications();
		job.retrieveNotifications();
		assertEquals("new@example.com", job.getFailureNotification().getSubscriptions().get(0).getSubscriber());
		job.clearNotifications(false);
		job.retrieveNotifications();
		assertTrue(job.getFailureNotification().getContents().isEmpty());

		// isNotificationModified returns false when no content is edited and the template is
		// unchanged. It returns true when the content is edited, or when the template is updated
		// even with no contents.
		WorkEventWrapper step = addStep(new EventClusterWrapper(new EventCluster(), c_server), "Step");
		JobStepNotification notification = new JobStepNotification(job.getNotificationServer(), true);
		NotificationContentWrapper unchanged = new NotificationContentWrapper("x", false);
		assertFalse(step.isNotificationModified(new NotificationContentWrapper[] { unchanged }, notification));
		unchanged.setIsEdited(true);
		assertTrue(step.isNotificationModified(new NotificationContentWrapper[] { unchanged }, notification));
		notification.setIsTemplateUpdated(true);
		assertTrue(step.isNotificationModified(new NotificationContentWrapper[0], notification));
	}

	@Test
	void permissionsNeedTheRepositoryAndTheJobEditCapability() throws Exception {
		AdaptableJob job = c_prms.createNewJob(c_folder, "Guarded", "");
		// The creating user, holding the job-edit grant, has every right on the job.
		assertTrue(job.getCanDelete() && job.getCanDeleteLabels() && job.getCanDeleteVersions()
				&& job.getCanModifyMetadata() && job.getCanModifyPermissions() && job.getCanRename()
				&& job.getCanWrite() && job.areACLChangesAllowed() && job.areChangesAllowed());

		// A user without the capability who creates a job, and a granted user who opens a job
		// created by another user, both lack every right.
		ContentManagementServer asCarol = new ContentManagementServer("localhost", 9101, "carol", "secret");
		AdaptableJob noCapability = ((PRMSService) asCarol.getService(PRMSService.SERVICE_ID))
				.createNewJob(c_folder, "Carol's", "");
		ContentManagementServer asOther = new ContentManagementServer("localhost", 9101, "guest", "guest");
		StandInServer.of(asOther).grant("guest", "prms/jobedit");
		AdaptableJob notOwner = new AdaptableJob(asOther, c_folder, job.getFile());
		for (AdaptableJob denied : List.of(noCapability, notOwner)) {
			assertFalse(denied.getCanDelete() || denied.getCanDeleteLabels() || denied.getCanDeleteVersions()
					|| denied.getCanModifyMetadata() || denied.getCanModifyPermissions() || denied.getCanRename()
					|| denied.getCanWrite() || denied.areACLChangesAllowed() || denied.areChangesAllowed());
		}

		// On a separate server with the capabilities service withdrawn, even the granted owner
		// cannot write.
		ContentManagementServer bare = new ContentManagementServer("localhost", 9103, "admin", "secret");
		StandInServer.of(bare).grant("admin", "prms/jobedit");
		StandInServer.of(bare).withdrawService(ContentManagementServer.CAPABILITIES_SERVICE);
		AdaptableJob own = ((PRMSService) bare.getService(PRMSService.SERVICE_ID))
				.createNewJob(new AdaptableFolder(bare, "/"), "Bare", "");
		assertFalse(own.getCanWrite());
	}

	@Test
	void jobAnswersItsIdsNamesRenamesAndParameters() throws Exception {
		AdaptableJob job = c_prms.createNewJob(c_folder, "Renamed", "");
		assertEquals("Renamed", job.getName());
		// The implementation id is cached between calls until a save, which gives the job a new
		// one.
		String firstId = job.getResourceImplementationId();
		assertSame(firstId, job.getResourceImplementationId());
		c_prms.saveJob(new ArrayList<EventWrapper>(), job);
		assertNotEquals(firstId, job.getResourceImplementationId());

		// Called with a name other than the job's title, it answers false and changes nothing.
		// After setTitle to Weekly, the call with Weekly renames both the first and the current
		// cluster.
		assertFalse(job.renameAssociatedResources("Unchanged"));
		assertEquals("Renamed", c_prms.getEventClusterById(firstId).getName());
		Title title = new Title();
		title.setValue("Weekly");
		job.setTitle(title);
		assertTrue(job.renameAssociatedResources("Weekly"));
		assertEquals("Weekly", c_prms.getEventClusterById(firstId).getName());
		assertEquals("Weekly", c_prms.getEventClusterById(job.getResourceImplementationId()).getName());
		// updateCluster with version "1" throws ConcurrentUpdateException when the last argument
		// is false, and succeeds when it is true.
		assertThrows(ConcurrentUpdateException.class, () -> c_prms.updateCluster(firstId, new Updates(), "1", false));
		c_prms.updateCluster(firstId, new Updates(), "1", true);

		JobParameter region = new JobParameter();
		region.setName("region");
		JobParameters parameters = new JobParameters();
		parameters.addParameter(region);
		job.setJobParameters(parameters);
		assertEquals("region", job.getJobParameters().getParameter()[0].getName());

		// Extensions match an empty string, .job or job exactly; the comparison is case-sensitive,
		// and a null mime type is refused.
		assertTrue(job.supportsExtension("") && job.supportsExtension(".job") && job.supportsExtension("job"));
		assertFalse(job.supportsExtension(".JOB"));
		assertTrue(job.supportsMimetype(AdaptableJob.MIME_TYPE));
		assertFalse(job.supportsMimetype(null));
		CustomProperty property = new CustomProperty();
		property.setAppliesTo(new AppliesTo());
		// A property applies to neither until its job flags are set; a FALSE version flag keeps
		// versions excluded, and TRUE includes them.
		assertFalse(job.appliesToObjects(property) || job.appliesToVersions(property));
		property.getAppliesTo().setJobApplicable(true);
		property.getAppliesTo().setJobVersionApplicable(Boolean.FALSE);
		assertTrue(job.appliesToObjects(property));
		assertFalse(job.appliesToVersions(property));
		property.getAppliesTo().setJobVersionApplicable(Boolean.TRUE);
		assertTrue(job.appliesToVersions(property));
		assertTrue(job.getCopyMessage().startsWith("A copy of a job"));

		File plain = new File();
		Title name = new Title();
		name.setValue("notes.txt");
		plain.setTitle(name);
		ContentService content = (ContentService) c_server.getService(ContentManagementServer.CONTENT_SERVICE);
		AdaptableFile notes = content.createFile(c_folder, plain, null);
		content.setFileContents(notes, new ByteArrayInputStream("text".getBytes(StandardCharsets.UTF_8)));
		// A file created as plain text without the job mime type has no implementation id, and
		// asking for one throws IllegalStateException.
		assertThrows(IllegalStateException.class, () -> new AdaptableJob(c_server, c_folder, notes.getFile()).getResourceImplementationId());
	}

	@Test
	void remoteProcessServerDefinitionsAreSavedAndReadBack() throws Exception {
		File file = new File();
		Title title = new Title();
		title.setValue("Process server");
		file.setTitle(title);
		MimeType mimeType = new MimeType();
		mimeType.setValue(RemoteProcessServerDefinition.MIME_TYPE);
		file.setMimeType(mimeType);
		ContentService content = (ContentService) c_server.getService(ContentManagementServer.CONTENT_SERVICE);
		AdaptableFile stored = content.createFile(c_folder, file, null);

		// initializeNewServerDefinition prepares the definition before its fields are set and
		// saved into the file.
		RemoteProcessServerDefinition definition = new RemoteProcessServerDefinition(c_server, c_folder, stored.getFile());
		definition.initializeNewServerDefinition();
		definition.setHost("process.example.com");
		definition.setPort(8443);
		definition.setSSL(true);
		definition.save();

		// Reading back from the same file yields the saved host, port and SSL flag; a second save
		// then overwrites the flag.
		RemoteProcessServerDefinition reread = new RemoteProcessServerDefinition(c_server, c_folder, stored.getFile());
		assertEquals("process.example.com", reread.getHost());
		assertEquals(8443, reread.getPort());
		assertTrue(reread.isSSL().getValue());
		reread.setSSL(false);
		reread.save();
		assertFalse(new RemoteProcessServerDefinition(c_server, c_folder, stored.getFile()).isSSL().getValue());

		String xml = new String(content.getFileContent(reread).readAllBytes(), StandardCharsets.UTF_8);
		// After the port text in the stored XML is replaced, the definition is still built without
		// error, but getPort throws NumberFormatException, so the port is parsed only when it is
		// read.
		content.setFileContents(reread, new ByteArrayInputStream(xml.replace("8443", "eighty").getBytes(StandardCharsets.UTF_8)));
		RemoteProcessServerDefinition broken = new RemoteProcessServerDefinition(c_server, c_folder, stored.getFile());
		assertThrows(NumberFormatException.class, broken::getPort);
	}
}
