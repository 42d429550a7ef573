/*
 * Keeps the walk log as one Gson-encoded JSON array in MMKV under KEY. Each change reads the whole
 * list with all(), alters it and writes it all back. Daily, weekly and streak figures are
 * recomputed on each call from the formatted date strings.
 */
package com.norbero.sportlog.data.walk

import com.norbero.sportlog.data.contract.ContractStore
import com.norbero.sportlog.data.train.DateUtils
import com.norbero.sportlog.util.MMKVStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.UUID

object WalkStore {
    private const val KEY = "bu_walks_v1"
    private const val GOAL = "bu_goal_min"
    private val gson = Gson()
    private val listType = object : TypeToken<List<WalkEntry>>() {}.type

    /**
     * Blank or unparsable JSON reads as an empty list, which the next write then overwrites.
     */
    fun parse(json: String): List<WalkEntry> {
        if (json.isBlank()) return emptyList()
        return try {
            gson.fromJson(json, listType) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun all(): List<WalkEntry> = parse(MMKVStore.getString(KEY, "[]"))

    fun add(e: WalkEntry) {
        // Prepends, so the stored list runs newest first.
        MMKVStore.putString(KEY, gson.toJson(listOf(e) + all()))
        ContractStore.notifyActivityLogged()
    }

    fun remove(id: String) {
        MMKVStore.putString(KEY, gson.toJson(all().filterNot { it.id == id }))
    }

    fun clear() {
        MMKVStore.putString(KEY, "[]")
    }

    fun removeLinkedStairs() {
        MMKVStore.putString(
            KEY,
            gson.toJson(all().filterNot { it.kind == "stairs" && it.trainId != null }),
        )
    }

    fun newId(): String = UUID.randomUUID().toString()

    fun today(): String = DateUtils.format(DateUtils.todayEpochDay())

    /**
     * Defaults to 20 and is clamped to 5..180 on read and on save, e.g. setGoal(300) stores 180.
     */
    fun goal(): Int = MMKVStore.getInt(GOAL, 20).coerceIn(5, 180)

    fun setGoal(v: Int) {
        MMKVStore.putInt(GOAL, v.coerceIn(5, 180))
    }

    fun weekStartEpochDay(): Long =
        DateUtils.weekStartEpochDay(DateUtils.todayEpochDay())

    fun weekStartDateString(): String =
        DateUtils.format(weekStartEpochDay())

    fun todayMinutes(): Int =
        all().filter { it.date == today() }.sumOf { it.minutes }

    fun weekActiveDays(): Int {
        val weekStart = weekStartDateString()
        // The string >= comparison assumes formatted dates sort in calendar order. Several entries
        // on one day count once.
        return all().filter { it.date >= weekStart }.map { it.date }.distinct().size
    }

    /** 连续打卡天数；今天未记录时从昨天起算 */
    fun streak(): Int {
        val dates = all().map { it.date }.toSet()
        var cursor = DateUtils.todayEpochDay()
        var n = 0
        // Starting from yesterday when today is empty keeps a streak alive. Entries yesterday and
        // the day before give 2, and none today or yesterday gives 0.
        if (!dates.contains(DateUtils.format(cursor))) {
            cursor -= 1
        }
        while (dates.contains(DateUtils.format(cursor))) {
            n++
            cursor -= 1
        }
        return n
    }
}
