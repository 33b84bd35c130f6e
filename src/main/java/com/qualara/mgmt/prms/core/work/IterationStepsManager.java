/*
 * Finds the iterative producers upstream of a consumer event and answers questions about the lists
 * they produce. Every public method starts from the private recursive walk. That walk follows each
 * incoming flow of the consumer to its parent event, keeps the parent's iterative participant when
 * it reports itself a producer, and then repeats from that parent. Callers either look up one list
 * by name or collect the list names, with or without duplicates.
 */
package com.qualara.mgmt.prms.core.work;

import com.qualara.mgmt.prms.core.PRMSCoreCopyright;
import com.qualara.mgmt.prms.core.event.EventFlowWrapper;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.core.model.IterativeSourceList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 
 * This class traverses back through the event flows starting at consumer
 * and collects the iterative producers found among all of its ancestor
 * events, together with the lists they produce.
 */
@PRMSCoreCopyright("\r\n" + 
				"\r\n" + 
				"Licensed Materials - Property of Example Corp.\r\n" + 
				"\r\n" + 
				"Example Products: Collaboration and Deployment Services\r\n" + 
				"\r\n" + 
				"\u00A9 Copyright Example Corp. 2000, 2011\r\n" + 
				"\r\n" + 
				"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" + 
				"Schedule Contract with Example Corp.\r\n" + 
				"\r\n") 
public class IterationStepsManager 
{

    public IterationStepsManager()
    {
        super();
    }
    
    /**
     * Returns null when listName is null or no upstream producer offers that name.
     */
    public IterativeSourceList getList(EventWrapper consumer, String listName) 
    {
        IterativeSourceList iList = null;
        
        if (listName != null)
        {
            List<IIterativeParticipant> parentProducers = getParentProducers(consumer); 
            
            Iterator<IIterativeParticipant> iter = parentProducers.iterator();
            while (iter.hasNext())
            {
                IIterativeParticipant ip = iter.next();
                String[] ipListNames = ip.getListNamesProduced();
                for (int i = 0; i < ipListNames.length; i++)
                {
                    if (listName.equals(ipListNames[i]))
                    {
                        iList = ip.getListProduced(ipListNames[i]);
                        // The break leaves only the inner loop, so later producers are still
                        // checked; if two producers offer the same name, the one found last in the
                        // walk wins.
                        break;
                    }
                }
            }
        }
        
        return iList;
    }
    
    public String[] getAvailableListNames(EventWrapper consumer) {
        List<String> namesList = getAvailableListNamesAsList(consumer);
        
        // Convert back to an array and remove duplicates
        Set<String> namesSet = new HashSet<String>(namesList);
        // The set drops repeats and also the walk order, so the returned array has no defined
        // order; names [a, b, a] give a and b in either order.
        return namesSet.toArray(new String[namesSet.size()]);    
    }
    
    /**
     * Names come in walk order, a parent's names before those of its own ancestors, and a name
     * appears once per producer that offers it.
     */
    public List<String> getAvailableListNamesAsList(EventWrapper consumer) 
    {
        List<String> listNamesProduced = new ArrayList<String>();
        List<IIterativeParticipant> parentProducers = getParentProducers(consumer); 
        
        Iterator<IIterativeParticipant> iter = parentProducers.iterator();
        while (iter.hasNext())
        {
            IIterativeParticipant ip = iter.next();
            listNamesProduced.addAll(Arrays.asList(ip.getListNamesProduced()));
        }

        return listNamesProduced;
    } 
    
    public String[] getAvailableListNamesAllowDuplicates(EventWrapper consumer)
    {
        List<String> listNamesProduced = getAvailableListNamesAsList(consumer); 
        return listNamesProduced.toArray(new String[listNamesProduced.size()]);
    }    
    
    /**
     * Walks depth first over getTargetConnections; a producer reachable through two flows, such as
     * a shared grandparent, is added once per path.
     */
    private List<IIterativeParticipant> getParentProducers(EventWrapper consumer)
    {
        List<IIterativeParticipant> producers = new ArrayList<IIterativeParticipant>();
        
        List<EventFlowWrapper> uiEventFlows = consumer.getTargetConnections();          
        Iterator<EventFlowWrapper> uiEventFlowsIterator = uiEventFlows.iterator();
        while (uiEventFlowsIterator.hasNext())
        {
            EventFlowWrapper uiEventFlow = uiEventFlowsIterator.next();
            EventWrapper parentEvent = uiEventFlow.getParentEvent();
            if (parentEvent instanceof WorkEventWrapper)
            {
                WorkEventWrapper uiWorkEvent = (WorkEventWrapper)parentEvent;
                IIterativeParticipant ip = uiWorkEvent.getIterativeParticipant();
                if (ip != null && ip.isIterativeProducer())
                {
                    producers.add(ip);
                }
            }
            
            // Recurses even when the parent is not a work event or not a producer, so producers
            // further up are still found.
            producers.addAll(getParentProducers(parentEvent));
        }
        
        return producers;
    }
}
