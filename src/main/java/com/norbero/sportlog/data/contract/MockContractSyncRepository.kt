/*
 * Builds a receipt id from the sync day and the contract id's trailing letters or digits, after
 * suspending for delayMs without any network call.
 */
package com.norbero.sportlog.data.contract

import com.norbero.sportlog.data.train.DateUtils
import kotlinx.coroutines.delay
import java.util.Locale

/**
 * Local mock contract sync.
 * Returns a receipt built from the contract id and sync time after an optional delay — no network call.
 */
object MockContractSyncRepository {

    suspend fun syncContract(
        contractId: String,
        delayMs: Long = 420L,
        nowMillisProvider: () -> Long = { System.currentTimeMillis() },
    ): ContractSyncReceipt {
        if (delayMs > 0) delay(delayMs)
        // The time is read after the delay, and the provider lets callers supply a fixed clock.
        val syncedAt = nowMillisProvider()
        val datePart = DateUtils.format(DateUtils.epochDayOf(syncedAt)).replace("-", "")
        val idTail = contractId.filter { it.isLetterOrDigit() }.uppercase(Locale.US)
        // With four or more letters or digits the last four are used, so "ctr-1a2b3c4d" gives
        // "3C4D". Shorter ids get hex digits of the sync seconds modulo 0xFFFF appended, then keep
        // the last four and are left-padded with zeros: "ab" at 1000 ms becomes "AB1" and then
        // "0AB1".
        val shortId = if (idTail.length >= 4) idTail.takeLast(4)
        else (idTail + (syncedAt / 1000L % 0xFFFF).toString(16).uppercase(Locale.US))
            .takeLast(4)
            .padStart(4, '0')
        val receiptId = "CTR-$datePart-$shortId"
        return ContractSyncReceipt(receiptId = receiptId, syncedAtMillis = syncedAt)
    }
}
