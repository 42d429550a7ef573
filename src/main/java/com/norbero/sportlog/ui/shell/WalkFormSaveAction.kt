/*
 * Validates the walk form, shows a one-line summary for confirmation, and only on Save adds a new
 * WalkEntry to WalkStore. It then clears the walk drafts, drops the inputs and repaints. Kind,
 * slot and feel come from the fragment's current selections rather than from text fields. The id
 * and day are taken when Save is pressed.
 */
package com.norbero.sportlog.ui.shell

import android.content.Context
import android.widget.EditText
import android.widget.Toast
import com.norbero.sportlog.R
import com.norbero.sportlog.data.walk.WalkEntry
import com.norbero.sportlog.data.walk.WalkSlots
import com.norbero.sportlog.data.walk.WalkStore
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class WalkFormSaveAction(
    private val minutes: EditText,
    private val ctx: Context,
    private val steps: EditText,
    private val note: EditText,
    private val fragment: WarmFragment,
) : () -> Unit {
    override fun invoke() {
        // Empty or non-numeric minutes become 0 and are rejected with a toast, as are any values
        // below 1.
        val mins = minutes.text.toString().toIntOrNull() ?: 0
        if (mins < 1) {
            Toast.makeText(ctx, ctx.getString(R.string.outing_minutes_invalid), Toast.LENGTH_SHORT).show()
            return
        }
        // Steps stay null when blank or not a number; unlike minutes they are not validated.
        val n = steps.text.toString().toIntOrNull()
        val text = note.text.toString().trim().takeIf { it.isNotBlank() }
        val st = fragment.slot?.let { WalkSlots.labels[it] }
        // Null parts drop out, so with no slot the message is just the kind label and "30 分钟"
        // joined by " · ".
        val summary = listOfNotNull(kindLabel(fragment.kind), st, "$mins 分钟").joinToString(" · ")
        MaterialAlertDialogBuilder(ctx)
            .setTitle(ctx.getString(R.string.outing_save_title))
            .setMessage(summary)
            .setNegativeButton(R.string.common_cancel, null)
            .setPositiveButton(R.string.common_save) { _, _ ->
                WalkStore.add(
                    WalkEntry(
                        id = WalkStore.newId(),
                        date = WalkStore.today(),
                        minutes = mins,
                        kind = fragment.kind,
                        steps = n,
                        note = text,
                        slot = fragment.slot,
                        feel = fragment.feel,
                    )
                )
                Toast.makeText(ctx, ctx.getString(R.string.outing_saved_toast), Toast.LENGTH_SHORT).show()
                // Only the walk drafts are reset here; a cancelled dialog leaves every draft as
                // typed.
                fragment.draftMinutes = ""; fragment.draftSteps = ""; fragment.draftNote = ""
                fragment.dropInputs(); fragment.paint()
            }
            .show()
    }
}
