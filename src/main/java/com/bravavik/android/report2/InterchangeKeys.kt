/*
 * Declares eight compile-time string constants, each inlined at its use sites, so changing a value
 * requires recompiling the code that uses it.
 */
package com.bravavik.android.report2

object InterchangeKeys {
    const val PB_CHA = "pb_cha"
    /**
     * Has the same value as OnAloiKeys.ON and the same text that reportOnEvent logs.
     */
    const val ON    = "on"
    const val INTERCHANGE1 = "interchange1"
    const val INTERCHANGE2 = "interchange2"
    const val INTERCHANGE3 = "interchange3"
    const val INTERCHANGE4 = "interchange4"
    const val UI_R       = "ui_r"
    const val UI_RE      = "ui_re"
}
