/*
 * Works out how far an altitude contract has progressed from walk entries and training records,
 * and derives its settlement tier. Walk minutes and climbed floors become meters through two
 * rates. evaluateProgress first buckets in-range data by epoch day. It then judges each day
 * against the goals, replays the settled days to apply the weekly rest allowance, and finally
 * derives the fulfillment rate, the forecast and the tier. The remaining functions adjust a
 * contract, freeze a progress into an archive, and compute floor and streak statistics; none of
 * them holds state.
 */
package com.norbero.sportlog.data.contract

import com.norbero.sportlog.data.train.DateUtils
import com.norbero.sportlog.data.train.TrainingRecord
import com.norbero.sportlog.data.walk.WalkEntry
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * 契约结算引擎：运动数据 → 周期海拔抵达度 + 契约结算档位。
 *
 * 结算逻辑（纯函数）：
 * 1. 从 walks 与已打卡的训练记录中筛出落在契约周期内的数据
 * 2. 折算：10 分钟 ≈ 15 米，1 层楼 ≈ 3 米（默认取契约的 floorHeightM）
 * 3. 档位按「抵达度」与「守约率」的组合规则给出：抵达 + 未透支休息日 + 高守约 = APEX
 */
object ContractMilestoneEngine {

    /**
     * 15 m per 10 minutes is 1.5 m per minute, so 25 minutes gives 37.5, which roundToInt turns
     * into 38.
     */
    const val WALK_METERS_PER_TEN_MINUTES = 15.0
    const val DEFAULT_FLOOR_HEIGHT_M = 3.0

    fun walkEquivalentMeters(minutes: Int): Int {
        if (minutes <= 0) return 0
        return (minutes * (WALK_METERS_PER_TEN_MINUTES / 10.0)).roundToInt()
    }

    fun climbMeters(floors: Int, floorHeightM: Double = DEFAULT_FLOOR_HEIGHT_M): Int {
        if (floors <= 0) return 0
        // The floor height is clamped to 1.5..6.0 whatever the caller passes, so 10 floors at 8.0
        // yield 60, not 80.
        return (floors * floorHeightM.coerceIn(1.5, 6.0)).roundToInt()
    }

    fun totalAltitudeMeters(walkMinutes: Int, floors: Int, floorHeightM: Double = DEFAULT_FLOOR_HEIGHT_M): Int {
        // Each part is rounded on its own before the sum, so the result can differ by one from
        // rounding the combined value.
        return walkEquivalentMeters(walkMinutes) + climbMeters(floors, floorHeightM)
    }

    /**
     * 将 yyyy-MM-dd 换算为纪元日（UTC 零点）。
     */
    fun epochDayOfDateString(date: String): Long? {
        val parts = date.trim().split('-')
        if (parts.size != 3) return null
        val y = parts[0].toIntOrNull() ?: return null
        val m = parts[1].toIntOrNull() ?: return null
        val d = parts[2].toIntOrNull() ?: return null
        // Only the range 1..31 is checked here; Calendar's default lenient mode rolls a day past
        // the month end into the next month.
        if (m !in 1..12 || d !in 1..31) return null
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            // clear() wipes the current time fields that getInstance fills in, so the instant is
            // exactly midnight UTC of that date.
            clear()
            set(Calendar.YEAR, y)
            set(Calendar.MONTH, m - 1)
            set(Calendar.DAY_OF_MONTH, d)
        }
        return DateUtils.epochDayOf(cal.timeInMillis)
    }

    /**
     * 统一评估契约进度。
     *
     * [todayEpochDay] 当天纪元日；当天仅在已达标时计入守约天数与连续守约。
     */
    fun evaluateProgress(
        contract: AltitudeContract,
        walks: List<WalkEntry>,
        records: List<TrainingRecord>,
        todayEpochDay: Long,
        floorHeightM: Double = contract.floorHeightM,
    ): ContractProgress {
        val landmark = AltitudeLandmark.fromCode(contract.landmarkCode)
        // The cycle is clamped to 1..90 and contractEnd is inclusive. countedEndDay stops counting
        // at today, so entries dated in the future are ignored.
        val effectiveCycleDays = contract.cycleDays.coerceIn(1, 90)
        val contractStart = contract.startEpochDay
        val contractEnd = contractStart + effectiveCycleDays - 1
        val countedEndDay = minOf(todayEpochDay, contractEnd)

        var totalWalkMinutes = 0
        var totalFloors = 0
        val activeDaySet = HashSet<Long>()
        val dayWalkMin = HashMap<Long, Int>()
        val dayFloorsWalk = HashMap<Long, Int>()
        val dayFloorsTrain = HashMap<Long, Int>()

        for (w in walks) {
            val ed = epochDayOfDateString(w.date) ?: continue
            if (ed < contractStart || ed > countedEndDay) continue
            // Any in-range walk marks its day active, even one that adds no minutes or floors,
            // such as an entry with a trainId.
            activeDaySet.add(ed)
            val f = w.floors ?: 0
            // A walk without a trainId adds either its minutes (no floors) or its floors, never
            // both. Entries with a trainId only mark the day active.
            if (w.trainId == null && f <= 0) {
                val min = w.minutes.coerceAtLeast(0)
                totalWalkMinutes += min
                dayWalkMin[ed] = (dayWalkMin[ed] ?: 0) + min
            } else if (w.trainId == null && f > 0) {
                totalFloors += f
                dayFloorsWalk[ed] = (dayFloorsWalk[ed] ?: 0) + f
            }
        }

        for (r in records) {
            // Only checked records with positive floors count; their floors join the walk floors
            // in totalFloors.
            if (!r.checked || r.floors <= 0) continue
            if (r.dateEpochDay < contractStart || r.dateEpochDay > countedEndDay) continue
            totalFloors += r.floors
            dayFloorsTrain[r.dateEpochDay] = (dayFloorsTrain[r.dateEpochDay] ?: 0) + r.floors
        }

        val dailyWalkMinGoal = contract.dailyWalkMinGoal.coerceAtLeast(1)
        val dailyWalkGoalMeters = walkEquivalentMeters(dailyWalkMinGoal)
        // The cycle floor goal is spread evenly across the days, with at least one floor per day:
        // 300 floors over 30 days gives 10.
        val dailyFloorGoal = (contract.cycleFloorGoal.toDouble() / effectiveCycleDays.toDouble()).coerceAtLeast(1.0)

        val dayFloors = HashMap<Long, Int>()
        val dayMet = HashMap<Long, Boolean>()
        var activeDays = 0
        var fulfilledDays = 0

        // 逐日判定是否达标：步行分钟、折算海拔或楼层任一满足即算守约
        for (d in contractStart..countedEndDay) {
            val footMin = dayWalkMin[d] ?: 0
            val floors = (dayFloorsTrain[d] ?: 0) + (dayFloorsWalk[d] ?: 0)
            dayFloors[d] = floors
            if (footMin > 0 || floors > 0 || activeDaySet.contains(d)) {
                activeDays++
            }
            val dayAltitude = totalAltitudeMeters(footMin, floors, floorHeightM)
            // With a 30-minute goal the meter threshold is 45. A day with 20 minutes and 5 floors
            // at 3 m reaches 30 + 15 = 45 and is met, although neither part alone would be. Today
            // is included, so fulfilledDays counts today only when it is met.
            val met = footMin >= dailyWalkMinGoal || dayAltitude >= dailyWalkGoalMeters || floors >= dailyFloorGoal
            dayMet[d] = met
            if (met) fulfilledDays++
        }

        // The totals are converted once from the summed minutes and floors, not by adding per-day
        // altitudes.
        val walkMeters = walkEquivalentMeters(totalWalkMinutes)
        val climbMeters = climbMeters(totalFloors, floorHeightM)
        val totalAltitude = walkMeters + climbMeters
        val target = contract.targetAltitudeMeters.coerceAtLeast(1)
        val ratio = (totalAltitude.toFloat() / target.toFloat()).coerceIn(0f, 1f)
        // ratio is capped at 1 while percent is not: 1500 m against 1000 m gives a ratio of 1 and
        // a percent of 150.
        val percent = ((totalAltitude.toDouble() / target.toDouble()) * 100.0).roundToInt().coerceAtLeast(0)

        // 已结算的最后一天：周期未结束时为昨天
        val settledEndDay = if (todayEpochDay > contractEnd) {
            contractEnd
        } else {
            // Before the contract starts this falls below contractStart, so the settlement loop
            // below runs zero times.
            minOf(todayEpochDay - 1, contractEnd)
        }
        // Weeks are counted in blocks of seven from contractStart, not from calendar weeks.
        val weeklyRestAllowance = contract.weeklyRestAllowance.coerceIn(0, 2)
        val weekRestUsed = HashMap<Int, Int>()
        var settledDays = 0
        var restDaysUsed = 0
        var currentStreak = 0
        var restOverdrawn = false

        for (d in contractStart..settledEndDay) {
            settledDays++
            if (dayMet[d] == true) {
                currentStreak++
            } else {
                restDaysUsed++
                val week = ((d - contractStart) / 7).toInt()
                val used = (weekRestUsed[week] ?: 0) + 1
                weekRestUsed[week] = used
                // Misses within the weekly allowance keep the streak intact without extending it.
                // With an allowance of 1, a second miss in the same week resets the streak and
                // flags overdraw.
                if (used > weeklyRestAllowance) {
                    currentStreak = 0
                    restOverdrawn = true
                }
            }
        }

        // Today raises the streak and the scheduled count only when it is met; an unmet today is
        // neither a rest nor a break.
        val todayMet = if (todayEpochDay in contractStart..contractEnd && dayMet[todayEpochDay] == true) 1 else 0
        if (todayMet != 0) currentStreak++
        val scheduledDays = settledDays + todayMet

        // For example, 18 met days out of 20 scheduled days gives 90. A contract that has not
        // started reports 0.
        val punctualRate = if (scheduledDays <= 0) {
            0
        } else {
            (fulfilledDays.toDouble() / scheduledDays * 100.0).roundToInt().coerceIn(0, 100)
        }

        // elapsedDays counts today and is capped at the cycle length.
        val elapsedDays = if (todayEpochDay < contractStart) {
            0
        } else {
            ((countedEndDay - contractStart + 1).toInt()).coerceIn(0, effectiveCycleDays)
        }
        val remaining = if (todayEpochDay > contractEnd) {
            0
        } else {
            ((contractEnd - maxOf(todayEpochDay, contractStart) + 1).toInt()).coerceAtLeast(0)
        }
        // A 30-day cycle spans ceil(30/7) = 5 weeks, so an allowance of 2 permits 10 rest days.
        val allowedRestDays = ceil(effectiveCycleDays / 7.0).toInt().coerceAtLeast(1) * weeklyRestAllowance

        val reached = totalAltitude >= target
        val forecastEndDay = when {
            reached -> countedEndDay
            totalAltitude <= 0 || elapsedDays <= 0 -> null
            else -> {
                // The average is taken over the elapsed days, including today. For 300 m over 10
                // days against 1000 m, the rate is 30 per day, the 700 m left need 24 days, and
                // the forecast is today + 24. A forecast always lies at least one day ahead, and
                // it is null with no altitude or no elapsed days.
                val avgPerDay = totalAltitude.toDouble() / elapsedDays.toDouble()
                val need = (target - totalAltitude).coerceAtLeast(0)
                val days = ceil(need / avgPerDay).toLong()
                (todayEpochDay + days.coerceAtLeast(1))
            }
        }

        // APEX and GOLD need the target reached, no overdrawn week and a rate of at least 90 or
        // 70. Any other reached contract is SILVER, and an unreached one gets BRONZE from 50
        // percent.
        val tier = when {
            reached && !restOverdrawn && punctualRate >= 90 -> ContractMedalTier.APEX
            reached && !restOverdrawn && punctualRate >= 70 -> ContractMedalTier.GOLD
            reached -> ContractMedalTier.SILVER
            percent >= 50 -> ContractMedalTier.BRONZE
            else -> ContractMedalTier.NONE
        }

        // The arguments are positional, so their order must match the ContractProgress constructor
        // exactly.
        return ContractProgress(
            contract,
            landmark,
            contractEnd,
            elapsedDays,
            remaining,
            totalWalkMinutes,
            totalFloors,
            walkMeters,
            climbMeters,
            totalAltitude,
            ratio,
            percent,
            activeDays,
            fulfilledDays,
            restDaysUsed,
            allowedRestDays,
            restOverdrawn,
            currentStreak,
            punctualRate,
            forecastEndDay,
            reached,
            tier,
        )
    }

    fun adjustContract(
        existing: AltitudeContract,
        landmark: AltitudeLandmark,
        cycleDays: Int,
        dailyWalkMinGoal: Int,
        cycleFloorGoal: Int,
        weeklyRestAllowance: Int,
        nowMillis: Long,
    ): AltitudeContract {
        // These limits are narrower than evaluateProgress's 1..90; fields not named in copy, such
        // as the id and start day, are kept from existing.
        val validCycle = cycleDays.coerceIn(7, 30)
        // The target is reset to the landmark's value, and the contract is marked PENDING with the
        // given timestamp.
        return existing.copy(
            landmarkCode = landmark.code,
            cycleDays = validCycle,
            title = "${landmark.title} · ${validCycle}天契约",
            dailyWalkMinGoal = dailyWalkMinGoal.coerceIn(5, 180),
            cycleFloorGoal = cycleFloorGoal.coerceIn(10, 5000),
            weeklyRestAllowance = weeklyRestAllowance.coerceIn(0, 2),
            targetAltitudeMeters = landmark.targetMeters,
            syncState = ContractSyncState.PENDING,
            updatedAtMillis = nowMillis,
        )
    }

    /** 从已签发契约与进度生成凭证快照。 */
    fun buildArchive(
        archiveId: String,
        progress: ContractProgress,
        completedEpochDay: Long,
        note: String? = null,
    ): ContractArchive {
        // Sync state, receipt and sync time are copied from the contract as they are at archive
        // time; a blank note becomes null.
        val c = progress.contract
        return ContractArchive(
            archiveId,
            c.id,
            c.title,
            c.landmarkCode,
            progress.landmark.title,
            c.targetAltitudeMeters,
            progress.totalAltitudeMeters,
            c.cycleDays,
            c.startEpochDay,
            progress.endEpochDay,
            completedEpochDay,
            progress.totalWalkMinutes,
            progress.totalFloors,
            progress.fulfilledDays,
            progress.restDaysUsed,
            progress.fulfillmentRatePercent,
            progress.medalTier,
            c.syncState,
            c.receiptId,
            c.syncedAtMillis,
            note?.trim()?.ifBlank { null },
        )
    }

    /** 训练记录中单日累计最高楼层。 */
    fun maxSingleDayFloors(records: List<TrainingRecord>): Int {
        if (records.isEmpty()) return 0
        val floorByDay = HashMap<Long, Int>()
        // Unlike evaluateProgress, this counts every record with positive floors whether or not it
        // is checked.
        for (r in records) {
            if (r.floors <= 0) continue
            floorByDay[r.dateEpochDay] = (floorByDay[r.dateEpochDay] ?: 0) + r.floors
        }
        return floorByDay.values.maxOrNull() ?: 0
    }

    fun longestStreakDays(walks: List<WalkEntry>, records: List<TrainingRecord>): Int {
        val daySet = mutableSetOf<Long>()
        for (w in walks) {
            // A walk counts on positive minutes alone, whatever its trainId or floors; a set
            // collapses repeated days.
            if (w.minutes <= 0) continue
            epochDayOfDateString(w.date)?.let { daySet.add(it) }
        }
        for (r in records) {
            if (!r.checked || r.floors <= 0) continue
            daySet.add(r.dateEpochDay)
        }
        if (daySet.isEmpty()) return 0
        val sorted = daySet.sorted()
        var best = 1
        var cur = 1
        for (j in 1 until sorted.size) {
            // Runs are consecutive epoch days: days 10, 11, 12 and 14 give 3.
            if (sorted[j] == sorted[j - 1] + 1) {
                cur++
                if (cur > best) best = cur
            } else {
                cur = 1
            }
        }
        return best
    }
}
