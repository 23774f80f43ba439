/*
 * Robolectric tests that start MainActivity with a local SpeedTestServer on port 80 and drive the
 * NetTestFragment buttons. Network work runs on real threads, so waitFor polls in wall-clock time
 * while idling the main looper. advance moves the main looper's clock to reach timed steps.
 * Cleared readings show - -, and a finished run swaps in NetTestedFragment.
 */
package com.wx.hlwifi

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.zm.sport_zy.fragment.NetTestFragment
import com.zm.sport_zy.fragment.NetTestedFragment
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import speedtest.SpeedTestServer

/** The app as it starts, its speed-test screen against the stand-in server of stubs/. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var server: SpeedTestServer
    private lateinit var activity: FragmentActivity

    @Before
    fun start() {
        // The server starts before the activity, so it is already listening when a test clicks
        // start.
        server = SpeedTestServer.start(80)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun view(id: Int) = activity.findViewById<View>(id)

    private fun text(id: Int) = (view(id) as TextView).text.toString()

    private fun screen() = activity.supportFragmentManager.findFragmentById(R.id.frame_layout)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun readings() = listOf(text(R.id.text_ping_value), text(R.id.text_down_speed_value), text(R.id.text_up_speed_value))

    /**
     * Gives up after 10 s of wall-clock time and then fails on the final check instead of hanging.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
        assertTrue(condition())
    }

    @Test
    fun startsOnTheSpeedTestScreen() {
        assertTrue(screen() is NetTestFragment)
        assertEquals(View.VISIBLE, view(R.id.start_btn).visibility)
        assertEquals(View.GONE, view(R.id.stop_btn).visibility)
    }

    @Test
    fun runMeasuresAgainstTheServerAndEndsOnTheResultScreen() {
        view(R.id.start_btn).performClick()
        idle()
        assertEquals(View.GONE, view(R.id.start_btn).visibility)
        assertEquals(View.VISIBLE, view(R.id.stop_btn).visibility)
        assertNotEquals("- -", text(R.id.text_ping_value))
        // The network part of the run is over once the server has counted all 4 MiB it serves and
        // 5 MiB uploaded by the app.
        waitFor { server.downloaded.get() == SpeedTestServer.DOWNLOAD_BYTES.toLong() && server.uploaded.get() == 5L * 1024 * 1024 }
        // After 3 more seconds, each unit text begins with its label and an opening bracket and
        // the pointer has left -40 degrees. The result screen appears 2 s after that.
        advance(3000)
        assertTrue(text(R.id.text_down_speed_unit).startsWith("下载速度("))
        assertTrue(text(R.id.text_up_speed_unit).startsWith("上传速度("))
        assertNotEquals(-40f, view(R.id.speed_pointer).rotation)
        advance(2000)
        assertTrue(screen() is NetTestedFragment)
    }

    @Test
    fun stopClearsTheReadingsAndStaysOnTheScreen() {
        view(R.id.start_btn).performClick()
        advance(1000)
        view(R.id.stop_btn).performClick()
        advance(6000)
        assertEquals(List(3) { "- -" }, readings())
        assertEquals(View.VISIBLE, view(R.id.start_btn).visibility)
        assertEquals(View.GONE, view(R.id.stop_btn).visibility)
        // Stopping swings the pointer back to -38 degrees or lower.
        assertTrue(view(R.id.speed_pointer).rotation <= -38f)
        assertTrue(screen() is NetTestFragment)
    }

    @Test
    fun serverDownStillEndsOnTheResultScreen() {
        server.stop()
        view(R.id.start_btn).performClick()
        idle()
        val first = readings()
        // The real sleep gives the failing requests time to return. The looper clock then shows
        // the switch lands 5000 ms after the click: still the test screen at 4900, the result
        // screen at 5000, with the readings unchanged in between.
        Thread.sleep(500)
        advance(4900)
        assertEquals(first, readings())
        assertTrue(screen() is NetTestFragment)
        advance(100)
        assertTrue(screen() is NetTestedFragment)
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun fractionalReadingsShowUnderACommaDecimalLocale() {
        server.stop()
        var shown = ""
        // Each start may show a new down reading. Up to 20 runs are tried, and under the German
        // locale one of them must show a comma decimal separator.
        repeat(20) {
            if (!shown.contains(',')) {
                view(R.id.start_btn).performClick()
                idle()
                shown = text(R.id.text_down_speed_value)
                view(R.id.stop_btn).performClick()
            }
        }
        assertTrue(shown.contains(','))
    }
}
