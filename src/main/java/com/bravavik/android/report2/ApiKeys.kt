/*
 * Declares one compile-time string constant, inlined wherever it is referenced.
 */
package com.bravavik.android.report2

object ApiKeys {
    const val API = "api"
}
