/*
 * Wraps one iteration of an iterative step and records the position it had in the parent's
 * iteration list; PMChildExecutionDetails creates these and sets their parent.
 */
package com.qualara.mgmt.prms.core.service.processmanagement;

import com.qualara.mgmt.prms.core.PRMSCoreCopyright;
import com.qualara.process.scheduling.ExecutionDetails;

@PRMSCoreCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class PMChildExecution extends PMExecutionDetails {
	private int					i_index;

	public PMChildExecution(ExecutionDetails details, int index) {
		super(details);
		i_index = index;
	}

	public int getIndex() {
		return i_index;
	}
	@Override
	public boolean isIterative() {
		// An iteration never reports iterations of its own, even if the wrapped details carry the
		// flag, so it is treated as a leaf.
		return false;
	}
	
	@Override
	public boolean areChildrenKnown() {
		return true;
	}

}
