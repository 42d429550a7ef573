/*
 * One walk-log entry as WalkStore keeps it; stairs entries linked to a training record carry its
 * id in trainId.
 */
package com.norbero.sportlog.data.walk

data class WalkEntry(
    val id: String,
    val date: String,
    val minutes: Int,
    val kind: String,
    val steps: Int? = null,
    val note: String? = null,
    val slot: String? = null,
    val feel: String? = null,
    val floors: Int? = null,
    val trainId: Long? = null,
)

/** 时段代码 → 标签。 */
object WalkSlots {
    val labels = linkedMapOf("morning" to "早晨", "noon" to "午间", "evening" to "傍晚", "night" to "夜间")
}

/** 出行种类代码 → 标签；outingOrder 为训练页与统计页的展示顺序。 */
object WalkKinds {
    val labels = linkedMapOf("walk" to "散步", "brisk" to "快走", "indoor" to "室内走", "stairs" to "爬楼梯")
    val outingOrder = listOf("walk", "brisk", "indoor", "stairs")
}

/** 体感代码 → 标签。 */
object WalkFeels {
    val labels = linkedMapOf("easy" to "轻松", "ok" to "适中", "hard" to "吃力")
}
