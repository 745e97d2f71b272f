/*
 * Callers hold one shared instance whose every hook ignores its arguments. Filling a hook here
 * adds behaviour without changing the activity's forwarding calls.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The place where the game's plug-in SDKs hook into the activity's life cycle. AppActivity forwards every
 * life-cycle call here; this build plugs in no SDK, so every hook is empty.
 */
public class SDKWrapper {
    /**
     * The instance is created when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final SDKWrapper mInstance = new SDKWrapper();

    public static SDKWrapper getInstance() {
        return mInstance;
    }

    public void init(Context context) {
    }

    public void setGLSurfaceView(Cocos2dxGLSurfaceView view, Context context) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * As every activity result is forwarded here, code added to this hook must pass over request
     * codes it does not own, such as the photo codes 0xa0 to 0xa2.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }
}
