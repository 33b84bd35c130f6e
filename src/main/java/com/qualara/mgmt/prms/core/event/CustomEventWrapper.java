/*
 * Wraps a scheduling custom event for the editor and copies it through the event factory that
 * EventManager finds for the event. The factory's copy is then given the general properties that
 * the factory leaves out. A one-way flag records whether the wrapper has been initialized.
 */
package com.qualara.mgmt.prms.core.event;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.prms.core.PRMSCoreCopyright;
import com.qualara.process.scheduling.CustomEvent;
import com.qualara.process.scheduling.Event;

/**
 * CustomEventWrapper.java The event wrapper class used in
 * the UI for representing prms custom events.
 * 
 */
@PRMSCoreCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class CustomEventWrapper extends EventWrapper {
	private final static long serialVersionUID = 1l;
	
	/**
	 * Only ever moves from false to true, through setInitialized.
	 */
	private boolean i_initialized = false;
	
	public CustomEventWrapper(CustomEvent prmsCustomEvent,
			BaseManagementServer server) {
		super(prmsCustomEvent);
	}
			
	@Override
	public Object clone() {
		Event event = getPrmsEvent();
		
		// No factory matches when the event type has no registered extension, and the copy then
		// skips the property steps below.
		IEventFactory factory = EventManager.getEventManager().getEventFactoryClass(event);
		CustomEvent eventCopy = null;
		if(factory != null) {
			eventCopy = (CustomEvent) factory.makeCopy(event);
			
			//Because copy only copies specifics, not general event props
			eventCopy.setName(event.getName());
			
			eventCopy.setFailureConsequences(event.getFailureConsequences());
			eventCopy.setXPosition(event.getXPosition());
			eventCopy.setYPosition(event.getYPosition());
		}
		
		// The copy gets no server and starts uninitialized, since a fresh wrapper's flag is false.
		CustomEventWrapper wrapperCopy = new CustomEventWrapper(eventCopy, null);

		return wrapperCopy;
	}
		
	public CustomEvent getPrmsCustomEvent() {
		return (CustomEvent) getPrmsEvent();
	}

	public boolean isInitialized() {
		return i_initialized;
	}
	
	public void setInitialized() {
		i_initialized = true;
	}
}
