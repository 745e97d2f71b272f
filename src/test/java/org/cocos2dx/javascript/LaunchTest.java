/*
 * Launches AppActivity from a deep-link VIEW intent and checks what onCreate sets up. It covers
 * the GL surface as the first content child with the splash image above it, the static instance,
 * and values read at start. It also covers the scheme URL taken from the intent and the Facebook
 * callbacks registered on the shared callback manager.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.QuameRia.game.R;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsSplashOverGameViewAndOpensStorage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("quameria://room/42"));
        ActivityController<AppActivity> controller = Game.launch(intent);
        AppActivity activity = controller.get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child order matters: index 0 is the game's view and index 1 the splash, which DeviceTest
        // expects to be hidden after told.
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        ImageView splash = (ImageView) content.getChildAt(1);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(R.drawable.bg_1, shadowOf(splash.getDrawable()).getCreatedFromResId());

        assertSame(activity, AppActivity.instance);
        assertEquals("4008", AppActivity.getItemForJava("AGENT_ID"));
        assertEquals("1001", Constants.tuiguangid);
        // The link is recorded in Constants.schemeUrl and the intent's data is null afterwards, so
        // the link is kept only in Constants.
        assertEquals("quameria://room/42", Constants.schemeUrl);
        assertEquals(null, activity.getIntent().getData());
        // the Facebook login and share results reach the callbacks registered in onCreate
        assertTrue(AppActivity.callbackManager.onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null));
        // Each assert passes only when onActivityResult reports the request code handled, which
        // needs a callback registered for that code.
        assertTrue(AppActivity.callbackManager.onActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_CANCELED, null));

        // Drives the activity through the rest of its life cycle, so a crash in pause, stop or
        // destroy fails the test.
        controller.pause().stop().destroy();
    }
}
