/*
 * Platform helpers. SDK_INT reads Build.VERSION.SDK_INT on every access instead of caching it.
 * getStreamTypeForAudioUsage maps an AudioAttributes usage onto the older AudioManager stream
 * constants.
 */
package com.bravavik.android.util

import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Build

object AndroidUtilKt {
    val SDK_INT: Int
        get() = Build.VERSION.SDK_INT

    /** The AudioManager stream type that plays audio of the given AudioAttributes usage. */
    fun getStreamTypeForAudioUsage(usage: Int): Int = when (usage) {
        AudioAttributes.USAGE_ALARM -> AudioManager.STREAM_ALARM
        AudioAttributes.USAGE_VOICE_COMMUNICATION -> AudioManager.STREAM_VOICE_CALL
        AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING -> AudioManager.STREAM_DTMF
        AudioAttributes.USAGE_NOTIFICATION_RINGTONE -> AudioManager.STREAM_RING
        AudioAttributes.USAGE_ASSISTANCE_SONIFICATION -> AudioManager.STREAM_SYSTEM
        // All five notification usages share the notification stream. Any usage not listed, such
        // as USAGE_MEDIA or USAGE_UNKNOWN, falls back to STREAM_MUSIC.
        AudioAttributes.USAGE_NOTIFICATION,
        AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST,
        AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT,
        AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_DELAYED,
        AudioAttributes.USAGE_NOTIFICATION_EVENT -> AudioManager.STREAM_NOTIFICATION
        else -> AudioManager.STREAM_MUSIC
    }
}
