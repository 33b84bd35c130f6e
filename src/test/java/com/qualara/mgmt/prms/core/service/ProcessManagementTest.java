package com.qualara.mgmt.prms.core.service;

import static org.junit.jupiter.api.Assertions.*;

import com.qualara.example.echo.EchoWork;
import com.qualara.example.echo.WaitEvent;
import com.qualara.example.host.ExampleHost;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.AuthenticationNotSpecifiedException;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.service.processmanagement.PMChildExecutionDetails;
import com.qualara.mgmt.prms.core.service.processmanagement.PMExecutionDetails;
import com.qualara.mgmt.prms.core.service.processmanagement.PMFilter;
import com.qualara.mgmt.prms.core.service.processmanagement.PMPageResult;
import com.qualara.mgmt.prms.core.service.processmanagement.PMRow;
import com.qualara.mgmt.prms.core.work.WorkTypeManager;
import com.qualara.process.scheduling.EventExecution;
import com.qualara.process.scheduling.ExecutionDetails;
import com.qualara.process.scheduling.JobOptions;
import com.qualara.process.scheduling.JobParameter;
import com.qualara.process.scheduling.JobParameters;
import com.qualara.process.scheduling.MessageDrivenJob;
import com.qualara.process.scheduling.MessageDrivenJobSpecifier;
import com.qualara.process.scheduling.ObjectNotFoundException;
import com.qualara.process.scheduling.Schedule;
import com.qualara.process.scheduling.ScheduleSpecifier;
import com.qualara.process.scheduling.types.DeliveryType;
import com.qualara.process.scheduling.types.EventExecutionMode;
import com.qualara.process.scheduling.types.EventExecutionState;
import com.qualara.standin.ProcessEngine;
import com.qualara.standin.StandInServer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Process management: submitting jobs, schedules, message-driven jobs,
 * history and schedule queries and execution details, through the plug-in
 * running in its host and the stand-in server.
 */
public class ProcessManagementTest {
	/**
	 * Shared by every test. These fields are assigned only after the host has started, because the
	 * services are looked up through this server.
	 */
	static ContentManagementServer c_server;
	static PRMSService c_prms;
	static ProcessManagementService c_pms;
	static ProcessEngine c_engine;

	@BeforeAll
	static void startHost() throws Exception {
		// The host must be running before the server and its services are created below.
		ExampleHost.start();
		c_server = new ContentManagementServer("localhost", 9301, "admin", "secret");
		// The engine handle lets tests choose which work and custom event types the server
		// supports, and whether runs are held in the queue.
		c_engine = StandInServer.of(c_server).getEngine();
		c_prms = (PRMSService) c_server.getService(PRMSService.SERVICE_ID);
		c_pms = (ProcessManagementService) c_server.getService(ProcessManagementService.SERVICE_ID);
	}

	/**
	 * Tests change the engine's custom event types and hold flag, so they are restored here and no
	 * test's outcome depends on the order the tests run in.
	 */
	@BeforeEach
	void echoOnly() {
		// With only the echo work type and no custom event types, the Wait step of a saved job
		// fails, so a run ends in error.
		c_engine.setWorkTypes(EchoWork.WORK_TYPE);
		c_engine.setCustomEventTypes();
		// Without hold, runs complete at once. Tests that need a queued run to cancel turn hold on
		// themselves.
		c_engine.setHold(false);
	}

	static AdaptableJob savedJob(String folder, String name) throws Exception {
		// Builds the same two-step Echo-then-Wait job used by the scheduling tests, in the given
		// folder on the shared server.
		return SchedulingServerTest.savedJob(c_prms, new AdaptableFolder(c_server, folder), name);
	}

	static EventExecution[] executions(AdaptableJob job) throws Exception {
		// Tests index the result as runs in submission order, so index 0 is the first run and
		// index 2 the third.
		return c_prms.getClusterExecutions(c_prms.getEventCluster(job));
	}

	static PMFilter history(String jobName) {
		PMFilter filter = new PMFilter(c_server, PMFilter.QUERY_TYPE_JOB_HISTORY);
		filter.setJobName(jobName);
		// Ten rows is more than any test here produces, so a single page holds every matching
		// execution.
		filter.setNumRowsRequested(10);
		return filter;
	}

	static ScheduleSpecifier schedule(String frequency) {
		Schedule schedule = new Schedule();
		schedule.setFrequency(frequency);
		// Puts the first start one day ahead (86,400,000 ms). The history test starts a run
		// explicitly through runSchedule instead.
		schedule.setNextScheduledStartDateTime(new Date(System.currentTimeMillis() + 86400000L));
		ScheduleSpecifier spec = new ScheduleSpecifier();
		spec.setSchedule(schedule);
		return spec;
	}

	static MessageDrivenJobSpecifier messageJob(String domain, String text) {
		MessageDrivenJob job = new MessageDrivenJob();
		job.setMessageDomain(domain);
		job.setMessageText(text);
		// This fixed selector is the one the schedule query test later filters on.
		job.setMessageSelector("kind = 'A'");
		MessageDrivenJobSpecifier spec = new MessageDrivenJobSpecifier();
		spec.setMessageDrivenJob(job);
		return spec;
	}

	@Test
	void submitRunsTheJobVersionItsUriNames() throws Exception {
		AdaptableJob job = savedJob("/my jobs", "Daily run");
		// The path is URL-encoded, so each space becomes %20, and the leading slash is optional. A
		// version marker is appended as the fragment #m.<marker>, here #m.2.
		assertEquals("SPSSCR://localhost/my%20jobs/Daily%20run#m.2", c_pms.getJobLocationURI("my jobs/Daily run", "2"));
		assertEquals("SPSSCR://localhost/my%20jobs/Daily%20run#l.PROD", c_pms.getJobLocationLabelURI("/my jobs/Daily run", "PROD"));
		// A label becomes the fragment #l.<label>, but LATEST yields the bare path with no
		// fragment.
		assertEquals("SPSSCR://localhost/my%20jobs/Daily%20run", c_pms.getJobLocationLabelURI("/my jobs/Daily run", "LATEST"));
		// Passing true enables notification on runs[0]. Default JobOptions give runs[1]
		// notification off, as the asserts below check.
		c_pms.submitJob(job, true);
		JobOptions options = new JobOptions();
		c_pms.submitJobWithOptions(job, options);
		EventExecution[] runs = executions(job);
		assertEquals(2, runs.length);
		assertTrue(runs[0].getNotificationEnabled());
		assertFalse(runs[1].getNotificationEnabled());
		// The first run fails because the Wait step's type is not enabled on the engine.
		assertFalse(runs[0].getExecutionSuccess());

		c_engine.setCustomEventTypes(WaitEvent.EVENT_TYPE);
		// With the wait type now supported, rerunning the failed iterations of the first run's
		// details turns that execution into a success.
		c_pms.rerunFailedIterations(new PMExecutionDetails(c_pms.getExecutionDetailsById(runs[0].getUuid(), DeliveryType.NONE)));
		assertTrue(executions(job)[0].getExecutionSuccess());

		// Hold keeps the third submission queued, so cancelJob finds it still cancellable.
		c_engine.setHold(true);
		c_pms.submitJob(job, false);
		String queued = executions(job)[2].getUuid();
		c_pms.cancelJob(queued);
		assertEquals(EventExecutionState.CANCELED, executions(job)[2].getExecutionState());
		c_pms.deleteJobExecutions(new String[] { runs[1].getUuid(), queued });
		// Three runs minus the two deleted ones leaves only the first.
		assertEquals(1, executions(job).length);
	}

	@Test
	void supportedTypesComeFromTheServer() throws Exception {
		// A separate server on port 9302 gets its own engine, so the type settings here leave the
		// shared engine untouched.
		ContentManagementServer server = new ContentManagementServer("localhost", 9302, "admin", "secret");
		StandInServer.of(server).getEngine().setWorkTypes(EchoWork.WORK_TYPE);
		StandInServer.of(server).getEngine().setCustomEventTypes(WaitEvent.EVENT_TYPE);
		ProcessManagementService pms = (ProcessManagementService) server.getService(ProcessManagementService.SERVICE_ID);
		assertTrue(pms.isSupportedWorkType(EchoWork.WORK_TYPE));
		assertFalse(pms.isSupportedWorkType(WaitEvent.EVENT_TYPE));
		assertTrue(pms.isSupportedCustomEvent(WaitEvent.EVENT_TYPE));
		// isSupportedEvent accepts either kind: a supported work type or a supported custom event
		// type. An unknown name gives false.
		assertTrue(pms.isSupportedEvent(EchoWork.WORK_TYPE) && pms.isSupportedEvent(WaitEvent.EVENT_TYPE));
		assertFalse(pms.isSupportedEvent("no.such.type"));

		WorkTypeManager manager = WorkTypeManager.getWorkTypeManager();
		assertTrue(manager.getWorkType(EchoWork.WORK_TYPE).isSupported(server));
		// The echo MIME type counts as executable only on a server that supports the echo work
		// type. With a null server, text/plain is rejected.
		assertTrue(manager.isMimeTypeExecutable("application/x-example-echo", server));
		assertFalse(manager.isMimeTypeExecutable("text/plain", null));
		// The engine on port 9303 is never configured with any work type, so the echo MIME type is
		// not executable there.
		ContentManagementServer without = new ContentManagementServer("localhost", 9303, "admin", "secret");
		assertFalse(manager.isMimeTypeExecutable("application/x-example-echo", without));
		// Same port as the configured server but without credentials. The work type then reads as
		// unsupported and the service reports no connection.
		ContentManagementServer anonymous = new ContentManagementServer("localhost", 9302, null, null);
		assertFalse(manager.getWorkType(EchoWork.WORK_TYPE).isSupported(anonymous));
		assertFalse(((ProcessManagementService) anonymous.getService(ProcessManagementService.SERVICE_ID)).isConnected());

		// a first lookup that fails caches nothing
		ProcessManagementService late = new ProcessManagementService();
		late.setServer(anonymous);
		assertThrows(AuthenticationNotSpecifiedException.class, () -> late.isSupportedWorkType(EchoWork.WORK_TYPE));
		assertThrows(AuthenticationNotSpecifiedException.class, () -> late.isSupportedCustomEvent(WaitEvent.EVENT_TYPE));
		// The same instance is pointed at the credentialed server, and both lookups now succeed.
		late.setServer(server);
		assertTrue(late.isSupportedWorkType(EchoWork.WORK_TYPE) && late.isSupportedCustomEvent(WaitEvent.EVENT_TYPE));
	}

	@Test
	void schedulesAndMessageDrivenJobsAreKeptPerJob() throws Exception {
		AdaptableJob job = savedJob("/sched", "Scheduled");
		// The marker identifies the saved version. The schedule URI and the getSchedules lookup
		// both use it, so they refer to the same job version.
		String marker = job.getVersion().getMarker();
		String uri = c_pms.getJobLocationURI("/sched/Scheduled", marker);
		c_pms.createSchedule(uri, schedule(PMConstants.SCHEDULE_FREQUENCY_DAILY));
		List<Schedule> schedules = c_pms.getSchedules("/sched/Scheduled", marker);
		assertEquals(1, schedules.size());
		String id = schedules.get(0).getId();
		Schedule stored = c_pms.getSchedule(id);
		assertEquals(PMConstants.SCHEDULE_FREQUENCY_DAILY, stored.getFrequency());
		stored.setFrequency(PMConstants.SCHEDULE_FREQUENCY_WEEKLY);
		ScheduleSpecifier update = new ScheduleSpecifier();
		update.setSchedule(stored);
		// The fetched schedule keeps its id, so updating with it changes the stored frequency in
		// place.
		c_pms.updateSchedule(update);
		assertEquals(PMConstants.SCHEDULE_FREQUENCY_WEEKLY, c_pms.getSchedule(id).getFrequency());
		c_pms.deleteSchedules(new String[] { id });
		assertTrue(c_pms.getSchedules("/sched/Scheduled", marker).isEmpty());
		// Once deleted, the id no longer resolves and getSchedule throws.
		assertThrows(ObjectNotFoundException.class, () -> c_pms.getSchedule(id));

		c_pms.createMessageDrivenJob(uri, messageJob("orders", "new order"));
		PMFilter filter = new PMFilter(c_server, PMFilter.QUERY_TYPE_JOB_SCHEDULE);
		filter.setJobName("Scheduled");
		filter.setNumRowsRequested(10);
		// The daily schedule was deleted above, so row 0 of the schedule query is the
		// message-driven trigger. Its id is read from the message schedule column.
		String messageId = c_pms.query(filter).getRow(0).getColumn(PMConstants.COL_MSG_SCHEDULE_ID);
		MessageDrivenJob message = c_pms.getMessageDrivenJob(messageId);
		assertEquals("orders", message.getMessageDomain());
		message.setMessageText("changed order");
		MessageDrivenJobSpecifier spec = new MessageDrivenJobSpecifier();
		spec.setMessageDrivenJob(message);
		c_pms.updateMessageDrivenJob(spec);
		assertEquals("changed order", c_pms.getMessageDrivenJob(messageId).getMessageText());
	}

	@Test
	void jobParametersComeFromTheLabelledOrLatestVersion() throws Exception {
		AdaptableJob job = c_prms.createNewJob(new AdaptableFolder(c_server, "/params"), "Parameterised", "");
		job.getEventCluster();
		JobParameters first = new JobParameters();
		JobParameter region = new JobParameter();
		region.setName("region");
		first.addParameter(region);
		job.setJobParameters(first);
		c_prms.saveJob(new ArrayList<EventWrapper>(), job);
		// PROD labels the version from the first save, which holds only region. Adding year and
		// saving again makes a newer, unlabelled version.
		StandInServer.of(c_server).labelVersion(job.getResourceID().getValue(), job.getVersion().getMarker(), "PROD");
		JobParameter year = new JobParameter();
		year.setName("year");
		first.addParameter(year);
		c_prms.saveJob(new ArrayList<EventWrapper>(), job);

		// The PROD version has one parameter, the latest has two. A null label and a path without
		// a leading slash also resolve to the latest, whose second parameter is year.
		assertEquals(1, c_pms.getJobParameters("/params/Parameterised", "PROD").getParameter().length);
		assertEquals(2, c_pms.getJobParameters("/params/Parameterised", "LATEST").getParameter().length);
		assertEquals("year", c_pms.getJobParameters("params/Parameterised", null).getParameter()[1].getName());
		// A label that no version carries raises ObjectNotFoundException.
		assertThrows(ObjectNotFoundException.class, () -> c_pms.getJobParameters("/params/Parameterised", "TEST"));
	}

	@Test
	void historyQueryFiltersSortsAndPagesExecutions() throws Exception {
		// One second back, so the lower date bound below precedes every run this test starts.
		Date before = new Date(System.currentTimeMillis() - 1000);
		AdaptableJob job = savedJob("/hist", "History");
		// BETA marks the first saved version. Both executeJob runs use it, but the re-save further
		// down makes a newer version that the scheduled run uses, so the BETA filter matches 2 of
		// 3 rows.
		StandInServer.of(c_server).labelVersion(job.getResourceID().getValue(), job.getVersion().getMarker(), "BETA");
		c_prms.executeJob(job, false);
		// This first run fails at the Wait step, and its id is the one failure-based filters and
		// sorts should return.
		String failed = executions(job)[0].getUuid();
		c_engine.setCustomEventTypes(WaitEvent.EVENT_TYPE);
		// With the wait type enabled, this second run succeeds.
		c_prms.executeJob(job, false);
		c_prms.saveJob(new ArrayList<EventWrapper>(), job);
		c_pms.createSchedule(c_pms.getJobLocationURI("/hist/History", null), schedule(PMConstants.SCHEDULE_FREQUENCY_HOURLY));
		// runSchedule fires the new schedule at once, adding a third, scheduled run.
		c_engine.runSchedule(c_pms.getSchedules("/hist/History", null).get(0).getId());

		PMPageResult all = c_pms.query(history("History"));
		// Three rows: the failed run-now, the successful run-now and the scheduled run.
		assertEquals(3, all.getRowCount());
		assertEquals("/hist/History", all.getRow(0).getColumn(PMConstants.COL_FILE_PATH));

		PMFilter filter = history("History");
		filter.setExecutionMode("ScheduledExecutionMode");
		assertEquals(1, c_pms.query(filter).getRowCount());
		filter.setExecutionMode("RunJobNowExecutionMode");
		assertEquals("admin", c_pms.query(filter).getRow(1).getColumn(PMConstants.COL_EVENT_EXECUTION_USERNAME));
		filter = history("History");
		filter.setCompletionStatus(PMConstants.COMPLETION_STATUS_JOB_FAILURE);
		assertEquals(failed, c_pms.query(filter).getRow(0).getColumn(PMConstants.COL_EVENT_EXECUTION_ID));
		filter.setCompletionStatus(PMConstants.COMPLETION_STATUS_SUCCESS);
		// Success matches the second run-now and the scheduled run, so 2 rows. Only the first run
		// is in the error state.
		assertEquals(2, c_pms.query(filter).getRowCount());
		filter = history("History");
		filter.setEventExecutionStateString(PMConstants.EXECUTION_STATE_ERROR);
		assertEquals(1, c_pms.query(filter).getRowCount());
		filter = history("History");
		filter.setJobVersionLabel("BETA");
		assertEquals(2, c_pms.query(filter).getRowCount());
		filter = history("History");
		// A null end leaves the range open, so all three runs since before match. A start one
		// minute ahead matches none.
		filter.setExecutionStartDateRange(before, null);
		assertEquals(3, c_pms.query(filter).getRowCount());
		filter.setExecutionStartDateRange(new Date(System.currentTimeMillis() + 60000), null);
		assertEquals(0, c_pms.query(filter).getRowCount());

		filter = history("History");
		filter.setSortColumn(PMConstants.COL_EVENT_EXECUTION_SUCCESS);
		filter.setSortOrderAscending(true);
		// Sorting by success ascending puts false first, so the failed run heads the list.
		assertEquals(failed, c_pms.query(filter).getRow(0).getColumn(PMConstants.COL_EVENT_EXECUTION_ID));
		filter.setSortOrderAscending(false);
		// Descending with two rows per page: the first page holds the two successes.
		filter.setNumRowsRequested(2);
		PMPageResult first = c_pms.query(filter);
		assertFalse(first.isSortOrderAscending());
		assertEquals(2, first.getRowCount());
		PMPageResult second = c_pms.nextPage(first, 3, PMFilter.QUERY_TYPE_JOB_HISTORY);
		assertEquals(2, second.getPageNumber());
		// Page 2 holds the one remaining row, the failed run. Asking for the page after it returns
		// null.
		assertEquals(failed, second.getRow(0).getColumn(PMConstants.COL_EVENT_EXECUTION_ID));
		assertNull(c_pms.nextPage(second, 5, PMFilter.QUERY_TYPE_JOB_HISTORY));

		PMPageResult none = c_pms.query(history("No such job"));
		assertEquals(0, none.getRowCount());
		// An unknown job gives an empty result whose page size is also 0.
		assertEquals(0, none.getPageSize());
	}

	@Test
	void scheduleQueryListsTimeAndMessageBasedTriggers() throws Exception {
		AdaptableJob job = savedJob("/triggers", "Triggered");
		String uri = c_pms.getJobLocationURI("/triggers/Triggered", job.getVersion().getMarker());
		c_pms.createSchedule(uri, schedule(PMConstants.SCHEDULE_FREQUENCY_MONTHLY));
		c_pms.createMessageDrivenJob(uri, messageJob("orders", "new order"));
		PMFilter filter = new PMFilter(c_server, PMFilter.QUERY_TYPE_JOB_SCHEDULE);
		filter.setJobName("Triggered");
		filter.setNumRowsRequested(10);
		// With neither trigger kind selected, both the monthly schedule and the message-driven job
		// are listed.
		assertEquals(2, c_pms.query(filter).getRowCount());

		filter.setIncludeTimeBasedSchedules(true);
		PMRow timed = c_pms.query(filter).getRow(0);
		assertEquals(PMConstants.SCHEDULE_FREQUENCY_MONTHLY, timed.getColumn(PMConstants.COL_SCHEDULE_SUMMARY));
		// The time-based row carries the frequency as its summary and has no message schedule id.
		assertNull(timed.getColumn(PMConstants.COL_MSG_SCHEDULE_ID));
		filter.setIncludeTimeBasedSchedules(false);
		filter.setIncludeMessageBasedSchedules(true);
		PMPageResult messages = c_pms.query(filter);
		assertEquals(1, messages.getRowCount());
		// A message trigger is summarised as "domain: text".
		assertEquals("orders: new order", messages.getRow(0).getColumn(PMConstants.COL_TRIGGER_SUMMARY));

		filter.setMessageDomain("orders");
		filter.setMessageText("new order");
		filter.setMessageSelector("kind = 'A'");
		// Domain, text and selector all match the created job, so it stays listed. Changing only
		// the domain to invoices filters it out.
		assertEquals(1, c_pms.query(filter).getRowCount());
		filter.setMessageDomain("invoices");
		assertEquals(0, c_pms.query(filter).getRowCount());
	}

	@Test
	void executionDetailsCarryTheStepsAndTheirLogs() throws Exception {
		AdaptableJob job = savedJob("/details", "Detailed");
		c_pms.submitJob(job, false);
		PMRow row = c_pms.query(history("Detailed")).getRow(0);
		String id = row.getColumn(PMConstants.COL_EVENT_EXECUTION_ID);
		// The state column holds the numeric ERROR type as a string, because the Wait step fails.
		assertEquals(String.valueOf(EventExecutionState.ERROR.getType()), row.getColumn(PMConstants.COL_EVENT_EXECUTION_STATE));

		PMExecutionDetails[] steps = c_pms.getExecutionDetails(row);
		assertEquals(2, steps.length);
		// One detail per step, in order Echo then Wait. Echo has a log, while Wait is unsuccessful
		// with completion code 1.
		assertEquals("Echo", steps[0].getEventName());
		assertTrue(steps[0].hasLog());
		assertEquals("Step Echo ran work type com.qualara.example.echo.", steps[0].getLogString());
		assertFalse(steps[1].getExecutionSuccess());
		assertEquals(1, steps[1].getCompletionCode());
		row.setDetails(steps);
		// setDetails links each step back to the row as its parent.
		assertSame(row, steps[1].getParentRow());

		PMExecutionDetails log = c_pms.getExecutionLog(row);
		assertEquals(id, log.getUuid());
		assertTrue(log.hasLog());
		assertEquals(EventExecutionState.ERROR.getType(), log.getExecutionStateVal());
		// The execution log covers the whole run: the Echo step's text comes first, and the Wait
		// failure appears later.
		assertTrue(log.getLogString().startsWith("Step Echo ran") && log.getLogString().contains("Step Wait failed"));

		PMChildExecutionDetails children = c_pms.getChildExecutionDetails(steps[0]);
		assertEquals(0, children.getIterationsCount());
		assertNull(children.getCleanUp());
		// The Echo step has no iterations and no clean-up, and the child details point back to
		// that step.
		assertSame(steps[0], children.getParent());

		// DeliveryType.NONE returns details without a log. MIME includes each step's log text.
		assertNull(c_pms.getExecutionDetailsById(id, DeliveryType.NONE).getLog());
		ExecutionDetails[] byId = c_pms.getJobStepExecutions(id, DeliveryType.MIME);
		assertTrue(byId[1].getLog().getLogAsString().startsWith("Step Wait failed"));
		// submitJob records the run in RUNNOW mode.
		assertEquals(EventExecutionMode.RUNNOW, executions(job)[0].getExecutionMode());
	}
}
