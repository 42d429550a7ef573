/*
 * The training tab, built in code like the other shell tabs. A segment row switches between the
 * warm-up segment (a short routine and a one-tap climb) and the outing segment. The outing segment
 * picks a kind; "stairs" shows the stairs panel (floors, minutes, note, target floors, save and
 * start), every other kind the walk form (minutes, steps, note, slot and feel). Typed text is kept
 * in the draft fields across repaints; the outing records are listed below with a delete link.
 */
package com.norbero.sportlog.ui.shell

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.norbero.sportlog.data.walk.WalkFeels
import com.norbero.sportlog.data.walk.WalkKinds
import com.norbero.sportlog.data.walk.WalkSlots
import com.norbero.sportlog.data.walk.WalkStore
import com.norbero.sportlog.util.ShellUi
import com.norbero.sportlog.util.dp

/**
 * Keeps all screen state in its own fields rather than in views, because paint throws away and
 * rebuilds the whole view tree on every change; the public vars are also reachable by the action
 * objects it hands itself to.
 */
class WarmFragment : Fragment() {

    /**
     * Climb target in floors, defaulting to 20; replaced by a positive value from ShellNav or by
     * the 10/20/30/50 chips.
     */
    var stairTarget = 20
    var draftFloors = ""
    /**
     * draftMinutes and draftNote are shared by the walk form and the stairs panel, so text typed
     * in one shows up after switching kind when the other's field is built fresh.
     */
    var draftMinutes = ""
    var draftNote = ""
    var draftSteps = ""
    /**
     * Null means nothing picked, so no chip in that row is highlighted.
     */
    var slot: String? = null
    /**
     * Overwritten from ShellNav.kind on every applyNavState; only "stairs" selects the stairs
     * panel.
     */
    var kind = "walk"
    var feel: String? = null
    private var segment = ShellNav.SEGMENT_WARM
    /**
     * EditTexts cached by key (minutes, steps, note, floors, stairMinutes, stairNote) so a repaint
     * reattaches the same field instead of building a new one.
     */
    private val inputs = mutableMapOf<String, EditText>()

    /**
     * Starts empty; paint fills it and does nothing until this view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ScrollView(requireContext())

    override fun onResume() {
        super.onResume()
        // Repaints with whatever ShellNav state other screens set while this fragment was away.
        applyNavState()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A show transaction does not trigger onResume, so becoming visible again repaints here
        // instead.
        if (!hidden) applyNavState()
    }

    /** Takes the segment, kind and target floors other screens left in ShellNav, then repaints. */
    fun applyNavState() {
        segment = ShellNav.trainingSegment
        kind = ShellNav.kind
        // A target of zero or less leaves the current stairTarget as it is.
        ShellNav.consumeTargetFloors().takeIf { it > 0 }?.let { stairTarget = it }
        paint()
    }

    /** Forgets the input fields so the next paint builds them afresh from the drafts. */
    fun dropInputs() = inputs.clear()

    fun paint() {
        // Returns quietly before onCreateView or after the view is gone.
        val sv = view as? ScrollView ?: return
        sv.removeAllViews()
        val ctx = requireContext()
        val page = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(ctx.dp(16), ctx.dp(12), ctx.dp(16), ctx.dp(24))
        }
        // Chip codes are the segment ints as strings and are parsed back; the pick is written to
        // ShellNav because the next applyNavState reads the segment from there and would otherwise
        // undo it.
        page.addView(chipRow(listOf("${ShellNav.SEGMENT_WARM}" to "热身", "${ShellNav.SEGMENT_OUTING}" to "出行记录"), "$segment") {
            segment = it.toInt(); ShellNav.trainingSegment = segment; paint()
        })
        if (segment == ShellNav.SEGMENT_WARM) {
            page.addView(plainCard(ctx).apply {
                addView(TextView(ctx).apply { text = "两分钟热身：原地踏步 30 秒 · 提踵 20 次 · 弓步拉伸 每侧 20 秒"; secondaryLook() })
                addView(filled(ctx, "热身完成，开始爬楼", StairsPanelStartAction(ctx, this@WarmFragment)), lpTop(12))
            }, page.lpTop(12))
        } else {
            page.addView(chipRow(WalkKinds.outingOrder.map { it to kindLabel(it) }, kind) {
                // Same reason as the segment: applyNavState reloads kind from ShellNav.
                kind = it; ShellNav.kind = it; paint()
            }, page.lpTop(12))
            page.addView(if (kind == "stairs") stairsPanel() else walkForm(), page.lpTop(12))
            // Every stored outing is listed whatever kind is picked.
            WalkStore.all().forEach { e ->
                page.addView(walkCard(ctx, e).apply {
                    addView(linkText(ctx, "删除", OutingDeleteAction(ctx, e, this@WarmFragment)))
                }, page.lpTop(8))
            }
        }
        sv.addView(page)
    }

    private fun walkForm(): LinearLayout = plainCard(requireContext()).apply {
        val ctx = context
        val minutes = field("minutes", "分钟", draftMinutes, true) { draftMinutes = it }
        val steps = field("steps", "步数（可选）", draftSteps, true) { draftSteps = it }
        val note = field("note", "备注（可选）", draftNote, false) { draftNote = it }
        listOf(minutes, steps, note).forEach { addView(it) }
        // Picking a slot or feel repaints; typed text survives because the fields come back from
        // the cache.
        addView(chipRow(WalkSlots.labels.toList(), slot) { slot = it; paint() }, lpTop(8))
        addView(chipRow(WalkFeels.labels.toList(), feel) { feel = it; paint() }, lpTop(8))
        addView(filled(ctx, "保存", WalkFormSaveAction(minutes, ctx, steps, note, this@WarmFragment)), lpTop(12))
    }

    private fun stairsPanel(): LinearLayout = plainCard(requireContext()).apply {
        val ctx = context
        val floors = field("floors", "层数", draftFloors, true) { draftFloors = it }
        // Its own keys keep this field apart from the walk form's, while still writing the shared
        // draft.
        val minutes = field("stairMinutes", "分钟（可空，按层估算）", draftMinutes, true) { draftMinutes = it }
        val note = field("stairNote", "备注（可选）", draftNote, false) { draftNote = it }
        listOf(floors, minutes, note).forEach { addView(it) }
        addView(filled(ctx, "补记保存", StairsPanelSaveAction(floors, ctx, minutes, note, this@WarmFragment)), lpTop(12))
        // The chip whose number equals stairTarget is highlighted; a target such as 120 from
        // ShellNav matches none, so no chip is marked.
        addView(chipRow(listOf(10, 20, 30, 50).map { "$it" to "${it}层" }, "$stairTarget") { stairTarget = it.toInt(); paint() }, lpTop(12))
        addView(outlined(ctx, "按目标开爬", StairsPanelStartAction(ctx, this@WarmFragment)), lpTop(8))
    }

    private fun field(key: String, hintText: String, draft: String, number: Boolean, keep: (String) -> Unit): EditText {
        // A cached field still belongs to the card from the previous paint and must be detached,
        // since adding a view that already has a parent throws; its draft and keep arguments are
        // ignored.
        inputs[key]?.let { (it.parent as? ViewGroup)?.removeView(it); return it }
        return EditText(requireContext()).apply {
            ShellUi.applyShellInput(this)
            hint = hintText
            if (number) inputType = InputType.TYPE_CLASS_NUMBER
            // Set before the watcher is attached, so seeding the draft does not call keep.
            setText(draft)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Copies every edit into the draft field, which is what carries text across
                // repaints.
                override fun afterTextChanged(s: Editable?) = keep(s.toString())
            })
            inputs[key] = this
        }
    }

    private fun chipRow(options: List<Pair<String, String>>, selected: String?, onPick: (String) -> Unit) =
        LinearLayout(requireContext()).apply {
            // A chip is marked when its code equals selected; a null selected marks none.
            options.forEach { (code, label) ->
                addView(filterChip(context, label, code == selected, ChipRowPickAction(onPick, code)),
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { marginEnd = context.dp(8) })
            }
        }
}
