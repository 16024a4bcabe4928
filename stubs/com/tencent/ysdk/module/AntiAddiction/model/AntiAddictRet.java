/* Stand-in for Tencent's YSDK, which cannot be had here: not the real SDK. */
package com.tencent.ysdk.module.AntiAddiction.model;

/** An anti-addiction instruction: type 1 message, 2 dialog, 3 web page; modal 1 is forced. */
public class AntiAddictRet {
    public int ret;
    public String ruleFamily;
    public int modal;
    public int type;
    public String title;
    public String content;
    public String url;
}
