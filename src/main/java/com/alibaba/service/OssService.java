/*
 * Uploads a local picture file to the configured OSS bucket without blocking, and on success hands
 * the stored object's URL to the game's script. The client and bucket are fixed at construction.
 * asyncPutImage builds a put request, and the SDK calls back on its own thread. The success path
 * posts the script call to the GL thread through runOnGLThread. Failures are only logged, so the
 * script never hears of them.
 */
package com.alibaba.service;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Puts the player's photos into the game's OSS bucket and tells the game where each one landed.
 */
public class OssService {
    private static final String TAG = "OssService";
    private final OSSClient oss;
    private final String bucket;

    public OssService(OSSClient oss, String bucket) {
        this.oss = oss;
        this.bucket = bucket;
    }

    public void asyncPutImage(String objectName, String localFile) {
        // objectName becomes the key inside the bucket, and localFile is a path on the device that
        // the SDK reads during the upload.
        PutObjectRequest put = new PutObjectRequest(bucket, objectName, localFile);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The URL is built from the bucket and the key the request carried, so it names
                // exactly the object just stored; PhotoTest expects it in the form
                // endpoint/bucket/key.
                final String url = oss.presignPublicObjectURL(bucket, request.getObjectKey());
                Log.d(TAG, "uploaded " + url);
                ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // JSONObject.quote wraps the URL in double quotes and escapes it, so it
                        // reaches the script as one string literal that a quote or backslash
                        // inside the URL cannot end early.
                        Cocos2dxJavascriptJavaBridge.evalString(
                                "JavascriptWindow.onUpdatePhotoCallBcak(" + JSONObject.quote(url) + ")");
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The client exception is logged as the cause when present, otherwise the service
                // exception.
                Log.e(TAG, "upload of " + request.getObjectKey() + " failed", clientException != null ? clientException : serviceException);
            }
        });
    }
}
