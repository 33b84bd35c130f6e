package com.qualara.mgmt.prms.core.event;

import com.qualara.process.scheduling.Event;

/**
 * IEventFactory.java An interface for event factories that
 * create and copy custom events.
 * 
 */
public interface IEventFactory {
	/**
	 * Returns the custom event object defined by this factory.
	 * @return the new event
	 */
	public Event createNewEvent();
	
	/**
	 * Returns a deep copy of the given custom event's underlying custom data object
	 * @param customEvent
	 * @return the copy
	 */
	abstract public Event makeCopy(Event customEvent);

}
