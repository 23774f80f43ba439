/*
 * Robolectric tests of AppOpsChecker and SystemInfo. ShadowAppOpsManager starts every op as
 * allowed, and setMode overrides one op for this app. canPostNotifications is expected to need
 * APP_OP_11 allowed, the app-wide notification setting on, and the stepChannelId channel not
 * muted.
 */
package com.bravavik.android.device

import android.app.AppOpsManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppOpsCheckerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val notifications = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Modes are keyed by op, uid and package, so the override must use the app's own uid and
     * package name for the checks to see it.
     */
    private fun setMode(op: Int, mode: Int) = shadowOf(context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
        .setMode(op, context.applicationInfo.uid, context.packageName, mode)

    @Test
    fun opsAreAllowedUntilSetOtherwise() {
        assertTrue(AppOpsChecker.isOp11Allowed(context))
        assertTrue(AppOpsChecker.isOp24Allowed(context))
        // Ignoring APP_OP_24 switches only that op off. APP_OP_11 stays allowed, also when checked
        // through the generic isOpAllowed.
        setMode(AppOpsChecker.APP_OP_24, AppOpsManager.MODE_IGNORED)
        assertFalse(AppOpsChecker.isOp24Allowed(context))
        assertTrue(AppOpsChecker.isOpAllowed(context, AppOpsChecker.APP_OP_11))
    }

    @Test
    fun canPostNotificationsAndSystemInfo() {
        assertTrue(SystemInfo.canPostNotifications(context))
        DeviceIdStore.appContext = context
        // The version name and code are expected to be 1.0 and 1. The OS version, brand and model
        // must equal the Build values.
        assertEquals(listOf("1.0", 1, Build.VERSION.RELEASE, Build.BRAND, Build.MODEL),
            listOf(SystemInfo.getVersionName(), SystemInfo.getVersionCode(), SystemInfo.getOsVersion(), SystemInfo.getBrand(), SystemInfo.getModel()))
    }

    @Test
    fun notificationsAreRefusedByTheOpTheSettingOrAMutedChannel() {
        // Each refusal is undone before the next one is set, so every false has exactly one cause:
        // first the errored op, then the disabled setting, then a channel of importance NONE.
        setMode(AppOpsChecker.APP_OP_11, AppOpsManager.MODE_ERRORED)
        assertFalse(SystemInfo.canPostNotifications(context))
        setMode(AppOpsChecker.APP_OP_11, AppOpsManager.MODE_ALLOWED)
        shadowOf(notifications).setNotificationsEnabled(false)
        assertFalse(SystemInfo.canPostNotifications(context))
        shadowOf(notifications).setNotificationsEnabled(true)
        notifications.createNotificationChannel(NotificationChannel("stepChannelId", "step", NotificationManager.IMPORTANCE_NONE))
        assertFalse(SystemInfo.canPostNotifications(context))
    }
}
