/*
 * Every send variant ends in send, which logs one info line under TAG holding en, subEn and
 * params; EventReporterTest reads these lines back.
 */
package com.bravavik.android.reporting

import android.util.Log
import com.bravavik.android.report2.InterchangeKeys

/** Where EventReporter's events go: the code names no server, so each event is written to the log. */
object ReportSink {
    const val TAG = "ReportSink"

    fun send(en: String, subEn: String, params: List<String?>) {
        Log.i(TAG, "en=$en,subEn=$subEn,params=$params")
    }

    /** Reports under en "on". */
    fun sendOn(subEn: String, params: List<String?>) {
        send(InterchangeKeys.ON, subEn, params)
    }

    /**
     * Accepts only non-null strings, but the line it logs has the same form as send's.
     */
    fun sendArray(en: String, subEn: String, params: List<String>) {
        send(en, subEn, params)
    }
}
