package com.bravavik.android.report2

object ReportLogger {



    /**
     * Used when log is called without a tag; log itself writes nothing.
     */
    const val DEFAULT_TAG = "BigDataReportV2Log"


    /** Intentionally a no-op: messages are not written anywhere. */
    fun log(msg: String, tag: String = DEFAULT_TAG) {

    }
}
