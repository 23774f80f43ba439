/*
 * Holds a usage and a content type as plain ints and builds platform AudioAttributes from them on
 * each call; DEFAULT leaves the content type unknown.
 */
package com.bravavik.android.audio

import android.media.AudioAttributes

class AudioAttributesCompat(val usage: Int, val contentType: Int) {

    fun toAudioAttributes(): AudioAttributes =
        AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build()

    companion object {
        /** Playback of media. */
        @JvmField
        val DEFAULT = AudioAttributesCompat(AudioAttributes.USAGE_MEDIA, AudioAttributes.CONTENT_TYPE_UNKNOWN)
    }
}
