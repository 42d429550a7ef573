/*
 * Draws one bar per value, scaled to the largest, with its label under it.
 */
package com.norbero.sportlog.ui.stats

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.core.content.ContextCompat
import com.norbero.sportlog.R
import com.norbero.sportlog.util.dp

class BarChartView(context: Context) : View(context) {
    private var values: List<Int> = emptyList()
    private var labels: List<String> = emptyList()
    private val bar = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.brand_orange_600) }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = context.dp(11).toFloat()
        textAlign = Paint.Align.CENTER
        color = ContextCompat.getColor(context, R.color.text_secondary)
    }

    /**
     * Values and labels are matched by index; invalidate schedules the redraw.
     */
    fun setData(values: List<Int>, labels: List<String>) {
        this.values = values; this.labels = labels
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (values.isEmpty()) return
        // The floor of 1 avoids dividing by zero when every value is 0; all bars then have height
        // 0.
        val max = values.maxOrNull()?.coerceAtLeast(1) ?: 1
        val labelH = context.dp(18)
        // Width is split into equal slots with each bar half a slot wide and centred: width 700
        // with 7 values gives slot 100, so bar 0 spans 25 to 75.
        val slot = width.toFloat() / values.size
        val chartH = (height - labelH).toFloat()
        values.forEachIndexed { i, v ->
            val cx = slot * i + slot / 2
            // Height is proportional to the largest value: v 5, max 10, chartH 200 gives a bar 100
            // high.
            val h = chartH * v / max
            canvas.drawRect(cx - slot / 4, chartH - h, cx + slot / 4, chartH, bar)
            // The number is drawn above the bar only for positive values.
            if (v > 0) canvas.drawText(v.toString(), cx, chartH - h - 4, text)
            // Labels shorter than the value list leave the later bars unlabelled.
            labels.getOrNull(i)?.let { canvas.drawText(it, cx, height - 4f, text) }
        }
    }
}
