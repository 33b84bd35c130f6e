/*
 * Builds paged queries against the scheduling service from a PMFilter and wraps what comes back in
 * PM types for callers. query(PMFilter) turns the filter's type into an execution-history or
 * schedule criterion, attaches a page selector carrying the type-specific filter and a return
 * specifier for page size and sort, then sends it through the matching service call. getNextPage
 * asks for a further page of an earlier result by its client key, and the execution-detail methods
 * fetch job-step details with MIME delivery. Each log returned as an attachment is then matched to
 * the stub's attachment parts by content id, and its text is copied into the log.
 */
package com.qualara.mgmt.prms.core.service;

import com.qualara.mgmt.content.core.model.AuthenticationNotSpecifiedException;
import com.qualara.mgmt.prms.core.PRMSCoreCopyright;
import com.qualara.mgmt.prms.core.service.processmanagement.PMChildExecutionDetails;
import com.qualara.mgmt.prms.core.service.processmanagement.PMExecutionDetails;
import com.qualara.mgmt.prms.core.service.processmanagement.PMFilter;
import com.qualara.mgmt.prms.core.service.processmanagement.PMPageResult;
import com.qualara.mgmt.prms.core.service.processmanagement.PMRow;
import com.qualara.process.pager.Navigator;
import com.qualara.process.pager.PageResult;
import com.qualara.process.scheduling.Attachment;
import com.qualara.process.scheduling.AuthorizationException;
import com.qualara.process.scheduling.DatabaseException;
import com.qualara.process.scheduling.DateRange;
import com.qualara.process.scheduling.ExecutionCriterion;
import com.qualara.process.scheduling.ExecutionDetails;
import com.qualara.process.scheduling.ExecutionFilter;
import com.qualara.process.scheduling.Filter;
import com.qualara.process.scheduling.JobStepChildExecutions;
import com.qualara.process.scheduling.JobTriggerCriterion;
import com.qualara.process.scheduling.JobTriggerFilter;
import com.qualara.process.scheduling.Log;
import com.qualara.process.scheduling.ObjectNotFoundException;
import com.qualara.process.scheduling.PageRequest;
import com.qualara.process.scheduling.PageSelector;
import com.qualara.process.scheduling.ProcessManagement;
import com.qualara.process.scheduling.ReturnSpecifier;
import com.qualara.process.scheduling.ScheduleFilter;
import com.qualara.process.scheduling.SchedulingException;
import com.qualara.process.scheduling.SortableCriterion;
import com.qualara.process.scheduling.types.CompletionStatusType;
import com.qualara.process.scheduling.types.DeliveryType;
import com.qualara.process.scheduling.types.EventExecutionMode;
import com.qualara.process.scheduling.types.EventExecutionState;
import com.qualara.process.scheduling.types.ReturnSpecifierSortOrderType;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.rpc.ServiceException;
import javax.xml.soap.SOAPException;

import org.apache.axis.attachments.AttachmentPart;
import org.apache.axis.client.Stub;

/**
 * Stateless apart from the wrapped service, which supplies both the ProcessManagement endpoint and
 * the job URI lookup; every remote call goes through getService() again rather than a cached
 * reference.
 */
@PRMSCoreCopyright("")
class ProcessManagementQueryService {
    /**
     * Assigned only in the constructor; it is the sole source of the remote endpoint and of job
     * location URIs.
     */
    private ProcessManagementService i_processManagementService;

    ProcessManagementQueryService( ProcessManagementService managementService ) {
        i_processManagementService = managementService;
    }
    private ProcessManagement getService() throws AuthenticationNotSpecifiedException, ServiceException {
        return i_processManagementService.getService();
    }

    /**
     * Returns null when there is no earlier result, page result or navigator, or when the
     * navigator reports no page beyond the current one. For example, with a page count of 3, page
     * number 2 builds a request and page number 3 yields null. The type must match the one used
     * for the original query, because it decides both the criterion class and the service call.
     */
    PMPageResult getNextPage( PMPageResult result, int startingRow, int type )
        throws
        ObjectNotFoundException, DatabaseException, AuthorizationException, SchedulingException, RemoteException, AuthenticationNotSpecifiedException, ServiceException {
        if (result!=null && result.getPageResult()!=null)
        {
            if (result.getPageResult().getNavigator()!=null)
            {
                Navigator nav = result.getPageResult().getNavigator();
                if (nav.getPageCount() > result.getPageNumber()) {
                    // The new criterion carries only a page selector with the client key and
                    // starting row; no filter or return specifier is set here.
                    PageSelector selector = new PageSelector();
                    PageRequest request = new PageRequest();
                    request.setClientKey( result.getClientKey() );
                    request.setStartingRow( startingRow );
                    selector.setPageRequest(request);
                    SortableCriterion criterion = instantiateCriterion(type);
                    criterion.setPageSelector( selector );
                    PageResult nextPage = query( criterion,type );
                    // query yields null for an unrecognised type, which falls through to the null
                    // return below.
                    if (nextPage!=null) return new PMPageResult( nextPage);
                }

            }
        }
        return null;
    }

    PMPageResult query( PMFilter filter )
          throws
          ObjectNotFoundException, DatabaseException, 
          AuthorizationException, SchedulingException, RemoteException,
          AuthenticationNotSpecifiedException, ServiceException, URISyntaxException {

        // Built outside the try, so a URISyntaxException from the job URI lookup still reaches the
        // caller.
        SortableCriterion criterion = getCriterion( filter);
        try {
          PageResult result = query( criterion, filter.getFilterType() );
          return new PMPageResult( result );
        } catch (ObjectNotFoundException e) {
          // A missing object is reported as an empty page instead of an exception, so callers can
          // treat "nothing found" like a page with no rows.
          return new PMPageResult( new PageResult() );
        }
    }
    /**
     * Returns one wrapper per job step in service order, or null when the service returns no
     * array. The attachments must be pulled before any other call on the same service, since
     * extractLogAttachments reads them from the stub after this response.
     */
    PMExecutionDetails[] getExecutionDetails( PMRow row ) throws ServiceException, UnsupportedEncodingException, SOAPException, IOException {
      // MIME delivery makes logs arrive as attachments referenced by href, which is what
      // extractLogAttachments resolves.
      DeliveryType type =  DeliveryType.MIME;
      String eventExecutionId = row.getColumn( PMConstants.COL_EVENT_EXECUTION_ID );
      ExecutionDetails[] details = getService().getJobStepExecutions( eventExecutionId, type);
      if (details!=null) {
        extractLogAttachments( details);
        PMExecutionDetails[] pmDetails = new PMExecutionDetails[details.length];
        int counter = 0;
        for (ExecutionDetails detail :  details) {
          pmDetails[counter++] =  new PMExecutionDetails(detail);
        }
        return pmDetails;
      }
      return null;
    }
    PMExecutionDetails getExecutionLog( PMRow row ) throws ServiceException, UnsupportedEncodingException, SOAPException, IOException {
      DeliveryType type =  DeliveryType.MIME;
      String eventExecutionId = row.getColumn( PMConstants.COL_EVENT_EXECUTION_ID );
      // A one-element array lets the single result reuse the same attachment matching as the
      // multi-step path.
      ExecutionDetails[]jobDetails= new ExecutionDetails[1];
      jobDetails[0] = getService().getExecutionDetails(eventExecutionId, type);
      extractLogAttachments( jobDetails);
      return new PMExecutionDetails(jobDetails[0]);
    }

    /**
     * Gathers the clean-up execution and every iteration so their logs can be filled in. toArray
     * copies only references, so the log text set on those objects is visible through the
     * executions passed to PMChildExecutionDetails.
     */
    PMChildExecutionDetails getChildExecutions( PMExecutionDetails details ) throws ServiceException, UnsupportedEncodingException, SOAPException, IOException {
      JobStepChildExecutions executions = getService().getJobStepChildExecutions( details.getDetails().getUuid(), DeliveryType.MIME);
      List<ExecutionDetails> children = new ArrayList<ExecutionDetails>();
      if (executions.getCleanUp()!=null) children.add(executions.getCleanUp());
      // Iterations are read only when the count is positive, so a zero count never touches the
      // iterations array.
      if (executions.getIterationsCount()>0) {
        children.addAll(Arrays.asList(executions.getIterations()));
      }
      // Skips the attachment lookup entirely when there are no child executions.
      if (children.size()>0)
        extractLogAttachments( children.toArray(new ExecutionDetails[children.size()]) );
      return new PMChildExecutionDetails(executions,details);

    }

    /**
     * The cast must agree with instantiateCriterion: history uses ExecutionCriterion and schedules
     * use JobTriggerCriterion. Any other type returns null without calling the service.
     */
    private PageResult query( SortableCriterion criterion, int type )
          throws
          ObjectNotFoundException, DatabaseException, AuthorizationException, SchedulingException, RemoteException, AuthenticationNotSpecifiedException, ServiceException {
        switch (type) {
            case PMFilter.QUERY_TYPE_JOB_HISTORY:
              return getService().queryExecutions( (ExecutionCriterion) criterion );
            case PMFilter.QUERY_TYPE_JOB_SCHEDULE:
              return getService().queryAllSchedules((JobTriggerCriterion) criterion );
            default:
              return null;
        }

    }

    /**
     * Maps the query type to its criterion class and returns null for any other type.
     */
    private SortableCriterion instantiateCriterion( int type ) {
        switch (type) {
            case PMFilter.QUERY_TYPE_JOB_HISTORY:
                return new ExecutionCriterion();
            case PMFilter.QUERY_TYPE_JOB_SCHEDULE:
                return new JobTriggerCriterion();
            default:
                return null;
        }

    }
    /**
     * The page selector holds the type-specific filter and the return specifier holds page size
     * and sort, so both must be set before the criterion is sent.
     */
    private SortableCriterion getCriterion( PMFilter pmFilter ) throws URISyntaxException {

        PageSelector pageSelector = createPageSelector( pmFilter );
        ReturnSpecifier retSpec = createReturnSpecifier( pmFilter );

        SortableCriterion criterion = instantiateCriterion( pmFilter.getFilterType() );
        criterion.setPageSelector(pageSelector);
        criterion.setReturnSpecifier( retSpec );
        return criterion;
    }
    private PageSelector createPageSelector( PMFilter pmFilter ) throws URISyntaxException {
        Filter filter = createFilter( pmFilter );
        PageSelector pageSelector = new PageSelector();
        pageSelector.setFilter( filter );
        return pageSelector;
    }
    /**
     * Ascending when the filter says so and DESCENDING in every other case; the sort column is
     * passed through unchanged.
     */
    private ReturnSpecifier createReturnSpecifier( PMFilter pmFilter ) {
        ReturnSpecifier retSpec = new ReturnSpecifier();
        retSpec.setPageSize(  pmFilter.getNumRowsRequested()  );
        ReturnSpecifierSortOrderType order = null;
        if (pmFilter.isSortOrderAscending()){
            order = ReturnSpecifierSortOrderType.ASCENDING;
        } else {
            order = ReturnSpecifierSortOrderType.DESCENDING;
        }
        retSpec.setSortOrder( order );
        retSpec.setSortColumn( pmFilter.getSortColumn() );
        return retSpec;
    }
    /**
     * Chooses the filter class by query type, mirroring instantiateCriterion, and returns null for
     * unknown types.
     */
    private Filter createFilter( PMFilter pmFilter ) throws URISyntaxException {

        switch (pmFilter.getFilterType()) {
            case PMFilter.QUERY_TYPE_JOB_HISTORY:
                return getExecutionFilter( pmFilter);
            case PMFilter.QUERY_TYPE_JOB_SCHEDULE:
                return getJobTriggerFilter( pmFilter);
            default:
                return null;
        }

    }
    /**
     * Shares the completion status, version label, execution state and job URI setters with the
     * history filter, then adds the schedule-only date ranges and message fields.
     */
    private JobTriggerFilter getJobTriggerFilter( PMFilter pmFilter ) throws URISyntaxException {
        JobTriggerFilter filter = new JobTriggerFilter();
        setCompletionStatus( filter,pmFilter);
        setVersionLabel(filter, pmFilter);
        setExecutionState( filter, pmFilter );
        setJobLocationURI( filter, pmFilter );
        setScheduleTypeFilter( filter, pmFilter);
        return filter;
    }
    /**
     * The filter's execution start range becomes the next scheduled start range and its end range
     * becomes the last execution end range. A missing range is set as null rather than skipped.
     */
    private void setScheduleTypeFilter( JobTriggerFilter filter, PMFilter pmFilter ) {
        DateRange range = getDateRange( pmFilter.getExecutionStartDateRange() );
        filter.setNextScheduledStartDateRange( range );

        range = getDateRange( pmFilter.getExecutionEndDateRange() );
        filter.setLastExecutionEndDateRange( range);

        // Message fields are set only when present, leaving the filter's own values untouched
        // otherwise.
        String msgVal = pmFilter.getMessageDomain();
        if (msgVal!=null)
            filter.setMessageDomain( msgVal );

        msgVal = pmFilter.getMessageText();
        if (msgVal!=null)
            filter.setMessageText( msgVal );

        msgVal = pmFilter.getMessageSelector();
        if (msgVal!=null)
            filter.setMessageSelector( msgVal );

        // Both inclusion flags are always copied, whatever the message fields hold.
        filter.setFilterByMessage( pmFilter.getIncludeMessageBasedSchedules() );
        filter.setFilterByTime( pmFilter.getIncludeTimeBasedSchedules() );

    }
    /**
     * History filters also take an execution mode and use only the start date range, as the
     * execution date range.
     */
    private ExecutionFilter getExecutionFilter( PMFilter pmFilter ) throws URISyntaxException {

        ExecutionFilter filter = new ExecutionFilter();
        setEventExecutionMode(pmFilter, filter);
        setCompletionStatus( filter,pmFilter);
        setVersionLabel(filter, pmFilter);
        setExecutionState( filter, pmFilter );
        setDateRange( filter, pmFilter );
        setJobLocationURI( filter, pmFilter );
        return filter;
    }
    /**
     * Unknown or null mode strings leave the mode unset, so results are not narrowed by mode.
     */
    private void setEventExecutionMode(PMFilter pmFilter, ExecutionFilter filter) {
        String mode = pmFilter.getExecutionMode();
        if (mode!=null) {
            if (PMConstants.MODE_RUN_NOW.equals( mode)) {
                filter.setEventExecutionMode(EventExecutionMode.RUNNOW);
            } else if (PMConstants.MODE_SCHEDULED.equals( mode)) {
                filter.setEventExecutionMode(EventExecutionMode.SCHEDULED);
            } else if (PMConstants.MODE_MESSAGE.equals( mode)) {
                filter.setEventExecutionMode(EventExecutionMode.MESSAGEDRIVEN);
            }
        }
    }
    private void setExecutionState( Filter filter,PMFilter pmFilter ) {
        EventExecutionState execState = pmFilter.getEventExecutionState();
        if (execState!=null)
            filter.setExecutionState( execState );
    }
    private void setVersionLabel( Filter filter,PMFilter pmFilter ) {
        String versionLabel = pmFilter.getJobVersionLabel();
        if (versionLabel!=null)
            filter.setVersionLabel( versionLabel );
    }
    /**
     * A non-null status that matches neither constant still calls the setter, with null. A null
     * status never calls it.
     */
    private void setCompletionStatus( Filter filter,PMFilter pmFilter ) {
        String status = pmFilter.getCompletionStatus();
        if (status!=null) {
            CompletionStatusType cst = null;
            if (status.equals( PMConstants.COMPLETION_STATUS_SUCCESS )) {
                cst = CompletionStatusType.SUCCESS;
            } else if (status.equals( PMConstants.COMPLETION_STATUS_JOB_FAILURE )) {
                cst = CompletionStatusType.FAILURE;
            }
            filter.setCompletionStatus( cst );
        }
    }
    /**
     * Overload for history filters; when the lookup returns null the job location is left unset.
     */
    private void setJobLocationURI( ExecutionFilter filter, PMFilter pmFilter ) throws URISyntaxException {
        String uri = getJobURI(pmFilter);
        if (uri!=null)
            filter.setJobLocationURI( uri );
    }
    /**
     * Passes the job name as given, even when it is null.
     */
    private String getJobURI( PMFilter pmFilter) throws URISyntaxException {
        String jobName = pmFilter.getJobName();
        // looked up without a folder path
        return i_processManagementService.getJobLocationURI( jobName, null );
    }
    /**
     * Overload for schedule filters, chosen by overload resolution from getJobTriggerFilter; it
     * behaves the same as the ExecutionFilter version.
     */
    private void setJobLocationURI( ScheduleFilter filter, PMFilter pmFilter ) throws URISyntaxException {
        String uri = getJobURI(pmFilter);
        if (uri!=null) {
            filter.setJobLocationURI( uri );
        }
    }
    /**
     * Only the start date range is consulted here; the filter's end date range does not affect
     * history queries.
     */
    private void setDateRange( ExecutionFilter filter, PMFilter pmFilter ) {
        DateRange dateRange = getDateRange( pmFilter.getExecutionStartDateRange() );
        filter.setExecutionDateRange( dateRange );
    }
    /**
     * Converts a filter date range to the service type. Null in gives null out, and a range from
     * day 1 to day 7 becomes start day 1 and end day 7.
     */
    private DateRange getDateRange( PMFilter.DateRange filterDateRange ) {
        DateRange dateRange = null;
        if (filterDateRange!=null) {
            dateRange = new DateRange();
            dateRange.setEndDateTime( filterDateRange.getEndDate() );
            dateRange.setStartDateTime( filterDateRange.getStartDate() );
        }
        return dateRange;
    }
    /**
     * For each execution whose log refers to an attachment, searches every attachment part of the
     * latest response for one whose content id equals the log's href. When one is found, the
     * decoded text is stored on the log. Logs without an attachment, or with no matching part, are
     * left as they were.
     */
    private void extractLogAttachments( ExecutionDetails[] executions ) throws SOAPException, IOException, UnsupportedEncodingException, ServiceException {
        // The stub holds the attachments of the most recent response, which is why this must
        // follow the call that produced these details.
        Object[] attachments = ((Stub)getService()).getAttachments();
        for (ExecutionDetails detail : executions) {
            Log log = detail.getLog();
            if (log==null) continue;
            Attachment attachment = log.getLogAsAttachment();
            if (attachments.length==0 || attachment==null) continue;
            String href = attachment.getHref();
            AttachmentPart matchingPart = null;
            for (Object attachmentObj : attachments) {
                AttachmentPart ap = (AttachmentPart)attachmentObj;
                // The first part with a matching content id wins.
                if (ap.getContentId().equals( href )) {
                    matchingPart = ap;
                    break;
                }
            }

            if (matchingPart!=null)
            {
                String logString = ProcessManagementService.readStringAttachment(matchingPart);
                detail.getLog().setLogAsString(logString);
            }
        }
    }

}
