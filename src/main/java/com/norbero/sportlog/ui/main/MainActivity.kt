/*
 * Hosts four bottom-navigation tabs in one container and keeps each tab's fragment alive by hiding
 * and showing it instead of replacing it. On a fresh start, onCreate opens the home tab and
 * applies any floor target from the launch intent. On a restore, it only reloads the saved tab id.
 * Later tab requests arrive through ShellNav.pendingTab in onStart and through the intent extra in
 * onNewIntent. The public open methods write ShellNav fields before calling switchTab, and a back
 * callback asks for confirmation before leaving when this activity is the task root.
 */
package com.norbero.sportlog.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.norbero.sportlog.R
import com.norbero.sportlog.ui.shell.MineFragment
import com.norbero.sportlog.ui.shell.ShellNav
import com.norbero.sportlog.ui.shell.TodayFragment
import com.norbero.sportlog.ui.shell.WarmFragment
import com.norbero.sportlog.ui.shell.WeekFragment
import com.norbero.sportlog.ui.widget.BottomNavTabView
import com.norbero.sportlog.util.SystemBars
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * 主容器：4 tab 切换承载（首页、训练、统计、我的）。
 * 单 Activity + 多 Fragment，切换保留状态（hide/show）。
 */
class MainActivity : AppCompatActivity() {

    /**
     * Kept in a field so showExitConfirm can disable this callback while its dialog is open.
     */
    private var exitCallback: OnBackPressedCallback? = null

    /**
     * Saved in onSaveInstanceState and compared in switchTab so that selecting the already visible
     * tab skips the fragment transaction.
     */
    private var currentTabId: Int = R.id.tab_home

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBars.enableEdgeToEdge(this)
        setContentView(R.layout.activity_main)
        // The container receives the top inset and the navigation bar receives the bottom inset,
        // both as padding.
        SystemBars.applySystemBarInsets(
            findViewById<View>(R.id.fragment_container),
            includeTop = true,
            asPadding = true
        )
        SystemBars.applySystemBarInsets(
            findViewById<View>(R.id.bottom_nav_bar),
            includeBottom = true,
            asPadding = true
        )

        // 绑定底部导航项的图标 + 文字
        for (tab in TABS) {
            val navView = findViewById<BottomNavTabView>(tab.id)
            navView.bind(tab.iconRes, getString(tab.labelRes))
            navView.setOnClickListener { switchTab(tab.id) }
        }

        if (savedInstanceState == null) {
            switchTab(R.id.tab_home)
            handleTargetFloors(intent)
        } else {
            // The FragmentManager restores the fragments and their hidden state, so only the
            // selected id and the nav highlight need restoring here.
            currentTabId = savedInstanceState.getInt(KEY_TAB_ID, R.id.tab_home)
            // A saved id that no longer matches any entry in TABS falls back to home.
            if (TABS.none { it.id == currentTabId }) currentTabId = R.id.tab_home
            updateNavSelection(currentTabId)
        }
        setupExitConfirm()
    }

    override fun onStart() {
        super.onStart()
        // 消费其它页面请求的待切换 tab
        val pending = ShellNav.pendingTab
        // Zero means no request; the field is cleared before switching so each request is used
        // once.
        if (pending != 0) {
            ShellNav.pendingTab = 0
            switchTab(pending)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so getIntent returns this newer one.
        setIntent(intent)
        handleTargetFloors(intent)
    }

    private fun setupExitConfirm() {
        exitCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // 不是任务根时直接关闭
                if (!isTaskRoot) {
                    finish()
                    return
                }
                // 拦截系统返回，弹确认对话框
                showExitConfirm()
            }
        }
        onBackPressedDispatcher.addCallback(this, exitCallback!!)
    }

    private fun showExitConfirm() {
        // 禁用自身以防 dialog 还没消失又触发一次
        exitCallback?.isEnabled = false
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.exit_confirm_title)
            .setMessage(R.string.exit_confirm_message)
            .setNegativeButton(R.string.common_cancel, null)
            .setPositiveButton(R.string.exit_confirm_action) { _, _ ->
                finishAffinity()
            }
            .setOnDismissListener {
                // The dismiss listener runs after cancel, after tapping outside and after the
                // positive button, so back handling always comes back on.
                exitCallback?.isEnabled = true
            }
            .show()
    }

    // 读取启动意图中的目标阶梯数，大于 0 时切到训练 tab（爬楼）并带上目标。
    private fun handleTargetFloors(intent: Intent?) {
        // A null intent or a missing extra yields 0, which does nothing; for example, an extra of
        // 12 opens training with a target of 12.
        val floors = intent?.getIntExtra(EXTRA_TARGET_FLOORS, 0) ?: 0
        if (floors > 0 && intent != null) {
            // 消费后清掉 extra，防止二次应用
            intent.removeExtra(EXTRA_TARGET_FLOORS)
            openTrainingWithTarget(floors)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TAB_ID, currentTabId)
    }

    fun openTrainingTab() {
        switchTab(R.id.tab_training)
    }

    fun switchToStatsArchive() {
        switchTab(R.id.tab_stats)
    }

    fun openMineTab() {
        switchTab(R.id.tab_mine)
    }

    fun openWarmupTab() {
        // ShellNav is written before switchTab so the values are already set when the training
        // fragment is shown or when applyNavState runs on it.
        ShellNav.trainingSegment = ShellNav.SEGMENT_WARM
        switchTab(R.id.tab_training)
    }

    fun openOutingStairs() {
        ShellNav.trainingSegment = ShellNav.SEGMENT_OUTING
        ShellNav.kind = "stairs"
        switchTab(R.id.tab_training)
    }

    /**
     * 进入训练（爬楼）并带目标阶梯数：写入 ShellNav.targetFloors 后切到训练 tab。
     */
    fun openTrainingWithTarget(floors: Int) {
        // Zero or negative targets return early and leave ShellNav unchanged.
        if (floors <= 0) return
        ShellNav.trainingSegment = ShellNav.SEGMENT_OUTING
        ShellNav.kind = "stairs"
        ShellNav.targetFloors = floors
        switchTab(R.id.tab_training)
    }

    private fun switchTab(requestedId: Int) {
        // Unknown ids are redirected to home, so createFragment is never reached with an id that
        // is not in TABS.
        val tabId = if (TABS.any { it.id == requestedId }) requestedId else R.id.tab_home
        val tag = tagFor(tabId) ?: return
        val existing = supportFragmentManager.findFragmentByTag(tag)
        // 已经是前台且状态一致 → 跳过事务
        if (existing != null && existing.isVisible && currentTabId == tabId) {
            (existing as? WarmFragment)?.applyNavState()
            return
        }

        val transaction = supportFragmentManager.beginTransaction()
        // 隐藏所有其它 tab
        for (otherTag in ALL_TAGS) {
            val frag = supportFragmentManager.findFragmentByTag(otherTag)
            // Compared by identity so the target fragment is never hidden; every other tab that
            // has already been added gets hidden.
            if (frag != null && frag !== existing) transaction.hide(frag)
        }
        if (existing == null) {
            // A tab's fragment is created only on its first visit and is reused after that.
            transaction.add(R.id.fragment_container, createFragment(tabId), tag)
        } else {
            transaction.show(existing)
        }
        transaction.commitNow()
        currentTabId = tabId
        updateNavSelection(tabId)
    }

    // 同步所有底部导航项的 selected 状态
    private fun updateNavSelection(selectedTabId: Int) {
        for (tab in TABS) {
            // Exactly one nav item ends up selected when the id is in TABS.
            findViewById<BottomNavTabView>(tab.id).isSelected = tab.id == selectedTabId
        }
    }

    private fun createFragment(tabId: Int): Fragment {
        // Throws IllegalStateException for an id that is not in TABS.
        return TABS.firstOrNull { it.id == tabId }?.factory?.invoke()
            ?: error("Unknown tab id: $tabId")
    }

    private fun tagFor(tabId: Int): String? =
        TABS.firstOrNull { it.id == tabId }?.tag

    /**
     * One entry per nav item; its id serves as both the view id of the nav item and the key used
     * to look up the tab.
     */
    private data class Tab(
        val id: Int,
        val tag: String,
        val iconRes: Int,
        val labelRes: Int,
        val factory: () -> Fragment
    )

    companion object {
        private const val KEY_TAB_ID = "key_tab_id"
        /** 启动意图携带：目标阶梯数(int)。 */
        const val EXTRA_TARGET_FLOORS = "extra_target_floors"
        private const val TAG_TRAINING = "tag_training"
        // 4 tab：首页、训练、统计、我的
        private val TABS = listOf(
            Tab(R.id.tab_home, "tag_home", R.drawable.ic_tab_home, R.string.tab_home, { TodayFragment() }),
            Tab(R.id.tab_training, TAG_TRAINING, R.drawable.ic_tab_training, R.string.tab_training, { WarmFragment() }),
            Tab(R.id.tab_stats, "tag_stats", R.drawable.ic_tab_stats, R.string.tab_stats, { WeekFragment() }),
            Tab(R.id.tab_mine, "tag_mine", R.drawable.ic_tab_settings, R.string.tab_mine, { MineFragment() })
        )
        /**
         * Built from TABS so the hide loop in switchTab covers every tab.
         */
        private val ALL_TAGS = TABS.map { it.tag }
    }
}
