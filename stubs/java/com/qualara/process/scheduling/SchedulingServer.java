// Stand-in for outside code (not part of this project): remote interface of a scheduling service.
package com.qualara.process.scheduling;

public interface SchedulingServer extends java.rmi.Remote {
    void executeCluster(ExecSpec spec) throws java.rmi.RemoteException;

    void cancelEventExecution(String executionId) throws java.rmi.RemoteException;

    EventCluster getClusterById(String clusterId) throws java.rmi.RemoteException;

    void deleteEventExecutions(String[] executionIds, boolean deleteChildren, boolean forceIfRunning) throws java.rmi.RemoteException;

    EventExecution[] getEventExecutions(String clusterId, com.qualara.process.scheduling.types.DeliveryType deliveryType) throws java.rmi.RemoteException;

    EventExecution[] getChildEventExecutions(String executionId, com.qualara.process.scheduling.types.DeliveryType deliveryType) throws java.rmi.RemoteException;

    EventExecution getEventExecution(String executionId, com.qualara.process.scheduling.types.DeliveryType deliveryType) throws java.rmi.RemoteException;

    String[] getWorkTypes() throws java.rmi.RemoteException;

    void updateCluster(String clusterId, Updates updates, String updateSequenceId, boolean forceUpdate) throws java.rmi.RemoteException;
}
