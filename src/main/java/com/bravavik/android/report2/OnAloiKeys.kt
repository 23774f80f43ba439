/*
 * ON has the same value as InterchangeKeys.ON, so a value comparison treats them as equal.
 */
package com.bravavik.android.report2

object OnAloiKeys {
    const val ON = "on"
    const val A  = "a"
    const val L  = "l"
    const val O  = "o"
    const val I  = "i"
}
