/*
 * Serves fixed status rows by object id: ids 1 to 3 each map to one preset string array held in a
 * field, and any other id yields null.
 */
package com.qualara.mgmt.prms.core.status;

import com.qualara.mgmt.prms.core.PRMSCoreCopyright;

/**
 * Stubbed class
 * 
 *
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
public class EventStatus {
    /**
     * The getter hands out these arrays themselves, so a caller that writes into one changes what
     * every later call for that id returns.
     */
    String exp1[] = {"ended", "Cluster1", "2005-2-25 15:03:14.777", "2005-2-25 15:03:35.777", "2"};
    String exp2[] = {"ended", "TestWork0", "00:00:10","someGraphLink" };
    String exp3[] = {"ended", "TestWork1", "00:00:11","someDocLink" };
    public EventStatus () {
    }
    public String[] getStatus(int objID) {
        switch(objID){
                case 1:
                    return exp1;
                case 2:
                    return exp2;
                case 3:
                    return exp3;
                default:
                    return null;
        }
    }
}
