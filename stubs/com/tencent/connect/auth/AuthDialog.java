/* Stand-in for a piece of Tencent's QQ open SDK, which cannot be had here: not the real SDK. */
package com.tencent.connect.auth;

import android.app.Activity;

import com.tencent.open.TDialog;
import com.tencent.ysdk.module.user.UserListener;

/** The login page shown when the secure library is loaded. */
public class AuthDialog extends TDialog {
    public AuthDialog(Activity activity, String action, String url, UserListener listener, String token) {
        super(activity, action, url, listener, token);
    }
}
