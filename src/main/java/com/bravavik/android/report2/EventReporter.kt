/*
 * Funnels events into ReportSink. Each named wrapper fixes the event name from a key object and
 * calls reportEvent or reportEventWithParams, and both of these go through sendEvent, which passes
 * a message to ReportLogger before calling ReportSink.send.
 */
package com.bravavik.android.report2

import com.bravavik.android.reporting.ReportSink
import com.bravavik.android.utils.ListUtils
import kotlin.jvm.JvmStatic

object EventReporter {



    @JvmStatic
    fun reportEvent(en: String, subEn: String) {
        sendEvent(en ,subEn , ListUtils.toStringList(null))
    }

    /**
     * Without JvmOverloads, Java callers must pass both optional parameters explicitly.
     */
    @JvmStatic
    fun reportEventWithParams(
        en: String, subEn: String, p1: String? = null, p2: String? = null
    ) {
        // Always sends a two-element list with nulls kept in place, so reportShEvent("x", "a")
        // sends listOf("a", null).
        sendEvent(en ,subEn , listOf(p1 ,p2))
    }


    @JvmStatic
    fun sendEvent(en: String, subEn: String, params: List<String?>) {
        ReportLogger.log("en=$en,subEn=$subEn,params=$params");
        ReportSink.send(en ,subEn ,params)
    }

    /**
     * Has no JvmStatic, so Java reaches it through EventReporter.INSTANCE. The "on" appears only
     * in the log text, because sendOn takes no event name.
     */
    fun  reportOnEvent(subEn: String, params: List<String?>) {
        ReportLogger.log("en=on,subEn=$subEn,params=$params");
        ReportSink.sendOn(subEn ,params)
    }




    fun reportPkEvent(sub_en: String) {
        reportEvent(PkKeys.PK, sub_en)
    }
    fun reportShEvent(sub_en: String, p1: String) {
        reportEventWithParams(ShKeys.SH, sub_en, p1)
    }

    fun reportFdEvent(sub_en: String) {
        reportEvent(FdKeys.FD, sub_en)
    }





    /**
     * Unlike sendEvent, this skips ReportLogger and forwards the varargs as a list in call order.
     */
    fun reportEventArray(en:String, subEn:String,vararg params: String) {
        ReportSink.sendArray(en ,subEn ,params.toList())
    }


    fun reportYkEvent(sub_en: String, p1: String) {
        reportEventWithParams(YkStateKeys.YK, sub_en, p1)
    }


    fun reportNrEvent(sub_en: String, p1: String, p2: String? = null) {
        reportEventWithParams(NrKeys.NR, sub_en, p1, p2)
    }


    fun reportZzPEvent(sub_en: String) {
        reportEvent(ZzEventKeys.ZZ_P, sub_en)
    }

    fun reportQpEvent(sub_en: String) {
        reportEvent(StateEventKeys.QP, sub_en)
    }

    fun reportDdPEvent(sub_en: String) {
        reportEvent(DdKeys.DD_P, sub_en)
    }

    fun reportWdPEvent(sub_en: String) {
        reportEvent(WdEventKeys.WD_P, sub_en)
    }




}
