/*
 * Stand-in for the game engine's bridge into its JavaScript runtime, which is not part of this repository.
 * Every script the Java side hands to the game is logged under the tag TAG, so a run can read what the
 * game was told.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "JsBridge";

    /**
     * Always returns 1, whatever the script.
     */
    public static int evalString(String value) {
        Log.i(TAG, value);
        return 1;
    }
}
