/*
 * Stair-training data: the records and profile kept by TrainingRepository in MMKVStore as Gson
 * JSON, DateUtils for epoch days (weeks start on Monday) and TrainingCalculator's figures.
 */
package com.norbero.sportlog.data.train

import com.norbero.sportlog.util.MMKVStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlin.math.roundToInt

data class TrainingRecord(
    val id: Long = 0L,
    val dateEpochDay: Long,
    val floors: Int,
    val durationSeconds: Long,
    val mode: String,
    val site: String,
    val feel: String,
    val note: String,
    val checked: Boolean,
)

data class UserProfile(
    val weightKg: Double = 60.0,
    val stepsPerFloor: Int = 16,
    val floorHeightM: Double = 3.0,
    val weeklyGoalFloors: Int = 100,
)

object DateUtils {
    private val FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    fun todayEpochDay(): Long = LocalDate.now().toEpochDay()

    /** Whole UTC days since 1970-01-01 for an instant. */
    fun epochDayOf(millis: Long): Long = Math.floorDiv(millis, 86_400_000L)

    fun format(epochDay: Long): String = LocalDate.ofEpochDay(epochDay).format(FULL)

    /** "M/d", e.g. 3/7. */
    fun formatShort(epochDay: Long): String = LocalDate.ofEpochDay(epochDay).let { "${it.monthValue}/${it.dayOfMonth}" }

    /** Monday of the week that holds the day. */
    fun weekStartEpochDay(epochDay: Long): Long = epochDay - dayOfWeek(epochDay)

    fun monthStartEpochDay(epochDay: Long): Long = LocalDate.ofEpochDay(epochDay).withDayOfMonth(1).toEpochDay()

    /** 0 = Monday … 6 = Sunday. */
    fun dayOfWeek(epochDay: Long): Int = LocalDate.ofEpochDay(epochDay).dayOfWeek.value - DayOfWeek.MONDAY.value
}

object TrainingRepository {
    private const val KEY_RECORDS = "train_records_v1"
    private const val KEY_PROFILE = "train_profile_v1"
    private val gson = Gson()
    private val listType = object : TypeToken<List<TrainingRecord>>() {}.type

    val records: List<TrainingRecord>
        get() = runCatching { gson.fromJson<List<TrainingRecord>>(MMKVStore.getString(KEY_RECORDS, "[]"), listType) }
            .getOrNull() ?: emptyList()

    val profile: UserProfile
        get() = runCatching { gson.fromJson(MMKVStore.getString(KEY_PROFILE, ""), UserProfile::class.java) }
            .getOrNull() ?: UserProfile()

    fun saveProfile(p: UserProfile) = MMKVStore.putString(KEY_PROFILE, gson.toJson(p))

    /** Stores the record under a new id (one above the largest so far) and returns that id. */
    fun addRecord(record: TrainingRecord): Long {
        val all = records
        val id = (all.maxOfOrNull { it.id } ?: 0L) + 1
        MMKVStore.putString(KEY_RECORDS, gson.toJson(listOf(record.copy(id = id)) + all))
        return id
    }

    fun deleteById(id: Long) = MMKVStore.putString(KEY_RECORDS, gson.toJson(records.filterNot { it.id == id }))

    fun clearRecords() = MMKVStore.putString(KEY_RECORDS, "[]")
}

object TrainingCalculator {
    val WEEKDAY_LABELS = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")

    data class Overview(val floors: Int, val durationSeconds: Long, val sessions: Int)

    data class Best(val longestMinutes: Int, val mostFloors: Int, val maxClimbMeters: Int)

    fun windowLoad(records: List<TrainingRecord>, startDay: Long, endDay: Long): Overview {
        val inWindow = records.filter { it.dateEpochDay in startDay..endDay }
        return Overview(inWindow.sumOf { it.floors }, inWindow.sumOf { it.durationSeconds }, inWindow.size)
    }

    fun todayOverview(records: List<TrainingRecord>, profile: UserProfile, today: Long): Overview =
        windowLoad(records, today, today)

    /** Floors from the week's Monday up to today. */
    fun weeklyFloors(records: List<TrainingRecord>, today: Long): Int =
        windowLoad(records, DateUtils.weekStartEpochDay(today), today).floors

    fun floorsByDay(records: List<TrainingRecord>): Map<Long, Int> =
        records.groupBy { it.dateEpochDay }.mapValues { (_, rs) -> rs.sumOf { it.floors } }

    fun checkedFloorsByDay(records: List<TrainingRecord>): Map<Long, Int> = floorsByDay(records.filter { it.checked })

    fun bestRecords(records: List<TrainingRecord>, profile: UserProfile): Best = Best(
        longestMinutes = (records.maxOfOrNull { it.durationSeconds } ?: 0L).toInt() / 60,
        mostFloors = records.maxOfOrNull { it.floors } ?: 0,
        maxClimbMeters = ((records.maxOfOrNull { it.floors } ?: 0) * profile.floorHeightM).roundToInt(),
    )
}
