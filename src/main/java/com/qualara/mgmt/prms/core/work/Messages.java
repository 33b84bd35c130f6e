/*
 * Looks up localized strings for this package from one resource bundle, loaded once when the class
 * is initialized; the static getters pass that bundle, with optional substitutions, to the
 * inherited lookup.
 */
package com.qualara.mgmt.prms.core.work;

import com.qualara.mgmt.common.core.MessageBase;
import com.qualara.mgmt.prms.core.PRMSCoreCopyright;

import java.util.ResourceBundle;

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
public class Messages extends MessageBase {
	private static final String BUNDLE_NAME = "com.qualara.mgmt.prms.core.work.messages"; //$NON-NLS-1$

	/**
	 * ResourceBundle.getBundle throws MissingResourceException if no bundle with this name is
	 * found, and the class then fails to initialize.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	static String getString(String key) {
		return getString(RESOURCE_BUNDLE, key);
	}
	
	static String getString(String key, Object[] substitutions ) {
		return getString(RESOURCE_BUNDLE, key, substitutions);
	}
}
