/*
 * Checks the stair form, shows a confirmation dialog, and only when Save is pressed records a
 * manual climb through ClimbBridge. After saving, it clears the fragment's stair drafts, drops the
 * inputs and repaints. Nothing is stored or cleared if the dialog is cancelled.
 */
package com.norbero.sportlog.ui.shell

import android.content.Context
import android.widget.EditText
import android.widget.Toast
import com.norbero.sportlog.R
import com.norbero.sportlog.data.train.ClimbBridge
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class StairsPanelSaveAction(
    private val floorsField: EditText,
    private val ctx: Context,
    private val minutes: EditText,
    private val note: EditText,
    private val fragment: WarmFragment,
) : () -> Unit {
    override fun invoke() {
        // Empty or non-numeric floors become 0, so they fail the check below and stop with a
        // toast.
        val floors = floorsField.text.toString().toIntOrNull() ?: 0
        if (floors < 1) {
            Toast.makeText(ctx, ctx.getString(R.string.outing_stairs_invalid), Toast.LENGTH_SHORT).show()
            return
        }
        val mins = minutes.text.toString().toIntOrNull()
        // Minutes count as estimated when they are blank, non-numeric, zero or negative. In that
        // case the message uses the floor count together with ClimbBridge's estimate instead of
        // the typed minutes.
        val estimated = mins == null || mins < 1
        val finalMins = if (estimated) ClimbBridge.estimatedMinutes(floors) else mins
        val n = note.text.toString().trim().takeIf { it.isNotBlank() }
        val msg = if (estimated) ctx.getString(R.string.outing_stairs_estimated_format, floors, finalMins)
            else ctx.getString(R.string.outing_stairs_saved_format, floors, finalMins)
        MaterialAlertDialogBuilder(ctx)
            .setTitle(ctx.getString(R.string.outing_stairs_save_title))
            .setMessage(msg)
            .setNegativeButton(R.string.common_cancel, null)
            .setPositiveButton(R.string.common_save) { _, _ ->
                ClimbBridge.saveManual(floors, mins, n)
                Toast.makeText(ctx, ctx.getString(R.string.outing_saved_toast), Toast.LENGTH_SHORT).show()
                // Drafts are reset only after a successful save, so cancelling the dialog keeps
                // what the user typed.
                fragment.draftFloors = ""; fragment.draftMinutes = ""; fragment.draftNote = ""
                fragment.dropInputs(); fragment.paint()
            }
            .show()
    }
}
