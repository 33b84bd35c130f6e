/*
 * Looks up localized text for this package in its messages resource bundle through the inherited
 * MessageBase helpers.
 */
package com.qualara.mgmt.prms.core.model;

import com.qualara.mgmt.common.core.MessageBase;
import com.qualara.mgmt.prms.core.PRMSCoreCopyright;

import java.util.ResourceBundle;

@PRMSCoreCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
class Messages extends MessageBase {
	private static final String BUNDLE_NAME = "com.qualara.mgmt.prms.core.model.messages"; //$NON-NLS-1$

	/**
	 * Loaded once at class initialisation; if getBundle throws MissingResourceException,
	 * initialising Messages fails.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * Private, so only the static getters are used.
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
