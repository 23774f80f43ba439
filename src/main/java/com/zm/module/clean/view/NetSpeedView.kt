/*
 * Shows a network speed boost as a compound RelativeLayout. The constructor inflates the layout
 * and resets every label and the progress view. setNetSpeedData fills in starting numbers and,
 * after a delay, runs SpeedProgressView.animate with three callbacks: the first hides the trophy
 * and calls startAnim, the second updates the live speed, and the third swaps to the end panel.
 * One shared Handler holds the pending start, which stopAnimations and each new setNetSpeedData
 * clear.
 */
package com.zm.module.clean.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.zm.module.clean.R
import java.text.DecimalFormat

class NetSpeedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * tv_net_desc shows these in order: before the delayed start, on each progress callback, then
     * on completion.
     */
    val MSG_PRE = "正在分析网络带宽"
    val MSG_DOIN = "正在提升上网速度"
    val MSG_END = "恭喜您，加速成功！"

    /**
     * Created on first use, so it binds to the looper of the thread that first touches it.
     */
    private val mHandler by lazy { Handler() }

    //保留一位小数
    private val df by lazy { DecimalFormat("0.0") }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_view_netspeed, this, true)
        initViews()
    }

    /**
     * Puts the view back in its starting state: content panel shown, end panel and trophy hidden,
     * speeds blank, units MB/s, progress at zero.
     */
    private fun resetViews() {
        findViewById<RelativeLayout>(R.id.rel_addSpeed_content).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_endSpeed).visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.lottie_trophy).apply {
            visibility = View.GONE
            cancelAnimation()
        }
        findViewById<TextView>(R.id.tv_curSpeed).text = ""
        findViewById<TextView>(R.id.tv_curSpeed_unit).text = "MB/s"
        findViewById<TextView>(R.id.tv_addSpeed).text = ""
        findViewById<TextView>(R.id.tv_addSpeed_unit).text = "MB/s"
        findViewById<TextView>(R.id.tv_endSpeed).text = ""
        findViewById<TextView>(R.id.tv_endSpeed_unit).text = "MB/s"
        findViewById<SpeedProgressView>(R.id.speedProgressView).setProgress(0f, true)
    }

    private fun initViews() {
        resetViews()
    }

    fun stopAnimations() {
        // Drops a delayed start that has not run yet, so the animation never begins.
        mHandler.removeCallbacksAndMessages(null)
        findViewById<LottieAnimationView>(R.id.lottie_trophy)?.cancelAnimation()
        findViewById<SpeedProgressView>(R.id.speedProgressView)?.reset()
    }

    fun setNetSpeedData(
        startNet: Float,
        addedPercent: Float,
        delay: Long,
        duration: Long,
        startAnim: () -> Unit = {},
        finishAnim: (String) -> Unit = {}
    ) {
        resetViews()
        findViewById<TextView>(R.id.tv_curSpeed).text = df.format(startNet)
        // For example, startNet 10 and addedPercent 0.3 show 10.0 and 3.0.
        findViewById<TextView>(R.id.tv_addSpeed).text = df.format(startNet * addedPercent)
        findViewById<TextView>(R.id.tv_net_desc).text = MSG_PRE
        // Without this, repeated calls would queue several starts that overlap.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.postDelayed({
            findViewById<SpeedProgressView>(R.id.speedProgressView).animate(addedPercent, duration, {
                findViewById<LottieAnimationView>(R.id.lottie_trophy).apply {
                    visibility = View.GONE
                    cancelAnimation()
                }
                startAnim.invoke()
            }, {
                findViewById<RelativeLayout>(R.id.rel_addSpeed_content).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_endSpeed).visibility = View.GONE
                // The callback value scales the start speed: startNet 10 and a value of 0.15 shows
                // 11.5.
                findViewById<TextView>(R.id.tv_curSpeed).text = df.format(startNet * (1 + it))
                findViewById<TextView>(R.id.tv_addSpeed).text = df.format(startNet * addedPercent)
                findViewById<TextView>(R.id.tv_net_desc).text = MSG_DOIN
            }, {
                findViewById<RelativeLayout>(R.id.rel_addSpeed_content).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_endSpeed).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(R.id.lottie_trophy).apply {
                    visibility = View.VISIBLE
                    playAnimation()
                }
                // addedPercent 0.3 gives "+30.0%", and the end speed line shows 13.0.
                val percent = "+" + df.format(addedPercent * 100) + "%"
                findViewById<TextView>(R.id.tv_add_percent).text = percent
                findViewById<TextView>(R.id.tv_endSpeed).text = df.format(startNet * (1 + addedPercent))
                findViewById<TextView>(R.id.tv_net_desc).text = MSG_END
                finishAnim.invoke("优化后速度$percent")
            })
        }, delay)
    }
}
