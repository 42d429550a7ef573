/*
 * A fragment that builds its whole screen in code inside one ScrollView and rebuilds it from
 * scratch whenever it is resumed or unhidden. paint() reads the user, walk, climb, contract and
 * preference stores, then stacks a gradient header with three metrics and several titled card
 * groups made by paintGroup and paintRow. Each row opens a dialog or another activity. Dialogs
 * that change stored values call paint() again, so the header and rows show the new values.
 * showProfileDialog and parseProfile edit the body and stair profile, and the scroll offset is
 * kept across each rebuild.
 */
package com.norbero.sportlog.ui.shell

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.norbero.sportlog.BuildConfig
import com.norbero.sportlog.R
import com.norbero.sportlog.config.AppConfig
import com.norbero.sportlog.data.contract.AltitudeLandmark
import com.norbero.sportlog.data.contract.ContractStore
import com.norbero.sportlog.data.train.ClimbBridge
import com.norbero.sportlog.data.train.TrainingRepository
import com.norbero.sportlog.data.train.UserProfile
import com.norbero.sportlog.data.walk.WalkStore
import com.norbero.sportlog.databinding.DialogProfileBinding
import com.norbero.sportlog.ui.about.AboutActivity
import com.norbero.sportlog.ui.assessment.AssessmentActivity
import com.norbero.sportlog.ui.contract.ContractMilestoneActivity
import com.norbero.sportlog.ui.login.LoginActivity
import com.norbero.sportlog.ui.review.ReviewActivity
import com.norbero.sportlog.ui.webview.WebViewActivity
import com.norbero.sportlog.util.AppPrefs
import com.norbero.sportlog.util.ShellUi
import com.norbero.sportlog.util.UserPrefs
import com.norbero.sportlog.util.dp
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class MineFragment : Fragment() {

    /**
     * Returns an empty ScrollView. Its content is filled in only by paint(), which looks up this
     * view through the fragment's view property.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ScrollView(requireContext())

    /**
     * Repaints on every resume so values changed in other activities, such as a contract or a
     * login, show up when the user returns.
     */
    override fun onResume() {
        super.onResume()
        paint()
    }

    /**
     * Under show/hide fragment switching, onResume is not called again, so becoming visible has to
     * trigger the repaint here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) paint()
    }

    /**
     * Discards all children and rebuilds the full tree, rather than updating views in place. Every
     * dialog callback can therefore just call paint() after writing a store.
     */
    private fun paint() {
        // Returns without doing anything when the view is missing, for example before onCreateView
        // or after the view is destroyed while a dialog callback is still pending.
        val sv = view as? ScrollView ?: return
        // The offset is captured before removeAllViews, because removing the content resets the
        // scroll position.
        val y0 = sv.scrollY
        sv.removeAllViews()
        val ctx = requireContext()
        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(ctx.dp(16), ctx.dp(12), ctx.dp(16), ctx.dp(24))
        }
        // A nickname made only of spaces trims to empty, so the header falls back to the app name.
        val nick = UserPrefs.nickname.trim().ifEmpty { ctx.getString(R.string.app_name) }
        val logged = UserPrefs.isLoggedIn()

        // When logged in, the subtitle is the masked phone and is not clickable. When logged out,
        // it joins two strings with a dot and opens LoginActivity on tap.
        root.addView(
            buildBrandHeader(
                ctx,
                title = nick,
                sub = if (logged)
                    UserPrefs.maskPhone(UserPrefs.userPhone)
                else
                    ctx.getString(R.string.mine_not_logged_in) + " · " +
                        ctx.getString(R.string.mine_login_now),
                metrics = listOf(
                    "今日分钟" to WalkStore.todayMinutes().toString(),
                    "本周楼层" to "${ClimbBridge.weekFloors()}层",
                    "契约证书" to "${ContractStore.getArchives().size}份",
                ),
                onSubClick = if (logged) null else {
                    { startActivity(Intent(ctx, LoginActivity::class.java)) }
                },
            )
        )

        // With no active contract, the row shows a fixed fallback label. Otherwise the landmark
        // code is resolved and shown as its title plus target height; for example, targetMeters
        // 500 gives "<title> 500m".
        val active = ContractStore.getActive()
        val contractLine = active?.let {
            val lm = AltitudeLandmark.fromCode(it.landmarkCode)
            "${lm.title} ${lm.targetMeters}m"
        } ?: "未开启"
        root.paintGroup(ctx, "阶梯契约与目标") { panel ->
            panel.paintRow(ctx, "阶梯契约与海拔", contractLine) {
                ContractMilestoneActivity.start(ctx)
            }
            panel.paintRow(ctx, "每天目标分钟", WalkStore.goal().toString() + " 分钟") {
                // Each tap creates a fresh numeric field pre-filled with the current goal, so a
                // cancelled edit leaves nothing behind.
                val field = EditText(ctx).apply {
                    ShellUi.applyShellInput(this)
                    inputType = InputType.TYPE_CLASS_NUMBER
                    setText(WalkStore.goal().toString())
                }
                MaterialAlertDialogBuilder(ctx)
                    .setTitle("每天目标分钟")
                    .setView(dialogHost(ctx, field))
                    .setNegativeButton(R.string.common_cancel, null)
                    .setPositiveButton(R.string.common_save) { _, _ ->
                        val minute = field.text.toString().toIntOrNull()
                        // The standard positive button has already closed the dialog, so invalid
                        // input shows a toast but the user must reopen the row to retry.
                        if (minute != null && minute in 5..180) {
                            WalkStore.setGoal(minute)
                            paint()
                        } else {
                            Toast.makeText(ctx, "请填 5 到 180", Toast.LENGTH_SHORT).show()
                        }
                    }
                    .show()
            }
            // The profile is read once, when the row is built. The save below copies this snapshot
            // and replaces only weeklyGoalFloors, keeping weight, steps and floor height.
            val profile = TrainingRepository.profile
            panel.paintRow(ctx, "每周目标楼层", "${profile.weeklyGoalFloors} 层") {
                val field = EditText(ctx).apply {
                    ShellUi.applyShellInput(this)
                    inputType = InputType.TYPE_CLASS_NUMBER
                    setText(profile.weeklyGoalFloors.toString())
                }
                MaterialAlertDialogBuilder(ctx)
                    .setTitle("每周目标楼层")
                    .setView(dialogHost(ctx, field))
                    .setNegativeButton(R.string.common_cancel, null)
                    .setPositiveButton(R.string.common_save) { _, _ ->
                        val floor = field.text.toString().toIntOrNull()
                        // The inclusive range 1..9999 is the same bound parseProfile applies to
                        // the weekly goal, so both editors accept the same values.
                        if (floor != null && floor in 1..9999) {
                            TrainingRepository.saveProfile(profile.copy(weeklyGoalFloors = floor))
                            paint()
                        } else {
                            Toast.makeText(ctx, "请填 1 到 9999", Toast.LENGTH_SHORT).show()
                        }
                    }
                    .show()
            }
        }

        // The profile is read again for this group. The row shows floorHeightM followed by the
        // unit text.
        val profile = TrainingRepository.profile
        // The label follows the stored unit preference. The picker below writes that preference
        // and repaints, so the label updates at once.
        val unitLabel = ctx.getString(if (AppPrefs.usesFeet) R.string.settings_unit_feet else R.string.settings_unit_meters)
        // Any night mode other than the two explicit ones, including follow-system, is labelled as
        // the system option.
        val themeLabel = when (AppPrefs.nightMode) {
            AppCompatDelegate.MODE_NIGHT_NO -> ctx.getString(R.string.settings_theme_light)
            AppCompatDelegate.MODE_NIGHT_YES -> ctx.getString(R.string.settings_theme_dark)
            else -> ctx.getString(R.string.settings_theme_system)
        }
        root.paintGroup(ctx, "偏好与工具") { panel ->
            panel.paintRow(ctx, "身体与楼梯参数", "${profile.floorHeightM} 米/层") {
                showProfileDialog()
            }
            panel.paintRow(ctx, ctx.getString(R.string.settings_unit_title), unitLabel) {
                // The option order matters: the callback maps index 1 to feet and every other
                // index to meters.
                val options = arrayOf<CharSequence>(
                    ctx.getString(R.string.settings_unit_meters),
                    ctx.getString(R.string.settings_unit_feet),
                )
                MaterialAlertDialogBuilder(ctx)
                    .setTitle(R.string.settings_unit_title)
                    .setItems(options) { _, which ->
                        AppPrefs.climbUnit = if (which == 1) {
                            AppPrefs.ClimbUnit.FEET
                        } else {
                            AppPrefs.ClimbUnit.METERS
                        }
                        paint()
                    }
                    .show()
            }
            panel.paintRow(ctx, ctx.getString(R.string.settings_theme_title), themeLabel) {
                // The index mapping below depends on this order: 0 is follow-system, 1 is light
                // and 2 is dark.
                val options = arrayOf<CharSequence>(
                    ctx.getString(R.string.settings_theme_system),
                    ctx.getString(R.string.settings_theme_light),
                    ctx.getString(R.string.settings_theme_dark),
                )
                MaterialAlertDialogBuilder(ctx)
                    .setItems(options) { _, which ->
                        AppPrefs.nightMode = when (which) {
                            1 -> AppCompatDelegate.MODE_NIGHT_NO
                            2 -> AppCompatDelegate.MODE_NIGHT_YES
                            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                        }
                        // The mode is stored first and then applied. Unlike the unit picker, this
                        // callback does not call paint().
                        AppPrefs.applyNightMode()
                    }
                    .show()
            }
            panel.paintRow(ctx, "爬楼体能评估", "测算配速") {
                startActivity(Intent(ctx, AssessmentActivity::class.java))
            }
            panel.paintRow(ctx, "双周数据复盘", "负荷对比") {
                startActivity(Intent(ctx, ReviewActivity::class.java))
            }
        }

        // Each clear action asks for confirmation first and repaints after clearing, so the header
        // metrics drop at once.
        root.paintGroup(ctx, "本地数据管理") { panel ->
            panel.paintRow(ctx, "清空出行和热身", "") {
                MaterialAlertDialogBuilder(ctx)
                    .setMessage("今日分钟进度会回到 0。爬楼与阶梯契约设置会留下。")
                    .setNegativeButton(R.string.common_cancel, null)
                    .setPositiveButton("清空") { _, _ ->
                        WalkStore.clear()
                        Toast.makeText(ctx, "已清空", Toast.LENGTH_SHORT).show()
                        paint()
                    }
                    .show()
            }
            // The confirmation message says linked step trips are cleared along with the floor
            // records while walk records stay. That split is done inside ClimbBridge.clearClimb.
            panel.paintRow(ctx, "清空爬楼记录", "") {
                MaterialAlertDialogBuilder(ctx)
                    .setMessage("楼层记录和已关联的台阶出行会一起清掉，散步记录保留。")
                    .setNegativeButton(R.string.common_cancel, null)
                    .setPositiveButton("清空") { _, _ ->
                        ClimbBridge.clearClimb()
                        Toast.makeText(ctx, "已清空", Toast.LENGTH_SHORT).show()
                        paint()
                    }
                    .show()
            }
            panel.paintRow(ctx, ctx.getString(R.string.settings_clear_contracts), "") {
                MaterialAlertDialogBuilder(ctx)
                    .setMessage(R.string.settings_clear_contracts_confirm)
                    .setNegativeButton(R.string.common_cancel, null)
                    .setPositiveButton("清空") { _, _ ->
                        ContractStore.clearAll()
                        Toast.makeText(ctx, R.string.settings_clear_contracts_done, Toast.LENGTH_SHORT).show()
                        paint()
                    }
                    .show()
            }
        }

        // The two agreement rows open an in-app web page titled with the same string as the row
        // label.
        root.paintGroup(ctx, ctx.getString(R.string.settings_group_help)) { panel ->
            panel.paintRow(ctx, ctx.getString(R.string.privacy_policy_title), "") {
                WebViewActivity.start(
                    ctx,
                    "https://docs.example/agreement/your-app-id/privacy",
                    ctx.getString(R.string.privacy_policy_title),
                )
            }
            panel.paintRow(ctx, ctx.getString(R.string.user_agreement_title), "") {
                WebViewActivity.start(
                    ctx,
                    "https://docs.example/agreement/your-app-id/user",
                    ctx.getString(R.string.user_agreement_title),
                )
            }
            panel.paintRow(ctx, ctx.getString(R.string.settings_contact_title), "") {
                openSupportSafely(ctx)
            }
            panel.paintRow(ctx, ctx.getString(R.string.about_page_title), "v" + BuildConfig.VERSION_NAME) {
                AboutActivity.start(ctx)
            }
        }

        // The logout card is added only while logged in. After confirming, UserPrefs.clear and the
        // repaint switch the header back to the login prompt and drop this card.
        if (logged) {
            val logoutCard = navyCard(ctx).apply { gravity = Gravity.CENTER }
            val tv = TextView(ctx).apply {
                text = ctx.getString(R.string.mine_logout)
                setTextColor(ContextCompat.getColor(ctx, R.color.error))
                gravity = Gravity.CENTER
                textSize = 16f
            }
            logoutCard.addView(tv)
            logoutCard.setOnClickListener {
                MaterialAlertDialogBuilder(ctx)
                    .setTitle(R.string.mine_logout_confirm_title)
                    .setMessage(R.string.mine_logout_confirm_message)
                    .setNegativeButton(R.string.common_cancel, null)
                    .setPositiveButton(R.string.common_confirm) { _, _ ->
                        UserPrefs.clear()
                        Toast.makeText(ctx, R.string.mine_logout_done, Toast.LENGTH_SHORT).show()
                        paint()
                    }
                    .show()
            }
            root.addView(logoutCard, root.lpTop(12))
        }

        // The footer version is passed as a format argument to a string resource, separate from
        // the version label shown on the about row.
        TextView(ctx).apply {
            text = ctx.getString(R.string.settings_footer_version_format, BuildConfig.VERSION_NAME)
            secondaryLook(this)
            gravity = Gravity.CENTER
            setPadding(0, ctx.dp(20), 0, 0)
        }.also { root.addView(it) }

        sv.addView(root)
        // Restoring the offset is posted so it runs after the new content has been laid out.
        // Called directly, scrollTo would be clamped against a child that has not been measured
        // yet.
        sv.post { sv.scrollTo(0, y0) }
    }

    /**
     * Adds a small secondary-coloured caption, then a card. fill runs on the card before the card
     * is attached, so rows added by fill appear in call order inside it.
     */
    private inline fun LinearLayout.paintGroup(ctx: Context, title: String, fill: (LinearLayout) -> Unit) {
        TextView(ctx).apply {
            text = title
            secondaryLook(this)
            textSize = 12f
            setPadding(0, ctx.dp(16), 0, ctx.dp(8))
        }.also { addView(it) }
        val panel = navyCard(ctx)
        fill(panel)
        addView(panel)
    }

    /**
     * onClick is crossinline because it is invoked from inside the click listener lambda, where a
     * non-local return is not allowed.
     */
    private inline fun LinearLayout.paintRow(ctx: Context, label: String, value: String, crossinline onClick: () -> Unit) {
        val row = LinearLayout(ctx).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(0, ctx.dp(12), 0, ctx.dp(12))
            setOnClickListener { onClick() }
        }
        val left = TextView(ctx).apply {
            text = label
            textSize = 15f
            setTextColor(ContextCompat.getColor(ctx, R.color.text_primary))
            // A zero width with weight 1 makes the label take all space the value text does not
            // need, which pushes the value to the right edge.
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        }
        row.addView(left)
        val right = TextView(ctx).apply {
            text = value
            secondaryLook(this)
            textSize = 14f
        }
        row.addView(right)
        addView(row)
    }

    /** 品牌渐变卡 + 关键数字。 */
    private fun buildBrandHeader(
        ctx: Context,
        title: String,
        sub: String,
        metrics: List<Pair<String, String>>,
        onSubClick: (() -> Unit)?,
    ): LinearLayout = LinearLayout(ctx).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.drawable.bg_brand_gradient)
        val pad = ctx.dp(16)
        setPadding(pad, pad, pad, pad)

        addView(TextView(ctx).apply {
            text = title
            setTextColor(ContextCompat.getColor(ctx, R.color.text_on_brand))
            textSize = 20f
            setTypeface(typeface, android.graphics.Typeface.BOLD)
        })
        addView(TextView(ctx).apply {
            text = sub
            setTextColor(ContextCompat.getColor(ctx, R.color.text_on_brand))
            textSize = 13f
            paint.isUnderlineText = onSubClick != null
            isClickable = onSubClick != null
            setPadding(0, ctx.dp(4), 0, 0)
            if (onSubClick != null) setOnClickListener { onSubClick() }
        })

        val row = LinearLayout(ctx)
        // Each metric becomes a column with weight 1, so three metrics split the row into equal
        // thirds. The value is shown large above its smaller, slightly faded label.
        for ((label, value) in metrics) {
            val col = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            }
            col.addView(TextView(ctx).apply {
                text = value
                setTextColor(ContextCompat.getColor(ctx, R.color.text_on_brand))
                textSize = 20f
                gravity = Gravity.CENTER
                setTypeface(typeface, android.graphics.Typeface.BOLD)
            })
            col.addView(TextView(ctx).apply {
                text = label
                setTextColor(ContextCompat.getColor(ctx, R.color.text_on_brand))
                textSize = 12f
                alpha = 0.85f
                gravity = Gravity.CENTER
            })
            row.addView(col)
        }
        // The top margin separates the metric row from the subtitle.
        addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = ctx.dp(12) })
    }

    /**
     * Wraps the input so it lines up with the page's horizontal padding inside the dialog. The
     * relative padding mirrors correctly in right-to-left layouts.
     */
    private fun dialogHost(ctx: Context, input: EditText): LinearLayout {
        val mid = ctx.resources.getDimensionPixelSize(R.dimen.page_horizontal_padding)
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPaddingRelative(mid, 0, mid, 0)
            addView(input, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    private fun openSupportSafely(ctx: Context) {
        val email = AppConfig.CONTACT_EMAIL.trim()
        // A blank address shows an informational dialog and returns before any mail intent is
        // built.
        if (email.isBlank()) {
            MaterialAlertDialogBuilder(ctx)
                .setTitle(R.string.settings_contact_offline_title)
                .setMessage(R.string.settings_contact_offline_message)
                .setPositiveButton(R.string.common_confirm, null)
                .show()
            return
        }
        val subject = ctx.getString(R.string.settings_contact_subject)
        // The subject is URI-encoded before being formatted into the mailto string, so spaces and
        // non-ASCII text form a valid URI.
        val mail = ctx.getString(
            R.string.settings_contact_mailto,
            email,
            Uri.encode(subject),
        )
        // When no installed app handles SENDTO, the ActivityNotFoundException is caught and turned
        // into a short toast.
        try {
            startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(mail)))
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(ctx, R.string.settings_contact_no_app, Toast.LENGTH_SHORT).show()
        }
    }

    private fun showProfileDialog() {
        val ctx = requireContext()
        val profile = TrainingRepository.profile
        // The dialog's four fields are pre-filled from the current profile, so saving without
        // edits writes back the same values.
        val b = DialogProfileBinding.inflate(LayoutInflater.from(ctx))
        b.etWeight.setText(profile.weightKg.toString())
        b.etSteps.setText(profile.stepsPerFloor.toString())
        b.etFloorHeight.setText(profile.floorHeightM.toString())
        b.etGoal.setText(profile.weeklyGoalFloors.toString())

        val dlg = MaterialAlertDialogBuilder(ctx)
            .setTitle(R.string.settings_profile_dialog_title)
            .setView(b.root)
            .setNegativeButton(R.string.common_cancel, null)
            .setPositiveButton(R.string.common_save, null)
            .create()

        // The button exists only after the dialog is shown, so the override must be set from the
        // show listener, not before show().
        dlg.setOnShowListener {
            dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val p = parseProfile(b)
                // On invalid input the dialog stays open with its text intact, and only a toast
                // explains the failure.
                if (p == null) {
                    Toast.makeText(ctx, R.string.settings_profile_invalid, Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                TrainingRepository.saveProfile(p)
                // Dismissal happens before the repaint; the save itself happened just before that,
                // so the rebuilt rows read the new profile.
                dlg.dismiss()
                paint()
                Toast.makeText(ctx, R.string.settings_profile_saved, Toast.LENGTH_SHORT).show()
            }
        }
        dlg.show()
    }

    /**
     * Returns null if any field fails to parse or falls outside its inclusive range. All four
     * fields are parsed before any range is checked.
     */
    private fun parseProfile(b: DialogProfileBinding): UserProfile? {
        val weight = b.etWeight.text.toString().trim().toDoubleOrNull() ?: return null
        // Steps and goal are parsed as doubles, then truncated by toInt. "12.7" becomes 12 and is
        // accepted, while "0.5" becomes 0 and fails the range check.
        val steps = b.etSteps.text.toString().trim().toDoubleOrNull()?.toInt() ?: return null
        val floorH = b.etFloorHeight.text.toString().trim().toDoubleOrNull() ?: return null
        val goal = b.etGoal.text.toString().trim().toDoubleOrNull()?.toInt() ?: return null
        if (weight !in 20.0..300.0) return null
        if (steps !in 1..60) return null
        // Floor height must lie within 1.5 to 6.0 metres inclusive. For example, 3.0 passes and
        // 1.4 makes the whole profile invalid.
        if (floorH !in 1.5..6.0) return null
        if (goal !in 1..9999) return null
        return UserProfile(
            weightKg = weight,
            stepsPerFloor = steps,
            floorHeightM = floorH,
            weeklyGoalFloors = goal,
        )
    }
}
