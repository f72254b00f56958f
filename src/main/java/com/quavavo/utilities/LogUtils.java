/*
 * Static logging calls that take a tag and a message, one per level plus an error variant with an
 * exception; callers still build their message strings, but nothing is output.
 */
package com.quavavo.utilities;

/**
 * Logging helpers; all methods are no-ops.
 */
public class LogUtils {
    public static void LOGD(String tag, String message) {
    }

    public static void LOGV(String tag, String message) {
    }

    public static void LOGI(String tag, String message) {
    }

    public static void LOGW(String tag, String message) {
    }

    public static void LOGE(String tag, String message) {
    }

    public static void LOGE(String tag, String message, Exception e) {
    }
}
