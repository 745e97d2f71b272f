/*
 * Stand-in for the game engine's Java activity (the engine itself, its GL renderer and its JavaScript
 * runtime are not part of this repository). It does only what AppActivity relies on: onCreate sets the
 * view that onCreateView() makes, hides the system bars through hideVirtualButton(), runOnGLThread runs
 * the task on the UI thread (there is no GL thread without the engine), and getContext() gives the activity.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        setContentView(onCreateView());
        hideVirtualButton();
    }

    public abstract Cocos2dxGLSurfaceView onCreateView();

    /**
     * Empty here; the engine's activity hides the navigation and status bars in immersive mode.
     */
    protected void hideVirtualButton() {
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
