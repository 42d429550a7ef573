package com.norbero.sportlog.data.contract

/** Returned by [MockContractSyncRepository.syncContract]. */
data class ContractSyncReceipt(
    val receiptId: String,
    val syncedAtMillis: Long,
)
