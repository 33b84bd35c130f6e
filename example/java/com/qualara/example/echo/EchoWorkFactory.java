/*
 * Creates EchoWork objects with empty text, and copies one by making a new work of the original's
 * type and carrying its text over.
 */
package com.qualara.example.echo;

import com.qualara.mgmt.prms.core.work.IWorkFactory;
import com.qualara.process.scheduling.Work;

/**
 * Makes and copies the example's echo work.
 */
public class EchoWorkFactory implements IWorkFactory {
	public Work createNewWork() {
		return createNewWork(EchoWork.WORK_TYPE);
	}

	public Work createNewWork(String workType) {
		EchoWork work = new EchoWork();
		work.setWorkType(workType);
		work.setText("");
		return work;
	}

	public Work makeCopy(Work originalWork) {
		// Both casts expect EchoWork; any other Work subclass raises ClassCastException.
		EchoWork copy = (EchoWork) createNewWork(originalWork.getWorkType());
		copy.setText(((EchoWork) originalWork).getText());
		return copy;
	}
}
