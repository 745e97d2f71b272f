/*
 * Holds one static context that PhoneUtils reads, so it must be set before those helpers run.
 */
package com.java.rummybors.util;

import android.content.Context;

public class GameUtil {
    // the game's activity, for the helpers that have no context of their own
    public static Context context;
}
