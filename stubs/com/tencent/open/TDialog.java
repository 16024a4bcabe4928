/* Stand-in for a piece of Tencent's QQ open SDK, which cannot be had here: not the real SDK. */
package com.tencent.open;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.tencent.ysdk.module.user.UserListener;

/** A dialog that shows its url in a WebView. */
public class TDialog extends Dialog {
    public final String url;

    public TDialog(Activity activity, String action, String url, UserListener listener, String token) {
        super(activity);
        this.url = url;
        setTitle(action);
        WebView webView = new WebView(activity);
        webView.loadUrl(url);
        setContentView(webView);
    }
}
