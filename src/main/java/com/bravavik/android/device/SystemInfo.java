/*
 * Reports app and device facts: whether notifications can be shown, the app's version name and
 * code from PackageManager, and the OS release, brand and model from Build. The package lookups go
 * through DeviceIdStore.appContext, so DeviceIdStore.init must have run first.
 */
package com.bravavik.android.device;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class SystemInfo {
    /**
     * Starts from AppOpsChecker's op 11 result. On API 24 (N) and later, notifications disabled
     * for the app make it false, and on API 26 (O) and later so does a stepChannelId channel set
     * to IMPORTANCE_NONE. A missing channel leaves the result unchanged, and below N only the op
     * check counts.
     */
    public  static  boolean canPostNotifications(Context context){

        boolean hasPermission = AppOpsChecker.isOp11Allowed(context);
        NotificationManager notification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (hasPermission)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                if (!notification.areNotificationsEnabled())
                {
                    hasPermission = false;
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    NotificationChannel channel = notification.getNotificationChannel("stepChannelId");

                    if (channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE)
                    {
                        hasPermission = false;
                    }
                }
            }
        }
        return hasPermission;
    }
    public static String getVersionName(){
        try {
            PackageInfo info = DeviceIdStore.appContext.getPackageManager().getPackageInfo(DeviceIdStore.appContext.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns the empty string if the package manager does not know this package.
            return "";
        }
    }

    public static String getOsVersion(){
        return Build.VERSION.RELEASE;
    }

    public static int getVersionCode(){
        try {
            PackageInfo packageInfo = DeviceIdStore.appContext.getPackageManager()
                    .getPackageInfo(DeviceIdStore.appContext.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // getLongVersionCode is used from API 28 (P); the cast keeps only its low 32 bits.
                // A return of -1 means the package lookup failed.
                return (int) packageInfo.getLongVersionCode();
            } else {
                return packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static String getBrand(){
        return Build.BRAND;
    }

    public static String getModel(){
        return Build.MODEL;
    }
}
