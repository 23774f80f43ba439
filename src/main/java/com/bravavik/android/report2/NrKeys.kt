/*
 * NR names reportNrEvent's event, and S and C equal the YkStateKeys values.
 */
package com.bravavik.android.report2

/**
 * Nr埋点事件字段
 */
object NrKeys {
    const val NR = "nr"
    const val S  = "s"
    const val C  = "c"
}
