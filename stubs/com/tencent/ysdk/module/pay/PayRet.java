/* Stand-in for Tencent's YSDK, which cannot be had here: not the real SDK. */
package com.tencent.ysdk.module.pay;

/** ret 0 with payState 0 paid, -1 cancelled, 2 failed; otherwise flag tells the error. */
public class PayRet {
    public int ret;
    public int payState;
    public int flag;

    public PayRet(int ret, int payState, int flag) {
        this.ret = ret;
        this.payState = payState;
        this.flag = flag;
    }
}
