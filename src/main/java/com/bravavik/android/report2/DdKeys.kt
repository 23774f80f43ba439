/*
 * DD_P is the event name that reportDdPEvent passes to reportEvent.
 */
package com.bravavik.android.report2

/** DD 系列 */
object DdKeys {
    const val DD_P     = "dd_p"
    const val DD_S     = "dd_s"
    const val DD_C_    = "dd_c_"
}
