/*
 * Robolectric tests of the static bridge methods the game calls on AppActivity. They cover local
 * storage, device facts, clipboard, vibration, toasts, permissions, installed apps, the STS URL
 * split, location, and the tracker and pay calls. Each test launches a fresh activity through
 * Game. It then calls the static methods and checks the shadowed system services or the scripts
 * collected by Game.told. The fix helper feeds a simulated location through the shadow
 * LocationManager after advancing the main looper's clock.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    public void localStorageKeepsItemsAcrossARestart() {
        // The controller is kept so the first activity can be taken through pause, stop and
        // destroy before the second launch.
        ActivityController<AppActivity> controller = Game.launch(new Intent(Intent.ACTION_MAIN));
        AppActivity.setItemForJava("coins", "250");
        AppActivity.setItemForJava("name", "Ria");
        // Writing coins twice checks overwrite: the later 300 must replace 250.
        AppActivity.setItemForJava("coins", "300");
        controller.pause().stop().destroy();
        // A new activity is launched after the first one is destroyed; reading back 300 and the
        // name afterwards shows that the writes survived the first activity.
        Game.launch();
        assertEquals("300", AppActivity.getItemForJava("coins"));
        assertEquals("Ria", AppActivity.getItemForJava("name"));
        // A key that was never written reads as the empty string, not null.
        assertEquals("", AppActivity.getItemForJava("missing"));
    }

    @Test
    public void deviceFacts() {
        AppActivity activity = Game.launch();
        assertEquals(Build.MODEL, AppActivity.getDeviceModel());
        // told idles the main looper, so posted work such as hiding the splash has run before
        // child 1's visibility is checked.
        Game.told();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(View.GONE, content.getChildAt(1).getVisibility());
        // The same value LaunchTest finds in Constants.tuiguangid after launch.
        assertEquals("1001", AppActivity.getTuiguangid());

        ShadowTelephonyManager telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
        telephony.setDeviceId("358240051111110");
        // Without READ_PHONE_STATE, getImei returns an empty string instead of failing; the
        // permission is then granted to check the real id comes through.
        telephony.setReadPhoneStatePermission(false);
        assertEquals("", AppActivity.getImei());
        telephony.setReadPhoneStatePermission(true);
        assertEquals("358240051111110", AppActivity.getImei());

        // hasSdcard follows the external storage state: MEDIA_MOUNTED gives true, MEDIA_REMOVED
        // false.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(AppActivity.hasSdcard());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(AppActivity.hasSdcard());
    }

    @Test
    public void clipboardVibrationToastAndPermissions() {
        AppActivity activity = Game.launch();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // copyStr puts plain text on the clipboard and copyStrUrl puts a Uri item there; both
        // return true in these calls.
        assertTrue(AppActivity.copyStr("ROOM 4321"));
        assertEquals("ROOM 4321", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(AppActivity.copyStrUrl("https://example.com/invite/9"));
        assertEquals(Uri.parse("https://example.com/invite/9"), clip.getPrimaryClip().getItemAt(0).getUri());

        AppActivity.callVibration();
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        // callVibration vibrates once for 1000 ms.
        assertEquals(1000, vibrator.getMilliseconds());

        AppActivity.makeToast("You won 50 coins");
        // told idles the main looper first, so a toast posted there has been shown before the
        // latest toast text is read.
        Game.told();
        assertEquals("You won 50 coins", ShadowToast.getTextOfLatestToast());

        activity.requestAllPower();
        // Denying every permission that requestAllPower asked for makes the first log under tag
        // tagg read onCreate errr.
        Game.answerPermissions(activity, false);
        assertEquals("onCreate errr", ShadowLog.getLogsForTag("tagg").get(0).msg);

        AppActivity.requestVoice();
        // requestVoice asks under request code 7, with RECORD_AUDIO as its first permission.
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void installedAppsAndOpenAnotherApp() {
        AppActivity activity = Game.launch();
        // Before any install, the package manager knows neither package, so both checks are false.
        assertFalse(AppActivity.isWeixinAvilible());
        assertFalse(AppActivity.isAppInstall(activity, "com.whatsapp"));
        // Installing com.tencent.mm is what turns isWeixinAvilible true, and installing the second
        // package turns isAppInstall true for it.
        Game.install("com.tencent.mm", "com.whatsapp");
        assertTrue(AppActivity.isWeixinAvilible());
        assertTrue(AppActivity.isAppInstall(activity, "com.whatsapp"));

        // openAnotherApp starts an ACTION_VIEW intent whose data is the given string parsed as a
        // Uri.
        AppActivity.openAnotherApp("otherapp://open?from=game");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("otherapp://open?from=game"), started.getData());
    }

    @Test
    public void initOosServiceSplitsTheStsUrlAndLeavesAUrlWithoutQueryAlone() {
        Game.launch();
        // initOosService keeps the whole URL in stsserver, the part before ? in uploadUrl, and the
        // token_id value lowercased in uploadToken: AbC123 becomes abc123.
        AppActivity.initOosService("https://sts.example.com/oss/sts?uid=5&token_id=AbC123");
        assertEquals("https://sts.example.com/oss/sts?uid=5&token_id=AbC123", Constants.stsserver);
        assertEquals("https://sts.example.com/oss/sts", Constants.uploadUrl);
        assertEquals("abc123", Constants.uploadToken);

        // A URL with no query changes stsserver only; uploadUrl and uploadToken keep the values
        // from the previous call.
        AppActivity.initOosService("https://other.example.com/sts");
        assertEquals("https://other.example.com/sts", Constants.stsserver);
        assertEquals("https://sts.example.com/oss/sts", Constants.uploadUrl);
        assertEquals("abc123", Constants.uploadToken);
    }

    @Test
    public void getAddressFollowsTheDevicesLocation() {
        Game.launch();
        // getAddress joins latitude and longitude with an underscore: 22.5 and 114.25 give
        // 22.5_114.25, and negatives keep their sign.
        fix(22.5, 114.25);
        assertEquals("22.5_114.25", AppActivity.getAddress());
        fix(-33.75, 151.5);
        assertEquals("-33.75_151.5", AppActivity.getAddress());
    }

    @Test
    public void locationStartsOnlyOnceThePlayerAllowsIt() {
        // This launch does not grant the location permission first, so the activity asks for it
        // under request code 2.
        AppActivity activity = Game.launch(new Intent(Intent.ACTION_MAIN)).get();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // After a denial, a new fix must not reach getAddress, which shows that no location
        // listener was started.
        Game.answerPermissions(activity, false);
        fix(1.5, 2.5);
        assertNotEquals("1.5_2.5", AppActivity.getAddress());

        // A second launch asks again; granting this time starts location, so the next fix is
        // reported.
        ActivityController<AppActivity> again = Game.launch(new Intent(Intent.ACTION_MAIN));
        Game.answerPermissions(again.get(), true);
        fix(3.5, 4.5);
        assertEquals("3.5_4.5", AppActivity.getAddress());
    }

    @Test
    public void saveTrackerAndThePayBridge() {
        Game.launch();
        // saveTracker joins trackerName and trackerToken with an underscore and passes the result
        // to the script's saveTracker call.
        Constants.trackerName = "Organic";
        Constants.trackerToken = "abc12";
        AppActivity.saveTracker();
        assertTrue(Game.told().contains("adjustSDK.saveTracker('Organic_abc12')"));

        // The pay calls take JSON strings. The last three feed malformed or incomplete input and
        // pass as long as none of them throws.
        AppActivity.initGooglePay("[\"coins_100\",\"coins_500\"]");
        AppActivity.googlePay("{\"pay_point\":\"coins_100\"}");
        AppActivity.ChargeConsume("{\"pay_token\":\"tok\"}");
        AppActivity.initGooglePay("not json");
        AppActivity.googlePay("{\"price\":1}");
        AppActivity.ChargeConsume("");
    }

    /**
     * Simulates one GPS fix stamped with the current wall-clock and elapsed times, then lets
     * posted work run so getAddress can see it.
     */
    private static void fix(double latitude, double longitude) {
        // updates come at most once a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) AppActivity.instance.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        Game.told();
    }
}
