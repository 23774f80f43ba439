/*
 * Reads and writes an auth token and its expiry time in the app_token_sp preferences, falling back
 * to GLOBAL_SP's SAVE_TOKEN when no token is stored there. Every method reaches storage through
 * DeviceIdStore.appContext, so DeviceIdStore.init must run first.
 */
package com.bravavik.android.device;

import android.content.Context;
import android.content.SharedPreferences;

public class AppTokenStore {
    private static final String KEY_TOKEN = "app_token_key";
    private static final String TOKEN_PREFS_NAME = "app_token_sp";
    private static final String KEY_TOKEN_EXP_TIME = "app_token_exp_time";

    private static SharedPreferences getGlobalPrefs() {
        return DeviceIdStore.appContext.getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE);
    }

    public static void setExpireTime(long timestamp) {
        DeviceIdStore.appContext.getSharedPreferences(TOKEN_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong(KEY_TOKEN_EXP_TIME, timestamp)
                .apply();
    }

    /**
     * Returns the token without its scheme: a stored "Bearer abc" gives indexOf 0, plus the seven
     * characters of "Bearer ", so "abc"; the fallback value is returned exactly as stored.
     */
    public static String getToken() {
        String authToken = DeviceIdStore.appContext.getSharedPreferences(TOKEN_PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_TOKEN, "");
        if (authToken.isEmpty()) {
            authToken = getGlobalPrefs().getString("SAVE_TOKEN", "");
        } else {
            authToken = authToken.substring(authToken.indexOf("Bearer ") + 7);
        }

        return authToken;
    }

    /**
     * Stores the value as given; getToken strips a "Bearer " prefix from it, while getBearerToken
     * returns it unchanged.
     */
    public static void setToken(String token) {
        DeviceIdStore.appContext.getSharedPreferences(TOKEN_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_TOKEN, token)
                .apply();
    }

    /**
     * A stored token comes back unchanged; only the fallback gets "Bearer " prepended, and an
     * empty fallback stays empty instead of becoming a bare prefix.
     */
    public static String getBearerToken() {
        String authToken = DeviceIdStore.appContext.getSharedPreferences(TOKEN_PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_TOKEN, "");

        if (authToken.isEmpty()) {
            authToken = getGlobalPrefs().getString("SAVE_TOKEN", "");

            if (!authToken.isEmpty()) {
                authToken = "Bearer " + authToken;
            }
        }

        return authToken;
    }

    /**
     * Returns 0 when setExpireTime has never been called.
     */
    public static long getExpireTime() {
        return DeviceIdStore.appContext.getSharedPreferences(TOKEN_PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_TOKEN_EXP_TIME, 0);
    }
}
