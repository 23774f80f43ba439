/*
 * Sends messages to android.util.Log under one shared tag; warn logs at warning level.
 */
package com.bravavik.android.log

import android.util.Log

object LogKt {
    @JvmField
    val logger = Logger("bravavik")

    class Logger(private val tag: String) {
        fun warn(message: String) {
            Log.w(tag, message)
        }
    }
}
