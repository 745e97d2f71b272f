/*
 * Robolectric tests of AppActivity's social bridge: each test launches the activity through Game,
 * calls one of its static login, share or open methods, then checks the intent the activity
 * started and the lines that Game.told() lists. Login and the Facebook photo share start
 * activities for result, which the tests answer with receiveResult so that the outcome comes back
 * into a game callback. Share callbacks read shareCallback('app','status'). The assertions pair
 * app 1 with Facebook, 2 with Telegram and 3 with WhatsApp, and status 1 with success, 2 with
 * cancel and 4 with failure.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * 86,400,000 ms, so the expiries made below fall a day after or a day before now.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void facebookLoginWithACurrentTokenAnswersAtOnce() {
        AppActivity activity = Game.launch();
        // This token is unexpired, so ReqFBAuth must hand it to the game at once and start no
        // login.
        AccessToken.setCurrentAccessToken(new AccessToken("EAAB1", "1009", new Date(System.currentTimeMillis() + DAY)));
        AppActivity.ReqFBAuth();
        // The line must match character for character, including the callback name's spelling and
        // the token-then-user-id order.
        assertTrue(Game.told().contains("fbSDK.onFaceBookLoginLoginCallBcak('EAAB1','1009')"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // This token expired a day ago, so the same call must start the login for result under
        // LoginManager.REQUEST_CODE.
        AccessToken.setCurrentAccessToken(new AccessToken("EAAB0", "1009", new Date(System.currentTimeMillis() - DAY)));
        AppActivity.ReqFBAuth();
        assertEquals(LoginManager.REQUEST_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void facebookLoginResultReachesTheGameThroughTheCallbackOfOnCreate() {
        AppActivity activity = Game.launch();
        ShadowActivity shadow = shadowOf(activity);
        AccessToken.setCurrentAccessToken(null);
        AppActivity.ReqFBAuth();
        Intent login = shadow.getNextStartedActivityForResult().intent;
        assertEquals(List.of("public_profile"), login.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));

        // receiveResult goes through the activity's onActivityResult. Neither a cancel nor an OK
        // without token extras (which the reader turns into an error) may tell the game anything
        // or set a token.
        shadow.receiveResult(login, Activity.RESULT_CANCELED, null);
        shadow.receiveResult(login, Activity.RESULT_OK, new Intent());
        assertFalse(Game.told().toString().contains("onFaceBookLoginLoginCallBcak"));
        assertNull(AccessToken.getCurrentAccessToken());

        // Only an OK that carries both a token and a user id succeeds, and it makes that token the
        // current one.
        shadow.receiveResult(login, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "EAAB2")
                .putExtra(LoginManager.EXTRA_USER_ID, "2020").putExtra(LoginManager.EXTRA_EXPIRES, System.currentTimeMillis() + DAY));
        assertTrue(Game.told().contains("fbSDK.onFaceBookLoginLoginCallBcak('EAAB2','2020')"));
        assertEquals("EAAB2", AccessToken.getCurrentAccessToken().getToken());
    }

    @Test
    public void facebookPhotoShareAnswersEachResult() throws Exception {
        AppActivity activity = Game.launch();
        ShadowActivity shadow = shadowOf(activity);
        // The content field is expected to become the hashtag, and the picture at path the single
        // photo.
        AppActivity.shareTofacebookImg("{\"url\":\"https://example.com/g\",\"title\":\"Win\",\"content\":\"#RummyNight\",\"path\":\""
                + picture(activity) + "\"}");
        Intent share = shadow.getNextStartedActivityForResult().intent;
        assertEquals("#RummyNight", share.getStringExtra(ShareDialog.EXTRA_HASHTAG));
        assertEquals(1, share.getIntExtra(ShareDialog.EXTRA_PHOTO_COUNT, 0));
        // OK answers '1', cancel answers '2' and any other code, here RESULT_FIRST_USER, answers
        // '4'. The full list is compared, so nothing else may be told.
        shadow.receiveResult(share, Activity.RESULT_OK, null);
        shadow.receiveResult(share, Activity.RESULT_CANCELED, null);
        shadow.receiveResult(share, Activity.RESULT_FIRST_USER, null);
        assertEquals(List.of("cc.vv.anysdkMgr.shareCallback('1','1')", "cc.vv.anysdkMgr.shareCallback('1','2')",
                "cc.vv.anysdkMgr.shareCallback('1','4')"), Game.told());

        // Without a path the share fails with '4', and an activity for the fixed page URL below is
        // started instead.
        AppActivity.shareTofacebookImg("{\"url\":\"https://example.com/g\"}");
        assertEquals("cc.vv.anysdkMgr.shareCallback('1','4')", last());
        assertEquals(Uri.parse("http://www.facebook.com/examplepage"), shadow.getNextStartedActivity().getData());
    }

    @Test
    public void textSharesStartTheirAppAndAnswer() {
        AppActivity activity = Game.launch();
        ShadowActivity shadow = shadowOf(activity);
        // The link is sent as text to the Facebook app package. A JSON with no url fails with '4'.
        AppActivity.shareTofacebook("{\"url\":\"https://example.com/invite\"}");
        assertSend(shadow.getNextStartedActivity(), "com.facebook.katana", "https://example.com/invite");
        AppActivity.shareTofacebook("{}");
        assertEquals("cc.vv.anysdkMgr.shareCallback('1','4')", last());

        String[][] shares = {{"3", "com.whatsapp"}, {"2", "org.telegram.messenger"}};
        for (String[] app : shares) {
            // An empty path is expected to produce a text-only share that carries content.
            String json = "{\"path\":\"\",\"content\":\"Join my table\"}";
            if (app[0].equals("3")) {
                AppActivity.shareToWhatsapp(json);
            } else {
                AppActivity.shareToTelegram(json);
                // Telegram's text share also requests a permission under request code 3.
                assertEquals(3, shadow.getLastRequestedPermission().requestCode);
            }
            assertSend(shadow.getNextStartedActivity(), app[1], "Join my table");
            assertEquals("cc.vv.anysdkMgr.shareCallback('" + app[0] + "','1')", last());
        }
        // A missing path key fails with '4' even when content is present, and so does text that is
        // not JSON.
        AppActivity.shareToWhatsapp("{\"content\":\"x\"}");
        assertEquals("cc.vv.anysdkMgr.shareCallback('3','4')", last());
        AppActivity.shareToTelegram("not json");
        assertEquals("cc.vv.anysdkMgr.shareCallback('2','4')", last());

        AppActivity.shareToSystemText("Play with me");
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose text is the argument.
        assertEquals("Play with me", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whatsappImageShareSendsAPictureFromAFileOrTheAssets() throws Exception {
        AppActivity activity = Game.launch();
        // A cache file and an @assets/ path must both arrive as a readable content URI with image
        // type.
        for (String path : new String[]{picture(activity), "@assets/share.png"}) {
            AppActivity.shareToWhatsappImg("{\"path\":\"" + path + "\",\"content\":\"Look\"}");
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals("image/*", sent.getType());
            Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", image.getScheme());
            // read() gives -1 only at the end of the stream, so this check needs at least one
            // byte.
            assertTrue(activity.getContentResolver().openInputStream(image).read() >= 0);
            assertEquals("cc.vv.anysdkMgr.shareCallback('3','1')", last());
        }
        // A file that does not exist fails with '4'.
        AppActivity.shareToWhatsappImg("{\"path\":\"/no/such.png\",\"content\":\"Look\"}");
        assertEquals("cc.vv.anysdkMgr.shareCallback('3','4')", last());
    }

    @Test
    public void telegramImageShareGoesThroughTheMediaStore() throws Exception {
        AppActivity activity = Game.launch();
        AppActivity.shareToTelegramImg("{\"path\":\"" + picture(activity) + "\",\"content\":\"Look\"}");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.telegram.messenger", sent.getPackage());
        assertEquals("image/*", sent.getType());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("cc.vv.anysdkMgr.shareCallback('2','1')", last());
    }

    @Test
    public void facebookAndWhatsappOpenOnlyWhenInstalled() {
        AppActivity activity = Game.launch();
        AppActivity.openFacebook();
        AppActivity.openFacebookUrl("https://example.com");
        AppActivity.openWhatsapp();
        // Nothing starts while neither app is present.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once Game.install has been given both packages, each call must start its activity.
        Game.install("com.facebook.katana", "com.whatsapp");
        AppActivity.openFacebook();
        assertEquals(Uri.parse("fb://page/"), shadowOf(activity).getNextStartedActivity().getData());
        AppActivity.openFacebookUrl("https://example.com");
        assertEquals(Uri.parse("https://example.com"), shadowOf(activity).getNextStartedActivity().getData());
        AppActivity.openWhatsapp();
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void aLinkTheGameIsOpenedWithReachesTheGame() {
        // The activity is launched with a main intent, then handed the link through newIntent, as
        // a running activity would be.
        ActivityController<AppActivity> controller = Game.launch(new Intent(Intent.ACTION_MAIN));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("quameria://club?id=7"));
        controller.newIntent(link);
        assertEquals("quameria://club?id=7", Constants.schemeUrl);
        // The link's data is expected to be cleared, and AppActivity.instance must be this
        // activity.
        assertNull(link.getData());
        assertSame(controller.get(), AppActivity.instance);
        // The link reaches the game double-quoted, with each slash escaped as \/.
        assertEquals("cc.vv.anysdkMgr.schemeCallback(\"quameria:\\/\\/club?id=7\")", last());
    }

    private static void assertSend(Intent sent, String app, String text) {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(app, sent.getPackage());
        assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * An empty Game.told() makes get(-1) throw.
     */
    private static String last() {
        List<String> told = Game.told();
        return told.get(told.size() - 1);
    }

    /**
     * Writes a 6 by 4 PNG to win.png in the cache, replacing it on each call, and returns its path
     * for a share's path field.
     */
    private static String picture(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "win.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
