/*
 * Builds the "today" dashboard screen entirely in code and rebuilds it from scratch whenever the
 * fragment resumes or is shown again. paint() clears the root ScrollView and reads fresh numbers
 * from WalkStore, ClimbBridge and ContractStore. It then stacks a hero banner, a goal progress
 * bar, a seven-day week strip, a contract card, a quick-record stepper, a climbing card and
 * today's entries into one vertical LinearLayout. The only fragment state is quickKind, which the
 * stepper's chips set and its minute buttons read. Every tap that changes data or that state calls
 * paint() again, and the scroll position is carried across each rebuild.
 */
package com.norbero.sportlog.ui.shell

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.norbero.sportlog.R
import com.norbero.sportlog.data.contract.ContractStore
import com.norbero.sportlog.data.contract.ContractSyncState
import com.norbero.sportlog.data.train.ClimbBridge
import com.norbero.sportlog.data.train.DateUtils
import com.norbero.sportlog.data.train.TrainingCalculator
import com.norbero.sportlog.data.walk.WalkEntry
import com.norbero.sportlog.data.walk.WalkStore
import com.norbero.sportlog.ui.contract.ContractMilestoneActivity
import com.norbero.sportlog.ui.main.MainActivity
import com.norbero.sportlog.ui.settings.AccountSettingsActivity
import com.norbero.sportlog.util.dp

class TodayFragment : Fragment() {

    /**
     * Activity-type key that the minute buttons put into each new WalkEntry. The chips only ever
     * set it to "walk", "brisk" or "indoor". It is not written to savedInstanceState, so a
     * recreated fragment starts again at "walk".
     */
    private var quickKind = "walk"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Returns an empty ScrollView with no inflated layout. paint() finds it through `view` and
        // supplies its only child.
        return ScrollView(requireContext())
    }

    override fun onResume() {
        super.onResume()
        // Repaints on every resume so that entries recorded on other screens show up here.
        paint()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A show/hide transaction does not trigger onResume when the fragment is shown, so the
        // fragment repaints here as soon as it becomes visible.
        if (!hidden) paint()
    }

    private fun paint() {
        // Does nothing if the view has not been created yet.
        val scroll = view as? ScrollView ?: return
        // 保持刷新前滚动位置
        val keepY = scroll.scrollY
        // A ScrollView may hold only one direct child, so the old page must be removed before the
        // new page is attached at the end of paint().
        scroll.removeAllViews()
        val ctx = requireContext()
        val page = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(ctx, 16), dp(ctx, 12), dp(ctx, 16), dp(ctx, 24))
        }
        // The lambda fills the banner's container with the title row and the three stat tiles, all
        // drawn in the on-brand text colour.
        page.addView(heroBanner(ctx, R.drawable.img_bg_today, 128) { hero ->
            // 标题与齿轮同一行，齿轮靠右
            val titleRow = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
            titleRow.addView(LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                // Zero width with weight 1 lets the title column take all the space left over,
                // which pushes the gear button to the right edge.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                addView(TextView(ctx).apply { text = ctx.getString(R.string.app_name); setTextColor(ContextCompat.getColor(ctx, R.color.text_on_brand)); textSize = 20f; setTypeface(typeface, Typeface.BOLD) })
                addView(TextView(ctx).apply { text = "周期契约 · 步进直录台"; setTextColor(ContextCompat.getColor(ctx, R.color.text_on_brand)); textSize = 13f; alpha = 0.9f; setPadding(0, dp(ctx, 2), 0, 0) })
            })
            titleRow.addView(gearButton(ctx) { AccountSettingsActivity.start(ctx) })
            hero.addView(titleRow)
            // hero 上的统计数字，文字用 on_brand
            val tiles = LinearLayout(ctx)
            tiles.setPadding(0, dp(ctx, 14), 0, 0)
            // Each tile has weight 1, so the three tiles share the width equally. Their values are
            // queried from WalkStore on every paint.
            listOf(
                "今日分钟" to WalkStore.todayMinutes().toString(),
                "本周天数" to WalkStore.weekActiveDays().toString(),
                "连续打卡" to "${WalkStore.streak()}天"
            ).forEach { (label, value) ->
                tiles.addView(LinearLayout(ctx).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER
                    layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                    addView(TextView(ctx).apply { text = value; setTextColor(ContextCompat.getColor(ctx, R.color.text_on_brand)); textSize = 20f; gravity = Gravity.CENTER; setTypeface(typeface, Typeface.BOLD) })
                    addView(TextView(ctx).apply { text = label; setTextColor(ContextCompat.getColor(ctx, R.color.text_on_brand)); textSize = 12f; alpha = 0.85f; gravity = Gravity.CENTER })
                })
            }
            hero.addView(tiles)
        })

        // ====== 今日目标进度条 ======（weight 进度段 + 剩余段）
        val goal = WalkStore.goal()
        val todayMin = WalkStore.todayMinutes()
        val goalRow = LinearLayout(ctx).apply {
            addView(TextView(ctx).apply {
                text = "今日目标 $goal 分钟"
                secondaryLook(this)
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            })
            addView(TextView(ctx).apply {
                // With a goal of 30, today 45 gives "已达标 · 累计 45 分钟" and today 12 gives "已完成 12 /
                // 30".
                text = if (todayMin >= goal) "已达标 · 累计 $todayMin 分钟" else "已完成 $todayMin / $goal"
                secondaryLook(this)
            })
        }
        page.addView(goalRow, lpTop(page, 14))
        val progress = LinearLayout(ctx).apply {
            background = android.graphics.drawable.GradientDrawable().apply {
                cornerRadius = dp(ctx, 8).toFloat()
                setColor(ContextCompat.getColor(ctx, R.color.surface_muted))
            }
        }
        // Guards against dividing by zero when the goal is 0, then clamps the result to 0..1. For
        // example, 12/30 gives 0.4 and 45/30 clamps to 1.0.
        val fraction = if (goal == 0) 0f else (todayMin.toFloat() / goal).coerceIn(0f, 1f)
        // The filled segment's weight is at least 0.02, so a sliver stays visible at 0 minutes. At
        // 0.4 the weights are 0.4 against 0.6, which splits the bar 40/60.
        progress.addView(View(ctx).apply {
            background = android.graphics.drawable.GradientDrawable().apply {
                cornerRadius = dp(ctx, 8).toFloat()
                setColor(ContextCompat.getColor(ctx, R.color.brand_orange_600))
            }
        }, LinearLayout.LayoutParams(0, dp(ctx, 10), fraction.coerceAtLeast(0.02f)))
        // Once the goal is reached, no remainder segment is added, so the filled segment alone
        // spans the whole bar.
        if (fraction < 1f) {
            progress.addView(View(ctx), LinearLayout.LayoutParams(0, dp(ctx, 10), (1f - fraction).coerceAtLeast(0.02f)))
        }
        page.addView(progress, lpTop(page, 8))

        // ====== 本周七日履约 ======
        page.addView(TextView(ctx).apply { text = "本周七日履约"; primaryLook(this); textSize = 16f }, lpTop(page, 16))
        // Day idx 0..6 is weekStart + idx. weekFloorsByDay is indexed by the same idx, and
        // getOrElse supplies 0 for any index past the end of its list.
        val weekStart = WalkStore.weekStartEpochDay()
        val todayDay = DateUtils.todayEpochDay()
        val weekFloorsByDay = ClimbBridge.weekFloorsByDay()
        val walks = WalkStore.all()
        page.addView(LinearLayout(ctx).apply {
            (0 until 7).forEach { idx ->
                val day = weekStart + idx
                // walks holds every entry, not just this week's. Each day's minutes come from
                // matching the entry date string against DateUtils.format(day), so both must use
                // the same format. For example, entries of 15 and 30 on one day sum to 45.
                val dayMinutes = walks.filter { it.date == DateUtils.format(day) }.sumOf { it.minutes }
                val floors = weekFloorsByDay.getOrElse(idx) { 0 }
                // A day counts as done if it has either walking minutes or climbed floors.
                val done = dayMinutes > 0 || floors > 0
                val cell = LinearLayout(ctx).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER
                    setPadding(dp(ctx, 2), dp(ctx, 8), dp(ctx, 2), dp(ctx, 8))
                    background = android.graphics.drawable.GradientDrawable().apply {
                        cornerRadius = dp(ctx, 8).toFloat()
                        setColor(ContextCompat.getColor(
                            ctx,
                            if (done) R.color.brand_orange_600 else R.color.card_background
                        ))
                    }
                }
                // Done takes priority over today. Today gets orange text only while it has no
                // activity, since a done cell is already orange with on-brand text.
                val labelColorRes = when {
                    done -> R.color.text_on_brand
                    day == todayDay -> R.color.brand_orange_600
                    else -> R.color.text_tertiary
                }
                cell.addView(TextView(ctx).apply {
                    text = TrainingCalculator.WEEKDAY_LABELS[idx]; gravity = Gravity.CENTER; textSize = 11f
                    setTextColor(ContextCompat.getColor(ctx, labelColorRes))
                })
                cell.addView(TextView(ctx).apply {
                    text = DateUtils.formatShort(day); gravity = Gravity.CENTER; textSize = 10f
                    setTextColor(ContextCompat.getColor(ctx, labelColorRes))
                })
                cell.addView(TextView(ctx).apply {
                    // For example, 20 minutes and 3 floors show "20分/3层", floors alone show only
                    // "3层", and no activity shows "待动".
                    text = when {
                        dayMinutes == 0 && floors == 0 -> "待动"
                        floors > 0 && dayMinutes > 0 -> "${dayMinutes}分/${floors}层"
                        floors > 0 -> "${floors}层"
                        else -> "${dayMinutes}分"
                    }
                    gravity = Gravity.CENTER; textSize = 10f
                    setTextColor(ContextCompat.getColor(
                        ctx,
                        if (done) R.color.text_on_brand else R.color.text_secondary
                    ))
                })
                addView(cell, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).also {
                    // Margin goes on every cell except the first, so the gaps appear only between
                    // cells.
                    if (idx > 0) it.marginStart = dp(ctx, 4)
                })
            }
        }, lpTop(page, 8))

        // ====== 垂直海拔阶梯契约 ======
        page.addView(buildContractCard(ctx), lpTop(page, 14))

        // ====== 内联步进直录台 ======
        page.addView(buildQuickStepperCard(ctx), lpTop(page, 14))

        // ====== 今日爬楼 ======
        val todayFloors = ClimbBridge.todayFloors()
        val weekFloors = ClimbBridge.weekFloors()
        page.addView(navyCard(ctx).apply {
            // 标题行 + 本周层数
            addView(LinearLayout(ctx).apply {
                addView(TextView(ctx).apply {
                    text = "今日爬楼"; setTextColor(ContextCompat.getColor(ctx, R.color.text_primary)); textSize = 16f; setTypeface(typeface, Typeface.BOLD)
                    layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                })
                addView(TextView(ctx).apply {
                    text = "本周 ${weekFloors}层"; secondaryLook(this)
                })
            })
            // 主数字行
            addView(TextView(ctx).apply {
                // A zero or negative floor count shows a prompt in the secondary style. Otherwise
                // it shows floors plus climbing minutes in the metric colour.
                text = if (todayFloors <= 0) "还没爬楼。选定层数即刻开练，有气压计自动记层。" else "${todayFloors}层 · 约 ${ClimbBridge.todayClimbMinutes()} 分钟"
                if (todayFloors <= 0) secondaryLook(this) else { setTextColor(ContextCompat.getColor(ctx, R.color.metric_value)); textSize = 16f }
                setPadding(0, dp(ctx, 6), 0, 0)
            })
            // 快速选层胶囊
            addView(LinearLayout(ctx).apply {
                // Each chip passes its preset floor count to startClimbSession. None of these
                // chips is drawn as selected.
                listOf(10, 20, 30).forEach { floors ->
                    addView(filterChip(ctx, "${floors}层", false) { startClimbSession(ctx, floors) }.also {
                        it.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { marginEnd = dp(ctx, 8) }
                    })
                }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).also { it.topMargin = dp(ctx, 8) })
            // 辅助链接：补记爬楼 / 热身
            addView(LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                // If the host is not MainActivity, the cast yields null and the tap does nothing.
                addView(linkText(ctx, "补记爬楼") { (activity as? MainActivity)?.openOutingStairs() })
                addView(linkText(ctx, "先做两分钟热身") { (activity as? MainActivity)?.openWarmupTab() })
            })
        }, lpTop(page, 14))

        // ====== 今日已记 ======
        page.addView(TextView(ctx).apply { text = "今天已记"; primaryLook(this); textSize = 16f }, lpTop(page, 16))
        // Uses at most the first six of today's entries, in the order WalkStore.all() returns
        // them.
        val today = walks.filter { it.date == WalkStore.today() }.take(6)
        if (today.isEmpty()) {
            page.addView(plainCard(ctx).apply {
                addView(TextView(ctx).apply { text = "还没有记录，点上方 +5/+15/+30 即可快速打卡"; secondaryLook(this) })
            }, lpTop(page, 8))
        } else {
            today.forEach { e -> page.addView(walkCard(ctx, e), lpTop(page, 8)) }
        }
        scroll.addView(page)
        // The scroll is posted so it runs after the new page has been laid out. Called directly,
        // it would be clamped against a page with no height yet.
        scroll.post { scroll.scrollTo(0, keepY) }
    }

    // 契约卡：未立契=引导立契，已立契=海拔进度+履约与同步摘要（点击进详情）
    private fun buildContractCard(ctx: Context): LinearLayout {
        val card = navyCard(ctx)
        val progress = ContractStore.activeProgress()
        // A null progress means no active contract. The card then shows an invitation and a start
        // button, and returns early without the progress rows or click handler.
        if (progress == null) {
            card.addView(TextView(ctx).apply { text = "垂直海拔阶梯契约"; setTextColor(ContextCompat.getColor(ctx, R.color.text_primary)); textSize = 16f; setTypeface(typeface, Typeface.BOLD) })
            card.addView(TextView(ctx).apply { text = "立下 7/14/21 天登高契约，步行与爬楼共同换算海拔（100m ~ 884m），支持弹性休整不断签。"; secondaryLook(this); setPadding(0, dp(ctx, 6), 0, 0) })
            card.addView(filled(ctx, "立下阶梯契约") { ContractMilestoneActivity.start(ctx) }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).also { it.topMargin = dp(ctx, 10) })
            return card
        }
        val contract = progress.contract
        card.addView(LinearLayout(ctx).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(TextView(ctx).apply {
                text = "${progress.landmark.title} · ${contract.targetAltitudeMeters}m 契约"
                setTextColor(ContextCompat.getColor(ctx, R.color.text_primary)); textSize = 16f; setTypeface(typeface, Typeface.BOLD)
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            })
            // 当前勋章档
            addView(TextView(ctx).apply {
                text = progress.medalTier.label
                setTextColor(ContextCompat.getColor(ctx, R.color.chip_text)); textSize = 12f
                setBackgroundResource(R.drawable.bg_home_chip)
                setPadding(dp(ctx, 8), dp(ctx, 4), dp(ctx, 8), dp(ctx, 4))
            })
        })
        card.addView(TextView(ctx).apply {
            text = "已攀升 ${progress.totalAltitudeMeters} / ${contract.targetAltitudeMeters} m（${progress.altitudePercent}%）"
            setTextColor(ContextCompat.getColor(ctx, R.color.metric_value)); textSize = 15f; setTypeface(typeface, Typeface.BOLD)
            setPadding(0, dp(ctx, 6), 0, 0)
        })
        card.addView(ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal).apply {
            // Clamped to 0..100, so a total above the target shows a full bar while the text above
            // still shows the real percent.
            max = 100; setProgress(progress.altitudePercent.coerceIn(0, 100))
            progressTintList = ContextCompat.getColorStateList(ctx, R.color.brand_orange_600)
            progressBackgroundTintList = ContextCompat.getColorStateList(ctx, R.color.progress_track)
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).also { it.topMargin = dp(ctx, 6) })
        // 履约率 / 连击 / 剩余天数 + 同步态（未同步时显示待同步回执）
        val syncTag = if (contract.syncState == ContractSyncState.SYNCED && !contract.receiptId.isNullOrBlank()) " · 回执 ${contract.receiptId}" else " · 待同步回执"
        card.addView(TextView(ctx).apply {
            text = "履约率 ${progress.fulfillmentRatePercent}% · 连击 ${progress.effectiveStreakDays}天 · 剩 ${progress.remainingDays}天$syncTag"
            secondaryLook(this); textSize = 12f; setPadding(0, dp(ctx, 4), 0, 0)
        })
        card.addView(LinearLayout(ctx).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(linkText(ctx, "查看契约详情与同步 ›") { ContractMilestoneActivity.start(ctx) })
        })
        // The whole card opens the same screen as the link, so a tap anywhere on it works.
        card.setOnClickListener { ContractMilestoneActivity.start(ctx) }
        return card
    }

    // 內联步进直录台：选类型→点分钟键即记一条 walks（无弹窗）
    private fun buildQuickStepperCard(ctx: Context): LinearLayout {
        val card = plainCard(ctx)
        card.addView(TextView(ctx).apply { text = "内联步进直录"; setTextColor(ContextCompat.getColor(ctx, R.color.text_primary)); textSize = 16f; setTypeface(typeface, Typeface.BOLD) })
        card.addView(TextView(ctx).apply { text = "选类型后点分钟按钮，立即计入今日与海拔契约"; secondaryLook(this); textSize = 12f; setPadding(0, dp(ctx, 2), 0, 0) })
        card.addView(LinearLayout(ctx).apply {
            listOf("walk" to "散步", "brisk" to "快走", "indoor" to "室内走").forEach { (k, label) ->
                addView(filterChip(ctx, label, quickKind == k) { quickKind = k; paint() }.also {
                    it.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { marginEnd = dp(ctx, 8) }
                })
            }
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).also { it.topMargin = dp(ctx, 8) })
        card.addView(LinearLayout(ctx).apply {
            // forEachIndexed is used so that only buttons after the first get a start margin. The
            // three buttons share the width through weight 1.
            listOf(5, 15, 30).forEachIndexed { idx, min ->
                addView(filled(ctx, "+${min}分钟") {
                    // Adds one entry for today with this button's minutes and the current
                    // quickKind. Then it toasts and calls paint(), so the tiles, progress bar,
                    // week strip and today's list all include the new entry.
                    WalkStore.add(WalkEntry(WalkStore.newId(), WalkStore.today(), min, quickKind, null, "打卡台快捷直录"))
                    Toast.makeText(ctx, "已直录 ${kindLabel(quickKind)} $min 分钟", Toast.LENGTH_SHORT).show()
                    paint()
                }.apply { textSize = 14f; minHeight = ctx.resources.getDimensionPixelSize(R.dimen.primary_button_height); setPadding(dp(ctx, 8), dp(ctx, 10), dp(ctx, 8), dp(ctx, 10)) },
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).also { if (idx > 0) it.marginStart = dp(ctx, 8) })
            }
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).also { it.topMargin = dp(ctx, 10) })
        return card
    }
}
