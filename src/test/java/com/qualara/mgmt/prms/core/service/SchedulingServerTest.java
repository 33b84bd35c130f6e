package com.qualara.mgmt.prms.core.service;

import static org.junit.jupiter.api.Assertions.*;

import com.qualara.example.echo.EchoWork;
import com.qualara.example.echo.WaitEvent;
import com.qualara.example.echo.WaitEventFactory;
import com.qualara.example.host.ExampleHost;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.AuthenticationNotSpecifiedException;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.prms.core.event.CustomEventWrapper;
import com.qualara.mgmt.prms.core.event.EventClusterWrapper;
import com.qualara.mgmt.prms.core.event.EventFlowWrapper;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.model.JobRepositoryTest;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.EventExecution;
import com.qualara.process.scheduling.InvalidStateException;
import com.qualara.process.scheduling.ObjectNotFoundException;
import com.qualara.process.scheduling.WorkEvent;
import com.qualara.process.scheduling.types.DeliveryType;
import com.qualara.process.scheduling.types.EventExecutionMode;
import com.qualara.process.scheduling.types.EventExecutionState;
import com.qualara.process.scheduling.types.FlowType;
import com.qualara.repository.schema.File;
import com.qualara.standin.ProcessEngine;
import com.qualara.standin.StandInServer;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Running jobs on the scheduling server, through the plug-in running in its
 * host and the stand-in server.
 */
public class SchedulingServerTest {
	static ContentManagementServer c_server;
	static PRMSService c_prms;
	static ProcessEngine c_engine;

	@BeforeAll
	static void startHost() throws Exception {
		ExampleHost.start();
		c_server = new ContentManagementServer("localhost", 9201, "admin", "secret");
		c_engine = StandInServer.of(c_server).getEngine();
		// Only echo is supported, and nothing in this class changes that.
		c_engine.setWorkTypes(EchoWork.WORK_TYPE);
		c_prms = (PRMSService) c_server.getService(PRMSService.SERVICE_ID);
	}

	/**
	 * The cancel test turns hold on, so it is cleared here for every test.
	 */
	@BeforeEach
	void release() {
		c_engine.setHold(false);
	}

	/** A saved job of an echo step followed by a wait step. */
	static AdaptableJob savedJob(PRMSService prms, AdaptableFolder folder, String name) throws Exception {
		AdaptableJob job = prms.createNewJob(folder, name, "");
		// Wraps the new job's cluster so steps can be added and the whole step set saved.
		EventClusterWrapper cluster = new EventClusterWrapper(job.getEventCluster(), folder.getContentManagementServer());
		WorkEventWrapper echoStep = JobRepositoryTest.addStep(cluster, "Echo");
		WaitEvent wait = (WaitEvent) new WaitEventFactory().createNewEvent();
		wait.setName("Wait");
		CustomEventWrapper waitStep = new CustomEventWrapper(wait, cluster.getServer());
		cluster.addChild(waitStep);
		// Wait follows Echo only on success. The flow object is not kept in a local variable.
		new EventFlowWrapper(echoStep, waitStep, job.getEventCluster(), FlowType.SUCCESS);
		// Saves the cluster's children, Echo and Wait, as the job's events.
		prms.saveJob(new ArrayList<EventWrapper>(cluster.getChildren()), job);
		return job;
	}

	static EventExecution lastExecution(PRMSService prms, AdaptableJob job) throws Exception {
		EventExecution[] executions = prms.getClusterExecutions(prms.getEventCluster(job));
		// The last element is the most recent execution; an empty array would throw here.
		return executions[executions.length - 1];
	}

	@Test
	void connectsOnFirstUseWithTheServersCredentials() throws Exception {
		PRMSService prms = new PRMSService();
		prms.setServer(c_server);
		// The service connects lazily: it is disconnected until the first call, which uses the
		// server's credentials. It stays connected after reset.
		assertFalse(prms.isConnected());
		assertTrue(prms.isSupportedWorkType(EchoWork.WORK_TYPE));
		assertTrue(prms.isConnected());
		prms.reset();
		assertTrue(prms.isConnected());

		PRMSService anonymous = new PRMSService();
		anonymous.setServer(new ContentManagementServer("localhost", 9202, null, null));
		// Null credentials make the first call fail with a fixed message, and the service stays
		// disconnected.
		AuthenticationNotSpecifiedException refused = assertThrows(AuthenticationNotSpecifiedException.class,
				() -> anonymous.getEventClusterById("any"));
		assertEquals("No user name and password are set for the scheduling server.", refused.getMessage());
		assertFalse(anonymous.isConnected());
	}

	@Test
	void executeJobRunsTheSavedVersionAndLogsEachStep() throws Exception {
		AdaptableJob job = savedJob(c_prms, new AdaptableFolder(c_server, "/run"), "Run me");
		// Passing true enables notification. The run is recorded as RUNNOW for admin, fails at
		// Wait, and carries no log without a delivery type.
		c_prms.executeJob(job, true);
		EventCluster cluster = c_prms.getEventCluster(job);
		EventExecution[] executions = c_prms.getClusterExecutions(cluster);
		assertEquals(1, executions.length);
		EventExecution execution = executions[0];
		assertEquals(cluster.getUuid(), execution.getClusterUuid());
		assertEquals(EventExecutionMode.RUNNOW, execution.getExecutionMode());
		assertEquals("admin", execution.getUserName());
		assertTrue(execution.getNotificationEnabled());
		assertFalse(execution.getExecutionSuccess());
		assertNull(execution.getLog());

		// Child executions follow step order: Echo ends with its log, and Wait errors because its
		// work type is unsupported.
		EventExecution[] steps = c_prms.getChildEventExecutions(execution);
		assertEquals("Step Echo ran work type com.qualara.example.echo.", steps[0].getLog().getLogAsString());
		assertEquals(EventExecutionState.ENDED, steps[0].getExecutionState());
		assertEquals("Step Wait failed: work type com.qualara.example.wait is not supported by this server.",
				steps[1].getLog().getLogAsString());
		assertEquals(EventExecutionState.ERROR, steps[1].getExecutionState());

		assertEquals(EventExecutionState.ERROR, c_prms.getClusterExecutionById(execution.getUuid()).getExecutionState());
		EventExecution withLog = c_prms.getClusterExecutionById(execution.getUuid(), DeliveryType.MIME);
		// MIME delivery returns the log as an attachment whose href is "log-" plus the execution
		// id.
		assertEquals("log-" + execution.getUuid(), withLog.getLog().getLogAsAttachment().getHref());
		// An unsaved cluster has no executions, and null is returned rather than an empty array.
		assertNull(c_prms.getClusterExecutions(new EventCluster()));

		AdaptableJob draft = new AdaptableJob(c_server, null, new File());
		EventCluster unsaved = new EventCluster();
		unsaved.setName("Draft");
		draft.setEventCluster(unsaved);
		// A job whose cluster was never saved cannot run.
		IllegalStateException refused = assertThrows(IllegalStateException.class, () -> c_prms.executeJob(draft, false));
		assertEquals("Save the job before you run it.", refused.getMessage());
	}

	@Test
	void executionsAreCancelledOnlyWhileRunningAndDeleted() throws Exception {
		AdaptableJob job = savedJob(c_prms, new AdaptableFolder(c_server, "/cancel"), "Cancel me");
		// With hold on, the run stays QUEUED, so it can be cancelled.
		c_engine.setHold(true);
		c_prms.executeJob(job, false);
		EventExecution queued = lastExecution(c_prms, job);
		assertEquals(EventExecutionState.QUEUED, queued.getExecutionState());
		c_prms.cancelExecution(queued);
		assertEquals(EventExecutionState.CANCELED, lastExecution(c_prms, job).getExecutionState());
		// Cancelling again fails since the run is already cancelled. An unknown id raises
		// ObjectNotFoundException, and an execution without an id raises IllegalStateException.
		assertThrows(InvalidStateException.class, () -> c_prms.cancelExecution(queued));
		EventExecution unknown = new EventExecution();
		unknown.setUuid("no-such-execution");
		assertThrows(ObjectNotFoundException.class, () -> c_prms.cancelExecution(unknown));
		assertThrows(IllegalStateException.class, () -> c_prms.cancelExecution(new EventExecution()));

		c_engine.setHold(false);
		c_prms.executeJob(job, false);
		EventExecution ended = lastExecution(c_prms, job);
		// One execution without an id fails the whole batch, and both runs are still there
		// afterwards.
		assertEquals("Exception during delete of job execution.", assertThrows(IllegalStateException.class,
				() -> c_prms.deleteExecutions(new EventExecution[] { ended, new EventExecution() }, true)).getMessage());
		assertEquals(2, c_prms.getClusterExecutions(c_prms.getEventCluster(job)).length);
		// Executions can be deleted by object or by id string. After both calls no runs remain.
		c_prms.deleteExecutions(new EventExecution[] { ended }, true);
		c_prms.deleteExecutions(new String[] { queued.getUuid() }, true);
		assertEquals(0, c_prms.getClusterExecutions(c_prms.getEventCluster(job)).length);
	}

	@Test
	void workTypesAndNewObjectsAreRecognised() throws Exception {
		assertTrue(c_prms.isSupportedWorkType(EchoWork.WORK_TYPE));
		assertFalse(c_prms.isSupportedWorkType(WaitEvent.EVENT_TYPE));
		WorkEvent event = new WorkEvent();
		// No id counts as new, and so does 32 hex digits without dashes. Only the dashed UUID form
		// counts as an existing object.
		assertTrue(PRMSService.isNewObject(event));
		event.setUuid("0123456789abcdef0123456789abcdef");
		assertTrue(PRMSService.isNewObject(event));
		event.setUuid("01234567-89ab-cdef-0123-456789abcdef");
		assertFalse(PRMSService.isNewObject(event));
	}
}
