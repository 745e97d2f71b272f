package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Launches the game the way Android does and reads what the game's script was told. */
class Game {
    static ActivityController<AppActivity> launch(Intent intent) {
        // an installed app has a signing certificate; onCreate logs its hash
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(Constants.packageName).signatures = new Signature[]{new Signature("30820101")};
        return Robolectric.buildActivity(AppActivity.class, intent).setup();
    }

    static AppActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN)).get();
    }

    /** Every script handed to the game so far, after the main thread has run what was posted to it. */
    static List<String> told() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }
}
