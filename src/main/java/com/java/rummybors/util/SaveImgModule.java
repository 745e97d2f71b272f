package com.java.rummybors.util;

import android.content.Context;

public class SaveImgModule {
    private static Context context;

    public static void init(Context context) {
        SaveImgModule.context = context;
    }
}
