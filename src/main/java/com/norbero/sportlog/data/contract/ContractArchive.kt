/*
 * Holds one archived contract as immutable values: landmark and altitude goal versus result,
 * start, end and completion as epoch days, walking and floor totals, fulfillment figures, medal
 * tier and sync state.
 */
package com.norbero.sportlog.data.contract

/**
 * As a data class, it compares by value and supports copy, for example to set receiptId and
 * syncedAtMillis.
 */
data class ContractArchive(
    val id: String,
    val contractId: String,
    val title: String,
    val landmarkCode: String,
    val landmarkTitle: String,
    val targetAltitudeMeters: Int,
    val achievedAltitudeMeters: Int,
    val cycleDays: Int,
    val startEpochDay: Long,
    val endEpochDay: Long,
    val completedEpochDay: Long,
    val totalWalkMinutes: Int,
    val totalFloors: Int,
    val fulfilledDays: Int,
    val restDaysUsed: Int,
    val fulfillmentRatePercent: Int,
    val medalTier: ContractMedalTier,
    val syncState: ContractSyncState,
    val receiptId: String? = null,
    val syncedAtMillis: Long? = null,
    val note: String? = null,
)
