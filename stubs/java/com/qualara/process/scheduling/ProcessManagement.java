// Stand-in for outside code (not part of this project): remote interface of a process management service.
package com.qualara.process.scheduling;

public interface ProcessManagement extends java.rmi.Remote {
    void deleteJobTriggers(String[] triggerIds) throws java.rmi.RemoteException;

    String[] getWorkTypes() throws java.rmi.RemoteException;

    String[] getCustomEventTypes() throws java.rmi.RemoteException;

    void submitJob(String jobLocationURI, boolean notificationEnabled) throws java.rmi.RemoteException;

    void submitJobWithOptions(String jobLocationURI, JobOptions options) throws java.rmi.RemoteException;

    void rerunFailedJobStepIterations(String executionId) throws java.rmi.RemoteException;

    void deleteJobExecutions(String[] executionIds) throws java.rmi.RemoteException;

    void cancelExecution(String executionId) throws java.rmi.RemoteException;

    void updateMessageDrivenJob(MessageDrivenJobSpecifier spec) throws java.rmi.RemoteException;

    void createMessageDrivenJob(String jobLocationURI, MessageDrivenJobSpecifier spec) throws java.rmi.RemoteException;

    MessageDrivenJobSpecifier getMessageDrivenJob(String id) throws java.rmi.RemoteException;

    void updateSchedule(ScheduleSpecifier spec) throws java.rmi.RemoteException;

    void createSchedule(String jobLocationURI, ScheduleSpecifier spec) throws java.rmi.RemoteException;

    ScheduleList getSchedules(String jobLocationURI) throws java.rmi.RemoteException;

    ScheduleSpecifier getSchedule(String scheduleId) throws java.rmi.RemoteException;

    ExecutionDetails getExecutionDetails(String executionId, com.qualara.process.scheduling.types.DeliveryType deliveryType) throws java.rmi.RemoteException;

    ExecutionDetails[] getJobStepExecutions(String executionId, com.qualara.process.scheduling.types.DeliveryType deliveryType) throws java.rmi.RemoteException;

    JobStepChildExecutions getJobStepChildExecutions(String executionId, com.qualara.process.scheduling.types.DeliveryType deliveryType) throws java.rmi.RemoteException;

    JobParameter[] getJobParameters(String jobLocationURI) throws java.rmi.RemoteException;

    com.qualara.process.pager.PageResult queryExecutions(ExecutionCriterion criterion) throws java.rmi.RemoteException;

    com.qualara.process.pager.PageResult queryAllSchedules(JobTriggerCriterion criterion) throws java.rmi.RemoteException;
}
