// Stand-in for outside code (not part of this project): the base of the plug-ins' message classes.
package com.qualara.mgmt.common.core;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public abstract class MessageBase {
    protected MessageBase() {
    }

    protected static String getString(ResourceBundle bundle, String key) {
        return bundle.getString(key);
    }

    protected static String getString(ResourceBundle bundle, String key, Object[] arguments) {
        return MessageFormat.format(bundle.getString(key), arguments);
    }
}
