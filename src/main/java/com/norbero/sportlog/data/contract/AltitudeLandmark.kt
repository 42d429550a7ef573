/*
 * Fixed set of four climb targets, from 100 m to 884 m, each with a string code, title, target
 * height, default cycle length and floor goal, subtitle and badge name. fromCode turns a code
 * string back into its entry.
 */
package com.norbero.sportlog.data.contract

enum class AltitudeLandmark(
    val code: String,
    val title: String,
    val targetMeters: Int,
    val defaultCycleDays: Int,
    val defaultCycleFloors: Int,
    val subtitle: String,
    val badgeTitle: String
) {
    OBSERVATION_DECK(
        code = "landmark_100",
        title = "观景台",
        targetMeters = 100,
        defaultCycleDays = 7,
        defaultCycleFloors = 20,
        subtitle = "轻享起步 · 城市眺望",
        badgeTitle = "观景台登顶徽章"
    ),
    BROADCAST_TOWER(
        code = "landmark_300",
        title = "广播塔",
        targetMeters = 300,
        defaultCycleDays = 14,
        defaultCycleFloors = 60,
        subtitle = "稳步攀升 · 天际视野",
        badgeTitle = "广播塔登顶徽章"
    ),
    EMERALD_RIDGE(
        code = "landmark_500",
        title = "翠峰脊",
        targetMeters = 500,
        defaultCycleDays = 14,
        defaultCycleFloors = 110,
        subtitle = "进阶耐力 · 山脊穿行",
        badgeTitle = "翠峰脊征服徽章"
    ),
    CLOUD_SUMMIT(
        code = "landmark_884",
        title = "云顶台",
        targetMeters = 884,
        defaultCycleDays = 21,
        defaultCycleFloors = 200,
        subtitle = "高阶挑战 · 凌云极目",
        badgeTitle = "云顶台巅峰徽章"
    );

    companion object {
        /**
         * Matches on the exact code string; null or an unknown code such as "landmark_200" falls
         * back to OBSERVATION_DECK, so a landmark is always returned.
         */
        fun fromCode(code: String?): AltitudeLandmark =
            values().firstOrNull { it.code == code } ?: OBSERVATION_DECK
    }
}
