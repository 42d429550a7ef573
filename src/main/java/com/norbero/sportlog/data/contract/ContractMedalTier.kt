/*
 * Declares medal tiers from NONE to APEX, each with a Chinese display label.
 */
package com.norbero.sportlog.data.contract

enum class ContractMedalTier(val label: String) {
    NONE("蓄力中"),
    BRONZE("铜阶履约"),
    SILVER("银阶登高"),
    GOLD("金阶履约"),
    APEX("巅峰登顶")
}
