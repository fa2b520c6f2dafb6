/*
 * Exposes permission name strings as constants, grouped under a nested class, for referencing
 * elsewhere.
 */
package com.cyverel.wash;

public final class Manifest {
    public static final class permission {
        public static final String INTERACT_ACROSS_USERS_FULL="android.permission.INTERACT_ACROSS_USERS_FULL";
        /**
         * Namespaced under the app's own package, unlike the platform permission above.
         */
        public static final String JPUSH_MESSAGE="com.cyverel.wash.permission.JPUSH_MESSAGE";
    }
}
