/*
 * Robolectric tests that read back what EventReporter sends, using the lines ReportSink logs under
 * its TAG as ShadowLog captures them. Each report*Event helper is expected to fill in its own
 * fixed en value.
 */
package com.bravavik.android.report2

import com.bravavik.android.reporting.ReportSink
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class EventReporterTest {
    private fun logged() = ShadowLog.getLogsForTag(ReportSink.TAG).map { it.msg }

    @Test
    fun eventsReachTheSinkWithTheirKeys() {
        // reportEvent passes en and subEn through with no params. Helpers that take a second
        // argument, such as reportShEvent and reportYkEvent, send exactly two params and use null
        // for the second.
        EventReporter.reportEvent("pk", "show")
        EventReporter.reportPkEvent("a")
        EventReporter.reportShEvent("b", "home")
        EventReporter.reportFdEvent("c")
        EventReporter.reportYkEvent("d", "1")
        EventReporter.reportZzPEvent("e")
        EventReporter.reportQpEvent("f")
        EventReporter.reportDdPEvent("g")
        EventReporter.reportWdPEvent("h")
        assertEquals(
            listOf(
                "en=pk,subEn=show,params=[]", "en=pk,subEn=a,params=[]", "en=sh,subEn=b,params=[home, null]",
                "en=fd,subEn=c,params=[]", "en=yk,subEn=d,params=[1, null]", "en=zz_p,subEn=e,params=[]",
                "en=qp,subEn=f,params=[]", "en=dd_p,subEn=g,params=[]", "en=wd_p,subEn=h,params=[]",
            ),
            logged()
        )
    }

    @Test
    fun paramRules() {
        // reportNrEvent fills a missing second param with null, and reportEventWithParams with no
        // params sends two nulls. reportOnEvent uses InterchangeKeys.ON as its en, and
        // reportEventArray keeps every param in order.
        EventReporter.reportNrEvent("s", "a")
        EventReporter.reportNrEvent("s", "a", "b")
        EventReporter.reportEventWithParams("en", "s")
        EventReporter.reportOnEvent("open", listOf("x"))
        EventReporter.reportEventArray("arr", "s", "3", "1", "2")
        assertEquals(
            listOf(
                "en=nr,subEn=s,params=[a, null]", "en=nr,subEn=s,params=[a, b]", "en=en,subEn=s,params=[null, null]",
                "en=${InterchangeKeys.ON},subEn=open,params=[x]", "en=arr,subEn=s,params=[3, 1, 2]",
            ),
            logged()
        )
    }
}
