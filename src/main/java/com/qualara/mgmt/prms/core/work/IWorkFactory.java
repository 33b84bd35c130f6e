package com.qualara.mgmt.prms.core.work;

import com.qualara.process.scheduling.Work;

/**
 * 
 * Adapter to create new work instances.
 *
 */
public interface IWorkFactory
{
    Work createNewWork();
    
    Work createNewWork(String workType);
    
    /**
     * WorkEventWrapper.clone relies on a copy so the cloned event does not share its Work.
     */
    Work makeCopy(Work originalWork);
}
