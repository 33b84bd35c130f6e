package com.qualara.mgmt.prms.core.model;

import com.qualara.mgmt.prms.core.PRMSCoreCopyright;

/**
 * 
 * A bean which holds a List of iterative variables
 */

@PRMSCoreCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class IterativeSourceList  extends RecurrentSourceList
{	
	/**
	 * The list name is fixed at construction and has no setter.
	 */
	private String i_listName;
	
	/**
	 * Class constructor
	 * 
	 * @param listName
	 */
	public IterativeSourceList(String listName)
	{
		// Starts with an empty variable list inherited from RecurrentSourceList.
		super();
		i_listName = listName;
	}
	
	/**
	 * Gets the name of this iterativeSouceList
	 * 
	 * @return i_listName
	 */
	public String getListName()
	{
		return i_listName;
	}
}
