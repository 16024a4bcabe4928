/*
 * Shows the login dialog for the enclosing agent: when the native check passed it opens an
 * AuthDialog on the caller's url, otherwise a TDialog on a url the agent builds, both sharing the
 * agent's listener and token.
 */
package com.tencent.connect.auth;

import android.app.Activity;

import com.tencent.open.TDialog;
import com.tencent.open.log.SLog;
import com.tencent.open.web.security.JniInterface;

class AuthAgent$1$1 implements Runnable {
	final AuthAgent$1 outer;
	final Activity activity;
	
	AuthAgent$1$1(AuthAgent$1 outerInstance, Activity activity){
		outer = outerInstance;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (JniInterface.isJniOk) {
			AuthDialog authdialog = new AuthDialog(activity, "action_login", outer.url, outer.listener, outer.authAgent.token);
			// Skips showing when the activity is finishing, since the dialog would have no live
			// window.
			if (!activity.isFinishing()) {
				authdialog.show();
			}
		} else {
			// Secure native library unavailable: fall back to the generic web dialog
			SLog.w("openSDK_LOG.AuthAgent", "OpenUi, secure so load failed, goto download QQ.");
			// Loads the agent's buildUrl("") page rather than outer.url.
			TDialog tdialog = new TDialog(activity, "", outer.authAgent.buildUrl(""), outer.listener, outer.authAgent.token);
			if (!activity.isFinishing()) {
				tdialog.show();
			}
		}
	}
}
