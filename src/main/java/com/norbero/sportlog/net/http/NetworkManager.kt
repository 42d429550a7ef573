/*
 * Network setup that App calls at start. The app talks to no server, so init only records the
 * application context and the debug flag.
 */
package com.norbero.sportlog.net.http

import android.content.Context

object NetworkManager {
    var debug: Boolean = false
        private set
    private var appContext: Context? = null

    fun init(context: Context, debug: Boolean) {
        appContext = context.applicationContext
        this.debug = debug
    }
}
