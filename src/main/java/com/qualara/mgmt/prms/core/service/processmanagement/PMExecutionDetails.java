/*
 * Wraps a process-service ExecutionDetails so this layer can attach a parent link, child
 * iterations and a log without touching the wrapped object. The detail getters forward to the
 * wrapped details and fall back to null, 0 or false when there are none, so the four sentinel
 * instances can answer them. Parent links form a chain of PMExecutionDetails that ends at a PMRow;
 * PMRow.setDetails and PMChildExecutionDetails set these links. Children are attached later
 * through setChildren, and the log is attached by hasLog.
 */
package com.qualara.mgmt.prms.core.service.processmanagement;

import com.qualara.mgmt.prms.core.PRMSCoreCopyright;
import com.qualara.process.scheduling.ExecutionDetails;
import com.qualara.process.scheduling.types.EventExecutionState;

import java.util.Date;

/**
 * Wrapper for the Execution Details object returned by the
 * Process Service. This gets wrapped so that attributes can be
 * added to this object without disturbing the object returned
 * by the Process Service. If the step is a parent with iteration
 * steps, then the getHasIterations method in the details for that
 * step will return true.
 */
@PRMSCoreCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class PMExecutionDetails
{
	/**
	 * These sentinels hold no details and are told apart only by identity, through
	 * isNotYetRetrieved, isError, isEmptyChild and isNoSteps.
	 */
	public static final PMExecutionDetails NOT_YET_RETRIEVED = new PMExecutionDetails(null);
	public static final PMExecutionDetails ERROR = new PMExecutionDetails(null);
	public static final PMExecutionDetails EMPTY_CHILD = new PMExecutionDetails(null);
	public static final PMExecutionDetails NO_STEPS = new PMExecutionDetails(null);
	private ExecutionDetails i_details;
	private Object i_parent; //PMRow or PMExecutionDetails
	private PMChildExecutionDetails i_children;
	private PMLog i_log;
	/**
	 * Set only at construction; a clean-up step always counts as having known children.
	 */
	private final boolean i_isCleanup;
	
	public PMExecutionDetails(ExecutionDetails details) {
		
		this(details, false);
	}
	
	public PMExecutionDetails(ExecutionDetails details, boolean isCleanup) {
		i_details = details;
		i_isCleanup = isCleanup;
	}

	public ExecutionDetails getDetails() 	{ 		return i_details; 	}

 	@Override
 	public boolean equals(Object other) {
 		// Keeps identity equality, which the sentinel checks rely on; hashCode is also left as
 		// Object's.
 		return super.equals(other);
 	}

	public String getArtifactLocation(int index) throws IndexOutOfBoundsException {
		return (i_details != null) ? i_details.getArtifactLocation(index) : null;
	}

	public int getArtifactLocationCount() {
		return (i_details != null) ? i_details.getArtifactLocationCount() : 0;
	}

	public int getCompletionCode() {
		return (i_details != null) ? i_details.getCompletionCode() : 0;
	}

	public Date getEndDateTime() {
		return (i_details != null) ? i_details.getEndDateTime() : null;
	}

	public String getEventName() {
		return (i_details != null) ? i_details.getEventName() : null;
	}

	public String getEventUuid() {
		return (i_details != null) ?  i_details.getEventUuid() : null;
	}

	public EventExecutionState getExecutionState() {
		return (i_details != null) ?  i_details.getExecutionState() : null;
	}


	public int getExecutionStateVal() {

		// Returns 0 when either the details or their state is null; otherwise it returns the
		// state's numeric type.
		return (i_details != null && i_details.getExecutionState() != null) ? i_details.getExecutionState().getType() : 0;
	}

	public boolean getExecutionSuccess() {
		if (i_details != null) {
			// Missing details count as not successful. getExecutionWarning and
			// getNotificationEnabled follow the same pattern.
			if (i_details.getExecutionSuccess() == true) {
				return true;
			}
		}
		return false;
	}
	
	public boolean getExecutionWarning() {
		if (i_details != null) {
			if (i_details.getExecutionWarning() == true) {
				return true;
			}
		}
		return false;
	}

	public boolean hasLog() {
		// Builds the PMLog wrapper once, on the first call that finds a log in the details. getLog
		// and getLogString only see a log after hasLog has returned true.
		if (i_log == null && i_details != null)
		{
			if (i_details.getLog() != null) {
				i_log = new PMLog(this,i_details.getLog());
			}
		}
		if (i_log != null) {
			
			return true;
		}
		return false;
	}
	
	public String getLogString() {
		
		// Requires an earlier hasLog call that returned true; until then i_log is null.
		return i_log.getLogText();
	}

	public boolean getNotificationEnabled() {
		if (i_details != null) {
			if (i_details.getNotificationEnabled() == true) {
				return true;
			}
		}
		return false;
	}

	public Date getQueuedDateTime() {
		return (i_details != null) ? i_details.getQueuedDateTime() : null;
	}

	public Date getStartDateTime() {
		return (i_details != null) ? i_details.getStartDateTime() : null;
	}

	public String getUuid() {
		return (i_details != null) ? i_details.getUuid() : null;
	}

	
	public boolean isNotYetRetrieved() {
		if (this == NOT_YET_RETRIEVED) {
			return true;
		}
		return false;
	}
	
	public boolean isError() {
		if (this == ERROR) {
			return true;
		}
		return false;
	}

	public boolean isEmptyChild() {
		if (this == EMPTY_CHILD) {
			return true;
		}
		return false;
	}

	public boolean isNoSteps() {
		if (this == NO_STEPS) {
			return true;
		}
		return false;
	}

	public PMRow getParentRow () {
		Object parent = getParent();
		// Walks up through nested details, for example iteration, then iterative step, then PMRow.
		// It returns null if the chain ends in null or in anything that is not a PMRow.
		while (parent instanceof PMExecutionDetails) {
			parent = ((PMExecutionDetails)parent).getParent();
		}
		return (parent instanceof PMRow) ? (PMRow)parent : null;
	}

	public Object getParent() { 		return i_parent; 	}
	
	public void setParent(Object parent) { 		i_parent = parent; 	}
	
	public PMChildExecutionDetails getChildren() {
		return i_children;
	}
	
	public void setChildren(PMChildExecutionDetails children) {
		i_children = children;
	}
	
	public boolean areChildrenKnown() {
		// Children count as known once setChildren has been given a non-null value, and always for
		// a clean-up step; setChildren(null) on a normal step leaves them unknown.
		if (i_children == null && !i_isCleanup ) {
			return false;
		}
		return true;
	}

	public PMLog getLog () {
		return i_log;
	}

	public boolean isIterative() {
		// Driven by the service's getHasIterations flag; PMChildExecution overrides this to return
		// false.
		if (i_details != null && i_details.getHasIterations() ) {
			return true;
		}
		return false;
	}

	/**
	 * @return the i_isCleanup
	 */
	public boolean isCleanup() {
		return i_isCleanup;
	}

	
}
