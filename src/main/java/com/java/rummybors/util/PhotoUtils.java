/*
 * Builds the intents for the photo flow: picking from the gallery and cropping through the system
 * crop activity. It also turns a returned Uri into a file path. Results come back to the calling
 * activity's onActivityResult under the request codes passed in. The caller must match those codes
 * to move the flow on, for example from the pick to the crop.
 */
package com.java.rummybors.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public class PhotoUtils {

    /**
     * Lets the player pick a picture from the gallery; the result comes back under requestCode.
     */
    public static void openPic(Activity activity, int requestCode) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(photoPickerIntent, requestCode);
    }

    /**
     * Asks the system's crop activity to cut orgUri to aspectX:aspectY, scaled to width x height, into desUri.
     */
    public static void cropImageUri(Activity activity, Uri orgUri, Uri desUri, int aspectX, int aspectY, int width, int height, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The crop activity runs in another app, so it needs read access to orgUri to open the
        // source picture.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(orgUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
        // With return-data false, the cropped picture is written only to desUri and does not
        // travel back in the result intent, so the caller must read it from desUri.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The file path behind a picked picture's Uri: a file Uri's own path, or the media store's data column.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri, such as one from Uri.fromFile, already carries its path, so no query is
        // made.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other Uri, such as a media store content Uri, is resolved by asking the content
        // resolver for the DATA column; a provider that returns no cursor gives null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor gives null. The finally block closes the cursor on every path,
            // including when getColumnIndexOrThrow throws because the column is missing.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Gives exactly what getPath gives for the same arguments.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        return getPath(context, uri);
    }
}
