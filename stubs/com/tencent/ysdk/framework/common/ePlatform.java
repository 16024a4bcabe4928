/* Stand-in for Tencent's YSDK, which cannot be had here: not the real SDK. */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ(1), WX(2);

    public final int val;

    ePlatform(int val) {
        this.val = val;
    }

    /** Null for a number that is no platform. */
    public static ePlatform getEnum(int platform) {
        for (ePlatform p : values()) {
            if (p.val == platform) return p;
        }
        return null;
    }
}
