/*
 * Process-wide static settings. The mutable fields are written at run time by start-up code and by
 * the game's bridge calls, and tests overwrite them, so their values depend on what ran before.
 */
package org.cocos2dx.javascript;

public class Constants {
    /**
     * Both fields hold the same package string; the test helper Game uses packageName to find the
     * installed package info.
     */
    public static final String gamepackage = "com.QuameRia.game";
    public static final String packageName = "com.QuameRia.game";

    // promotion id, read from res/raw/agent at start
    public static String tuiguangid = "";
    // the link the game was opened with
    public static String schemeUrl;

    // OSS storage: where the photos go; not final, so a run can point them at another server
    public static String OSS_ENDPOINT = "https://oss-ap-southeast-1.aliyuncs.com";
    public static String BUCKET_NAME = "quameria-game";
    // the STS token URL the game hands over in initOosService, its path and its token_id
    public static String stsserver = "";
    public static String uploadUrl = "";
    public static String uploadToken = "";

    public static String trackerName = "";
    public static String trackerToken = "";
}
