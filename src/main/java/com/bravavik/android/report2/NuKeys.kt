/*
 * Declares two compile-time string constants, inlined at every use site.
 */
package com.bravavik.android.report2

object NuKeys {
    const val NU = "nu"
    const val NUD = "nud"
}
