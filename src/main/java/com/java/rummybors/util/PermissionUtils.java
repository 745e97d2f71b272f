/*
 * Reads the outcome of runtime permission requests. isPermissionRequestSuccess judges the raw
 * grant array alone. onRequestMorePermissionsResult ignores the array: it re-checks each
 * permission against the current device state and reports exactly one outcome to the callback.
 * Permanent denials take precedence over ordinary ones.
 */
package com.java.rummybors.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public interface PermissionCheckCallBack {
        // every permission asked for is held
        void onHasPermission();

        // some were turned down, and may be asked for again
        void onUserHasAlreadyTurnedDown(String... permission);

        // some were turned down with "don't ask again"
        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    /**
     * A null or empty array means no answer and gives false, as does any entry that is not
     * granted; for example {GRANTED, DENIED} gives false.
     */
    public static boolean isPermissionRequestSuccess(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void onRequestMorePermissionsResult(Activity activity, String[] permissions, PermissionCheckCallBack callBack) {
        List<String> deniedAgain = new ArrayList<>();
        List<String> deniedForGood = new ArrayList<>();
        // Permissions already held are skipped, so only missing ones are sorted into the two
        // lists.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    deniedAgain.add(permission);
                } else {
                    // shouldShowRequestPermissionRationale is also false for a permission never
                    // asked, so such a permission is counted here too.
                    deniedForGood.add(permission);
                }
            }
        }
        // Only one callback fires. If any permission is blocked for good, only that list is
        // reported: CAMERA denied for good plus STORAGE denied reports CAMERA alone.
        if (!deniedForGood.isEmpty()) {
            callBack.onUserHasAlreadyTurnedDownAndDontAsk(deniedForGood.toArray(new String[0]));
        } else if (!deniedAgain.isEmpty()) {
            callBack.onUserHasAlreadyTurnedDown(deniedAgain.toArray(new String[0]));
        } else {
            callBack.onHasPermission();
        }
    }
}
