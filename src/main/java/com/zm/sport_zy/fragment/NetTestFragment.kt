/*
 * Runs a timed network speed test and shows the result on a gauge. Start shows random placeholder
 * figures and fetches a download address once. It then streams a download and a 5 MiB upload on
 * background threads, which report bytes per second as Messages to one Handler; the Handler fills
 * the text views and turns the pointer. The shared testing flag gates those UI updates and tells
 * both transfer loops to stop. A delayed task ends the test after timeoutMillis and opens
 * NetTestedFragment, while the stop button and onDestroy clear the Handler's queue and reset the
 * display.
 */
package com.zm.sport_zy.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zm.sport_zy.R
import java.io.IOException
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow
import kotlin.random.Random
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.BufferedSink
import org.json.JSONObject

/**
 * Views must be bound in onActivityCreated before startTest runs, because every update below reads
 * those fields.
 */
class NetTestFragment : Fragment() {

    //开始测试按钮
    private var startButton: Button? = null
    //停止测试按钮
    private var stopButton: Button? = null
    //延迟值文本
    private var pingValueText: TextView? = null
    //下载速度单位文本
    private var downSpeedUnitText: TextView? = null
    //下载速度值文本
    private var downSpeedValueText: TextView? = null
    //上传速度单位文本
    private var upSpeedUnitText: TextView? = null
    //上传速度值文本
    private var upSpeedValueText: TextView? = null
    //网络质量单位文本
    private var netUnitText: TextView? = null
    //网络质量值文本
    private var netValueText: TextView? = null
    // 指针图片
    private var speedPointer: ImageView? = null
    // 用于控制指针位置的变量
    private var pointerDegrees: Float = 0f
    //是否测试中
    private var testing = false
    //下载地址
    private var downloadUrl = ""
    //上传地址
    private var uploadUrl = "http://test-api.example/api/network/upload_file"
    //下载消息类型
    private val msgDownload = 1
    //上传消息类型
    private val msgUpload = 2
    //延迟消息类型
    private val msgPing = 3
    //默认超时时间，单位ms
    private val timeoutMillis = 5000L
    //更新界面时间间隔
    private val intervalMillis = 100


    private fun bytesToSize(bytes: Double): Pair<String, String> {
        // Zero returns early because ln(0) is negative infinity and would give no usable unit
        // index.
        if (bytes == 0.0) return Pair("Bps", "0")
        val k = 1024
        val sizes = listOf("Bps", "Kbps", "Mbps", "Gbps", "Tbps")
        // The index is floor(log base 1024 of bytes). For example, 1,500,000 gives about 2.05, so
        // the index is 2 ("Mbps") and the value is 1,500,000 / 1024² ≈ 1.43.
        val i = floor(ln(bytes) / ln(k.toDouble())) //单位的下标
        val df = DecimalFormat("0.#")
        // FLOOR rounding truncates to one decimal, so 1.43 shows as "1.4".
        df.roundingMode = RoundingMode.FLOOR
        return Pair(sizes[i.toInt()], df.format(bytes / k.toDouble().pow(i)))
    }

    // schedule the next pointer step in 10ms
    private fun pointerDegreesStep() {
        handler.postDelayed(pointerRunnable, 10L)
    }

    // runnable to move pointer
    private val pointerRunnable = Runnable {
        // Each run moves the pointer one degree toward pointerDegrees every 10 ms and stops once
        // it is within 2 degrees. For example, going from -40 to 90 takes 129 steps and ends at
        // 89, in about 1.3 s.
        val diff = pointerDegrees - speedPointer?.rotation!!
        if (abs(diff) >= 2.0f) {
            val incr = if (diff > 0) 1 else -1
            speedPointer?.let {
                it.rotation = it.rotation + incr
            }
            if (speedPointer == null || speedPointer!!.rotation != pointerDegrees)
                pointerDegreesStep()
        }
    }

    // set pointer to specific degrees
    private fun pointerDegreesTo(degrees: Float) {
        pointerDegrees = degrees
        // Removing the pending step keeps a single chain of steps; otherwise each new target would
        // add another chain and the pointer would jump several degrees per tick.
        handler.removeCallbacks(pointerRunnable) // stop current
        pointerDegreesStep()
    }

    /**
     * Handler(Callback) binds to the looper of the thread that builds the fragment, so the view
     * updates below run there even when sendMessage is called from OkHttp or IO threads.
     */
    private val handler: Handler = Handler(Handler.Callback { msg ->
        if (msg.what == msgDownload) {
            // Results that arrive after testing is cleared are dropped, so a late message cannot
            // overwrite the "- -" placeholders set by stopTest.
            if (testing) {
                val (unit, value) = bytesToSize(msg.obj as Double)
                downSpeedUnitText?.text = "下载速度($unit)"
                downSpeedValueText?.text = value
                netUnitText?.text = unit
                netValueText?.text = value
                // The gauge uses only the formatted number, not the unit, and caps it at 50. For
                // "12.5", net is 0.25 and the angle is -40 + 260 × 0.25 = 25; any value of 50 or
                // more pins the pointer at 220.
                val net = (DecimalFormat("0.#").parse(value).toFloat() / 50).coerceAtMost(1f) // max net speed
                val degrees = -40 + 260 * net
                pointerDegreesTo(degrees)
            }
        } else if (msg.what == msgUpload) {
            if (testing) {
                val (unit, value) = bytesToSize(msg.obj as Double)
                upSpeedUnitText?.text = "上传速度($unit)"
                upSpeedValueText?.text = value
            }
        } else if (msg.what == msgPing) {
            if (testing) {
                pingValueText?.text = "${msg.obj}"
            }
        }
        true
    })

    private fun sendMessage(what: Int, obj: Double) {
        // obj carries a boxed Double, which the handler casts back; ping is shown as a Double too,
        // e.g. "57.0".
        val msg = Message.obtain()
        msg.what = what
        msg.obj = obj
        handler.sendMessage(msg)
    }

    private fun navigateToNetTested() {
        // The delayed end-of-test task can fire after the fragment starts leaving, so navigation
        // is skipped then.
        if (isRemoving || isDetached) return
        val fragmentTransaction = activity?.supportFragmentManager?.beginTransaction()
        fragmentTransaction?.replace(com.wx.hlwifi.R.id.frame_layout, NetTestedFragment())
        fragmentTransaction?.addToBackStack(null)
        // commitAllowingStateLoss avoids the exception commit() throws once the activity's state
        // is saved, which can happen during the 5 s wait.
        fragmentTransaction?.commitAllowingStateLoss()
    }

    /**
     * Posts an empty JSON body and hands the response's "data" string to callback on the main
     * thread. On a failed status, a missing field or any exception, callback never runs and the
     * error is swallowed.
     */
    private fun initUrl(url: String, callback: (String) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val mediaType = "application/json;charset=utf-8".toMediaTypeOrNull()
                val body = "".toRequestBody(mediaType)
                val request = Request.Builder().url(url).post(body).build()
                val client = OkHttpClient.Builder()
                    .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                    .build()
                val call = client.newCall(request)
                val response = call.execute()
                if (response.isSuccessful) {
                    val data = JSONObject(response.body!!.string()).getString("data")
                    withContext(Dispatchers.Main) {
                        callback(data)
                    }
                }
                response.close()
            } catch (e: Exception) {
            }
        }
    }

    private fun startTest() {
        startButton?.visibility = GONE
        stopButton?.visibility = VISIBLE
        testing = true
        // Placeholder figures are shown until real measurements arrive: 51,200 to 2,097,152
        // bytes/s for download, 51,200 to 1,048,576 for upload and 10 to 100 for ping.
        sendMessage(msgDownload, (51200..2097152).random(Random).toDouble())
        sendMessage(msgUpload, (51200..1048576).random(Random).toDouble())
        sendMessage(msgPing, (10..100).random(Random).toDouble())
        val runAction = {
            testDownloadAndPing()
            testUpload()
        }
        // The download address is fetched only once and kept in downloadUrl; later runs reuse it.
        if (downloadUrl.isEmpty()) {
            initUrl("http://test-api.example/api/network/network_speed") {
                downloadUrl = it
                // testing is checked again because stop may have been pressed while the address
                // request was in flight.
                if (testing && downloadUrl.isNotEmpty())
                    runAction()
            }
        } else {
            runAction()
        }
        // The test lasts at most timeoutMillis from start. Clearing testing then stops both
        // transfers and opens the result screen; the stop button cancels this task by clearing the
        // handler queue.
        handler.postDelayed({
            testing = false
            navigateToNetTested()
        }, timeoutMillis)
    }

    private fun stopTest() {
        testing = false
        startButton?.visibility = VISIBLE
        stopButton?.visibility = GONE
        pingValueText?.text = "- -"
        downSpeedValueText?.text = "- -"
        upSpeedValueText?.text = "- -"
        netValueText?.text = ""
        // -40 degrees is the same angle the handler gives for zero speed.
        pointerDegreesTo(-40f)
    }

    private fun testDownloadAndPing() {
        val request = Request.Builder().url(downloadUrl).build()
        val client = OkHttpClient.Builder()
            .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .build()
        val call = client.newCall(request)
        // start is taken before enqueue, so both the ping and the speed include connection setup
        // time.
        val start = System.currentTimeMillis()
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {}
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    try {
                        // Ping is the time until the response headers arrive, measured before any
                        // of the body is read.
                        sendMessage(msgPing, (System.currentTimeMillis() - start).toDouble())
                        val responseBody = response.body!!
                        val inputStream = responseBody.byteStream()
                        val buffer = ByteArray(4096)
                        var read: Int
                        var current: Long = 0
                        var last: Long = 0
                        while (inputStream.read(buffer).apply { read = this } != -1) {
                            if (read > 0) {
                                if (testing) {
                                    current += read.toLong()
                                    val time = System.currentTimeMillis()
                                    // Updates are throttled to one per intervalMillis; last starts
                                    // at 0, so the first chunk always reports.
                                    if (time - last >= intervalMillis) {
                                        last = time
                                        // Seconds since the request was enqueued, fraction kept.
                                        // For example, 3,000,000 bytes after 2,500 ms gives
                                        // seconds = 2.5 and speed = 1,200,000.
                                        val seconds = (time - start) / 1000.0
                                        val speed = if (seconds > 0) current / seconds else current.toDouble()
                                        sendMessage(msgDownload, speed)
                                    }
                                } else {
                                    // On stop, the response is closed and the call cancelled;
                                    // returning here skips the close at the end.
                                    response.close()
                                    call.cancel()
                                    return
                                }
                            }
                        }
                    } catch (e: Exception) {}
                }
                response.close()
            }
        })
    }

    private fun testUpload() {
        val body = object : RequestBody() {
            private val totalBytes = 5 * 1024 * 1024
            private val chunkSize = 4096 // 4k

            override fun contentType(): MediaType? {
                return "application/octet-stream; charset=utf-8".toMediaTypeOrNull()
            }
            override fun contentLength(): Long {
                return totalBytes.toLong()
            }
            override fun writeTo(sink: BufferedSink) {
                // With 5,242,880 bytes and 4,096-byte chunks, fullSteps is 1,280 and the loop runs
                // 1,281 times. Step 1,279 writes totalBytes % chunkSize = 0 bytes and the other
                // 1,280 steps write 4,096 each, which matches contentLength.
                val fullSteps: Int = totalBytes / chunkSize + if (totalBytes % chunkSize != 0) 1 else 0
                var current = 0.0
                val buffer = ByteArray(chunkSize)
                for (idx in 0 until chunkSize) buffer[idx] = 0
                var last: Long = 0
                val start = System.currentTimeMillis()
                for (step in 0..fullSteps) {
                    if (testing) {
                        val readSize = if (step == fullSteps - 1) totalBytes % chunkSize else chunkSize
                        // Flushing after each chunk pushes it out of the Okio buffer, so current
                        // counts bytes passed on rather than just buffered.
                        sink.write(buffer, 0, readSize)
                        sink.flush()
                        current += readSize.toDouble()
                        val time = System.currentTimeMillis()
                        if (time - last >= intervalMillis) {
                            last = time
                            val seconds = (time - start) / 1000.0
                            val speed = if (seconds > 0) current / seconds else current
                            sendMessage(msgUpload, speed)
                        }
                    } else {
                        // When testing is cleared the body ends early; any error the unfinished
                        // request raises is swallowed by the catch below.
                        sink.close()
                        return
                    }
                }
            }
        }
        // The response is discarded unread; only the progress messages sent from writeTo update
        // the screen.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val request = Request.Builder().url(uploadUrl).post(body).build()
                OkHttpClient.Builder()
                    .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                    .build().newCall(request).execute().close()
            } catch (e: Exception) {

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.wx.hlwifi.R.layout.fragment_net_test, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        startButton = activity?.findViewById(R.id.start_btn)
        stopButton = activity?.findViewById(R.id.stop_btn)
        pingValueText = activity?.findViewById(R.id.text_ping_value)
        downSpeedUnitText = activity?.findViewById(R.id.text_down_speed_unit)
        downSpeedValueText = activity?.findViewById(R.id.text_down_speed_value)
        upSpeedUnitText = activity?.findViewById(R.id.text_up_speed_unit)
        upSpeedValueText = activity?.findViewById(R.id.text_up_speed_value)
        netUnitText = activity?.findViewById(R.id.text_net_unit)
        netValueText = activity?.findViewById(R.id.text_net_value)
        speedPointer = activity?.findViewById(R.id.speed_pointer)
        startButton?.setOnClickListener {
            startTest()
        }
        stopButton?.setOnClickListener {
            // Clearing the queue first drops pending speed messages, pointer steps and the end
            // timer. stopTest then posts the pointer reset, which reversing the order would
            // remove.
            handler.removeCallbacksAndMessages(null)
            stopTest()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // stopTest clears testing, so any running transfer loop exits at its next chunk.
        handler.removeCallbacksAndMessages(null)
        stopTest()
    }
}
