/*
 * Marks an echo step as taking part in recurrent runs and offers one string variable, RunDate,
 * with fixed labels in two casings; it keeps no state, so initialize does nothing and clone just
 * returns a fresh instance.
 */
package com.qualara.example.echo;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.content.core.FieldAssistVariableType;
import com.qualara.mgmt.prms.core.model.RecurrentSourceList;
import com.qualara.mgmt.prms.core.model.RecurrentVariable;
import com.qualara.mgmt.prms.core.work.IRecurrentParticipant;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;

/**
 * An echo step takes part in recurrent runs: it offers the run's date as a variable.
 */
public class EchoRecurrentParticipant implements IRecurrentParticipant {
	public boolean isRecurrentParticipant() {
		return true;
	}

	public RecurrentSourceList getRecurrentSourceList() {
		// A new list is built on every call, so a caller may change it without affecting later
		// results.
		RecurrentSourceList list = new RecurrentSourceList();
		list.addVariable(new RecurrentVariable("RunDate", FieldAssistVariableType.STRING));
		return list;
	}

	public String getRecurrentTextUpperCase() {
		return "Echo each run";
	}

	public String getRecurrentTextLowerCase() {
		return "echo each run";
	}

	public void initialize(WorkEventWrapper workEvent, BaseManagementServer server) {
	}

	@Override
	public Object clone() {
		return new EchoRecurrentParticipant();
	}
}
