/* Stand-in for Tencent's YSDK, which cannot be had here: not the real SDK. */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
