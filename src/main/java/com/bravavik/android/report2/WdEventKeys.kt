/*
 * WD_P is the event name that reportWdPEvent passes to reportEvent.
 */
package com.bravavik.android.report2

object WdEventKeys {
    const val WD_P = "wd_p"
    const val WD_S = "wd_s"
    const val ON_C = "on_c"
}
