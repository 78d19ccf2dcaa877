/*
 * Static helpers for setup after install or upgrade, and for device identity: creating the cache
 * directory, reading the Android ID, and looking up this package's version code.
 */
package com.sytelin.superlivebox.response;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.sytelin.superlivebox.app.AppConstants;

import java.io.File;

/**
 * 安装或升级后的初始化, 以及设备和版本信息
 */
public class SetupUtils {

    /**
     * Runs when the stored version code differs from the app's: creates the cache directory that
     * the image cache and the update download use.
     */
    public static void initialize(Context context) {
        // mkdirs also creates any missing parent directories. When the directory already exists,
        // nothing changes.
        new File(AppConstants.cacheDir).mkdirs();
    }

    public static String getUdid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(getPackageName(context), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package yields 0 instead of an exception.
            return 0;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
