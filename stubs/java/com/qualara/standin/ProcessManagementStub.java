// Stand-in for outside code (not part of this project): the generated SOAP stub of a process
// management service. Calls go straight to the in-memory process engine; logs asked for as MIME
// come back as attachments on this stub, as they would on a SOAP reply.
package com.qualara.standin;

import com.qualara.process.pager.PageResult;
import com.qualara.process.scheduling.ExecutionCriterion;
import com.qualara.process.scheduling.ExecutionDetails;
import com.qualara.process.scheduling.JobOptions;
import com.qualara.process.scheduling.JobParameter;
import com.qualara.process.scheduling.JobStepChildExecutions;
import com.qualara.process.scheduling.JobTriggerCriterion;
import com.qualara.process.scheduling.MessageDrivenJobSpecifier;
import com.qualara.process.scheduling.ProcessManagement;
import com.qualara.process.scheduling.ScheduleList;
import com.qualara.process.scheduling.ScheduleSpecifier;
import com.qualara.process.scheduling.types.DeliveryType;

import java.rmi.RemoteException;

import org.apache.axis.client.Stub;

/**
 * Forwards each process management call to the shared ProcessEngine after clearing the attachments
 * left by the previous call; it passes the stub's user name along with job submissions and sends
 * execution logs through SchedulingServerStub.deliver so they follow the requested delivery type.
 */
public class ProcessManagementStub extends Stub implements ProcessManagement {
    private final ProcessEngine engine;

    public ProcessManagementStub(ProcessEngine engine) {
        this.engine = engine;
    }

    public void deleteJobTriggers(String[] triggerIds) throws RemoteException {
        clearAttachments();
        engine.deleteJobTriggers(triggerIds);
    }

    public String[] getWorkTypes() throws RemoteException {
        clearAttachments();
        return engine.getWorkTypes();
    }

    public String[] getCustomEventTypes() throws RemoteException {
        clearAttachments();
        return engine.getCustomEventTypes();
    }

    public void submitJob(String jobLocationURI, boolean notificationEnabled) throws RemoteException {
        clearAttachments();
        engine.submitJob(jobLocationURI, notificationEnabled, getUsername());
    }

    public void submitJobWithOptions(String jobLocationURI, JobOptions options) throws RemoteException {
        clearAttachments();
        engine.submitJobWithOptions(jobLocationURI, options, getUsername());
    }

    public void rerunFailedJobStepIterations(String executionId) throws RemoteException {
        clearAttachments();
        engine.rerunFailedJobStepIterations(executionId);
    }

    public void deleteJobExecutions(String[] executionIds) throws RemoteException {
        clearAttachments();
        engine.deleteJobExecutions(executionIds);
    }

    public void cancelExecution(String executionId) throws RemoteException {
        clearAttachments();
        engine.cancelExecution(executionId);
    }

    public void updateMessageDrivenJob(MessageDrivenJobSpecifier spec) throws RemoteException {
        clearAttachments();
        engine.updateMessageDrivenJob(spec);
    }

    public void createMessageDrivenJob(String jobLocationURI, MessageDrivenJobSpecifier spec) throws RemoteException {
        clearAttachments();
        engine.createMessageDrivenJob(jobLocationURI, spec);
    }

    public MessageDrivenJobSpecifier getMessageDrivenJob(String id) throws RemoteException {
        clearAttachments();
        return engine.getMessageDrivenJob(id);
    }

    public void updateSchedule(ScheduleSpecifier spec) throws RemoteException {
        clearAttachments();
        engine.updateSchedule(spec);
    }

    public void createSchedule(String jobLocationURI, ScheduleSpecifier spec) throws RemoteException {
        clearAttachments();
        engine.createSchedule(jobLocationURI, spec);
    }

    public ScheduleList getSchedules(String jobLocationURI) throws RemoteException {
        clearAttachments();
        return engine.getSchedules(jobLocationURI);
    }

    public ScheduleSpecifier getSchedule(String scheduleId) throws RemoteException {
        clearAttachments();
        return engine.getSchedule(scheduleId);
    }

    public ExecutionDetails getExecutionDetails(String executionId, DeliveryType deliveryType) throws RemoteException {
        clearAttachments();
        return deliver(new ExecutionDetails[] {engine.getExecutionDetails(executionId)}, deliveryType)[0];
    }

    public ExecutionDetails[] getJobStepExecutions(String executionId, DeliveryType deliveryType)
            throws RemoteException {
        clearAttachments();
        return deliver(engine.getJobStepExecutions(executionId), deliveryType);
    }

    public JobStepChildExecutions getJobStepChildExecutions(String executionId, DeliveryType deliveryType)
            throws RemoteException {
        clearAttachments();
        // The delivery type is ignored here and no log is moved into an attachment, unlike
        // getExecutionDetails and getJobStepExecutions above, whereas a generated Axis stub sends
        // every argument to the service.
        return engine.getJobStepChildExecutions(executionId);
    }

    public JobParameter[] getJobParameters(String jobLocationURI) throws RemoteException {
        clearAttachments();
        return engine.getJobParameters(jobLocationURI);
    }

    public PageResult queryExecutions(ExecutionCriterion criterion) throws RemoteException {
        clearAttachments();
        return engine.queryExecutions(criterion);
    }

    public PageResult queryAllSchedules(JobTriggerCriterion criterion) throws RemoteException {
        clearAttachments();
        return engine.queryAllSchedules(criterion);
    }

    private ExecutionDetails[] deliver(ExecutionDetails[] details, DeliveryType deliveryType) {
        for (ExecutionDetails detail : details) {
            detail.setLog(SchedulingServerStub.deliver(this, detail.getUuid(), detail.getLog(), deliveryType));
        }
        return details;
    }
}
