/*
 * One bottom-bar tab: an icon over a label, tinted brand orange while selected.
 */
package com.norbero.sportlog.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.norbero.sportlog.R
import com.norbero.sportlog.util.dp

/**
 * JvmOverloads provides the (Context, AttributeSet) constructor that XML inflation needs.
 */
class BottomNavTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val icon = ImageView(context)
    /**
     * Left public so callers can adjust the label directly.
     */
    val label = TextView(context).apply { textSize = 12f; gravity = Gravity.CENTER }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(icon, LayoutParams(context.dp(24), context.dp(24)))
        addView(label)
        // Paints once at construction so an unselected tab starts in the tertiary colour.
        paintState()
    }

    fun bind(iconRes: Int, text: String) {
        icon.setImageResource(iconRes)
        label.text = text
    }

    /**
     * Repaints after super has stored the new state, so isSelected already holds the new value
     * inside paintState.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        paintState()
    }

    private fun paintState() {
        // One colour tints both the label text and the icon, orange when selected and tertiary
        // otherwise.
        val color = ContextCompat.getColor(context, if (isSelected) R.color.brand_orange_600 else R.color.text_tertiary)
        label.setTextColor(color)
        icon.setColorFilter(color)
    }
}
