/*
 * Robolectric tests of NetSpeedView's speed-up run with frames paused. setNetSpeedData shows the
 * starting figures at once and calls its start callback after 2000 ms. The run ends on the
 * finished panel and passes its text to the finish callback.
 */
package com.zm.module.clean.view

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.zm.module.clean.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class NetSpeedViewTest {
    private val view = NetSpeedView(RuntimeEnvironment.getApplication())

    init {
        // frames run as the clock passes them, not all at once
        ShadowChoreographer.setPaused(true)
    }
    private var started = 0
    private val finished = mutableListOf<String>()

    private fun text(id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Steps 10 ms at a time so each frame and timer fires in order instead of all at once.
     */
    private fun advance(millis: Long) = repeat((millis / 10).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }

    private fun speedUp(startNet: Float, addedPercent: Float) =
        view.setNetSpeedData(startNet, addedPercent, 1000, 2000, { started++ }, { finished += it })

    @Test
    fun speedUpRunsFromAnalysisToTheFinishedPanel() {
        speedUp(2.0f, 0.5f)
        // Worked: a start of 2.0 with 0.5 gives an added 2.0 × 0.5 = 1.0, an end speed of 3.0, and
        // +50.0% in the finish text.
        assertEquals(listOf("2.0", "1.0", view.MSG_PRE), listOf(text(R.id.tv_curSpeed), text(R.id.tv_addSpeed), text(R.id.tv_net_desc)))
        advance(2000)
        assertEquals(1, started)
        assertEquals(view.MSG_DOIN, text(R.id.tv_net_desc))
        advance(1500)
        assertEquals(listOf("+50.0%", "3.0", view.MSG_END), listOf(text(R.id.tv_add_percent), text(R.id.tv_endSpeed), text(R.id.tv_net_desc)))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_endSpeed).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.rel_addSpeed_content).visibility)
        assertEquals(listOf("优化后速度+50.0%"), finished)
    }

    @Test
    fun stopCancelsAPendingRunAndANewRunReplacesIt() {
        speedUp(2.0f, 0.5f)
        // Stopping before the start callback cancels the whole run: nothing starts within 4 s and
        // MSG_PRE stays shown.
        view.stopAnimations()
        advance(4000)
        assertEquals(0, started)
        assertEquals(view.MSG_PRE, text(R.id.tv_net_desc))
        // When two runs follow each other, only the second counts: 4.0 with 0.25 ends at 5.0, with
        // one start and one finish text.
        speedUp(2.0f, 0.5f)
        speedUp(4.0f, 0.25f)
        advance(4000)
        assertEquals(1, started)
        assertEquals(listOf("优化后速度+25.0%"), finished)
        assertEquals("5.0", text(R.id.tv_endSpeed))
    }
}
