package com.qualara.mgmt.prms.core.work;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.prms.core.model.IterativeSourceList;

/**
 * 
 * Provides methods that need to be implemented by any WorkType participating 
 * in an iteration step model.
 *
 */
public interface IIterativeParticipant extends Cloneable
{

    /**
     * A producer publishes named lists that downstream consumers can iterate over; only producers
     * are collected by IterationStepsManager.
     */
    public abstract boolean isIterativeProducer();

    public abstract boolean isIterativeConsumer();

    /**
     * Callers iterate this result directly, so it must not be null; return an empty array when
     * nothing is produced.
     */
    public abstract String[] getListNamesProduced();

    public abstract IterativeSourceList getListProduced(String name);

    public abstract IterativeSourceList getListConsumed();

    public abstract String getListNameConsumed();
    
    /**
     * Called once from the WorkEventWrapper constructor, after the participant instance is
     * created.
     */
    public abstract void initialize(WorkEventWrapper workEvent, BaseManagementServer server);
    
    // Implementers must override the clone method as a public method
    public abstract Object clone();
}
