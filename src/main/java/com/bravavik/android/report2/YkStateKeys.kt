/*
 * YK names reportYkEvent's event, and S and C equal the NrKeys values.
 */
package com.bravavik.android.report2

/**
 * Yk 域事件字段
 */
object YkStateKeys {
    const val YK = "yk"
    const val S  = "s"
    const val C  = "c"
}
