/*
 * Loads the event package's message bundle once, when the class is first used, and hands lookups
 * with or without substitution values to MessageBase.
 */
package com.qualara.mgmt.prms.core.event;

import com.qualara.mgmt.common.core.MessageBase;
import com.qualara.mgmt.prms.core.PRMSCoreCopyright;

import java.util.ResourceBundle;

/**
 * Class for loading the messages of this package
 * 
 */
@PRMSCoreCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class Messages extends MessageBase {
	private static final String BUNDLE_NAME = "com.qualara.mgmt.prms.core.event.messages"; //$NON-NLS-1$
	/**
	 * ResourceBundle.getBundle throws MissingResourceException if the bundle cannot be found,
	 * which fails class initialization.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
	
	/**
	 * Private so the class serves only through its static methods.
	 */
	private Messages() {
	}
	
	static String getString(String key) {
		return getString(RESOURCE_BUNDLE, key);
	}

	static String getString(String key, Object[] substitutions) {
		return getString(RESOURCE_BUNDLE, key, substitutions);
	}
}
