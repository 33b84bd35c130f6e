/*
 * Holds the criteria a caller sets before running a job history or job schedule query: paging,
 * sorting, job name and version, completion status, execution state, execution mode, start and end
 * date windows, and message-trigger fields. Values are stored as given, with two exceptions. The
 * row count falls back to a default when it is not positive. The state string is turned into an
 * EventExecutionState through a lookup table that is built on first use. The setters store their
 * values without checking them against the filter type.
 */
package com.qualara.mgmt.prms.core.service.processmanagement;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.prms.core.PRMSCoreCopyright;
import com.qualara.mgmt.prms.core.service.PMConstants;
import com.qualara.process.scheduling.types.EventExecutionState;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Filter settings for the job history and job schedule queries. The
 * <code>filterType</code> attribute shows which query the filter refers to;
 * the row limit, sort column and sort order apply to both.
 */
@PRMSCoreCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class PMFilter 
{

	/**
	 * An inner, non-static class, so each range belongs to one PMFilter. Its dates are written
	 * only through the filter's date-range setters and read through these getters; either date may
	 * be null.
	 */
	public class DateRange {
		private Date ii_startDate;
		private Date ii_endDate;
		public Date getEndDate() {
			return ii_endDate;
		}
		public Date getStartDate() {
			return ii_startDate;
		}
		
		
	}

	/**
	 * Only the server and type are set here. Numeric fields start at 0 and flags at false, so the
	 * row count is 0, not the default, until setNumRowsRequested is called.
	 */
	public PMFilter (BaseManagementServer server, int filterType) {
		i_server = server;
		i_filterType = filterType;
	}
	
	/**
	 * Used when a caller asks for zero or a negative number of rows.
	 */
	private static final int DEFAULT_ROWS_PER_PAGE = 5;

	/**
	 * Type that signals that the filter is for the job history page.
	 */
	public static final int QUERY_TYPE_JOB_HISTORY = 0;
	
	/**
	 * Type that the signals the filter is for the job schedule page.
	 */
	public static final int QUERY_TYPE_JOB_SCHEDULE = 1;
	
	/**
	 * Holds one of the QUERY_TYPE_ constants, but the constructor and setter store whatever int is
	 * passed.
	 */
	private int 				i_filterType;
	private int 				i_numRowsRequested;
	/**
	 * Starts false, so the order is not ascending until the setter is called.
	 */
	private boolean 			i_sortOrderAscending;
	private boolean 			i_isFilteringEnabled;
	private boolean				i_useJobInEditor;
	private String 				i_sortColumn;
	private String 				i_jobName;
	private String 				i_jobVersionLabel;
	private String 				i_completionStatus;
	private String 				i_executionMode;
	private DateRange 			i_startDateRange;
	private DateRange 			i_endDateRange;
	private String 				i_messageDomain;
	private String 				i_messageText;
	private String 				i_messageSelector;
	private boolean 			i_includeMessageBasedSchedules;
	private boolean 			i_includeTimeBasedSchedules;
	private BaseManagementServer i_server;
	/**
	 * Built lazily by getEventExecutionState; it maps the PMConstants state strings to the
	 * service's enum values.
	 */
	private Map<String,EventExecutionState> i_executionStateMap;
	/**
	 * The raw state string from the caller, matched exactly against the PMConstants keys.
	 */
	private String				i_stateString;

	public int getFilterType() {
		return i_filterType;
	}
	public void setFilterType(int type) {
		i_filterType = type;
	}
	public int getNumRowsRequested() {
		return i_numRowsRequested;
	}
	public void setNumRowsRequested (int rowsRequested) {
		// For example, 20 is kept, while 0 and -3 both become 5.
		if (rowsRequested > 0) {
			i_numRowsRequested = rowsRequested; 
		} else {
			i_numRowsRequested = DEFAULT_ROWS_PER_PAGE;
		}
	}
	public String getSortColumn() {
		return i_sortColumn;
	}
	public void setSortColumn(String column) {
		i_sortColumn = column;
	}
	public boolean isSortOrderAscending() {
		return i_sortOrderAscending;
	}
	public void setSortOrderAscending(boolean orderAscending) {
		i_sortOrderAscending = orderAscending;
	}
	public BaseManagementServer getServer() { return i_server; }
	public void setServer(BaseManagementServer server) { i_server = server; }
	public EventExecutionState getEventExecutionState() {
		// The table is built once per filter, on the first call, by putting 18 string-to-state
		// pairs.
		if (i_executionStateMap == null ) {
			i_executionStateMap = new HashMap<String,EventExecutionState>();
			i_executionStateMap.put ( PMConstants.EXECUTION_STATE_RUNNING, EventExecutionState.RUNNING);
			i_executionStateMap.put ( PMConstants.EXECUTION_STATE_QUEUED, EventExecutionState.QUEUED);
			i_executionStateMap.put ( PMConstants.EXECUTION_STATE_NEVER_JOINED, EventExecutionState.NEVER_JOINED);
			i_executionStateMap.put ( PMConstants.EXECUTION_STATE_JOINING, EventExecutionState.JOINING);
			i_executionStateMap.put ( PMConstants.EXECUTION_STATE_INITIALIZING, EventExecutionState.INITIALIZING);
			i_executionStateMap.put ( PMConstants.EXECUTION_STATE_ERROR, EventExecutionState.ERROR);
			i_executionStateMap.put ( PMConstants.EXECUTION_STATE_ENDED, EventExecutionState.ENDED);
			i_executionStateMap.put ( PMConstants.EXECUTION_STATE_DUMMY, EventExecutionState.DUMMY);
			i_executionStateMap.put ( PMConstants.EXECUTION_STATE_CASCADING, EventExecutionState.CASCADING);
			i_executionStateMap.put ( PMConstants.EXECUTION_STATE_CASCADE_ERROR, EventExecutionState.CASCADE_ERROR);
			i_executionStateMap.put ( PMConstants.EXECUTION_STATE_CASCADE_CANCELED, EventExecutionState.CASCADE_CANCELED);
			i_executionStateMap.put ( PMConstants.EXECUTION_STATE_CANCELING, EventExecutionState.CANCELING);
			i_executionStateMap.put ( PMConstants.EXECUTION_STATE_CANCELED, EventExecutionState.CANCELED);
			i_executionStateMap.put ( PMConstants.EXECUTION_STATE_CANCEL_PENDING_CASCADE, EventExecutionState.CANCEL_PENDING_CASCADE);
			i_executionStateMap.put ( PMConstants.EXECUTION_STATE_AUTHENTICATION_FAILED, EventExecutionState.AUTHENTICATION_FAILED);
			i_executionStateMap.put ( PMConstants.EXECUTION_STATE_CREDENTIAL_DELETED, EventExecutionState.CREDENTIAL_DELETED);
			i_executionStateMap.put ( PMConstants.EXECUTION_STATE_NO_CREDENTIAL, EventExecutionState.NO_CREDENTIAL);
			i_executionStateMap.put ( PMConstants.EXECUTION_STATE_NO_PERMISSION, EventExecutionState.NO_PERMISSION);
		}
		// Returns null for a state string that is not one of the mapped keys; the match is an
		// exact, case-sensitive string comparison.
		return i_executionStateMap.get(i_stateString);
	}
	
	/**
	 * Returns the string as it was set, not the mapped enum value.
	 */
	public String getEventExeuctionStateString() { return i_stateString;}
	public void setEventExecutionStateString (String state) {i_stateString = state;}
	public boolean isFilteringEnabled() {	return i_isFilteringEnabled; }
	public void setFilteringEnabled(boolean filteringEnabled) {
		i_isFilteringEnabled = filteringEnabled;
	}
	public String getJobName() {
		return i_jobName;
	}
	public void setJobName(String name) { i_jobName = name; }
	public boolean useJobInEditor() {
		return i_useJobInEditor;
	}
	public void setUseJobInEditor(boolean jobInEditor) {
		i_useJobInEditor = jobInEditor;
	}
	public String getJobVersionLabel() {
		return i_jobVersionLabel;
	}
	public void setJobVersionLabel(String versionLabel) { i_jobVersionLabel = versionLabel;	}
	public String getCompletionStatus() {
		return i_completionStatus;
	}
	public void setCompletionStatus(String status) {
		i_completionStatus = status;
	}
	public String getExecutionMode() {
		return i_executionMode;
	}
	public void setExecutionMode(String mode) {
		i_executionMode = mode;
	}
	public void  setExecutionStartDateRange(Date earliestStart, Date latestStart) {
		// The range object is created once and then overwritten in place, so a DateRange obtained
		// earlier from getExecutionStartDateRange sees the new dates.
		if (i_startDateRange == null) {
			i_startDateRange = new DateRange();
		}
			i_startDateRange.ii_startDate = earliestStart;
			i_startDateRange.ii_endDate = latestStart;
	}
			
	/**
	 * Returns null until setExecutionStartDateRange has been called once.
	 */
	public DateRange getExecutionStartDateRange () { return i_startDateRange; }
	public void  setExecutionEndDateRange(Date earliestEnd, Date latestEnd) {
		// The same in-place update as for the start range: earliestEnd becomes the range's start
		// date and latestEnd its end date.
		if (i_endDateRange == null) {
			i_endDateRange = new DateRange();
		}
			i_endDateRange.ii_startDate = earliestEnd;
			i_endDateRange.ii_endDate = latestEnd;
	}
			
	/**
	 * Returns null until setExecutionEndDateRange has been called once.
	 */
	public DateRange getExecutionEndDateRange () { return i_endDateRange; }
	public void setMessageDomain (String msgDomain) { i_messageDomain = msgDomain; }
	public String getMessageDomain() { return i_messageDomain; }
	public void setMessageText (String msgText) { i_messageText = msgText; }
	public String getMessageText() { return i_messageText; }
	public void setMessageSelector (String msgSelector) { i_messageSelector = msgSelector;}
	public String getMessageSelector() { return i_messageSelector; }
	/**
	 * Both schedule-type flags start false until set.
	 */
	public void setIncludeMessageBasedSchedules (boolean include) { i_includeMessageBasedSchedules = include; }
	public boolean getIncludeMessageBasedSchedules () { return i_includeMessageBasedSchedules; }
	public void setIncludeTimeBasedSchedules (boolean include) { i_includeTimeBasedSchedules = include; }
	public boolean getIncludeTimeBasedSchedules () { return i_includeTimeBasedSchedules; }

}
