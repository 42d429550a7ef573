/*
 * Immutable record of an altitude climbing plan: its landmark code, cycle length counted from a
 * start epoch day, daily walking and per-cycle floor goals, weekly rest allowance, target altitude
 * and server sync state.
 */
package com.norbero.sportlog.data.contract

/**
 * A new instance defaults to PENDING sync with no receipt or sync time, zero timestamps and 3.0 m
 * per floor unless those are given.
 */
data class AltitudeContract(
    val id: String,
    val title: String,
    val landmarkCode: String,
    val cycleDays: Int,
    val startEpochDay: Long,
    val dailyWalkMinGoal: Int,
    val cycleFloorGoal: Int,
    val weeklyRestAllowance: Int,
    val floorHeightM: Double = ContractMilestoneEngine.DEFAULT_FLOOR_HEIGHT_M,
    val targetAltitudeMeters: Int,
    val syncState: ContractSyncState = ContractSyncState.PENDING,
    val receiptId: String? = null,
    val syncedAtMillis: Long? = null,
    val createdAtMillis: Long = 0L,
    val updatedAtMillis: Long = 0L
)
