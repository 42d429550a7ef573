/*
 * Stand-in for Tencent MMKV (native, Android-only, not usable here): only the members the app
 * calls, storing for real in a private SharedPreferences file so values survive a process restart.
 */
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) {
    fun decodeString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)
    fun encode(key: String, value: String): Boolean = prefs.edit().putString(key, value).commit()
    fun decodeInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)
    fun encode(key: String, value: Int): Boolean = prefs.edit().putInt(key, value).commit()
    fun removeValueForKey(key: String) { prefs.edit().remove(key).commit() }

    companion object {
        private var context: Context? = null

        fun initialize(context: Context): String {
            this.context = context.applicationContext
            return context.filesDir.absolutePath + "/mmkv"
        }

        fun defaultMMKV(): MMKV = MMKV(
            checkNotNull(context) { "MMKV.initialize not called" }
                .getSharedPreferences("mmkv.default", Context.MODE_PRIVATE)
        )
    }
}
