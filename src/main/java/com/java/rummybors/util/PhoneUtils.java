/*
 * Reads the device id through TelephonyManager, using the context held in GameUtil, which must
 * already be set when this is called.
 */
package com.java.rummybors.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtils {
    /**
     * The device id (IMEI) of the phone; throws SecurityException without READ_PHONE_STATE.
     */
    public static String getDeviceId() {
        TelephonyManager manager = (TelephonyManager) GameUtil.context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getDeviceId();
    }
}
