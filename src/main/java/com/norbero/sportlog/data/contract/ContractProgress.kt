package com.norbero.sportlog.data.contract

/**
 * 契约进度快照：已修行天数、达标天数、**累计海拔米（步行折算+登楼）**、剩余天数、完成率等。
 */
data class ContractProgress(
    val contract: AltitudeContract,
    val landmark: AltitudeLandmark,
    val endEpochDay: Long,
    /** 从起誓日到“今日”已过去的自然日 */
    val elapsedDays: Int,
    /** 距 [endEpochDay] 的剩余自然日 */
    val remainingDays: Int,
    /** 累计步行分钟（折算前） */
    val totalWalkMinutes: Int,
    /** 累计楼层（折算前） */
    val totalFloors: Int,
    /** 步行分钟折算的海拔米数 */
    val walkEquivalentMeters: Int,
    /** 登楼累计垂直米数 */
    val climbMeters: Int,
    /** walkEquivalentMeters + climbMeters */
    val totalAltitudeMeters: Int,
    /** 累计海拔 / 里程碑海拔 */
    val altitudeProgressRatio: Float,
    /** 累计海拔占里程碑海拔的百分比 */
    val altitudePercent: Int,
    val activeDays: Int,
    val fulfilledDays: Int,
    /** 已使用的休息日数 */
    val restDaysUsed: Int,
    /** 为完成契约允许的休息日总额度 */
    val restDaysAllowanceTotal: Int,
    /** 连胜是否已断裂 */
    val streakBroken: Boolean,
    /** 当前有效连胜天数 */
    val effectiveStreakDays: Int,
    val fulfillmentRatePercent: Int,
    /** 预计完成日；null 表示无法估算 */
    val estimatedCompletionEpochDay: Long?,
    val isGoalReached: Boolean,
    val medalTier: ContractMedalTier,
)
