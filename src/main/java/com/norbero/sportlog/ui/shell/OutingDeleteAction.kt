/*
 * Asks for confirmation, then removes one outing record. Entries whose kind is "stairs" go to
 * ClimbBridge.deleteLinked, and all others are removed from WalkStore by id.
 */
package com.norbero.sportlog.ui.shell

import android.content.Context
import com.norbero.sportlog.R
import com.norbero.sportlog.data.train.ClimbBridge
import com.norbero.sportlog.data.walk.WalkEntry
import com.norbero.sportlog.data.walk.WalkStore
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** 确认后删除记录。楼梯联动：同删 Climb。 */
class OutingDeleteAction(
    private val ctx: Context,
    private val entry: WalkEntry,
    private val fragment: WarmFragment,
) : () -> Unit {
    override fun invoke() {
        MaterialAlertDialogBuilder(ctx)
            .setTitle(ctx.getString(R.string.outing_delete_title))
            .setNegativeButton(R.string.common_cancel, null)
            .setPositiveButton(R.string.record_delete_confirm_action) { _, _ ->
                if (entry.kind == "stairs") ClimbBridge.deleteLinked(entry) else WalkStore.remove(entry.id)
                // The repaint runs after either branch so the fragment reflects the removal;
                // cancelling changes nothing.
                fragment.paint()
            }
            .show()
    }
}
