/*
 * An init entry point for picture saving that does nothing with the context it gets.
 */
package com.java.rummybors.util;

import android.content.Context;

public class SaveImgModule {
    // no picture saving is plugged into this build, so there is nothing to set up
    public static void init(Context context) {
    }
}
