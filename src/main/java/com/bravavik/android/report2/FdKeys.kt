/*
 * FD is the event name that reportFdEvent passes to reportEvent.
 */
package com.bravavik.android.report2

object FdKeys {
    const val FD = "fd"
    const val F_S = "f_s"
    const val F_C = "f_c"
}
