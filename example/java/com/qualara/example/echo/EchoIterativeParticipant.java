/*
 * Presents an echo step to the iteration machinery as a producer only. It yields one list, named
 * after the step, with two string variables, Line and LineNumber, and consumes nothing. initialize
 * must run before getListNamesProduced, because that method reads the stored step.
 */
package com.qualara.example.echo;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.content.core.FieldAssistVariableType;
import com.qualara.mgmt.prms.core.model.IterativeSourceList;
import com.qualara.mgmt.prms.core.model.IterativeVariable;
import com.qualara.mgmt.prms.core.work.IIterativeParticipant;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;

/**
 * An echo step produces one list, named after the step, that later steps can
 * iterate over: each item is a line of the step's text.
 */
public class EchoIterativeParticipant implements IIterativeParticipant {
	/**
	 * Appended to the step name, so a step named Load produces a list named Load.Lines, as the
	 * tests expect.
	 */
	public static final String LIST_SUFFIX = ".Lines";

	private WorkEventWrapper i_step;

	public void initialize(WorkEventWrapper workEvent, BaseManagementServer server) {
		i_step = workEvent;
	}

	public boolean isIterativeProducer() {
		return true;
	}

	public boolean isIterativeConsumer() {
		return false;
	}

	public String[] getListNamesProduced() {
		return new String[] { i_step.getName() + LIST_SUFFIX };
	}

	public IterativeSourceList getListProduced(String name) {
		IterativeSourceList list = new IterativeSourceList(name);
		// The list is built from the given name alone; the name is not checked against
		// getListNamesProduced.
		list.addVariable(new IterativeVariable("Line", FieldAssistVariableType.STRING));
		list.addVariable(new IterativeVariable("LineNumber", FieldAssistVariableType.STRING));
		return list;
	}

	public IterativeSourceList getListConsumed() {
		return null;
	}

	public String getListNameConsumed() {
		return null;
	}

	@Override
	public Object clone() {
		EchoIterativeParticipant copy = new EchoIterativeParticipant();
		// The copy shares the same step wrapper object; only the participant itself is new.
		copy.i_step = i_step;
		return copy;
	}
}
