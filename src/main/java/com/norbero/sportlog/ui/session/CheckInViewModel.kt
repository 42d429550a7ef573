/*
 * Keeps the check-in feel and note in LiveData. On save, it sends them with the payload's exercise
 * data to ClimbBridge.saveFromCheckIn.
 */
package com.norbero.sportlog.ui.session

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.norbero.sportlog.data.train.ClimbBridge

/**
 * Check-in 屏 ViewModel：只持体感/备注等 UI 态；楼数/时长/步数等由 [CheckInPayload] 传入，
 * 不在此重新读传感器。
 */
class CheckInViewModel : ViewModel() {

    private val _uiState = MutableLiveData(CheckInUiState())
    val uiState: LiveData<CheckInUiState> = _uiState

    fun selectFeel(index: Int) = update { it.copy(feelIndex = index) }

    fun setNote(note: String) = update { it.copy(note = note) }

    /**
     * 保存：payload 中的运动数据连同当前体感 label 与备注一并交给 [ClimbBridge.saveFromCheckIn]。
     */
    fun save(payload: CheckInPayload, checked: Boolean) {
        // If no value is set, the defaults are used: index 1 and an empty note.
        val current = _uiState.value ?: CheckInUiState()
        ClimbBridge.saveFromCheckIn(
            payload.floors,
            payload.durationSeconds,
            payload.steps,
            payload.mode,
            payload.site,
            current.feelLabel,
            current.note,
            checked,
        )
    }

    /**
     * Each change copies the current state and replaces the value. LiveData.setValue must be
     * called on the main thread.
     */
    private fun update(transform: (CheckInUiState) -> CheckInUiState) {
        _uiState.value = transform(_uiState.value ?: CheckInUiState())
    }
}
