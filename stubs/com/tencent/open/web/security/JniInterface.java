/* Stand-in for a piece of Tencent's QQ open SDK, which cannot be had here: not the real SDK. */
package com.tencent.open.web.security;

public class JniInterface {
    /** False: no secure native library is here. Only a test sets it. */
    public static boolean isJniOk = false;
}
