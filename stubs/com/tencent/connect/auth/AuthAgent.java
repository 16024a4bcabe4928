/* Stand-in for a piece of Tencent's QQ open SDK, which cannot be had here: not the real SDK. */
package com.tencent.connect.auth;

import android.app.Activity;

import com.tencent.ysdk.module.user.UserListener;

/**
 * QQ's web login. It declares no inner class: AuthAgent$1 is a file of its own.
 */
public class AuthAgent {
    final String token;
    final String url;

    public AuthAgent(String token, String url) {
        this.token = token;
        this.url = url;
    }

    String buildUrl(String params) {
        return url + "?" + params;
    }

    /** Opens the login dialog on the activity's UI thread. */
    public void login(Activity activity, UserListener listener) {
        new AuthAgent$1(url, listener, this, activity).run();
    }
}
