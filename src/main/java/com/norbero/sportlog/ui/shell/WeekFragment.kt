/*
 * Builds the stats tab as one scroll view whose whole content is thrown away and rebuilt from the
 * stores each time paint() runs: on resume, when the fragment is shown again, and when a chart
 * chip is tapped. paint() first reads walks, training records, the profile, climb totals and
 * contract progress, derives this-week and last-week sums from them, and then appends sections top
 * to bottom: header banner, two-week comparison, switchable bar chart with day cells, personal
 * bests, a 24-week heatmap, the contract entry banner and a per-kind summary. The only state kept
 * between rebuilds is showFloorChart, which picks the bar chart's series. The scroll offset is
 * saved before the rebuild and restored after layout.
 */
package com.norbero.sportlog.ui.shell

import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT as MATCH
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT as WRAP
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.norbero.sportlog.R
import com.norbero.sportlog.data.contract.AltitudeLandmark
import com.norbero.sportlog.data.contract.ContractMilestoneEngine
import com.norbero.sportlog.data.contract.ContractStore
import com.norbero.sportlog.data.train.ClimbBridge
import com.norbero.sportlog.data.train.DateUtils
import com.norbero.sportlog.data.train.TrainingCalculator
import com.norbero.sportlog.data.train.TrainingRepository
import com.norbero.sportlog.data.walk.WalkKinds
import com.norbero.sportlog.data.walk.WalkStore
import com.norbero.sportlog.ui.assessment.AssessmentActivity
import com.norbero.sportlog.ui.contract.ContractMilestoneActivity
import com.norbero.sportlog.ui.record.StreakHeatmapView
import com.norbero.sportlog.ui.review.ReviewActivity
import com.norbero.sportlog.ui.settings.AccountSettingsActivity
import com.norbero.sportlog.ui.stats.BarChartView
import com.norbero.sportlog.util.AppPrefs
import com.norbero.sportlog.util.ClimbFormat
import com.norbero.sportlog.util.dp

/**
 * 统计 Tab。
 * 本周 vs 上周 + 周内详图（仅本周条形）+ 个人最佳 + 连续热力格 + 契约勋章入口 + 本周按类型汇总。
 */
class WeekFragment : Fragment() {

    /** 本周趋势：true=楼层；false=时长 */
    private var showFloorChart = false

    /**
     * Returns an empty ScrollView with no children; paint() fills it later. onResume runs after
     * this, so view is already set by the first paint().
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ScrollView(requireContext())
    }

    /**
     * Repaints on every resume so data changed in the activities opened from this page shows up on
     * return.
     */
    override fun onResume() {
        super.onResume()
        paint()
    }

    /**
     * A fragment switched by hide/show gets no onResume, so this repaints when it becomes visible
     * again and skips the work while hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) paint()
    }

    /**
     * Rebuilds every section from scratch. Callers need no ordering beyond the view existing;
     * repeated calls just replace the content.
     */
    private fun paint() {
        // Returns early when the view is not created yet or is already destroyed, so a chip
        // callback or lifecycle call at that moment does nothing.
        val root = view as? ScrollView ?: return
        // Read before removeAllViews, because the scroll offset is lost once the old content is
        // gone; it is restored at the end of this method.
        val scrollY = root.scrollY
        root.removeAllViews()
        val ctx = requireContext()
        val body = LinearLayout(ctx)
        body.orientation = LinearLayout.VERTICAL
        body.setPadding(ctx.dp(16), ctx.dp(12), ctx.dp(16), ctx.dp(24))

        val todayEpoch = DateUtils.todayEpochDay()
        val weekStart = WalkStore.weekStartEpochDay()
        // The previous week is the seven days just before weekStart. For example, weekStart 100
        // gives prevStart 93 and prevEnd 99, both inclusive.
        val prevStart = weekStart - 7
        val prevEnd = weekStart - 1

        val walks = WalkStore.all()
        val records = TrainingRepository.records
        val profile = TrainingRepository.profile

        // Seven daily minute totals; index 0 is weekStart. A walk matches a day only when its
        // stored date string equals DateUtils.format of that day, and a day with no match sums to
        // 0. The whole walk list is scanned once per day.
        val weekData = (0..6).map { i ->
            val d = weekStart + i
            walks.filter { it.date == DateUtils.format(d) }.sumOf { it.minutes }
        }
        // Same per-day totals for the previous week, starting at prevStart.
        val prevData = (0..6).map { i ->
            val d = prevStart + i
            walks.filter { it.date == DateUtils.format(d) }.sumOf { it.minutes }
        }
        val weekMinutes = weekData.sum()
        val prevMinutes = prevData.sum()
        // A day counts as active only when its total is above zero, so walks that add up to 0
        // minutes do not count.
        val daysWithOuting = weekData.count { it > 0 }
        val prevDays = prevData.count { it > 0 }

        val weekFloorsByDay = ClimbBridge.weekFloorsByDay()
        val weekFloorTotal = ClimbBridge.weekFloors()
        val prevWindow = TrainingCalculator.windowLoad(records, prevStart, prevEnd)
        val longestStreak = ContractMilestoneEngine.longestStreakDays(walks, records)

        // ── 页头（头图 + 右侧齿轮进入设置） ──
        body.addView(
            heroBanner(ctx, R.drawable.img_bg_week, minHeightDp = 128) { content ->
                val topRow = LinearLayout(ctx).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                }
                topRow.addView(
                    LinearLayout(ctx).apply {
                        orientation = LinearLayout.VERTICAL
                        // Zero width with weight 1 lets the title column take all the leftover
                        // width, which pushes the gear button to the right edge.
                        layoutParams = LinearLayout.LayoutParams(0, WRAP, 1f)
                        addView(
                            TextView(ctx).apply {
                                text = context.getString(R.string.tab_stats)
                                setTextColor(ContextCompat.getColor(ctx, R.color.text_on_brand))
                                textSize = 20f
                                setTypeface(typeface, Typeface.BOLD)
                            },
                        )
                        addView(
                            TextView(ctx).apply {
                                text = "双期对比 · 个人最佳 · 连续热力格"
                                setTextColor(ContextCompat.getColor(ctx, R.color.text_on_brand))
                                textSize = 13f
                                alpha = 0.9f
                                setPadding(0, ctx.dp(2), 0, 0)
                            },
                        )
                    },
                )
                topRow.addView(
                    gearButton(ctx) { AccountSettingsActivity.start(ctx) },
                )
                content.addView(topRow)

                val stats = LinearLayout(ctx).apply {
                    setPadding(0, ctx.dp(14), 0, 0)
                }
                // Three stats share the banner row equally, because each column gets zero width
                // and weight 1.
                listOf(
                    "本周分钟" to weekMinutes.toString(),
                    "本周楼层" to "${weekFloorTotal}层",
                    "最长连击" to "${longestStreak}天",
                ).forEach { (label, value) ->
                    stats.addView(
                        LinearLayout(ctx).apply {
                            orientation = LinearLayout.VERTICAL
                            gravity = Gravity.CENTER
                            layoutParams = LinearLayout.LayoutParams(0, WRAP, 1f)
                            addView(
                                TextView(ctx).apply {
                                    text = value
                                    setTextColor(ContextCompat.getColor(ctx, R.color.text_on_brand))
                                    textSize = 20f
                                    gravity = Gravity.CENTER
                                    setTypeface(typeface, Typeface.BOLD)
                                },
                            )
                            addView(
                                TextView(ctx).apply {
                                    text = label
                                    setTextColor(ContextCompat.getColor(ctx, R.color.text_on_brand))
                                    textSize = 12f
                                    alpha = 0.85f
                                    gravity = Gravity.CENTER
                                },
                            )
                        },
                    )
                }
                content.addView(stats)
            },
        )

        // ── 本周 vs 上周 双期对比 ──
        val compare = navyCard(ctx)
        val compareHeader = LinearLayout(ctx).apply { gravity = Gravity.CENTER_VERTICAL }
        compareHeader.addView(
            TextView(ctx).apply {
                text = "本周 vs 上周对比"
                setTextColor(ContextCompat.getColor(ctx, R.color.text_primary))
                textSize = 16f
                setTypeface(typeface, Typeface.BOLD)
                layoutParams = LinearLayout.LayoutParams(0, WRAP, 1f)
            },
        )
        compareHeader.addView(
            linkText(ctx, "双周复盘 ›") {
                startActivity(Intent(ctx, ReviewActivity::class.java))
            },
        )
        compare.addView(compareHeader)

        // Holds the this-week and last-week cards side by side, each drawn from the same label,
        // line1 and line2 triple.
        val periodRow = LinearLayout(ctx).apply { setPadding(0, ctx.dp(8), 0, 0) }
        listOf(
            Triple(
                "本周",
                "$weekMinutes 分钟 · ${weekFloorTotal}层",
                "活跃 $daysWithOuting 天",
            ),
            Triple(
                "上周",
                "$prevMinutes 分钟 · ${prevWindow.floors}层",
                "活跃 $prevDays 天",
            ),
        ).forEachIndexed { index, (label, line1, line2) ->
            val card = plainCard(ctx).apply {
                // Replaces the card's own background with a muted rounded fill so the two period
                // cards stand apart from the surrounding card.
                background = GradientDrawable().apply {
                    cornerRadius = resources.getDimension(R.dimen.radius_md)
                    setColor(ContextCompat.getColor(ctx, R.color.surface_muted))
                }
            }
            card.addView(TextView(ctx).apply { text = label; secondaryLook(this); textSize = 12f })
            card.addView(
                TextView(ctx).apply {
                    text = line1
                    setTextColor(ContextCompat.getColor(ctx, R.color.metric_value))
                    textSize = 15f
                    setTypeface(typeface, Typeface.BOLD)
                    setPadding(0, ctx.dp(4), 0, 0)
                },
            )
            card.addView(
                TextView(ctx).apply {
                    text = line2
                    secondaryLook(this)
                    textSize = 12f
                    setPadding(0, ctx.dp(2), 0, 0)
                },
            )
            val lp = LinearLayout.LayoutParams(0, WRAP, 1f).apply {
                // Only the second and later cards get a start margin, so the row has no gap at its
                // left edge.
                if (index > 0) marginStart = ctx.dp(8)
            }
            periodRow.addView(card, lp)
        }
        compare.addView(periodRow)

        // A positive diff gets an explicit "+", a negative one already prints its own minus sign,
        // and zero shows the "持平" text. For example, 120 minutes against 90 gives "时长 +30 分钟", and
        // 90 against 120 gives "时长 -30 分钟".
        val minDiff = weekMinutes - prevMinutes
        val floorDiff = weekFloorTotal - prevWindow.floors
        val trendText = buildString {
            append("较上周：")
            append(
                when {
                    minDiff > 0 -> "时长 +$minDiff 分钟"
                    minDiff < 0 -> "时长 $minDiff 分钟"
                    else -> "时长持平"
                },
            )
            append(" · ")
            append(
                when {
                    floorDiff > 0 -> "爬楼 +$floorDiff 层"
                    floorDiff < 0 -> "爬楼 $floorDiff 层"
                    else -> "爬楼持平"
                },
            )
        }
        compare.addView(
            TextView(ctx).apply {
                text = trendText
                secondaryLook(this)
                textSize = 12f
                setPadding(0, ctx.dp(8), 0, 0)
            },
        )
        body.addView(compare, lpTop(body, 14))

        // ── 本周详图（可切：分钟 / 楼层）──
        body.addView(
            TextView(ctx).apply {
                text = "本周趋势"
                primaryLook(this)
                textSize = 16f
            },
            lpTop(body, 16),
        )

        val chartMode = LinearLayout(ctx)
        chartMode.addView(
            filterChip(ctx, "分钟", !showFloorChart) {
                showFloorChart = false
                paint()
            },
            LinearLayout.LayoutParams(WRAP, WRAP).apply { marginEnd = ctx.dp(8) },
        )
        chartMode.addView(
            filterChip(ctx, "楼层", showFloorChart) {
                showFloorChart = true
                paint()
            },
        )
        body.addView(chartMode, lpTop(body, 8))

        val labels = TrainingCalculator.WEEKDAY_LABELS
        // Only the bar chart follows the chip choice. The day cells below always show minutes,
        // whichever mode is selected.
        val chartValues = if (showFloorChart) weekFloorsByDay else weekData
        body.addView(
            BarChartView(ctx).apply {
                setData(chartValues, labels)
            },
            LinearLayout.LayoutParams(MATCH, ctx.dp(180)).apply { topMargin = ctx.dp(10) },
        )

        val dayRow = LinearLayout(ctx)
        // One cell per entry of weekData. labels[i] is read for each index 0..6, so WEEKDAY_LABELS
        // needs at least seven entries.
        weekData.forEachIndexed { i, minutes ->
            val cell = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setPadding(0, ctx.dp(8), 0, ctx.dp(8))
                background = GradientDrawable().apply {
                    cornerRadius = ctx.dp(8).toFloat()
                    setColor(ContextCompat.getColor(ctx, R.color.card_background))
                }
            }
            cell.addView(
                TextView(ctx).apply {
                    text = labels[i]
                    secondaryLook(this)
                    gravity = Gravity.CENTER
                },
            )
            cell.addView(
                TextView(ctx).apply {
                    // A day with zero minutes shows the "未动" text instead of the number 0.
                    text = if (minutes == 0) "未动" else minutes.toString()
                    metricLook(this)
                    textSize = 14f
                },
            )
            val lp = LinearLayout.LayoutParams(0, WRAP, 1f).apply {
                if (i > 0) marginStart = ctx.dp(4)
            }
            dayRow.addView(cell, lp)
        }
        body.addView(dayRow, lpTop(body, 12))

        // ── 个人最佳 ──
        val best = TrainingCalculator.bestRecords(records, profile)
        // The best single-day floor total, shown next to best.mostFloors, which is the best single
        // session.
        val maxFloorRecordDaily = ContractMilestoneEngine.maxSingleDayFloors(records)
        val bestCard = plainCard(ctx)
        val bestHeader = LinearLayout(ctx).apply { gravity = Gravity.CENTER_VERTICAL }
        bestHeader.addView(
            TextView(ctx).apply {
                text = "个人最佳"
                setTextColor(ContextCompat.getColor(ctx, R.color.text_primary))
                textSize = 16f
                setTypeface(typeface, Typeface.BOLD)
                layoutParams = LinearLayout.LayoutParams(0, WRAP, 1f)
            },
        )
        bestHeader.addView(
            linkText(ctx, "体能评估 ›") {
                startActivity(Intent(ctx, AssessmentActivity::class.java))
            },
        )
        bestCard.addView(bestHeader)

        // Shows the climb in feet when the preference is on and in meters otherwise; the unit text
        // is chosen together with the value.
        val maxClimbLabel = if (AppPrefs.usesFeet) {
            "${ClimbFormat.metersToFeet(best.maxClimbMeters)} 英尺"
        } else {
            "${best.maxClimbMeters} 米"
        }
        val bestPairs = listOf(
            "单次最长" to "${best.longestMinutes} 分钟",
            "单次最高" to "${best.mostFloors} 层",
            "单日最高" to "$maxFloorRecordDaily 层",
            "单次爬升" to maxClimbLabel,
        )
        // chunked(2) turns the four pairs into two rows of two. With an odd count, the last row
        // would hold one cell, and its weight would let it fill the whole row.
        bestPairs.chunked(2).forEach { rowPairs ->
            val row = LinearLayout(ctx)
            rowPairs.forEachIndexed { i, (label, value) ->
                val cell = LinearLayout(ctx).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(ctx.dp(10), ctx.dp(10), ctx.dp(10), ctx.dp(10))
                    background = GradientDrawable().apply {
                        cornerRadius = ctx.dp(10).toFloat()
                        setColor(ContextCompat.getColor(ctx, R.color.surface_muted))
                    }
                }
                cell.addView(
                    TextView(ctx).apply {
                        text = label
                        secondaryLook(this)
                        textSize = 12f
                    },
                )
                cell.addView(
                    TextView(ctx).apply {
                        text = value
                        setTextColor(ContextCompat.getColor(ctx, R.color.metric_value))
                        textSize = 16f
                        setTypeface(typeface, Typeface.BOLD)
                        setPadding(0, ctx.dp(4), 0, 0)
                    },
                )
                val lp = LinearLayout.LayoutParams(0, WRAP, 1f).apply {
                    if (i > 0) marginStart = ctx.dp(8)
                }
                row.addView(cell, lp)
            }
            bestCard.addView(row, LinearLayout.LayoutParams(MATCH, WRAP).apply { topMargin = ctx.dp(8) })
        }
        body.addView(bestCard, lpTop(body, 14))

        // ── 连续热力格（最近 24 周）──
        body.addView(navyCard(ctx).apply {
            addView(
                TextView(ctx).apply {
                    text = context.getString(R.string.record_heatmap_title)
                    setTextColor(ContextCompat.getColor(ctx, R.color.text_primary))
                    textSize = 16f
                    setTypeface(typeface, Typeface.BOLD)
                },
            )
            addView(
                TextView(ctx).apply {
                    text = context.getString(R.string.record_heatmap_desc)
                    secondaryLook(this)
                    textSize = 12f
                    setPadding(0, ctx.dp(2), 0, 0)
                },
            )
            val heatmap = StreakHeatmapView(ctx).apply {
                val byDay = TrainingCalculator.checkedFloorsByDay(records)
                // One column per week, 24 in all, with one row per day of the week.
                val cols = 24
                // Goes back 23 whole weeks so the last column is the current week. For example,
                // weekStart 1000 gives startDay 839, and column 23 starts at 839 + 161 = 1000.
                val startDay = weekStart - (cols - 1) * 7L
                // grid[c][r] holds the checked floors on day startDay + 7c + r; days missing from
                // byDay become 0.
                val grid = (0 until cols).map { c ->
                    val week = c * 7L + startDay
                    (0 until 7).map { r -> (week + r).let { byDay[it] ?: 0 } }
                }
                // 只在跨月的那一周标注月份
                val labelAt = (0 until cols).map { c ->
                    val week = c * 7L + startDay
                    // A column gets a month label only when its first and last day start different
                    // months, which is tested by comparing the month-start epoch days of the two
                    // ends.
                    val weekEnd = week + 6
                    val startM = DateUtils.monthStartEpochDay(week)
                    val endM = DateUtils.monthStartEpochDay(weekEnd)
                    if (startM != endM) {
                        // Takes the month number as the text before '/' in the short date of the
                        // column's first day. If that text does not parse as an integer, the label
                        // stays empty.
                        DateUtils.formatShort(week).substringBefore('/').trim()
                            .toIntOrNull()?.let { mo ->
                                context.getString(R.string.record_heatmap_label_format, mo)
                            } ?: ""
                    } else {
                        ""
                    }
                }
                // todayIndex is always the last column, because the grid ends with the current
                // week; todayRow is today's weekday as returned by DateUtils.dayOfWeek.
                setData(
                    grid = grid,
                    todayIndex = cols - 1,
                    todayRow = DateUtils.dayOfWeek(todayEpoch),
                    monthLabels = labelAt,
                    legendLess = context.getString(R.string.record_heatmap_legend_less),
                    legendMore = context.getString(R.string.record_heatmap_legend_more),
                )
            }
            addView(
                heatmap,
                LinearLayout.LayoutParams(MATCH, WRAP).apply { topMargin = ctx.dp(10) },
            )
        }, lpTop(body, 14))

        // ── 契约勋章入口 ──
        val challenge = ContractStore.activeProgress()
        // The first archive in the returned list is shown as the latest certificate, so this text
        // depends on the order that getArchives returns.
        val archives = ContractStore.getArchives()
        val latestArchive = archives.firstOrNull()
        val heroBtn = heroBanner(ctx, R.drawable.img_spot_mine, minHeightDp = 120) { content ->
            content.addView(
                TextView(ctx).apply {
                    text = "契约勋章与证书档案"
                    setTextColor(ContextCompat.getColor(ctx, R.color.text_on_brand))
                    textSize = 17f
                    setTypeface(typeface, Typeface.BOLD)
                },
            )
            content.addView(
                TextView(ctx).apply {
                    // An active challenge is shown first. If there is none, the latest archive is
                    // shown along with the total archive count, and with neither a prompt to start
                    // one appears.
                    text = when {
                        challenge != null ->
                            "进行中：${challenge.landmark.title} · ${challenge.totalAltitudeMeters}/${challenge.contract.targetAltitudeMeters}m · ${challenge.medalTier.label}"
                        latestArchive != null ->
                            "最新证书：${AltitudeLandmark.fromCode(latestArchive.landmarkCode).badgeTitle} · ${latestArchive.medalTier.label}（共 ${archives.size} 份）"
                        else -> "暂无契约证书，去立下首个 100m ~ 884m 海拔挑战"
                    }
                    setTextColor(ContextCompat.getColor(ctx, R.color.text_on_brand))
                    textSize = 13f
                    setPadding(0, ctx.dp(6), 0, 0)
                },
            )
            content.addView(
                TextView(ctx).apply {
                    // The call-to-action text switches to the "start" wording only when there is
                    // no active challenge and no archive.
                    text = if (challenge == null && latestArchive == null) {
                        "开启垂直海拔契约 ›"
                    } else {
                        "管理契约与查看证书 ›"
                    }
                    setTextColor(ContextCompat.getColor(ctx, R.color.text_on_brand))
                    textSize = 13f
                    setTypeface(typeface, Typeface.BOLD)
                    setPadding(0, ctx.dp(10), 0, 0)
                },
            )
        }
        // The whole banner is the tap target; its child text views set no listeners of their own.
        heroBtn.setOnClickListener { ContractMilestoneActivity.start(ctx) }
        body.addView(heroBtn, lpTop(body, 14))

        // ── 本周分类汇总 ──
        body.addView(
            TextView(ctx).apply {
                text = "本周按类型汇总"
                primaryLook(this)
                textSize = 16f
            },
            lpTop(body, 16),
        )
        // Keeps every walk whose date string compares at or after the week start, with no upper
        // bound. This matches date order only if the formatted dates sort as text in calendar
        // order.
        val walkStart = DateUtils.format(weekStart)
        val slice = walks.filter { it.date >= walkStart }
        // A card is built for each kind in outingOrder, including kinds with 0 minutes. Walks of
        // kinds not listed there are left out of this summary.
        WalkKinds.outingOrder.forEach { kind ->
            val minutes = slice.filter { it.kind == kind }.sumOf { it.minutes }
            val card = navyCard(ctx)
            card.addView(
                TextView(ctx).apply {
                    text = kindLabel(kind)
                    setTextColor(ContextCompat.getColor(ctx, R.color.text_primary))
                    textSize = 15f
                },
            )
            // Only the "stairs" card adds the week's floor total, and only when that total is
            // above zero.
            val floorHint = if (kind == "stairs" && weekFloorTotal > 0) " · ${weekFloorTotal}层" else ""
            card.addView(
                TextView(ctx).apply {
                    text = "$minutes 分钟$floorHint"
                    setTextColor(ContextCompat.getColor(ctx, R.color.metric_value))
                    textSize = 16f
                    setPadding(0, ctx.dp(4), 0, 0)
                },
            )
            body.addView(card, lpTop(body, 8))
        }

        // body is attached only after every section is built, so the scroll view gets one complete
        // child.
        root.addView(body)
        // Posted so the scroll runs after the new content is laid out. Called right away, the
        // scroll view would have no content height yet and could not reach the saved offset.
        root.post { root.scrollTo(0, scrollY) }
    }
}
