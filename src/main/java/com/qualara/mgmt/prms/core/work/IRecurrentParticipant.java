package com.qualara.mgmt.prms.core.work;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.prms.core.model.RecurrentSourceList;

/**
 * 
 * Provides methods that need to be implemented by any WorkType participating 
 * in an recurrent scheduling model.
 *
 */
public interface IRecurrentParticipant extends Cloneable
{

    /**
     * The result reflects the participant's own state rather than the mere presence of an
     * instance.
     */
    public abstract boolean isRecurrentParticipant();

    public abstract RecurrentSourceList getRecurrentSourceList();
    public abstract String getRecurrentTextUpperCase();
    public abstract String getRecurrentTextLowerCase();
    
    /**
     * Called once from the WorkEventWrapper constructor, after the participant instance is
     * created.
     */
    public abstract void initialize(WorkEventWrapper workEvent, BaseManagementServer server);
    

    // Implementers must override the clone method as a public method
    public abstract Object clone();
}
