package de.talnolor.navigation

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import talnolor.NavigationDataSource
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The service that keeps a journey navigation's state while the app runs; the activity binds it and
 * hands [navigationData] to its navigation banner.
 */
class NavigationService : Service() {
    val navigationData = NavigationData()
    private val binder = LocalBinder()

    override fun onBind(intent: Intent): IBinder = binder

    inner class LocalBinder : Binder() {
        val service: NavigationService
            get() = this@NavigationService
    }

    /** The navigation's state: whoever changes it calls [notifyChanged], and the listeners hear of it. */
    class NavigationData : NavigationDataSource {
        private val listeners = CopyOnWriteArrayList<Runnable>()

        override fun addChangeListener(listener: Runnable) {
            listeners.add(listener)
        }

        override fun removeChangeListener(listener: Runnable?) {
            listeners.remove(listener)
        }

        fun notifyChanged() {
            for (listener in listeners) {
                listener.run()
            }
        }
    }
}
