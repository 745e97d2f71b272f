/*
 * Hosts the Cocos2d-x game on Android and exposes static methods that the JavaScript side calls.
 * Results go back by evaluating JavaScript strings on the GL thread. onCreate sets the static
 * instance, Facebook login and share callbacks, local storage and the location request, and almost
 * every static entry point relies on that instance. For photos, an entry point (gallery, camera,
 * openLibrary, openCamera, openAlbum) sets static flags and asks for permissions;
 * onRequestPermissionsResult creates mService and starts a picker, and onActivityResult crops,
 * saves or uploads the image. Share methods parse a JSON string, start an ACTION_SEND intent and
 * report a platform and status code through shareCallback.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import com.QuameRia.game.R;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.service.OssService;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.java.rummybors.googlepay.ChargePacket;
import com.java.rummybors.util.AndroidBridge;
import com.java.rummybors.util.GameUtil;
import com.java.rummybors.util.PermissionUtils;
import com.java.rummybors.util.PhoneUtils;
import com.java.rummybors.util.PhotoUtils;
import com.java.rummybors.util.SaveImgModule;
import com.java.rummybors.util.ToastUtils;
import com.method.game.GeocodingManager;
import com.method.game.ReverseGeocodingManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.cocos2dx.lib.Cocos2dxReflectionHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
    /**
     * onActivityResult matches these request codes in the same switch as REQUEST_CODE_CHOOSE_IMAGE
     * and REQUEST_CODE_CROP_IMAGE, so all five values must stay distinct. 0xa0 is the PhotoUtils
     * gallery pick, 0xa1 is the camera capture and 0xa2 is the PhotoUtils crop that ends in an
     * upload.
     */
    private final static int CODE_CAMERA_REQUEST = 0xa1;
    private final static int CODE_GALLERY_REQUEST = 0xa0;
    private final static int CODE_RESULT_REQUEST = 0xa2;

    /**
     * Output width and height in pixels, passed to PhotoUtils.cropImageUri together with a 1:1
     * aspect, so a cropped image is 200 by 200.
     */
    private static final int OUTPUT_X = 200;
    private static final int OUTPUT_Y = 200;

    /**
     * REQUEST_CODE_CHOOSE_IMAGE is the ACTION_PICK started by openAlbum. Its result goes to
     * startCropImage, whose crop result comes back under REQUEST_CODE_CROP_IMAGE.
     */
    public static final int REQUEST_CODE_CHOOSE_IMAGE = 1;
    public static final int REQUEST_CODE_CROP_IMAGE = 2;
    /**
     * getFacebookPageURL reads these two values: the web address when the Facebook app is not
     * installed, and the page id for older app versions.
     */
    public static String FACEBOOK_URL = "https://www.facebook.com/ExampleGamePage";
    public static String FACEBOOK_PAGE_ID = "ExampleGamePage";
    /**
     * The login callback and the share callback both register on this one manager.
     * onActivityResult hands every result to it first, so results from Facebook screens reach
     * those callbacks.
     */
    public static CallbackManager callbackManager;
    public static LoginManager loginManager;
    public static ShareDialog shareDialog;
    /**
     * Assigned in onCreate, and only when the activity is the task root. The static bridge methods
     * dereference it, so they expect onCreate to have run on the root activity.
     */
    public static AppActivity instance = null;

    /**
     * Fixed paths in the external storage root. The gallery and camera branches point cropImageUri
     * at cropPhotoFile, so every crop started from those branches writes to the same file.
     */
    private File photoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private File cropPhotoFile = new File(Environment.getExternalStorageDirectory() + "/crop_photo.jpg");
    /**
     * cropImageUri is set just before a crop is launched, by startCropImage or by the gallery and
     * camera branches. The REQUEST_CODE_CROP_IMAGE branch reads it back, so it must keep its value
     * until the crop result arrives.
     */
    private Uri cropImage;
    private Uri cropImageUri;
    private Uri imageUri;
    /**
     * Created in onCreate on the main thread. removeSplashImage posts through it, so it can only
     * be used after onCreate has run.
     */
    private static Handler splashUIHandler;
    public OssService mService;
    private ImageView picture;
    /**
     * Written by the GeocodingManager listener and read by getAddress. Both stay 0.0 until the
     * first fix arrives, and no fix arrives without location permission.
     */
    private static double Latitude;
    private static double Longitude;
    GeocodingManager geocodingManager;
    ReverseGeocodingManager reverseGeocodingManager;

    public static final int REQUEST_CAMERA = 12;
    public static final int REQUEST_GALLERY = 11;
    public static final int REQUEST_CROP = 13;
    private final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    /**
     * onCreate requests these with request code 2, and case 2 of onRequestPermissionsResult passes
     * the same array to PermissionUtils, so the request and the check always cover the same set.
     */
    private final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CALENDAR};

    private static ImageView splashImage;

    private static final int RC_GET_TOKEN = 9002;
    private static final int RC_SIGN_IN = 9001;
    /**
     * Request codes for the permission dialogs. Storage and camera have cases in
     * onRequestPermissionsResult; the voice code has none, so its result reaches the default
     * branch and is ignored.
     */
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 8;
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 9;
    private static final int VOICE_PERMISSIONS_REQUEST_CODE = 7;

    private static String TAG = "AppActivity";

    /**
     * cropImagePath holds the local file of the last picked or captured image. A FileUploadTask
     * reads it when the task object is built, so it must be set before that.
     */
    private static File tempFile;
    public static String cropImagePath;
    /**
     * The Handler is built during static initialisation, so it is bound to the looper of the
     * thread that first initialises this class. makeToast sends TS messages to it, and it shows
     * them with GameUtil.context, which onCreate sets.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TS) {
                Toast.makeText(GameUtil.context, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Writes into the same Cocos local storage that the JavaScript side reads.
     * Cocos2dxLocalStorage.init in onCreate must run first.
     */
    public static void setItemForJava(String keyItem, String valueItem) {
        Cocos2dxLocalStorage.setItem(keyItem, valueItem);
    }

    /**
     * Returns "" for a missing key or any storage exception, so callers never receive null.
     */
    public static String getItemForJava(String keyItem) {
        String ret = "";
        try {
            String value = Cocos2dxLocalStorage.getItem(keyItem);
            if (value != null) {
                ret = value;
            }
        } catch (Exception ex) {
        }
        return ret;
    }

    /**
     * Keeps the view in the static splashImage so that removeSplashImage can find it later from a
     * static context.
     */
    public ImageView createSplashImage() {
        splashImage = new ImageView(this);
        splashImage.setImageResource(R.drawable.bg_1);
        splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
        return splashImage;
    }

    /**
     * Posts to splashUIHandler because callers such as getDeviceModel may run off the main thread,
     * and views may only be touched on the main thread. The view is hidden with GONE and stays
     * attached.
     */
    public static void removeSplashImage() {
        splashUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (splashImage != null) {
                    splashImage.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Asks for audio and storage together with VOICE_PERMISSIONS_REQUEST_CODE; there is no
     * matching case, so nothing follows the user's answer.
     */
    public static void requestVoice() {
        ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, VOICE_PERMISSIONS_REQUEST_CODE);
    }

    protected void hideVirtualButton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // The flags are looked up by reflection so older SDK builds still compile
                int hideNavigationLayout = Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
                int fullscreenLayout = Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
                int hideNavigation = Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                int fullscreen = Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN");
                int immersiveSticky = Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
                int layoutStable = Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");
                // The six flags are OR-ed into one mask and passed to setSystemUiVisibility. The
                // result is sticky immersive fullscreen with the navigation bar hidden, while the
                // LAYOUT flags keep content laid out under the bars. Only a NullPointerException
                // from the reflection calls is caught.
                Object[] parameters = new Object[]{layoutStable | hideNavigationLayout | fullscreenLayout | hideNavigation | fullscreen | immersiveSticky};
                Cocos2dxReflectionHelper.invokeInstanceMethod(getWindow().getDecorView(), "setSystemUiVisibility",
                        new Class[]{Integer.TYPE}, parameters);
            } catch (NullPointerException e) {
                Log.e(TAG, "hideVirtualButton", e);
            }
        }
    }


    /**
     * Order matters here: the window flags and the splash view are set before the task-root check,
     * and the shared statics and SDKs are set after it. Local storage is initialised before
     * setItemForJava writes to it, and callbackManager is created before any Facebook callback
     * registers on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        splashUIHandler = new Handler();
        // The splash view is added over the GL view with fixed 1024 by 1024 layout params and
        // FIT_XY scaling, and stays visible until removeSplashImage hides it.
        addContentView(createSplashImage(), new WindowManager.LayoutParams(1024, 1024));

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }


        // A second copy of the activity opened on an existing task returns here after
        // super.onCreate. instance and all static state keep pointing at the first copy.
        if (!isTaskRoot()) {
            return;
        }
        // The same object is published to AndroidBridge.c2dx and GameUtil.context, so the helpers
        // and mHandler's toasts use this activity as their context.
        instance = this;
        AndroidBridge.c2dx = instance;
        GameUtil.context = instance;

        SDKWrapper.getInstance().init(this);

        Cocos2dxLocalStorage.init("jsb.sqlite", "data");

        // AGENT_ID is written here and again in every onStart, so the stored value is restored
        // each time the activity becomes visible.
        setItemForJava("AGENT_ID", "4008");
        AndroidBridge.LOCAL_OPEN_URL = "";

        callbackManager = CallbackManager.Factory.create();

        loginManager = LoginManager.getInstance();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // A successful login passes the access token and user id to the JavaScript
                        // side through FBAuthSucc. Cancel and error only log.
                        FBAuthSucc(loginResult.getAccessToken().getToken(), loginResult.getAccessToken().getUserId());
                    }

                    @Override
                    public void onCancel() {
                        Log.e("test", "cancel22");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.e("test", "onError:" + exception.toString());
                    }
                });

        // The contents of the raw resource agent are joined into one line by getFromRaw and later
        // handed to JavaScript by getTuiguangid.
        Constants.tuiguangid = getFromRaw();

        shareDialog = new ShareDialog(this);
        // ShareDialog outcomes are reported to JavaScript as platform 1, with status 1 for
        // success, 2 for cancel and 4 for error. The WhatsApp and Telegram share methods use the
        // same status numbers.
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        shareCallback(1, 1);
                    }

                    @Override
                    public void onCancel() {
                        shareCallback(1, 2);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        shareCallback(1, 4);
                    }
                });
        SaveImgModule.init(this);
        // With fine location already granted, location tracking starts at once. Otherwise the
        // request with code 2 resumes in onRequestPermissionsResult, which calls startLocation
        // when the permissions are held.
        if (checkPermissions()) {
            startLocation();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 2);
        }

        // A launch deep link is kept in Constants.schemeUrl and cleared from the intent, so a
        // later getIntent().getData() in this activity returns null. Unlike onNewIntent, no
        // JavaScript callback is made here.
        Uri data = getIntent().getData();
        if (data != null) {
            Constants.schemeUrl = data.toString();
            Log.e("LOG_TAG", "error:" + data.toString());
            this.getIntent().setData(null);
        }

        // Logs the Base64 SHA digest of each signing certificate of the named package. A missing
        // package or digest algorithm is only logged and does not stop startup.
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.QuameRia.game", PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:", "++++++++++++++++++++++++++++++++++++++" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("KeyHash:", "++++++++++++++++++++++++++++++++++++++" + e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("KeyHash:", "++++++++++++++++++++++++++++++++++++++" + e.toString());
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Setting Cocos2dx RGBA, set alpha value can let webview transparent
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        // SDKWrapper receives the GL view before it is returned to Cocos2dxActivity.
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every lifecycle callback below is forwarded to SDKWrapper. Some forward after super and
        // some before, and onDestroy additionally stops the location managers.
        SDKWrapper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKWrapper.getInstance().onDestroy();
        // Null checks are needed because startLocation only runs once fine location is granted, so
        // geocodingManager may never have been created.
        if (geocodingManager != null) {
            geocodingManager.stop();
        }
        if (reverseGeocodingManager != null) {
            reverseGeocodingManager.stop();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook gets the result first, then the superclass, then SDKWrapper, and only then the
        // photo flows in the switch below. Request codes it does not know fall through the switch
        // untouched.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of openAlbum's picker. A cancel returns early, and a picked Uri is sent to
            // startCropImage.
            case REQUEST_CODE_CHOOSE_IMAGE:
                if (resultCode == RESULT_CANCELED)
                    return;
                if (data.getData() != null) {
                    cropImage = data.getData();
                    startCropImage(cropImage);
                }
                break;
            // Reads back the file the system crop wrote to cropImageUri and saves it again as JPEG
            // under the app files directory. targetPath records that saved file for
            // uploadPictures, and its path is passed to JavaScript.
            case REQUEST_CODE_CROP_IMAGE:
                if (resultCode == RESULT_OK) {
                    try (InputStream in = getContentResolver().openInputStream(cropImageUri)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);

                        // The saved name is a yyyyMMdd_HHmmss timestamp, an underscore and the
                        // fixed photoName cropimg.jpg, so each crop gets a new name unless two
                        // finish in the same second.
                        final String photoNames = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_" + photoName;
                        // saveBitmap returns the directory with a trailing slash, so adding the
                        // file name gives the full path of the saved image.
                        String savePath = saveBitmap(photoNames, bitmap, instance);
                        targetPath = savePath + photoNames;
                        Log.e("targetPath", targetPath);

                        // evalString runs on the GL thread because the JavaScript engine runs
                        // there, not on the UI thread that delivers this result.
                        instance.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(
                                        "JavascriptWindow.onPhotoCallBcak('" + targetPath + "')");
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Result of PhotoUtils.openPic, started by gallery or openLibrary through
            // autoObtainStoragePermission. A null intent means nothing was picked.
            case CODE_GALLERY_REQUEST:
                if (null == data) {
                    return;
                }
                if (hasSdcard()) {
                    cropImageUri = Uri.fromFile(cropPhotoFile);
                    // The picked content Uri is resolved to a file path and parsed back into a
                    // Uri. On Android 7 and above it is then turned into a FileProvider content
                    // Uri.
                    String imgPath = PhotoUtils.getPath(this, data.getData());
                    Uri originalUri = Uri.parse(imgPath);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本是否在7.0以上
                        originalUri = FileProvider.getUriForFile(this, Constants.gamepackage + ".fileprovider",
                                new File(originalUri.getPath()));//通过FileProvider创建一个content类型的Uri
                    }

                    // mCameraImagePath names the file that is uploaded later. It points at the
                    // crop output here and is replaced by the real picked path when no crop is
                    // wanted.
                    mCameraImagePath = cropImageUri.getPath();
                    // With isCrop set, the image is cropped to 200 by 200 into cropPhotoFile. The
                    // upload happens when CODE_RESULT_REQUEST returns.
                    if (isCrop) {
                        cropImagePath = cropImageUri.getPath();
                        mCameraImagePath = cropImageUri.getPath();
                        PhotoUtils.cropImageUri(this, originalUri, cropImageUri, 1, 1, OUTPUT_X, OUTPUT_Y, CODE_RESULT_REQUEST);
                    } else {
                        // Without cropping the picked file is uploaded directly. For example,
                        // imageUploadPath "head/" and playerid "42" give the object name "head/",
                        // then the timestamp, then "_42.jpg".
                        mCameraImagePath = PhotoUtils.getRealPathFromUri(this, data.getData());
                        cropImagePath = mCameraImagePath;
                        final String photoName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_" + playerid + ".jpg";
                        final String objectName = imageUploadPath + photoName;
                        // When mService is null the upload is skipped with no message.
                        // asyncPutImage is posted to the UI thread.
                        if (mService != null) {
                            instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mService.asyncPutImage(objectName, mCameraImagePath);
                                }
                            });

                        }
                        // This break ends the switch as soon as the upload is posted, so the
                        // no-crop gallery branch does not reach the later break.
                        break;
                    }
                } else {
                    ToastUtils.showShort(this, "The device does not have an SD card！");
                }
                break;
            // Result of PhotoUtils.cropImageUri, used by both the gallery and the camera flows. A
            // cancel only shows a toast; any other result uploads mCameraImagePath, which both
            // flows pointed at cropPhotoFile before launching the crop.
            case CODE_RESULT_REQUEST:
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "cancel", Toast.LENGTH_LONG).show();
                } else {
                    Log.e("test", cropPhotoFile.getTotalSpace() + "qeqeqwe121");

                    final String photoName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_" + playerid + ".jpg";
                    final String objectName = imageUploadPath + photoName;
                    if (mService != null) {
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mService.asyncPutImage(objectName, mCameraImagePath);
                            }
                        });

                    }
                }
                break;
            // Result of the capture started by the private openCamera, which set mCameraUri and,
            // for file output, mCameraImagePath.
            case CODE_CAMERA_REQUEST:
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "Photo canceled",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                if (resultCode == RESULT_OK) {
                    cropImageUri = Uri.fromFile(cropPhotoFile);
                    // cropImagePath is copied from mCameraImagePath before the crop branch
                    // overwrites it, so it keeps the path of the full-size capture.
                    cropImagePath = mCameraImagePath;

                    if (isCrop) {
                        mCameraImagePath = cropImageUri.getPath();
                        // The crop source is the capture Uri and the output is cropPhotoFile. The
                        // upload then follows in CODE_RESULT_REQUEST.
                        PhotoUtils.cropImageUri(this, mCameraUri, cropImageUri, 1, 1, OUTPUT_X, OUTPUT_Y, CODE_RESULT_REQUEST);
                    } else {
                        final String photoName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_" + playerid + ".jpg";
                        final String objectName = imageUploadPath + photoName;
                        if (mService != null) {
                            instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mService.asyncPutImage(objectName, mCameraImagePath);
                                }
                            });

                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns null when the Uri cannot be opened. A stream that opens but holds no decodable image
     * gives null from BitmapFactory.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        try {
            return BitmapFactory.decodeStream(instance
                    .getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves as JPEG at quality 80 into files/images, creating that directory when needed. The
     * directory path is returned even when the directory could not be created or the write failed,
     * in which case no file exists at the returned path plus name.
     */
    private String saveBitmap(String photoName, Bitmap bm, Context mContext) {
        Log.d("Save Bitmap", "Ready to save picture");
        String targetPath = mContext.getFilesDir() + "/images/";
        Log.d("Save Bitmap", "Save Path=" + targetPath);
        boolean fileIsExist = fileIsExist(targetPath);
        if (!fileIsExist) {
            Log.d("Save Bitmap", "TargetPath isn't exist");
        } else {
            File saveFile = new File(targetPath, photoName);

            try {
                FileOutputStream saveImgOut = new FileOutputStream(saveFile);
                // compress - 压缩的意思
                bm.compress(Bitmap.CompressFormat.JPEG, 80, saveImgOut);
                saveImgOut.flush();
                saveImgOut.close();
                Log.d("Save Bitmap", "The picture is save to your phone!");

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return targetPath;
    }

    /**
     * Returns true when the path already exists or when mkdirs creates it, including missing
     * parent directories.
     */
    private boolean fileIsExist(String fileName) {
        File f = new File(fileName);
        if (f.exists()) {
            return true;
        } else {
            return f.mkdirs();
        }

    }

    /**
     * Empty or null text shows nothing. Otherwise a modal dialog shows the text, and it can be
     * closed with the button but not by touching outside it.
     */
    private void showInstallDialog(String result) {
        if (TextUtils.isEmpty(result)) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("OpenInstall");
        builder.setMessage("\n" + result);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Same dialog as showInstallDialog: the title, button and outside-touch rule are identical.
     */
    private void showWakeUpDialog(String result) {
        if (TextUtils.isEmpty(result)) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("OpenInstall");
        builder.setMessage("\n" + result);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Deep links that arrive while the activity is running are stored in Constants.schemeUrl and
     * also sent straight to JavaScript through schemeCallback. The data is cleared from the intent
     * first.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
        Uri data = intent.getData();
        if (data != null) {
            intent.setData(null);
            Constants.schemeUrl = data.toString();
            Log.e("LOG_TAG", "error:" + data.toString());
            if (Constants.schemeUrl != null) {
                schemeCallback(Constants.schemeUrl);
            }

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    @Override
    public void onBackPressed() {
        // SDKWrapper sees the back press before super.onBackPressed, which may finish the
        // activity.
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * AGENT_ID is rewritten on every start, after SDKWrapper and super have run.
     */
    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
        setItemForJava("AGENT_ID", "4008");
    }

    /**
     * Static state shared by the bridge entry points and the result handlers. A pending photo flow
     * uses whatever the most recent entry point set, and isCrop starts out true.
     */
    private static boolean isImgReq = true;
    private static String imageUploadPath = "head/";
    private static String playerid = null;
    private static boolean isCrop = true;
    /**
     * mCameraImagePath is the local file that asyncPutImage uploads in the photo flows.
     */
    private String mCameraImagePath;
    /**
     * mCameraUri is the capture output Uri from openCamera, reused as the crop source in
     * CODE_CAMERA_REQUEST.
     */
    private Uri mCameraUri;


    /**
     * Only ACCESS_FINE_LOCATION is checked, even though the request in onCreate also covers
     * storage and calendar.
     */
    private boolean checkPermissions() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each fix overwrites the static coordinates. The manager is kept in a field so that onDestroy
     * can stop it.
     */
    private void startLocation() {
        geocodingManager = new GeocodingManager(this, new GeocodingManager.OnLocationListener() {
            @Override
            public void onLocation(double latitude, double longitude) {
                Latitude = latitude;
                Longitude = longitude;
            }
        });
    }

    /**
     * Always shows the request, whatever is already granted. The CAMERA_PERMISSIONS_REQUEST_CODE
     * case then opens the camera.
     */
    private void autoObtainCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS}, CAMERA_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * Only READ_EXTERNAL_STORAGE decides the path. If it is held, mService is created once and the
     * gallery opens at once; if not, the STORAGE_PERMISSIONS_REQUEST_CODE case repeats the same
     * two steps after the dialog.
     */
    private void autoObtainStoragePermission() {
        String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, mPermissionList, STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            // initOSS reads Constants.stsserver, so initOosService must already have stored the
            // credential server string.
            if (mService == null)
                mService = instance.initOSS(Constants.OSS_ENDPOINT, Constants.BUCKET_NAME);
            PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
        }
    }

    public static final int COPYHD = 110;
    /**
     * TS is both the message code for mHandler and the request code in requestAllPower, whose
     * result reaches case 1 of onRequestPermissionsResult.
     */
    public static final int TS = 0x1;

    public void requestAllPower() {
        //申请WRITE_EXTERNAL_STORAGE权限
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA}, TS);
    }

    /**
     * Starts the system crop action on the picked image. The output is written to cropimg.jpg in
     * external storage, and the result comes back as REQUEST_CODE_CROP_IMAGE, which reads
     * cropImageUri.
     */
    private void startCropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // When Build.MANUFACTURER contains the checked string, the aspect pair 9999 to 9998 is
        // sent instead of 1 to 1.
        if (Build.MANUFACTURER.contains("HUAWEI")) {
            intent.putExtra("aspectX", 9999);
            intent.putExtra("aspectY", 9998);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("scale", true);
        // The output file is deleted and recreated empty before each crop, so an earlier crop's
        // bytes cannot be read back. An IOException here is only printed, and the crop still
        // starts.
        File outDir = new File(Environment.getExternalStorageDirectory() + "/" + photoName);
        try {
            if (outDir.exists()) {
                outDir.delete();
            }
            outDir.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }


        cropImageUri = Uri.fromFile(outDir);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // With return-data false, the cropped image is expected in the EXTRA_OUTPUT file rather
        // than in the result intent, which is why the result branch reads cropImageUri.
        intent.putExtra("return-data", false);
        Log.e("cropImageUri=>", outDir.toString());
        Log.e("cropImageUri=>", cropImageUri.toString());

        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Shared by startCropImage for the crop output file and by the crop result as the suffix of
     * the saved name.
     */
    private static final String photoName = "cropimg.jpg";


    /**
     * targetPath is the full path of the last saved crop from REQUEST_CODE_CROP_IMAGE.
     * uploadPictures uploads this file.
     */
    private static String targetPath = "";

    /**
     * Sends the file at cropImagePath as a multipart POST while a horizontal progress dialog is
     * shown. The server's message_url response header is then passed to JavaScript. The field
     * initialisers run when the task is constructed, so the path and totalSize are fixed at that
     * moment.
     */
    class FileUploadTask extends AsyncTask<Object, Integer, Void> {
        private ProgressDialog dialog = null;
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        DataInputStream inputStream = null;

        String pathToOurFile = cropImagePath;
        String urlServer = "http://203.0.113.5:39309/";
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";

        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        /**
         * The file is read and written in chunks of at most 256 KiB, the same size as the chunked
         * streaming mode below.
         */
        int maxBufferSize = 256 * 1024;
        File uploadFile = new File(pathToOurFile);
        long totalSize = uploadFile.length();

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(AppActivity.this);
            dialog.setMessage("UpLoading");
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setProgress(0);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Object... arg0) {
            try {
                FileInputStream fileInputStream = new FileInputStream(
                        new File(pathToOurFile));

                URL url = new URL(urlServer);
                connection = (HttpURLConnection) url.openConnection();
                connection.setChunkedStreamingMode(256 * 1024);// 256K
                // 允许输入输出流
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                // 使用POST方法
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Charset", "UTF-8");
                connection.setRequestProperty("Content-Type",
                        "multipart/form-data;boundary=" + this.boundary);
                connection.setRequestProperty("token", Constants.uploadToken);

                outputStream = new DataOutputStream(
                        connection.getOutputStream());
                // The body is a boundary line, a Content-Disposition line whose filename is the
                // full local path, a blank line, the file bytes, a CRLF and the closing boundary
                // ending in two hyphens.
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream
                        .writeBytes("Content-Disposition:form-data;name=\"uploadedfile\";filename=\""
                                + pathToOurFile + "" + "\"" + lineEnd);
                outputStream.writeBytes(lineEnd);

                // Chunk sizes come from available(), and the loop ends when a read returns 0 or
                // less. An empty file gives a chunk size of 0 and a read of 0, so the loop never
                // runs and totalSize is never divided by.
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                long writtenBytes = 0;

                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bufferSize);
                    writtenBytes = writtenBytes + bufferSize;
                    // Progress is cumulative bytes over total bytes. A 600 KiB file, assuming
                    // available() reports the remaining bytes, is sent as 256, 256 and 88 KiB and
                    // reports 42, 85 and 100 percent.
                    publishProgress((int) (writtenBytes * 100L / totalSize));
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + twoHyphens
                        + lineEnd);
                publishProgress(100);
                // Asking for the response code makes the connection finish the request and read
                // the response headers, which onPostExecute then reads from the same connection.
                connection.getResponseCode();
                connection.getResponseMessage();
                // close streams
                fileInputStream.close();
                outputStream.flush();
                outputStream.close();
            } catch (Exception ex) {
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            dialog.setProgress(progress[0]);
        }

        /**
         * Runs on the UI thread after doInBackground, even when the upload threw, because all
         * exceptions there are caught. Any failure here, such as a missing connection, is only
         * logged.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                dialog.dismiss();
                // A missing header becomes the text "null" through String.valueOf, and
                // JSONObject.quote turns the value into one quoted string literal for the
                // evaluated call.
                final String messageUrl = connection.getHeaderField("message_url");
                instance.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(
                                "JavascriptWindow.onUpdatePhotoCallBcak(" + JSONObject.quote(String.valueOf(messageUrl)) + ")");
                    }
                });
            } catch (Exception ex) {
                Log.e("targetPath", ex.toString());
            }
        }

    }

    private File mTmpFile = null;
    private File mCropImageFile = null;
    /**
     * While isAndroidQ is false, openCamera takes the file branch and does not insert a MediaStore
     * row.
     */
    private boolean isAndroidQ = false;

    /**
     * The device vibrates for 1000 milliseconds, using the static instance as the context.
     */
    public static void callVibration() {
        // 设置振动，参数为振动的持续时间
        Vibrator vibrator = (Vibrator) instance.getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(1000);
    }

    public static boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Enables cropping with the "head/" upload prefix. The result is then handled through storage
     * permission, the gallery pick, the 200 by 200 crop and the upload.
     */
    public static void gallery(String playerID) {

        isCrop = true;
        imageUploadPath = "head/";
        isImgReq = true;
        playerid = playerID;
        instance.autoObtainStoragePermission();
    }


    /**
     * Asks for storage and camera permissions with code TS but does not wait for the answer; the
     * pick intent starts at once. Its result is cropped by startCropImage and saved for
     * uploadPictures.
     */
    public static void openAlbum(String playerID) {
        isImgReq = false;
        playerid = playerID;
        instance.requestAllPower();
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        instance.startActivityForResult(intent, REQUEST_CODE_CHOOSE_IMAGE);
    }

    /**
     * Uploads targetPath, the last saved crop, under the "club/" prefix, so the openAlbum crop
     * flow must have finished first. Without storage permission it only asks, and that result
     * opens the gallery picker instead of uploading.
     */
    public static void uploadPictures() {

        if (ContextCompat.checkSelfPermission(instance, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);

        } else {
            if (instance.mService == null)
                instance.mService = instance.initOSS(Constants.OSS_ENDPOINT, Constants.BUCKET_NAME);
            if (instance.mService != null) {
                final String photoName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_" + playerid + ".jpg";
                final String objectName = "club/" + photoName;
                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("objectName", objectName);
                        Log.e("targetPath", targetPath);
                        instance.mService.asyncPutImage(objectName, targetPath);
                    }
                });

            }
        }

    }

    /**
     * Enables cropping with the "head/" prefix. playerid is set right after the permission request
     * is issued, and the upload name reads it only later, when the capture result arrives.
     */
    public static void camera(String playerID) {
        isCrop = true;
        imageUploadPath = "head/";
        instance.autoObtainCameraPermission();
        playerid = playerID;

    }

    /**
     * Expects JSON with "path" and "player_id" and disables cropping. If only "player_id" is
     * missing, imageUploadPath has already changed while playerid keeps its old value; invalid
     * JSON leaves both unchanged.
     */
    public static void openLibrary(String res) {

        isCrop = false;
        try {
            JSONObject json = new JSONObject(res);
            imageUploadPath = json.getString("path");
            playerid = json.getString("player_id");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        instance.autoObtainStoragePermission();
    }

    /**
     * Same parsing as openLibrary, then the camera permission request. Its result case calls the
     * private openCamera overload.
     */
    public static void openCamera(String res) {

        isCrop = false;
        try {
            JSONObject json = new JSONObject(res);
            imageUploadPath = json.getString("path");
            playerid = json.getString("player_id");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        instance.autoObtainCameraPermission();
    }

    /**
     * Builds an output target for the capture and starts it only if some app handles
     * ACTION_IMAGE_CAPTURE and a Uri was made. Otherwise nothing starts and nothing is reported to
     * JavaScript.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 创建存储图片的文件
        if (intent.resolveActivity(getPackageManager()) != null) {
            Uri imageUri = null;
            if (isAndroidQ) {
                imageUri = createImageUri();
            } else {
                File imageFile = null;
                try {
                    imageFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (imageFile != null) {
                    mCameraImagePath = imageFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // On Android 7 and above the file is shared through a FileProvider content
                        // Uri under Constants.packageName; older versions get a file Uri.
                        imageUri = FileProvider.getUriForFile(this, Constants.packageName + ".fileprovider", imageFile);
                    } else {
                        imageUri = Uri.fromFile(imageFile);
                    }
                }
            }
            mCameraUri = imageUri;

            // Write and read grants let the camera app store the image in the app's file through
            // the content Uri.
            if (imageUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, CODE_CAMERA_REQUEST);
            }
        }
    }

    /**
     * Inserts an empty row into MediaStore images, choosing external or internal storage by the
     * mount state, and returns the new row's Uri for the capture.
     */
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * Returns a path in the app's external Downloads directory named after the current timestamp,
     * without creating the file. It returns null when that location is not mounted, and the caller
     * then starts no capture.
     */
    private File createImageFile() throws IOException {
        //创建用来保存照片的文件
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String storageDir = Environment.DIRECTORY_DOWNLOADS;
        File dir = getExternalFilesDir(storageDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File image = new File(dir, timeStamp + ".jpg");
        if (Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(image))) {
            return image;
        } else {
            return null;
        }
    }

    /**
     * signIn, watchUnityAD, watchGoogleAD, signOut, reviewPlay and popreviewPlay have empty
     * bodies, so calls to them do nothing and return nothing.
     */
    public static void signIn() {
    }

    public static void watchUnityAD() {

    }

    public static void watchGoogleAD() {

    }

    private void signOut() {
    }

    public static void reviewPlay() {

    }

    public static void popreviewPlay() {

    }

    /**
     * Handles the answers to the permission requests made across this class. The request code
     * picks the follow-up, and codes with no case, such as the voice code, are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        switch (requestCode) {

            // Code 1 is TS from requestAllPower. A refusal is only logged, since openAlbum has
            // already launched its picker.
            case 1:
                if (!PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    Log.d("tagg", "onCreate errr");
                }
                break;
            // mService is created whatever the answer. The gallery opens only when the first
            // requested permission was granted.
            case STORAGE_PERMISSIONS_REQUEST_CODE:
                if (mService == null)
                    mService = instance.initOSS(Constants.OSS_ENDPOINT, Constants.BUCKET_NAME);
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
                }
                break;
            case CAMERA_PERMISSIONS_REQUEST_CODE:
                if (mService == null)
                    mService = instance.initOSS(Constants.OSS_ENDPOINT, Constants.BUCKET_NAME);
                // The camera is opened without checking grantResults.
                openCamera();
                break;
            // Code 3 comes from shareToTelegram. The result is computed but not acted on.
            case 3:
                PermissionUtils.isPermissionRequestSuccess(grantResults);
                break;
            // Code 2 is onCreate's location request. PermissionUtils calls onHasPermission, which
            // starts location, and the two refusal callbacks do nothing.
            case 2:
                PermissionUtils.onRequestMorePermissionsResult(instance, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {
                        startLocation();
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... permission) {

                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Parses init as a JSON array and collects its entries as strings. Any parse error is
     * swallowed and nothing is sent back to JavaScript.
     */
    public static void initGooglePay(final String init) {

        Log.e("test123", "initGooglePay" + init);

        try {
            JSONArray json = new JSONArray(init);
            List<String> item = new ArrayList<String>();
            for (int i = 0; i < json.length(); i++) {
                item.add(json.getString(i));
            }
        } catch (Exception jsonException) {

        }

    }

    /**
     * Reads "pay_point" from the JSON and gives it to a new ChargePacket through SetProduct. Bad
     * JSON or a missing key is swallowed.
     */
    public static void googlePay(final String payid) {
        try {
            JSONObject jsonrep = new JSONObject(payid);
            ChargePacket chargePacket = new ChargePacket();
            chargePacket.SetProduct(jsonrep.getString("pay_point"));
        } catch (Exception e) {

        }
    }

    /**
     * Reads "pay_token" from the JSON and gives it to a new ChargePacket through SetToken. Errors
     * are swallowed.
     */
    public static void ChargeConsume(final String orderstr) {
        try {
            JSONObject jsonrep = new JSONObject(orderstr);
            ChargePacket chargePacket = new ChargePacket();
            chargePacket.SetToken(jsonrep.getString("pay_token"));
        } catch (Exception e) {

        }
    }

    /**
     * Joins latitude and longitude with an underscore, for example 12.5 and -3.25 give
     * "12.5_-3.25". Before any fix the result is "0.0_0.0".
     */
    public static String getAddress() {
        return Latitude + "_" + Longitude;
    }

    //初始化oosservice
    public static void initOosService(final String res) {
        // stsserver keeps the string exactly as given, but the copy that is split is trimmed and
        // lower-cased. The stored upload URL and token are therefore lower-case: for
        // "A/B?Token_ID=XyZ&k=v", uploadUrl becomes "a/b" and uploadToken becomes "xyz".
        Constants.stsserver = res;
        String url = res.trim().toLowerCase();
        // With no '?' there is only one part, so only stsserver changes. Each '&' pair is split on
        // '=', and a pair without a value is skipped.
        String[] urlParts = url.split("[?]");
        if (url.length() > 1 && urlParts.length > 1) {
            Constants.uploadUrl = urlParts[0];
            if (urlParts[1] != null) {
                String[] params = urlParts[1].split("[&]");
                for (String str : params) {
                    String[] keyValue = str.split("[=]");
                    // The match uses indexOf, so any key that contains token_id counts, and when
                    // several match the last one wins.
                    if (keyValue.length > 1 && keyValue[0].indexOf("token_id") != -1)
                        Constants.uploadToken = keyValue[1];

                }
            }
        }
    }

    /**
     * Scans every installed package for the exact name com.tencent.mm and returns false when the
     * list is null or has no match.
     */
    public static boolean isWeixinAvilible() {

        PackageManager pm = instance.getPackageManager(); // 获取packagemanager
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0); // 获取所有已安装程序的包信息

        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                if (installedPackages.get(i).packageName.equals("com.tencent.mm")) // 判断包名是否一致
                    return true;
            }
        }
        return false;
    }


    public OssService initOSS(String endpoint, String bucket) {
        // Only the part before the query is logged, the query carries the token
        Log.e("test123", "endpost" + Constants.stsserver.split("[?]")[0]);
        // The credentials provider fetches credentials from Constants.stsserver, and the client
        // uses the endpoint and bucket it is given. Callers pass Constants.OSS_ENDPOINT and
        // Constants.BUCKET_NAME.
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(Constants.stsserver);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，默认15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，默认15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求书，默认5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，默认2次
        OSSClient oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
        return new OssService(oss, bucket);
    }

    /**
     * Reads the raw resource agent line by line and joins the lines with no separator, so two
     * lines "ab" and "cd" give "abcd". Any read error gives "".
     */
    public String getFromRaw() {
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().openRawResource(R.raw.agent));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String result = "";
            while ((line = bufReader.readLine()) != null) {
                result += line;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getTuiguangid() {
        return Constants.tuiguangid;
    }

    /**
     * Returns "" when PhoneUtils.getDeviceId throws a SecurityException. Other exceptions are not
     * caught.
     */
    public static String getImei() {
        String imei = "";
        try {
            imei = PhoneUtils.getDeviceId();
        } catch (SecurityException e) {
        }
        return imei;
    }

    /**
     * Starts ACTION_VIEW on the given string with no check that any app can open it.
     */
    public static void openAnotherApp(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        instance.startActivity(intent);
    }

    /**
     * Besides returning the model, this hides the splash image, so the JavaScript side's call to
     * it is what removes the splash.
     */
    public static String getDeviceModel() {
        removeSplashImage();
        return android.os.Build.MODEL;
    }

    /**
     * Puts the text on the clipboard as a plain-text clip with the label "Label". Any exception,
     * for example from a null instance, gives false.
     */
    public static boolean copyStr(String strText) {
        try {
            Log.d("copystr", strText);
            ClipboardManager clip = (
                    ClipboardManager) instance.getSystemService(
                    Context.CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText("Label", strText));
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Copies the string as a URI clip. newUri asks the content resolver for the Uri's types, and
     * an exception is logged and gives false.
     */
    public static boolean copyStrUrl(String strText) {
        try {
            Log.d("copyStrUrl", strText);
            ClipboardManager clip = (ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
            Uri uri = Uri.parse(strText);
            clip.setPrimaryClip(ClipData.newUri(instance.getContentResolver(),"URI",uri));
            return true;
        } catch (Exception e) {
            Log.d("copyStrUrl",e.toString());
        }
        return false;
    }

    /**
     * Both numbers are placed inside single-quoted JavaScript strings, for example (3, 1) gives
     * shareCallback('3','1'). The platforms used in this class are 1 for Facebook, 2 for Telegram
     * and 3 for WhatsApp; the statuses are 1 for success, 2 for cancel and 4 for error.
     */
    public static void shareCallback(final int platform, final int stat) {//js回调分享状态
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString(
                            "cc.vv.anysdkMgr.shareCallback('" + platform + "','" + stat + "')");
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Sends the JSON "url" as plain text to the Facebook app through shareLinkToByType. That
     * bypasses ShareDialog, so its callbacks never fire and only a failure is reported, as status
     * 4.
     */
    public static void shareTofacebook(final String sharestr) {

        Log.e("test", sharestr);
        try {
            JSONObject json = new JSONObject(sharestr);
            String url = json.getString("url");
            instance.shareLinkToFacebook(url);


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("test", e.toString());
            shareCallback(1, 4);
        }
    }

    /**
     * Needs the keys url, title, content and path, since a missing one throws. Only path, used as
     * the image, and content, used as the hashtag, shape the post. The outcome arrives through the
     * ShareDialog callbacks registered in onCreate.
     */
    public static void shareTofacebookImg(final String sharestr) {

        Log.e("test", sharestr);
        try {
            JSONObject json = new JSONObject(sharestr);
            String url = json.getString("url");
            String title = json.getString("title");
            String desc = json.getString("content");

            // A path that cannot be decoded gives a null bitmap, so any error shows up when the
            // photo content is built.
            Bitmap bitmap = BitmapFactory.decodeFile(json.getString("path"));


            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap).build();
            SharePhotoContent photoContent = new SharePhotoContent.Builder()
                    .addPhoto(photo).setShareHashtag(
                            new ShareHashtag.Builder()
                                    .setHashtag(desc)
                                    .build()
                    ).build();
            shareDialog.show(photoContent);
        } catch (Exception e) {
            e.printStackTrace();

            try {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.facebook.com/examplepage"));
                instance.startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            shareCallback(1, 4);
        }
    }

    /**
     * Does nothing unless the package com.facebook.katana is installed. If the fb scheme intent
     * cannot start, it falls back to the web page.
     */
    public static void openFacebook() {
        if (isAppInstall(instance, "com.facebook.katana")) {
            try {
                Intent facebookAppIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("fb://page/"));
                instance.startActivity(facebookAppIntent);
            } catch (Exception ex) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.facebook.com/examplepage"));
                    instance.startActivity(intent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * With no Facebook app installed, this returns FACEBOOK_URL.
     */
    public String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            // The installed app's versionCode picks the form: at or above the threshold the fixed
            // profile form is returned, below it the page form built from FACEBOOK_PAGE_ID.
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://profile/000000000000000";
            } else { //older versions of fb app
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {

            return FACEBOOK_URL;
        }
    }

    /**
     * Opens the given link with ACTION_VIEW only when the Facebook app is installed, and falls
     * back to the fixed web page if the start throws. Without the app, nothing happens and nothing
     * is reported.
     */
    public static void openFacebookUrl(final String url) {
        if (isAppInstall(instance, "com.facebook.katana")) {
            try {
                Intent facebookAppIntent = new Intent(Intent.ACTION_VIEW);
                facebookAppIntent.setData(Uri.parse(url));
                instance.startActivity(facebookAppIntent);
            } catch (Exception ex) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.facebook.com/examplepage"));
                    instance.startActivity(intent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }


    /**
     * Sends the JSON "content" as text to the WhatsApp package. "path" is still required by
     * getString. Status 1 means the app was launched, not that anything was sent; a missing app or
     * bad JSON gives status 4.
     */
    public static void shareToWhatsapp(final String sharestr) {

        Log.d("test", sharestr);
        try {
            JSONObject json = new JSONObject(sharestr);
            String url = json.getString("path");
            String content = json.getString("content");

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setPackage("com.whatsapp");
            share.setType("text/plain");//使用的MIME Type
            share.putExtra(Intent.EXTRA_TEXT, content);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            instance.startActivity(share);
            // Reported right after startActivity returns, before the user acts in the other app.
            shareCallback(3,1);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("test", "异常信息:" + e.toString());
            shareCallback(3, 4);
        }
    }


    /**
     * Shares text and, when the image can be read, a PNG copy of it. If picDecrypt returns null
     * the method returns without sharing and without any callback. If the bitmap fails to decode,
     * the plain text is still shared.
     */
    public static void shareToWhatsappImg(final String sharestr) {

        Log.d("test", sharestr);
        try {
            JSONObject json = new JSONObject(sharestr);
            String url = json.getString("path");
            String content = json.getString("content");
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setPackage("com.whatsapp");
            share.setType("text/plain");//使用的MIME Type
            share.putExtra(Intent.EXTRA_TEXT, content);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (url != null) {
                InputStream bit = null;
                // A path starting with "@assets/" is read from the APK assets, for example
                // "@assets/img/a.png" opens asset "img/a.png". Any other path is opened as a file.
                if (url.indexOf("@assets/") == 0) {
                    bit = instance.getAssets().open(url.substring("@assets/".length()));
                } else {
                    bit = new FileInputStream(url);
                }

                // picDecrypt reads and closes the source stream and returns the plain image bytes,
                // or null on a read error.
                bit = picDecrypt(bit);
                if (bit == null) {
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeStream(bit);

                if (bitmap != null) {
                    // The fixed name means each share overwrites ws_share.png in the app's
                    // external files directory.
                    String fileName = "ws_share.png";
                    String newImgPath = saveImg(bitmap, fileName);

                    if (newImgPath != null) {
                        Uri uri = FileProvider.getUriForFile(instance, Constants.gamepackage + ".fileprovider", new File(newImgPath));
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, uri);

                    }
                }
            } else {
                System.out.println("bitmap == null");
            }
            instance.startActivity(share);
            shareCallback(3,1);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("test", "异常信息:" + e.toString());
            shareCallback(3, 4);
        }
    }

    public static void openWhatsapp() {
        if (isAppInstall(instance, "com.whatsapp")) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
            sendIntent.setType("text/plain");
            sendIntent.setPackage("com.whatsapp");
            instance.startActivity(sendIntent);
        }
    }

    /**
     * Asks for storage with request code 3 but continues at once without waiting. Only text is
     * sent to the Telegram package, and status 1 or 4 follows.
     */
    public static void shareToTelegram(final String sharestr) {
        //申请WRITE_EXTERNAL_STORAGE权限
        String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The answer to this request reaches case 3 of onRequestPermissionsResult, which takes no
        // action.
        ActivityCompat.requestPermissions(instance, mPermissionList, 3);
        Log.d("test", sharestr);
        try {
            JSONObject json = new JSONObject(sharestr);
            String url = json.getString("path");
            String content = json.getString("content");
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setPackage("org.telegram.messenger");
            share.setType("text/plain");//使用的MIME Type
            share.putExtra(Intent.EXTRA_TEXT, content);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            instance.startActivity(share);
            shareCallback(2,1);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("test", "异常信息:" + e.toString());
            shareCallback(2, 4);
        }
    }


    /**
     * Same reading and decoding as shareToWhatsappImg, but the image is inserted into MediaStore
     * images instead of app storage. If insertImage returns null, Uri.parse throws and status 4 is
     * reported.
     */
    public static void shareToTelegramImg(final String sharestr) {
        try {
            JSONObject json = new JSONObject(sharestr);
            String url = json.getString("path");
            String content = json.getString("content");
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setPackage("org.telegram.messenger");
            share.setType("text/plain");//使用的MIME Type
            share.putExtra(Intent.EXTRA_TEXT, content);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (url != null) {
                InputStream bit = null;
                if (url.indexOf("@assets/") == 0) {
                    bit = instance.getAssets().open(url.substring("@assets/".length()));
                } else {
                    bit = new FileInputStream(url);
                }

                bit = picDecrypt(bit);
                if (bit == null) {
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeStream(bit);

                if (bitmap != null) {
                    String fileName = "Share" + System.currentTimeMillis();
                    // Each share adds a new gallery entry named "Share" plus the current
                    // milliseconds. Nothing removes these entries later.
                    Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, fileName, null));

                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                }
            } else {
                System.out.println("bitmap == null");
            }


            instance.startActivity(share);
            shareCallback(2, 1);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("test", "异常信息:" + e.toString());
            shareCallback(2, 4);
        }
    }

    /**
     * Opens the system chooser with plain text and no title. Nothing is reported back to
     * JavaScript.
     */
    public static void shareToSystemText(final String sharestr) {

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, sharestr);
        share.setType("text/plain");//使用的MIME Type
        instance.startActivity(Intent.createChooser(share, null));
    }

    private void shareLinkToFacebook(final String url) {
        shareLinkToByType("facebook", url, null);
    }

    private void sharePhotoToFacebook() {
        shareLinkToByType("facebook", null, "/storage/sdcard1/1.jpg");
    }

    /**
     * Sends to the Facebook app package, as an image when imagePath names an existing file and
     * otherwise as text holding url.
     */
    private void shareLinkToByType(String strType, String url, String imagePath) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setPackage("com.facebook.katana");

        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // An existing image is sent as a file Uri. A null or missing path falls back to text, so
        // shareLinkToFacebook always sends text.
        if (isFileExist(imagePath)) {
            share.setType("image/*"); //使用的MIME Type
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            share.setType("text/plain");//使用的MIME Type
            share.putExtra(Intent.EXTRA_TEXT, url);
        }
        startActivity(share);
    }

    /**
     * Returns false for a null path as well as for one that does not exist.
     */
    private boolean isFileExist(String path) {
        if (path != null) {
            File f = new File(path);
            if (f.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the whole stream into memory and closes it. Data that does not begin with the marker
     * text is returned unchanged; marked data is decoded. Any exception gives null, and callers
     * treat null as a reason to stop sharing.
     */
    public static InputStream picDecrypt(InputStream encryptIn) {
        try {
            byte[] bytesEncrypt = new byte[1024];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (true) {
                int length = encryptIn.read(bytesEncrypt);
                if (length <= -1) {
                    break;
                }
                out.write(bytesEncrypt, 0, length);
            }
            out.flush();
            encryptIn.close();
            byte[] filebyte = out.toByteArray();
            // The marker is checked on the bytes converted to text with the default charset, and
            // only a match at position 0 counts.
            if (out.toString().indexOf("rummya1abc") != 0) {
                return new ByteArrayInputStream(filebyte);
            }
            // After the 10-byte marker comes one key byte; every following byte is XOR-ed with it
            int xor = 10;
            // The output drops the 10 marker bytes and the key byte, so a 111-byte marked file
            // decodes to 100 bytes. A marked input under 11 bytes makes a negative array size,
            // which is caught and gives null.
            byte[] decrypted = new byte[filebyte.length - xor - 1];
            byte pwd = filebyte[xor];
            for (int i = xor + 1; i < filebyte.length; i++) {
                decrypted[i - xor - 1] = (byte) (filebyte[i] ^ pwd);
            }
            InputStream bais = new ByteArrayInputStream(decrypted);
            // Closing a ByteArrayInputStream has no effect, so the stream returned below can still
            // be read in full.
            bais.close();
            return bais;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Writes the bitmap as PNG to the app's external files directory under bitName, replacing any
     * file of that name. It returns the full path, or null if writing failed.
     */
    public static String saveImg(Bitmap mBitmap, final String bitName) {
        String fileName = null;
        String dirPath = instance.getExternalFilesDir(null).getPath();
        String imgPath = dirPath + "/" + bitName;
        File f = new File(imgPath);
        try {

            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so the quality value of 100 does not change the output.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.flush();
            out.close();
            fileName = imgPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * The URL is passed through JSONObject.quote, so quotes and backslashes in it arrive as a
     * single JavaScript string argument. Errors from evaluation are swallowed.
     */
    public static void schemeCallback(final String sharestr) {
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString(
                            "cc.vv.anysdkMgr.schemeCallback(" + JSONObject.quote(String.valueOf(sharestr)) + ")");
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Despite its name, uri is a package name. getPackageInfo throws for a missing package, which
     * is logged and gives false.
     */
    public static boolean isAppInstall(Context context, String uri) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(uri, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Null or empty names give false. Otherwise every installed package name is logged while the
     * list is searched for an exact match.
     */
    private boolean checkAppInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);

        if (packageInfos != null && packageInfos.size() != 0) {
            for (int i = 0; i < packageInfos.size(); i++) {
                Log.e("test", "packageName:" + packageInfos.get(i).packageName);
                if (packageName
                        .equals(packageInfos.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A stored token that has not expired is reused with no login screen. Otherwise the login
     * screen opens for public_profile, and the result arrives through the callback registered in
     * onCreate, which also calls FBAuthSucc.
     */
    public static void ReqFBAuth() {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A null token or an expired one both lead to a new login.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        Log.e("test", isLoggedIn + "");
        if (isLoggedIn) {
            Log.e("test", accessToken.getUserId() + " " + accessToken.getExpires() + accessToken.isExpired() + " " + accessToken.getDataAccessExpirationTime().getTime());
            FBAuthSucc(accessToken.getToken(), accessToken.getUserId());
        } else {
            Log.e("test", "开始facebook登录！");
            LoginManager.getInstance().logInWithReadPermissions(instance, Arrays.asList("public_profile"));
        }

    }

    /**
     * Hands the token and user id to the JavaScript callback on the GL thread. Both values are
     * placed between single quotes in the evaluated call.
     */
    public static void FBAuthSucc(final String token, final String openid) {
        // The log line shows the user id but replaces the token with asterisks.
        Log.e("test", "fbSDK.onFaceBookLoginLoginCallBcak('***','" + openid + "')");
        instance.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(
                        "fbSDK.onFaceBookLoginLoginCallBcak('" + token + "','" + openid + "')");
            }
        });
    }


    /**
     * Sends the text as a TS message to mHandler, so the toast is shown on the handler's thread
     * whatever thread makeToast is called from.
     */
    public static void makeToast(String data) {
        Message msg = new Message();
        msg.what = TS;
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

    /**
     * Joins the tracker name and token with an underscore, for example "organic" and "abc" give
     * "organic_abc", and passes the result to adjustSDK.saveTracker on the GL thread.
     */
    public static void saveTracker() {

        final String tracker = Constants.trackerName + "_" + Constants.trackerToken;
        instance.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(
                        "adjustSDK.saveTracker('" + tracker + "')");
            }
        });
    }
}
