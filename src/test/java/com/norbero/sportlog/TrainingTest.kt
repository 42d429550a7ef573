/*
 * Robolectric tests of training features. They cover outing entries via MainActivity's training
 * tab into WalkStore, timed sessions in TrainingSessionActivity feeding TrainingRepository and
 * ClimbBridge, and contracts via ContractMilestoneActivity and the stats tab. They also check
 * ContractMilestoneEngine and ClimbBridge arithmetic directly. UI steps find controls by visible
 * label or hint and idle the main looper so posted work runs first. The stores are singletons read
 * straight after each step, so later asserts in a test rely on earlier steps.
 */
package com.norbero.sportlog

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.norbero.sportlog.data.contract.AltitudeContract
import com.norbero.sportlog.data.contract.ContractMedalTier
import com.norbero.sportlog.data.contract.ContractMilestoneEngine
import com.norbero.sportlog.data.contract.ContractStore
import com.norbero.sportlog.data.contract.ContractSyncState
import com.norbero.sportlog.data.train.ClimbBridge
import com.norbero.sportlog.data.train.TrainingRepository
import com.norbero.sportlog.data.walk.WalkEntry
import com.norbero.sportlog.data.walk.WalkStore
import com.norbero.sportlog.ui.contract.ContractMilestoneActivity
import com.norbero.sportlog.ui.main.MainActivity
import com.norbero.sportlog.ui.session.TrainingSessionActivity
import com.norbero.sportlog.ui.shell.ShellNav
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TrainingTest {

    @Test
    fun outingWalkIsSavedListedAndDeletedAndStairsAreSaved() {
        // ShellNav is set before MainActivity is built because the first click expects the outing
        // form for walks.
        ShellNav.trainingSegment = ShellNav.SEGMENT_OUTING
        ShellNav.kind = "walk"
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tab_training).performClick()
        ShadowLooper.idleMainLooper()
        val root = activity.findViewById<View>(R.id.fragment_container)
        // Saving with an empty minutes field must show the invalid-minutes toast and store
        // nothing.
        click(root, "保存")
        assertEquals(activity.getString(R.string.outing_minutes_invalid), ShadowToast.getTextOfLatestToast())
        field(root, "分钟").setText("30")
        click(root, "保存")
        // The entry is checked only after confirm() answers the dialog the save opens.
        confirm()
        assertEquals(30, WalkStore.all().single().minutes)
        click(root, "删除")
        confirm()
        assertTrue(WalkStore.all().isEmpty() && "删除" !in texts(root))

        // The stairs form repeats the same checks with its own toast and a field hinted "层数".
        click(root, "爬楼梯")
        click(root, "补记保存")
        assertEquals(activity.getString(R.string.outing_stairs_invalid), ShadowToast.getTextOfLatestToast())
        field(root, "层数").setText("12")
        click(root, "补记保存")
        confirm()
        // One stairs save is seen both as 12 floors today via ClimbBridge and as the only
        // WalkStore entry, of kind "stairs".
        assertEquals(12, ClimbBridge.todayFloors())
        assertEquals("stairs", WalkStore.all().single().kind)
    }

    @Test
    fun sessionFinishesAndCheckInShowsInTodayNumbers() {
        // The last string is the preset feel: it shows as btn_feel_medium selected and is what the
        // plain save below keeps.
        val intent = TrainingSessionActivity.newIntent(ApplicationProvider.getApplicationContext(), 20, 1, 3, "目标训练", "楼梯间", "适中")
        val activity = Robolectric.buildActivity(TrainingSessionActivity::class.java, intent).setup().get()
        // The timer ticks on the main looper, so advancing it 5 seconds reads "00:05".
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals("00:05", activity.findViewById<TextView>(R.id.tv_timer).text.toString())
        repeat(2) { activity.findViewById<View>(R.id.btn_next_set).performClick() }
        activity.findViewById<View>(R.id.btn_finish).performClick()
        assertEquals("2 / 3", activity.findViewById<TextView>(R.id.tv_result_sets).text.toString())
        assertTrue(activity.findViewById<View>(R.id.btn_feel_medium).isSelected)
        activity.findViewById<View>(R.id.btn_feel_hard).performClick()
        assertTrue(activity.findViewById<View>(R.id.btn_feel_hard).isSelected && !activity.findViewById<View>(R.id.btn_feel_medium).isSelected)
        activity.findViewById<EditText>(R.id.et_note).setText("楼梯间 三组")
        // Check-in saves two floors, matching the two sets. The record stays checked with the
        // chosen feel and note, the note is copied to WalkStore, and the activity finishes.
        activity.findViewById<View>(R.id.btn_save_checked).performClick()
        assertEquals(2, ClimbBridge.todayFloors())
        val saved = TrainingRepository.records.single()
        assertTrue(saved.checked && saved.feel == "吃力" && saved.note == "楼梯间 三组" && activity.isFinishing)
        assertEquals("楼梯间 三组", WalkStore.all().single().note)

        // A second run from the same intent, saved without check-in, is found by an id different
        // from the first record's.
        val plain = Robolectric.buildActivity(TrainingSessionActivity::class.java, intent).setup().get()
        plain.findViewById<View>(R.id.btn_finish).performClick()
        plain.findViewById<View>(R.id.btn_save_only).performClick()
        val second = TrainingRepository.records.first { it.id != saved.id }
        assertTrue(second.feel == "适中" && second.note == "" && !second.checked)
    }

    @Test
    fun contractIsCreatedSyncedAndArchivedAndArchivesAreSyncedAndDeleted() {
        // 40 floors are logged first, so completing the contract below is expected to give APEX.
        ClimbBridge.saveManual(floors = 40, minutes = null, note = null)
        val activity = Robolectric.buildActivity(ContractMilestoneActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btn_save_contract).performClick()
        assertTrue(ContractStore.getActive() != null)
        activity.findViewById<View>(R.id.btn_sync_contract).performClick()
        // Syncing completes later, so one second of idling lets SYNCED be stored.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(ContractSyncState.SYNCED, ContractStore.getActive()!!.syncState)
        activity.findViewById<View>(R.id.btn_complete_contract).performClick()
        assertNull(ContractStore.getActive())
        assertEquals(ContractMedalTier.APEX, ContractStore.getArchives().single().medalTier)
        assertTrue(texts(activity.findViewById(R.id.ll_archives)).any { ContractMedalTier.APEX.label in it })

        // A second contract is completed unsynced. Archives list newest first: index 0 is pending,
        // index 1 keeps its receipt.
        activity.findViewById<View>(R.id.btn_save_contract).performClick()
        activity.findViewById<View>(R.id.btn_complete_contract).performClick()
        val archives = activity.findViewById<ViewGroup>(R.id.ll_archives)
        val oldReceipt = ContractStore.getArchives()[1].receiptId!!
        assertTrue("待同步" in texts(archives.getChildAt(0)))
        click(archives.getChildAt(0), "同步")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val receipt = ContractStore.getArchives()[0].receiptId!!
        // Receipt form: "CTR-", eight digits, a hyphen, then four uppercase letters or digits.
        assertTrue(Regex("CTR-\\d{8}-[0-9A-Z]{4}").matches(receipt))
        assertTrue("已同步 · 回执 $receipt" in texts(archives.getChildAt(0)) && "已同步 · 回执 $oldReceipt" in texts(archives.getChildAt(1)))
        click(archives.getChildAt(1), "删除")
        // The negative button cancels, so both archives remain. The confirmed delete then removes
        // the older one.
        confirm(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(2, ContractStore.getArchives().size)
        click(archives.getChildAt(1), "删除")
        confirm()
        assertEquals(receipt, ContractStore.getArchives().single().receiptId)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_stats).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(texts(main.findViewById(R.id.fragment_container)).any { "共 1 份" in it })
    }

    @Test
    fun engineRulesForProgressMedalAndLandmark() {
        // 7-day cycle from epoch day 100 with a 70-floor goal, 1 rest day and a 100 m target.
        val c = AltitudeContract(id = "c", title = "t", landmarkCode = "x", cycleDays = 7, startEpochDay = 100,
            dailyWalkMinGoal = 30, cycleFloorGoal = 70, weeklyRestAllowance = 1, targetAltitudeMeters = 100)
        // 40 checked floors are expected at 120 percent, so the goal counts as reached though
        // below 70 floors.
        val reached = ContractMilestoneEngine.evaluateProgress(c, emptyList(), listOf(record(100, 20), record(101, 20)), 101)
        assertTrue(reached.isGoalReached)
        assertEquals(120, reached.altitudePercent)
        assertEquals(ContractMedalTier.APEX, reached.medalTier)
        val unchecked = ContractMilestoneEngine.evaluateProgress(c, emptyList(), listOf(record(100, 40, checked = false)), 101)
        assertEquals(0, unchecked.totalFloors)
        // With today at 103, days 101 and 102 are idle against a 1-day rest allowance.
        val half = ContractMilestoneEngine.evaluateProgress(c, emptyList(), listOf(record(100, 20)), 103)
        assertEquals(ContractMedalTier.BRONZE, half.medalTier)
        assertTrue(half.streakBroken)
        // 1970-04-11 is epoch day 100, the cycle start.
        val walk = WalkEntry(id = "w", date = "1970-04-11", minutes = 20, kind = "walk")
        assertEquals(30, ContractMilestoneEngine.evaluateProgress(c, listOf(walk), emptyList(), 101).walkEquivalentMeters)
    }

    @Test
    fun bridgeEstimatesMinutesAndDeletesLinkedRecords() {
        // Minutes are estimated from floors with a floor of 1, so 0 floors still gives 1.
        assertEquals(3, ClimbBridge.estimatedMinutes(10))
        assertEquals(1, ClimbBridge.estimatedMinutes(0))
        // Null minutes fall back to the estimate, 3 for 10 floors.
        ClimbBridge.saveManual(floors = 10, minutes = null, note = " ")
        val entry = WalkStore.all().single()
        assertEquals(3, entry.minutes)
        ClimbBridge.deleteLinked(entry)
        assertTrue(WalkStore.all().isEmpty() && TrainingRepository.records.isEmpty())
    }

    /**
     * EditText is excluded so typed text never matches a label. Idling lets the click's posted
     * work finish.
     */
    private fun click(root: View, label: String) {
        views(root).first { it is TextView && it !is EditText && it.text.toString() == label }.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun field(root: View, hint: String) = views(root).first { it is EditText && it.hint == hint } as EditText
}
