/*
 * Holds the SDK-wide debug flag as a mutable static, off by default.
 */
package com.solnevik.core;

public class Constants {

    /**
     * 调试模式，打开时广告SDK打印调试日志
     */
    public static boolean isDebug = false;
}
