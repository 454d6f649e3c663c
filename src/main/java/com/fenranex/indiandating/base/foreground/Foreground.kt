/*
 * Wraps AppStateMonitor as a shared singleton that reports foreground and background changes to
 * one callback. Call init first: isForeground reads the lateinit monitor, so calling it before
 * init throws UninitializedPropertyAccessException.
 */
package com.fenranex.indiandating.base.foreground

import com.jenzz.appstate.AppStateListener
import com.jenzz.appstate.AppStateMonitor
import com.fenranex.indiandating.base.Application

class Foreground {

    lateinit var appStateMonitor: AppStateMonitor

    fun init(callback: (Boolean) -> Unit) {
        // A second init call replaces the monitor, and the earlier one keeps its listener.
        appStateMonitor = AppStateMonitor.create(Application.instance)

        appStateMonitor.addListener(object : AppStateListener {
            override fun onAppDidEnterForeground() {
                callback(true)
            }

            override fun onAppDidEnterBackground() {
                callback(false)
            }
        })
        appStateMonitor.start()
    }

    companion object {
        private val shared = Foreground()

        val instance get() = shared

        fun isForeground() = instance.appStateMonitor.isAppInForeground
    }

}
