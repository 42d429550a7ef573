/*
 * Immutable snapshot of the check-in feel choice and note, with the index mapped to a label.
 */
package com.norbero.sportlog.ui.session

/**
 * Check-in 屏瞬时 UI 状态；进屏默认 [DEFAULT_FEEL_INDEX]（"适中"）。
 */
data class CheckInUiState(
    val feelIndex: Int = DEFAULT_FEEL_INDEX,
    val note: String = "",
) {
    /** 档位 label：0=轻松 / 1=适中 / 2=吃力，其他按适中 */
    val feelLabel: String
        get() = when (feelIndex) {
            // Out-of-range indices such as -1 or 3 give the same label as index 1.
            0 -> "轻松"
            1 -> "适中"
            2 -> "吃力"
            else -> "适中"
        }

    companion object {
        const val DEFAULT_FEEL_INDEX = 1
    }
}
