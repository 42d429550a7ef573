/*
 * Robolectric tests for onboarding, bottom-bar tab switching and the pending tab, a quick record
 * appearing on the today and week tabs, and the target-floors extra opening training. The file
 * also defines the top-level helpers shared with the other test files: texts gathers every
 * TextView string depth-first, views lists every view parent first, record builds a TrainingRecord
 * with blank strings, and confirm presses a button on the latest dialog.
 */
package com.norbero.sportlog

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.norbero.sportlog.data.train.ClimbBridge
import com.norbero.sportlog.data.train.TrainingRecord
import com.norbero.sportlog.data.walk.WalkStore
import com.norbero.sportlog.ui.main.MainActivity
import com.norbero.sportlog.ui.onboarding.OnboardingActivity
import com.norbero.sportlog.ui.shell.ShellNav
import com.norbero.sportlog.ui.shell.WarmFragment
import com.norbero.sportlog.ui.shell.WeekFragment
import com.norbero.sportlog.util.OnboardingPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ShellTest {

    @Test
    fun onboardingRunsFourPagesAndIsMarkedDone() {
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        val next = activity.findViewById<View>(R.id.btn_next)
        // Three taps move from page 0 to page 3, the fourth page; the fourth tap completes
        // onboarding.
        repeat(3) { next.performClick() }
        assertEquals(3, activity.findViewById<ViewPager2>(R.id.pager).currentItem)
        next.performClick()
        assertTrue(OnboardingPrefs.isCompleted && activity.isFinishing)
    }

    @Test
    fun bottomBarSwitchesTabsAndPendingTabIsHonoured() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // Each tab is selected after its click; the loop ends back on home.
        for (tab in listOf(R.id.tab_training, R.id.tab_stats, R.id.tab_mine, R.id.tab_home)) {
            activity.findViewById<View>(tab).performClick()
            ShadowLooper.idleMainLooper()
            assertTrue(activity.findViewById<View>(tab).isSelected)
        }
        ShellNav.pendingTab = R.id.tab_stats
        // Cycling the lifecycle makes MainActivity pick up pendingTab, so the stats tab's
        // WeekFragment is shown.
        controller.pause().stop().restart().start().resume()
        ShadowLooper.idleMainLooper()
        assertTrue(visible(activity) is WeekFragment)
        activity.onBackPressedDispatcher.onBackPressed()
        // Back on the main screen opens a dialog instead of leaving at once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aQuickRecordShowsOnTodayAndWeek() {
        ClimbBridge.saveManual(floors = 37, minutes = null, note = null)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val today = activity.findViewById<View>(R.id.fragment_container)
        val before = WalkStore.todayMinutes()
        // The "+15分钟" chip adds 15 minutes to today's walking total.
        views(today).first { it is TextView && it.text.toString() == "+15分钟" }.performClick()
        assertEquals(before + 15, WalkStore.todayMinutes())
        assertTrue(texts(today).any { "37" in it })
        activity.findViewById<View>(R.id.tab_stats).performClick()
        ShadowLooper.idleMainLooper()
        val week = texts(visible(activity)!!.requireView())
        // The week tab shows both the climbed floors and the new minute total.
        assertTrue(week.any { "37" in it } && week.any { "${before + 15}" in it })
    }

    @Test
    fun targetFloorsExtraOpensTraining() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_TARGET_FLOORS, 120)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val shown = activity.supportFragmentManager.fragments.filter { it.isVisible }
        assertTrue(shown.single() is WarmFragment && "补记保存" in texts(shown.single().requireView()))
    }

    /**
     * The first visible fragment is taken as the current tab.
     */
    private fun visible(activity: MainActivity): Fragment? =
        activity.supportFragmentManager.fragments.firstOrNull { it.isVisible }
}

/**
 * EditText and Button are TextViews, so their text is included too; views that are neither a
 * TextView nor a group contribute nothing.
 */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * The view itself comes first, then each child's subtree in order.
 */
fun views(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

/**
 * Strings default to empty and checked to true; tests vary only the day, floors and duration.
 */
fun record(day: Long, floors: Int, seconds: Long = 60, checked: Boolean = true) = TrainingRecord(
    dateEpochDay = day, floors = floors, durationSeconds = seconds, mode = "", site = "", feel = "", note = "", checked = checked)

/**
 * Defaults to the positive button and idles the looper so the click's effects land before asserts.
 */
fun confirm(button: Int = DialogInterface.BUTTON_POSITIVE) {
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
    ShadowLooper.idleMainLooper()
}
