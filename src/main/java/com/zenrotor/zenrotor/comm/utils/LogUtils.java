/*
 * Holds two compile-time boolean flags, DEBUG_HOME_EVENT and DEBUG_LINE_BREAK, both false.
 */
package com.zenrotor.zenrotor.comm.utils;

/**
 * 公共日志
 */

public class LogUtils {

    public static final boolean DEBUG_HOME_EVENT = false;
    public static final boolean DEBUG_LINE_BREAK = false;

}
