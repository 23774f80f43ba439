/*
 * Declares two compile-time string constants, inlined wherever they are referenced.
 */
package com.bravavik.android.report2

/** KK 系列常量 */
object KkKeys {
    const val KK_P = "kk_p"
    const val KK_S = "kk_s"
}
