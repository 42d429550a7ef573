/*
 * Robolectric tests that drive the mine tab's settings rows, login and logout, the assessment
 * screen and the review screen through real activities. Rows are found by their visible text and
 * clicked, dialogs are worked through the latest AlertDialog, and the main looper is idled after
 * each click so dialogs and posted repaints exist before the asserts run. texts, views, record and
 * confirm come from ShellTest.kt.
 */
package com.norbero.sportlog

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import com.norbero.sportlog.data.train.ClimbBridge
import com.norbero.sportlog.data.train.DateUtils
import com.norbero.sportlog.data.train.TrainingRepository
import com.norbero.sportlog.data.walk.WalkEntry
import com.norbero.sportlog.data.walk.WalkStore
import com.norbero.sportlog.ui.assessment.AssessmentActivity
import com.norbero.sportlog.ui.login.LoginActivity
import com.norbero.sportlog.ui.main.MainActivity
import com.norbero.sportlog.ui.review.ReviewActivity
import com.norbero.sportlog.util.AppPrefs
import com.norbero.sportlog.util.UserPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineTest {

    @Test
    fun settingsRowsStoreGoalsUnitNightModeAndClearData() {
        // One walk and one climb are seeded so each clear row can be shown to remove only its own
        // data.
        WalkStore.add(WalkEntry(id = "w1", date = WalkStore.today(), minutes = 20, kind = "walk"))
        ClimbBridge.saveManual(floors = 12, minutes = null, note = null)
        val activity = mine()
        val root = activity.findViewById<View>(R.id.fragment_container)
        row(root, "每天目标分钟")
        dialogField().setText("3")
        confirm()
        // 3 is below the accepted 5 to 180 range, so a toast names the range.
        assertEquals("请填 5 到 180", ShadowToast.getTextOfLatestToast())
        row(root, "每天目标分钟")
        dialogField().setText("45")
        confirm()
        assertEquals(45, WalkStore.goal())
        row(root, "每周目标楼层")
        dialogField().setText("250")
        confirm()
        assertEquals(250, TrainingRepository.profile.weeklyGoalFloors)
        // The rows' summaries repaint with the saved goals.
        assertTrue(texts(root).containsAll(listOf("45 分钟", "250 层")))

        row(root, activity.getString(R.string.settings_unit_title))
        // The second option is feet, as the next assert confirms.
        pick(1)
        assertTrue(AppPrefs.usesFeet && activity.getString(R.string.settings_unit_feet) in texts(root))

        row(root, "清空爬楼记录")
        confirm()
        // Clearing climbs leaves the seeded walk w1.
        assertTrue(TrainingRepository.records.isEmpty() && WalkStore.all().single().id == "w1")
        row(root, "清空出行和热身")
        confirm()
        assertTrue(WalkStore.all().isEmpty())

        row(root, activity.getString(R.string.settings_theme_title))
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppPrefs.nightMode)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // The default night mode is process-wide state, so it is reset here to keep other tests
        // unaffected.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    @Test
    fun loginShowsMaskedPhoneAndLogoutClearsIt() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText("13812345678")
        login.findViewById<EditText>(R.id.et_code).setText("123456")
        login.findViewById<View>(R.id.btn_login).performClick()
        // Logging in without ticking the privacy box is refused and stores nothing.
        assertEquals(login.getString(R.string.login_privacy_required), ShadowToast.getTextOfLatestToast())
        assertFalse(UserPrefs.isLoggedIn())
        login.findViewById<android.widget.CheckBox>(R.id.cb_privacy).isChecked = true
        login.findViewById<View>(R.id.btn_login).performClick()
        // A successful login stores the phone and finishes the login screen.
        assertTrue(UserPrefs.isLoggedIn() && login.isFinishing)

        val activity = mine()
        val root = activity.findViewById<View>(R.id.fragment_container)
        // The mine tab shows the number masked by UserPrefs.maskPhone.
        assertTrue("138****5678" in texts(root))
        row(root, activity.getString(R.string.mine_logout))
        confirm()
        assertFalse(UserPrefs.isLoggedIn())
        // After logout the account row shows the not-logged-in text.
        assertTrue(texts(root).any { activity.getString(R.string.mine_not_logged_in) in it })
    }

    @Test
    fun assessmentNeedsWeightAndRatesStoredRecords() {
        // One stored climb of 20 floors in 200 seconds today gives the rating something to work
        // from.
        TrainingRepository.addRecord(record(DateUtils.todayEpochDay(), floors = 20, seconds = 200))
        val activity = Robolectric.buildActivity(AssessmentActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_weight).setText("")
        activity.findViewById<View>(R.id.btn_calculate).performClick()
        // An empty weight is rejected with the invalid toast.
        assertEquals(activity.getString(R.string.assessment_invalid), ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.et_weight).setText("60")
        activity.findViewById<View>(R.id.btn_calculate).performClick()
        assertEquals("进阶", activity.findViewById<TextView>(R.id.tv_level).text.toString())
    }

    @Test
    fun reviewComparesRecentWindowWithPrevious() {
        val today = DateUtils.todayEpochDay()
        // Today (10) and six days back (5) form the recent window, 15 floors in 2 sessions; seven
        // days back (7) forms the previous one, and fourteen days back (9) falls in neither.
        listOf(record(today, 10), record(today - 6, 5), record(today - 7, 7), record(today - 14, 9))
            .forEach { TrainingRepository.addRecord(it) }
        val activity = Robolectric.buildActivity(ReviewActivity::class.java).setup().get()
        fun box(id: Int, field: Int) = activity.findViewById<View>(id).findViewById<TextView>(field).text.toString()
        assertEquals("15 层", box(R.id.box_recent, R.id.tv_window_floors))
        assertEquals("2 次", box(R.id.box_recent, R.id.tv_window_sessions))
        assertEquals("7 层", box(R.id.box_previous, R.id.tv_window_floors))
    }

    @Test
    fun profileDialogRejectsBadFieldAndSavesGoodOne() {
        val root = mine().findViewById<View>(R.id.fragment_container)
        row(root, "身体与楼梯参数")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // 1.4 m is rejected: the toast shows, the dialog stays open and the floor height keeps its
        // 3.0 default.
        dialog.findViewById<EditText>(R.id.et_floor_height)!!.setText("1.4")
        confirm()
        assertEquals(root.context.getString(R.string.settings_profile_invalid), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertEquals(3.0, TrainingRepository.profile.floorHeightM, 0.0)
        // 3.5 m is accepted and the dialog closes.
        dialog.findViewById<EditText>(R.id.et_floor_height)!!.setText("3.5")
        confirm()
        assertEquals(3.5, TrainingRepository.profile.floorHeightM, 0.0)
        assertFalse(dialog.isShowing)
    }

    /**
     * Opens MainActivity, switches to the mine tab and idles so its fragment is attached before
     * use.
     */
    private fun mine(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tab_mine).performClick()
        ShadowLooper.idleMainLooper()
        return activity
    }

    private fun row(root: View, label: String) {
        // views lists parents before children and texts includes descendants, so clickable
        // ancestors also match; taking the last match picks the row itself rather than an outer
        // container.
        views(root).last { it.hasOnClickListeners() && texts(it).any { t -> label in t } }.performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Takes the first EditText anywhere in the latest dialog's window.
     */
    private fun dialogField() = views((ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView).first { it is EditText } as EditText

    private fun pick(index: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, index, index.toLong())
        ShadowLooper.idleMainLooper()
    }
}
