/*
 * Links a PMExecutionDetails to its clean-up step and its iterations, as reported by a
 * JobStepChildExecutions, and wraps each of them the first time it is asked for. The wrappers are
 * kept, so repeated calls return the same objects. Each wrapper gets the PMExecutionDetails passed
 * to the constructor as its parent.
 */
package com.qualara.mgmt.prms.core.service.processmanagement;

import com.qualara.mgmt.prms.core.PRMSCoreCopyright;
import com.qualara.process.scheduling.ExecutionDetails;
import com.qualara.process.scheduling.JobStepChildExecutions;

import java.util.HashMap;
import java.util.Map;

/**
 * Join that sits in a PMExecutionDetails object that connects
 * that parent with either the clean up step or the iterations
 * of the parent.
 */
@PRMSCoreCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class PMChildExecutionDetails {

	/**
	 * These marker instances are compared by identity and built with the private constructor, so
	 * every field is null. Because i_executions is null, getCleanUp, getIterations and
	 * getIterationsCount must not be called on them.
	 */
	public static final PMChildExecutionDetails NOT_YET_RETRIEVED = new PMChildExecutionDetails();
	public static final PMChildExecutionDetails ERROR = new PMChildExecutionDetails();

	private JobStepChildExecutions				i_executions;
	private PMExecutionDetails					 i_parent;
	private PMExecutionDetails					i_cleanup;
	/**
	 * Keyed by the raw ExecutionDetails, so lookups depend on that type's equals and hashCode; it
	 * holds one PMChildExecution per iteration.
	 */
	private Map<ExecutionDetails, PMChildExecution> i_wrapperMap;
	
	private PMChildExecutionDetails() {
		
	}
	
	public PMChildExecutionDetails(JobStepChildExecutions executions, PMExecutionDetails parent) {
		i_executions = executions;
		i_parent = parent;
		i_wrapperMap = new HashMap<ExecutionDetails, PMChildExecution>();
	}

	public JobStepChildExecutions getChildExecutions() {
		return i_executions;
	}
	
	public PMExecutionDetails getParent() {
		return i_parent;
	}


	/**
	 * @see com.qualara.process.scheduling.JobStepChildExecutions#getCleanUp()
	 */
	public PMExecutionDetails getCleanUp() {
		// The clean-up wrapper is built once and reused. If the service reports no clean-up step,
		// the field stays null and the lookup is repeated on the next call.
		if (i_cleanup == null) {
			ExecutionDetails details = i_executions.getCleanUp();
			if (details != null) {
				// The true flag marks this as a clean-up step, so its areChildrenKnown returns
				// true without setChildren ever being called.
				i_cleanup = new PMExecutionDetails(details, true);
				i_cleanup.setParent(getParent());
			}
		}
		return i_cleanup;
	}

	/**
	 * @see com.qualara.process.scheduling.JobStepChildExecutions#getIterations(int)
	 */
	public PMExecutionDetails getIterations(int index) throws IndexOutOfBoundsException {
		ExecutionDetails details = i_executions.getIterations(index);
		// A null entry gives null rather than a wrapper; otherwise the cached wrapper for that
		// details object is returned.
		return (details != null) ? getWrapper ( details, index) : null;
	}

	/**
	 * @see com.qualara.process.scheduling.JobStepChildExecutions#getIterationsCount()
	 */
	public int getIterationsCount() {
		return i_executions.getIterationsCount();
	}
	
	private PMChildExecution getWrapper (ExecutionDetails details, int index) {
		// The lookup is by details, not by index: if the same details object shows up again at
		// another index, the first wrapper, holding the first index, is returned.
		PMChildExecution pmDetails = i_wrapperMap.get(details);
		if (pmDetails == null ) {
			pmDetails = new PMChildExecution(details, index);
			pmDetails.setParent(getParent());
			i_wrapperMap.put(details, pmDetails);
		}
		return pmDetails;
	}
}
