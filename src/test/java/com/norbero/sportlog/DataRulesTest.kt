/*
 * Robolectric tests for the data rules: Monday-start weeks and date formatting, the calculator's
 * today and this-week sums, the walk streak and goal clamping, repository persistence and phone
 * masking. Records are built with the record helper defined in ShellTest.kt in the same package,
 * and every check reads the stores' persisted state back through their public API.
 */
package com.norbero.sportlog

import com.norbero.sportlog.data.contract.ContractMilestoneEngine
import com.norbero.sportlog.data.train.DateUtils
import com.norbero.sportlog.data.train.TrainingCalculator
import com.norbero.sportlog.data.train.TrainingRecord
import com.norbero.sportlog.data.train.TrainingRepository
import com.norbero.sportlog.data.train.UserProfile
import com.norbero.sportlog.data.walk.WalkEntry
import com.norbero.sportlog.data.walk.WalkStore
import com.norbero.sportlog.util.UserPrefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataRulesTest {

    @Test
    fun datesStartWeeksOnMondayAndFormatRoundTrips() {
        // 2026-12-27 is a Sunday, the last day of its Monday-based week.
        val sunday = ContractMilestoneEngine.epochDayOfDateString("2026-12-27")!!
        assertEquals("2026-12-27", DateUtils.format(sunday))
        // Sunday 27 belongs to the week starting Monday 21.
        assertEquals("2026-12-21", DateUtils.format(DateUtils.weekStartEpochDay(sunday)))
        // A Monday maps to itself.
        assertEquals(sunday - 6, DateUtils.weekStartEpochDay(sunday - 6))
    }

    @Test
    fun calculatorCountsTodayAndThisWeekOnly() {
        val sunday = ContractMilestoneEngine.epochDayOfDateString("2026-12-27")!!
        // Two records on the Sunday (10 floors in 120 s, 5 floors in 30 s), one on that week's
        // Monday (7), one on the Sunday before (100) and one on the following Monday (50).
        val records = listOf(record(sunday, 10, 120), record(sunday, 5, 30), record(sunday - 6, 7), record(sunday - 7, 100), record(sunday + 1, 50))
        val today = TrainingCalculator.todayOverview(records, UserProfile(), sunday)
        // 15 is 10 + 5 floors, 150 is 120 + 30 seconds and 2 is the number of Sunday records;
        // every other day is ignored.
        assertEquals(TrainingCalculator.Overview(15, 150, 2), today)
        // 22 is 15 + 7; the previous Sunday and the next Monday fall outside the week.
        assertEquals(22, TrainingCalculator.weeklyFloors(records, sunday))
        assertEquals(15, TrainingCalculator.floorsByDay(records)[sunday])
    }

    @Test
    fun walkStreakAndGoalFollowTheirRules() {
        val today = DateUtils.todayEpochDay()
        // Walks yesterday, two days ago and four days ago, none today.
        listOf(today - 1, today - 2, today - 4).forEach {
            WalkStore.add(WalkEntry(id = WalkStore.newId(), date = DateUtils.format(it), minutes = 10, kind = "walk"))
        }
        // Yesterday and the day before count, the missing day three days back ends the streak, and
        // an empty today does not break it.
        assertEquals(2, WalkStore.streak())
        assertEquals(20, WalkStore.goal())
        WalkStore.setGoal(300)
        // Goals are clamped to 5 through 180 minutes, with 20 as the unset default.
        assertEquals(180, WalkStore.goal())
        WalkStore.setGoal(1)
        assertEquals(5, WalkStore.goal())
    }

    @Test
    fun repositoryKeepsRecordsAndProfileAcrossReads() {
        val first = TrainingRepository.addRecord(record(1, 3))
        val second = TrainingRepository.addRecord(record(2, 4))
        // Ids are handed out consecutively.
        assertEquals(first + 1, second)
        TrainingRepository.deleteById(first)
        assertEquals(listOf(second), TrainingRepository.records.map { it.id })
        TrainingRepository.saveProfile(UserProfile(weeklyGoalFloors = 321))
        assertEquals(321, TrainingRepository.profile.weeklyGoalFloors)
        TrainingRepository.clearRecords()
        assertEquals(emptyList<TrainingRecord>(), TrainingRepository.records)
    }

    @Test
    fun phoneIsMaskedInTheMiddle() {
        assertEquals("138****5678", UserPrefs.maskPhone("13812345678"))
        // Numbers shorter than seven characters are returned unchanged.
        assertEquals("12345", UserPrefs.maskPhone("12345"))
    }
}
