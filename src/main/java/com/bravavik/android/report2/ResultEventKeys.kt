/*
 * Holds compile-time string constants that are inlined at each use site, so changing a value
 * requires recompiling dependent code. EventReporter references none of them.
 */
package com.bravavik.android.report2

object ResultEventKeys {

    /**
     * Shares the value "sp" with UserVisitKeys.SP, so a comparison by value treats the two as
     * equal.
     */
    const val SP    = "sp"
    const val SP_S  = "sp_s"
    const val KS_S  = "ks_s"
    const val KS1   = "ks1"
    const val KS1_RW = "ks1_rw"
    const val KS1_SP = "ks1_sp"
    const val KS2   = "ks2"
    const val KS2_RW = "ks2_rw"
    const val KS2_SP = "ks2_sp"
    const val ZQ_S  = "zq_s"
    const val ZQYB_C = "zqyb_c"
    const val ZQYB_SUCC = "zqyb_succ"
    const val ZQYB_FAIL = "zqyb_fail"
    const val ZQYB_DW_C = "zqyb_dw_c"
    const val ZQQDY_SUCC = "zqqdy_succ"
    const val ZQQDY_FAIL = "zqqdy_fail"
    const val ZQK_S   = "zqk_s"
    const val ZQALL_C = "zqall_c"
    const val ZQWC    = "zqwc"
    const val ZQWC_C  = "zqwc_c"
    const val ZQWWC_C = "zqwwc_c"
}
