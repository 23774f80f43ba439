/*
 * Declares two compile-time string constants, inlined wherever they are referenced.
 */
package com.bravavik.android.report2

object WpKeys {
    const val WP = "wp"
    const val POP = "pop"
}
