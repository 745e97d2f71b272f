/*
 * Static fields shared between the game's activity and helper classes, with no logic of their own.
 */
package com.java.rummybors.util;

import android.app.Activity;

public class AndroidBridge {
    // the game's activity
    public static Activity c2dx;
    // a URL the game is asked to open locally
    public static String LOCAL_OPEN_URL = "";
}
