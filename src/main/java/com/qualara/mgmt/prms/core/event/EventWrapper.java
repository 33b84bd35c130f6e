package com.qualara.mgmt.prms.core.event;

import com.qualara.mgmt.prms.core.work.BaseModel;
import com.qualara.process.scheduling.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * EventWrapper.java Abstract base Event class. Used only for
 * a convenience wrapper around the model object.
 */
public abstract class EventWrapper extends BaseModel {
	private final static long serialVersionUID = 1l;
	
	public static final String NAME_PROP = "EventWrapper.Name";
	public static final String XLOCATION_PROP = "EventWrapper.XLocation";
	public static final String YLOCATION_PROP = "EventWrapper.YLocation";
	public static final String SOURCE_CONNECTIONS_PROP = "EventWrapper.SourceConnections";
	public static final String TARGET_CONNECTIONS_PROP = "EventWrapper.TargetConnections";
	
	private Event i_prmsEvent = null;

	// internal connection handling
	private List<EventFlowWrapper> i_sourceConnections = new ArrayList<EventFlowWrapper>();
	private List<EventFlowWrapper> i_targetConnections = new ArrayList<EventFlowWrapper>();
	
	/**
	 * Creates a wrapper around the given event
	 */
	public EventWrapper(Event prmsEvent) {
		i_prmsEvent = prmsEvent;
	}

	public String getUuid() {
		return i_prmsEvent.getUuid();
	}

	public String getName() {
		return i_prmsEvent.getName();
	}

	public void setName(String newName) {
		String oldName = getName();
		
		i_prmsEvent.setName(newName);
		firePropertyChange(NAME_PROP, oldName, newName);
	}
	
	public void setXLocation(int x) {
		Integer oldLocation = Integer.valueOf(i_prmsEvent.getXPosition());
		i_prmsEvent.setXPosition(x);
		firePropertyChange(XLOCATION_PROP, oldLocation, Integer.valueOf(x));
	}

	public int getXLocation() {
		return i_prmsEvent.getXPosition();
	}

	public void setYLocation(int y) {
		Integer oldLocation = Integer.valueOf(i_prmsEvent.getYPosition());
		i_prmsEvent.setYPosition(y);
		firePropertyChange(YLOCATION_PROP, oldLocation, Integer.valueOf(y));
	}

	public int getYLocation() {
		return i_prmsEvent.getYPosition();
	}
	
	public Event getPrmsEvent() {
		return i_prmsEvent;
	}
		
	// --- Connection Handling ---

	/**
	 * Called by connection code to notify hosting activities that a connection
	 * involving this activity was created.
	 * 
	 * @param conn
	 *            the newly created connection
	 */
	synchronized public void attachConnection(EventFlowWrapper conn) {
		// The direction comes from which end of the flow is this wrapper, compared by reference. A
		// flow that matches neither end is ignored.
		if (conn.getParentEvent() == this) {
			i_sourceConnections.add(conn);
			firePropertyChange(SOURCE_CONNECTIONS_PROP, null, conn);
		} else if (conn.getChildEvent() == this) {
			i_targetConnections.add(conn);
			firePropertyChange(TARGET_CONNECTIONS_PROP, null, conn);
		}
	}

	/**
	 * @return a list of 'source' connections
	 */
	public List<EventFlowWrapper> getSourceConnections() {
		// Returns a copy, so callers can detach connections while looping over it.
		return new ArrayList<EventFlowWrapper>(i_sourceConnections);
	}

	/**
	 * @return a list of 'target' connections
	 */
	public List<EventFlowWrapper> getTargetConnections() {
		return new ArrayList<EventFlowWrapper>(i_targetConnections);
	}

	/**
	 * Called by connection code to notify hosting activities that a connection
	 * involving this activity was deleted.
	 * 
	 * @param conn
	 *            the newly disconnected connection
	 */
	synchronized public void detachConnection(EventFlowWrapper conn) {
		// The old value is null and the new one is the connection, the same as on attach, so
		// listeners must check the lists to tell the two apart.
		if (conn.getParentEvent() == this) {
			i_sourceConnections.remove(conn);
			firePropertyChange(SOURCE_CONNECTIONS_PROP, null, conn);
		} else if (conn.getChildEvent() == this) {
			i_targetConnections.remove(conn);
			firePropertyChange(TARGET_CONNECTIONS_PROP, null, conn);
		}
	}
	
	/**
	 * Overrides clone() method of Object
	 */
	@Override
	public abstract Object clone();
}
