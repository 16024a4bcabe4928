/* Stand-in for a piece of Tencent's QQ open SDK, which cannot be had here: not the real SDK. */
package com.tencent.open.log;

import android.util.Log;

public class SLog {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
