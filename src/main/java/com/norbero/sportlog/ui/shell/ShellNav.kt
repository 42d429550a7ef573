/*
 * Holds process-wide, in-memory values passed between shell tabs; nothing here persists them.
 */
package com.norbero.sportlog.ui.shell

/**
 * 壳内跨 Tab 的传递口（同进程单例，不持久化）。
 */
object ShellNav {
    /** 待切换到的 Tab。 */
    var pendingTab: Int = 0

    /** 训练模块当前段（SEGMENT_WARM / SEGMENT_OUTING），默认相伴段。 */
    var trainingSegment: Int = SEGMENT_WARM

    const val SEGMENT_WARM = 0
    const val SEGMENT_OUTING = 1

    /** 练习种类（"walk"…），默认 "walk"。 */
    var kind: String = "walk"

    /** 一键开爬时的目标层数（0=未设置）。 */
    var targetFloors: Int = 0

    /** 取出并清零目标层数。 */
    fun consumeTargetFloors(): Int {
        // Read-and-reset, so a target is used once and a second call returns 0.
        val v = targetFloors
        targetFloors = 0
        return v
    }
}
