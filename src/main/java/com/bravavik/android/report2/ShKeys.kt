/*
 * SH is the event name that reportShEvent sends with one parameter.
 */
package com.bravavik.android.report2

object ShKeys {
    const val SH = "sh"
}
