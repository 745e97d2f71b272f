/*
 * Stand-in for Facebook's sharing SDK (not part of this repository). show() starts the Facebook app's
 * share activity for result under REQUEST_CODE, with the hashtag and the number of photos as extras;
 * nothing answers it on this machine unless a run plays the app's part.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 64207;
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final String EXTRA_HASHTAG = "hashtag";
    public static final String EXTRA_PHOTO_COUNT = "photo_count";
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, new CallbackManager.ResultReader<Sharer.Result>() {
            @Override
            public Sharer.Result read(Intent data) {
                return new Sharer.Result();
            }
        });
    }

    /**
     * Always starts one activity with the hashtag and photo count, whereas the Facebook SDK first
     * picks a native, web or feed mode.
     */
    public void show(SharePhotoContent content) {
        Intent intent = new Intent(ACTION_SHARE);
        if (content.getShareHashtag() != null) {
            intent.putExtra(EXTRA_HASHTAG, content.getShareHashtag().getHashtag());
        }
        intent.putExtra(EXTRA_PHOTO_COUNT, content.getPhotos().size());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
