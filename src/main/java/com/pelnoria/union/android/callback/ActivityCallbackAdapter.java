/*
 * A no-op base class: TowerUnionSDK.onActivityResult forwards to it once a plug-in subclass is
 * registered through setActivityCallback.
 */
package com.pelnoria.union.android.callback;

import android.content.Intent;

/**
 * Receives the game's activity results; does nothing until overridden.
 */
public class ActivityCallbackAdapter {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
