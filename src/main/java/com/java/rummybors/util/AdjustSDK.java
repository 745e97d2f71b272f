/*
 * Groups three static event-name strings with static methods that accept an event token and
 * parameters, or a JSON string.
 */
package com.java.rummybors.util;

public class AdjustSDK
{
    public AdjustSDK()
    {
    }

    public static void doGameEvent(final String tokenId,final String partnerParameters)
    {

    }

    /**
     * These fields are not final, so any code can reassign them at runtime.
     */
    public static String AD_REGISTRATION = "ad_registration";
    public static String AD_LOGIN = "ad_login";
    public static String AD_RECHARGE = "ad_recharge";

    public static void uploadToAdjust(final String jsonStr) {

    }
}
