/*
 * Declares five compile-time string constants, each inlined where it is referenced.
 */
package com.bravavik.android.report2

/** BOAU & AGR 系列常量 */
object BoauAgrKeys {
    const val BOAU = "boau"
    const val AGR  = "agr"
    const val REF  = "ref"
    const val CS   = "cs"
    const val CA   = "ca"
}
