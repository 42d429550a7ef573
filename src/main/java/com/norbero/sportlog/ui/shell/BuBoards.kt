/*
 * Builds the shell screens' views in code. Extension functions style TextViews and build layout
 * params, while factory functions return styled buttons, chips and cards. heroBanner and walkCard
 * assemble these pieces into larger blocks. Colors, dimensions and drawables all come from app
 * resources, and pixel sizes go through the dp helper. startClimbSession is the one function that
 * launches an activity instead of returning a view. Each view factory returns a new view with no
 * parent, so the caller attaches it and supplies layout params where needed.
 */
package com.norbero.sportlog.ui.shell

import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.norbero.sportlog.R
import com.norbero.sportlog.data.walk.WalkEntry
import com.norbero.sportlog.data.walk.WalkFeels
import com.norbero.sportlog.data.walk.WalkKinds
import com.norbero.sportlog.data.walk.WalkSlots
import com.norbero.sportlog.ui.session.TrainingSessionActivity
import com.norbero.sportlog.util.dp

/**
 * Full-width, wrap-height params for a vertical LinearLayout child. The receiver view is used only
 * to reach its context for dp conversion, so top is in dp: 8 becomes context.dp(8) pixels.
 */
fun View.lpTop(top: Int): LinearLayout.LayoutParams =
    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
        topMargin = context.dp(top)
    }

@JvmName("lpTopOf")
fun lpTop(view: View, top: Int): LinearLayout.LayoutParams = view.lpTop(top)

@JvmName("primaryLookOf")
fun primaryLook(tv: TextView) = tv.primaryLook()

@JvmName("secondaryLookOf")
fun secondaryLook(tv: TextView) = tv.secondaryLook()

@JvmName("metricLookOf")
fun metricLook(tv: TextView) = tv.metricLook()

fun TextView.primaryLook() {
    setTextColor(ContextCompat.getColor(context, R.color.text_primary))
    textSize = 22f
}

fun TextView.secondaryLook() {
    setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
    textSize = 14f
}

/**
 * Same size as primaryLook, but with the metric color and centered text, for numeric values.
 */
fun TextView.metricLook() {
    setTextColor(ContextCompat.getColor(context, R.color.metric_value))
    textSize = 22f
    gravity = Gravity.CENTER
}

fun filled(ctx: Context, label: String, onClick: () -> Unit): TextView = TextView(ctx).apply {
    text = label
    gravity = Gravity.CENTER
    textSize = 16f
    // Only the filled button gets a minimum height from resources; outlined buttons are sized by
    // padding and text alone.
    minHeight = ctx.resources.getDimensionPixelSize(R.dimen.primary_button_height_large)
    setTextColor(ContextCompat.getColor(ctx, R.color.text_on_primary))
    background = GradientDrawable().apply {
        cornerRadius = ctx.dp(12).toFloat()
        setColor(ContextCompat.getColor(ctx, R.color.brand_orange_600))
    }
    setPadding(ctx.dp(16), ctx.dp(14), ctx.dp(16), ctx.dp(14))
    setOnClickListener { onClick() }
}

fun outlined(ctx: Context, label: String, onClick: () -> Unit): TextView = TextView(ctx).apply {
    text = label
    gravity = Gravity.CENTER
    textSize = 16f
    setTextColor(ContextCompat.getColor(ctx, R.color.brand_blue_500))
    background = GradientDrawable().apply {
        cornerRadius = ctx.dp(12).toFloat()
        setColor(ContextCompat.getColor(ctx, R.color.card_background))
        setStroke(ctx.dp(1), ContextCompat.getColor(ctx, R.color.brand_blue_500))
    }
    setPadding(ctx.dp(16), ctx.dp(14), ctx.dp(16), ctx.dp(14))
    setOnClickListener { onClick() }
}

fun linkText(ctx: Context, label: String, onClick: () -> Unit): TextView = TextView(ctx).apply {
    text = label
    setTextColor(ContextCompat.getColor(ctx, R.color.text_link))
    setPadding(ctx.dp(8), ctx.dp(8), ctx.dp(8), ctx.dp(8))
    setOnClickListener { onClick() }
}

fun navyCard(ctx: Context): LinearLayout = LinearLayout(ctx).apply {
    orientation = LinearLayout.VERTICAL
    background = GradientDrawable().apply {
        cornerRadius = ctx.resources.getDimension(R.dimen.radius_lg)
        setColor(ContextCompat.getColor(ctx, R.color.card_background))
        setStroke(ctx.dp(1), ContextCompat.getColor(ctx, R.color.brand_blue_500))
    }
    val pad = ctx.resources.getDimensionPixelSize(R.dimen.card_padding)
    setPadding(pad, pad, pad, pad)
}

fun plainCard(ctx: Context): LinearLayout = LinearLayout(ctx).apply {
    orientation = LinearLayout.VERTICAL
    background = GradientDrawable().apply {
        cornerRadius = ctx.resources.getDimension(R.dimen.radius_lg)
        setColor(ContextCompat.getColor(ctx, R.color.card_background))
    }
    val pad = ctx.resources.getDimensionPixelSize(R.dimen.card_padding)
    setPadding(pad, pad, pad, pad)
}

fun View.clipRound() {
    val r = resources.getDimension(R.dimen.radius_lg)
    // Clipping to the outline makes the children, not only the background, respect the rounded
    // corners.
    clipToOutline = true
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // Reads the view's current size each time the outline is queried, so the rounded rect
            // matches the latest layout.
            outline.setRoundRect(0, 0, view.width, view.height, r)
        }
    }
    // A custom outline is not refreshed on size changes by itself, so invalidating on every layout
    // change makes getOutline run again with the new width and height.
    addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> invalidateOutline() }
}

/** 暖色胶囊筛选条的选中/未选中外观 */
fun applyWarmChip(view: TextView, selected: Boolean) {
    view.setBackgroundResource(
        if (selected) R.drawable.bg_warm_filter_chip_selected else R.drawable.bg_warm_filter_chip_unselected
    )
    view.setTextColor(
        ContextCompat.getColor(view.context, if (selected) R.color.text_on_brand else R.color.chip_text)
    )
}

fun filterChip(ctx: Context, label: String, selected: Boolean, onClick: () -> Unit): TextView =
    TextView(ctx).apply {
        text = label
        setPadding(ctx.dp(10), ctx.dp(8), ctx.dp(10), ctx.dp(8))
        // The selected look is applied once here. A click only runs onClick, so showing a new
        // selection needs the chip to be rebuilt or restyled.
        applyWarmChip(this, selected)
        setOnClickListener { onClick() }
    }

/**
 * Hero 区：图片铺底 + 遮罩 + 内容叠加，整体按卡片圆角裁剪。
 */
fun heroBanner(
    ctx: Context,
    imageRes: Int,
    minHeightDp: Int = 112,
    buildContent: (LinearLayout) -> Unit,
): ConstraintLayout = ConstraintLayout(ctx).apply {
    // Minimum height in dp, 112 by default.
    minHeight = ctx.dp(minHeightDp)
    clipRound()
    // Children are drawn in the order they are added: image, then scrim, then content. This puts
    // the text over the darkened picture.
    addView(
        ImageView(ctx).apply {
            setImageResource(imageRes)
            scaleType = ImageView.ScaleType.CENTER_CROP
            contentDescription = null
        },
        ConstraintLayout.LayoutParams(0, 0).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        },
    )
    // The scrim uses the same full-size constraints as the image, covering it exactly.
    addView(
        View(ctx).apply { setBackgroundResource(R.drawable.bg_hero_scrim) },
        ConstraintLayout.LayoutParams(0, 0).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        },
    )
    addView(
        LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            val pad = ctx.resources.getDimensionPixelSize(R.dimen.card_padding)
            setPadding(pad, pad, pad, pad)
            // Runs the caller's builder with this LinearLayout as its argument, after padding is set,
            // so added views sit inside the padding.
            buildContent(this)
        },
        ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        },
    )
}

/** "设置"入口的齿轮按钮 */
fun gearButton(ctx: Context, onClick: () -> Unit): ImageView =
    ImageView(ctx).apply {
        setImageResource(R.drawable.ic_settings_gear)
        // Tints the gear icon with the on-brand text color.
        setColorFilter(ContextCompat.getColor(ctx, R.color.text_on_brand))
        contentDescription = ctx.getString(R.string.account_settings_title)
        val p = ctx.dp(8)
        setPadding(p, p, p, p)
        setOnClickListener { onClick() }
    }

/**
 * Unknown kinds fall back to the raw key, so an unmapped kind shows its stored string.
 */
fun kindLabel(kind: String): String = WalkKinds.labels[kind] ?: kind

/**
 * 启动一次爬楼（自由攀爬 [targetFloors]=0，训练模块传 >0 即目标训练）。
 * 计划轮数至少为 1；间隔/地点/体感用默认值。
 */
fun startClimbSession(ctx: Context, targetFloors: Int) {
    // Only the planned round count is clamped. A target of 0 gives one round with the free-mode
    // label; 5 gives five rounds with the target label. targetFloors itself is passed on
    // unchanged.
    val safeTarget = targetFloors.coerceAtLeast(1)
    ctx.startActivity(
        TrainingSessionActivity.newIntent(
            context = ctx,
            targetFloors = targetFloors,
            intervalMinutes = 1,
            plannedRounds = safeTarget,
            modeLabel = ctx.getString(
                if (targetFloors > 0) R.string.train_mode_target else R.string.train_mode_free,
            ),
            siteTitle = ctx.getString(R.string.train_site_office),
            feelLabel = ctx.getString(R.string.checkin_feel_medium),
        )
    )
}

fun walkCard(ctx: Context, entry: WalkEntry): LinearLayout = navyCard(ctx).apply {
    // A null slot, or one missing from the label map, yields an empty string, and the header is
    // then just the date.
    val slotText = entry.slot?.let { WalkSlots.labels[it] }.orEmpty()
    val head = if (slotText.isNotBlank()) "${entry.date} · $slotText" else entry.date
    addView(TextView(ctx).apply {
        text = head
        setTextColor(ContextCompat.getColor(ctx, R.color.text_tertiary))
        textSize = 12f
    })
    val feelText = entry.feel?.let { WalkFeels.labels[it] }.orEmpty()
    // The feel suffix follows the same rule: a null or unmapped feel leaves only the kind label.
    val kindLine = if (feelText.isNotBlank()) "${kindLabel(entry.kind)} · $feelText" else kindLabel(entry.kind)
    addView(TextView(ctx).apply {
        text = kindLine
        setTextColor(ContextCompat.getColor(ctx, R.color.text_primary))
        textSize = 16f
        setPadding(0, ctx.dp(4), 0, 0)
    })
    // Floors of zero or less are dropped like null, while steps appear for any non-null value. For
    // example, minutes 30, floors 12 and steps null give "30 分钟 · 12层".
    val floorsText = entry.floors?.takeIf { it > 0 }?.let { " · ${it}层" }.orEmpty()
    val stepsText = entry.steps?.let { " · ${it}步" }.orEmpty()
    addView(TextView(ctx).apply {
        text = "${entry.minutes} 分钟$floorsText$stepsText"
        setTextColor(ContextCompat.getColor(ctx, R.color.metric_value))
        textSize = 14f
        setPadding(0, ctx.dp(4), 0, 0)
    })
    // The note line is added only for non-blank text, so a card without a note has three lines.
    if (!entry.note.isNullOrBlank()) {
        addView(TextView(ctx).apply {
            text = entry.note
            secondaryLook()
            setPadding(0, ctx.dp(4), 0, 0)
        })
    }
}
