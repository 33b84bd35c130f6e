/*
 * Builds and keeps the editor's view of a scheduling event cluster: one wrapper per work or custom
 * event, plus an EventFlowWrapper for each flow that joins two wrapped events. Construction runs
 * init once, which indexes the new event wrappers by uuid and then turns each flow into a wrapper
 * whose attach step registers it with both end events and re-adds it to the cluster. Later,
 * addChild and removeChild keep the wrapper list and the cluster's event list in step and announce
 * each change to property listeners. The iteration steps manager is created fresh for each cluster
 * and only handed out.
 */
package com.qualara.mgmt.prms.core.event;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.prms.core.PRMSCoreCopyright;
import com.qualara.mgmt.prms.core.work.BaseModel;
import com.qualara.mgmt.prms.core.work.IterationStepsManager;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.process.scheduling.CustomEvent;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.EventFlow;
import com.qualara.process.scheduling.ReferenceById;
import com.qualara.process.scheduling.ReferenceByObject;
import com.qualara.process.scheduling.ReferenceObject;
import com.qualara.process.scheduling.WorkEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * EventClusterWrapper.java UI EventCluster wrapper. This class is
 * convenience wrapper class for the prms model object.
 * 
 */
@PRMSCoreCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class EventClusterWrapper extends BaseModel {
    private final static long serialVersionUID = 1l;

    private static Logger c_logger = Logger.getLogger(EventClusterWrapper.class);

    /**
     * Property names passed to firePropertyChange by addChild and removeChild, with the affected
     * wrapper as the new value.
     */
    public final static String CHILD_ADDED_PROP = "ChildAdded";
    public final static String CHILD_REMOVED_PROP = "ChildRemoved";

    /**
     * Holds wrappers in cluster order, for work and custom events only; addChild and removeChild
     * keep it in step with the cluster's own event list.
     */
    private List<EventWrapper> i_events = new ArrayList<EventWrapper>();
    private EventCluster i_prmsEventCluster;
    private IterationStepsManager i_iterationStepsManager;
    private BaseManagementServer i_server;

    /**
     * Set to true by removeChild and never cleared here, so it tells whether any child has been
     * removed since construction.
     */
    public boolean IS_CHILD_REMOVED_PROP = false;

    public EventClusterWrapper(EventCluster schedulingCluster,
            BaseManagementServer server) {
        i_prmsEventCluster = schedulingCluster;
        i_iterationStepsManager = new IterationStepsManager();
        i_server = server;

        // Runs last so the cluster and server fields are set before wrappers are built from them.
        init();
    }

    public BaseManagementServer getServer() {
        return i_server;
    }

    /**
     * Builds one wrapper per work or custom event, then rebuilds every flow between those
     * wrappers. Events of any other type are skipped; a flow that lacks a reference or points at
     * such an event stays in the cluster as it is, with no wrapper.
     */
    private void init() {
        // create ui objects from the Events, indexed by uuid
        Event[] events = i_prmsEventCluster.getEvent();
        // Lets flows, which name their end events by uuid, be matched to the wrappers made in this
        // loop.
        Map<String, EventWrapper> uuidToUIEventMap = new HashMap<String, EventWrapper>();
        for (int i = 0; i < events.length; i++) {
            Event nextEvent = events[i];
            if (nextEvent instanceof WorkEvent) {
                WorkEventWrapper nextUIWorkEvent = new WorkEventWrapper(
                        (WorkEvent) nextEvent, i_server);
                String uuid = nextEvent.getUuid();
                if (uuid == null) {
                    c_logger.error(Messages.getString("EventClusterWrapper.error.uuidNull", //$NON-NLS-1$
                            new String[] { nextEvent.getName() }));
                }

                uuidToUIEventMap.put(uuid, nextUIWorkEvent);
                i_events.add(nextUIWorkEvent);
            } else if (nextEvent instanceof CustomEvent) {
                CustomEventWrapper nextCustomEvent = new CustomEventWrapper(
                        (CustomEvent) nextEvent, i_server);
                String uuid = nextEvent.getUuid();
                if (uuid == null) {
                    c_logger.error(Messages.getString("EventClusterWrapper.error.uuidNull", //$NON-NLS-1$
                            new String[] { nextEvent.getName() }));
                }

                uuidToUIEventMap.put(uuid, nextCustomEvent);
                i_events.add(nextCustomEvent);
            }
        }

        // create ui objects from the Eventflows
        EventFlow[] eventFlows = i_prmsEventCluster.getEventFlow();
        for (int i = 0; i < eventFlows.length; i++) {
            EventFlow nextEventFlow = eventFlows[i];
            // Turns object references into uuid references first, so both end uuids can be read
            // the same way below.
            adjustEventFlowReferenceObject(nextEventFlow);
            ReferenceObject parentRef = nextEventFlow
                    .getReferencedParentEvent();
            ReferenceObject childRef = nextEventFlow.getReferencedChildEvent();
            if (parentRef == null || childRef == null) {
                c_logger.error(Messages.getString("EventClusterWrapper.error.refObjectNull", //$NON-NLS-1$
                        new String[] { nextEventFlow.getUuid() }));
            }
            String parentUuid = getReferenceObjectUuid(parentRef);
            String childUuid = getReferenceObjectUuid(childRef);

            // A flow whose end is neither a work nor a custom event finds no wrapper and is left
            // in the cluster untouched.
            EventWrapper uiParentEvent = uuidToUIEventMap.get(parentUuid);
            EventWrapper uiChildEvent = uuidToUIEventMap.get(childUuid);
            if (uiParentEvent == null || uiChildEvent == null) {
                continue;
            }
            // remove old connection
            i_prmsEventCluster.removeEventFlow(nextEventFlow);

            new EventFlowWrapper(uiParentEvent, uiChildEvent,
                    i_prmsEventCluster, nextEventFlow);
        }

    }

    // Makes sure the reference objects in the flow are of type
    // ReferenceById
    private void adjustEventFlowReferenceObject(EventFlow eventFlow) {
        // Parent
        ReferenceObject parentRef = eventFlow.getReferencedParentEvent();
        // A null uuid, from a missing reference or one that points at a non-event object, leaves
        // that end of the flow as it was.
        String parentUuid = getReferenceObjectUuid(parentRef);
        if (parentUuid != null) {
            ReferenceById parentRefById = new ReferenceById();
            parentRefById.setUuid(parentUuid);
            eventFlow.setReferencedParentEvent(parentRefById);
        }

        // Child
        ReferenceObject childRef = eventFlow.getReferencedChildEvent();
        String childUuid = getReferenceObjectUuid(childRef);
        if (childUuid != null) {
            ReferenceById childRefById = new ReferenceById();
            childRefById.setUuid(childUuid);
            eventFlow.setReferencedChildEvent(childRefById);
        }
    }

    private String getReferenceObjectUuid(ReferenceObject refObject) {
        String uuid = null;

        // For example, a ReferenceByObject holding an event with uuid "a1" yields "a1", and a
        // ReferenceById yields its stored uuid; null or any other kind of reference yields null.
        if (refObject instanceof ReferenceByObject) {
            Object object = ((ReferenceByObject) refObject).getObjectReference();
            if (object instanceof Event) {
                uuid = ((Event) object).getUuid();
            }
        } else if (refObject instanceof ReferenceById) {
            uuid = ((ReferenceById) refObject).getUuid();
        }

        return uuid;
    }

    public EventCluster getEventCluster() {
        return i_prmsEventCluster;
    }

    public boolean addChild(EventWrapper child) {
        if (i_events.add(child)) {
            // The event is added to the cluster only after the wrapper list accepts it, so the two
            // lists grow together.
            i_prmsEventCluster.addEvent(child.getPrmsEvent());

            firePropertyChange(CHILD_ADDED_PROP, null, child);

            return true;
        } else {
            return false;
        }
    }

    public List<EventWrapper> getChildren() {
        return i_events;
    }

    public boolean removeChild(EventWrapper child) {
        // Removes only the first equal wrapper; if none is found, the cluster is left unchanged
        // and no event fires.
        if (i_events.remove(child)) {
            i_prmsEventCluster.removeEvent(child.getPrmsEvent());

            IS_CHILD_REMOVED_PROP = true;
            firePropertyChange(CHILD_REMOVED_PROP, null, child);

            return true;
        } else
            return false;
    }

    public IterationStepsManager getIterationStepsManager() {
        return i_iterationStepsManager;
    }
}
