/*
 * Declares two compile-time string constants, inlined at each reference.
 */
package com.bravavik.android.report2

object ZmfkKeys {
    const val ZMFK = "zmfk"
    const val R = "r"
}
