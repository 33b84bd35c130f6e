/*
 * Represents one scheduling flow between a parent and a child event wrapper, either adopting an
 * existing flow or building a new one with a given flow type. Both constructors end in init, which
 * checks the arguments and attaches the flow. Attaching registers the flow as a source connection
 * on the parent and a target connection on the child, and adds it to the cluster. Detach undoes
 * all three steps, and a connected flag makes repeated attach or detach calls do nothing. Changes
 * to the flow type and evaluation expression go to the underlying flow and are announced to
 * listeners with old and new values.
 */
package com.qualara.mgmt.prms.core.event;

import com.qualara.mgmt.prms.core.PRMSCoreCopyright;
import com.qualara.mgmt.prms.core.service.PRMSService;
import com.qualara.mgmt.prms.core.work.BaseModel;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.EventFlow;
import com.qualara.process.scheduling.ReferenceById;
import com.qualara.process.scheduling.ReferenceByObject;
import com.qualara.process.scheduling.ReferenceObject;
import com.qualara.process.scheduling.types.FlowType;
import com.qualara.util.UniqueHere;

/**
 * EventFlowWrapper.java The event flow used in the UI. This
 * is a convenience wrapper class for a prms EventFlow.
 * 
 */
@PRMSCoreCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class EventFlowWrapper extends BaseModel {
    private final static long serialVersionUID = 1l;

    public static final String FLOW_TYPE_PROP = "EventFlowWrapper.FlowType";
    public static final String FLOW_EXPRESSION_PROP = "EventFlowWrapper.FlowExpression";

    private EventFlow i_prmsEventFlow = null;

    private EventWrapper i_parentEvent = null;
    private EventWrapper i_childEvent = null;
    private EventCluster i_prmsEventCluster;

    /**
     * Starts false so the attach in init does its work.
     */
    private boolean i_isConnected = false;

    public EventFlowWrapper(EventWrapper parent,
            EventWrapper child,
            EventCluster prmsEventCluster,
            EventFlow prmsEventFlow) {
        init(parent, child, prmsEventCluster, prmsEventFlow);
    }

    public EventFlowWrapper(EventWrapper parent,
            EventWrapper child,
            EventCluster prmsEventCluster,
            FlowType flowType) {
        EventFlow prmsEventFlow = new EventFlow();
        // References are built before init so a new flow already names both ends when it is added
        // to the cluster.
        prmsEventFlow.setReferencedParentEvent(createReferenceObject(parent));
        prmsEventFlow.setReferencedChildEvent(createReferenceObject(child));
        prmsEventFlow.setFlowType(flowType);
        init(parent, child, prmsEventCluster, prmsEventFlow);
    }

    private ReferenceObject createReferenceObject(EventWrapper uiEvent) {
        ReferenceObject reference;
        // An event that PRMSService reports as new is referenced by the object itself and is given
        // a fresh unique uuid if it has none; any other event is referenced by its existing uuid.
        if (PRMSService.isNewObject(uiEvent.getPrmsEvent())) {
            reference = new ReferenceByObject();
            Event event = uiEvent.getPrmsEvent();
            String uuid = event.getUuid();
            if (uuid == null) {
                uuid = UniqueHere.createString();
                event.setUuid(uuid);
            }
            ((ReferenceByObject) reference).setObjectReference(event);
        } else {
            reference = new ReferenceById();
            ((ReferenceById) reference).setUuid(uiEvent.getPrmsEvent()
                    .getUuid());
        }
        return reference;
    }

    private void init(EventWrapper parent, EventWrapper child,
            EventCluster prmsEventCluster, EventFlow prmsEventFlow) {
        // Fields are set before the checks and before attach, because attachConnection on each end
        // compares them with itself to decide between source and target.
        i_prmsEventFlow = prmsEventFlow;
        i_parentEvent = parent;
        i_childEvent = child;
        i_prmsEventCluster = prmsEventCluster;

        if (prmsEventCluster == null) {
            throw new IllegalArgumentException(
                    Messages.getString("EventFlowWrapper.error.null_eventcluster")); //$NON-NLS-1$
        }

        // Compares identity, so two distinct wrappers around the same event pass this check.
        if (i_parentEvent == i_childEvent) {
            throw new IllegalArgumentException(
                    Messages.getString("EventFlowWrapper.error.child_parent_equal")); //$NON-NLS-1$
        }

        attach();
    }

    public EventFlow getPrmsEventFlow() {
        return i_prmsEventFlow;
    }

    public EventWrapper getParentEvent() {
        return i_parentEvent;
    }

    public EventWrapper getChildEvent() {
        return i_childEvent;
    }

    public void setChildEvent(EventWrapper event) {
        i_childEvent = event;
        // Builds the reference the same way as for a new flow, so a new event is referenced by
        // object.
        i_prmsEventFlow.setReferencedChildEvent(createReferenceObject(event));
    }

    public void setParentEvent(EventWrapper event) {
        i_parentEvent = event;
        i_prmsEventFlow.setReferencedParentEvent(createReferenceObject(event));
    }

    public void setFlowType(FlowType newFlowType) {
        FlowType oldFlowType = i_prmsEventFlow.getFlowType();

        i_prmsEventFlow.setFlowType(newFlowType);
        // Fired after the flow changes, with the old type read beforehand so listeners get both
        // values.
        firePropertyChange(FLOW_TYPE_PROP, oldFlowType, newFlowType);
    }

    public FlowType getFlowType() {
        return i_prmsEventFlow.getFlowType();
    }

    public void setEvaluationExpression(String expression) {
        String oldExpression = i_prmsEventFlow.getEvaluationExpression();

        i_prmsEventFlow.setEvaluationExpression(expression);
        firePropertyChange(FLOW_EXPRESSION_PROP, oldExpression, expression);
    }

    public String getEvaluationExpression() {
        return i_prmsEventFlow.getEvaluationExpression();
    }
    
    @Override
    public String toString() {
    		// Either end may be null and is then shown as the text null; for example, parent A,
    		// child B and type T give "A -> B[Type : T]".
    		String parent = (getParentEvent() == null) ? "null" : getParentEvent().getName();
    		String child = (getChildEvent() == null) ? "null" : getChildEvent().getName();
        return parent
                + " -> " + child + "[Type : " + i_prmsEventFlow.getFlowType() + "]";
    }

    public void detach() {
        if (i_isConnected) {
            // Both end events drop the connection before the flow leaves the cluster, mirroring
            // attach.
            i_parentEvent.detachConnection(this);
            i_childEvent.detachConnection(this);

            i_prmsEventCluster.removeEventFlow(i_prmsEventFlow);
            i_isConnected = false;
        }
    }

    public void attach() {
        if (!i_isConnected) {
            i_parentEvent.attachConnection(this);
            i_childEvent.attachConnection(this);

            i_prmsEventCluster.addEventFlow(i_prmsEventFlow);
            i_isConnected = true;
        }
    }
}
