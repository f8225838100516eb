package de.talnolor.app

import android.content.Context
import android.net.ConnectivityManager
import talnolor.AppConfig

/** The app's view of the device: whether it has a connected network (as NetworkStateReader reads it). */
class AppStatus private constructor() {

    @Suppress("DEPRECATION")
    fun isOnline(): Boolean {
        val cm = AppConfig.instance.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.activeNetworkInfo?.isConnected == true
    }

    companion object {
        private val instance = AppStatus()

        @JvmStatic
        fun getInstance(): AppStatus = instance
    }
}
