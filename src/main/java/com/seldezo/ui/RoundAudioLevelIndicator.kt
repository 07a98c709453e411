/*
 * Draws a circular level meter with one ring at a decaying peak level and more rings that expand
 * and fade after each rise. After start(), run() reposts itself every FRAME_DELAY_MS. Each run
 * reads the active message level, updates the peak and wave state, and invalidates so that
 * onDraw() paints the result. stop() cancels the callback and redraws, which clears the view.
 */
package com.seldezo.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.seldezo.platform.Environment
import kotlin.math.ln
import kotlin.math.min

class RoundAudioLevelIndicator @JvmOverloads constructor(
     context: Context,
     attrs: AttributeSet? = null,
     defStyle: Int = 0
 ) : View(context, attrs, defStyle), Runnable {

	data class WaveTrace(var speed: Float, var level: Float, var strength: Float = 1.0f)

	private var centerX = 0f
	private var centerY = 0f
	private var maxRadius = 0f
	private var midRadius = 0f

	private var running = false
	private var level = 0f
	private var peakLevel = 0f
	/**
	 * Size of the current rise in level. It is set to -1 once a wave is spawned, so each rise
	 * yields only one wave.
	 */
	private var levelDelta = 0f

	private val primaryPaint by lazy {
		Paint(Paint.ANTI_ALIAS_FLAG).apply {
			setARGB(51, 255, 255, 255)
			style = Paint.Style.STROKE
			strokeWidth = STROKE_WIDTH
		}
	}

	private val secondaryPaint by lazy {
		Paint(Paint.ANTI_ALIAS_FLAG).apply {
			setARGB(102, 255, 255, 255)
			style = Paint.Style.STROKE
			strokeWidth = STROKE_WIDTH
		}
	}

	private val wavePaint by lazy { Paint(secondaryPaint) }

	private val waveTraces = HashSet<WaveTrace>()
	
	fun start() {
		if (running)
			return
		running = true
		level = 0.0f
		peakLevel = 0.0f
		removeCallbacks(this)
		postDelayed(this, FRAME_DELAY_MS)
	}

	fun stop() {
		if (!running)
			return
		running = false
		removeCallbacks(this)
		invalidate()
	}

	public override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		if (!running)
			return
		canvas.drawCircle(centerX, centerY, levelToRadius(peakLevel), secondaryPaint)
		for (trace in waveTraces) {
			// Alpha fades down from primaryPaint's 51 as the trace's strength decays.
			wavePaint.alpha = (primaryPaint.alpha * trace.strength).toInt()
			canvas.drawCircle(centerX, centerY, levelToRadius(trace.level), wavePaint)
		}
	}

	public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		centerX = (w / 2).toFloat()
		centerY = (h / 2).toFloat()
		// For a 200x100 view this gives center (100, 50), maxRadius 46 and midRadius 27.
		maxRadius = min(centerX, centerY) - 4.0f
		midRadius = maxRadius / 2.0f + 4.0f
	}

	override fun run() {
		val seldezo = Environment.currentClient() ?: return
		val ovm = seldezo.messageManager.activeOutgoingMessage
		val ivm = seldezo.messageManager.activeIncomingMessage
		// The incoming level takes priority over the outgoing one. With neither message active,
		// level and peak both decay by 5% per frame.
		if (ivm != null)
			level = ivm.level.toFloat()
		else if (ovm != null)
			level = ovm.level.toFloat()
		else {
			level *= DECAY_FACTOR
			peakLevel *= DECAY_FACTOR
		}
		if (level > peakLevel) {
			levelDelta = level - peakLevel
			peakLevel = level
		} else {
			// The level has stopped rising, so one wave is spawned at the peak it reached. The
			// wave moves outward each frame by the size of that rise.
			if (levelDelta > 0.0f) {
				waveTraces.add(WaveTrace(levelDelta, peakLevel))
				levelDelta = -1.0f
			}
			peakLevel *= DECAY_FACTOR
		}
		val iterator = waveTraces.iterator()
		while (iterator.hasNext()) {
			val trace = iterator.next()
			trace.level = trace.level + trace.speed
			trace.strength = trace.strength * DECAY_FACTOR
		}
		// Strength falls below 0.1 after 45 frames (0.95^45 ≈ 0.099), which is about 900 ms at
		// this frame delay.
		waveTraces.removeAll { wt: WaveTrace -> wt.level > 200.0f || wt.strength < 0.1 }
		invalidate()
		// Cancelling before reposting keeps at most one frame callback queued.
		removeCallbacks(this)
		postDelayed(this, FRAME_DELAY_MS)
	}

	private fun levelToRadius(input: Float): Float {
		val min = midRadius
		val max = maxRadius
		// An input of 0 gives midRadius, 100 gives maxRadius and 9 lands about halfway between
		// them. Trace levels above 100 are drawn beyond maxRadius.
		return min + (max - min) * logScale(input) / 100.0f
	}

	private fun logScale(input: Float): Float {
		return ln(input + 1.0f) * 100.0f / ln(101.0f)
	}
    
    companion object {
		/** Stroke width in pixels */
		private const val STROKE_WIDTH = 8.0f
		/** Delay between frames in milliseconds */
		private const val FRAME_DELAY_MS = 20L
		/** Multiplier that defines the speed of fall */
		private const val DECAY_FACTOR = 0.95f
    }
}
