// Stand-in for outside code (not part of this project): the process engine of an in-memory
// scheduling server. It keeps job clusters, runs them at once (each step only checks that its work
// type is supported), and keeps execution records, schedules, message-driven jobs and paged
// query results. Nothing is persisted and no work is really done.
package com.qualara.standin;

import com.qualara.process.pager.*;
import com.qualara.process.scheduling.*;
import com.qualara.process.scheduling.types.CompletionStatusType;
import com.qualara.process.scheduling.types.EventExecutionMode;
import com.qualara.process.scheduling.types.EventExecutionState;
import com.qualara.process.scheduling.types.ReturnSpecifierSortOrderType;
import com.qualara.search.schema.pager.types.PageResultSortOrderType;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Every public method except the constructor is synchronized on the engine, so the run list and
 * the maps are only touched under its lock. Job URIs are resolved through the server to a cluster
 * id, and run builds the record. Execution, detail, schedule, message-driven job and cluster beans
 * are returned as new objects built or copied from the stored records. A query sorts its rows
 * once, stores them under a new client key and returns page one; later page requests with that key
 * read the stored rows.
 */
public class ProcessEngine {
    /**
     * The order matches the Object[] rows built in queryExecutions; a sort column outside this
     * list falls back to the default.
     */
    static final String[] EXECUTION_COLUMNS = {"eventexe.objId", "jobPath", "fileversion.marker",
            "fileversionlabeled.label", "eventexe.state", "eventexe.startDateTime",
            "eventexe.executionSuccess", "eventexe.userName"};
    /**
     * Schedule rows leave messagedriven.objid and messagedriven.errorFlag null, and message-driven
     * rows leave schedule.objid, frequency and next time null.
     */
    static final String[] TRIGGER_COLUMNS = {"schedule.objid", "messagedriven.objid", "jobPath",
            "schedule.frequency", "schedule.nextScheduledTime", "trigger.summary", "messagedriven.errorFlag"};

    /** A job run, or one of its step runs (which leave the job fields unset). */
    static class Run {
        String uuid, eventUuid, eventName, log;
        String workType;
        boolean custom;
        EventExecutionState state;
        boolean success;
        int completionCode;
        Date queued, start, end;
        String clusterId, jobPath, marker, label, user;
        EventExecutionMode mode;
        boolean notify;
        final List<Run> steps = new ArrayList<Run>();
    }

    /** The rows of a query, kept for paging under its client key. */
    static class StoredQuery {
        String[] columns;
        List<Object[]> rows;
        int pageSize;
        String sortColumn;
        PageResultSortOrderType sortOrder;
    }

    private final StandInServer server;
    private final Set<String> workTypes = new LinkedHashSet<String>();
    private final Set<String> customEventTypes = new LinkedHashSet<String>();
    private final Map<String, EventCluster> clusters = new HashMap<String, EventCluster>();
    private final List<Run> runs = new ArrayList<Run>();
    private final Map<String, Schedule> schedules = new LinkedHashMap<String, Schedule>();
    private final Map<String, MessageDrivenJob> messageJobs = new LinkedHashMap<String, MessageDrivenJob>();
    private final Map<String, StoredQuery> queries = new HashMap<String, StoredQuery>();
    private boolean hold;

    public ProcessEngine(StandInServer server) {
        this.server = server;
    }

    public synchronized void setWorkTypes(String... types) {
        workTypes.clear();
        workTypes.addAll(Arrays.asList(types));
    }

    public synchronized void setCustomEventTypes(String... types) {
        customEventTypes.clear();
        customEventTypes.addAll(Arrays.asList(types));
    }

    /** While on, runs are recorded as QUEUED and run nothing. */
    public synchronized void setHold(boolean hold) {
        this.hold = hold;
    }

    public synchronized String runSchedule(String scheduleId) throws RemoteException {
        Schedule schedule = found(schedules.get(scheduleId), "Schedule not found: " + scheduleId);
        Run run = runJob(schedule.getJobLocationURI(), EventExecutionMode.SCHEDULED, false, null);
        schedule.setLastExecutionEndDateTime(run.end);
        return run.uuid;
    }

    public synchronized String runMessageDrivenJob(String id) throws RemoteException {
        MessageDrivenJob job = found(messageJobs.get(id), "Message-driven job not found: " + id);
        return runJob(job.getJobLocationURI(), EventExecutionMode.MESSAGEDRIVEN, false, null).uuid;
    }

    /**
     * Stores a cluster the repository has just unmarshalled, giving it a new id. Each event keeps the
     * id of the same-named event in the previous version's cluster (null for a first version); events
     * with new names get new ids.
     */
    public synchronized String registerCluster(EventCluster cluster, String previousClusterId) {
        Map<String, String> previousIds = new HashMap<String, String>();
        if (previousClusterId != null && clusters.containsKey(previousClusterId)) {
            for (Event event : clusters.get(previousClusterId).getEvent()) {
                previousIds.put(event.getName(), event.getUuid());
            }
        }
        Map<String, String> newIds = new HashMap<String, String>();
        for (Event event : cluster.getEvent()) {
            // For example, if the previous cluster had event Load with id A, the new Load keeps A,
            // while a new event Report gets a fresh id.
            String id = previousIds.containsKey(event.getName()) ? previousIds.get(event.getName()) : newId();
            newIds.put(event.getUuid(), id);
            event.setUuid(id);
        }
        // This must run after the event loop so that newIds is complete; each flow end is
        // rewritten to a ReferenceById carrying the event's new id.
        for (EventFlow flow : cluster.getEventFlow()) {
            flow.setReferencedParentEvent(byId(flow.getReferencedParentEvent(), newIds));
            flow.setReferencedChildEvent(byId(flow.getReferencedChildEvent(), newIds));
            if (flow.getUuid() == null) {
                flow.setUuid(newId());
            }
        }
        cluster.setUuid(newId());
        cluster.setUpdateSequenceId("1");
        clusters.put(cluster.getUuid(), cluster);
        return cluster.getUuid();
    }

    private static ReferenceObject byId(ReferenceObject ref, Map<String, String> newIds) {
        Object target = ref instanceof ReferenceByObject ? ((ReferenceByObject) ref).getObjectReference() : null;
        String oldId;
        if (ref instanceof ReferenceById) {
            oldId = ((ReferenceById) ref).getUuid();
        } else if (target instanceof Event) {
            oldId = ((Event) target).getUuid();
        } else {
            return ref;
        }
        ReferenceById result = new ReferenceById();
        result.setUuid(newIds.get(oldId));
        return result;
    }

    public synchronized EventCluster getClusterById(String id) throws RemoteException {
        return copy(cluster(id));
    }

    public synchronized void updateCluster(String id, Updates updates, String sequenceId, boolean force)
            throws RemoteException {
        EventCluster cluster = cluster(id);
        // The sequence starts at "1" in registerCluster and each update adds one, so a caller
        // holding "3" after another update made it "4" gets ConcurrentUpdateException unless force
        // is set.
        if (!force && !cluster.getUpdateSequenceId().equals(sequenceId)) {
            throw new ConcurrentUpdateException("Cluster " + id + " was changed since sequence " + sequenceId);
        }
        for (UpdateAttributes update : updates.getUpdateCommand()) {
            if (update.getObjectWithUpdatedAttributes() instanceof EventCluster) {
                EventCluster changed = (EventCluster) update.getObjectWithUpdatedAttributes();
                cluster.setName(changed.getName());
                if (changed.getParameters() != null) {
                    cluster.setParameters(changed.getParameters());
                }
            }
        }
        cluster.setUpdateSequenceId(String.valueOf(Integer.parseInt(cluster.getUpdateSequenceId()) + 1));
    }

    private EventCluster cluster(String id) throws ObjectNotFoundException {
        return found(clusters.get(id), "Cluster not found: " + id);
    }

    /**
     * A Castor marshal and unmarshal round trip yields a separate object, so callers cannot change
     * the stored cluster.
     */
    private static EventCluster copy(EventCluster cluster) throws RemoteException {
        try {
            StringWriter out = new StringWriter();
            cluster.marshal(out);
            return EventCluster.unmarshal(new StringReader(out.toString()));
        } catch (org.exolab.castor.xml.MarshalException | org.exolab.castor.xml.ValidationException e) {
            throw new RemoteException("Cannot copy cluster " + cluster.getUuid(), e);
        }
    }

    public synchronized void executeCluster(ExecSpec spec, String user) throws RemoteException {
        run(spec.getClusterId(), EventExecutionMode.RUNNOW, spec.getNotificationEnabled(), user);
    }

    public synchronized void submitJob(String uri, boolean notify, String user) throws RemoteException {
        runJob(uri, EventExecutionMode.RUNNOW, notify, user);
    }

    public synchronized void submitJobWithOptions(String uri, JobOptions options, String user) throws RemoteException {
        runJob(uri, EventExecutionMode.RUNNOW, options.getNotificationEnabled(), user);
    }

    private Run runJob(String uri, EventExecutionMode mode, boolean notify, String user) throws RemoteException {
        return run(resolve(uri).clusterId, mode, notify, user);
    }

    private StandInServer.StoredVersion resolve(String uri) throws ObjectNotFoundException {
        return found(server.resolve(uri), "Job not found: " + uri);
    }

    private Run run(String clusterId, EventExecutionMode mode, boolean notify, String user) throws RemoteException {
        EventCluster cluster = cluster(clusterId);
        Run run = new Run();
        run.uuid = newId();
        run.clusterId = clusterId;
        run.eventName = cluster.getName();
        StandInServer.StoredVersion version = server.versionOfCluster(clusterId);
        if (version != null) {
            run.jobPath = version.file.getPath();
            run.marker = version.version.getMarker();
            run.label = version.version.getLabel();
        }
        run.mode = mode;
        run.notify = notify;
        run.user = user;
        run.queued = new Date();
        run.start = run.queued;
        runs.add(run);
        // A held run has no steps and no end time and stays QUEUED, so ended() is false for it and
        // it can still be cancelled.
        if (hold) {
            run.state = EventExecutionState.QUEUED;
            return run;
        }
        for (Event event : cluster.getEvent()) {
            Run step = new Run();
            step.uuid = newId();
            step.eventUuid = event.getUuid();
            step.eventName = event.getName();
            step.custom = event instanceof CustomEvent;
            step.workType = step.custom ? ((CustomEvent) event).getEventType()
                    : ((WorkEvent) event).getWork().getWorkType();
            step.queued = run.start;
            runStep(step);
            run.steps.add(step);
        }
        finish(run);
        return run;
    }

    private void runStep(Run step) {
        step.start = new Date();
        step.success = (step.custom ? customEventTypes : workTypes).contains(step.workType);
        step.state = step.success ? EventExecutionState.ENDED : EventExecutionState.ERROR;
        step.completionCode = step.success ? 0 : 1;
        step.log = "Step " + step.eventName + (step.success ? " ran work type " + step.workType + "."
                : " failed: work type " + step.workType + " is not supported by this server.");
        step.end = new Date();
    }

    private void finish(Run run) {
        // allMatch is true for an empty stream, so a cluster with no events ends as ENDED with
        // code 0.
        run.success = run.steps.stream().allMatch(step -> step.success);
        run.state = run.success ? EventExecutionState.ENDED : EventExecutionState.ERROR;
        run.completionCode = run.success ? 0 : 2;
        run.log = run.steps.stream().map(step -> step.log).collect(Collectors.joining("\n"));
        run.end = new Date();
    }

    public synchronized void rerunFailedJobStepIterations(String executionId) throws RemoteException {
        Run run = jobRun(executionId);
        // Only failed steps run again and the job result is then recomputed, so a run can turn
        // from ERROR to ENDED once setWorkTypes adds the missing type.
        for (Run step : run.steps) {
            if (!step.success) {
                runStep(step);
            }
        }
        finish(run);
    }

    public synchronized void cancelExecution(String id) throws RemoteException {
        Run run = jobRun(id);
        if (ended(run)) {
            throw new InvalidStateException("Execution " + id + " has already ended.");
        }
        run.state = EventExecutionState.CANCELED;
        run.end = new Date();
        run.success = false;
    }

    public synchronized void deleteExecutions(String[] ids, boolean deleteChildren, boolean force)
            throws RemoteException {
        // Every id is checked before any is removed, so an unknown id or a run that has not ended,
        // unless force is set, leaves the list unchanged.
        for (String id : ids) {
            if (!ended(jobRun(id)) && !force) {
                throw new InvalidStateException("Execution " + id + " has not ended.");
            }
        }
        for (String id : ids) {
            runs.remove(jobRun(id));
        }
    }

    public synchronized void deleteJobExecutions(String[] ids) throws RemoteException {
        deleteExecutions(ids, true, false);
    }

    private static boolean ended(Run run) {
        // Any state other than QUEUED or RUNNING counts as ended, including ERROR and CANCELED.
        return run.state != EventExecutionState.QUEUED && run.state != EventExecutionState.RUNNING;
    }

    private Run jobRun(String id) throws ObjectNotFoundException {
        Run found = runs.stream().filter(run -> run.uuid.equals(id)).findFirst().orElse(null);
        return found(found, "Execution not found: " + id);
    }

    public synchronized EventExecution[] getEventExecutions(String clusterId) {
        return runs.stream().filter(run -> run.clusterId.equals(clusterId)).map(run -> execution(run, run))
                .toArray(EventExecution[]::new);
    }

    public synchronized EventExecution[] getChildEventExecutions(String executionId) throws RemoteException {
        Run run = jobRun(executionId);
        return run.steps.stream().map(step -> execution(step, run)).toArray(EventExecution[]::new);
    }

    public synchronized EventExecution getEventExecution(String id) throws RemoteException {
        Run run = jobRun(id);
        return execution(run, run);
    }

    public synchronized ExecutionDetails getExecutionDetails(String id) throws RemoteException {
        Run run = jobRun(id);
        return details(run, run);
    }

    public synchronized ExecutionDetails[] getJobStepExecutions(String id) throws RemoteException {
        Run run = jobRun(id);
        return run.steps.stream().map(step -> details(step, run)).toArray(ExecutionDetails[]::new);
    }

    /** This engine runs no clean-up steps or iterations, so a known run has no children. */
    public synchronized JobStepChildExecutions getJobStepChildExecutions(String id) throws RemoteException {
        // This search covers step runs as well as job runs, unlike jobRun, which finds only job
        // runs.
        found(runs.stream().flatMap(run -> Stream.concat(Stream.of(run), run.steps.stream()))
                .filter(run -> run.uuid.equals(id)).findFirst().orElse(null), "Execution not found: " + id);
        return new JobStepChildExecutions();
    }

    private static EventExecution execution(Run run, Run job) {
        EventExecution bean = new EventExecution();
        bean.setUuid(run.uuid);
        bean.setParentUuid(run == job ? null : job.uuid);
        bean.setClusterUuid(job.clusterId);
        bean.setEventUuid(run.eventUuid);
        bean.setEventName(run.eventName);
        bean.setExecutionState(run.state);
        bean.setExecutionSuccess(run.success);
        bean.setQueuedDateTime(run.queued);
        bean.setStartDateTime(run.start);
        bean.setEndDateTime(run.end);
        bean.setExecutionMode(job.mode);
        bean.setUserName(job.user);
        bean.setNotificationEnabled(job.notify);
        bean.setLog(log(run));
        return bean;
    }

    private static ExecutionDetails details(Run run, Run job) {
        ExecutionDetails bean = new ExecutionDetails();
        bean.setUuid(run.uuid);
        bean.setEventUuid(run.eventUuid);
        bean.setEventName(run.eventName);
        bean.setCompletionCode(run.completionCode);
        bean.setQueuedDateTime(run.queued);
        bean.setStartDateTime(run.start);
        bean.setEndDateTime(run.end);
        bean.setExecutionState(run.state);
        bean.setExecutionSuccess(run.success);
        bean.setExecutionWarning(false);
        bean.setNotificationEnabled(job.notify);
        bean.setHasIterations(false);
        bean.setLog(log(run));
        return bean;
    }

    private static Log log(Run run) {
        Log log = new Log();
        log.setLogAsString(run.log);
        return log;
    }

    public synchronized String[] getWorkTypes() {
        return workTypes.toArray(new String[0]);
    }

    public synchronized String[] getCustomEventTypes() {
        return customEventTypes.toArray(new String[0]);
    }

    public synchronized JobParameter[] getJobParameters(String uri) throws RemoteException {
        JobParameters parameters = copy(cluster(resolve(uri).clusterId)).getParameters();
        return parameters == null ? new JobParameter[0] : parameters.getParameter();
    }

    public synchronized void createSchedule(String uri, ScheduleSpecifier spec) {
        Schedule schedule = copy(spec.getSchedule());
        schedule.setId(newId());
        schedule.setJobLocationURI(uri);
        schedules.put(schedule.getId(), schedule);
    }

    public synchronized ScheduleList getSchedules(String uri) {
        ScheduleList list = new ScheduleList();
        list.setSchedule(schedules.values().stream().filter(schedule -> schedule.getJobLocationURI().equals(uri))
                .map(ProcessEngine::copy).toArray(Schedule[]::new));
        return list;
    }

    public synchronized ScheduleSpecifier getSchedule(String id) throws RemoteException {
        ScheduleSpecifier spec = new ScheduleSpecifier();
        spec.setSchedule(copy(found(schedules.get(id), "Schedule not found: " + id)));
        return spec;
    }

    public synchronized void updateSchedule(ScheduleSpecifier spec) throws RemoteException {
        Schedule schedule = copy(spec.getSchedule());
        found(schedules.get(schedule.getId()), "Schedule not found: " + schedule.getId());
        schedules.put(schedule.getId(), schedule);
    }

    public synchronized void createMessageDrivenJob(String uri, MessageDrivenJobSpecifier spec) {
        MessageDrivenJob job = copy(spec.getMessageDrivenJob());
        job.setId(newId());
        job.setJobLocationURI(uri);
        messageJobs.put(job.getId(), job);
    }

    public synchronized MessageDrivenJobSpecifier getMessageDrivenJob(String id) throws RemoteException {
        MessageDrivenJobSpecifier spec = new MessageDrivenJobSpecifier();
        spec.setMessageDrivenJob(copy(found(messageJobs.get(id), "Message-driven job not found: " + id)));
        return spec;
    }

    public synchronized void updateMessageDrivenJob(MessageDrivenJobSpecifier spec) throws RemoteException {
        MessageDrivenJob job = copy(spec.getMessageDrivenJob());
        found(messageJobs.get(job.getId()), "Message-driven job not found: " + job.getId());
        messageJobs.put(job.getId(), job);
    }

    public synchronized void deleteJobTriggers(String[] ids) throws RemoteException {
        for (String id : ids) {
            if (!schedules.containsKey(id) && !messageJobs.containsKey(id)) {
                throw new ObjectNotFoundException("Job trigger not found: " + id);
            }
        }
        for (String id : ids) {
            schedules.remove(id);
            messageJobs.remove(id);
        }
    }

    private static Schedule copy(Schedule from) {
        Schedule to = new Schedule();
        to.setId(from.getId());
        to.setJobLocationURI(from.getJobLocationURI());
        to.setFrequency(from.getFrequency());
        to.setNextScheduledStartDateTime(from.getNextScheduledStartDateTime());
        to.setLastExecutionEndDateTime(from.getLastExecutionEndDateTime());
        to.setActive(from.getActive());
        return to;
    }

    private static MessageDrivenJob copy(MessageDrivenJob from) {
        MessageDrivenJob to = new MessageDrivenJob();
        to.setId(from.getId());
        to.setJobLocationURI(from.getJobLocationURI());
        to.setMessageDomain(from.getMessageDomain());
        to.setMessageText(from.getMessageText());
        to.setMessageSelector(from.getMessageSelector());
        to.setErrorFlag(from.getErrorFlag());
        return to;
    }

    public synchronized PageResult queryExecutions(ExecutionCriterion criterion) throws RemoteException {
        if (criterion.getPageSelector().getPageRequest() != null) {
            return nextPage(criterion.getPageSelector().getPageRequest());
        }
        ExecutionFilter filter = (ExecutionFilter) criterion.getPageSelector().getFilter();
        String jobName = jobName(filter.getJobLocationURI());
        List<Object[]> rows = runs.stream().filter(run -> matches(run, filter, jobName))
                .map(run -> new Object[] {run.uuid, run.jobPath, run.marker, run.label, run.state.getType(), run.start,
                        ended(run) ? (run.success ? "1" : "0") : null, run.user})
                .collect(Collectors.toList());
        return newQuery(EXECUTION_COLUMNS, rows, "eventexe.startDateTime", criterion);
    }

    private static boolean matches(Run run, ExecutionFilter filter, String jobName) {
        CompletionStatusType status = filter.getCompletionStatus();
        return (filter.getEventExecutionMode() == null || filter.getEventExecutionMode() == run.mode)
                && (status == null || ended(run) && run.success == (status == CompletionStatusType.SUCCESS))
                && (filter.getExecutionState() == null || filter.getExecutionState() == run.state)
                && (filter.getVersionLabel() == null || filter.getVersionLabel().equals(run.label))
                && inRange(run.start, filter.getExecutionDateRange())
                && (jobName == null || run.jobPath != null && jobName.equals(lastSegment(run.jobPath)));
    }

    public synchronized PageResult queryAllSchedules(JobTriggerCriterion criterion) throws RemoteException {
        if (criterion.getPageSelector().getPageRequest() != null) {
            return nextPage(criterion.getPageSelector().getPageRequest());
        }
        JobTriggerFilter filter = (JobTriggerFilter) criterion.getPageSelector().getFilter();
        String jobName = jobName(filter.getJobLocationURI());
        // Both kinds are searched when the two flags are equal, whether both are true or both are
        // false.
        boolean bothKinds = filter.getFilterByTime() == filter.getFilterByMessage();
        boolean byMessage = filter.getMessageDomain() != null || filter.getMessageText() != null
                || filter.getMessageSelector() != null;
        List<Object[]> rows = new ArrayList<Object[]>();
        // Setting any message criterion excludes schedules, and setting any date range excludes
        // message-driven jobs.
        if ((bothKinds || filter.getFilterByTime()) && !byMessage) {
            for (Schedule s : schedules.values()) {
                if (inRange(s.getNextScheduledStartDateTime(), filter.getNextScheduledStartDateRange())
                        && inRange(s.getLastExecutionEndDateTime(), filter.getLastExecutionEndDateRange())
                        && ofJob(s.getJobLocationURI(), jobName)) {
                    rows.add(new Object[] {s.getId(), null, URI.create(s.getJobLocationURI()).getPath(),
                            s.getFrequency(), s.getNextScheduledStartDateTime(), s.getFrequency(), null});
                }
            }
        }
        if ((bothKinds || filter.getFilterByMessage()) && filter.getNextScheduledStartDateRange() == null
                && filter.getLastExecutionEndDateRange() == null) {
            for (MessageDrivenJob m : messageJobs.values()) {
                if (equalOrUnset(filter.getMessageDomain(), m.getMessageDomain())
                        && equalOrUnset(filter.getMessageText(), m.getMessageText())
                        && equalOrUnset(filter.getMessageSelector(), m.getMessageSelector())
                        && ofJob(m.getJobLocationURI(), jobName)) {
                    rows.add(new Object[] {null, m.getId(), URI.create(m.getJobLocationURI()).getPath(), null, null,
                            m.getMessageDomain() + ": " + m.getMessageText(), String.valueOf(m.getErrorFlag())});
                }
            }
        }
        return newQuery(TRIGGER_COLUMNS, rows, "jobPath", criterion);
    }

    private static boolean equalOrUnset(String wanted, String value) {
        return wanted == null || wanted.equals(value);
    }

    private static boolean ofJob(String uri, String jobName) {
        return jobName == null || jobName.equals(lastSegment(URI.create(uri).getPath()));
    }

    /** The job name a filter's job location URI names, or null; unknown names are not found. */
    private String jobName(String uri) throws ObjectNotFoundException {
        String name = uri == null ? null : lastSegment(URI.create(uri).getPath());
        if (name != null && server.filesNamed(name).isEmpty()) {
            throw new ObjectNotFoundException("Job not found: " + uri);
        }
        return name;
    }

    private static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A date is in an unset range; otherwise it must lie within the bounds that are set. */
    private static boolean inRange(Date date, DateRange range) {
        return range == null || date != null
                && (range.getStartDateTime() == null || !date.before(range.getStartDateTime()))
                && (range.getEndDateTime() == null || !date.after(range.getEndDateTime()));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private PageResult newQuery(String[] columns, List<Object[]> rows, String defaultSort,
            SortableCriterion criterion) {
        ReturnSpecifier spec = criterion.getReturnSpecifier();
        StoredQuery query = new StoredQuery();
        query.columns = columns;
        query.pageSize = spec.getPageSize();
        boolean known = Arrays.asList(columns).contains(spec.getSortColumn());
        query.sortColumn = known ? spec.getSortColumn() : defaultSort;
        query.sortOrder = spec.getSortOrder() == ReturnSpecifierSortOrderType.DESCENDING
                ? PageResultSortOrderType.DESCENDING : PageResultSortOrderType.ASCENDING;
        int index = Arrays.asList(columns).indexOf(query.sortColumn);
        // Nulls sort first in ascending order; reversed() puts them last in descending order.
        Comparator<Object[]> order = Comparator.comparing(row -> (Comparable) row[index],
                Comparator.nullsFirst(Comparator.naturalOrder()));
        rows.sort(query.sortOrder == PageResultSortOrderType.DESCENDING ? order.reversed() : order);
        query.rows = rows;
        String key = newId();
        queries.put(key, query);
        return page(query, key, 1);
    }

    private PageResult nextPage(PageRequest request) throws ObjectNotFoundException {
        StoredQuery query = found(queries.get(request.getClientKey()), "Query not found: " + request.getClientKey());
        return page(query, request.getClientKey(), request.getStartingRow());
    }

    private static PageResult page(StoredQuery query, String key, int startingRow) {
        PageResult result = new PageResult();
        for (String name : query.columns) {
            Column column = new Column();
            column.setDisplay(name);
            result.addColumn(column);
        }
        // Example: with pageSize 10, startingRow 11 and 25 rows, indices 10 to 19 are added as
        // rows 11 to 20, the page number is 2 and the page count is 3.
        int last = Math.min(startingRow - 1 + query.pageSize, query.rows.size());
        for (int i = startingRow - 1; i < last; i++) {
            result.addRow(row(query.rows.get(i), i + 1));
        }
        result.setPageSize(query.pageSize);
        result.setPageNumber((startingRow - 1) / query.pageSize + 1);
        result.setHitCount(query.rows.size());
        result.setClientKey(key);
        result.setSortColumn(query.sortColumn);
        result.setSortOrder(query.sortOrder);
        Navigator navigator = new Navigator();
        navigator.setPageCount((query.rows.size() + query.pageSize - 1) / query.pageSize);
        result.setNavigator(navigator);
        return result;
    }

    private static Row row(Object[] values, int rowNumber) {
        Row row = new Row();
        row.setRowNumber(rowNumber);
        for (Object value : values) {
            Cell cell = new Cell();
            // A null value leaves the cell with no Value.
            if (value != null) {
                Value display = new Value();
                display.setDisplay(value instanceof Date
                        ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format((Date) value) : value.toString());
                cell.addValue(display);
            }
            row.addCell(cell);
        }
        return row;
    }

    private static <T> T found(T object, String message) throws ObjectNotFoundException {
        if (object == null) {
            throw new ObjectNotFoundException(message);
        }
        return object;
    }

    private static String newId() {
        return UUID.randomUUID().toString();
    }
}
