/*
 * End-to-end tests of the photo flows. Each starts from a static AppActivity call the game makes
 * and answers the permission request. It plays the gallery, camera or crop app by returning
 * results and writing files where asked. It then waits for the upload callback and fetches the
 * stored object from a local OSS server. setUp points Constants at that server, mounts storage,
 * launches the game and registers a camera app. The request codes used are 9 and 0xa0 for the
 * gallery, 8 and 0xa1 for the camera, and 0xa2 for crop.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import ossserver.LocalOssServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    /**
     * Prefix of the script sent by the OssService success callback; a JSON string with the URL
     * follows, and a closing parenthesis ends it.
     */
    private static final String UPLOADED = "JavascriptWindow.onUpdatePhotoCallBcak(";
    private LocalOssServer server;
    private AppActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() throws IOException {
        server = new LocalOssServer();
        // Set before launch and before initOosService so uploads go to the local server; the
        // bucket name game shows up as /game/ in the uploaded URLs.
        Constants.OSS_ENDPOINT = server.endpoint();
        Constants.BUCKET_NAME = "game";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Game.launch();
        shadow = shadowOf(activity);
        // Also marks the app's downloads folder as mounted, because the per-path storage state is
        // set apart from the global one.
        ShadowEnvironment.setExternalStorageState(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Environment.MEDIA_MOUNTED);
        // stsUrl builds an STS URL on the local server with token_id t0k3n, which initOosService
        // splits the way DeviceTest shows.
        AppActivity.initOosService(server.stsUrl("t0k3n"));
        // a camera app that answers ACTION_IMAGE_CAPTURE
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registers a handler for the capture intent, so a lookup for a camera app finds one.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @After
    public void tearDown() {
        // Stops this test's server; each test starts a new one in setUp.
        server.stop();
    }

    @Test
    public void galleryPicksCropsAndUploadsToHead() throws Exception {
        // The gallery flow: a storage request under 9, the pick under 0xa0 once granted, the crop
        // under 0xa2 on the result, and then an upload under head/ for player 77.
        AppActivity.gallery("77");
        Intent pick = grantAndStart(9, 0xa0);
        // The picked picture comes back as a file Uri on external storage, as a gallery app would
        // return it.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("picked.jpg", "picked".getBytes()))));
        Intent crop = nextStarted(0xa2);
        // The test writes the crop output itself; the uploaded bytes must equal these, not the
        // picked picture's bytes.
        byte[] cropped = writeOutput(crop, "cropped".getBytes());
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        assertUploaded("head/", "77", cropped);
    }

    @Test
    public void cameraCapturesCropsAndUploadsToHead() throws Exception {
        AppActivity.camera("78");
        Intent capture = grantAndStart(8, 0xa1);
        writeOutput(capture, "photo".getBytes());
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = nextStarted(0xa2);
        // The crop's source is exactly the Uri the capture was told to write to, so the photo just
        // taken is what gets cropped.
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        byte[] cropped = writeOutput(crop, "cropped photo".getBytes());
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        assertUploaded("head/", "78", cropped);
    }

    @Test
    public void openLibraryUploadsPickedPictureUnderItsPathWithoutCrop() throws Exception {
        AppActivity.openLibrary("{\"path\":\"bank/\",\"player_id\":\"79\"}");
        Intent pick = grantAndStart(9, 0xa0);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("slip.jpg", "slip".getBytes()))));
        // openLibrary reads the path and player id from its JSON and uploads the picked picture as
        // is, with no crop started.
        assertNull(nextStarted());
        assertUploaded("bank/", "79", "slip".getBytes());
    }

    @Test
    public void openCameraUploadsThePhotoTakenUnderItsPathWithoutCrop() throws Exception {
        AppActivity.openCamera("{\"path\":\"kyc/\",\"player_id\":\"80\"}");
        Intent capture = grantAndStart(8, 0xa1);
        byte[] photo = writeOutput(capture, "id card".getBytes());
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        assertNull(nextStarted());
        assertUploaded("kyc/", "80", photo);
    }

    @Test
    public void openAlbumSavesTheCroppedPictureAndUploadPicturesSendsItToClub() throws Exception {
        AppActivity.openAlbum("81");
        // The pick is taken without answering any permission request, under AppActivity's own
        // request-code constants.
        Intent pick = nextStarted(AppActivity.REQUEST_CODE_CHOOSE_IMAGE);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("big.jpg", jpeg(40, 20)))));
        Intent crop = nextStarted(AppActivity.REQUEST_CODE_CROP_IMAGE);
        writeOutput(crop, jpeg(10, 10));
        shadow.receiveResult(crop, Activity.RESULT_OK, null);

        String told = Game.told().get(Game.told().size() - 1);
        // The cropped picture is saved under files/images with a name of eight digits, an
        // underscore, six digits and _cropimg.jpg, and its path is passed to onPhotoCallBcak in
        // single quotes.
        assertTrue(told, told.matches("JavascriptWindow\\.onPhotoCallBcak\\('.*/files/images/\\d{8}_\\d{6}_cropimg\\.jpg'\\)"));
        File saved = new File(told.substring(told.indexOf('\'') + 1, told.lastIndexOf('\'')));
        // A width of 10 shows the saved file is the 10x10 crop output, not the 40x20 picked
        // picture.
        assertEquals(10, BitmapFactory.decodeFile(saved.getPath()).getWidth());

        // Read access to storage is granted directly, not through a request, before uploadPictures
        // runs.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppActivity.uploadPictures();
        // The file saved by the crop step is uploaded under club/ with player id 81, the id given
        // to openAlbum, so that id carries over between the two calls.
        assertUploaded("club/", "81", Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void cancelledPickCaptureOrCropUploadsNothing() throws Exception {
        AppActivity.gallery("82");
        shadow.receiveResult(grantAndStart(9, 0xa0), Activity.RESULT_CANCELED, null);
        // A cancelled pick starts nothing further.
        assertNull(nextStarted());

        AppActivity.camera("82");
        shadow.receiveResult(grantAndStart(8, 0xa1), Activity.RESULT_CANCELED, null);
        // A cancelled capture shows the toast Photo canceled; below, a cancelled crop shows cancel
        // instead.
        assertEquals("Photo canceled", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        AppActivity.camera("82");
        Intent capture = grantAndStart(8, 0xa1);
        writeOutput(capture, "photo".getBytes());
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        shadow.receiveResult(nextStarted(0xa2), Activity.RESULT_CANCELED, null);
        assertEquals("cancel", ShadowToast.getTextOfLatestToast());

        // Uploads run asynchronously, so the test waits 300 ms before checking that no upload
        // callback reached the script.
        Thread.sleep(300);
        for (String told : Game.told()) {
            assertFalse(told, told.startsWith(UPLOADED));
        }
    }

    @Test
    public void galleryWithoutSdCardSaysSoAndCropsNothing() throws Exception {
        AppActivity.gallery("83");
        Intent pick = grantAndStart(9, 0xa0);
        // Storage is removed only after the pick has started, so the SD card check happens while
        // the result is handled.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("p.jpg", "p".getBytes()))));
        assertEquals("The device does not have an SD card！", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void openLibraryWithoutPlayerIdStillAsksForStorage() {
        AppActivity.openLibrary("{\"path\":\"bank/\"}");
        // Even without player_id, the storage request under code 9 is still made.
        assertEquals(9, shadow.getLastRequestedPermission().requestCode);
    }

    /** Grants the permission request the call made, and returns the activity it then started for result. */
    private Intent grantAndStart(int permissionRequest, int requestCode) {
        // The call must have made its permission request under the expected code before the answer
        // is played.
        assertEquals(permissionRequest, shadow.getLastRequestedPermission().requestCode);
        Game.answerPermissions(activity, true);
        return nextStarted(requestCode);
    }

    private Intent nextStarted(int requestCode) {
        ShadowActivity.IntentForResult started = nextStarted();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /** The next activity started for result, permission requests passed over. */
    private ShadowActivity.IntentForResult nextStarted() {
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // Permission requests are recorded as started activities with ACTION_REQUEST_PERMISSIONS,
        // so they are skipped to reach the pick, capture or crop intent; null means nothing else
        // was started.
        while (started != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
            started = shadow.getNextStartedActivityForResult();
        }
        return started;
    }

    private static File picture(String name, byte[] data) throws IOException {
        // Written at the root of external storage; when no crop follows, these bytes are exactly
        // what the upload must hold.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A real JPEG of the given size, so BitmapFactory can later decode its width; only its
        // dimensions matter here.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Plays the camera or crop app: writes data where the request asked for its output. */
    private byte[] writeOutput(Intent request, byte[] data) throws IOException {
        // Opens the request's EXTRA_OUTPUT Uri through the activity's content resolver, the same
        // way a camera or crop app writes its result.
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(data);
        }
        return data;
    }

    /** Waits for the game to hear of the upload, then checks the object's name and what the server holds there. */
    private void assertUploaded(String path, String player, byte[] data) throws Exception {
        String url = null;
        // Polls up to 100 times at 100 ms each, about ten seconds, because the upload and its
        // GL-thread callback finish on other threads; if several upload scripts are logged, the
        // last one wins.
        for (int i = 0; i < 100 && url == null; i++) {
            for (String told : Game.told()) {
                if (told.startsWith(UPLOADED)) {
                    // The text between the prefix and the final parenthesis is a JSON string
                    // literal; JSONTokener undoes the quoting done by JSONObject.quote.
                    url = (String) new JSONTokener(told.substring(UPLOADED.length(), told.length() - 1)).nextValue();
                }
            }
            Thread.sleep(100);
        }
        // The URL must be the endpoint, /game/, the path, eight digits, an underscore, six digits,
        // an underscore, the player id and .jpg.
        assertTrue(String.valueOf(url), String.valueOf(url).matches(
                server.endpoint() + "/game/" + path + "\\d{8}_\\d{6}_" + player + "\\.jpg"));
        // Fetching the URL from the local server shows the bytes were actually stored, not just
        // that the callback ran.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(data, in.readAllBytes());
        }
    }
}
