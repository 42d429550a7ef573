/*
 * Application entry point that, on process start, initializes MMKV storage, applies night mode
 * through AppPrefs, then sets up NetworkManager with debug turned off.
 */
package com.norbero.sportlog

import android.app.Application
import com.norbero.sportlog.net.http.NetworkManager
import com.norbero.sportlog.util.AppPrefs
import com.tencent.mmkv.MMKV

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
        AppPrefs.applyNightMode()
        NetworkManager.init(this, debug = false)
    }
}
