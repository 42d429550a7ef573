/*
 * View helpers shared by the screens: dp conversion, edge-to-edge system bars and the shell's
 * input field look.
 */
package com.norbero.sportlog.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.norbero.sportlog.R

/**
 * Truncates rather than rounds: 11 dp at density 2.625 is 28.875 px, giving 28.
 */
fun Context.dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

/**
 * The extension above also compiles to a static dp(Context, int), so this overload needs a
 * different JVM name to avoid a signature clash.
 */
@JvmName("dpOf")
fun dp(ctx: Context, value: Int): Int = ctx.dp(value)

object SystemBars {
    fun enableEdgeToEdge(activity: Activity) {
        // Content then draws behind the system bars; views must add insets themselves, as
        // applySystemBarInsets does.
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }

    /** Pads (or margins) the view by the system bar insets on the sides asked for. */
    fun applySystemBarInsets(
        view: View,
        includeTop: Boolean = false,
        includeBottom: Boolean = false,
        asPadding: Boolean = true,
        handleTop: Boolean = includeTop,
        handleBottom: Boolean = includeBottom,
        top: Boolean = handleTop,
        bottom: Boolean = handleBottom,
        horizontal: Boolean = false,
    ) {
        // The base padding is captured once, so repeated inset passes add to it instead of piling
        // up.
        val l = view.paddingLeft; val t = view.paddingTop; val r = view.paddingRight; val b = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val dl = if (horizontal) bars.left else 0
            val dr = if (horizontal) bars.right else 0
            val dt = if (top) bars.top else 0
            val db = if (bottom) bars.bottom else 0
            if (asPadding) {
                // Horizontal insets are added only when horizontal is true, and top or bottom only
                // when their flags are set.
                v.setPadding(l + dl, t + dt, r + dr, b + db)
            } else {
                (v.layoutParams as? android.view.ViewGroup.MarginLayoutParams)?.let {
                    it.setMargins(dl, dt, dr, db); v.layoutParams = it
                }
            }
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }
}

object ShellUi {
    fun applyShellInput(field: EditText) {
        field.setTextColor(ContextCompat.getColor(field.context, R.color.text_primary))
        // Sets the text size in sp, the unit setTextSize uses by default.
        field.textSize = 16f
    }
}
