/*
 * Holds compile-time string constants that are inlined wherever they are used, so editing a value
 * requires recompiling the callers.
 */
package com.bravavik.android.report2

object StateEventKeys {
    /**
     * QP is the event name that reportQpEvent sends. EventReporter does not use the remaining
     * constants.
     */
    const val QP = "qp"

    const val RS_S     = "rs_s"
    const val RS_C     = "rs_c"
    const val RS_P_S   = "rs_p_s"
    const val RS_P_C   = "rs_p_c"
    const val RS_D_S   = "rs_d_s"
    const val LS_S     = "ls_s"
    const val LS_C     = "ls_c"
    const val LS_P_S   = "ls_p_s"
    const val LS_P_C   = "ls_p_c"
    const val LS_D_S   = "ls_d_s"
    const val LX_S     = "lx_s"
    const val LX_C     = "lx_c"
    const val LX_P_S   = "lx_p_s"
    const val RX_S     = "rx_s"
    const val RX_C     = "rx_c"
    const val RX_P_S   = "rx_p_s"
    const val RX_P_C   = "rx_p_c"
    const val RX_D_S   = "rx_d_s"
}
