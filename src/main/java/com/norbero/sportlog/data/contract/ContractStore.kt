/*
 * Persists altitude contracts in MMKVStore as Gson JSON under two keys: one slot holds the active
 * contract and the other holds a JSON list of archives. Nothing is cached in memory, so every read
 * decodes fresh from storage. Every change reads the current value, copies it with new fields and
 * writes the whole value back. Completing a contract evaluates progress through
 * ContractMilestoneEngine, puts the built archive at the front of the list and then empties the
 * active slot.
 */
package com.norbero.sportlog.data.contract

import com.norbero.sportlog.data.train.DateUtils
import com.norbero.sportlog.data.train.TrainingRepository
import com.norbero.sportlog.data.walk.WalkStore
import com.norbero.sportlog.util.MMKVStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.UUID

/**
 * Local persistence for altitude contracts: one active contract at a time + archives.
 */
object ContractStore {
    /**
     * These key strings locate saved data, so changing either one leaves existing contracts or
     * archives unread by this object.
     */
    private const val KEY_ACTIVE = "bu_contract_active_v1"
    private const val KEY_ARCHIVES = "bu_contract_archives_v1"

    private val gson = Gson()
    /**
     * The captured generic type lets Gson decode the stored array as List<ContractArchive> rather
     * than a list of raw maps.
     */
    private val archiveListType = object : TypeToken<List<ContractArchive>>() {}.type

    fun getActive(): AltitudeContract? {
        val json = MMKVStore.getString(KEY_ACTIVE, "")
        // A missing or blank value means there is no active contract, and malformed JSON also
        // yields null instead of throwing.
        if (json.isBlank()) return null
        return runCatching { gson.fromJson(json, AltitudeContract::class.java) }.getOrNull()
    }

    fun saveActive(contract: AltitudeContract) {
        MMKVStore.putString(KEY_ACTIVE, gson.toJson(contract))
    }

    fun clearActive() {
        MMKVStore.remove(KEY_ACTIVE)
    }

    /** Create a brand-new contract and persist as active (replaces any previous active). */
    fun createContract(
        landmark: AltitudeLandmark,
        cycleDays: Int,
        dailyWalkMinGoal: Int,
        cycleFloorGoal: Int,
        weeklyRestAllowance: Int,
        startEpochDay: Long = DateUtils.todayEpochDay(),
        floorHeightM: Double = TrainingRepository.profile.floorHeightM,
        nowMillis: Long = System.currentTimeMillis(),
    ): AltitudeContract {
        // The cycle is clamped before it feeds both the title and cycleDays, so 45 becomes 30 and
        // 3 becomes 7.
        val safeCycle = cycleDays.coerceIn(7, 30)
        // The other goals are clamped the same way: walk minutes to 5..180, floors to 10..5000 and
        // rest allowance to 0..2. The id is "ctr-" plus the first 8 characters of a random UUID. A
        // new contract starts PENDING with equal created and updated times.
        val contract = AltitudeContract(
            id = "ctr-${UUID.randomUUID().toString().take(8)}",
            title = "${landmark.title} · ${safeCycle}天契约",
            landmarkCode = landmark.code,
            cycleDays = safeCycle,
            startEpochDay = startEpochDay,
            dailyWalkMinGoal = dailyWalkMinGoal.coerceIn(5, 180),
            cycleFloorGoal = cycleFloorGoal.coerceIn(10, 5000),
            weeklyRestAllowance = weeklyRestAllowance.coerceIn(0, 2),
            floorHeightM = floorHeightM,
            targetAltitudeMeters = landmark.targetMeters,
            syncState = ContractSyncState.PENDING,
            createdAtMillis = nowMillis,
            updatedAtMillis = nowMillis,
        )
        // Any existing active contract is overwritten without being archived.
        saveActive(contract)
        return contract
    }

    fun adjustActive(
        landmark: AltitudeLandmark,
        cycleDays: Int,
        dailyWalkMinGoal: Int,
        cycleFloorGoal: Int,
        weeklyRestAllowance: Int,
        nowMillis: Long = System.currentTimeMillis(),
    ): AltitudeContract? {
        // Returns null without writing when no contract is active; the raw arguments go to
        // ContractMilestoneEngine.adjustContract and its result is stored as is.
        val current = getActive() ?: return null
        val next = ContractMilestoneEngine.adjustContract(
            existing = current,
            landmark = landmark,
            cycleDays = cycleDays,
            dailyWalkMinGoal = dailyWalkMinGoal,
            cycleFloorGoal = cycleFloorGoal,
            weeklyRestAllowance = weeklyRestAllowance,
            nowMillis = nowMillis,
        )
        saveActive(next)
        return next
    }

    fun markActiveSynced(receipt: ContractSyncReceipt): AltitudeContract? {
        val current = getActive() ?: return null
        // The update time comes from the receipt's sync time, not from the device clock.
        val next = current.copy(
            syncState = ContractSyncState.SYNCED,
            receiptId = receipt.receiptId,
            syncedAtMillis = receipt.syncedAtMillis,
            updatedAtMillis = receipt.syncedAtMillis,
        )
        saveActive(next)
        return next
    }

    fun markActiveSyncFailed(nowMillis: Long = System.currentTimeMillis()): AltitudeContract? {
        val current = getActive() ?: return null
        // Only the state and update time change, so any earlier receiptId and syncedAtMillis are
        // kept.
        val next = current.copy(
            syncState = ContractSyncState.FAILED,
            updatedAtMillis = nowMillis,
        )
        saveActive(next)
        return next
    }

    fun activeProgress(todayEpochDay: Long = DateUtils.todayEpochDay()): ContractProgress? {
        val contract = getActive() ?: return null
        // Progress is computed on demand from every walk and training record, with the profile's
        // floor height passed as the fallback.
        val profile = TrainingRepository.profile
        return ContractMilestoneEngine.evaluateProgress(
            contract = contract,
            walks = WalkStore.all(),
            records = TrainingRepository.records,
            todayEpochDay = todayEpochDay,
            floorHeightM = profile.floorHeightM,
        )
    }

    /** Complete active contract, archive it and clear the active slot. */
    fun completeAndArchiveActive(
        completedEpochDay: Long = DateUtils.todayEpochDay(),
        note: String? = null,
    ): ContractArchive? {
        // Returns null and leaves the archives untouched when no contract is active.
        val progress = activeProgress(completedEpochDay) ?: return null
        val archive = ContractMilestoneEngine.buildArchive(
            archiveId = "arc-${UUID.randomUUID().toString().take(8)}",
            progress = progress,
            completedEpochDay = completedEpochDay,
            note = note,
        )
        val archives = getArchives().toMutableList()
        // Inserting at index 0 keeps the list newest first.
        archives.add(0, archive)
        saveArchives(archives)
        // Clearing comes after the archive list is saved, so the active contract is removed only
        // once its archive has been written.
        clearActive()
        return archive
    }

    fun getArchives(): List<ContractArchive> {
        // The default "[]" decodes to an empty list, and blank text, a null decode or a parse
        // failure also give an empty list rather than an error.
        val json = MMKVStore.getString(KEY_ARCHIVES, "[]")
        if (json.isBlank()) return emptyList()
        return runCatching { gson.fromJson<List<ContractArchive>>(json, archiveListType) ?: emptyList() }
            .getOrDefault(emptyList())
    }

    private fun saveArchives(archives: List<ContractArchive>) {
        MMKVStore.putString(KEY_ARCHIVES, gson.toJson(archives))
    }

    fun updateArchive(updated: ContractArchive) {
        // Every entry with a matching id is replaced. With no match the list is rewritten
        // unchanged, so this never adds an archive.
        val list = getArchives().map { if (it.id == updated.id) updated else it }
        saveArchives(list)
    }

    fun deleteArchive(archiveId: String) {
        // An unknown id leaves the contents unchanged, although the list is still rewritten.
        saveArchives(getArchives().filter { it.id != archiveId })
    }

    fun markArchiveSynced(archiveId: String, receipt: ContractSyncReceipt): ContractArchive? {
        // The result stays null when no archive id matches, and the unchanged list is saved
        // anyway.
        var result: ContractArchive? = null
        val list = getArchives().map {
            if (it.id == archiveId) {
                val next = it.copy(
                    syncState = ContractSyncState.SYNCED,
                    receiptId = receipt.receiptId,
                    syncedAtMillis = receipt.syncedAtMillis,
                )
                result = next
                next
            } else {
                it
            }
        }
        saveArchives(list)
        return result
    }

    /** Refreshes the active contract's updatedAt after an activity is logged. */
    fun notifyActivityLogged(nowMillis: Long = System.currentTimeMillis()) {
        // Does nothing when no contract is active; otherwise only updatedAtMillis changes.
        val current = getActive() ?: return
        saveActive(current.copy(updatedAtMillis = nowMillis))
    }

    fun clearAll() {
        // Afterwards getActive returns null and getArchives returns an empty list.
        MMKVStore.remove(KEY_ACTIVE)
        MMKVStore.remove(KEY_ARCHIVES)
    }
}
