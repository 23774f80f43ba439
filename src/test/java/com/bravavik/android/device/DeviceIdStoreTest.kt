/*
 * Robolectric tests of DeviceIdStore and AppTokenStore around the GLOBAL_SP preferences. init is
 * expected to move four keys out of GLOBAL_SP into the store and then write its app id. A token
 * the store lacks is read from GLOBAL_SP.
 */
package com.bravavik.android.device

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeviceIdStoreTest {
    private val context = RuntimeEnvironment.getApplication()
    private val global = context.getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE)
    /**
     * The four keys that init takes over; __appid__ is then overwritten with init's app id.
     */
    private val moved = listOf("CHANNEL_QID", "UNIQUE_DEVICE_ID", "__deviceId__", "__appid__")

    @Before
    fun fresh() {
        // DeviceIdStore is an object, so a flag set by an earlier test would otherwise make this
        // test's init do nothing.
        DeviceIdStore.initialized = false
    }

    @Test
    fun initMovesIdsFromGlobalPrefsThenWritesTheAppId() {
        global.edit().putString("CHANNEL_QID", "q").putString("UNIQUE_DEVICE_ID", "u")
            .putString("__deviceId__", "d").putString("__appid__", "old").commit()
        DeviceIdStore.init(context, "qid", "app")
        // Worked: GLOBAL_SP held q, u, d and old. Afterwards the store gives q, u, d and app, and
        // none of the four keys is left in GLOBAL_SP.
        assertEquals(listOf("q", "u", "d", "app"), moved.map { DeviceIdStore.getValue(it) })
        assertFalse(moved.any { global.contains(it) })
        DeviceIdStore.putValue("k", "v")
        // A key never written reads as an empty string, not null.
        assertEquals(listOf("v", ""), listOf(DeviceIdStore.getValue("k"), DeviceIdStore.getValue("absent")))
    }

    @Test
    fun onlyTheFirstInitCounts() {
        DeviceIdStore.initDefault(context, "q")
        DeviceIdStore.init(context, "q", "app")
        // initDefault already counted as the first init, so the app id passed to init is dropped
        // and __appid__ stays empty.
        assertEquals("", DeviceIdStore.getValue("__appid__"))
    }

    @Test
    fun tokensFallBackToTheGlobalPrefs() {
        DeviceIdStore.initDefault(context, "q")
        // With no token saved, the bearer form is empty too rather than a bare prefix, and the
        // expiry is 0.
        assertEquals(listOf("", "", 0L), listOf(AppTokenStore.getToken(), AppTokenStore.getBearerToken(), AppTokenStore.getExpireTime()))
        global.edit().putString("SAVE_TOKEN", "abc").commit()
        assertEquals(listOf("abc", "Bearer abc"), listOf(AppTokenStore.getToken(), AppTokenStore.getBearerToken()))
        // setToken strips a Bearer prefix: Bearer xyz is stored as xyz, and getBearerToken adds
        // the prefix back.
        AppTokenStore.setToken("Bearer xyz")
        AppTokenStore.setExpireTime(42L)
        assertEquals(listOf("xyz", "Bearer xyz", 42L), listOf(AppTokenStore.getToken(), AppTokenStore.getBearerToken(), AppTokenStore.getExpireTime()))
    }
}
