/*
 * Keeps device-related string values in the DEVICE_SP preferences and holds the Context passed to
 * init, which AppTokenStore and SystemInfo read statically. init runs once: it moves four keys
 * from GLOBAL_SP into DEVICE_SP, then writes the app id. putValue and getValue use the prefs
 * instance created there and throw a NullPointerException if called before init.
 */
package com.bravavik.android.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class DeviceIdStore
{
    private static final String DEVICE_PREFS_NAME = "DEVICE_SP";
    private static SharedPreferences prefs;
    public static final String KEY_UNIQUE_DEVICE_ID = "UNIQUE_DEVICE_ID";
    public static final String KEY_CACHED_DEVICE_ID = "CACHED_DEVICE_ID";
    public static final String KEY_CACHED_IMEI = "CACHED_IMEI";
    public static final String KEY_CACHED_IMEI_X = "CACHED_IMEI_X";
    public static final String KEY_CACHED_SIM_OPERATOR = "CACHED_SIM_OPERATOR";
    public static final String KEY_CACHED_SSID = "CACHED_SSID";
    public static final String KEY_CACHED_MAC = "CACHED_MAC";
    public static final String KEY_CACHED_ANDROID_ID = "CACHED_ANDROID_ID";
    public static final String KEY_CACHED_UUID = "CACHED_UUID";
    public static final String KEY_CHANNEL_QID = "CHANNEL_QID";
    public static final String KEY_APP_ID = "__appid__";
    public static final String KEY_DEVICE_ID_ALIAS = "__deviceId__";

    /**
     * Set before any other work in init, so every later init or initDefault call returns at once,
     * even with a different context, qid or appId.
     */
    public static boolean initialized;

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    public  static String defaultChannelQid;

    /**
     * Copies a non-empty value from oldPrefs to newPrefs, then removes it from oldPrefs; empty or
     * missing values stay where they are. Both edits use apply, so they are written
     * asynchronously.
     */
    public static void migrateKey(String key, SharedPreferences oldPrefs, SharedPreferences newPrefs)
    {
        String value = oldPrefs.getString(key, "");
        if (!TextUtils.isEmpty(value))
        {
            newPrefs.edit().putString(key, value).apply();
            oldPrefs.edit().remove(key).apply();
        }
    }

    public static void init(Context context,String qid,String appId){
        if(initialized) return;
        initialized = true;
        appContext = context;
        defaultChannelQid = qid;
        SharedPreferences oldPrefs = context.getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE);
        prefs = context.getSharedPreferences(DEVICE_PREFS_NAME, Context.MODE_PRIVATE);
        migrateKey(KEY_CHANNEL_QID, oldPrefs, prefs);
        migrateKey(KEY_UNIQUE_DEVICE_ID, oldPrefs, prefs);
        migrateKey(KEY_DEVICE_ID_ALIAS, oldPrefs, prefs);
        migrateKey(KEY_APP_ID, oldPrefs, prefs);
        // Runs after the migration, so appId replaces any migrated __appid__ value; through
        // initDefault that value is the empty string.
        putValue(KEY_APP_ID,appId);
    }

    public static void putValue(String key, String value)
    {
        prefs.edit().putString(key, value).apply();
    }

    public static String getValue(String key)
    {
        // Returns the empty string when the key is absent.
        return prefs.getString(key, "");
    }

    public static synchronized void initDefault(Context context,String qid){
        init(context,qid,"");
    }
}
