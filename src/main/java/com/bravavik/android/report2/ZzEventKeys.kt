/*
 * ZZ_P is the event name that reportZzPEvent passes to reportEvent.
 */
package com.bravavik.android.report2

object ZzEventKeys {
    const val ZZ_P = "zz_p"
    const val SI_S = "si_s"
    const val ZZ_S = "zz_s"
    const val PD_C = "pd_c"
}
