/*
 * Sync status that ContractStore records on contracts and archives.
 */
package com.norbero.sportlog.data.contract

enum class ContractSyncState {
    PENDING,
    SYNCED,
    FAILED,
}
