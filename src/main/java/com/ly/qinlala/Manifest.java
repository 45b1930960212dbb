/*
 * Holds the custom JPush message permission name as a constant.
 */
package com.ly.qinlala;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.ly.qinlala.permission.JPUSH_MESSAGE";
    }
}
