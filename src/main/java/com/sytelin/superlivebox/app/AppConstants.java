package com.sytelin.superlivebox.app;

import android.os.Environment;

public class AppConstants {
    public static String udid;
    public static String appName="超级直播_android机顶盒版";
    public static String packageName="com.sytelin.superlivebox";
    public static String signPrefix="SIGN_PREFIX_PLACEHOLDER";
    public static String signSuffix="SIGN_SUFFIX_PLACEHOLDER";
    public static String cacheDirName="SuperLive/Cache";
    /**
     * Resolved once when the class loads, so later changes to external storage are not picked up.
     */
    public static String cacheDir=Environment.getExternalStorageDirectory().toString()+"/"+ AppConstants.cacheDirName;
    /**
     * The match-feed host that every request goes to; the system property "matchfeed.host" points
     * it at another server, such as the replacement on this machine.
     */
    public static String host=System.getProperty("matchfeed.host", "http://www.matchfeed.example");
    public static String baseUrl=host+"/InterfaceForMobile/";
    /**
     * Built once from baseUrl, so reassigning baseUrl afterwards leaves versionUrl unchanged.
     */
    public static String versionUrl=baseUrl+"ZB_ver.php";
    public static String prefsName="preference";
    public static String versionCodeKey="versionCode";
}
