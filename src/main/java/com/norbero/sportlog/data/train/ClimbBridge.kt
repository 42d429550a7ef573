/*
 * Links stair-climbing training to the walk log. Each save writes a TrainingRecord through
 * TrainingRepository, then adds a "stairs" WalkEntry whose trainId holds the id returned for that
 * record. Deleting and clearing remove both sides. The today and week figures read only
 * TrainingRepository.records, keyed by DateUtils epoch days.
 */
package com.norbero.sportlog.data.train

import com.norbero.sportlog.data.contract.ContractStore
import com.norbero.sportlog.data.walk.WalkEntry
import com.norbero.sportlog.data.walk.WalkStore
import kotlin.math.roundToInt

object ClimbBridge {
    /**
     * Truncates to whole minutes with a floor of one, e.g. 59 seconds gives 1 and 150 seconds
     * gives 2.
     */
    fun minutesFromDuration(durationSeconds: Long): Int =
        maxOf(1, (durationSeconds / 60).toInt())

    /** 按每层 18 秒估算 */
    fun estimatedMinutes(floors: Int): Int =
        if (floors <= 0) 1 else maxOf(1, (floors * 18.0 / 60.0).roundToInt())

    /**
     * Uses the same 18-second rate in seconds with a 60-second floor. For example, 2 floors give
     * 36 then 60, 10 floors give 180, and zero or negative floors give 60.
     */
    fun estimatedSeconds(floors: Int): Long =
        if (floors <= 0) 60L else (floors * 18.0).toLong().coerceAtLeast(60L)

    /**
     * Minutes come from the measured duration, and a note that is blank after trimming becomes
     * null.
     */
    fun walkEntryFromSession(
        id: String,
        date: String,
        floors: Int,
        durationSeconds: Long,
        steps: Int?,
        note: String?,
        trainId: Long,
    ) = WalkEntry(
        id = id,
        date = date,
        minutes = minutesFromDuration(durationSeconds),
        kind = "stairs",
        steps = steps,
        note = note?.trim()?.takeIf { it.isNotBlank() },
        floors = floors,
        trainId = trainId,
    )

    /** 训练页「完成打卡」：写训练记录并同步记录页运动日志 */
    fun saveFromCheckIn(
        floors: Int,
        durationSeconds: Long,
        steps: Int?,
        mode: String,
        site: String,
        feel: String,
        note: String,
        checked: Boolean,
    ): Long {
        // The record keeps the trimmed note even when it is empty, while the walk entry below
        // stores null in that case.
        val record = TrainingRecord(
            dateEpochDay = DateUtils.todayEpochDay(),
            floors = floors,
            durationSeconds = durationSeconds,
            mode = mode,
            site = site,
            feel = feel,
            note = note.trim(),
            checked = checked,
        )
        // The returned id must exist before the walk entry is built, because it becomes the
        // trainId that deleteLinked and clearClimb use to find linked entries.
        val id = TrainingRepository.addRecord(record)
        WalkStore.add(
            walkEntryFromSession(
                id = WalkStore.newId(),
                date = WalkStore.today(),
                floors = floors,
                durationSeconds = durationSeconds,
                steps = steps,
                note = note,
                trainId = id,
            ),
        )
        ContractStore.notifyActivityLogged()
        return id
    }

    /** 记录页补登：未给时长时按层数自动换算 */
    fun saveManual(
        floors: Int,
        minutes: Int?,
        note: String?,
        steps: Int? = null,
    ): Long {
        // Null or sub-1 minutes fall back to the floor estimate. For 10 floors that gives 180
        // seconds here, and estimatedMinutes(10) = 3 for the walk entry.
        val durationSeconds = if (minutes != null && minutes >= 1) minutes * 60L else estimatedSeconds(floors)
        // Manual records always carry the fixed mode, MANUAL_SITE and MANUAL_FEEL, and count as
        // completed.
        val record = TrainingRecord(
            dateEpochDay = DateUtils.todayEpochDay(),
            floors = floors,
            durationSeconds = durationSeconds,
            mode = "自由训练",
            site = MANUAL_SITE,
            feel = MANUAL_FEEL,
            note = note.orEmpty().trim(),
            checked = true,
        )
        val id = TrainingRepository.addRecord(record)
        WalkStore.add(
            WalkEntry(
                id = WalkStore.newId(),
                date = WalkStore.today(),
                minutes = minutes?.takeIf { it >= 1 } ?: estimatedMinutes(floors),
                kind = "stairs",
                steps = steps,
                note = note?.trim()?.takeIf { it.isNotBlank() },
                floors = floors,
                trainId = id,
            ),
        )
        ContractStore.notifyActivityLogged()
        return id
    }

    /**
     * Drops the walk entry, then the training record only when the entry has a trainId.
     */
    fun deleteLinked(entry: WalkEntry) {
        WalkStore.remove(entry.id)
        entry.trainId?.let { TrainingRepository.deleteById(it) }
    }

    fun todayFloors(): Int =
        TrainingCalculator.todayOverview(
            TrainingRepository.records,
            TrainingRepository.profile,
            DateUtils.todayEpochDay(),
        ).floors

    /**
     * Integer division truncates, so 150 seconds today reports 2 minutes.
     */
    fun todayClimbMinutes(): Int =
        (TrainingCalculator.todayOverview(
            TrainingRepository.records,
            TrainingRepository.profile,
            DateUtils.todayEpochDay(),
        ).durationSeconds / 60).toInt()

    fun weekFloors(): Int =
        TrainingCalculator.weeklyFloors(TrainingRepository.records, DateUtils.todayEpochDay())

    /** 从本周第一天起连续 7 天的层数 */
    fun weekFloorsByDay(): List<Int> {
        val today = DateUtils.todayEpochDay()
        val weekStart = DateUtils.weekStartEpochDay(today)
        val byDay = TrainingCalculator.floorsByDay(TrainingRepository.records)
        // Index 0 is the week's first day, and days missing from byDay give 0, so there are always
        // seven values.
        return (0 until 7).map { offset -> byDay[weekStart + offset] ?: 0 }
    }

    fun weekRecords(): List<TrainingRecord> {
        val today = DateUtils.todayEpochDay()
        val weekStart = DateUtils.weekStartEpochDay(today)
        // Both ends are inclusive, so records dated after today are excluded.
        return TrainingRepository.records.filter { it.dateEpochDay in weekStart..today }
    }

    /**
     * Removes every training record but only the linked stairs walk entries; unlinked walks stay.
     */
    fun clearClimb() {
        TrainingRepository.clearRecords()
        WalkStore.removeLinkedStairs()
    }

    /**
     * Fixed site and feel values that saveManual writes into manual records.
     */
    const val MANUAL_SITE = "补记"
    const val MANUAL_FEEL = "适中"
}
