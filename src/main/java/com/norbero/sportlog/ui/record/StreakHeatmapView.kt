/*
 * Draws a week-column heatmap: one square per day, shaded by its value, today outlined, month
 * labels over the columns and a less/more legend under the grid.
 */
package com.norbero.sportlog.ui.record

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.core.content.ContextCompat
import com.norbero.sportlog.R
import com.norbero.sportlog.util.dp

class StreakHeatmapView(context: Context) : View(context) {
    private var grid: List<List<Int>> = emptyList()
    private var todayIndex = -1
    private var todayRow = -1
    private var monthLabels: List<String> = emptyList()
    private var legendLess = ""
    private var legendMore = ""
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = context.dp(10).toFloat()
        color = ContextCompat.getColor(context, R.color.text_secondary)
    }

    fun setData(grid: List<List<Int>>, todayIndex: Int, todayRow: Int, monthLabels: List<String>, legendLess: String, legendMore: String) {
        this.grid = grid; this.todayIndex = todayIndex; this.todayRow = todayRow
        this.monthLabels = monthLabels; this.legendLess = legendLess; this.legendMore = legendMore
        requestLayout(); invalidate()
    }

    private fun cell() = context.dp(10)
    private fun gap() = context.dp(2)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val h = context.dp(14) + 7 * (cell() + gap()) + context.dp(16)
        setMeasuredDimension(resolveSize(grid.size * (cell() + gap()), widthMeasureSpec), h)
    }

    override fun onDraw(canvas: Canvas) {
        val top = context.dp(14).toFloat()
        val max = grid.flatten().maxOrNull()?.coerceAtLeast(1) ?: 1
        val step = (cell() + gap()).toFloat()
        grid.forEachIndexed { c, col ->
            monthLabels.getOrNull(c)?.takeIf { it.isNotEmpty() }?.let { canvas.drawText(it, c * step, top - gap(), text) }
            col.forEachIndexed { r, v ->
                paint.style = Paint.Style.FILL
                paint.color = ContextCompat.getColor(context, if (v > 0) R.color.brand_orange_600 else R.color.surface_muted)
                paint.alpha = if (v > 0) 90 + 165 * v / max else 255
                val x = c * step; val y = top + r * step
                canvas.drawRect(x, y, x + cell(), y + cell(), paint)
                if (c == todayIndex && r == todayRow) {
                    paint.style = Paint.Style.STROKE; paint.alpha = 255
                    paint.color = ContextCompat.getColor(context, R.color.brand_blue_500)
                    canvas.drawRect(x, y, x + cell(), y + cell(), paint)
                }
            }
        }
        val ly = top + 7 * step + context.dp(12)
        canvas.drawText("$legendLess → $legendMore", 0f, ly, text)
    }
}
