/*
 * Creates WaitEvent objects stamped with WaitEvent.EVENT_TYPE, and copies one by building a fresh
 * event and carrying over only its seconds.
 */
package com.qualara.example.echo;

import com.qualara.mgmt.prms.core.event.IEventFactory;
import com.qualara.process.scheduling.Event;

/**
 * Makes and copies the example's wait events.
 */
public class WaitEventFactory implements IEventFactory {
	public Event createNewEvent() {
		WaitEvent event = new WaitEvent();
		event.setEventType(WaitEvent.EVENT_TYPE);
		return event;
	}

	public Event makeCopy(Event customEvent) {
		WaitEvent copy = (WaitEvent) createNewEvent();
		copy.setSeconds(((WaitEvent) customEvent).getSeconds());
		return copy;
	}
}
