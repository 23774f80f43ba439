/*
 * Draws a full track ring and, over it, an arc that starts at the top and runs clockwise, sweeping
 * the progress share of 360 degrees. setProgress stores the value, and reset and animate drive it.
 * animate keeps at most one ValueAnimator at a time and reports each frame's value to its
 * callbacks.
 */
package com.zm.module.clean.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.zm.module.clean.R

/** A ring that fills with the progress, a fraction (1 is full). */
class SpeedProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private var progress = 0f
    private var animator: ValueAnimator? = null
    private val rect = RectF()
    private val trackColor = context.getColor(R.color.speed_progress_track)
    private val progressColor = context.getColor(R.color.speed_progress)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // 12 dp converted to pixels: at density 2 the ring is 24 px thick.
        strokeWidth = 12 * resources.displayMetrics.density
    }

    fun setProgress(progress: Float, redraw: Boolean) {
        this.progress = progress
        if (redraw) invalidate()
    }

    /** Cancels a running animation and clears the progress. */
    fun reset() {
        animator?.cancel()
        animator = null
        setProgress(0f, true)
    }

    /** Animates the progress from 0 to target over duration ms. */
    fun animate(target: Float, duration: Long, onStart: () -> Unit, onProgress: (Float) -> Unit, onEnd: () -> Unit) {
        // Only the newest run may move the ring, so any older run is stopped first.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, target).apply {
            this.duration = duration
            addUpdateListener {
                val value = it.animatedValue as Float
                setProgress(value, true)
                onProgress(value)
            }
            addListener(object : AnimatorListenerAdapter() {
                // Each run has its own flag. A cancel is followed by onAnimationEnd, so without
                // the flag onEnd would also fire for a run that was cut short.
                private var canceled = false

                override fun onAnimationStart(animation: Animator) = onStart()

                override fun onAnimationCancel(animation: Animator) {
                    canceled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (!canceled) onEnd()
                }
            })
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is centred on the oval, so insetting by half the stroke keeps it inside the
        // view: a 24 px stroke in a 200 px view gives an oval from 12 to 188.
        val inset = paint.strokeWidth / 2
        rect.set(inset, inset, width - inset, height - inset)
        paint.color = trackColor
        canvas.drawArc(rect, 0f, 360f, false, paint)
        paint.color = progressColor
        // -90 degrees is 12 o'clock, so progress 0.25 sweeps 90 degrees to 3 o'clock. The value is
        // clamped only here; the stored progress may lie outside 0..1.
        canvas.drawArc(rect, -90f, 360f * progress.coerceIn(0f, 1f), false, paint)
    }
}
