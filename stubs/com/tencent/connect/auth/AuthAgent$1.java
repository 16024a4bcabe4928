/* Stand-in for a piece of Tencent's QQ open SDK, which cannot be had here: not the real SDK. */
package com.tencent.connect.auth;

import android.app.Activity;

import com.tencent.ysdk.module.user.UserListener;

class AuthAgent$1 implements Runnable {
    final String url;
    final UserListener listener;
    final AuthAgent authAgent;
    private final Activity activity;

    AuthAgent$1(String url, UserListener listener, AuthAgent authAgent, Activity activity) {
        this.url = url;
        this.listener = listener;
        this.authAgent = authAgent;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new AuthAgent$1$1(this, activity));
    }
}
