// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class EventFlow {

    private String uuid;

    public String getUuid() { return uuid; }

    public void setUuid(String uuid) { this.uuid = uuid; }

    private ReferenceObject referencedParentEvent;

    public ReferenceObject getReferencedParentEvent() { return referencedParentEvent; }

    public void setReferencedParentEvent(ReferenceObject referencedParentEvent) { this.referencedParentEvent = referencedParentEvent; }

    private ReferenceObject referencedChildEvent;

    public ReferenceObject getReferencedChildEvent() { return referencedChildEvent; }

    public void setReferencedChildEvent(ReferenceObject referencedChildEvent) { this.referencedChildEvent = referencedChildEvent; }

    private com.qualara.process.scheduling.types.FlowType flowType;

    public com.qualara.process.scheduling.types.FlowType getFlowType() { return flowType; }

    public void setFlowType(com.qualara.process.scheduling.types.FlowType flowType) { this.flowType = flowType; }

    private String evaluationExpression;

    public String getEvaluationExpression() { return evaluationExpression; }

    public void setEvaluationExpression(String evaluationExpression) { this.evaluationExpression = evaluationExpression; }
}
