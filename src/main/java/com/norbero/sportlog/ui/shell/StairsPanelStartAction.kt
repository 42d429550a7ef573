/*
 * Starts a climb session with the fragment's stairTarget as read at click time, not when the
 * action was built.
 */
package com.norbero.sportlog.ui.shell

import android.content.Context

/** 按当前楼梯目标开始爬楼计时。 */
class StairsPanelStartAction(
    private val ctx: Context,
    private val fragment: WarmFragment,
) : () -> Unit {
    override fun invoke() {
        startClimbSession(ctx, fragment.stairTarget)
    }
}
