/*
 * Test helper that starts AppActivity under Robolectric with the device state its onCreate needs.
 * It replays permission answers through the same dispatch path Android uses, installs fake
 * packages, and collects the script strings sent to the Cocos bridge. Scripts are read from
 * ShadowLog entries under the bridge's TAG, so told sees only what the bridge logged. told also
 * idles the main looper first, so work posted there has run.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Launches the game the way Android does and reads what the game's script was told. */
class Game {
    static ActivityController<AppActivity> launch(Intent intent) {
        // FileProvider keeps the roots it found in a static cache; each test has its own storage folders
        try {
            // sCache is private, so reflection is needed to clear it; if the field is missing or
            // inaccessible, every launch fails with an AssertionError.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // an installed app has a signing certificate; onCreate logs its hash
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(Constants.packageName).signatures = new Signature[]{new Signature("30820101")};
        // setup drives create, start, post-create, resume and visible, so the controller holds an
        // activity that is already resumed.
        return Robolectric.buildActivity(AppActivity.class, intent).setup();
    }

    /** Launches the game on a device where the player has already allowed the location. */
    static AppActivity launch() {
        // Granted before launch, so onCreate finds the location permission already held and no
        // location request is left waiting for an answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return launch(new Intent(Intent.ACTION_MAIN)).get();
    }

    /** Plays the player's answer to the last permission request, delivered the way Android delivers it. */
    static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Every requested permission gets the same result, so this helper cannot play a partial
        // grant.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting on the application as well makes later checkSelfPermission calls agree with
            // the result array, which matters because PermissionUtils re-checks the live state and
            // not the array.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Android delivers permission results as an activity result under the
        // @android:requestPermissions: prefix, which Activity routes to onRequestPermissionsResult
        // with the names and results extras.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, data);
    }

    /** Installs apps on the device, by package name. */
    static void install(String... packageNames) {
        for (String name : packageNames) {
            // A PackageInfo holding only a package name is enough for lookups by that name.
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /** Every script handed to the game so far, after the main thread has run what was posted to it. */
    static List<String> told() {
        // idle runs every task queued on the main looper that is due now; delayed tasks stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> scripts = new ArrayList<>();
        // Each call rebuilds the list from the whole log, so earlier scripts stay in it; callers
        // either take the last entry or search the list.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }
}
