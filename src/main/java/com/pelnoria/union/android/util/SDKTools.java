/*
 * Logging helpers over android.util.Log at error and debug level.
 */
package com.pelnoria.union.android.util;

import android.util.Log;

public class SDKTools {
    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logd(String tag, String msg) {
        Log.d(tag, msg);
    }
}
