// Stand-in for outside code (not part of this project): unique string generator UniqueHere.
package com.qualara.util;

public final class UniqueHere {
    private UniqueHere() {
    }

    public static String createString() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }
}
