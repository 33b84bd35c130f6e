package com.qualara.mgmt.prms.core.service;

import com.qualara.mgmt.common.core.MessageBase;
import com.qualara.mgmt.prms.core.PRMSCoreCopyright;

import java.util.ResourceBundle;

/**
 * Define the getString method to access localized strings
 */
@PRMSCoreCopyright

public class Messages extends MessageBase
{

	// static calls to local resource bundle
    private static final String BUNDLE_NAME = "com.qualara.mgmt.prms.core.service.messages"; //$NON-NLS-1$

    /**
     * The bundle is resolved once at class load. If it is missing, class initialization fails with
     * MissingResourceException.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle( BUNDLE_NAME );

    /**
     * This is a static utility, so it is never instantiated.
     */
    private Messages()
    {
    }

    /**
     * Step up the base getString method to point to this package's resource bundle
     */
    static String getString( String key )
    {
        return getString( RESOURCE_BUNDLE, key );
    }

    /**
     * Step up the base getString method to point to this package's resource bundle
     */
    static String getString( String key, Object[] substitution )
    {
        // The substitution values are inserted into the localized pattern by MessageBase.
        return getString( RESOURCE_BUNDLE, key, substitution );
    }
}
