/*
 * Holds the permission string guarding App's pass-through receiver.
 */
package com.zenrotor.zenrotor;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.zenrotor.zenrotor.permission.JPUSH_MESSAGE";
    }
}
