/*
 * Holds one option code and, each time it is invoked, passes that same code to onPick.
 */
package com.norbero.sportlog.ui.shell

/** Chip 点击：把该选项的代码交给 onPick。 */
class ChipRowPickAction(
    private val onPick: (String) -> Unit,
    private val code: String,
) : () -> Unit {
    override fun invoke() { onPick(code) }
}
