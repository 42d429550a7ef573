/*
 * Small persisted flags and preferences: privacy consent, onboarding, night mode, climb unit and
 * the local login, all kept in MMKVStore.
 */
package com.norbero.sportlog.util

import androidx.appcompat.app.AppCompatDelegate

/**
 * Flags are stored as the int 1; an absent key reads as 0, meaning not agreed.
 */
object PrivacyPrefs {
    private const val KEY = "privacy_agreed"
    val isAgreed: Boolean get() = MMKVStore.getInt(KEY, 0) == 1
    fun markAgreed() = MMKVStore.putInt(KEY, 1)
}

object OnboardingPrefs {
    private const val KEY = "onboarding_done"
    val isCompleted: Boolean get() = MMKVStore.getInt(KEY, 0) == 1
    fun markCompleted() = MMKVStore.putInt(KEY, 1)
}

object AppPrefs {
    private const val KEY_NIGHT = "night_mode"
    private const val KEY_UNIT = "climb_unit"

    enum class ClimbUnit { METERS, FEET }

    var nightMode: Int
        get() = MMKVStore.getInt(KEY_NIGHT, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        set(v) = MMKVStore.putInt(KEY_NIGHT, v)

    var climbUnit: ClimbUnit
        get() = ClimbUnit.values().getOrElse(MMKVStore.getInt(KEY_UNIT, 0)) { ClimbUnit.METERS }
        set(v) = MMKVStore.putInt(KEY_UNIT, v.ordinal)

    val usesFeet: Boolean get() = climbUnit == ClimbUnit.FEET

    /**
     * Applies the saved mode to AppCompat for the whole process.
     */
    fun applyNightMode() = AppCompatDelegate.setDefaultNightMode(nightMode)
}

object UserPrefs {
    private const val KEY_NICK = "user_nickname"
    private const val KEY_PHONE = "user_phone"

    var nickname: String
        get() = MMKVStore.getString(KEY_NICK, "")
        set(v) = MMKVStore.putString(KEY_NICK, v)

    var userPhone: String
        get() = MMKVStore.getString(KEY_PHONE, "")
        set(v) = MMKVStore.putString(KEY_PHONE, v)

    /**
     * Logged in means a non-blank stored phone; nickname plays no part.
     */
    fun isLoggedIn(): Boolean = userPhone.isNotBlank()

    /** 13812345678 → 138****5678; shorter numbers are returned as they are. */
    fun maskPhone(phone: String): String =
        if (phone.length < 7) phone else phone.take(3) + "****" + phone.takeLast(4)

    /**
     * Removing the phone is what makes isLoggedIn false afterwards.
     */
    fun clear() {
        MMKVStore.remove(KEY_NICK)
        MMKVStore.remove(KEY_PHONE)
    }
}

object ClimbFormat {
    /**
     * Rounds to the nearest foot: 10 m is 32.8084 ft, giving 33.
     */
    fun metersToFeet(meters: Int): Int = Math.round(meters * 3.28084).toInt()
}
