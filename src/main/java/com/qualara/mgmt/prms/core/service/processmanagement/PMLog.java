/*
 * Pairs a process-service Log with the PMExecutionDetails it belongs to. PMExecutionDetails.hasLog
 * creates it only when the details carry a log, and getLogText reads that log back as one string.
 */
package com.qualara.mgmt.prms.core.service.processmanagement;

import com.qualara.mgmt.prms.core.PRMSCoreCopyright;
import com.qualara.process.scheduling.Log;

/**
 * Wrapper for the process service Log object.
 */
@PRMSCoreCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class PMLog {
	private Log i_log;
	private PMExecutionDetails i_parent;
	
	public PMLog (PMExecutionDetails parent, Log log)
	{
		i_log = log;
		i_parent = parent;
	}
	/**
	 * Package-private, so only classes in this package can reach the raw Log.
	 */
	Log getLog() {		return i_log;	}

	
	public PMExecutionDetails getParent() {
		return i_parent;
	}
	
	public void setParent ( PMExecutionDetails parent) {
		i_parent = parent;
	}

	public String getLogText() {
		// Needs a non-null log from the constructor; hasLog only builds a PMLog when one exists.
		return i_log.getLogAsString();
	}

}
